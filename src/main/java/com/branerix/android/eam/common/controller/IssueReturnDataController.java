/*
 * Drives the screen that records a part issue to, or a return from, a work order. It keeps one
 * R5ISSUERETURNTRANSACTIONS record, builds the pick-list queries for its fields, applies each
 * picked value to that record, and sets which fields are required or read-only. Server calls run
 * through Query with this class as delegate, and every reply comes back through QueryOnComplete,
 * which branches on entity name and often starts the next request. Part lookups and work-order
 * defaults need r5events; when it is missing, the work order is loaded first and callType decides
 * which request resumes.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5ISSUERETURNTRANSACTIONS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class IssueReturnDataController extends EAMBaseController implements QueryEventHandler {

    /**
     * Field codes serve two purposes: they are keys for setFieldRequired, setFieldReadonly and
     * setFieldHidden, and they are the names that getLOVDataSource and updateFieldValue branch on.
     */
    private static final String TRA_MATLREV = "TRA_MATLREV";
    private static final String TRL_BIN = "TRL_BIN";
    private static final String TRL_LOT = "TRL_LOT";
    private static final String TRL_QTY = "TRL_QTY";
    private static final String TRL_OBJECT = "TRL_OBJECT";
    private static final String TRL_MANUPART = "TRL_MANUPART";
    private static final String TRL_RETCON = "TRL_RETCON";
    private static final String TRA_OBJECT = "TRA_OBJECT";
    private static final String TRL_CONCODE = "TRL_CONCODE";


    /**
     * Events passed to notify. Failure carries the response fault under "fault", ShowMsg and
     * ShowConfirmation carry their text under "MSG", and AddIssueReturn carries the server's reply
     * map. The other events are sent with null data.
     */
    public enum NotificationType {
        AddIssueReturn,
        GetWorkOrderPartDefault,
        GetIssueReturns,
        Failure,
        ShowMsg,
        ShowConfirmation,
        getStore,
        getIssueReturnPartInfoSuccessful
    }

    private static final String TRA_COSTCODE = "TRA_COSTCODE";
    private static final String TRA_MRC = "TRA_MRC";
    private static final String TRA_STORE = "TRA_STORE";
    private static final String TRA_ACT = "TRA_ACT";
    private static final String TRA_IR = "TRA_IR";
    private static final String TRA_DEPT = "TRA_MRC";
    private static final String TRA_ISSUE="TRA_ISSUE";
    private static final String TRL_PART = "TRL_PART";
    /**
     * Column names of the issue/return list grid. getIssueReturns filters on them,
     * BuildIssueReturnList keeps them in this order, and the row appended after a save uses the
     * same order: description, part, activity, store, quantity.
     */
    private static final String List_ACTIVITY = "activity";
    private static final String List_STORECODE = "storecode";
    private static final String List_PARTDESC = "partdescription";
    private static final String List_PARTCODE = "partcode";
    private static final String List_USEDQTY = "usedqty";
    private static final String OTHERSTORE = "OTHERSTORE";
    /**
     * Values for callType. They record which request was waiting when a work-order load started,
     * so that the R5EVENTS reply can resume it.
     */
    private static final int CALLTYPEGETPARTDEFAULT = 1;
    private static final int CALLTYPEGETPART = 2;

    /**
     * The record being edited. The constructor hands it to SessionData, and getRecordData returns
     * it to the base controller, so every setter in this class changes that shared object.
     */
    public R5ISSUERETURNTRANSACTIONS mRecordValue = null;
    /**
     * The GetWorkOrderPartDefault reply fills these permission flags. Part entry is unlocked only
     * when department security, work request and completed are false and mbJTAuthReadOnly is true.
     * mbJTAuthReadOnly becomes false only when the reply reports JTAUTH_CAN_UPDATE as a non-blank
     * value that is not "true".
     */
    private Boolean mbDepartmentSecurityReadOnly = false;
    private Boolean mbIsCompleted = false;
    private Boolean mbJTAuthReadOnly = true;
    private Boolean mbIsWorkRequest = false;
    public String mWONum;
    /**
     * True when the chosen part is tracked by asset. In that case quantity is fixed at 1 and the
     * asset field is required. Bin and lot changes then skip the getIssueReturnPartInfo refresh.
     */
    private Boolean isByAssetPart = false;
    /**
     * Set at the start of getWorkOrderPartDefault and getIssueReturnPartInfo. The value left here
     * when the R5EVENTS reply arrives decides which of the two is called again.
     */
    private int callType;
    /**
     * Lines shown in the issue/return list. The WCJOBS_PAR_IPAD reply or BuildIssueReturnList
     * replaces it, and each successful add appends one row to it.
     */
    public GridData irGridData;
    public String[] fieldLables;
    public String mActivityID;
    /**
     * Cost code copied from the loaded work order. When it is not blank, the work-order defaults
     * handler writes it back into TRA_COSTCODE.
     */
    public String costCode;
    private static final String ISSUE = "ISSUE";
    private static final String RETURN = "RETURN";
    /**
     * Default return condition from the last part pick, taken from column 9 of the part LOV row.
     * It is put into TRL_RETCON when the transaction is, or becomes, a RETURN.
     */
    private String returnCondition;
    /**
     * Quick mode. A store change keeps the chosen part and line values, and updateFieldValue, the
     * department handler and enableFields each take their quick-mode branches.
     */
    public Boolean quickIR = false;
    /**
     * Raised while a part-info request carries the placeholder lot "*". In disconnected mode that
     * lot is left out of the request. The reply handler uses the flag to decide whether to just
     * clear the lot, and resets it after every part-info reply.
     */
    private Boolean isTempStarLot = false;
    public R5EVENTS r5events;
    public Boolean displayMsg = false ;
    /**
     * Set only by enableFieldsForTransaction. While it is true, enableFields keeps the equipment
     * field read-only.
     */
    private Boolean isTransactionScreen = false;
    /**
     * When true, the department and part-info replies only notify the caller (getStore,
     * getIssueReturnPartInfoSuccessful). They do not change field states or refresh the view.
     */
    public Boolean mIsFromQuickIssue = false;


    /**
     * Reuses the record returned by getR5IRPTrans when there is one, so values already entered are
     * kept. Otherwise it starts a new record whose TRA_PARENT_WO is the given work order. Either
     * way, the record is then stored with setR5IRParts.
     */
    public IssueReturnDataController(String mWONum) {
        mScreenID = Constants.CFS_CODE_IssueReturn;
        mScreenConfig = new ScreenConfig();
        mFunctionType = "SCISSU";
        this.mWONum = mWONum;

        mRecordValue = SessionData.getInstance().getR5IRPTrans();
        if ( mRecordValue == null ) {
            mRecordValue = new R5ISSUERETURNTRANSACTIONS();
            mRecordValue.TRA_PARENT_WO = mWONum;
        }
        SessionData.getInstance().setR5IRParts(mRecordValue);


    }

    @Override
    public RecordData getRecordData() {
        return mRecordValue;
    }

    /**
     * The record holds the code in TRA_IR. This map supplies TRA_IR_DISPLAY, the upper-cased label
     * set in updateFieldValue or resetRecord, as the value for that field.
     */
    @Override
    public HashMap<String, String> getSpecialFieldMap() {

        HashMap<String, String> fieldMap = new HashMap<String, String>();
        fieldMap.put(TRA_IR, mRecordValue.TRA_IR_DISPLAY);

        return fieldMap;
    }

    /**
     * Builds the Issue/Return choice list with no server call. It has two rows, each a code (ISSUE
     * or RETURN) followed by its translated label. Any other field name returns an empty LOVData.
     * When a row is picked, updateFieldValue stores element 0 as TRA_IR and element 1,
     * upper-cased, as TRA_IR_DISPLAY.
     */
    public LOVData getLocalLOVData(String fieldName) {
        LOVData lovDataSource = new LOVData();

        if (fieldName.equals(TRA_IR)) {
            String lovFieldName = "Issue/Return";
            lovDataSource.lovName = fieldName;

            lovFieldName = GenericUtility.getString(lovFieldName);
            lovDataSource.lovTitle = lovFieldName;

            List<String[]> fieldList = new ArrayList<String[]>();
            String[] field1 = {ISSUE, GenericUtility.getString("Issue")};
            String[] field2 = {RETURN, GenericUtility.getString("Return")};
            fieldList.add(field1);
            fieldList.add(field2);

            GridData lovGridData = new GridData();
            lovGridData.fieldValues = fieldList;
            lovDataSource.localLOVData = lovGridData;

            String lovIdValue = "Description;Code";
            String lovVisible = "+;-";
            lovDataSource.lovFieldsID = lovIdValue;
            lovDataSource.lovFieldsVisible = lovVisible;
        }
        return lovDataSource;
    }

    /**
     * Describes the pick list for one field: the grid to query, its parameters, the column titles,
     * the returned columns (lovFieldsID) and the current value as default. The order of
     * lovFieldsID fixes the fieldValues indexes that updateFieldValue reads. Unknown names, and
     * dependent fields whose prerequisites are blank, yield an LOVData with few or no settings.
     * Whatever is built is also stored in the session before it is returned.
     */
    @Override
    public LOVData getLOVDataSource(String fieldName) {

        LOVData lov = new LOVData();
        Integer recPos = Variables.REC_POS_LOV;

        if (fieldName.equals(TRA_ACT)) {
            lov.lovName = fieldName;

            lov.lovTitle = GenericUtility.getString("Activity");
            lov.lovGridName = "LVIRACT";
            lov.lovUserFunction = "SSISSU";
            // The activity list is always requested with transaction type ISSUE, whatever TRA_IR
            // holds. It is narrowed to the work order and the chosen store.
            lov.queryParameters.addOptionalParameter("workorder_code", mWONum, "text");
            lov.queryParameters.addOptionalParameter("transaction_type", ISSUE, "text");
            lov.queryParameters.addOptionalParameter("store", mRecordValue.TRA_STORE, "text");

            String lovFieldName1 = GenericUtility.getString("Activity");
            String lovFieldName2 = GenericUtility.getString("Trade");
            String lovFieldName = lovFieldName1 + ";" + lovFieldName2;
            lov.lovFields = lovFieldName;
            String lovKeyFieldName = "workorderactivity;tradecode";
            lov.lovKeyField = lovKeyFieldName;

            String lovIdValue = "workorderactivity;tradecode";
            String lovVisible = "+;+";
            lov.lovFieldsID = lovIdValue;
            lov.lovFieldsVisible = lovVisible;
            String[] defaultValuesList = { mRecordValue.TRA_ACT };
            lov.lovDataSpyID = "202";
            lov.lovDefaultValuesList = defaultValuesList;
        } else if (fieldName.equals(TRA_MRC)) {
            lov.lovName = fieldName;
            lov.lovTitle = GenericUtility.getString("Department");
            lov.lovGridName = "LVIRMRCS";
            lov.lovUserFunction = "SSISSU";
            lov.queryParameters.addOptionalParameter("control.org", mRecordValue.TRA_STOREORG,
                    "text");

            String lovFieldName1 = GenericUtility.getString("Department");
            String lovFieldName2 = GenericUtility.getString("Description");
            String lovFieldName3 = GenericUtility.getString("Organization");
            String lovFieldName = lovFieldName1 + ";" + lovFieldName2 + ";" + lovFieldName3;
            lov.lovFields = lovFieldName;

            String lovKeyFieldName = "departmentcode;departmentdescription";
            lov.lovKeyField = lovKeyFieldName;
            String lovIdValue = "departmentcode;departmentdescription;departmentorganization";
            String lovVisible = "+;+;-";
            lov.lovFieldsID = lovIdValue;
            lov.lovFieldsVisible = lovVisible;
            String[] defaultValuesList = { mRecordValue.TRA_MRC };
            lov.lovDataSpyID = "207";
            lov.lovDefaultValuesList = defaultValuesList;
        } else if (fieldName.equals(TRA_COSTCODE)) {
            lov.lovName = fieldName;
            lov.lovTitle = GenericUtility.getString("Cost Code");
            lov.lovGridName = "LVIRCSTC";
            lov.lovUserFunction = "SSISSU";
            lov.queryParameters.addOptionalParameter("control.org", GenericUtility
                    .getSessionUser().getLoginOrg(), "text");

            String lovFieldName1 = GenericUtility.getString("Cost Code");
            String lovFieldName2 = GenericUtility.getString("Description");
            String lovFieldName = lovFieldName1 + ";" + lovFieldName2;
            lov.lovFields = lovFieldName;

            String lovKeyFieldName = "costcode;costcodedescription";
            lov.lovKeyField = lovKeyFieldName;
            String lovIdValue = "costcode;costcodedescription;costcodeorganization";
            String lovVisible = "+;+;-";
            lov.lovFieldsID = lovIdValue;
            lov.lovFieldsVisible = lovVisible;
            String[] defaultValuesList = { mRecordValue.TRA_COSTCODE };
            lov.lovDataSpyID = "205";
            lov.lovDefaultValuesList = defaultValuesList;
        } else if (fieldName.equals(TRA_IR)) {
            // The Issue/Return list comes from getLocalLOVData. Only its default is added here,
            // which is the stored code rather than the display text.
            lov = getLocalLOVData(fieldName);
            String[] defaultValuesList = { mRecordValue.TRA_IR };
            lov.lovDefaultValuesList = defaultValuesList;

        } else if (fieldName.equals(TRA_STORE)) {
            lov.lovName = fieldName;
            lov.lovTitle = GenericUtility.getString("Store");
            lov.lovGridName = "LVIRSTOR";
            lov.lovUserFunction = "SSISSU";
            // Only stores of the user's login organization are offered. The store organization is
            // returned as the hidden third column, which updateFieldValue reads at index 2.
            lov.queryParameters.addOptionalParameter("param.storefield", "IR", "text");
            lov.queryParameters.addFilter("storeorg",GenericUtility.getSessionUser().getLoginOrg());

            String lovFieldName1 = GenericUtility.getString("Store");
            String lovFieldName2 = GenericUtility.getString("Description");
            String lovFieldName3 = GenericUtility.getString("Organization");
            String lovFieldName = lovFieldName1 + ";" + lovFieldName2 + ";" + lovFieldName3;
            lov.lovFields = lovFieldName;

            String lovKeyFieldName = "storecode;des_text";
            lov.lovKeyField = lovKeyFieldName;
            String lovIdValue = "storecode;des_text;storeorg";
            String lovVisible = "+;+;-";
            lov.lovFieldsID = lovIdValue;
            lov.lovFieldsVisible = lovVisible;
            String[] defaultValuesList = { mRecordValue.TRA_STORE };
            lov.lovDataSpyID = "187";
            lov.lovDefaultValuesList = defaultValuesList;
        } else if (fieldName.equals(TRL_PART)) {

            // No part list is configured until a store is chosen.
            if (!GenericUtility.isStringBlank(mRecordValue.TRA_STORE)) {
                lov.lovNumberFieldName = "quantity";
                lov.lovName = fieldName;
                lov.lovTitle = GenericUtility.getString("Part");
                // With install parameter RTNANY set to YES and a RETURN, the _ALL grid is used and
                // no store_code is passed, so any store's parts may be picked. In every other case
                // the list is limited to TRA_STORE. updateFieldValue repeats the same test to
                // decide whether to copy store and bin from the picked row.
                if ( GenericUtility.isStringEqualIgnoreCase(
                        GenericUtility.getInstallParameterValue("RTNANY"), "YES")
                        && GenericUtility.isStringEqual( mRecordValue.TRA_IR, "RETURN")) {
                lov.lovGridName = "LVIRPART_MOB_ALL";
                } else {
                lov.lovGridName = "LVIRPART_MOB";
                    lov.queryParameters.addOptionalParameter("store_code",
                            mRecordValue.TRA_STORE, "text");
                }
                lov.lovUserFunction = "";
                lov.queryParameters.addOptionalParameter("control.org", mRecordValue.TRA_STOREORG,
                        "text");
                lov.queryParameters.addOptionalParameter("transactiontype", mRecordValue.TRA_IR,
                        "text");
                lov.queryParameters.addOptionalParameter("workordernum", mRecordValue.TRA_EVENT,
                        "text");
                lov.queryParameters.addOptionalParameter("parameter.checkstoresecurity","true","text");

                // On a multi-equipment work order, the related work order narrows the list only
                // when a single piece of equipment is chosen. The translated "All Equipment" value
                // sends relatedworkordernum as null, and a non-multi order always sends null.
                if(mRecordValue.isMECWo)
                {
                    lov.queryParameters.addOptionalParameter("multiequipwo","true","text");
                    if(mRecordValue.TRA_OBJECT.equals(GenericUtility.getString("All Equipment")))
                        lov.queryParameters.addOptionalParameter("relatedworkordernum",null,"text");
                    else
                        lov.queryParameters.addOptionalParameter("relatedworkordernum",mRecordValue.TRA_RELATED_WO,"text");
                }
                else
                {
                    lov.queryParameters.addOptionalParameter("multiequipwo","false","text");
                    lov.queryParameters.addOptionalParameter("relatedworkordernum",null,"text");
                }

                String lovFieldName1 = GenericUtility.getString("Part");
                String lovFieldName2 = GenericUtility.getString("Description");
                String lovFieldName3 = GenericUtility.getString("Organization");
                String lovFieldName4 = GenericUtility.getString("Store");
                String lovFieldName5 = GenericUtility.getString("Bin");
                String lovFieldName6 = GenericUtility.getString("Quantity");
                String lovFieldName = lovFieldName1 + ";" + lovFieldName2 + ";" + lovFieldName3 + ";"
                        + lovFieldName4 + ";" + lovFieldName5 + ";" + lovFieldName6;
                lov.lovFields = lovFieldName;

                // Global Search Feature
                String lovKeyFieldName = (Boolean.valueOf(GenericUtility
                        .enableFeatureForVersion("11.1"))) ? "partcode;partdescription;globalsearchpartcode"
                        : "partcode;partdescription;globalpartcode";
                lov.lovKeyField = lovKeyFieldName;

                // Thirteen columns come back, and updateFieldValue reads them by position: 0 part,
                // 1 description, 2 organization, 3 store, 4 bin, 5 quantity, 6 by-asset flag, 7
                // parent part, 8 condition code, 9 default return condition, 10
                // track-by-condition, 11 condition template, 12 prevent-issue.
                String lovIdValue = "partcode;partdescription;partorganization;bisstore;bisbin;quantity;trackbyasset;parentpart;conditioncode;rtntostoreconddefault;trackbycondition;conditiontemplatecode;preventissue";
                String lovVisible = "+;+;+;+;+;+;-;-;-;-;-;-;-";
                lov.lovFieldsID = lovIdValue;
                lov.lovFieldsVisible = lovVisible;
                // The defaults line up with those columns: part at 0, organization at 2 and bin at
                // 4, with "continue" at positions 1 and 3. A blank value becomes an empty string
                // rather than null.
                String[] defaultValuesList = {
                        !GenericUtility.isStringBlank(mRecordValue.TRL_PART) ? mRecordValue.TRL_PART : "",
                        "continue",
                        !GenericUtility.isStringBlank(mRecordValue.TRL_PART_ORG) ? mRecordValue.TRL_PART_ORG : "",
                        "continue",
                        !GenericUtility.isStringBlank(mRecordValue.TRL_BIN) ? mRecordValue.TRL_BIN : ""
                };                lov.lovDataSpyID = "3235";
                lov.lovDefaultValuesList = defaultValuesList;

                // Search is offered on part, description and global search. Index 0 makes part the
                // default search field.
                lov.lovSearchByField = true;
                ArrayList<String> alist = new ArrayList<>();
                alist.add(lovFieldName1);
                alist.add(lovFieldName2);
                // Global Search Feature
                alist.add(GenericUtility.getString("Global Search"));
                lov.setLovSearchFields(alist);
                lov.lovDefaultSearchFieldIndex = 0;
            }
        } else if (fieldName.equals(TRL_BIN)) {
            // Bins need store, part and part organization. Issue and return use different grids
            // and data spies.
            if (!GenericUtility.isStringBlank(mRecordValue.TRA_STORE)
                    && !GenericUtility.isStringBlank(mRecordValue.TRL_PART) &&
                    !GenericUtility.isStringBlank(mRecordValue.TRL_PART_ORG)) {
                lov.lovName = fieldName;
                lov.lovTitle = GenericUtility.getString("Bin");
                if (mRecordValue.TRA_IR.equals(ISSUE)) {
                    lov.lovGridName = "LVISSUEBIN";
                    lov.lovDataSpyID = "188";
                } else {
                    lov.lovGridName = "LVRETURNBIN";
                    lov.lovDataSpyID = "196";
                }
                lov.lovUserFunction = "";
                lov.queryParameters.addOptionalParameter("store_code", mRecordValue.TRA_STORE,
                        "text");
                lov.queryParameters.addOptionalParameter("part_code", mRecordValue.TRL_PART,
                        "text");
                lov.queryParameters.addOptionalParameter("part_org", mRecordValue.TRL_PART_ORG,
                        "text");


                String lovFieldName1 = GenericUtility.getString("Bin");
                String lovFieldName2 = GenericUtility.getString("Description");
                String lovFieldName = lovFieldName1 + ";" + lovFieldName2;
                lov.lovFields = lovFieldName;

                String lovKeyFieldName = "bincode;bindescription";
                lov.lovKeyField = lovKeyFieldName;
                String lovIdValue = "bincode;bindescription";
                String lovVisible = "+;+";
                lov.lovFieldsID = lovIdValue;
                lov.lovFieldsVisible = lovVisible;
                String[] defaultValuesList = { mRecordValue.TRL_BIN };
                lov.lovDefaultValuesList = defaultValuesList;
            }

        } else if (fieldName.equals(TRL_LOT)) {
            // The title is set before the check. A lot LOV missing store, part, organization or
            // bin therefore still has its title but no grid.
            lov.lovTitle = GenericUtility.getString("Lot");
            if (!GenericUtility.isStringBlank(mRecordValue.TRA_STORE)
                    && !GenericUtility.isStringBlank(mRecordValue.TRL_PART)
                    && !GenericUtility.isStringBlank(mRecordValue.TRL_PART_ORG)
                    && !GenericUtility.isStringBlank(mRecordValue.TRL_BIN)) {
                lov.lovName = fieldName;
                if (mRecordValue.TRA_IR.equals(ISSUE)) {
                    lov.lovGridName = "LVIRLOT";
                    lov.lovDataSpyID = "189";
                } else {
                    lov.lovGridName = "LVLOT";
                    lov.lovDataSpyID = "113";
                    // A return filters lots by the work order's organization, read from r5events.
                    // The work order must therefore be loaded before this list is opened for a
                    // return.
                    lov.queryParameters.addOptionalParameter("control.org", r5events.EVT_ORG, "text");
                }
                lov.lovUserFunction = "";
                lov.queryParameters.addOptionalParameter("store_code", mRecordValue.TRA_STORE, "text");
                lov.queryParameters.addOptionalParameter("part_code", mRecordValue.TRL_PART, "text");
                lov.queryParameters.addOptionalParameter("part_org", mRecordValue.TRL_PART_ORG, "text");
                lov.queryParameters.addOptionalParameter("bin_code", mRecordValue.TRL_BIN, "text");

                String lovFieldName1 = GenericUtility.getString("Lot");
                String lovFieldName2 = GenericUtility.getString("Description");
                String lovFieldName = lovFieldName1 + ";" + lovFieldName2;
                lov.lovFields = lovFieldName;

                // The two grids name their description column differently: lotdescription for
                // issue and lotdesc for return.
                if (mRecordValue.TRA_IR.equals(ISSUE)) {
                    lov.lovKeyField = "lotcode;lotdescription";
                    lov.lovFieldsID = "lotcode;lotdescription";
                } else {
                    lov.lovKeyField = "lotcode;lotdesc";
                    lov.lovFieldsID = "lotcode;lotdesc";
                }

                String lovVisible = "+;+";
                lov.lovFieldsVisible = lovVisible;
                String[] defaultValuesList = { mRecordValue.TRL_LOT };
                lov.lovDefaultValuesList = defaultValuesList;
            }
        } else if (fieldName.equals(TRL_RETCON)) {

            // The return-condition list is driven by the current part, its organization and its
            // condition code. parameter.returnforrepair is passed as the checkbox value "0".
            lov.lovName = fieldName;
            lov.lovTitle = GenericUtility.getString("Condition");
            lov.lovGridName = "LVRETURNCONDITIONCODE";
            lov.lovDataSpyID = "189";
            lov.lovUserFunction = "";
            lov.queryParameters.addOptionalParameter("parameter.partcode",
                    mRecordValue.TRL_PART, "text");
            lov.queryParameters.addOptionalParameter("parameter.partorganization",
                    mRecordValue.TRL_PART_ORG, "text");
            lov.queryParameters.addOptionalParameter("parameter.conditioncode",
                    mRecordValue.TRL_CONCODE, "text");
            lov.queryParameters.addOptionalParameter("parameter.returnforrepair","0", "checkbox");

            String lovFieldName1 = GenericUtility.getString("Condition");
            String lovFieldName2 = GenericUtility.getString("Description");
            String lovFieldName = lovFieldName1 + ";" + lovFieldName2;
            lov.lovFields = lovFieldName;
            lov.lovKeyField = "condition";

            String lovIdValue = "condition;description";
            String lovVisible = "+;+;";
            lov.lovFieldsID = lovIdValue;
            lov.lovFieldsVisible = lovVisible;
            String[] defaultValuesList = {mRecordValue.TRL_RETCON};
            lov.lovDefaultValuesList = defaultValuesList;
        } else if (fieldName.equals(TRL_OBJECT)) {
            // The asset list depends on TRL_STORE, the line store, not on TRA_STORE. TRL_STORE is
            // copied from TRA_STORE on a store pick, or from column 3 of a part pick.
            if (!GenericUtility.isStringBlank(mRecordValue.TRL_STORE)
                    && !GenericUtility.isStringBlank(mRecordValue.TRL_PART)
                    && !GenericUtility.isStringBlank(mRecordValue.TRL_PART_ORG)
            ) {
                lov.lovName = fieldName;
                lov.lovTitle = GenericUtility.getString("Asset ID");
                if (mRecordValue.TRA_IR.equals(ISSUE)) {
                    lov.lovGridName = "LVISSUEASSETID";
                    lov.lovDataSpyID = "190";
                } else {
                    lov.lovGridName = "LVRETURNASSETID";
                    lov.lovDataSpyID = "191";
                }
                lov.lovUserFunction = "";
                lov.queryParameters.addOptionalParameter("control.org", mRecordValue.TRA_STOREORG,
                        "text");
                lov.queryParameters.addOptionalParameter("store_code", mRecordValue.TRL_STORE,
                        "text");
                lov.queryParameters.addOptionalParameter("part_code", mRecordValue.TRL_PART,
                        "text");
                lov.queryParameters.addOptionalParameter("part_org", mRecordValue.TRL_PART_ORG,
                        "text");
                lov.queryParameters.addOptionalParameter("bin_code", mRecordValue.TRL_BIN,
                        "text");
                String lovFieldName1 = GenericUtility.getString("Lot");
                String lovFieldName2 = GenericUtility.getString("Description");
                String lovFieldName3 = GenericUtility.getString("Organization");
                String lovFieldName = lovFieldName1 + ";" + lovFieldName2 + ";" + lovFieldName3;
                lov.lovFields = lovFieldName;

                String lovKeyFieldName = "assetid;assetdescription";
                lov.lovKeyField = lovKeyFieldName;
                // On an issue, the asset row also returns bin and lot, which updateFieldValue
                // reads at indexes 3 and 4. On a return it returns only the lot, at index 3, and
                // the bin is kept.
                if (mRecordValue.TRA_IR.equals(ISSUE)) {
                    lov.lovFieldsID = "assetid;assetdescription;assetorganization;bincode;lotcode";
                } else {
                    lov.lovFieldsID = "assetid;assetdescription;assetorganization;lotcode";
                }
                String lovVisible = "+;+;+;-";
                lov.lovFieldsVisible = lovVisible;
                String[] defaultValuesList = { mRecordValue.TRL_OBJECT, mRecordValue.TRL_OBJECT_ORG };
                lov.lovDefaultValuesList = defaultValuesList;
            }
        } else if (fieldName.equals(TRL_MANUPART)) {
            // The manufacturer-part list is for the login organization and starts at
            // Variables.REC_POS_LOV. When a row is picked, its part, description and organization
            // (indexes 2 to 4) become the line's part.
            lov.lovTitle = GenericUtility.getString("Manufacturer Part");
            lov.lovHeader = "MP0118_GetGridHeaderData_001";
            lov.lovGridName = "LVMANUFACTPART_MPN";
            lov.lovName = fieldName;
            lov.lovGridType = "LOV";
            lov.lovUserFunction = "";
            lov.lovRecPos = recPos.toString();
            lov.lovRecRet = "50";
            lov.queryParameters.addOptionalParameter("control.org", GenericUtility
                    .getSessionUser().getLoginOrg(), "text");

            String lovFieldName1 = GenericUtility.getString("Manufacturer Part");
            String lovFieldName2 = GenericUtility.getString("Manufacturer");
            String lovFieldName3 = GenericUtility.getString("Part");
            String lovFieldName4 = GenericUtility.getString("Description");
            String lovFieldName = lovFieldName1 + ";" + lovFieldName2 + ";" + lovFieldName3 + ";"
                    + lovFieldName4;
            lov.lovFields = lovFieldName;

            String lovKeyFieldName = "manufactpart;manufacturer;part";
            lov.lovKeyField = lovKeyFieldName;
            String lovIdValue = "manufactpart;manufacturer;part;partdescription;partorg";
            String lovVisible = "+;+;+;+;-";
            lov.lovFieldsID = lovIdValue;
            lov.lovFieldsVisible = lovVisible;
            // The defaults align with the key columns: manufacturer part at 0, "continue" at 1,
            // and the current part at 2.
            String[] defaultValuesList = { mRecordValue.TRL_MANUPART, "continue", mRecordValue.TRL_PART };
            lov.lovDataSpyID = "2438";
            lov.lovDefaultValuesList = defaultValuesList;
        } else if (fieldName.equals(TRA_OBJECT)) {
            // The equipment list for multi-equipment work orders. It receives the translated "All
            // Equipment" and "WO Header Equipment" labels, install parameters COMDAYS, ISSDAYS and
            // RTNDAYS, and the transaction type. Index 2 of a picked row (relatedworkorder)
            // becomes TRA_RELATED_WO in updateFieldValue.
            lov.lovName = fieldName;
            lov.lovTitle = GenericUtility.getString("Equipment");
            lov.lovGridName = "LVMULTIEQUIP";
            lov.lovUserFunction = "WSJOBS";

            lov.queryParameters.addOptionalParameter("param.allequipment",GenericUtility.getString("All Equipment"),"text");
            lov.queryParameters.addOptionalParameter("param.woheaderequipment",GenericUtility.getString("WO Header Equipment"),"text");
            lov.queryParameters.addOptionalParameter("param.tab","PAR","text");
            lov.queryParameters.addOptionalParameter("param.workordercode",mWONum,"text");
            lov.queryParameters.addOptionalParameter("param.comdays",GenericUtility.getInstallParameterValue("COMDAYS"),"text");
            lov.queryParameters.addOptionalParameter("param.trantype",mRecordValue.TRA_IR,"text");
            lov.queryParameters.addOptionalParameter("param.issue_days",GenericUtility.getInstallParameterValue("ISSDAYS"),"text");
            lov.queryParameters.addOptionalParameter("param.return_days",GenericUtility.getInstallParameterValue("RTNDAYS"),"text");

            String lovFieldName1 = GenericUtility.getString("Equipment");
            String lovFieldName2 = GenericUtility.getString("Description");

            String lovFieldName = lovFieldName1 + ";" + lovFieldName2 ;
            lov.lovFields = lovFieldName;


            String lovKeyFieldName = "equipmentcode;equipmentdescription;equipmentorganization;relatedworkorder";
            lov.lovKeyField = lovKeyFieldName;
            String lovIdValue = "equipmentcode;equipmentdescription;relatedworkorder";
            String lovVisible = "+;+;-;-";
            lov.lovFieldsID = lovIdValue;
            lov.lovFieldsVisible = lovVisible;
            lov.lovDataSpyID = "1676";
        }
        else if (fieldName.equals(OTHERSTORE)) {
            // Shows the part's quantity per store for the current part, organization and line
            // store, with the header store as default. No updateFieldValue branch handles
            // OTHERSTORE.
            lov.lovNumberFieldName = "quantity";
            lov.lovName = fieldName;
            lov.lovTitle = GenericUtility.getString("View Other Store Quantities");
            lov.lovHeader = "MP0118_GetGridHeaderData_001";
            lov.lovGridName = "WCSTQTY";
            lov.lovUserFunction = "OCCACC";
            lov.isSmart = true;
            lov.queryParameters.addOptionalParameter("parameter.part", mRecordValue.TRL_PART,
                    "text");
            lov.queryParameters.addOptionalParameter("parameter.partorg",
                    mRecordValue.TRL_PART_ORG, "text");

            lov.queryParameters.addOptionalParameter("parameter.checkstoresecurity",
                    "true", "text");
            lov.queryParameters.addOptionalParameter("parameter.store", mRecordValue.TRL_STORE, "text");

            String lovFieldName1 = GenericUtility.getString("Store");
            String lovFieldName2 = GenericUtility.getString("Description");
            String lovFieldName3 = GenericUtility.getString("Quantity");

            String lovFieldName = lovFieldName1 + ";" + lovFieldName2 + ";" + lovFieldName3;
            lov.lovFields = lovFieldName;

            String lovKeyFieldName = "store;storedesc;quantity";
            lov.lovKeyField = lovKeyFieldName;
            String lovIdValue = "store;storedesc;quantity";
            String lovVisible = "+;+;+";
            lov.lovFieldsID = lovIdValue;
            lov.lovFieldsVisible = lovVisible;
            lov.lovDataSpyID = "4132";
            String[] defaultValuesList = { mRecordValue.TRA_STORE };
            lov.lovDefaultValuesList = defaultValuesList;
        }

        // The session keeps the last LOV built, for every field name, including the empty ones.
        GenericUtility.getSessionData().setLovData(lov);
        return lov;
    }

    /**
     * Applies a value picked or typed for one field. fieldValues holds the picked row in that
     * field's lovFieldsID order. A blank value clears the field and its dependents. Changes to
     * store, part, bin, lot or manufacturer part restart getIssueReturnPartInfo, whose reply later
     * fills bin, lot, available quantity and by-asset state. The view is refreshed at the end of
     * every call.
     */
    @Override
    public void updateFieldValue(String fieldCode, String[] fieldValues) {
        if (fieldCode.equals(TRA_IR)) {
            mRecordValue.TRA_IR = fieldValues[0];
            mRecordValue.TRA_IR_DISPLAY = fieldValues[1].toUpperCase(Locale.US);
            if (GenericUtility.isStringBlank(mRecordValue.TRA_IR)) {
                mRecordValue.TRA_IR = null;
                mRecordValue.TRA_IR_DISPLAY =null;
            } else {
                // Switching between issue and return on a by-asset part drops the asset, bin and
                // lot. It then leaves only the asset field editable, with the bin still required
                // on a return.
                if(isByAssetPart) {
                    mRecordValue.TRL_OBJECT=null;
                    mRecordValue.TRL_OBJECT_ORG=null;
                    mRecordValue.TRL_BIN=null;
                    mRecordValue.TRL_LOT=null;
                    requiredBinLotQtyAsset(false,false,false,true);
                }
            }
            // For a RETURN with a part chosen, condition data is fetched (getPartDetails queries
            // only while TRL_RETCON is blank), and the return condition becomes required and is
            // seeded from returnCondition. Any other combination locks the return condition and
            // clears it.
            if(mRecordValue.TRA_IR!=null && mRecordValue.TRA_IR.equals(RETURN)&&!GenericUtility.isStringBlank(mRecordValue.TRL_PART))
            {
                getPartDetails();
                setFieldRequired(TRL_RETCON, true);
                setFieldReadonly(TRL_RETCON, false);
                mRecordValue.TRL_RETCON=returnCondition;
            }
            else
            {
                setFieldReadonly(TRL_RETCON, true);
                setFieldRequired(TRL_RETCON, false);
                mRecordValue.TRL_RETCON=null;
            }
        } else if (fieldCode.equals(TRA_ACT)) {
            mRecordValue.TRA_ACT = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.TRA_ACT)) {
                mRecordValue.TRA_ACT = null;
            }
        }
        // TRA_OBJECT is handled by its own if, outside the chains above and below it. The
        // work-order defaults handler passes a one-element "All Equipment" array, so the else path
        // sets TRA_ALL_EQUIP to "false", both split codes to "A" and no related order. An
        // equipment LOV pick carries three values and takes index 2 as the related work order.
        if(fieldCode.equals(TRA_OBJECT))
        {
            mRecordValue.TRA_OBJECT = fieldValues[0];
            // Choosing All Equipment while a by-asset part ("+", "true" or "-1") is selected
            // clears the part, its description, organization and bin.
            if(!GenericUtility.isStringBlank(mRecordValue.TRL_BYASSET) && mRecordValue.TRA_OBJECT.equals(GenericUtility.getString("All Equipment")) &&
                    (mRecordValue.TRL_BYASSET.equals("+") || mRecordValue.TRL_BYASSET.equals("true") || mRecordValue.TRL_BYASSET.equals("-1")))
            {
                mRecordValue.TRL_PART = null;
                mRecordValue.TRL_PART_DESC = null;
                mRecordValue.TRL_PART_ORG = null;
                mRecordValue.TRL_BIN = null;
            }
            if(fieldValues.length>1) {
                mRecordValue.TRA_RELATED_WO = fieldValues[2];
                mRecordValue.TRA_ALL_EQUIP=null;
                mRecordValue.tra_splittrans="N";
                mRecordValue.trl_splittrans="N";
            }
            else {
                mRecordValue.TRA_ALL_EQUIP="false";
                mRecordValue.tra_splittrans = "A";
                mRecordValue.trl_splittrans = "A";
                mRecordValue.TRA_RELATED_WO = null;
            }
            if(GenericUtility.isStringBlank(mRecordValue.TRA_OBJECT))
            {
                mRecordValue.TRA_OBJECT=null;
                mRecordValue.TRA_RELATED_WO=null;
            }
        }
        
        if (fieldCode.equals(TRA_COSTCODE)) {
            mRecordValue.TRA_COSTCODE = fieldValues[0];
            if (!GenericUtility.isStringBlank(mRecordValue.TRA_COSTCODE)) {
                mRecordValue.TRA_COSTCODE_ORG = fieldValues[2];
                mRecordValue.TRA_COSTCODE_DESC = fieldValues[1];
            } else {
                mRecordValue.TRA_COSTCODE = null;
                mRecordValue.TRA_COSTCODE_ORG = null;
                mRecordValue.TRA_COSTCODE_DESC = null;
            }

        } else if (fieldCode.equals(TRA_MRC)) {
            mRecordValue.TRA_MRC = fieldValues[0];
            if (!GenericUtility.isStringBlank(mRecordValue.TRA_MRC)) {
                mRecordValue.TRA_MRC_DESC = fieldValues[1];
                mRecordValue.TRA_MRC_ORG = fieldValues[2];
            } else {
                mRecordValue.TRA_MRC_DESC = null;
                mRecordValue.TRA_MRC_ORG = null;
            }

        } else if (fieldCode.equals(TRA_STORE)) {
            // Moving from one store to another (both non-blank, not in quick mode) clears every
            // line value tied to the old store. Going from S1 to S2 clears part, bin, lot, asset,
            // quantities and manufacturer part. Picking S1 again, or picking a first store, keeps
            // them.
            if (!GenericUtility.isStringBlank(mRecordValue.TRA_STORE)
                    && !GenericUtility.isStringBlank(fieldValues[0])
                    && !mRecordValue.TRA_STORE.equals(fieldValues[0])&&!quickIR) {
                mRecordValue.TRL_STORE = null;
                mRecordValue.TRL_PART = null;
                mRecordValue.TRL_PART_DESC = null;
                mRecordValue.TRL_BIN = null;
                mRecordValue.TRL_LOT = null;
                mRecordValue.TRL_OBJECT = null;
                mRecordValue.TRL_OBJECT_ORG = null;
                mRecordValue.TRL_QTY = null;
                mRecordValue.TRL_AVAILQTY = null;
                mRecordValue.TRL_MANUPART = null;
                mRecordValue.TRL_MANUFACTURER = null;
            }
            mRecordValue.TRA_STORE = fieldValues[0];
            if (!GenericUtility.isStringBlank(mRecordValue.TRA_STORE)) {
                mRecordValue.TRA_STOREORG = fieldValues[2];

            } else {
                mRecordValue.TRA_STORE = null;
                mRecordValue.TRA_STOREORG = null;
                mRecordValue.TRL_PART = null;
                mRecordValue.TRL_PART_DESC = null;
            }
            if (!GenericUtility.isStringBlank(mRecordValue.TRA_STORE)&& !GenericUtility.isStringBlank(fieldValues[0])) {
            	if(!quickIR) {
					setFieldReadonly(TRL_PART, false);
					setFieldRequired(TRL_PART, true);
					setFieldReadonly(TRL_MANUPART, false);
				}
                // The line store follows the header store, and TRL_TRANS takes the current
                // transaction code.
                mRecordValue.TRL_STORE=mRecordValue.TRA_STORE;
                mRecordValue.TRL_TRANS=mRecordValue.TRA_CODE;

            }

             if (GenericUtility.isStringBlank(mRecordValue.TRA_STORE)&& !quickIR) {
				setFieldReadonly(TRL_PART, true);
				setFieldRequired(TRL_PART, false);
				 setFieldReadonly(TRL_MANUPART, true);
			}

            // A part that survives the store change (a first store, or quick mode) has its bin,
            // lot and available quantity re-fetched for the new store. Bin, lot and quantity stay
            // required until the reply settles the by-asset state.
            if (!GenericUtility.isStringBlank(mRecordValue.TRL_PART)) {
                mRecordValue.TRL_BIN = null;
                mRecordValue.TRL_LOT = null;
                mRecordValue.TRL_AVAILQTY = null;
                getIssueReturnPartInfo();
                mRecordValue.TRL_BYASSET=null;
                requiredBinLotQtyAsset(true, true, true, false);
            }else
			{
				requiredBinLotQtyAsset(false, false, false, false);
			}



        } else if(fieldCode.equals(TRA_MATLREV)) {

            mRecordValue.TRA_MATLREV=fieldValues[0];
            if(GenericUtility.isStringBlank(mRecordValue.TRA_MATLREV)){
                mRecordValue.TRA_MATLREV=null;
            }
        }
        else if (fieldCode.equals(TRL_PART)) {
            // Picking or clearing a part drops any manufacturer part. The TRL_MANUPART branch is
            // the one that sets both together.
            mRecordValue.TRL_PART = fieldValues[0];
            mRecordValue.TRL_MANUPART=null;
            mRecordValue.TRL_MANUFACTURER=null;
            if (!GenericUtility.isStringBlank(mRecordValue.TRL_PART)) {
                mRecordValue.TRL_PART_DESC = fieldValues[1];
                mRecordValue.TRL_PART_ORG = fieldValues[2];
                // Store and bin come from the picked row, except on a RETURN with RTNANY set to
                // YES. There the list spans every store, so the line keeps its own store and bin.
                if (!GenericUtility.isStringEqualIgnoreCase(
                        GenericUtility.getInstallParameterValue("RTNANY"), "YES")
                        || !GenericUtility.isStringEqual( mRecordValue.TRA_IR, "RETURN")) {
                    mRecordValue.TRL_STORE = fieldValues[3];
                    mRecordValue.TRL_BIN = fieldValues[4];
                }
                mRecordValue.TRL_BYASSET=fieldValues[6];
                // Condition columns 7 to 12 are read only when enableFeatureForVersion("11.0") is
                // true. Returning a part that has a condition code makes the return condition
                // required and defaults it to column 9. Otherwise the return condition is locked.
                if(GenericUtility.enableFeatureForVersion("11.0"))
                {
                    mRecordValue.TRL_PARENTPART=fieldValues[7];
                    mRecordValue.TRL_CONCODE=fieldValues[8];
                    returnCondition=fieldValues[9];
                    mRecordValue.TRL_TRACKBYCOND=fieldValues[10];
                    mRecordValue.TRL_CONTEMPCODE=fieldValues[11];
                    mRecordValue.TRL_PREVENTISSUE=fieldValues[12];
                    if(mRecordValue.TRA_IR.equals(RETURN)&&!GenericUtility.isStringBlank(mRecordValue.TRL_CONCODE))
                    {
                        setFieldRequired(TRL_RETCON, true);
                        setFieldReadonly(TRL_RETCON, false);
                        mRecordValue.TRL_RETCON=returnCondition;
                    }
                    else
                    {
                        setFieldReadonly(TRL_RETCON, true);
                        setFieldRequired(TRL_RETCON, false);
                    }
                }
            } else {
                mRecordValue.TRL_PART = null;
                mRecordValue.TRL_PART_DESC = null;
                mRecordValue.TRL_PART_ORG = null;
                mRecordValue.TRL_BIN = null;

            }
            // Every part change, picked or cleared, empties lot, asset and both quantities, so no
            // values of the previous part carry over.
            mRecordValue.TRL_LOT = null;
            mRecordValue.TRL_OBJECT = null;
            mRecordValue.TRL_OBJECT_ORG = null;
            mRecordValue.TRL_QTY = null;
            mRecordValue.TRL_AVAILQTY = null;
            // A by-asset part ("-1", "+" or "true" in column 6) takes its available quantity from
            // column 5, fixes quantity at 1 and makes only the asset editable. Any other picked
            // part gets the placeholder lot "*", with isTempStarLot raised, before
            // getIssueReturnPartInfo runs. The reply handler then clears or replaces that lot.
            if(!GenericUtility.isStringBlank(mRecordValue.TRL_BYASSET) && (mRecordValue.TRL_BYASSET.equals("-1") || mRecordValue.TRL_BYASSET.equals("+") || mRecordValue.TRL_BYASSET.equals("true")))
            {
                isByAssetPart=true;
                if(!GenericUtility.isStringBlank(fieldValues[5]))
                    mRecordValue.TRL_AVAILQTY = UtilNum.convertStringToBigDecimal(fieldValues[5]);
                else
                    mRecordValue.TRL_AVAILQTY = null;
                requiredBinLotQtyAsset(false, false, false, true);
                mRecordValue.TRL_QTY=UtilNum.convertStringToBigDecimal("1");
            }
            else {
                isByAssetPart=false;
                if(!GenericUtility.isStringBlank(mRecordValue.TRL_PART))
                {
                    isTempStarLot=true;
                    mRecordValue.TRL_LOT="*";
                    requiredBinLotQtyAsset(true, true, true, false);
                }
				else
				{
					// With the part cleared, the part field is unlocked again and all four line
					// fields are locked.
					setFieldReadonly(TRL_PART, false);
					requiredBinLotQtyAsset(false, false, false, false);
				}
                if(!GenericUtility.isStringBlank(mRecordValue.TRL_PART) && !isByAssetPart)
                    getIssueReturnPartInfo();
            }

        } else if (fieldCode.equals(TRL_BIN)) {
            // For a non-asset part, a new bin re-fetches part info with the placeholder lot "*" in
            // place while the request is built. TRL_LOT is set back to null as soon as the call
            // returns.
            mRecordValue.TRL_BIN = fieldValues[0];
            if (!GenericUtility.isStringBlank(mRecordValue.TRL_BIN)) {
                if(!isByAssetPart)
                {
                    isTempStarLot=true;
                    mRecordValue.TRL_LOT="*";
                    getIssueReturnPartInfo();
                    mRecordValue.TRL_LOT=null;
                }
            } else {
                // Clearing the bin also clears the lot and the by-asset flag.
                mRecordValue.TRL_BIN = null;
                mRecordValue.TRL_LOT = null;
                mRecordValue.TRL_BYASSET=null;
            }

        } else if (fieldCode.equals(TRL_LOT)) {
            mRecordValue.TRL_LOT = fieldValues[0];
            if (!GenericUtility.isStringBlank(mRecordValue.TRL_LOT)) {
                if(!isByAssetPart)
                {
                    getIssueReturnPartInfo();
                }

            }
        } else if (fieldCode.equals(TRL_QTY)) {
            // A blank quantity becomes null, which validateFields then reports as missing.
            if (!GenericUtility.isStringBlank(fieldValues[0])) {
                mRecordValue.TRL_QTY = UtilNum.convertStringToBigDecimal(fieldValues[0]);

            } else {
                mRecordValue.TRL_QTY = null;
            }

        } else if (fieldCode.equals(TRL_OBJECT)) {
            // An issue asset row fills organization, bin and lot (indexes 2 to 4). A return row
            // fills organization and lot (indexes 2 and 3) and keeps the bin. Clearing the asset
            // clears the lot, and also the bin on an issue.
            mRecordValue.TRL_OBJECT = fieldValues[0];
            if (!GenericUtility.isStringBlank(mRecordValue.TRL_OBJECT)) {
                if (mRecordValue.TRA_IR.equals(ISSUE)) {
                    mRecordValue.TRL_OBJECT_ORG = fieldValues[2];
                    mRecordValue.TRL_BIN = fieldValues[3];
                    mRecordValue.TRL_LOT = fieldValues[4];
                } else if (mRecordValue.TRA_IR.equals(RETURN)) {
                    mRecordValue.TRL_OBJECT_ORG = fieldValues[2];
                    mRecordValue.TRL_LOT = fieldValues[3];
                }
            } else {
                mRecordValue.TRL_OBJECT = null;
                mRecordValue.TRL_OBJECT_ORG = null;
                mRecordValue.TRL_LOT = null;
                if (mRecordValue.TRA_IR.equals(ISSUE)) {
                    mRecordValue.TRL_BIN = null;
                }
            }
        } else if (fieldCode.equals(TRL_MANUPART)) {
            mRecordValue.TRL_MANUPART = fieldValues[0];
            mRecordValue.TRL_MANUFACTURER = fieldValues[1];
            // A manufacturer-part pick also selects its part (indexes 2 to 4) and resets bin, lot,
            // asset and quantities before fetching part info for the new part.
            if (!GenericUtility.isStringBlank(mRecordValue.TRL_MANUPART)) {
                mRecordValue.TRL_PART = fieldValues[2];
                mRecordValue.TRL_PART_DESC = fieldValues[3];
                mRecordValue.TRL_PART_ORG = fieldValues[4];
                mRecordValue.TRL_BIN = null;
                mRecordValue.TRL_LOT = null;
                mRecordValue.TRL_OBJECT = null;
                mRecordValue.TRL_OBJECT_ORG = null;
                mRecordValue.TRL_QTY = null;
                mRecordValue.TRL_AVAILQTY = null;
                getIssueReturnPartInfo();
            } else {
                mRecordValue.TRL_MANUPART = null;
                mRecordValue.TRL_MANUFACTURER = null;
            }
        } else if (fieldCode.equals(TRL_RETCON)) {
            mRecordValue.TRL_RETCON = fieldValues[0];
        }
        refreshRecordView();
    }

    /**
     * Checks fields one at a time and stops at the first problem, showing its error on that field
     * and returning false. The base class's required-field check runs only when all of these pass.
     * Header fields (activity, issue/return, equipment, department, store) come first, then part,
     * bin, asset for by-asset parts, lot, return condition and quantity.
     */
    @Override
    public Boolean validateFields() {

        if(GenericUtility.isStringBlank(mRecordValue.TRA_ACT))
        {
            showFieldError(TRA_ACT,GenericUtility.getString("Please enter data."));
            return false;
        }
        else if(GenericUtility.isStringBlank(mRecordValue.TRA_IR))
        {
            showFieldError(TRA_IR,GenericUtility.getString("Please enter data."));
            return false;
        }
        else if((GenericUtility.isStringBlank(mRecordValue.TRA_OBJECT)))
            {
                showFieldError(TRA_OBJECT,GenericUtility.getString("Please enter data."));
                return false;
            }
        else if((GenericUtility.isStringBlank(mRecordValue.TRA_MRC)))
        {
            showFieldError(TRA_MRC,GenericUtility.getString("Please enter data."));
            return false;
        }
        else if((GenericUtility.isStringBlank(mRecordValue.TRA_STORE)))
        {
            showFieldError(TRA_STORE,GenericUtility.getString("Please enter data."));
            return false;
        }
        else if((GenericUtility.isStringBlank(mRecordValue.TRL_PART)))
            {
                showFieldError(TRL_PART,GenericUtility.getString("Please enter data."));
                return false;
            }

        else if((GenericUtility.isStringBlank(mRecordValue.TRL_BIN)))
            {
                showFieldError(TRL_BIN,GenericUtility.getString("Please enter data."));
                return false;
            }
        else if(!GenericUtility.isStringBlank(mRecordValue.TRL_BYASSET) && (mRecordValue.TRL_BYASSET.equals("-1") ||mRecordValue.TRL_BYASSET.equals("true"))
                    && (GenericUtility.isStringBlank(mRecordValue.TRL_OBJECT)))
        {
            showFieldError(TRL_OBJECT, GenericUtility.getString("Please enter data."));
            return false;
        }
        else if(GenericUtility.isStringBlank(mRecordValue.TRL_LOT))
            {
                showFieldError(TRL_LOT,GenericUtility.getString("Please enter data."));
                return false;
            }
        else if(mRecordValue.TRL_RETCON!=null && GenericUtility.isStringBlank(mRecordValue.TRL_RETCON)&& mRecordValue.TRA_IR.equals(RETURN)&&(mRecordValue.TRL_TRACKBYCOND.equals("true")|| mRecordValue.TRL_TRACKBYCOND.equals("+")))
        {
            showFieldError(TRL_RETCON,GenericUtility.getString("Please enter data."));
            return false;
        }
        else if((mRecordValue.TRL_QTY==null))
                {
                    showFieldError(TRL_QTY,GenericUtility.getString("Please enter data."));
                    return false;
                }
        else if((mRecordValue.TRL_QTY.doubleValue()<=0))
        {
            showFieldError(TRL_QTY,GenericUtility.getString("Planned must not be less than zero."));
            return false;
        }
        else if(mRecordValue.TRA_IR.equals(ISSUE) && mRecordValue.TRL_AVAILQTY!=null && (mRecordValue.TRL_AVAILQTY.doubleValue()<mRecordValue.TRL_QTY.doubleValue()))
        {
            showFieldError(TRL_QTY,GenericUtility.getString("The Transaction Qty. exceeds the quantity currently available in stock."));
            return false;
        }

        return super.validateInputForRequiredFields();
    }



    /**
     * Sets the four line fields: true makes a field required and editable, false makes it optional
     * and read-only. The bin is the exception. On a RETURN of a by-asset part it stays required
     * and editable even when Bin is false. For example, (false, false, false, true) on such a part
     * leaves bin and asset editable and locks lot and quantity.
     */
    public void requiredBinLotQtyAsset(boolean Bin,boolean Lot,boolean Qty,boolean Asset)
    {

        if(Bin || (GenericUtility.equal(RETURN,mRecordValue.TRA_IR) && isByAssetPart))
        {
            setFieldRequired(TRL_BIN, true);
            setFieldReadonly(TRL_BIN, false);
        }
        else if(!Bin ||( GenericUtility.equal(ISSUE,mRecordValue.TRA_IR)&& isByAssetPart))
        {
            setFieldRequired(TRL_BIN, false);
            setFieldReadonly(TRL_BIN, true);
        }
        if(Lot) {
            setFieldRequired(TRL_LOT, true);
            setFieldReadonly(TRL_LOT, false);
        }
        else  {
            setFieldRequired(TRL_LOT, false);
            setFieldReadonly(TRL_LOT, true);
        }
        if(Qty) {
            setFieldRequired(TRL_QTY, true);
            setFieldReadonly(TRL_QTY, false);
        }
        else {
            setFieldRequired(TRL_QTY, false);
            setFieldReadonly(TRL_QTY, true);
        }
        if(Asset) {
            setFieldRequired(TRL_OBJECT, true);
            setFieldReadonly(TRL_OBJECT, false);
        }
        else  {
            setFieldRequired(TRL_OBJECT, false);
            setFieldReadonly(TRL_OBJECT, true);
        }
    }














    /**
     * Loads the work order's issue/return lines for the login organization and for the activity
     * held in mActivityID. Only rows whose usedqty is not empty are kept. The WCJOBS_PAR_IPAD
     * reply is stored in irGridData and announced with GetIssueReturns.
     */
    public void getIssueReturns()
    {
        Query query = new Query();
        QueryParameters optionalParameter = new QueryParameters();
        optionalParameter.addFilter(List_USEDQTY,"0", QueryParameterOperatorType.QueryParameterNotEmpty);
        optionalParameter.addOptionalParameter("param.organization",GenericUtility.getSessionUser().getLoginOrg(),"TEXT");
        optionalParameter.addOptionalParameter("param.workordernum",mWONum,"TEXT");
        optionalParameter.addFilter(List_ACTIVITY,mActivityID);
        query.delegate = this;
        query.getGrid("WCJOBS_PAR_IPAD","", GridQueryType.GridQueryTypeList,100,1,optionalParameter,"3278");
    }



    // Get work order data.
    public void getWorkOrderPartDefault() {
        // callType is set before the r5events check, so that if the work order must be loaded
        // first, the R5EVENTS handler calls this method again. A blank activity is sent as an
        // empty string, and the reply handler may then fill TRA_ACT from the work order's part
        // activity.
        callType = CALLTYPEGETPARTDEFAULT;
        if (r5events == null) { getWorkOrder(); return; }
        Query query = new Query();
        QueryParameters parameter = new QueryParameters();
        parameter.addField("JOBNUM", mWONum);
        parameter.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        if (!GenericUtility.isStringBlank(mRecordValue.TRA_ACT)) {
            parameter.addField("ACTIVITYCODE", mRecordValue.TRA_ACT);
        } else {
            parameter.addField("ACTIVITYCODE", "");
        }
        query.delegate = this;
        query.runRequest("GetWorkOrderPartDefault", parameter);
    }



    /**
     * Asks for the department in TRA_MRC. The GetDepartment reply supplies the store code that
     * becomes TRA_STORE. This runs from the work-order defaults handler, after TRA_MRC has been
     * set from that reply.
     */
    public void getDefaultStore()
    {
        Query query = new Query();
        QueryParameters parameter = new QueryParameters();
        parameter.addField("DEPARTMENTID_DEPARTMENTCODE", mRecordValue.TRA_MRC);
        parameter.addField("DEPARTMENTID_ORGANIZATIONID_ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        query.delegate = this;
        query.runRequest("GetDepartment",parameter);
    }


    /**
     * Loads the given work order into the R5EVENTS handler. That handler stores r5events and may
     * resume a waiting request, according to callType.
     */
    public void getWorkOrder(String jobNum) {
        Query query = new Query();
        QueryParameters parameter = new QueryParameters();
        parameter.addField("JOBNUM", jobNum);
        parameter.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        query.delegate = this;
        query.getModel("R5EVENTS", parameter);
    }
    // Get Part detail.
    public void getIssueReturnPartInfo() {
        // Fetches stock data for the part and store, plus bin and lot when set, for the current
        // issue/return type. It needs r5events. Without it, the work order for TRA_EVENT is loaded
        // and this request repeats from the R5EVENTS handler.
        callType = CALLTYPEGETPART;
        if (r5events == null)
        {
            getWorkOrder();
            return;
        }
        Query query = new Query();
        QueryParameters parameter = new QueryParameters();
        parameter.addField("PARTCODE", mRecordValue.TRL_PART);
        parameter.addField("PARTORGANIZATIONCODE", mRecordValue.TRL_PART_ORG);
        parameter.addField("STORECODE", mRecordValue.TRA_STORE);
        parameter.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        if (!GenericUtility.isStringBlank(mRecordValue.TRL_BIN))
        {
            parameter.addField("BIN", mRecordValue.TRL_BIN);
        }
        // A lot is sent only when one is set, and the placeholder "*" is held back in disconnected
        // mode. TRL_LOT "*" with isTempStarLot true is sent when connected and omitted when
        // disconnected. A real lot such as L1 is sent in both modes.
        if (!GenericUtility.isStringBlank(mRecordValue.TRL_LOT) && !(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode && isTempStarLot)) {
            parameter.addField("LOT", mRecordValue.TRL_LOT);
        }
        parameter.addField("ISSUERETURNTYPE", mRecordValue.TRA_IR);

        query.delegate = this;
        query.runRequest("GetIssueReturnPartInfo", parameter);
    }

    /**
     * If work is done on all equipment of the work order, shows the message and saves nothing.
     * Otherwise it saves the record with TRA_ALL_EQUIP "true" and both split codes "O", and the
     * add reply arrives in QueryOnComplete.
     */
    public void checkCompletedChildWO()
    {
       if (mRecordValue.hasAllChildClosed) {
           displayMsg = true;
           HashMap<String, Object> infoDic = new HashMap<String, Object>();
           infoDic.put("MSG", GenericUtility.getString("The transaction cannot be created because work is completed on all work order equipment."));
           if (displayMsg) {
               displayMsg = false;
               notify(infoDic, NotificationType.ShowMsg);
           }
       } else {
           mRecordValue.TRA_ALL_EQUIP = "true";
           mRecordValue.tra_splittrans = "O";
           mRecordValue.trl_splittrans = "O";
           Query query = new Query();
           query.delegate = this;
           query.addModel(mRecordValue);
       }
    }
    /**
     * Saves the record with TRA_ALL_EQUIP "false" and both split codes "A". These are the values a
     * single-value "All Equipment" selection sets in updateFieldValue.
     */
    public void saveSplitData()
    {
        mRecordValue.TRA_ALL_EQUIP="false";
        mRecordValue.tra_splittrans="A";
        mRecordValue.trl_splittrans="A";
        Query query = new Query();
        query.delegate = this;
        query.addModel(mRecordValue);
    }
    public void addIssueReturnTransaction() {
        // When no manufacturer part was chosen, the manufacturer values from the last part-info
        // reply are saved with the line.
        if(GenericUtility.isStringBlank(mRecordValue.TRL_MANUPART))
        {
            mRecordValue.TRL_MANUPART=mRecordValue.MFP_MANUFACTPART;
            mRecordValue.TRL_MANUFACTURER=mRecordValue.MFP_MANUFACTURER;
        }

        // A multi-equipment work order with some or all equipment finished and no related work
        // order (the All Equipment case) waits for the user. The equipment is parked in
        // TRA_OBJECT_TEMP and cleared, and ShowConfirmation is sent instead of saving.
        if((mRecordValue.hasChildWoClosed ||mRecordValue.hasAllChildClosed) && mRecordValue.TRA_RELATED_WO ==null && mRecordValue.isMECWo)
        {
            mRecordValue.TRA_OBJECT_TEMP=mRecordValue.TRA_OBJECT;
            mRecordValue.TRA_OBJECT=null;
            mRecordValue.TRA_OBJECT_ORG=null;

            String message = GenericUtility.getString("Work is completed on one or more equipment for the work order.  Should the transaction apply to equipment whose work is completed?");
            HashMap<String, Object> infoDic = new HashMap<>();
            infoDic.put("MSG", message);
            notify(infoDic, NotificationType.ShowConfirmation);
        }
        else
        {
            // Otherwise the record is saved now. Equipment and its organization are parked in the
            // _TEMP fields, and on multi-equipment work orders they are cleared from the header
            // before addModel. TRL_LINE is sent as an empty string.
            Query query = new Query();
            query.delegate = this;
            mRecordValue.TRL_LINE="";
            mRecordValue.TRA_OBJECT_TEMP=mRecordValue.TRA_OBJECT;
            mRecordValue.TRA_OBJECT_ORG_TEMP=mRecordValue.TRA_OBJECT_ORG;
            if(mRecordValue.isMECWo)
            {
                mRecordValue.TRA_OBJECT=null;
                mRecordValue.TRA_OBJECT_ORG=null;
            }
            query.addModel(mRecordValue);
        }
    }

    private void getWorkOrder() {
        Query query = new Query();
        QueryParameters parameter = new QueryParameters();
        parameter.addField("JOBNUM", mRecordValue.TRA_EVENT);
        parameter.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        query.delegate = this;
        query.getModel("R5EVENTS", parameter);
    }
    /**
     * Looks up the part's condition data in LVIRPART_MOB, but only when a part is chosen and no
     * return condition is set. The type is always sent as ISSUE. On multi-equipment orders, "All
     * Equipment" (compared ignoring case) sends an empty related work order. The reply copies the
     * first row's condition fields into the record.
     */
    private void getPartDetails()
    {
        if(!GenericUtility.isStringBlank(mRecordValue.TRL_PART) && GenericUtility.isStringBlank(mRecordValue.TRL_RETCON))
        {
            Query query = new Query();
            QueryParameters optionalParameter = new QueryParameters();

            optionalParameter.addOptionalParameter("store_code", mRecordValue.TRL_STORE, "text");
            optionalParameter.addOptionalParameter("control.org", mRecordValue.TRA_STOREORG,"text");
            optionalParameter.addOptionalParameter("transactiontype", "ISSUE","text");
            optionalParameter.addOptionalParameter("workordernum", mRecordValue.TRA_EVENT,"text");
            optionalParameter.addOptionalParameter("parameter.checkstoresecurity","true","text");
            if(mRecordValue.isMECWo)
            {
                optionalParameter.addOptionalParameter("multiequipwo","true","text");
                if(mRecordValue.TRA_OBJECT.equalsIgnoreCase(GenericUtility.getString("All Equipment")))
                    optionalParameter.addOptionalParameter("relatedworkordernum","","text");
                else
                    optionalParameter.addOptionalParameter("relatedworkordernum",mRecordValue.TRA_RELATED_WO,"text");
            }
            else
            {
                optionalParameter.addOptionalParameter("multiequipwo","false","text");
                optionalParameter.addOptionalParameter("relatedworkordernum","","text");
            }
            optionalParameter.addFilter("partcode", mRecordValue.TRL_PART);
            optionalParameter.addFilter("partorganization", mRecordValue.TRL_PART_ORG);

            query.delegate = this;
            query.getGrid("LVIRPART_MOB","", GridQueryType.GridQueryTypeLov,100,1,optionalParameter,"");
        }
    }



    /**
     * Single entry point for every reply. A successful add is matched by request type, and other
     * successes by entity name. Each branch updates the record and then refreshes the view,
     * notifies the screen or chains the next request. Any unsuccessful reply is forwarded as
     * Failure with its fault.
     */
    @Override
    public void QueryOnComplete(QueryResponse response) {
        if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
            if (response.requestType == QueryRequestType.QueryRequestTypeAdd) {
                if (response.entityName.equals("R5ISSUERETURNTRANSACTIONS")) {
                    // Reads the new transaction code and the stored type from the first reply row,
                    // links the line to the header, and appends a list row. A return shows a
                    // negative quantity: returning 3 adds "-3", while issuing 3 adds "3".
                    HashMap hashMap = (HashMap) response.data.get(0);
                    mRecordValue.TRA_CODE= (String) hashMap.get("TRANSACTIONID_TRANSACTIONCODE");
                    mRecordValue.TRL_ACT = mRecordValue.TRA_ACT;
                    mRecordValue.TRL_TRANS=mRecordValue.TRA_CODE;
                    mRecordValue.TRA_IR=(String) hashMap.get("ISSUERETURNTYPE");
                    String part= "";
                    if(!GenericUtility.isStringBlank(mRecordValue.TRA_IR) && mRecordValue.TRA_IR.equals(RETURN))
                        part ="-"+mRecordValue.TRL_QTY.toString();
                    else
                        part =mRecordValue.TRL_QTY.toString();
                    String[] dataString = {mRecordValue.TRL_PART_DESC,mRecordValue.TRL_PART,mRecordValue.TRA_ACT,mRecordValue.TRA_STORE,part};
                    if(irGridData == null )
                    {
                        irGridData = new GridData();
                    }
                    irGridData.addRowToGrid(dataString);
                    R5EVENTS event = new R5EVENTS();
                    event.EVT_CODE = mRecordValue.TRA_EVENT;
                    notify(hashMap,NotificationType.AddIssueReturn);
                }
            } else if (response.entityName.equals("GetWorkOrderPartDefault")) {
                // A work order that is not a multi-equipment parent gets its equipment locked,
                // split codes "N" and closed-child flags cleared. A multi-equipment parent gets
                // equipment required and editable, preset to All Equipment through
                // updateFieldValue, with its closed-child flags read from the reply.
                HashMap<String, Object> hmap = (HashMap<String, Object>) response.data.get(0);
                // Check whether work order is multi equipment.
                if(!Boolean.valueOf((String) hmap.get("WORKORDER_WORKORDEREXT_IS_MULTI_EQUIP_PARENT"))) {
                    setFieldReadonly(TRA_OBJECT,true);
                    mRecordValue.isMECWo= false;
                    mRecordValue.tra_splittrans="N";
                    mRecordValue.trl_splittrans="N";
                    mRecordValue.hasChildWoClosed=false;
                    mRecordValue.hasAllChildClosed=false;
                }
                else {
                    setFieldRequired(TRA_OBJECT,true);
                    mRecordValue.isMECWo = true;
                    setFieldReadonly(TRA_OBJECT,false);
                    mRecordValue.tra_splittrans="A";
                    mRecordValue.trl_splittrans="A";
                    String[] all_equip= {GenericUtility.getString("All Equipment")};
                    updateFieldValue(TRA_OBJECT,all_equip);
                    if(Boolean.valueOf((String) hmap.get("WORKORDER_WORKORDEREXT_HAS_MULTI_CHILD_CLOSED")))
                        mRecordValue.hasChildWoClosed=true;
                    else
                        mRecordValue.hasChildWoClosed=false;
                    if(Boolean.valueOf((String) hmap.get("WORKORDER_WORKORDEREXT_ALL_MULTI_CHILD_CLOSED")))
                        mRecordValue.hasAllChildClosed=true;
                    else
                        mRecordValue.hasAllChildClosed=false;

                }
                // Department and transaction date always come from the reply. The activity only
                // fills a blank TRA_ACT.
                mRecordValue.TRA_MRC = (String)hmap.get("WORKORDER_DEPARTMENTID_DEPARTMENTCODE");
                mRecordValue.TRA_DATE = (Date) (hmap.get("WORKORDER_TRANSACTIONDATE"));
                if (GenericUtility.isStringBlank(mRecordValue.TRA_ACT)) {
                    mRecordValue.TRA_ACT = (String) hmap.get("WORKORDER_WORKORDERPART_ACTIVITYCODE");
                }
                // Each flag is true only when the reply holds a non-blank value that
                // Boolean.valueOf reads as true. The JTAUTH test works the other way round, as
                // noted at the field.
                if (!GenericUtility.isStringBlank((String)hmap.get("WORKORDER_WORKORDEREXT_HAS_DEPARTMENT_SECURITY"))
                        && Boolean.valueOf((String) hmap.get("WORKORDER_WORKORDEREXT_HAS_DEPARTMENT_SECURITY"))) {
                    mbDepartmentSecurityReadOnly = true;
                } else {
                    mbDepartmentSecurityReadOnly = false;
                }
                if (!GenericUtility.isStringBlank((String)hmap.get("WORKORDER_WORKORDEREXT_JTAUTH_CAN_UPDATE"))
                        && !Boolean.valueOf((String) hmap.get("WORKORDER_WORKORDEREXT_JTAUTH_CAN_UPDATE"))) {
                    mbJTAuthReadOnly = false;
                } else {
                    mbJTAuthReadOnly = true;
                }
                if (!GenericUtility.isStringBlank((String)hmap.get("WORKORDER_WORKORDEREXT_IS_WORKREQUEST"))
                        && Boolean.valueOf((String) hmap.get("WORKORDER_WORKORDEREXT_IS_WORKREQUEST"))) {
                    mbIsWorkRequest = true;
                } else {
                    mbIsWorkRequest = false;
                }
                if (!GenericUtility.isStringBlank((String)hmap.get("WORKORDER_WORKORDEREXT_IS_COMPLETED"))
                        && Boolean.valueOf((String) hmap.get("WORKORDER_WORKORDEREXT_IS_COMPLETED"))) {
                    mbIsCompleted = true;
                } else {
                    mbIsCompleted = false;
                }
                if(!GenericUtility.isStringBlank(costCode)) {
                mRecordValue.TRA_COSTCODE = costCode;
                }
                // With install parameter SHOWLOT set to N, the lot field is hidden.
                if("N".equalsIgnoreCase(GenericUtility.getInstallParameterValue("SHOWLOT")))
                {
                    setFieldHidden(TRL_LOT,true);
                }
                // getDefaultStore's reply uses the permission flags set just above.
                // assignDefaultValues runs before the refresh and before the
                // GetWorkOrderPartDefault notice.
                getDefaultStore();
                assignDefaultValues();
                refreshRecordView();
                notify(null, NotificationType.GetWorkOrderPartDefault);
            } else if (response.entityName.equals("GetDepartment")) {
                // Sets the store from the department, with the login organization as store
                // organization. Outside quick issue, normal mode with a store and edit rights
                // unlocks fields through enableFields(true). Quick mode with a store and a part
                // instead fetches part info for that store. From quick issue, only getStore is
                // notified.
                HashMap hashMap =(HashMap)response.data.get(0);
                mRecordValue.TRA_STORE=(String)hashMap.get("STOREID_STORECODE");
                mRecordValue.TRA_STOREORG=GenericUtility.getSessionUser().getLoginOrg();
                mRecordValue.TRL_TRANS=mRecordValue.TRA_CODE;
                if(!mIsFromQuickIssue) {
                    if (!GenericUtility.isStringBlank(mRecordValue.TRA_STORE) && !quickIR && !mbDepartmentSecurityReadOnly &&
                            mbJTAuthReadOnly && !mbIsWorkRequest && !mbIsCompleted)

                        enableFields(true);
                    else if (!GenericUtility.isStringBlank(mRecordValue.TRA_STORE) && !GenericUtility.isStringBlank(mRecordValue.TRL_PART)
                            && quickIR && !mbDepartmentSecurityReadOnly &&
                            mbJTAuthReadOnly && !mbIsWorkRequest && !mbIsCompleted) {
                        mRecordValue.TRL_STORE = mRecordValue.TRA_STORE;
                        getIssueReturnPartInfo();

                    }
                    refreshRecordView();
                }
                else {
                    notify(null, NotificationType.getStore);
                }
            } else if (response.entityName.equals("GetIssueReturnPartInfo")) {
                HashMap<String, Object> hashMap =(HashMap<String, Object>)response.data.get(0);
                // The quantity tested here is AVAILABLEQUANTITY from this response. When it is
                // missing or not above zero, and the "*"
                // placeholder lot was sent while connected for an issue, only the lot is cleared.
                // The rest of the response (quantity, bin, asset flag) is then ignored.
                if(!((hashMap.get("AVAILABLEQUANTITY")!=null?UtilNum.convertStringToBigDecimal(String.valueOf(hashMap.get("AVAILABLEQUANTITY"))).doubleValue()>0:false)) && isTempStarLot && Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode && !GenericUtility.isStringEqual( mRecordValue.TRA_IR, "RETURN")) {
                    mRecordValue.TRL_LOT=null;
                }
                else {
                    // A missing available quantity is stored as 0.
                    if (hashMap.get("AVAILABLEQUANTITY") == null) {
                        mRecordValue.TRL_AVAILQTY = UtilNum.convertStringToBigDecimal("0");
                    } else {
                        mRecordValue.TRL_AVAILQTY = UtilNum.convertStringToBigDecimal(String.valueOf(hashMap.get("AVAILABLEQUANTITY")));
                    }
                    // A missing value stays null.
                    // addIssueReturnTransaction copies these values when no manufacturer part was
                    // chosen.
                    mRecordValue.MFP_MANUFACTURER = hashMap.get("MANUFACTURERCODE") != null ? String.valueOf(hashMap.get("MANUFACTURERCODE")) : null;
                    mRecordValue.MFP_MANUFACTPART = hashMap.get("MANUFACTURERPARTCODE") != null ? String.valueOf(hashMap.get("MANUFACTURERPARTCODE")) : null;
                    // Bin and lot are copied only when the reply has entries. A key missing from a
                    // non-empty reply sets that field to null.
                    if(hashMap.size()>0) {
                        mRecordValue.TRL_BIN = (String) hashMap.get("BIN");
                        mRecordValue.TRL_LOT = (String) hashMap.get("LOT");
                    }
                    mRecordValue.TRL_BYASSET=(String) hashMap.get("BYASSET");
                    // Outside quick issue, the by-asset flag sets the field locks. "true" or "-1"
                    // fixes quantity at 1 and requires the asset. Any other value, or a blank one,
                    // requires bin, lot and quantity.
                    if(!mIsFromQuickIssue){
                        if(!GenericUtility.isStringBlank(mRecordValue.TRL_BYASSET)) {
                            if (mRecordValue.TRL_BYASSET.equals("true") || (mRecordValue.TRL_BYASSET.equals("-1"))) {
                                isByAssetPart = true;
                                mRecordValue.TRL_QTY = UtilNum.convertStringToBigDecimal("1");
                                requiredBinLotQtyAsset(false, false, false, true);
                            } else {
                                isByAssetPart = false;
                                requiredBinLotQtyAsset(true, true, true, false);
                            }
                        }
                        else
                        {
                            isByAssetPart = false;
                            requiredBinLotQtyAsset(true, true, true, false);
                        }
                    }
                }
                // With SHOWLOT N the lot field is hidden, so "*" is stored whatever the reply
                // said. This also satisfies the non-blank lot check in validateFields.
                if("N".equalsIgnoreCase(GenericUtility.getInstallParameterValue("SHOWLOT")))
                {
                    mRecordValue.TRL_LOT="*";
                }
                isTempStarLot=false;
                if(!mIsFromQuickIssue)
                    refreshRecordView();
                else
                    notify(null, NotificationType.getIssueReturnPartInfoSuccessful);
            } else if (response.entityName.equals("WCJOBS_PAR_IPAD")) {
                irGridData = response.gridData;
                notify(null,NotificationType.GetIssueReturns);
            }else if (response.entityName.equals("LVIRPART_MOB")) {
                // Condition fields come from the first row only. With no rows the record keeps its
                // earlier values.
                if(response.gridData.fieldValues.size()>0)
                {
                    mRecordValue.TRL_PARENTPART=response.gridData.getFieldAsString("parentpart",0);
                    mRecordValue.TRL_CONCODE=response.gridData.getFieldAsString("conditioncode",0);
                    mRecordValue.TRL_TRACKBYCOND=response.gridData.getFieldAsString("trackbycondition",0);
                    mRecordValue.TRL_CONTEMPCODE=response.gridData.getFieldAsString("conditiontemplatecode",0);
                    mRecordValue.TRL_PREVENTISSUE=response.gridData.getFieldAsString("preventissue",0);
                    mRecordValue.TRL_RETCON=response.gridData.getFieldAsString("rtntostoreconddefault",0);
                }
                    // This runs even when no rows came back. The return condition becomes editable
                    // and required only for a RETURN of a part whose track-by-condition flag is
                    // "true" or "+".
                    if(mRecordValue.TRA_IR.equals(RETURN)&&mRecordValue.TRL_TRACKBYCOND!=null && (mRecordValue.TRL_TRACKBYCOND.equals("true")||mRecordValue.TRL_TRACKBYCOND.equals("+")))
                    {
                        setFieldReadonly(TRL_RETCON, false);
                        setFieldRequired(TRL_RETCON, true);
                    }
                    else
                    {
                        setFieldReadonly(TRL_RETCON, true);
                        setFieldRequired(TRL_RETCON, false);
                    }

                refreshRecordView();
            }else if (response.entityName.equals("R5EVENTS")) {
                if (response.data.size() > 0) {
                     // The work order's cost code is stored in costCode as well as the record, so
                     // the defaults handler can put it back. Its department goes to TRA_MRC.
                     r5events = (R5EVENTS)response.data.get(0);
                     costCode = mRecordValue.TRA_COSTCODE = r5events.EVT_COSTCODE;
                     mRecordValue.TRA_MRC = r5events.EVT_MRC;
                }
                // The work-order load interrupts either getIssueReturnPartInfo or
                // getWorkOrderPartDefault. callType, set at the start of each, decides which one
                // resumes. If the response has no rows, r5events stays null and neither call
                // resumes.
                if (r5events != null && callType == CALLTYPEGETPART) {
                    getIssueReturnPartInfo();
                }else if (r5events != null && callType == CALLTYPEGETPARTDEFAULT) {
                    getWorkOrderPartDefault();
                }
            }
        } else {
            // Every unsuccessful reply, whatever the request, reaches the screen the same way.
            HashMap<String, Object> hashtable = new HashMap<String, Object>();
            hashtable.put("fault", response.fault);
            notify(hashtable, NotificationType.Failure);
        }
    }

    /**
     * Rebuilds irGridData from a transaction grid, keeping the five list columns in the same order
     * as fieldLables: description, part, activity, store, quantity.
     */
    public void BuildIssueReturnList(GridData issuereturntrans){
        irGridData = null;
        irGridData = new GridData();
        fieldLables = new String[] {GenericUtility.getString("Description"), GenericUtility.getString("Part"), GenericUtility.getString("Activity"), GenericUtility.getString("Store"), GenericUtility.getString("Quantity")};
        String fieldNames[] = {List_PARTDESC, List_PARTCODE, List_ACTIVITY, List_STORECODE, List_USEDQTY};
        irGridData = issuereturntrans.reBuildGridForChildListView(fieldNames);
    }

    /**
     * Prepares for the next entry: the type goes back to ISSUE with its upper-cased label, and
     * header and line values are cleared. TRA_OBJECT, TRL_STORE, TRL_PART_DESC and the condition
     * fields other than TRL_CONCODE and TRL_RETCON keep their values.
     */
    public void resetRecord()
    {
        mRecordValue.TRA_ACT=null;
        mRecordValue.TRA_IR=ISSUE;
        mRecordValue.TRA_IR_DISPLAY=GenericUtility.getString(ISSUE).toUpperCase(Locale.US);
        mRecordValue.TRA_MRC=null;
        mRecordValue.TRA_STORE=null;
        mRecordValue.TRA_PROJECT=null;
        mRecordValue.TRA_COSTCODE=null;
        mRecordValue.TRL_PART=null;
        mRecordValue.TRL_PART_ORG=null;
        mRecordValue.TRL_BIN=null;
        mRecordValue.TRL_LOT=null;
        mRecordValue.TRL_QTY=null;
        mRecordValue.TRL_OBJECT=null;
        mRecordValue.TRL_OBJECT_ORG=null;
        mRecordValue.TRL_BYASSET=null;
        mRecordValue.TRL_AVAILQTY=null;
        mRecordValue.TRL_MANUPART=null;
        mRecordValue.TRL_MANUFACTURER=null;
        mRecordValue.TRL_CONCODE=null;
        mRecordValue.TRL_RETCON=null;
        mRecordValue.TRA_RELATED_WO = null;
    }

    /**
     * Sets required and read-only states for the header and part fields. The branch is chosen by
     * the quickIR field and TRL_STORE, not by the isQuickIR argument. The department handler calls
     * this with true only when quickIR is false, so the second branch runs there. It makes header
     * fields required and editable, allows the part only with a store and full edit rights, and
     * locks all line fields.
     */
    public void enableFields(boolean isQuickIR)
    {
        if(quickIR && mRecordValue.TRL_STORE!=null)
        {
            // In quick mode with a line store, a chosen part has its bin and lot re-fetched, and
            // otherwise the line fields are locked. Header fields then get locks opposite to those
            // of the normal branch.
            if(mRecordValue.TRL_PART!=null)
            {
                mRecordValue.TRL_BIN=null;
                mRecordValue.TRL_LOT=null;
                getIssueReturnPartInfo();
            }
            else
                requiredBinLotQtyAsset(false, false, false,false);
            setFieldRequired(TRA_ACT, !isQuickIR);
            setFieldRequired(TRA_ISSUE, !isQuickIR);
            setFieldRequired(TRA_MRC, !isQuickIR);
            setFieldRequired(TRA_COSTCODE, false);
            setFieldRequired(TRA_STORE, isQuickIR);
            setFieldReadonly(TRA_ACT, isQuickIR);
            setFieldReadonly(TRA_ISSUE, !isQuickIR);
            setFieldReadonly(TRA_MRC, isQuickIR);
            setFieldReadonly(TRA_COSTCODE, isQuickIR);
            setFieldReadonly(TRA_STORE, !isQuickIR);
        }
        else
        {
            setFieldRequired(TRA_ACT, isQuickIR);
            setFieldRequired(TRA_ISSUE, isQuickIR);
            setFieldRequired(TRA_MRC, isQuickIR);
            setFieldRequired(TRA_COSTCODE, false);
            setFieldRequired(TRA_STORE, isQuickIR);
            setFieldRequired(TRA_IR, isQuickIR);
            setFieldRequired(TRA_MRC, isQuickIR);
            setFieldReadonly(TRA_ACT, !isQuickIR);
            setFieldReadonly(TRA_ISSUE, !isQuickIR);
            setFieldReadonly(TRA_MRC, !isQuickIR);
            setFieldReadonly(TRA_COSTCODE, !isQuickIR);
            setFieldReadonly(TRA_STORE, !isQuickIR);
            setFieldReadonly(TRA_IR, !isQuickIR);
            setFieldReadonly(TRA_MRC, !isQuickIR);
            if (mRecordValue.TRA_STORE != null && mbJTAuthReadOnly && !mbIsWorkRequest && !mbIsCompleted && !mbDepartmentSecurityReadOnly) {
                    setFieldReadonly(TRL_PART, false);
                    setFieldRequired(TRL_PART, true);
					setFieldReadonly(TRL_MANUPART, false);
			}
            else {
				setFieldRequired(TRL_PART, false);
				setFieldReadonly(TRL_PART, true);
				 setFieldReadonly(TRL_MANUPART, true);
			}
			requiredBinLotQtyAsset(false, false, false, false);
        }
        // When enableFeatureForVersion("11.0") is true, the return condition starts locked.
        // Otherwise the condition fields are hidden.
        if(GenericUtility.enableFeatureForVersion("11.0")) {
            setFieldReadonly(TRL_RETCON, true);
            setFieldRequired(TRL_RETCON, false);
        }
        else {
            setFieldHidden(TRL_CONCODE,true);
            setFieldHidden(TRL_RETCON,true);
        }
        // An activity that is already set, for example from the work-order defaults, is locked.
        if(!GenericUtility.isStringBlank(mRecordValue.TRA_ACT))
        {
            setFieldReadonly(TRA_ACT, true);
            setFieldRequired(TRA_ACT, false);
        }
        if(isTransactionScreen) {
            setFieldReadonly(TRA_OBJECT, true);
        }
		
        // The manufacturer part field is shown only when install parameter MANUPART is YES.
        if (GenericUtility.isStringEqual(GenericUtility.getInstallParameterValue("MANUPART"), "YES")) {
            setFieldHidden(TRL_MANUPART, false);
        }
        else {
            setFieldHidden(TRL_MANUPART, true);
        }
        refreshRecordView();
    }

    /**
     * Records the transaction-screen flag before enableFields reads it. Afterwards it sets the
     * part and equipment read-only states from enabletrue, overriding what enableFields chose for
     * them.
     */
    public void enableFieldsForTransaction(Boolean enabletrue,Boolean isTranScreen)
    {
        isTransactionScreen = isTranScreen;
        enableFields(enabletrue);
        setFieldReadonly(TRL_PART, !enabletrue);
        setFieldReadonly(TRA_OBJECT, !enabletrue);
    }


}
