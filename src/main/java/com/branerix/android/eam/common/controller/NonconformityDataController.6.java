package com.branerix.android.eam.common.controller;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implement business logic for Nonconformity screen.
 */
public class NonconformityDataController extends EAMBaseController implements QueryEventHandler {
    /**
     * Most branches of getLocalLOVData and both validators read this record, so it must be set
     * before they run.
     */
    public R5NONCONFORMITIES mRecordValue = null;
    /**
     * Every query branch of getLocalLOVData goes through this handler, so it must be assigned
     * first.
     */
    private DBManager mQueryHandler;
    public enum NotificationType {
        GetNonconformitiesSuccess,
        GetNonconformityDefaultSuccess,
        GetNonconformityObservationSuccess,
        GetObservationsSuccess,
        GetNonconformitySuccess,
        AddNonconformityObservation,
        SyncNonconformityObservation,
        DeleteNonconformityObservation,
        RefreshValidateCondMatrixVal,
        ValidateUpdateStatusFailed,
        ValidateLinearConformityEquipment,
        massAcknoledge,
        massAcknoledgeFailure,
        AddObservation,
        ShowMsg,
        Failure,
        SyncObservation,
        getCustomfieldsDefault,
        showCustomFieldConfirmationMessage,
        RefreshValidateNonconformityEquipment,
        GetRevisionControlSetupSuccessful
    }
    /*
     * This method creates the struct to pass to the lovPicker
     */
    public LOVData getLocalLOVData(String lovID) {
        LOVData lovData = new LOVData();
        // Branches without a database query leave this empty.
        String localQuery = "";

        if(lovID.equals("NCO_STATUS")) {

            String localLOVTitle = GenericUtility.getString("Observation Status");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            String user = GenericUtility.getSessionData().getLogInUser().getGrp();
            String currentStatus = mRecordValue.NCO_UPDATESTATUS;

            Boolean isAddMode = Flags.isAddMode;
            String  groupUser =  GenericUtility.getSessionUser().getId();
            // Escape quotes for the SQL literals below
            user = String.valueOf(user).replace("'", "''");
            currentStatus = String.valueOf(currentStatus).replace("'", "''");
            groupUser = String.valueOf(groupUser).replace("'", "''");
            if(isAddMode)
            {


                // In add mode only rules with aut_status '-' count, and codes are limited to
                // uco_rcode A, RA, SK or U. A '+' rule for the user id, or for the group with
                // aut_user '*', allows a code. A matching '-' rule removes it again. The trailing
                // "1=1" is always true and filters out no rows.
                localQuery  = "select uco_code Status, "
                        + "uco_desc as Description "                        // Get Description
                        + "from r5ucodes where uco_rentity = 'NOST' "
                        + "and uco_rcode in ('A','RA','SK','U') "
                        + "and uco_code in (select aut_statnew from r5auth "
                        + "where aut_rentity='NOCO' and aut_type='+' and aut_status='-' "
                        + "and ( aut_user= '"+groupUser+"' or "
                        + "(aut_group= '"+user+"' and aut_user = '*'))) "
                        // Get Non Allowable status list
                        + "and uco_code not in (select aut_statnew from r5auth "
                        + "where aut_rentity='NOCO' and aut_type='-' and aut_status='-' "
                        + "and (aut_user='"+groupUser+"' "
                        + "or (aut_group='"+user+"' and aut_user='*'))) "
                        + "and  1=1 ";
            }
            else
            {
                // AND binds tighter than OR, so a code is offered when it is (allowed from the
                // current status or '*') and not forbidden, or when it equals the current status.
                // The current status therefore always stays in the list even if no rule allows it.
                localQuery  = "select uco_code Status, "
                        + "uco_desc as Description "   // Get Description
                        + "from r5ucodes where uco_rentity = 'NOST' "
                        + "and (uco_code in (select aut_statnew "
                        + "from r5auth "
                        + "where aut_rentity='NOCO' "
                        + "and aut_type='+' "
                        + "and  (aut_status='"+currentStatus+"' "
                        + "or aut_status='*') "
                        + "and  ( aut_user='"+groupUser+"' or (aut_group='"+user+"'  and aut_user = '*')))  "
                        // Get Non Allowable status list
                        + "and uco_code not in (select aut_statnew from r5auth "
                        + "where  aut_rentity='NOCO' and aut_type='-' and (aut_status='"+currentStatus+"' "
                        + "or aut_status='*') and (aut_user='"+groupUser+"' or "
                        + "(aut_group='"+user+"'  and aut_user='*'))) "
                        // Get Current updated status
                        + "or uco_code='"+currentStatus+"')";

            }
            // The existing value becomes the picker's preselected entry.
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCO_STATUS};

        } else if(lovID.equals("NCF_STATUS")) {
            String localLOVTitle = GenericUtility.getString("Status");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            String user = GenericUtility.getSessionData().getLogInUser().getGrp();
            // The current status comes from the session's observation record, while the
            // preselected value below comes from mRecordValue.NCF_STATUS.
            String currentStatus = GenericUtility.getSessionData().getR5NonconformObservations().NCF_UPDATESTATUS;

            Boolean isAddMode = Flags.isAddMode;
            String  groupUser =  GenericUtility.getSessionUser().getId();
            // Escape quotes for the SQL literals below
            user = String.valueOf(user).replace("'", "''");
            currentStatus = String.valueOf(currentStatus).replace("'", "''");
            groupUser = String.valueOf(groupUser).replace("'", "''");
            if(isAddMode)
            {


                // Add mode for the nonconformity follows the same allow-minus-forbid rule with
                // NOCF rules, limited to uco_rcode C or O.
                localQuery  = "select uco_code Status, "
                        + "uco_desc as Description "                        // Get Description
                        + "from r5ucodes where uco_rentity = 'NCST' "
                        + "and uco_rcode in ('C','O') "
                        + "and uco_code in (select aut_statnew from r5auth "
                        + "where aut_rentity='NOCF' and aut_type='+' and aut_status='-' "
                        + "and ( aut_user='"+groupUser+"' or "
                        + "(aut_group='"+user+"'  and aut_user = '*'))) "
                        // Get Non Allowable status list
                        + "and uco_code not in "
                        + " (select aut_statnew from r5auth "
                        + "where aut_rentity='NOCF' and aut_type='-' and aut_status='-' "
                        + "and  (aut_user='"+groupUser+"' "
                        + "or (aut_group='"+user+"'  and aut_user='*'))) "
                        + "and  1=1 ";
            }
            else
            {


                // This uses the same rule as the observation edit query, but with NOCF rules and
                // the current status of the session observation record.
                localQuery  = "select uco_code Status, "
                        + "uco_desc as Description "   // Get Description
                        + "from r5ucodes where uco_rentity = 'NCST'  "
                        + "and (uco_code in (select aut_statnew "
                        + "from r5auth "
                        + "where aut_rentity='NOCF' "
                        + "and aut_type='+' "
                        + "and (aut_status='"+currentStatus+"' or aut_status='*') "
                        + "and  ( aut_user='"+groupUser+"' or (aut_group='"+user+"'  and aut_user = '*')))  "
                        // Get Non Allowable status list
                        + "and uco_code not in (select aut_statnew from r5auth "
                        + "where  aut_rentity='NOCF' and aut_type='-' and (aut_status='"+currentStatus+"' "
                        + "or aut_status='*') and  (aut_user='"+groupUser+"' or "
                        + "(aut_group='"+user+"'  and aut_user='*'))) "
                        // Get Current updated status
                        + "or uco_code='"+currentStatus+"')";

            }

            lovData.localLOVData = mQueryHandler.getData(localQuery);
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_STATUS};

        } else if(lovID.equals("NCO_CHANGESTATUS")) {

            String localLOVTitle = GenericUtility.getString("Observation Status");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            // This lists every status used as a target in any NOCO rule, whatever the user or
            // current status. A null uco_notused counts as '-', and DISTINCT collapses codes
            // reached by several rules.
            localQuery = "SELECT   DISTINCT   uco_code,uco_desc as Description "
                    + " FROM "
                    + "r5ucodes "
                    + "WHERE uco_rentity='NOST' "
                    + "AND coalesce( uco_notused, '-' ) = '-' "
                    + " and (uco_code in (select aut_statnew from r5auth where aut_rentity='NOCO')) "
                    + "ORDER BY uco_desc";
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCO_CHANGESTATUS};

        } else if(lovID.equals("NCF_CHANGESTATUS")) {

            String localLOVTitle = GenericUtility.getString("Status");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            localQuery = "SELECT "
                    + "DISTINCT uco_code,uco_desc as Description "
                    + " FROM "
                    + "r5ucodes "
                    + "WHERE uco_rentity='NCST' "
                    + "AND coalesce( uco_notused, '-' ) = '-' "
                    + " and (uco_code in (select aut_statnew from r5auth where aut_rentity='NOCF')) "
                    + "ORDER BY uco_desc";
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCO_CHANGESTATUS};

        } else if(lovID.equals("NCF_PRIORITY")) {

            String localLOVTitle = GenericUtility.getString("Priority");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            localQuery = "Select uco_code as Priority, uco_desc as Description from r5ucodes where uco_rentity='JBPR' order by  uco_desc";
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_PRIORITY};

        } else if(lovID.equals("NCF_MATLTYPE")) {

            String localLOVTitle = GenericUtility.getString("Material Type");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            localQuery = "Select uco_code as MaterialType, uco_desc as Description from r5ucodes where uco_rentity='MATP' order by  uco_desc";
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_MATLTYPE};

        } else if(lovID.equals("NCO_SEVERITY") || lovID.equals("NCF_SEVERITY")) {

            String localLOVTitle = GenericUtility.getString("Severity");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            localQuery = "Select uco_code as Severity, uco_desc as Description from r5ucodes where uco_rentity='SEVE' order by  uco_desc";
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            // Observation and nonconformity IDs share one code list; only the preselected field
            // differs by prefix.
            if (lovID.equals("NCO_SEVERITY"))
                lovData.lovDefaultValuesList = new String[]{mRecordValue.NCO_SEVERITY};
            else
                lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_SEVERITY};

        } else if(lovID.equals("NCO_IMPORTANCE") || lovID.equals("NCF_IMPORTANCE")) {

            String localLOVTitle = GenericUtility.getString("Importance");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            localQuery = "Select uco_code as Importance, uco_desc as Description from r5ucodes where uco_rentity='IMPT' order by  uco_desc";
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            if (lovID.equals("NCO_IMPORTANCE"))
                lovData.lovDefaultValuesList = new String[]{mRecordValue.NCO_IMPORTANCE};
            else
                lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_IMPORTANCE};

        } else if(lovID.equals("NCO_INTENSITY") || lovID.equals("NCF_INTENSITY")) {

            String localLOVTitle = GenericUtility.getString("Intensity");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            localQuery = "Select uco_code as Intensity, uco_desc as Description from r5ucodes where uco_rentity='INTN' order by  uco_desc";
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            if (lovID.equals("NCO_INTENSITY"))
                lovData.lovDefaultValuesList = new String[]{mRecordValue.NCO_INTENSITY};
            else
                lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_INTENSITY};

        } else if(lovID.equals("NCF_INSPECTIONDIRECTION")) {

            String localLOVTitle = GenericUtility.getString("Inspection Direction");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            // Inspection direction and flow share entity FLOW and are split by uco_rcode, INDI
            // here and PRFL below. Both are ordered by code, not description.
            localQuery = "Select uco_code as InspectionDirection, uco_desc as Description from r5ucodes where uco_rentity='FLOW' and uco_rcode='INDI' order by  uco_code";
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_INSPECTIONDIRECTION};

        } else if(lovID.equals("NCF_FLOW")) {

            String localLOVTitle = GenericUtility.getString("Flow");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            localQuery = "Select uco_code as InspectionDirection, uco_desc as Description from r5ucodes where uco_rentity='FLOW' and uco_rcode='PRFL' order by  uco_code";
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_FLOW};

        } else if(lovID.equals("RECORDTYPE")) {

            String localLOVTitle = GenericUtility.getString("Record Type");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            // This is a fixed two-row list. Column one is the stored key and column two the
            // localized label. lovFieldsID names these columns in that order, and "+;+" shows
            // both. No preselected value is set.
            List<String[]> fieldValues = new ArrayList<String[]>();
            String[] nonCOnformityValue = new String[] {"NONCONFORMITY", GenericUtility.getString("Nonconformity")};
            String[] observationValue = new String[] {"NONCONFORMITY OBSERVATION", GenericUtility.getString("Nonconformity Observation")};
            fieldValues.add(nonCOnformityValue);
            fieldValues.add(observationValue);
            GridData gridData = new GridData();
            gridData.fieldValues = fieldValues;
            lovData.localLOVData = gridData;
            lovData.lovFieldsID = "RECORDTYPE_ENTITY;RECORDTYPE_DESCRIPTION";
            lovData.lovFieldsVisible = "+;+";

        } else {
            // Any ID not matched above is treated as a user-defined field. Only CODE and CODEDESC
            // lookups get a lovName. An ID starting with "NCO" uses entity NOCO, and every other
            // ID, including "NCF..." ones, uses NOCF.
            UserDefinedFields.UDF field = setUDFData(lovID);
            if(field.UDF_LOOKUPTYPE.equals("CODE") || field.UDF_LOOKUPTYPE.equals("CODEDESC")) {
                lovData.lovName = lovID;
            }
            lovData.lovTitle = field.UDF_FIELDLABEL;
            String entity = lovID.startsWith("NCO") ? "NOCO" : "NOCF";
            List<String[]> fieldValues = mScreenConfig.userFields.getPickerQuery(lovID,entity);
            GridData gridData=new GridData();
            gridData.fieldValues=fieldValues;
            lovData.localLOVData = gridData;
        }

        return lovData;
    }
    @Override
    public Boolean validateFields() {
        Boolean isValid;
        if(Flags.GISNONCONFORMITY)
        {
           isValid = validateNonconformity();
            if (isValid)
            {
                isValid = validateObservation();
            }
        }
        else if(mRecordValue.isNCFHeader != null && mRecordValue.isNCFHeader)
        {
            isValid = validateNonconformity();
        }
        else
        {
            isValid = validateObservation();
        }
        return isValid;
    }
    /**
     * Checks run in this order and stop at the first failure, so one error shows at a time. The
     * base required-field check runs only when all of them pass.
     */
    private Boolean validateNonconformity(){
        Boolean isValid = Boolean.TRUE;
        String errMsg;

        if (GenericUtility.isStringBlank(mRecordValue.NCF_DESC)) {
            errMsg = GenericUtility.getString("Please enter Description.");
            showFieldError("NCF_DESC", errMsg);
            isValid = Boolean.FALSE;
        }
        else if (GenericUtility.isStringBlank(mRecordValue.NCF_STATUS)) {
            errMsg = GenericUtility.getString("Please select Status.");
            // Under GISNONCONFORMITY a missing status is reported through a ShowMsg notification
            // instead of a field error.
            if (Flags.GISNONCONFORMITY)
            {
                HashMap<String, Object> message = new HashMap<String, Object>();
                message.put("MSG", errMsg);
                notify(message, NotificationType.ShowMsg);
            }
            else {
                showFieldError("NCF_STATUS", errMsg);
            }
            isValid = Boolean.FALSE;
        }
        else if (GenericUtility.isStringBlank(mRecordValue.NCF_OBJECT)) {
            errMsg = GenericUtility.getString("Please select Equipment.");
            showFieldError("NCF_OBJECT", errMsg);
            isValid = Boolean.FALSE;
        }
        else if (GenericUtility.isStringBlank(mRecordValue.NCF_MRC)) {
            errMsg = GenericUtility.getString("Please select Department.");
            showFieldError("NCF_MRC", errMsg);
            isValid = Boolean.FALSE;
        }
        else if(mRecordValue.NCF_ESTLABORCOST!= null && mRecordValue.NCF_ESTLABORCOST_UPLOAD.doubleValue()<0)
        {
            errMsg = GenericUtility.getString("Estimated Labor Costs must be in a range of 0 to 999999999999999999.999999.");
            showFieldError("NCF_ESTLABORCOST", errMsg);
            isValid = Boolean.FALSE;
        }
        else if(mRecordValue.NCF_ESTMATLCOST!= null && mRecordValue.NCF_ESTMATLCOST_UPLOAD.doubleValue()<0)
        {
            errMsg = GenericUtility.getString("Estimated Material Costs must be in a range of 0 to 999999999999999999.999999.");
            showFieldError("NCF_ESTMATLCOST", errMsg);
            isValid = Boolean.FALSE;
        }
        else if(mRecordValue.NCF_ESTMISCCOST!= null && mRecordValue.NCF_ESTMISCCOST_UPLOAD.doubleValue()<0)
        {
            errMsg = GenericUtility.getString("Estimated Misc. Costs must be in a range of 0 to 999999999999999999.999999.");
            showFieldError("NCF_ESTMISCCOST", errMsg);
            isValid = Boolean.FALSE;
        }
        else if(mRecordValue.NCF_SIZE!= null && mRecordValue.NCF_SIZE.doubleValue()<0)
        {
            errMsg = GenericUtility.getString("Size must be in a range of 0 to 999999999999999999.999999.");
            showFieldError("NCF_SIZE", errMsg);
            isValid = Boolean.FALSE;
        }
        else
        {
            isValid = super.validateInputForRequiredFields();
        }
        return isValid;
    }

    /**
     * The observation requires a status and a non-negative size, then the base required-field
     * check, stopping at the first failure.
     */
    private Boolean validateObservation() {
        Boolean isValid = Boolean.TRUE;
        String errMsg;
        if (GenericUtility.isStringBlank(mRecordValue.NCO_STATUS)) {
            errMsg = GenericUtility.getString("Please select Observation Status.");
            showFieldError("NCO_STATUS", errMsg);
            isValid = Boolean.FALSE;
        }
        else if(mRecordValue.NCO_SIZE!= null && mRecordValue.NCO_SIZE.doubleValue()<0)
        {
            errMsg = GenericUtility.getString("Size must be in a range of 0 to 999999999999999999.999999.");
            showFieldError("NCO_SIZE", errMsg);
            isValid = Boolean.FALSE;
        }
        else
        {
            isValid = super.validateInputForRequiredFields();
        }
        return isValid;
    }

}
