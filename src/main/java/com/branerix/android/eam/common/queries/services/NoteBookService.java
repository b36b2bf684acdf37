/*
 * Reads and writes notebook records, their email recipients and their notebook references in the
 * local database, and records every write in a change queue. runRequest is the single entry point:
 * it picks a branch by request type and then by request name. Reads go through getNoteBook,
 * getMobileNotebookEmail and getMobileNotebookReferences; adds, updates and deletes go through the
 * matching private writers. Each writer builds SQL with DBManager.sqlSafe or bound parameters and
 * then calls updateQueue with two "COLUMN=value^COLUMN=value" keys built by
 * getTableParamAndValuesKey and getParamAndValuesKey. The inherited error field and the instance's
 * mIsCopyFlag are shared between calls; a null result from runRequest means the request was not
 * handled or a step failed.
 */
package com.branerix.android.eam.common.queries.services;

import android.annotation.SuppressLint;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKEMAILS;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKREFERENCES;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request handler for the notebook tables. An instance keeps mIsCopyFlag between calls, so reusing
 * one instance carries that flag from one GetModel request into later ones.
 */
public class NoteBookService extends BaseService {
    public static String mGeoDatabasePath = null;

    /**
     * These three values are read from the session once, when the instance is created, so a later
     * change of the logged-in user is not reflected in them.
     */
    private final String mLoginUser = GenericUtility.getSessionData().getLogInUser().getId();
    private final String mUserGroupOrg = GenericUtility.getSessionData().getLogInUser().getGrpOrg();
    private final String mUserGroupCode = GenericUtility.getSessionData().getLogInUser().getGrp();

    /**
     * Set only by a GetModel notebook request that carries MNB_COPIED, and never reset in this
     * class. While it is true, getNoteBook returns before loading the email and reference lists,
     * so a notebook opened as a copy source brings no child rows.
     */
    private Boolean mIsCopyFlag = false;

    /**
     * Dispatches on requestType first and then on requestName. Successful reads return a
     * one-element list holding the model, which can be null when no row matches. Successful writes
     * return a one-element list holding a map of the record's key columns. Any failed write and
     * any unmatched name fall through to the final null.
     */
    @Override
    public ArrayList<Object> runRequest(QueryArgs queryArgs) {

        // Model reads. Any request name other than the two child tables is treated as a notebook
        // read, so an unknown name still runs a notebook query by MNB_CODE and MNB_ORG.
        if (queryArgs.requestType == QueryRequestType.QueryRequestTypeGetModel) {
            if (GenericUtility.isStringEqual(queryArgs.requestName, "R5MOBILENOTEBOOKEMAILS")) {
                // String.valueOf turns a missing field into the text "null", which is then passed
                // to the query as an email code.
                String emailCode = String.valueOf(queryArgs.parameters.getFields().get("MNE_CODE"));
                R5MOBILENOTEBOOKEMAILS emailModel = getMobileNotebookEmail(emailCode);

                ArrayList<Object> rtnObj = new ArrayList<>(1);
                rtnObj.add(emailModel);
                return rtnObj;
            } else if (GenericUtility.isStringEqual(queryArgs.requestName, "R5MOBILENOTEBOOKREFERENCES")) {
                QueryParameters parameters = queryArgs.parameters;
                // Both halves of the reference key are required to find a reference row;
                // getMobileNotebookReferences returns a partly filled object rather than null when
                // none matches.
                String notebookCode = String.valueOf(parameters.getFields().get("MNR_MOBILENOTEBOOK"));
                String refNotebookCode = String.valueOf(parameters.getFields().get("MNR_REF_MOBILENOTEBOOK"));

                R5MOBILENOTEBOOKREFERENCES refModel = getMobileNotebookReferences(notebookCode, refNotebookCode);

                ArrayList<Object> rtnObj = new ArrayList<>(1);
                rtnObj.add(refModel);
                return rtnObj;
            } else {
                QueryParameters parameters = queryArgs.parameters;
                String NoteBookcode = String.valueOf(parameters.getFields().get("MNB_CODE"));
                String org = String.valueOf(parameters.getFields().get("MNB_ORG"));
                // The value is cast straight to Boolean, so a caller must put a Boolean under
                // MNB_COPIED. Leaving the field out keeps whatever flag the instance already held.
                if (parameters.getFields().get("MNB_COPIED") != null)
                    mIsCopyFlag = (Boolean)parameters.getFields().get("MNB_COPIED");
                R5MOBILENOTEBOOKS model = getNoteBook(NoteBookcode, org);
                ArrayList<Object> rtnObj = new ArrayList<>(1);
                rtnObj.add(model);
                return rtnObj;
            }
        } else if (queryArgs.requestType == QueryRequestType.QueryRequestTypeSync) {
            if (GenericUtility.isStringEqual(queryArgs.requestName, "SyncMobileNotebook") || GenericUtility.isStringEqual("R5MOBILENOTEBOOKS", queryArgs.requestName)) {
                if (updateMobileNotebook((R5MOBILENOTEBOOKS) queryArgs.model)) {
                    ArrayList<Object> rtnObj = new ArrayList<>();
                    Map<String, Object> hashMap = new HashMap<>();
                    // The key map is read from the model after the update, so it reflects any
                    // normalisation the update applied to the model.
                    hashMap.put("MNB_CODE", ((R5MOBILENOTEBOOKS) queryArgs.model).MNB_CODE);
                    hashMap.put("MNB_ORG", ((R5MOBILENOTEBOOKS) queryArgs.model).MNB_ORG);
                    rtnObj.add(hashMap);
                    return rtnObj;
                }
            } else if (GenericUtility.isStringEqual(queryArgs.requestName, "SyncMobileNotebookEmail") || GenericUtility.isStringEqual("R5MOBILENOTEBOOKEMAILS", queryArgs.requestName)) {
                // Email updates always mark the row with DMLTYPE 'M' and queue it as modified,
                // whatever its earlier state.
                if (updateNotebookEmail((R5MOBILENOTEBOOKEMAILS) queryArgs.model)) {
                    ArrayList<Object> rtnObj = new ArrayList<>();
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("MNE_CODE", ((R5MOBILENOTEBOOKEMAILS) queryArgs.model).MNE_CODE);
                    hashMap.put("MNE_MOBILENOTEBOOK", ((R5MOBILENOTEBOOKEMAILS) queryArgs.model).MNE_MOBILENOTEBOOK);
                    rtnObj.add(hashMap);
                    return rtnObj;
                }
            }
        } else if (queryArgs.requestType == QueryRequestType.QueryRequestTypeAdd) {
            if (GenericUtility.isStringEqual(queryArgs.requestName, "AddMobileNotebook")) {
                if (addMobileNotebook((R5MOBILENOTEBOOKS) queryArgs.model)) {
                    ArrayList<Object> rtnObj = new ArrayList<>();
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("MNB_CODE", ((R5MOBILENOTEBOOKS) queryArgs.model).MNB_CODE);
                    hashMap.put("MNB_ORG", ((R5MOBILENOTEBOOKS) queryArgs.model).MNB_ORG);
                    rtnObj.add(hashMap);
                    return rtnObj;
                }
            } else if (GenericUtility.isStringEqual(queryArgs.requestName, "AddMobileNotebookEmail")) {
                if (addNotebookEmail((R5MOBILENOTEBOOKEMAILS) queryArgs.model)) {
                    ArrayList<Object> rtnObj = new ArrayList<>();
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("MNE_CODE", ((R5MOBILENOTEBOOKEMAILS) queryArgs.model).MNE_CODE);
                    hashMap.put("MNE_MOBILENOTEBOOK", ((R5MOBILENOTEBOOKEMAILS) queryArgs.model).MNE_MOBILENOTEBOOK);
                    hashMap.put("MNE_EMAILADDRESS", ((R5MOBILENOTEBOOKEMAILS) queryArgs.model).MNE_EMAILADDRESS);
                    // The string and Date forms come from two separate currentOrgDate calls.
                    // Neither is the MNE_MOBILE_CREATED value that addNotebookEmail stored on the
                    // model.
                    String mobileCreate = GenericUtility.currentOrgDate().toString();
                    hashMap.put("MNE_STR_MOBILE_CREATED", mobileCreate);
                    hashMap.put("MNE_MOBILE_CREATED", GenericUtility.currentOrgDate());

                    rtnObj.add(hashMap);
                    return rtnObj;
                }
            } else if (GenericUtility.isStringEqual(queryArgs.requestName, "AddMobileNotebookReference")) {
                // The reference map echoes both notebook codes, which together form the
                // reference's table key.
                if (addMobileNotebookReference((R5MOBILENOTEBOOKREFERENCES) queryArgs.model)) {
                    ArrayList<Object> rtnObj = new ArrayList<>();
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("MNR_MOBILENOTEBOOK", ((R5MOBILENOTEBOOKREFERENCES) queryArgs.model).MNR_MOBILENOTEBOOK);
                    hashMap.put("MNR_REF_MOBILENOTEBOOK", ((R5MOBILENOTEBOOKREFERENCES) queryArgs.model).MNR_REF_MOBILENOTEBOOK);
                    rtnObj.add(hashMap);
                    return rtnObj;
                }
            }
        } else if (queryArgs.requestType == QueryRequestType.QueryRequestTypeDelete) {
            if (GenericUtility.isStringEqual(queryArgs.requestName, "DeleteMobileNotebookEmail")) {
                if (deleteMobileNotebookEmail((R5MOBILENOTEBOOKEMAILS) queryArgs.model)) {
                    ArrayList<Object> rtnObj = new ArrayList<>();
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("MNE_CODE", ((R5MOBILENOTEBOOKEMAILS) queryArgs.model).MNE_CODE);
                    hashMap.put("MNE_EMAILADDRESS", ((R5MOBILENOTEBOOKEMAILS) queryArgs.model).MNE_EMAILADDRESS);
                    rtnObj.add(hashMap);
                    return rtnObj;
                }
            } else if (GenericUtility.isStringEqual(queryArgs.requestName, "DeleteMobileNotebookReference")) {
                if (deleteMobileNotebookReference((R5MOBILENOTEBOOKREFERENCES) queryArgs.model)) {
                    ArrayList<Object> rtnObj = new ArrayList<>();
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("MNR_MOBILENOTEBOOK", ((R5MOBILENOTEBOOKREFERENCES) queryArgs.model).MNR_MOBILENOTEBOOK);
                    hashMap.put("MNR_REF_MOBILENOTEBOOK", ((R5MOBILENOTEBOOKREFERENCES) queryArgs.model).MNR_REF_MOBILENOTEBOOK);
                    rtnObj.add(hashMap);
                    return rtnObj;
                }
            } else if (GenericUtility.isStringEqual(queryArgs.requestName, "DeleteMobileNotebook")) {
                // A notebook may be deleted only while its row still has DMLTYPE 'A', meaning it
                // was added locally and has not been synced. A missing row also fails this test.
                // The fault message is set on error and null is returned before anything is
                // deleted.
                if (!isDeleteDmlType((R5MOBILENOTEBOOKS) queryArgs.model)) {
                    error = new ServiceError();
                    error.setFault(GenericUtility.getString("Cannot delete. This record has already been synchronized."));
                    return null;
                }
                if (deleteMobileNotebook((R5MOBILENOTEBOOKS) queryArgs.model)) {
                    ArrayList<Object> rtnObj = new ArrayList<>();
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("MNB_CODE", ((R5MOBILENOTEBOOKS) queryArgs.model).MNB_CODE);
                    hashMap.put("MNB_ORG", ((R5MOBILENOTEBOOKS) queryArgs.model).MNB_ORG);
                    rtnObj.add(hashMap);
                    return rtnObj;
                }
            }
        } else {
            //else part to get the default values from SESSIONUSER
            //Check if queryArgs.requestname matches to Getdefault mobilenotebook
            if (queryArgs.requestName.compareTo("GetMobileNotebookDefault") == 0) {
                // Reached for every request type other than GetModel, Sync, Add and Delete.
                // requestName must be non-null here, because compareTo is called on it.
                ArrayList<Object> rtnObj = getDefaultNoteBook();
                if (rtnObj != null)
                    return rtnObj;
            }
        }
        // Reached by any unhandled type or name, and by any writer that returned false.
        return null;
    }

    /* Get NotebookDefault Record
     */
    private ArrayList getDefaultNoteBook() {
        // Builds one map of defaults for a new notebook: the session user's organisation, ID and
        // description, with the three flags set to "-". "-" is the unchecked form that the writers
        // store.
        ArrayList<Object> rtnObj = new ArrayList<Object>();
        Map<String, Object> hashMap = new HashMap<String, Object>();

        hashMap.put("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());

        hashMap.put("USERID", GenericUtility.getSessionUser().getId());
        hashMap.put("USERDESCRIPTION", GenericUtility.getSessionUser().getDesc());

        hashMap.put("HISTORY", "-");
        hashMap.put("DEFECT", "-");
        hashMap.put("PRIVATE", "-");

        rtnObj.add(hashMap);
        return rtnObj;

    }

    /*
    * get Mobile notebook
    */
    private R5MOBILENOTEBOOKS getNoteBook(String code, String orgCode) {
        // Assembles a full notebook model from several queries. It reads the base row, then looks
        // up descriptions, UDF values and custom fields, and lets an observation row override two
        // fields. Unless the copy flag is set, it then loads emails and references into parallel
        // lists and joins them into display strings. Returns null when the code and org match no
        // row.
        R5MOBILENOTEBOOKS noteBookModel = null;
        String query = "";
        DBManager dbMan = new DBManager();

        query = "SELECT * from R5MOBILENOTEBOOKS where MNB_CODE=" + dbMan.sqlSafe(code) + " and MNB_ORG = " + dbMan.sqlSafe(orgCode);

        GridData gridData = dbMan.getData(query);
        // No matching row means no model. The caller still wraps this null in a one-element list.
        if (gridData.fieldValues == null || gridData.fieldValues.size() == 0) {
            return noteBookModel;
        }
        noteBookModel = new R5MOBILENOTEBOOKS();
        // Only the first row is read; the code-and-org pair is expected to identify one notebook.
        int index = 0;
        noteBookModel.MNB_CODE = gridData.getFieldAsString("MNB_CODE", index);
        noteBookModel.MNB_ORG = gridData.getFieldAsString("MNB_ORG", index);
        noteBookModel.MNB_PRIVATE = gridData.getFieldAsString("MNB_PRIVATE", index);
        noteBookModel.MNB_HISTORY = gridData.getFieldAsString("MNB_HISTORY", index);
        noteBookModel.MNB_NOTE = gridData.getFieldAsString("MNB_NOTE", index);
        noteBookModel.MNB_DEFECT = gridData.getFieldAsString("MNB_DEFECT", index);

        noteBookModel.MNB_OBJECT = gridData.getFieldAsString("MNB_OBJECT", index);
        noteBookModel.MNB_OBJECT_ORG = gridData.getFieldAsString("MNB_OBJECT_ORG", index);

        // Descriptions are looked up only for non-empty codes, so MNB_OBJECT_DESC stays unset when
        // there is no object.
        if (!GenericUtility.isEmptyString(noteBookModel.MNB_OBJECT)) {
            noteBookModel.MNB_OBJECT_DESC = GenericUtility.getEquipmentDesc(noteBookModel.MNB_OBJECT, noteBookModel.MNB_OBJECT_ORG);
        }

        noteBookModel.MNB_NCFSEVERITY = gridData.getFieldAsString("MNB_NCFSEVERITY", index);

        if (!GenericUtility.isEmptyString(noteBookModel.MNB_NCFSEVERITY)) {
            // Severity descriptions come from the "SEVE" user-code type. MNB_MTASEVERITY below
            // gets no description.
            noteBookModel.MNB_NCFSEVERITY_DESC = GenericUtility.getUCodeDesc("SEVE", noteBookModel.MNB_NCFSEVERITY);
        }

        noteBookModel.MNB_MTASEVERITY = gridData.getFieldAsString("MNB_MTASEVERITY", index);

        noteBookModel.MNB_NCTTYPE = gridData.getFieldAsString("MNB_NCTTYPE", index);
        noteBookModel.MNB_NCTTYPE_ORG = gridData.getFieldAsString("MNB_NCTTYPE_ORG", index);
        noteBookModel.MNB_CLASS = gridData.getFieldAsString("MNB_CLASS", index);
        noteBookModel.MNB_CLASS_ORG = gridData.getFieldAsString("MNB_CLASS_ORG", index);
        noteBookModel.MNB_NCFCLASS = gridData.getFieldAsString("MNB_NCFCLASS", index);
        noteBookModel.MNB_NCFCLASS_ORG = gridData.getFieldAsString("MNB_NCFCLASS_ORG", index);

        //Level 1
        if (!GenericUtility.isEmptyString(gridData.getFieldAsString("MNB_LEVEL1", index))) {
            // Each level is copied only when its code is non-empty; otherwise the code, its org
            // and its description all stay unset. The levels are checked independently, so level 3
            // can be filled while level 2 is empty.
            noteBookModel.MNB_LEVEL1 = gridData.getFieldAsString("MNB_LEVEL1", index);
            noteBookModel.MNB_LEVEL1_ORG = gridData.getFieldAsString("MNB_LEVEL1_ORG", index);
            noteBookModel.MNB_LEVEL1_DESC = GenericUtility.getUCodeDesc("LEVEL1", noteBookModel.MNB_LEVEL1);
        }

        //Level 2
        if (!GenericUtility.isEmptyString(gridData.getFieldAsString("MNB_LEVEL2", index))) {
            noteBookModel.MNB_LEVEL2 = gridData.getFieldAsString("MNB_LEVEL2", index);
            noteBookModel.MNB_LEVEL2_ORG = gridData.getFieldAsString("MNB_LEVEL2_ORG", index);
            noteBookModel.MNB_LEVEL2_DESC = GenericUtility.getUCodeDesc("LEVEL2", noteBookModel.MNB_LEVEL2);

        }
        // Level 3A is read before level 3, matching the column order used by the insert and update
        // statements.
        if (!GenericUtility.isEmptyString(gridData.getFieldAsString("MNB_LEVEL3A", index))) {
            noteBookModel.MNB_LEVEL3A = gridData.getFieldAsString("MNB_LEVEL3A", index);
            noteBookModel.MNB_LEVEL3A_ORG = gridData.getFieldAsString("MNB_LEVEL3A_ORG", index);
            noteBookModel.MNB_LEVEL3A_DESC = GenericUtility.getUCodeDesc("LEVEL3A", noteBookModel.MNB_LEVEL3A);
        }

        if (!GenericUtility.isEmptyString(gridData.getFieldAsString("MNB_LEVEL3", index))) {
            noteBookModel.MNB_LEVEL3 = gridData.getFieldAsString("MNB_LEVEL3", index);
            noteBookModel.MNB_LEVEL3_ORG = gridData.getFieldAsString("MNB_LEVEL3_ORG", index);
            noteBookModel.MNB_LEVEL3_DESC = GenericUtility.getUCodeDesc("LEVEL3", noteBookModel.MNB_LEVEL3);

        }

        if (!GenericUtility.isEmptyString(gridData.getFieldAsString("MNB_LEVEL4", index))) {
            noteBookModel.MNB_LEVEL4 = gridData.getFieldAsString("MNB_LEVEL4", index);
            noteBookModel.MNB_LEVEL4_ORG = gridData.getFieldAsString("MNB_LEVEL4_ORG", index);
            noteBookModel.MNB_LEVEL4_DESC = GenericUtility.getUCodeDesc("LEVEL4", noteBookModel.MNB_LEVEL4);
        }

        // Stationing values are kept as BigDecimal here; the writers truncate them to Integer
        // before storing.
        noteBookModel.MNB_STATIONING_MAJOR = gridData.getFieldAsBigDecimal("MNB_STATIONING_MAJOR", index);
        noteBookModel.MNB_STATIONING_MINOR = gridData.getFieldAsBigDecimal("MNB_STATIONING_MINOR", index);
        noteBookModel.MNB_DETAILED_LOCATION = gridData.getFieldAsString("MNB_DETAILED_LOCATION", index);
        noteBookModel.MNB_CREATED = gridData.getFieldAsDate("MNB_CREATED", index);

        noteBookModel.MNB_CREATEDBY = gridData.getFieldAsString("MNB_CREATEDBY", index);
        // The creator's display name is looked up from the stored user ID on every read, not
        // stored in the row.
        noteBookModel.MNB_CREATEDBY_NAME = GenericUtility.getUserDesc(noteBookModel.MNB_CREATEDBY);

        noteBookModel.MNB_MOBILECREATED = gridData.getFieldAsDate("MNB_MOBILECREATED", index);

        noteBookModel.MNB_DRAFT = gridData.getFieldAsString("MNB_DRAFT", index);

        noteBookModel.MNB_NONCONFORMITY_OBSERVATION = gridData.getFieldAsString("MNB_NONCONFORMITY_OBSERVATION", index);

        noteBookModel.MNB_NONCONFORMITY = gridData.getFieldAsString("MNB_NONCONFORMITY", index);

        // The row's sync state ('A', 'M' or 'N' in the writers below) is carried on the model, so
        // updateMobileNotebook can restore it when rolling back.
        noteBookModel.DMLType = gridData.getFieldAsString("DMLTYPE", index);

        // Zero and null both mean "no observation". For example, a stored 0 gives MNB_OBSERVATION
        // = null and a stored 7 gives 7. getFieldAsNumber is called up to three times for the same
        // cell.
        if (gridData.getFieldAsNumber("MNB_OBSERVATION", index) != null
                && gridData.getFieldAsNumber("MNB_OBSERVATION", index).intValue() != 0) {
            noteBookModel.MNB_OBSERVATION = gridData.getFieldAsNumber("MNB_OBSERVATION", index).intValue();
        }else {
            noteBookModel.MNB_OBSERVATION = null;
        }

        // UDF columns are read from the same result set, so they must be filled before the
        // custom-field definitions, which receive the model.
        noteBookModel = getUDFFields(noteBookModel, gridData);

        noteBookModel.MNB_CUSTOMFIELDS =
                new CustomFieldService().getCFDDefinationForEntity(CustomFields.CFDEntityType.CFDEntityTypeNoteBook, noteBookModel);

        // When the notebook points at an observation record by its primary key, that record's code
        // and observation number replace the MNB_NONCONFORMITY and MNB_OBSERVATION values read
        // from the notebook row above.
        if (!GenericUtility.isEmptyString(noteBookModel.MNB_NONCONFORMITY_OBSERVATION)) {
            query = "SELECT NCO_CODE,NCO_OBSERVATION FROM R5NONCONFORMOBSERVATIONS WHERE NCO_PK" + " = " + dbMan.sqlSafe(noteBookModel.MNB_NONCONFORMITY_OBSERVATION);
            gridData = dbMan.getData(query);
            if (gridData.fieldValues != null && gridData.fieldValues.size() != 0) {
                noteBookModel.MNB_NONCONFORMITY = gridData.getFieldAsString("NCO_CODE", index);

                noteBookModel.MNB_OBSERVATION = gridData.getFieldAsNumber("NCO_OBSERVATION", index).intValue();
            }
        }

        // A copy stops here, so MNB_EMAILSList, MNB_REFERENCESList and both display strings keep
        // the values the model was created with.
        if (mIsCopyFlag == true) {
            return noteBookModel;
        }

        //Email table
        query = String.format(
                "SELECT MNE_CODE,MNE_MOBILENOTEBOOK,MNE_PERSON,MNE_PERSON_DESC,MNE_EMAILADDRESS,MNE_MOBILEPHONENO,MNE_MAILEVENT,MNE_MOBILE_CREATED,MNE_SENT,MNE_EMAILSTATUS FROM R5MOBILENOTEBOOKEMAILS WHERE MNE_MOBILENOTEBOOK=%s",
                dbMan.sqlSafe(noteBookModel.MNB_CODE));

        // Emails are matched on the notebook code only, not on the org.
        gridData = dbMan.getData(query);
        if (gridData.fieldValues != null && gridData.fieldValues.size() > 0) {
            noteBookModel.MNB_EMAILSList = new ArrayList<>();
            noteBookModel.MNB_EMAILS = new ArrayList<String[]>();

            for (int i = 0; i < gridData.fieldValues.size(); i++) {
                // The array has one slot per selected column (ten), but only the first seven are
                // filled, in this order: person, person description, address, phone, notebook
                // code, email code and mail event. The remaining slots stay null.
                String str[] = new String[gridData.fieldValues.get(i).length];
                int y = 0;

                str[y] = gridData.getFieldAsString("MNE_PERSON",i);
                y++;
                str[y] = gridData.getFieldAsString("MNE_PERSON_DESC",i);
                y++;

                str[y] = gridData.getFieldAsString("MNE_EMAILADDRESS",i);
                y++;

                str[y] = gridData.getFieldAsString("MNE_MOBILEPHONENO",i);
                y++;

                str[y] = gridData.getFieldAsString("MNE_MOBILENOTEBOOK",i);
                y++;

                str[y] = gridData.getFieldAsString("MNE_CODE",i);
                y++;
                str[y] = gridData.getFieldAsString("MNE_MAILEVENT",i);
                y++;

                R5MOBILENOTEBOOKEMAILS email = new R5MOBILENOTEBOOKEMAILS();
                email.MNE_CODE = gridData.getFieldAsString("MNE_CODE",i);
                email.MNE_MOBILENOTEBOOK = gridData.getFieldAsString("MNE_MOBILENOTEBOOK",i);
                email.MNE_PERSON = gridData.getFieldAsString("MNE_PERSON",i);
                email.MNE_PERSON_DESC = gridData.getFieldAsString("MNE_PERSON_DESC",i);
                email.MNE_EMAILADDRESS = gridData.getFieldAsString("MNE_EMAILADDRESS",i);
                email.MNE_MOBILEPHONENO = gridData.getFieldAsString("MNE_MOBILEPHONENO",i);
                email.MNE_MAILEVENT = gridData.getFieldAsString("MNE_MAILEVENT",i);
                email.MNE_MOBILE_CREATED = gridData.getFieldAsDate("MNE_MOBILE_CREATED",i);
                email.MNE_SENT = gridData.getFieldAsDate("MNE_SENT",i);
                email.MNE_EMAILSTATUS = gridData.getFieldAsString("MNE_EMAILSTATUS",i);

                // MNB_EMAILS and MNB_EMAILSList are filled at the same index for each row, so
                // entry i of one describes the same email as entry i of the other.
                noteBookModel.MNB_EMAILS.add(str);
                noteBookModel.MNB_EMAILSList.add(email);
            }
        }

        //Reference Notebook
        query = String.format(
                "SELECT MNR_MOBILENOTEBOOK,MNR_REF_MOBILENOTEBOOK, MNR_COPIED,MNR_MOBILE_CREATED,MNR_NOTE FROM R5MOBILENOTEBOOKREFERENCES" +
                        " WHERE MNR_MOBILENOTEBOOK=%s",dbMan.sqlSafe(noteBookModel.MNB_CODE));

        // References are also matched on the notebook code alone. Only rows that this notebook
        // holds are loaded; rows in which other notebooks point at it are not.
        gridData = dbMan.getData(query);
        if (gridData.fieldValues != null && gridData.fieldValues.size() > 0) {
            noteBookModel.MNB_REFERENCESList = new ArrayList<>();
            noteBookModel.MNB_REFERENCES = new ArrayList<String[]>();

            for (int i = 0; i < gridData.fieldValues.size(); i++) {
                // Five slots are allocated and three are filled: referenced notebook code, note,
                // and the mobile-created date read as text.
                String str[] = new String[gridData.fieldValues.get(i).length];
                int y = 0;

                str[y] = gridData.getFieldAsString("MNR_REF_MOBILENOTEBOOK",i);
                y++;
                str[y] = gridData.getFieldAsString("MNR_NOTE",i);
                y++;
                str[y] = gridData.getFieldAsString("MNR_MOBILE_CREATED",i);
                y++;

                R5MOBILENOTEBOOKREFERENCES ref = new R5MOBILENOTEBOOKREFERENCES();
                ref.MNR_MOBILENOTEBOOK = gridData.getFieldAsString("MNR_MOBILENOTEBOOK",i);
                ref.MNR_REF_MOBILENOTEBOOK = gridData.getFieldAsString("MNR_REF_MOBILENOTEBOOK",i);
                ref.MNR_COPIED = gridData.getFieldAsString("MNR_COPIED",i);
                ref.MNR_MOBILE_CREATED = gridData.getFieldAsDate("MNR_MOBILE_CREATED",i);
                ref.MNR_NOTE = gridData.getFieldAsString("MNR_NOTE",i);

                // The String[] list and the model list stay index-aligned, as with the emails
                // above.
                noteBookModel.MNB_REFERENCES.add(str);
                noteBookModel.MNB_REFERENCESList.add(ref);
            }
        }

        //Get all reference Ids
        noteBookModel.MNB_REFERENCESDISPLAY = "";
        // Joins the referenced codes with ";". For example, references to A and B give "A;B", and
        // no references give "". Because the test is on the accumulated text, an empty first code
        // is dropped and the next code starts the string.
        if (noteBookModel.MNB_REFERENCESList != null && noteBookModel.MNB_REFERENCESList.size() > 0) {
            for (int i = 0; i < noteBookModel.MNB_REFERENCESList.size(); i++) {
                R5MOBILENOTEBOOKREFERENCES tempObj = noteBookModel.MNB_REFERENCESList.get(i);
                if (GenericUtility.isEmptyString(noteBookModel.MNB_REFERENCESDISPLAY))
                    noteBookModel.MNB_REFERENCESDISPLAY = tempObj.MNR_REF_MOBILENOTEBOOK;
                else
                    noteBookModel.MNB_REFERENCESDISPLAY = noteBookModel.MNB_REFERENCESDISPLAY + ";" + tempObj.MNR_REF_MOBILENOTEBOOK;
            }
        }
        //Get all EmailAddresses
        noteBookModel.MNB_EMAILDISPLAY = "";
        // Joins the addresses the same way: recipients at x and y give "x;y". An empty address at
        // the start is dropped by the same emptiness test.
        if (noteBookModel.MNB_EMAILSList != null && noteBookModel.MNB_EMAILSList.size() > 0) {
            for (int i = 0; i < noteBookModel.MNB_EMAILSList.size(); i++) {
                R5MOBILENOTEBOOKEMAILS tempObj = noteBookModel.MNB_EMAILSList.get(i);
                if (GenericUtility.isEmptyString(noteBookModel.MNB_EMAILDISPLAY))
                    noteBookModel.MNB_EMAILDISPLAY = tempObj.MNE_EMAILADDRESS;
                else
                    noteBookModel.MNB_EMAILDISPLAY = noteBookModel.MNB_EMAILDISPLAY + ";" + tempObj.MNE_EMAILADDRESS;
            }
        }

        return noteBookModel;
    }

    /**
     * Inserts a new notebook and its children. It stamps the mobile-created date, assigns a
     * temporary code and validates custom fields; a validation error returns false before anything
     * is written. It then normalises the flags, inserts with DMLTYPE 'A', saves custom fields and
     * queues an add. Finally it adds emails, non-employee emails, a copy reference and listed
     * references, each through its own writer, which queues its own entry.
     */
    @SuppressLint({"DefaultLocale", "SimpleDateFormat"})
    private Boolean addMobileNotebook(R5MOBILENOTEBOOKS model) {
        String query = "";

        DBManager dbMan = new DBManager();

        model.MNB_MOBILECREATED = GenericUtility.currentOrgDate();

        // The code is generated before validation, so the model carries the new code even when
        // validation fails.
        model.MNB_CODE = GenericUtility.generateTempIDForEntity("MNB");

        //Validate custom fields
        CustomFieldService cfService = new CustomFieldService();
        // The validation result replaces the shared error field, so a passing validation also
        // clears any earlier error.
        error = cfService.validateCFDFields(model.MNB_CUSTOMFIELDS,model);

        if (error != null) {
            return false;
        }

        // Each flag is normalised to "+" when isFlagValueChecked (with a false default) accepts
        // it, and to "-" otherwise. The stored columns therefore only ever hold "+" or "-".
        if (GenericUtility.isFlagValueChecked(model.MNB_PRIVATE, false)) {
            model.MNB_PRIVATE = "+";
        } else {
            model.MNB_PRIVATE = "-";
        }

        if (GenericUtility.isFlagValueChecked(model.MNB_DEFECT, false)) {
            model.MNB_DEFECT = "+";
        } else {
            model.MNB_DEFECT = "-";
        }

        if (GenericUtility.isFlagValueChecked(model.MNB_DRAFT, false)) {
            model.MNB_DRAFT = "+";
        } else {
            model.MNB_DRAFT = "-";
        }

        // intValue truncates the fraction, so 12.7 becomes 12. A null value stays null and is
        // printed by %d as the text null, which becomes SQL NULL.
        Integer mnb_stationing_major = null;
        if (model.MNB_STATIONING_MAJOR != null)
            mnb_stationing_major = new Integer(model.MNB_STATIONING_MAJOR.intValue());

        Integer mnb_stationing_minor = null;
        if (model.MNB_STATIONING_MINOR != null) {
            mnb_stationing_minor = new Integer(model.MNB_STATIONING_MINOR.intValue());
        }

        StringBuilder udfColumns = new StringBuilder();
        StringBuilder udfValues = new StringBuilder();
        // getModel writes the UDF column list and value list into these builders. The format
        // string places them directly after DMLTYPE and after its value with no separator of its
        // own, so any comma must come from that text.
        UserDefinedFields.getModel(model, udfColumns, udfValues, "MNB");
        // The placeholders follow the column list one for one. Dates go through date_SimpleFormat
        // before sqlSafe, the two stationing columns use %d, and DMLTYPE is fixed to 'A' to mark a
        // local add.
        query = String.format(
               "INSERT INTO R5MOBILENOTEBOOKS(MNB_CODE,MNB_ORG,MNB_PRIVATE,MNB_HISTORY,MNB_NOTE,MNB_DEFECT,MNB_OBJECT,MNB_OBJECT_ORG,MNB_NCFSEVERITY,MNB_MTASEVERITY,MNB_NCTTYPE,MNB_NCTTYPE_ORG,MNB_CLASS,MNB_CLASS_ORG,MNB_NCFCLASS,MNB_NCFCLASS_ORG,MNB_LEVEL1,MNB_LEVEL1_ORG,MNB_LEVEL2,MNB_LEVEL2_ORG, "
                        + "MNB_LEVEL3A,MNB_LEVEL3A_ORG,MNB_LEVEL3,MNB_LEVEL3_ORG, MNB_LEVEL4,MNB_LEVEL4_ORG,MNB_STATIONING_MAJOR,MNB_STATIONING_MINOR,                     MNB_DETAILED_LOCATION,"
                        + "MNB_CREATED, MNB_CREATEDBY, MNB_MOBILECREATED,MNB_DRAFT,DMLTYPE %s) VALUES(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%d,%d,%s,%s,%s,%s,%s,%s %s)",
               udfColumns.toString(),dbMan.sqlSafe(model.MNB_CODE),  dbMan.sqlSafe(model.MNB_ORG),  dbMan.sqlSafe(model.MNB_PRIVATE),  dbMan.sqlSafe(model.MNB_HISTORY),  dbMan.sqlSafe(model.MNB_NOTE),  dbMan.sqlSafe(model.MNB_DEFECT),
                dbMan.sqlSafe(model.MNB_OBJECT),  dbMan.sqlSafe(model.MNB_OBJECT_ORG),  dbMan.sqlSafe(model.MNB_NCFSEVERITY),  dbMan.sqlSafe(model.MNB_MTASEVERITY),  dbMan.sqlSafe(model.MNB_NCTTYPE),  dbMan.sqlSafe(model.MNB_NCTTYPE_ORG),  dbMan.sqlSafe(model.MNB_CLASS),  dbMan.sqlSafe(model.MNB_CLASS_ORG),
                dbMan.sqlSafe(model.MNB_NCFCLASS),  dbMan.sqlSafe(model.MNB_NCFCLASS_ORG),  dbMan.sqlSafe(model.MNB_LEVEL1),  dbMan.sqlSafe(model.MNB_LEVEL1_ORG),  dbMan.sqlSafe(model.MNB_LEVEL2),  dbMan.sqlSafe(model.MNB_LEVEL2_ORG), 
                dbMan.sqlSafe(model.MNB_LEVEL3A),  dbMan.sqlSafe(model.MNB_LEVEL3A_ORG),  dbMan.sqlSafe(model.MNB_LEVEL3),  dbMan.sqlSafe(model.MNB_LEVEL3_ORG),  dbMan.sqlSafe(model.MNB_LEVEL4),  dbMan.sqlSafe(model.MNB_LEVEL4_ORG),  mnb_stationing_major,  mnb_stationing_minor, 
                dbMan.sqlSafe(model.MNB_DETAILED_LOCATION), dbMan.sqlSafe(GenericUtility.date_SimpleFormat(model.MNB_CREATED)),  dbMan.sqlSafe(model.MNB_CREATEDBY),  dbMan.sqlSafe(GenericUtility.date_SimpleFormat(model.MNB_MOBILECREATED)), 
                dbMan.sqlSafe(model.MNB_DRAFT),  dbMan.sqlSafe("A"), udfValues.toString());

        // The result of the insert is not checked; the method goes on to custom fields and the
        // queue in every case.
        dbMan.executeNonQuery(query);

        // Custom fields are saved under the generated code, so this must run after the code is
        // assigned above.
        cfService.saveCFFields(CustomFields.CFDEntityType.CFDEntityTypeNoteBook,model.MNB_CODE, model.MNB_CUSTOMFIELDS);

        //Queue
        updateQueue("R5MOBILENOTEBOOKS", getTableParamAndValuesKey(model), DMLType.DMLTypeAdd, getParamAndValuesKey(model));

        // Each entry here is read with index 0 as the person and index 1 as the address.
        // addNotebookEmail gives every email its own code, status and queue entry, and its result
        // is not checked.
        if (model.MNB_EMAILS != null && model.MNB_EMAILS.size() > 0)
        {
            for (int i = 0;i < model.MNB_EMAILS.size();i++) {
                R5MOBILENOTEBOOKEMAILS emailModel = new R5MOBILENOTEBOOKEMAILS();
                emailModel.MNE_PERSON = model.MNB_EMAILS.get(i)[0];
                emailModel.MNE_EMAILADDRESS = model.MNB_EMAILS.get(i)[1];
                emailModel.MNE_MOBILE_CREATED = GenericUtility.currentOrgDate();
                emailModel.MNE_MOBILENOTEBOOK = model.MNB_CODE;

                addNotebookEmail(emailModel);
            }
        }

        // Non-employee recipients carry only an address and the notebook code; person and phone
        // stay null in the inserted row.
        if (model.MNB_NONEMPLOYEEEMAILS_ARRAY != null && model.MNB_NONEMPLOYEEEMAILS_ARRAY.size() > 0) {
            for (int i = 0;i < model.MNB_NONEMPLOYEEEMAILS_ARRAY.size();i++) {
                R5MOBILENOTEBOOKEMAILS emailModel = new R5MOBILENOTEBOOKEMAILS();
                emailModel.MNE_EMAILADDRESS = model.MNB_NONEMPLOYEEEMAILS_ARRAY.get(i);
                emailModel.MNE_MOBILENOTEBOOK = model.MNB_CODE;

                addNotebookEmail(emailModel);
            }
        }

        // MNB_COPIED is unboxed here, so it must be non-null. A copied notebook gets one reference
        // back to its source, marked "+", which lets deleteMobileNotebook find and remove copies
        // that point at a deleted source.
        if (model.MNB_COPIED == true) {
            R5MOBILENOTEBOOKREFERENCES refModel = new R5MOBILENOTEBOOKREFERENCES();
            refModel.MNR_MOBILENOTEBOOK = model.MNB_CODE;
            refModel.MNR_REF_MOBILENOTEBOOK = model.MNB_REF_MOBILENOTEBOOK;
            refModel.MNR_NOTE = model.MNB_NOTE;
            refModel.MNR_COPIED = "+";

            addMobileNotebookReference(refModel);
        }

        // Listed references are marked "-". Index 0 is the referenced code and index 1 is an
        // optional date string parsed by getStr_Dt; addMobileNotebookReference writes its own
        // current dates, however.
        if (model.MNB_REFERENCES != null && model.MNB_REFERENCES.size() > 0) {
            for (int i = 0;i < model.MNB_REFERENCES.size();i++) {
                R5MOBILENOTEBOOKREFERENCES refModel = new R5MOBILENOTEBOOKREFERENCES();
                refModel.MNR_MOBILENOTEBOOK = model.MNB_CODE;
                refModel.MNR_REF_MOBILENOTEBOOK= model.MNB_REFERENCES.get(i)[0];
                if(!GenericUtility.isEmptyString(model.MNB_REFERENCES.get(i)[1]))
                    refModel.MNR_MOBILE_CREATED = GenericUtility.getStr_Dt(model.MNB_REFERENCES.get(i)[1]);
                refModel.MNR_COPIED = "-";

                addMobileNotebookReference(refModel);
            }
        }
        // Returns true once the notebook row is written; the results of the child inserts do not
        // affect it.
        return true;
    }

    /**
     * Updates an existing notebook row in place and queues it. It validates custom fields, chooses
     * the DMLTYPE to store, normalises the flags as the add does, writes all base columns plus UDF
     * columns, saves custom fields and, unless rolling back, queues the change.
     */
    private Boolean updateMobileNotebook(R5MOBILENOTEBOOKS model) {
        DBManager dbMan = new DBManager();

        //validate custom fields
        CustomFieldService cfService = new CustomFieldService();
        // As in the add, a failed validation leaves error set and returns false before any SQL
        // runs.
        error = cfService.validateCFDFields(model.MNB_CUSTOMFIELDS,model);

        if (error != null) {
            return false;
        }

        String queryUpdateNoteBook = "";
        String query = "";
        String dmltype = "";
        // A row that has not yet been synced keeps 'A', so the server still receives it as an add.
        // Any other row, including a missing one, becomes 'M'.
        Boolean isDmlA = isDmlTypeA(model.MNB_CODE, model.MNB_ORG);

        if (isDmlA)
            dmltype = "A";
        else
            dmltype = "M";

        // While rollBackRecord is set, the DMLTYPE loaded into the model by getNoteBook is written
        // back, or 'N' if the model has none, and no queue entry is made.
        if (rollBackRecord) {
            dmltype = (!GenericUtility.isEmptyString(model.DMLType) ? model.DMLType : "N");
        }

        if (GenericUtility.isFlagValueChecked(model.MNB_PRIVATE, false)) {
            model.MNB_PRIVATE = "+";
        } else {
            model.MNB_PRIVATE = "-";
        }

        if (GenericUtility.isFlagValueChecked(model.MNB_DEFECT, false)) {
            model.MNB_DEFECT = "+";
        } else {
            model.MNB_DEFECT = "-";
        }

        if (GenericUtility.isFlagValueChecked(model.MNB_DRAFT, false)) {
            model.MNB_DRAFT = "+";
        } else {
            model.MNB_DRAFT = "-";
        }

        Integer mnb_stationing_major = null;
        if (model.MNB_STATIONING_MAJOR != null)
            mnb_stationing_major = new Integer(model.MNB_STATIONING_MAJOR.intValue());

        Integer mnb_stationing_minor = null;
        if (model.MNB_STATIONING_MINOR != null) {
            mnb_stationing_minor = new Integer(model.MNB_STATIONING_MINOR.intValue());
        }

        // The SET list rewrites MNB_CODE and MNB_ORG with the same values used in the WHERE
        // clause. A null stationing value becomes the text null through %d, as in the insert.
        query = String.format("UPDATE R5MOBILENOTEBOOKS SET MNB_CODE=%s,MNB_ORG=%s,MNB_PRIVATE=%s,MNB_HISTORY=%s,MNB_NOTE=%s,"
                        + "MNB_DEFECT=%s,MNB_OBJECT=%s,MNB_OBJECT_ORG=%s,MNB_NCFSEVERITY=%s,MNB_MTASEVERITY=%s,MNB_NCTTYPE=%s,MNB_NCTTYPE_ORG=%s,MNB_CLASS=%s,MNB_CLASS_ORG=%s,"
                        + "MNB_NCFCLASS=%s,MNB_NCFCLASS_ORG=%s,MNB_LEVEL1=%s,MNB_LEVEL1_ORG=%s,MNB_LEVEL2=%s,MNB_LEVEL2_ORG=%s,MNB_LEVEL3A=%s,MNB_LEVEL3A_ORG=%s,MNB_LEVEL3=%s,MNB_LEVEL3_ORG=%s,"
                        + "MNB_LEVEL4=%s,MNB_LEVEL4_ORG=%s,MNB_STATIONING_MAJOR=%d,MNB_STATIONING_MINOR=%d,MNB_DETAILED_LOCATION=%s,MNB_CREATED=%s,"
                        + "MNB_CREATEDBY=%s,MNB_MOBILECREATED=%s,MNB_DRAFT=%s,DMLTYPE= %s",
                dbMan.sqlSafe(model.MNB_CODE), dbMan.sqlSafe(model.MNB_ORG), dbMan.sqlSafe(model.MNB_PRIVATE), dbMan.sqlSafe(model.MNB_HISTORY), dbMan.sqlSafe(model.MNB_NOTE),
                dbMan.sqlSafe(model.MNB_DEFECT), dbMan.sqlSafe(model.MNB_OBJECT), dbMan.sqlSafe(model.MNB_OBJECT_ORG), dbMan.sqlSafe(model.MNB_NCFSEVERITY), dbMan.sqlSafe(model.MNB_MTASEVERITY),
                dbMan.sqlSafe(model.MNB_NCTTYPE), dbMan.sqlSafe(model.MNB_NCTTYPE_ORG), dbMan.sqlSafe(model.MNB_CLASS), dbMan.sqlSafe(model.MNB_CLASS_ORG),
                dbMan.sqlSafe(model.MNB_NCFCLASS), dbMan.sqlSafe(model.MNB_NCFCLASS_ORG), dbMan.sqlSafe(model.MNB_LEVEL1), dbMan.sqlSafe(model.MNB_LEVEL1_ORG), dbMan.sqlSafe(model.MNB_LEVEL2), dbMan.sqlSafe(model.MNB_LEVEL2_ORG),
                dbMan.sqlSafe(model.MNB_LEVEL3A), dbMan.sqlSafe(model.MNB_LEVEL3A_ORG), dbMan.sqlSafe(model.MNB_LEVEL3), dbMan.sqlSafe(model.MNB_LEVEL3_ORG),
                dbMan.sqlSafe(model.MNB_LEVEL4), dbMan.sqlSafe(model.MNB_LEVEL4_ORG), mnb_stationing_major, mnb_stationing_minor, dbMan.sqlSafe(model.MNB_DETAILED_LOCATION), dbMan.sqlSafe(GenericUtility.date_SimpleFormat(model.MNB_CREATED)),
                dbMan.sqlSafe(model.MNB_CREATEDBY), dbMan.sqlSafe(GenericUtility.date_SimpleFormat(model.MNB_MOBILECREATED)), dbMan.sqlSafe(model.MNB_DRAFT), dbMan.sqlSafe(dmltype));

        //Append the UDF columns to the update query
        String sqlPart = updateUDFFields(query, model, "update");
        // The WHERE clause is appended after updateUDFFields has added its ",MNB_UDF...=" pairs,
        // so it must come last in the string.
        queryUpdateNoteBook = sqlPart + " where MNB_CODE=" + dbMan.sqlSafe(model.MNB_CODE) + " and MNB_ORG=" + dbMan.sqlSafe(model.MNB_ORG);
        dbMan.executeNonQuery(queryUpdateNoteBook);
        cfService.saveCFFields(CustomFields.CFDEntityType.CFDEntityTypeNoteBook, model.MNB_CODE, model.MNB_CUSTOMFIELDS);
        
        // The DMLTYPE is re-read after the update. A row that kept 'A' is queued as an add again
        // and every other row as modified, so the queue never turns an unsynced add into a modify.
        if (!rollBackRecord) {
            if (isDmlTypeA(model.MNB_CODE, model.MNB_ORG))
                updateQueue("R5MOBILENOTEBOOKS", getTableParamAndValuesKey(model), DMLType.DMLTypeAdd, getParamAndValuesKey(model));
            else
                updateQueue("R5MOBILENOTEBOOKS", getTableParamAndValuesKey(model), DMLType.DMLTypeModfied, getParamAndValuesKey(model));
        }

        return true;
    }

    //Delete Mobile Notebook
    private Boolean deleteMobileNotebook(R5MOBILENOTEBOOKS noteBookModel) {

        // Removes a notebook and everything tied to it: the row, additional details, emails, owned
        // references, copy references pointing at it, documents, queue entries, error-log entries
        // and custom fields. After each statement the shared error field is checked; a non-null
        // value stops the sequence with false, and the else branches only keep it null.
        DBManager dbMan = new DBManager();
        CustomFieldService cfService = new CustomFieldService();

        String query = "";

        //Delete Record in R5MOBILENOTEBOOKS
        query = "Delete from R5MOBILENOTEBOOKS where DMLTYPE <> 'N' and MNB_CODE =" + dbMan.sqlSafe(noteBookModel.MNB_CODE);
        dbMan.executeNonQuery(query);
        if (error != null) {
            return false;
        } else {
            error = null;
        }
        //Delete Records ADDITIONALDETAILS
        query = "Delete from r5ADDETAILS where ADD_RENTITY='MNBK' and ADD_CODE=" + dbMan.sqlSafe(noteBookModel.MNB_CODE);
        dbMan.executeNonQuery(query);
        if (error != null) {
            return false;
        } else {
            error = null;
        }
        //Delete Records R5MOBILENOTEBOOKEMAILS
        query = "Delete from R5MOBILENOTEBOOKEMAILS where DMLTYPE <> 'N' and MNE_MOBILENOTEBOOK =" + dbMan.sqlSafe(noteBookModel.MNB_CODE);
        dbMan.executeNonQuery(query);
        if (error != null) {
            return false;
        } else {
            error = null;
        }
        //Delete Record R5MOBILENOTEBOOKREFERENCES
        query = "Delete from R5MOBILENOTEBOOKREFERENCES where DMLTYPE <> 'N' and MNR_MOBILENOTEBOOK =" + dbMan.sqlSafe(noteBookModel.MNB_CODE);
        dbMan.executeNonQuery(query);
        if (error != null) {
            return false;
        } else {
            error = null;
        }

        // Finds references held by other notebooks that were copied from this one. COALESCE counts
        // a null MNR_COPIED as '-', so only rows explicitly marked '+' qualify. For example, if B
        // was copied from this notebook A, B's row with MNR_REF_MOBILENOTEBOOK=A and
        // MNR_COPIED='+' is removed.
        query = "SELECT * FROM R5MOBILENOTEBOOKREFERENCES WHERE DMLTYPE <> 'N' and COALESCE(MNR_COPIED,'-') = '+' and MNR_REF_MOBILENOTEBOOK=" + dbMan.sqlSafe(noteBookModel.MNB_CODE);
        GridData dt = dbMan.getData(query);
        if (dt.fieldValues.size() != 0) {
            query = "Delete from R5MOBILENOTEBOOKREFERENCES where DMLTYPE <> 'N' and COALESCE(MNR_COPIED,'-') = '+' and MNR_REF_MOBILENOTEBOOK=" + dbMan.sqlSafe(noteBookModel.MNB_CODE);
            dbMan.executeNonQuery(query);
            if (error != null) {
                return false;
            } else {
                error = null;
            }
        }

        //Delete Records R5DOCUMENTS
        query = "Delete from R5DOCUMENTS where DMLTYPE <> 'N' and DOC_ENTITYCODE=" + dbMan.sqlSafe(noteBookModel.MNB_CODE);
        dbMan.executeNonQuery(query);
        if (error != null) {
            return false;
        } else {
            error = null;
        }

        //Delete Queue for MobileNotebook
        query = "Delete from R5Queue WHERE '^' || QUE_TABLEKEY || '^' LIKE '%=' || ? || '^%'";
        // The pattern matches every queue key that holds the whole notebook code as a value, so
        // queued email rows (key "...^MNE_MOBILENOTEBOOK=<code>") and reference rows (key
        // "MNR_MOBILENOTEBOOK=<code>^...") go together with the notebook's own entry.
        dbMan.executeNonQuery(query, new Object[] { noteBookModel.MNB_CODE });
        if (error != null) {
            return false;
        } else {
            error = null;
        }

        //Delete Error for MobileNotebook from ErrorLog
        query = "Delete from R5ErrorLog WHERE ERL_TABLEKEY like " + dbMan.sqlSafe("%%" + getTableParamAndValuesKey(noteBookModel) + "%%");
        dbMan.executeNonQuery(query);
        //Delete custom fields
        cfService.deleteCFFields(noteBookModel.MNB_CODE,"MNBK");
        if (error != null) {
            return false;
        } else {
            error = null;
        }

        // Every earlier branch either returned false or left error null, so reaching this line
        // yields true.
        return error != null ? false : true;
    }

    /**
     * Constructs the R5MOBILENOTEBOOKS Model class with UDF fields of Notebook table
     * @param notebookmodel : R5MOBILENOTEBOOKS model object
     * @param gridData : The GridData object from which the records are fetched.
     */
    private R5MOBILENOTEBOOKS getUDFFields(R5MOBILENOTEBOOKS notebookmodel, GridData gridData){

        // Scans every column name in the notebook result and copies UDF columns into
        // additionalFields, keyed by the name without "MNB_"; for example, MNB_UDFCHAR01 becomes
        // UDFCHAR01. Only row 0 is read. Blank dates add no entry at all, while blank numbers,
        // text, checkboxes and notes are stored as explicit nulls.
        for (int i = 0 ; i < gridData.mFieldName.length ; i++){
            String columnName = gridData.mFieldName[i];
            if (columnName.contains("MNB_UDFCHAR") || columnName.contains("MNB_UDFNUM") || columnName.contains("MNB_UDFDATE") ||
                    columnName.contains("MNB_UDFCHKBOX") || columnName.contains("MNB_UDFNOTE")){
                // replace removes every "MNB_" in the name, not just the prefix.
                String updatedColumnName = columnName.replace("MNB_", "");
                if (columnName.contains("UDFDATE")) {
                    if (!GenericUtility.isStringBlank(gridData.getFieldAsString(columnName, 0)))
                        notebookmodel.additionalFields.put(updatedColumnName, gridData.getFieldAsDate(columnName, 0));
                } else if (columnName.contains("UDFNUM")) {
                    // Numbers are stored as display text produced by UtilNum, which
                    // updateUDFFields later converts back to a '.' decimal separator before
                    // writing.
                    if (!GenericUtility.isStringBlank(gridData.getFieldAsString(columnName, 0)))
                        notebookmodel.additionalFields.put(updatedColumnName, UtilNum.getDisplayNumberValue(gridData.getFieldAsBigDecimal(columnName, 0).toString()));
                    else
                        notebookmodel.additionalFields.put(updatedColumnName, null);
                }else {
                    if (!GenericUtility.isStringBlank(gridData.getFieldAsString(columnName, 0)))
                        notebookmodel.additionalFields.put(updatedColumnName, gridData.getFieldAsString(columnName, 0));
                    else
                        notebookmodel.additionalFields.put(updatedColumnName, null);
                }
            }
        }

        return notebookmodel;
    }
    /**
     * Modifies the 'query' passed to it to incorporate the UDF fields of the Notebook model object passed to it.
     * @param query : The query to be modified
     * @param noteModel : the R5MOBILENOTEBOOKS model object.
     * @param action : A string value specifying the action done on the record.
     *                 values are 'add' or 'update'
     */
    private String updateUDFFields(String query, R5MOBILENOTEBOOKS noteModel, String action){
        DBManager dbMgr = new DBManager();
        // With "add", the given query is discarded and a new UPDATE that sets only MNB_CODE is
        // started. With any other action, the given UPDATE text is extended. Each UDF entry
        // appends ",MNB_<key>=<value>".
        if (action.compareTo("add") == 0){
            query = String.format("update R5MOBILENOTEBOOKS set MNB_CODE=%s", dbMgr.sqlSafe(noteModel.MNB_CODE));
        }
        boolean additionalFieldsPresent = false;
        for (Map.Entry<String,Object> item : noteModel.additionalFields.entrySet()){
            String key = item.getKey();
            // Keys are concatenated into the SQL as column names, so any key with characters
            // outside letters, digits and underscore is skipped.
            if (key == null || !key.matches("[A-Za-z0-9_]+"))
                continue;
            if (key.contains("UDFCHAR") || key.contains("UDFNUM") || key.contains("UDFDATE") ||
                    key.contains("UDFCHKBOX") || key.contains("UDFNOTE")){
                // Only for "add" does the method track whether a UDF key was seen; with no UDF
                // keys it returns null in that mode.
                if (action.compareTo("add") == 0)
                    additionalFieldsPresent = true;

                // A null value becomes a literal NULL, whatever its UDF type.
                if (noteModel.additionalFields.get(key) == null)
                    query = query + ",MNB_" + key + "=" + "NULL";
                else if (noteModel.additionalFields.containsKey(key))
                    if (key.contains("UDFNUM")) {
                        // Numbers are converted from the locale separator to '.', so with ',' as
                        // the separator "1,5" is written as 1.5. Blank text is written as an empty
                        // string.
                        String value = item.getValue().toString();
                        value = GenericUtility.isStringBlank(value) ? "" : UtilNum.replaceDecimalSeperator(value,UtilNum.getDecimalSeparatorSign(),'.');
                        query =  query + ",MNB_" + key + "=" + dbMgr.sqlSafe(value);
                    } else if (key.contains("UDFDATE")) {
                        // Date values must be java.util.Date, as getUDFFields stores them, or this
                        // cast fails. The formatted date is quoted by hand rather than through
                        // sqlSafe.
                        String dateString = GenericUtility.date_SimpleFormat((Date)noteModel.additionalFields.get(key));
                        dateString = "'" + dateString + "'";
                        query =  query + ",MNB_" + key + "=" + dateString;
                    } else if (key.contains("UDFCHKBOX")) {
                        // Checkbox values must be Strings. "true" and "false" in any case map to
                        // "+" and "-"; any other text is written unchanged.
                        String flagValue = (String)noteModel.additionalFields.get(key);
                        if ("true".equalsIgnoreCase(flagValue))
                            flagValue = "+";
                        if ("false".equalsIgnoreCase(flagValue))
                            flagValue = "-";
                        query = String.format("%s,MNB_%s=%s",query,key,dbMgr.sqlSafe(flagValue));
                    } else
                        query =  query + ",MNB_" + key + "=" + dbMgr.sqlSafe(noteModel.additionalFields.get(key));
            }
        }
        // For "add", a null result tells the caller there is nothing to update.
        if (action.compareTo("add") == 0) {
            if (!additionalFieldsPresent)
                query = null;
        }
        return query;
    }

    //Delete Notebook email
    private Boolean deleteMobileNotebookEmail(R5MOBILENOTEBOOKEMAILS model) {
        // Deletes one email by code, unless its row is marked 'N', then its queue entry and
        // error-log entries. It returns false at the first step that leaves error set.
        DBManager dbMan = new DBManager();
        String query = "";

        query = "Delete from R5MOBILENOTEBOOKEMAILS where DMLTYPE <> 'N' and MNE_CODE = " + dbMan.sqlSafe(model.MNE_CODE);
        dbMan.executeNonQuery(query);
        if (error != null) {
            return false;
        } else {
            error = null;
        }

        // Only the email's own queue entry, whose key holds the whole code as MNE_CODE.
        query = "Delete from R5Queue WHERE '^' || QUE_TABLEKEY || '^' LIKE '%^MNE_CODE=' || ? || '^%'";
        dbMan.executeNonQuery(query, new Object[] { model.MNE_CODE });
        if (error != null) {
            return false;
        } else {
            error = null;
        }

        // The error-log match uses "MNE_CODE=<code>^MNE_MOBILENOTEBOOK=<notebook>", so the model
        // must carry the notebook code as well as the email code. A missing notebook code puts the
        // text null into the pattern.
        query = "Delete from R5ErrorLog WHERE ERL_TABLEKEY like " + dbMan.sqlSafe("%%" + getTableParamAndValuesKey(model) + "%%");
        dbMan.executeNonQuery(query);
        if (error != null) {
            return false;
        } else {
            error = null;
        }

        return true;
    }

    //Delete NoteBook Reference
    private Boolean deleteMobileNotebookReference(R5MOBILENOTEBOOKREFERENCES model) {
        // Deletes one reference identified by both notebook codes, then its queue and error-log
        // entries, with the same stop-on-error pattern as the other deletes.
        DBManager dbMan = new DBManager();
        String query = "";

        // Only this reference: its notebook and referenced notebook. Rows marked 'N' are kept.
        query = "Delete from R5MOBILENOTEBOOKREFERENCES where DMLTYPE <> 'N' and MNR_MOBILENOTEBOOK = ? and MNR_REF_MOBILENOTEBOOK = ?";
        dbMan.executeNonQuery(query, new Object[] { model.MNR_MOBILENOTEBOOK, model.MNR_REF_MOBILENOTEBOOK });
        if (error != null) {
            return false;
        } else {
            error = null;
        }

        // Queue and error log entries are matched on the reference's whole table key,
        // "MNR_MOBILENOTEBOOK=A^MNR_REF_MOBILENOTEBOOK=B", the key its add was queued under.
        query = "Delete from R5Queue WHERE QUE_TABLEKEY = ?";
        // Exact equality is used here rather than LIKE, so a key built with a different order or
        // spelling removes nothing.
        dbMan.executeNonQuery(query, new Object[] { getTableParamAndValuesKey(model) });

        if (error != null) {
            return false;
        } else {
            error = null;
        }

        query = "Delete from R5ErrorLog WHERE ERL_TABLEKEY = ?";
        dbMan.executeNonQuery(query, new Object[] { getTableParamAndValuesKey(model) });
        if (error != null) {
            return false;
        } else {
            error = null;
        }

        return true;
    }

    //Get Notebook Reference
    private R5MOBILENOTEBOOKREFERENCES getMobileNotebookReferences(String notebookcode, String refCode) {
        // Looks up one reference by both codes. When found, every field, including DMLTYPE, comes
        // from row 0. When not found, only the notebook code is filled and the object is still
        // returned.
        DBManager dbMan = new DBManager();
        String query = "";

        R5MOBILENOTEBOOKREFERENCES withoutRef = new R5MOBILENOTEBOOKREFERENCES();
        query = "SELECT MNR_MOBILENOTEBOOK,MNR_REF_MOBILENOTEBOOK, MNR_COPIED,MNR_MOBILE_CREATED,MNR_NOTE,DMLTYPE FROM R5MOBILENOTEBOOKREFERENCES " +
                "WHERE MNR_MOBILENOTEBOOK= " + dbMan.sqlSafe(notebookcode) + " AND MNR_REF_MOBILENOTEBOOK= " + dbMan.sqlSafe(refCode);
       GridData dt= dbMan.getData(query);
        if (dt.fieldValues.size() != 0) {
            withoutRef.MNR_MOBILENOTEBOOK = dt.getFieldAsString("MNR_MOBILENOTEBOOK",0);
            withoutRef.MNR_REF_MOBILENOTEBOOK = dt.getFieldAsString("MNR_REF_MOBILENOTEBOOK",0);
            withoutRef.MNR_COPIED = dt.getFieldAsString("MNR_COPIED",0);
            withoutRef.MNR_NOTE = dt.getFieldAsString("MNR_NOTE",0);
            withoutRef.MNR_MOBILE_CREATED = dt.getFieldAsDate("MNR_MOBILE_CREATED",0);
            withoutRef.DMLTYPE = dt.getFieldAsString("DMLTYPE",0);
        } else {
            withoutRef.MNR_MOBILENOTEBOOK = notebookcode;
            // The second assignment replaces the first, so a missing reference ends with
            // MNR_COPIED as the empty string and MNR_REF_MOBILENOTEBOOK unset.
            withoutRef.MNR_COPIED = "-";
            withoutRef.MNR_COPIED="";

            return withoutRef;
        }

        return withoutRef;
    }
    
    //Update Notebook Email
    private Boolean updateNotebookEmail(R5MOBILENOTEBOOKEMAILS emailmodel) {
        // Rewrites an email's person, address, phone and mobile-created date, always with DMLTYPE
        // 'M', and queues it as modified. MNE_SENT is set on the model but is not part of the
        // UPDATE.
        DBManager dbMan = new DBManager();
        String query = "";

        emailmodel.MNE_MOBILE_CREATED = GenericUtility.currentOrgDate();
        emailmodel.MNE_SENT = GenericUtility.currentOrgDate();
        emailmodel.DMLType = "M";

        // The row is matched on both the email code and the notebook code, so the model must carry
        // both or no row is changed.
        query = String.format("UPDATE R5MOBILENOTEBOOKEMAILS SET MNE_PERSON=%s,MNE_PERSON_DESC=%s,MNE_EMAILADDRESS=%s,MNE_MOBILEPHONENO=%s,MNE_MOBILE_CREATED=%s,DMLTYPE=%s"
                , dbMan.sqlSafe(emailmodel.MNE_PERSON), dbMan.sqlSafe(emailmodel.MNE_PERSON_DESC), dbMan.sqlSafe(emailmodel.MNE_EMAILADDRESS), dbMan.sqlSafe(emailmodel.MNE_MOBILEPHONENO)
                , dbMan.sqlSafe(emailmodel.MNE_MOBILE_CREATED),dbMan.sqlSafe(emailmodel.DMLType))
                + " WHERE MNE_CODE=" + dbMan.sqlSafe(emailmodel.MNE_CODE) + " AND MNE_MOBILENOTEBOOK=" + dbMan.sqlSafe(emailmodel.MNE_MOBILENOTEBOOK);

        dbMan.executeNonQuery(query);

        // The queue is updated even when no row matched, since the statement's result is not
        // checked.
        updateQueue("R5MOBILENOTEBOOKEMAILS", getTableParamAndValuesKey(emailmodel), DMLType.DMLTypeModfied, getParamAndValuesKey(emailmodel));

        return true;
    }

    //Get Notebook Email
    private R5MOBILENOTEBOOKEMAILS getMobileNotebookEmail(String code) {
        // Reads one email by its code alone. Returns null when no row exists, and otherwise a
        // model filled from row 0, including its DMLTYPE.
        R5MOBILENOTEBOOKEMAILS model = null;
        DBManager dbMan = new DBManager();
        String query = "";

        query = "SELECT MNE_CODE,MNE_MOBILENOTEBOOK,MNE_PERSON,MNE_PERSON_DESC,MNE_EMAILADDRESS,MNE_MOBILEPHONENO,MNE_MAILEVENT,MNE_MOBILE_CREATED,MNE_SENT,MNE_EMAILSTATUS, DMLTYPE " +
                " FROM R5MOBILENOTEBOOKEMAILS WHERE MNE_CODE=" + dbMan.sqlSafe(code);

        GridData dt= dbMan.getData(query);
        if (dt.fieldValues.size() != 0) {
            model = new R5MOBILENOTEBOOKEMAILS();
            model.MNE_CODE = dt.getFieldAsString("MNE_CODE",0);
            model.MNE_MOBILENOTEBOOK = dt.getFieldAsString("MNE_MOBILENOTEBOOK",0);
            model.MNE_PERSON = dt.getFieldAsString("MNE_PERSON",0);
            model.MNE_PERSON_DESC = dt.getFieldAsString("MNE_PERSON_DESC",0);
            model.MNE_EMAILADDRESS = dt.getFieldAsString("MNE_EMAILADDRESS",0);
            model.MNE_MOBILEPHONENO = dt.getFieldAsString("MNE_MOBILEPHONENO",0);
            model.MNE_MAILEVENT = dt.getFieldAsString("MNE_MAILEVENT",0);
            model.MNE_MOBILE_CREATED = dt.getFieldAsDate("MNE_MOBILE_CREATED",0);
            model.MNE_EMAILSTATUS = dt.getFieldAsString("MNE_EMAILSTATUS",0);
            model.MNE_SENT = dt.getFieldAsDate("MNE_SENT",0);
            model.DMLTYPE = dt.getFieldAsString("DMLTYPE",0);
        }
        return model;
    }

    /**
     * Inserts one email row. Any code, status, date or DMLType on the incoming model is
     * overwritten with a new temporary MNE code, status "NEW", the current org date and 'A'. The
     * add request's response reads these values back from the same model.
     */
    private Boolean addNotebookEmail(R5MOBILENOTEBOOKEMAILS emailModel) {
        DBManager dbMan = new DBManager();
        String query = "";

        emailModel.MNE_CODE = GenericUtility.generateTempIDForEntity("MNE");
        emailModel.MNE_EMAILSTATUS = "NEW";
        emailModel.MNE_MOBILE_CREATED = GenericUtility.currentOrgDate();
        emailModel.DMLType = "A";

        query = String.format("INSERT INTO R5MOBILENOTEBOOKEMAILS(MNE_CODE,MNE_MOBILENOTEBOOK,MNE_PERSON,MNE_PERSON_DESC,MNE_EMAILADDRESS,"
                + "MNE_MOBILEPHONENO,MNE_MAILEVENT,MNE_EMAILSTATUS,MNE_MOBILE_CREATED,DMLTYPE) VALUES (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)"
                , dbMan.sqlSafe(emailModel.MNE_CODE), dbMan.sqlSafe(emailModel.MNE_MOBILENOTEBOOK), dbMan.sqlSafe(emailModel.MNE_PERSON),
                dbMan.sqlSafe(emailModel.MNE_PERSON_DESC), dbMan.sqlSafe(emailModel.MNE_EMAILADDRESS), dbMan.sqlSafe(emailModel.MNE_MOBILEPHONENO),
                dbMan.sqlSafe(emailModel.MNE_MAILEVENT), dbMan.sqlSafe(emailModel.MNE_EMAILSTATUS), dbMan.sqlSafe(GenericUtility.date_SimpleFormat(emailModel.MNE_MOBILE_CREATED)),
                dbMan.sqlSafe(emailModel.DMLType));


        dbMan.executeNonQuery(query);

        // The queue key is "MNE_CODE=<code>^MNE_MOBILENOTEBOOK=<notebook>", the pattern
        // deleteMobileNotebookEmail matches through its "^MNE_CODE=" search.
        updateQueue("R5MOBILENOTEBOOKEMAILS", getTableParamAndValuesKey(emailModel), DMLType.DMLTypeAdd,getParamAndValuesKey(emailModel));

        return true;
    }
    
    //Add Notebook Reference
    private Boolean addMobileNotebookReference(R5MOBILENOTEBOOKREFERENCES newModel) {
        String query = "";

        // Both date columns come from currentDate, not currentOrgDate as elsewhere, and ignore the
        // model's MNR_MOBILE_CREATED.
        String createdDate = GenericUtility.date_SimpleFormat(GenericUtility.currentDate());
        String MobileCreatedDate = GenericUtility.date_SimpleFormat(GenericUtility.currentDate());

        DBManager dbmanager = new DBManager();

        // Reference rows always start with DMLTYPE 'A'. The note and copied flag are taken from
        // the model as given, so a null MNR_COPIED is stored as whatever sqlSafe makes of null.
        query = String.format(" INSERT INTO R5MOBILENOTEBOOKREFERENCES(MNR_MOBILENOTEBOOK,MNR_REF_MOBILENOTEBOOK,MNR_NOTE,"
                        + "MNR_COPIED,MNR_MOBILE_CREATED,MNR_CREATED,DMLTYPE) VALUES(%s,%s,%s,%s,%s,%s,%s)",
                dbmanager.sqlSafe(newModel.MNR_MOBILENOTEBOOK), dbmanager.sqlSafe(newModel.MNR_REF_MOBILENOTEBOOK), dbmanager.sqlSafe(newModel.MNR_NOTE),
                dbmanager.sqlSafe(newModel.MNR_COPIED), dbmanager.sqlSafe(createdDate), dbmanager.sqlSafe(MobileCreatedDate), dbmanager.sqlSafe("A"));

        dbmanager.executeNonQuery(query);
        
        // Queued under "MNR_MOBILENOTEBOOK=<a>^MNR_REF_MOBILENOTEBOOK=<b>", the exact key
        // deleteMobileNotebookReference removes.
        updateQueue("R5MOBILENOTEBOOKREFERENCES", getTableParamAndValuesKey(newModel), DMLType.DMLTypeAdd, getParamAndValuesKey(newModel));

        return true;
    }

    /**
     * True only when a row with this code and org exists and its DMLTYPE is 'A'. A missing row or
     * any other type gives false.
     */
    private Boolean isDmlTypeA(String code, String org) {
        String query = "";
        DBManager dbMan = new DBManager();

        query = "SELECT DMLTYPE FROM R5MOBILENOTEBOOKS WHERE MNB_CODE= " + dbMan.sqlSafe(code) + "AND MNB_ORG= " + dbMan.sqlSafe(org);

        GridData gridData = dbMan.getData(query);
        String dmlType = null;
        if (gridData.fieldValues.size() != 0) {
            dmlType = gridData.getFieldAsString("DMLTYPE",0);
        }
        return (GenericUtility.isStringEqual(dmlType, "A")) ? true : false;
    }

    /**
     * The same test as isDmlTypeA but keyed on the code alone, because the delete path has only
     * the model's code to check.
     */
    private Boolean isDeleteDmlType(R5MOBILENOTEBOOKS noteBookModel) {
        String query = "";
        DBManager dbMan = new DBManager();

        query = "SELECT DMLTYPE FROM R5MOBILENOTEBOOKS WHERE MNB_CODE= " + dbMan.sqlSafe(noteBookModel.MNB_CODE);

        GridData gridData = dbMan.getData(query);
        String dmlType = null;
        if (gridData.fieldValues.size() != 0) {
            dmlType = gridData.getFieldAsString("DMLTYPE",0);
        }
        return (GenericUtility.isStringEqual(dmlType, "A")) ? true : false;
    }

    /**
     * Chooses the key builder by testing whether the class name contains a table name. None of the
     * three table names contains another, so at most one branch can match. Any other type gives
     * null.
     */
    @Override
    public String getParamAndValuesKey(Object entity) {

        if (entity.getClass().toString().contains("R5MOBILENOTEBOOKS")) {
            return getNotebookParamKey((R5MOBILENOTEBOOKS) entity);
        } else if (entity.getClass().toString().contains("R5MOBILENOTEBOOKEMAILS")) {
            return getNotebookEmailParamKey((R5MOBILENOTEBOOKEMAILS) entity);
        } else if (entity.getClass().toString().contains("R5MOBILENOTEBOOKREFERENCES")) {
            return getNotebookReferenceParamKey((R5MOBILENOTEBOOKREFERENCES) entity);
        }
        return null;
    }

    /**
     * For example, code X in org O gives "MNB_CODE=X^MNB_ORG=O". A null field appears as the text
     * null.
     */
    private String getNotebookParamKey(R5MOBILENOTEBOOKS model) {
        String paramKey = "";
        paramKey = "MNB_CODE=" + model.MNB_CODE;
        paramKey = paramKey + "^MNB_ORG=" + model.MNB_ORG;
        return paramKey;
    }

    /**
     * Email keys pair the email code with its notebook, e.g. "MNE_CODE=E^MNE_MOBILENOTEBOOK=N".
     */
    private String getNotebookEmailParamKey(R5MOBILENOTEBOOKEMAILS model) {
        String paramKey = "";
        paramKey = "MNE_CODE=" + model.MNE_CODE;
        paramKey = paramKey + "^MNE_MOBILENOTEBOOK=" + model.MNE_MOBILENOTEBOOK;
        return paramKey;
    }

    /**
     * Reference keys are built only from the two notebook codes, since a reference has no code of
     * its own.
     */
    private String getNotebookReferenceParamKey(R5MOBILENOTEBOOKREFERENCES model) {
        String paramKey = "";
        paramKey = "MNR_MOBILENOTEBOOK=" + model.MNR_MOBILENOTEBOOK;
        paramKey = paramKey + "^MNR_REF_MOBILENOTEBOOK=" + model.MNR_REF_MOBILENOTEBOOK;
        return paramKey;
    }

    /**
     * Dispatches the same way as getParamAndValuesKey. For all three types the table key matches
     * the parameter key character for character.
     */
    @Override
    public String getTableParamAndValuesKey(Object entity) {
        if (entity.getClass().toString().contains("R5MOBILENOTEBOOKS")) {
            return getNotebookTableKey((R5MOBILENOTEBOOKS) entity);
        } else if (entity.getClass().toString().contains("R5MOBILENOTEBOOKEMAILS")) {
            return getNotebookEmailTableKey((R5MOBILENOTEBOOKEMAILS) entity);
        } else if (entity.getClass().toString().contains("R5MOBILENOTEBOOKREFERENCES")) {
            return getNotebookReferenceTableKey((R5MOBILENOTEBOOKREFERENCES) entity);
        }
        return null;
    }

    /**
     * Same format as getNotebookParamKey. The delete methods build LIKE and equality patterns from
     * this text, so any change must keep the two in step.
     */
    private String getNotebookTableKey(R5MOBILENOTEBOOKS model) {
        String tableKey = "";
        tableKey = "MNB_CODE=" + model.MNB_CODE;
        tableKey = tableKey + "^MNB_ORG=" + model.MNB_ORG;
        return tableKey;
    }

    /**
     * The "^MNE_CODE=" search in deleteMobileNotebookEmail relies on this key starting with
     * MNE_CODE.
     */
    private String getNotebookEmailTableKey(R5MOBILENOTEBOOKEMAILS model) {
        String tableKey = "";
        tableKey = "MNE_CODE=" + model.MNE_CODE;
        tableKey = tableKey + "^MNE_MOBILENOTEBOOK=" + model.MNE_MOBILENOTEBOOK;
        return tableKey;
    }

    /**
     * deleteMobileNotebookReference compares queue and error-log keys to this string exactly.
     */
    private String getNotebookReferenceTableKey(R5MOBILENOTEBOOKREFERENCES model) {
        String tableKey = "";
        tableKey = "MNR_MOBILENOTEBOOK=" + model.MNR_MOBILENOTEBOOK;
        tableKey = tableKey + "^MNR_REF_MOBILENOTEBOOK=" + model.MNR_REF_MOBILENOTEBOOK;
        return tableKey;
    }

    @Override
    public QueryParameters getWebQueryParameters(Object entity) {
        // The entity must be a notebook model, because it is cast without a check. Only its code
        // and org are passed as web query parameters.
        QueryParameters parameters = new QueryParameters();
        R5MOBILENOTEBOOKS notebookModel = (R5MOBILENOTEBOOKS) entity;
        parameters.addField("MNB_CODE",notebookModel.MNB_CODE);
        parameters.addField("MNB_ORG",notebookModel.MNB_ORG);
        return parameters;
    }

}
