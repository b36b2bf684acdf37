package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.UIParams;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.DataSyncUtility;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.util.ArrayList;
import java.util.HashMap;

public class WODataController extends EAMBaseController implements QueryEventHandler {

    private String mSPCValidation;
    public R5EVENTS mRecordValue = null;
    // Linear asset section name
    public String LASecName;

    public Boolean isEquipmentWorkOrder;
    private Boolean isWorkReq;
    private Boolean isCloseWO;
    private Boolean mequipinmecwo;
    private Boolean mbIsCompleted;
    public static Double evt_xcoordinate;
    public static Double evt_ycoordinate;

    public enum NotificationType {
        AddWorkOrder,
        SyncWorkOrder,
        GetWorkOrder,
        GetWOList,
        ShowMsg,
        Failure,
        AddComment,
        CheckConfirm,
        GetDefWorkOrder,
        DeleteWorkOrder,
        showConfirmationMSG,
        showCustomFieldConfirmationMessage,
        GetWOEquipLinearDetails,
        linearAssetLengthConfirm,
        GetWarranty,
        GetCalculateFromPointSuccessful,
        GetCalculateToPointSuccessful,
        confirmDeleteChecklist,
        confirmSurveyEquipment,
        GetLinearPointDefaults,
        confirmClearServiceCodeDetails,
        GetStandardWorkOrder,
        confirmStandardWOChange,
        confirmStandardChangetoReplace,
        getWorkOrderActivitiesWithChecklists,
        checklistFollowupWarning
    }

    private void showLinearAssetSection(HashMap<String, Object> mo) {
        mRecordValue.LINEARREFUOM = (String) mo.get("LINEARREFUOM");
        // String.valueOf turns a missing key into the text "null", which is what reaches the
        // converter.
        mRecordValue.EVT_FAILUREUSAGE = UtilNum.convertStringToBigDecimal(String.valueOf(mo.get("EVT_FAILUREUSAGE")));
        // Linear asset values are only shown when a linear reference UOM exists
        if (mRecordValue.LINEARREFUOM != null) {
            mRecordValue.EVT_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(String.valueOf(mo.get("EVT_FROMPOINT_UPLOAD")));
            if (mRecordValue.EVT_FROMPOINT_UPLOAD != null) {
                // toPlainString keeps the point out of exponent form, so a value held as 1.5E+3
                // shows as 1500 before it is parsed for the alternate point.
                mRecordValue.EVT_FROMPOINT = mRecordValue.EVT_FROMPOINT_UPLOAD.toPlainString();
                // IS_LINEAR_OBJECT follows the from-point only; the to-point has no effect on it.
                mRecordValue.additionalFields.put("IS_LINEAR_OBJECT", "true");
                mRecordValue.EVT_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.parseDouble(mRecordValue.EVT_FROMPOINT));
            }else
            {
                mRecordValue.additionalFields.put("IS_LINEAR_OBJECT", "false");
            }
            mRecordValue.EVT_FROMREFDESC = (String) mo.get("EVT_FROMREFDESC");
            mRecordValue.EVT_FROMGEOREF = (String) mo.get("EVT_FROMGEOREF");
            mRecordValue.EVT_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(String.valueOf(mo.get("EVT_TOPOINT_UPLOAD")));
            if (mRecordValue.EVT_TOPOINT_UPLOAD != null) {
                mRecordValue.EVT_TOPOINT = mRecordValue.EVT_TOPOINT_UPLOAD.toPlainString();
                mRecordValue.EVT_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.parseDouble(mRecordValue.EVT_TOPOINT));
            }
            mRecordValue.EVT_TOREFDESC = (String) mo.get("EVT_TOREFDESC");
            mRecordValue.EVT_TOGEOREF = (String) mo.get("EVT_TOGEOREF");
            mRecordValue.EVT_INSPECTIONDIRECTION = (String) mo.get("EVT_INSPECTIONDIRECTION");
            mRecordValue.EVT_FLOW = (String) mo.get("EVT_FLOW");
            // Inspection direction and flow both take their descriptions from the FLOW code list.
            mRecordValue.EVT_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.EVT_INSPECTIONDIRECTION);
            mRecordValue.EVT_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.EVT_FLOW);
            hideLASection(false);
            // Set the default linear asset point values
            notify(null,NotificationType.GetLinearPointDefaults);
        } else {
            // Hiding the section also nulls the linear fields; LINEARREFUOM and EVT_FAILUREUSAGE
            // keep the values read above.
            hideLASection(true);
        }
        // Runs on both branches, so the view shows either the copied values or the cleared ones.
        refreshRecordView();
    }

    /**
     * Applies only when the 11.6.1 feature is enabled. Each field's required state is written to
     * the model and to the form, so the two stay in step.
     */
    public void makeCustomFieldsRequired() {
        if (GenericUtility.enableFeatureForVersion("11.6.1")) {
            String woStatus = mRecordValue.EVT_STATUS;
            // if value is blank set it to R
            if (GenericUtility.isStringBlank(woStatus)) {
                // A blank status is checked as "R" when deciding which custom fields are required.
                woStatus = "R";
            }
            ArrayList<CustomField> mcustomFieldList = mRecordValue.EVT_CUSTOMFIELDS;
            if (mcustomFieldList != null) {
                for (CustomField cf : mcustomFieldList) {
                    CustomFields cFields = new CustomFields();
                    boolean isFieldRequired = cFields.isCustomFieldRequied(cf.CFD_PROCODE, "EVNT", mRecordValue.EVT_ORG,
                            mRecordValue.EVT_CLASS, mRecordValue.EVT_CLASS_ORG, woStatus);

                    cf.CFD_ISREQUIRED = isFieldRequired;
                    setFieldRequired(cf.CFD_PROCODE, cf.CFD_ISREQUIRED);
                }
            }
        }
    }

    /**
     * Showing the section only unhides fields and restores no values. The reference-point fields
     * are not toggled here; enableFields hides them when 11.3.1 is not enabled.
     */
    public void hideLASection(Boolean hide) {
        setSectionHidden(LASecName, hide);
        setFieldHidden("EVT_FROMPOINT", hide);
        setFieldHidden("EVT_FROMREFDESC", hide);
        setFieldHidden("EVT_FROMGEOREF", hide);
        setFieldHidden("EVT_TOPOINT", hide);
        setFieldHidden("EVT_TOREFDESC", hide);
        setFieldHidden("EVT_TOGEOREF", hide);
        setFieldHidden("EVT_INSPECTIONDIRECTION", hide);
        setFieldHidden("EVT_RELATIONSHIP_TYPE", hide);
        setFieldHidden("EVT_FROM_OFFSET", hide);
        setFieldHidden("EVT_FROM_OFFSET_PERCENTAGE", hide);
        setFieldHidden("EVT_FROM_OFFSET_DIRECTION", hide);
        setFieldHidden("EVT_FROM_REFERENCE", hide);
        setFieldHidden("EVT_FROM_LR_OFFSET", hide);
        setFieldHidden("EVT_FROM_LR_OFFSET_DIRECTION", hide);
        setFieldHidden("EVT_FROM_LR_REFERENCE", hide);
        setFieldHidden("EVT_FLOW", hide);
        setFieldHidden("EVT_TO_OFFSET", hide);
        setFieldHidden("EVT_TO_OFFSET_DIRECTION", hide);
        setFieldHidden("EVT_TO_OFFSET_PERCENTAGE", hide);
        setFieldHidden("EVT_TO_REFERENCE", hide);
        setFieldHidden("EVT_TO_LR_OFFSET", hide);
        setFieldHidden("EVT_TO_LR_OFFSET_DIRECTION", hide);
        setFieldHidden("EVT_TO_LR_REFERENCE", hide);
        // Clear the linear asset values when the section is hidden
        if (hide) {
            mRecordValue.EVT_FROMPOINT = null;
            mRecordValue.EVT_FROMREFDESC = null;
            mRecordValue.EVT_FROMGEOREF = null;
            mRecordValue.EVT_TOPOINT = null;
            mRecordValue.EVT_TOREFDESC = null;
            mRecordValue.EVT_TOGEOREF = null;
            mRecordValue.EVT_INSPECTIONDIRECTION = null;
            mRecordValue.EVT_RELATIONSHIP_TYPE = null;
            mRecordValue.EVT_FROM_OFFSET = null;
            mRecordValue.EVT_FROM_OFFSET_PERCENTAGE = null;
            mRecordValue.EVT_FROM_OFFSET_DIRECTION = null;
            mRecordValue.EVT_FROM_REFERENCE = null;
            mRecordValue.EVT_FROM_LR_OFFSET = null;
            mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION = null;
            mRecordValue.EVT_FROM_LR_REFERENCE = null;
            mRecordValue.EVT_FLOW = null;
            mRecordValue.EVT_TO_OFFSET = null;
            mRecordValue.EVT_TO_OFFSET_DIRECTION = null;
            mRecordValue.EVT_TO_OFFSET_PERCENTAGE = null;
            mRecordValue.EVT_TO_REFERENCE = null;
            mRecordValue.EVT_TO_LR_OFFSET = null;
            mRecordValue.EVT_TO_LR_OFFSET_DIRECTION = null;
            mRecordValue.EVT_TO_LR_REFERENCE = null;

        }

    }

    /**
     * Every field first gets a base state from enableDisableAllFields, and the calls below
     * override single fields. When bSave is true and no locking condition holds, job type and
     * object keep that base state.
     */
    public void enableFields(Boolean bSave) {

        enableDisableAllFields(bSave);
        setFieldReadonly("EVT_CODE", true);
        // Job type is locked when Flags.WO_EDIT is set or EVT_RSTATUS is "C".
        if (Flags.WO_EDIT ||
                ((!GenericUtility.isStringBlank(mRecordValue.EVT_RSTATUS)) && mRecordValue.EVT_RSTATUS.equals("C"))) {
            setFieldReadonly("EVT_JOBTYPE", true);
        } else {
            if (!bSave) {
                setFieldReadonly("EVT_JOBTYPE", false);
            }
        }
        // isCloseWO, isWorkReq and isEquipmentWorkOrder are Boolean objects unboxed here, so each
        // must be assigned before this runs or a NullPointerException follows.
        // isEquipmentWorkOrder is read only when isCloseWO and isWorkReq are both false.
        if (isCloseWO || (!isWorkReq && isEquipmentWorkOrder)
                || ((!GenericUtility.isStringBlank(mRecordValue.EVT_RSTATUS))
                && mRecordValue.EVT_RSTATUS.equals("C"))) {
            setFieldReadonly("EVT_OBJECT", true);
        } else {
            if (!bSave) {
                setFieldReadonly("EVT_OBJECT", false);
            }
        }

        setFieldReadonly("EVT_OBJCRITICALITY", true);
        setFieldReadonly("EVT_METUOM", true);
        // UDF fields
        enableDisableUDFFields(bSave);
        // Custom fields
        enableDisableCustomFields(bSave);
        // Linear asset fields
        if (!GenericUtility.isEmptyString(mRecordValue.LINEARREFUOM)) {
            // Linear fields are read-only while saving and editable otherwise, and only when a
            // linear reference UOM exists.
            setFieldReadonly("EVT_FROMPOINT", bSave ? true : false);
            setFieldReadonly("EVT_FROMGEOREF", bSave ? true : false);
            setFieldReadonly("EVT_FROMREFDESC", bSave ? true : false);

            setFieldReadonly("EVT_TOPOINT", bSave ? true : false);
            setFieldReadonly("EVT_TOGEOREF", bSave ? true : false);
            setFieldReadonly("EVT_TOREFDESC", bSave ? true : false);

            setFieldReadonly("EVT_INSPECTIONDIRECTION", bSave ? true : false);
            setFieldReadonly("EVT_FLOW", bSave ? true : false);

            if (GenericUtility.enableFeatureForVersion("11.3.1")) {
                setFieldReadonly("EVT_RELATIONSHIP_TYPE", bSave ? true : false);

                setFieldReadonly("EVT_FROM_REFERENCE_POINT", bSave ? true : false);
                setFieldReadonly("EVT_TO_REFERENCE_POINT", bSave ? true : false);

                if (GenericUtility.isEmptyString(mRecordValue.EVT_FROM_REFERENCE_POINT)) {
                    setFieldReadonly("EVT_FROM_OFFSET", bSave ? false : true);
                    setFieldReadonly("EVT_FROM_OFFSET_PERCENTAGE", bSave ? false : true);
                    setFieldReadonly("EVT_FROM_OFFSET_DIRECTION", bSave ? false : true);
                } else {
                    setFieldReadonly("EVT_FROM_OFFSET_DIRECTION", bSave ? true : false);
                }

                if (GenericUtility.isEmptyString(mRecordValue.EVT_TO_REFERENCE_POINT)) {
                    setFieldReadonly("EVT_TO_OFFSET", bSave ? false : true);
                    setFieldReadonly("EVT_TO_OFFSET_PERCENTAGE", bSave ? false : true);
                    setFieldReadonly("EVT_TO_OFFSET_DIRECTION", bSave ? false : true);
                } else {
                    setFieldReadonly("EVT_TO_OFFSET_DIRECTION", bSave ? true : false);
                }
            } else {
                // When 11.3.1 is not enabled these fields are hidden, not just made read-only.
                setFieldHidden("EVT_RELATIONSHIP_TYPE", true);

                setFieldHidden("EVT_FROM_REFERENCE_POINT", true);
                setFieldHidden("EVT_TO_REFERENCE_POINT", true);
            }
        }
    }

    public void enableServiceCodeFields() {
        // Service code fields are editable and marked as needing a connection only when validation
        // is "D" and connected mode is on.
        if (GenericUtility.isStringEqual(this.mSPCValidation, "D") && (Flags.WOCHKCONNECTEDMODE)) {
            setFieldReadonly("EVT_SERVICEPROBLEM", false);
            setFieldReadonly("EVT_SUPPLIER", false);
            setFieldReadonly("EVT_SERVICECATEGORY", false);

            setFieldHasConnection("EVT_SERVICEPROBLEM", UIParams.ConnectionCheck.HasCoonnection);
            setFieldHasConnection("EVT_SUPPLIER", UIParams.ConnectionCheck.HasCoonnection);
            setFieldHasConnection("EVT_SERVICECATEGORY", UIParams.ConnectionCheck.HasCoonnection);
        } else {
            setFieldReadonly("EVT_SERVICEPROBLEM", true);
            setFieldReadonly("EVT_SUPPLIER", true);
            setFieldReadonly("EVT_SERVICECATEGORY", true);

            setFieldHasConnection("EVT_SERVICEPROBLEM", UIParams.ConnectionCheck.NoCoonnection);
            setFieldHasConnection("EVT_SUPPLIER", UIParams.ConnectionCheck.NoCoonnection);
            setFieldHasConnection("EVT_SERVICECATEGORY", UIParams.ConnectionCheck.NoCoonnection);
        }
    }

    // Sync configuration filter for the work order list, with a fallback filter when none is configured
    private QueryParameters getWOListSyncConfigParameters() {
        QueryParameters filterSyncConfig = DataSyncUtility.getSyncConfigParametersforGrid("WCJOBS");
        if (filterSyncConfig == null) {
            filterSyncConfig = new QueryParameters();
            // When no sync configuration exists for the grid, the list still gets a filter rather
            // than none.
            filterSyncConfig.addFilter("EVT_CODE", "0#",
                    QueryParameterOperatorType.QueryParameterOperatorEqual);
        }
        return filterSyncConfig;
    }

    public void assignSecurityValues() {
        // A null or empty additionalFields map leaves every flag below as it was, including values
        // from an earlier record.
        if (mRecordValue.additionalFields != null && mRecordValue.additionalFields.size() > 0) {
            String value = (String) mRecordValue.additionalFields.get("EQUIP_IN_MEC_WO");
            if (!(GenericUtility.isStringBlank(value)) && value.equals("true")) {
                mequipinmecwo = true;
            } else {
                mequipinmecwo = false;
            }
            String strIsCompleted = null;
            if (mRecordValue.additionalFields.containsKey("IS_COMPLETED")) {
                strIsCompleted = (String) mRecordValue.additionalFields.get("IS_COMPLETED");
            }
            if (!(GenericUtility.isStringBlank(strIsCompleted)) && strIsCompleted.equals("true")) {
                mbIsCompleted = true;
            } else {
                mbIsCompleted = false;
            }
            // The flag is negated: job type is read-only unless JTAUTH_CAN_UPDATE is checked.
            mRecordValue.mIsJobTypeAuthReadOnly = !GenericUtility.isFlagValueChecked((String) mRecordValue.additionalFields.get("JTAUTH_CAN_UPDATE"), true);

            mRecordValue.mIsDepartmentSecurityReadOnly = GenericUtility.isFlagValueChecked((String) mRecordValue.additionalFields.get("HAS_DEPARTMENT_SECURITY"), false);
            mbIsCompleted = GenericUtility.isFlagValueChecked((String) mRecordValue.additionalFields.get("IS_COMPLETED"), false);
        }
    }

    /**
     * Builds the session work order from one grid row. mode is a 1-based row number: mode 3 reads
     * row 2, and both 0 and 1 read row 0.
     */
    public void setModel(GridData gd, int mode) {
        R5EVENTS model = new R5EVENTS();

        // convert to 0-based row index
        if (mode > 0)
            mode -= 1;

        model.EVT_CODE = gd.getFieldAsString("EVT_CODE", mode);

        model.EVT_DESC = gd.getFieldAsString("EVT_DESC", mode);

        model.EVT_ORG = gd.getFieldAsString("EVT_ORG", mode);

        model.EVT_OBJECT = gd.getFieldAsString("EVT_OBJECT", mode);

        model.EVT_OBJECT_DESC = gd.getFieldAsString("EVT_OBJECT_DESC", mode);

        model.EVT_OBJECT_ORG = gd.getFieldAsString("EVT_OBJECT_ORG", mode);

        model.EVT_MRC = gd.getFieldAsString("EVT_MRC", mode);

        model.EVT_PRIORITY = gd.getFieldAsString("EVT_PRIORITY", mode);

        model.EVT_JOBTYPE = gd.getFieldAsString("EVT_JOBTYPE", mode);
        model.EVT_JOBTYPE_DESC = gd.getFieldAsString("EVT_JOBTYPE_DESC", mode);
        model.EVT_STATUS = gd.getFieldAsString("EVT_STATUS", mode);

        model.EVT_RSTATUS = gd.getFieldAsString("EVT_RSTATUS", mode);

        model.EVT_STATUS_DESC = gd.getFieldAsString("EVT_STATUS_DESC", mode);

        model.EVT_ADDRESS = gd.getFieldAsString("EVT_ADDRESS", mode);

        model.EVT_PPM = gd.getFieldAsString("EVT_PPM", mode);

        model.EVT_PPMREV = gd.getFieldAsString("EVT_PPMREV", mode);

        model.EVT_PERSON = gd.getFieldAsString("EVT_PERSON", mode);

        model.EVT_SAFETY = gd.getFieldAsString("EVT_SAFETY", mode);

        model.EVT_WARRANTY = gd.getFieldAsString("EVT_WARRANTY", mode);

        model.EVT_OBTYPE = gd.getFieldAsString("EVT_OBTYPE", mode);

        // The coordinates are static and shared by every instance, so they are cleared first;
        // otherwise a row without coordinates would carry the previous row's values into the
        // model.
        if (evt_xcoordinate != null) {
            evt_xcoordinate = null;
        }

        if (evt_ycoordinate != null) {
            evt_ycoordinate = null;
        }

        String tempxCoordinate = gd.getFieldAsString("evt_xcoordinate", mode);
        String tempyCoordinate = gd.getFieldAsString("evt_ycoordinate", mode);
        // Both coordinates must be non-blank or both stay null. When both are present, a
        // non-numeric one becomes null while the other is still kept.
        if (!GenericUtility.isStringBlank(tempxCoordinate) && !GenericUtility.isStringBlank(tempyCoordinate)) {
            if (UtilNum.isNumber(tempxCoordinate))
                evt_xcoordinate = Double.parseDouble(tempxCoordinate);
            else
                evt_xcoordinate = null;
            if (UtilNum.isNumber(tempyCoordinate))
                evt_ycoordinate = Double.parseDouble(tempyCoordinate);
            else
                evt_ycoordinate = null;
        }
        model.EVT_XCOORDINATE = evt_xcoordinate;
        model.EVT_YCOORDINATE = evt_ycoordinate;
        // The new model replaces whatever work order the session singleton held before.
        SessionData.getInstance().setR5Events(model);
    }

    /**
     * Case-insensitive search that returns the first matching position, or -1 when no name
     * matches.
     */
    private int getIndex(String FieldName, String[] fieldNames) {
        int retValue = -1;
        for (int i = 0; i < fieldNames.length; i++) {
            if (fieldNames[i].equalsIgnoreCase(FieldName)) {
                retValue = i;
                break;
            }
        }
        return retValue;
    }

    // Reads the FAAMOD install parameter, "ON" or "OFF"
    public String getFAAMODInstallValue() {
        DBManager dm = new DBManager();
        String query = "SELECT INS_DESC FROM R5INSTALL WHERE INS_CODE ='FAAMOD'";
        GridData gd = dm.getData(query);
        // With no row, or any value other than exactly "ON" (case-sensitive), the result is "OFF".
        if (gd.fieldValues.size() != 0) {

            if (gd.getFieldAsString("INS_DESC", 0).equals("ON"))
                return "ON";

        }
        return "OFF";
    }
}
