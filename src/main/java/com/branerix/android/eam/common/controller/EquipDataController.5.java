package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5LOCATION;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5POSITIONEQUIPMENT;
import com.branerix.android.eam.common.model.R5SYSTEMEQUIPMENT;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class EquipDataController extends EAMBaseController implements
        QueryEventHandler {

    /**
     * Static, so every controller instance shares the current record type.
     */
    public static String objOBRType ;
    public R5OBJECTS mRecordValue = null;
    public Boolean mIsFromStructures;
    /**
     * Static, so the pending-defaults state is shared across instances.
     */
    private static Boolean isGetDefault;

    private Boolean mIsCommonOrg;

    public enum NotificationType {

        ShowEquipList,
        GetEquipment,
        SyncEquipment,
        ShowMsg,
        Failure,
        showCustomFieldConfirmationMessage,
        renderCustomFieldsForGetDefault,
        AddEquipment,
        GetEquipmentDefault,
        DeleteEquipment,
        refreshEquipmentRecordView
    }

    @Override
    public void QueryOnComplete(QueryResponse response) {

        mFunctionType = "OCOBJA";

        if (response.responseType != QueryResponseType.QueryResponseTypeSuccess) {

            // A failure with no fault object is dropped without notifying listeners.
            if (response.fault == null) {
                return;
            }

            final String userDefinedFieldName = response.getFieldReference();

            // Only user-defined field faults get their label replaced. Locale.US keeps the
            // upper-casing independent of the device language.
            if (userDefinedFieldName != null && response.isUserDefinedField()) {
                final UserDefinedFields.UDF udf = setUDFData(userDefinedFieldName
                        .toUpperCase(Locale.US));
                if (udf != null) {
                    response.setFieldLabel(udf.UDF_FIELDLABEL);
                }
            }

            final HashMap<String, Object> faultData = new HashMap<String, Object>();
            faultData.put("fault", response.getFault());

            notify(faultData, NotificationType.Failure);
            return;

        }

        // Request type is checked before entity name, so sync, add and delete responses never
        // reach the entity branches below.
        if (response.requestType == QueryRequestType.QueryRequestTypeSync) {
            notify(null, NotificationType.SyncEquipment);

        } else if (response.requestType == QueryRequestType.QueryRequestTypeAdd) {

            @SuppressWarnings("unchecked")
            final HashMap<String, Object> newEquipment = (HashMap<String, Object>) response.data
                    .get(0);

            // An add response carries only the new code and organization. mRecordValue must
            // already hold the record that was submitted.
            mRecordValue.OBJ_CODE = (String) newEquipment.get("OBJ_CODE");
            mRecordValue.OBJ_ORG = (String) newEquipment.get("OBJ_ORG");

            SessionData.getInstance().setR5objects(mRecordValue);
            notify(null, NotificationType.AddEquipment);

        } else if (response.requestType == QueryRequestType.QueryRequestTypeDelete) {
            notify((HashMap<String, Object>) response.data.get(0), NotificationType.DeleteEquipment);

        } else if (response.entityName.equals("OCOBJM")) {

            final HashMap<String, Object> memberData = new HashMap<String, Object>();
            memberData.put("GridData", response.gridData);

            notify(memberData, NotificationType.ShowEquipList);

        } else if (response.entityName.equals("R5OBJECTS")
                || response.entityName.equals("R5POSITIONEQUIPMENT") || response.entityName.equals("R5SYSTEMEQUIPMENT")
                || response.entityName.equals("R5LOCATION")) {

            // The record's concrete class depends on the static objOBRType ("A", "P", "S" or "L").
            // For any other value mRecordValue keeps its previous record, and the code below then
            // updates that older record.
            if (GenericUtility.isStringEqual("A", EquipDataController.objOBRType)) {
                mRecordValue = (R5OBJECTS) response.data.get(0);
            } else if (GenericUtility.isStringEqual("P", EquipDataController.objOBRType)) {
                mRecordValue = (R5POSITIONEQUIPMENT) response.data.get(0);
            } else if (GenericUtility.isStringEqual("S", EquipDataController.objOBRType)) {
                mRecordValue = (R5SYSTEMEQUIPMENT) response.data.get(0);
            }
            else if (GenericUtility.isStringEqual("L", EquipDataController.objOBRType)) {
                mRecordValue = (R5LOCATION) response.data.get(0);
                mRecordValue.OBJ_OBTYPE = GenericUtility.getUCode("OBTP", EquipDataController.objOBRType);
            }


            String departmentSecurity = null;
            // Only the exact string "true" makes the record read-only. A missing key, a blank
            // value or any other text leaves it editable.
            if(mRecordValue.additionalFields.containsKey("HAS_DEPARTMENT_SECURITY")){
                departmentSecurity = (String)mRecordValue.additionalFields.get("HAS_DEPARTMENT_SECURITY");
            }

            mRecordValue.mIsDepartmentSecurityReadOnly = !GenericUtility.isStringBlank(departmentSecurity) && departmentSecurity.equals("true");


            // set the active type fields
            mRecordValue.OBJ_OBRTYPE = EquipDataController.objOBRType;
            // Descriptions are looked up after the type codes are set, so they match the final
            // codes.
            mRecordValue.OBJ_OBTYPE_DESC = GenericUtility.getUCodeDesc("OBTP", mRecordValue.OBJ_OBTYPE);
            mRecordValue.OBJ_RSTATUS = GenericUtility.getRCode("OBST", mRecordValue.OBJ_STATUS);
            mRecordValue.OBJ_CRITICALITY_DESC = GenericUtility.getUCodeDesc("OBCR", mRecordValue.OBJ_CRITICALITY);
            mRecordValue.OBJ_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.OBJ_FLOW);
            mRecordValue.OBJ_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.OBJ_INSPECTIONDIRECTION);

            // Alternate point strings are only rebuilt when a point exists. Otherwise they keep
            // their previous value.
            if (mRecordValue.OBJ_FROMPOINT != null)
                mRecordValue.OBJ_FROM_ALT_POINT = GenericUtility.getAlternatePointString(mRecordValue.OBJ_FROMPOINT.doubleValue());

            if (mRecordValue.OBJ_TOPOINT != null)
                mRecordValue.OBJ_TO_ALT_POINT = GenericUtility.getAlternatePointString(mRecordValue.OBJ_TOPOINT.doubleValue());

            mIsCommonOrg = GenericUtility.getEquipmentDefaultOrganization(mRecordValue.OBJ_ORG);

            setVMRSCodes();

            // Records loaded for the structures view do not replace the session's current
            // equipment.
            if (!mIsFromStructures) {
                SessionData.getInstance().setR5objects(mRecordValue);
            }

            // The hierarchy is requested only when connected. Its response arrives later in the
            // GetAssetParentHierarchy branch, which refreshes the view again.
            if(Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode){
                getAssetParentHierarchy();
            }

            ShowHideFields();
            refreshRecordView();
            notify(null, NotificationType.GetEquipment);

        } else if (GenericUtility.isStringEqual("GetCustomFields", response.entityName)) {

            @SuppressWarnings("unchecked")
            ArrayList<CustomField> newCustomFields = (ArrayList<CustomField>) ((HashMap<String, ?>) response.data
                    .get(0)).get("USERDEFINEDAREA");

            // Values the user already entered are carried into the new field list for fields that
            // still exist.
            if (newCustomFields != null && mRecordValue.OBJ_CUSTOMFIELDS != null) {
                //Transferring the values for the existing UDFs from mRecordValue.OBJ_CUSTOMFIELDS to newCustomFields
                CustomFields.retainCustomFieldValuesIfAlreadyExists(mRecordValue.OBJ_CUSTOMFIELDS, newCustomFields);
            }

            assignDefaultValues();

            // If editing would drop custom field data, the new list is not applied yet. The
            // listener gets it under NEW_CUSTOMFIELDS so the user can confirm first.
            // assignDefaultValues has already run by this point.
            if (CustomFields.isCustomFieldDataCleared(mRecordValue.OBJ_CUSTOMFIELDS, newCustomFields) &&  Flags.EQUIP_EDIT) {
                final HashMap<String, Object> hshData = new HashMap<String, Object>();
                hshData.put("NEW_CUSTOMFIELDS", newCustomFields);
                notify(hshData, NotificationType.showCustomFieldConfirmationMessage);
            } else {
                mRecordValue.OBJ_CUSTOMFIELDS = newCustomFields;
                refreshRecordView();
                // isGetDefault is set by the GetAssetEquipmentDefault branch. It is cleared here,
                // so only the first custom field response after defaults reports
                // GetEquipmentDefault.
                if (isGetDefault) {
                    isGetDefault = false;
                    notify(null, NotificationType.GetEquipmentDefault);
                } else {
                    notify(null, NotificationType.renderCustomFieldsForGetDefault);
                }
            }

        } else if (GenericUtility.isStringEqual("GetAssetParentHierarchy",
                response.entityName)) {

            setHierarchyFields((HashMap<String, Object>) response.data.get(0));

            showHideLocationField();
            refreshRecordView();

        } else if (GenericUtility.isStringEqual("GetAssetEquipmentDefault", response.entityName)) {
            String orgCode = null;
            final HashMap<String, Object> info = (HashMap<String, Object>) response.data.get(0);
            orgCode = (String) info.get("OBJ_ORG");
            if (!GenericUtility.isStringBlank(orgCode)) {
                // The type falls back to "A" only when the defaults returned an organization.
                if (GenericUtility.isStringBlank(objOBRType)) {
                    objOBRType = "A";
                }
                mIsCommonOrg = GenericUtility.getEquipmentDefaultOrganization(orgCode);
            }
            // The previous record is kept so its type and custom fields can carry over into the
            // record from getEquipmentObject().
            R5OBJECTS tempObj = mRecordValue;
            mRecordValue = getEquipmentObject();

            if (GenericUtility.isStringBlank(GenericUtility.getMultiOrg())) { // Default to *
                final String org = GenericUtility.getInstallParameterValue("DEFORG");
                mRecordValue.OBJ_ORG = (!GenericUtility.isStringBlank(org)) ? "*" : org;
            } else {
                mRecordValue.OBJ_ORG = orgCode;
            }
            // Defaulting Status, Commission Date, Type

            mRecordValue.OBJ_STATUS = (String) info.get("OBJ_STATUS");
            mRecordValue.OBJ_RSTATUS = GenericUtility.getRCode("OBST",mRecordValue.OBJ_STATUS);
            mRecordValue.OBJ_STATUS_DESC = GenericUtility.getUCodeDesc("OBST", mRecordValue.OBJ_STATUS);
            mRecordValue.OBJ_COMMISS = (Date) info.get("OBJ_COMMISS");
            // A type already chosen on the previous record wins. Otherwise the OBTP code for
            // objOBRType is used.
            mRecordValue.OBJ_OBTYPE = (GenericUtility.isStringBlank(tempObj.OBJ_OBTYPE)) ? GenericUtility.getUCode("OBTP",objOBRType) : tempObj.OBJ_OBTYPE;
            mRecordValue.OBJ_OBRTYPE = EquipDataController.objOBRType;
            mRecordValue.OBJ_OBTYPE_DESC = GenericUtility.getUCodeDesc("OBTP",mRecordValue.OBJ_OBTYPE);
            // Must be set before getEquipmentCustomFields so its response is reported as
            // GetEquipmentDefault.
            isGetDefault = true;

            if (tempObj.OBJ_CUSTOMFIELDS != null) {
                mRecordValue.OBJ_CUSTOMFIELDS = tempObj.OBJ_CUSTOMFIELDS;
            }

            getEquipmentCustomFields();
            ShowHideFields();

        } else if (GenericUtility.isStringEqual("GetAssetEquipmentByProfile", response.entityName)) {
            // Only non-blank profile values overwrite the record. Blank ones leave the current
            // values in place.
            boolean isCustomFieldEffected = false;
            String classCode = null;

            final HashMap<String, Object> eqpProfile = (HashMap<String, Object>) response.data.get(0);
            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_CLASS"))) {
                classCode = (String) eqpProfile.get("OBJ_CLASS");
                // Custom fields are re-fetched only when the profile supplies a class that differs
                // from the current one.
                isCustomFieldEffected = !GenericUtility.isStringEqual(classCode, mRecordValue.OBJ_CLASS) ? true : false;
                mRecordValue.OBJ_CLASS = classCode;
                mRecordValue.OBJ_CLASS_ORG = (String) eqpProfile.get("OBJ_CLASS_ORG");
            }
            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_DESC")))
                mRecordValue.OBJ_DESC = (String) eqpProfile.get("OBJ_DESC");

            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_MRC")))
                mRecordValue.OBJ_MRC = (String) eqpProfile.get("OBJ_MRC");
            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_CATEGORY")))
                mRecordValue.OBJ_CATEGORY = (String) eqpProfile.get("OBJ_CATEGORY");
            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_MANUFACT")))
                mRecordValue.OBJ_MANUFACT = (String) eqpProfile.get("OBJ_MANUFACT");
            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_SERIALNO")))
                mRecordValue.OBJ_SERIALNO = (String) eqpProfile.get("OBJ_SERIALNO");
            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_MANUFACTMODEL")))
                mRecordValue.OBJ_MANUFACTMODEL = (String) eqpProfile.get("OBJ_MANUFACTMODEL");
            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_PART"))) {
                mRecordValue.OBJ_PART = (String) eqpProfile.get("OBJ_PART");
                mRecordValue.OBJ_PART_ORG = (String) eqpProfile.get("OBJ_PART_ORG");
            }

            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_CRITICALITY"))) {
                mRecordValue.OBJ_CRITICALITY = (String) eqpProfile.get("OBJ_CRITICALITY");
                mRecordValue.OBJ_CRITICALITY_DESC = GenericUtility.getUCodeDesc("OBCR", mRecordValue.OBJ_CRITICALITY);
            }

            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_STATUS"))) {
                mRecordValue.OBJ_STATUS = (String) eqpProfile.get("OBJ_STATUS");
                mRecordValue.OBJ_STATUS_DESC = (String) eqpProfile.get("OBJ_STATUS_DESC");
            }
            if (!GenericUtility.isStringBlank((String) eqpProfile.get("OBJ_VALUE"))) {
                mRecordValue.OBJ_VALUE = UtilNum.convertStringToBigDecimal(String.valueOf(eqpProfile.get("OBJ_VALUE")));
            }


            ArrayList<CustomField> udf = null;

            udf = (ArrayList<CustomField>) eqpProfile.get("OBJ_CUSTOMFIELDS");
            if (udf != null && mRecordValue.OBJ_CUSTOMFIELDS != null) {
                CustomFields.retainCustomFieldValuesIfAlreadyExists(mRecordValue.OBJ_CUSTOMFIELDS, udf);
            }
            // Replaced unconditionally, so a profile without custom fields leaves the record with
            // none.
            mRecordValue.OBJ_CUSTOMFIELDS = udf;

            if (!GenericUtility.isStringBlank(classCode) && isCustomFieldEffected)
                getEquipmentCustomFields();

            refreshRecordView();

        }
    }

    /**
     * Copies VMRS codes into the OBJ_ fields from the first complete source, checked in this
     * order: assembly (system and assembly level), then system level alone, then component
     * (system, assembly and component level). The copied source codes are then nulled, but their
     * _DESC fields are left as they are.
     */
    private void setVMRSCodes() {

        if (!GenericUtility.isStringBlank(mRecordValue.VMRSASSEMBLYID_SYSLEVEL) && !GenericUtility.isStringBlank(mRecordValue.VMRSASSEMBLYID_ASMLEVEL)) {
            mRecordValue.OBJ_SYSLEVEL = mRecordValue.VMRSASSEMBLYID_SYSLEVEL;
            mRecordValue.OBJ_ASMLEVEL = mRecordValue.VMRSASSEMBLYID_ASMLEVEL;
            mRecordValue.OBJ_VMRS_DESC = mRecordValue.VMRSASSEMBLYID_ASMLEVEL_DESC;

            mRecordValue.VMRSASSEMBLYID_SYSLEVEL = null;
            mRecordValue.VMRSASSEMBLYID_ASMLEVEL = null;
        } else if (!GenericUtility.isStringBlank(mRecordValue.SYSTEMLEVELID_SYSLEVEL)) {

            mRecordValue.OBJ_SYSLEVEL = mRecordValue.SYSTEMLEVELID_SYSLEVEL;
            mRecordValue.OBJ_VMRS_DESC = mRecordValue.SYSTEMLEVELID_SYSLEVEL_DESC;

            mRecordValue.SYSTEMLEVELID_SYSLEVEL = null;

        } else if (!GenericUtility.isStringBlank(mRecordValue.VMRSCOMPNENTID_SYSLEVEL) && !GenericUtility.isStringBlank(mRecordValue.VMRSCOMPNENTID_ASMLEVEL) && !GenericUtility.isStringBlank(mRecordValue.VMRSCOMPNENTID_COMPLEVEL)) {
            mRecordValue.OBJ_SYSLEVEL = mRecordValue.VMRSCOMPNENTID_SYSLEVEL;
            mRecordValue.OBJ_ASMLEVEL = mRecordValue.VMRSCOMPNENTID_ASMLEVEL;
            mRecordValue.OBJ_COMPLEVEL = mRecordValue.VMRSCOMPNENTID_COMPLEVEL;
            mRecordValue.OBJ_VMRS_DESC = mRecordValue.VMRSCOMPNENTID_COMPLEVEL_DESC;

            mRecordValue.VMRSCOMPNENTID_SYSLEVEL = null;
            mRecordValue.VMRSCOMPNENTID_ASMLEVEL = null;
            mRecordValue.VMRSCOMPNENTID_COMPLEVEL = null;

        }


    }

    /**
     * Needs mRecordValue with code and organization set. The result comes back through
     * QueryOnComplete because this controller is the delegate.
     */
    private void getAssetParentHierarchy() {
        final Query query = new Query();

        final QueryParameters qryParms = new QueryParameters();

        qryParms.addField("EQUIPMENTCODE", mRecordValue.OBJ_CODE);
        qryParms.addField("ORGANIZATIONCODE", mRecordValue.OBJ_ORG);

        query.delegate = this;
        query.runRequest("GetAssetParentHierarchy", qryParms);

    }
}
