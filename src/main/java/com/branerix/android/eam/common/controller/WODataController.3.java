package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import java.util.ArrayList;
import java.util.Date;

/**
 * Applies a value picked or typed on the work order screen to mRecordValue and cascades the change
 * to dependent fields, lookups and field states. Every branch ends in a single refreshRecordView.
 */
public class WODataController extends EAMBaseController implements QueryEventHandler {
    public R5EVENTS mRecordValue = null;
    /**
     * Equipment the work order had before the first equipment change in edit mode. It is set once
     * and not overwritten by later changes.
     */
    String prevEquipment;
    /**
     * Standard work order value that changes are compared against. It is left alone while a change
     * is pending, so the first value before a run of changes is kept.
     */
    private String mOldStandardWO;
    private Boolean skipFullClosingCodeProcessing;
    private Boolean mIsFromServiceCodeLOV;
    /**
     * When set, the standard work order lookup is fetched to fill in the description of a standard
     * work order that came from a service code.
     */
    private Boolean mCallStandardWOLOV;
    private Boolean mIsStandardWOChanged;

    @Override
    public void updateFieldValue(String fieldName, String[] fieldData) {
        if (fieldName.equals("EVT_CODE")) {
            mRecordValue.EVT_CODE = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_CODE)) {
                mRecordValue.EVT_CODE = null;
            }
        } else if (fieldName.equals("EVT_DESC")) {
            mRecordValue.EVT_DESC = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_DESC)) {
                mRecordValue.EVT_DESC = null;
            }
        } else if (fieldName.equals("EVT_ORG")) {
            mRecordValue.EVT_ORG = fieldData[0];
            mRecordValue.EVT_ORG_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_OBJECT")) {

            //keep a pointer to the old mrc
            String oldMac = mRecordValue.EVT_MRC;

            //store the previous equipment.
            if (Flags.WO_EDIT
                    && prevEquipment == null) {
                prevEquipment = mRecordValue.EVT_OBJECT;
            }

            mRecordValue.EVT_OBJECT = fieldData[0];
            if (!GenericUtility.isStringBlank(mRecordValue.EVT_OBJECT)) {
                mRecordValue.EVT_OBJECT_DESC = fieldData[1];
                mRecordValue.EVT_OBJECT_ORG = fieldData[2];
                // The warranty lookup runs once the new object code and organization are in place.
                getEquipmentWarranty();
                mRecordValue.EVT_MRC = fieldData[3];
                mRecordValue.OBJ_CLASS = fieldData[4];
                mRecordValue.OBJ_CLASS_ORG = fieldData[5];
                mRecordValue.OBJ_OBTYPE = fieldData[6];
                mRecordValue.EVT_COSTCODE = fieldData[7];
                mRecordValue.EVT_METUOM = fieldData[9];
                mRecordValue.OBJ_CATEGORY = fieldData[10];
                mRecordValue.EVT_OBJCRITICALITY = fieldData[11];
                mRecordValue.EVT_LOCATION = fieldData[12];
                mRecordValue.EVT_LOCATION_ORG = fieldData[13];
                mRecordValue.OBJ_ALIAS = fieldData[14];
                mRecordValue.EVT_SCHEDGRP = fieldData[15];
                // Index 15 is read above whatever this check finds, so callers must always send at
                // least 16 entries.
                if (fieldData.length > 15) {
                    mRecordValue.OBJ_FROMPOINT = Double.valueOf(fieldData[14]);
                    mRecordValue.OBJ_DIRECTION = fieldData[16];
                }
            } else {
                // A cleared equipment still sends a full row, so the dependent fields are
                // overwritten from it as well. The linear asset section is then hidden.
                mRecordValue.EVT_OBJECT = fieldData[0];
                mRecordValue.EVT_OBJECT_DESC = fieldData[1];
                mRecordValue.EVT_OBJECT_ORG = fieldData[2];
                mRecordValue.EVT_MRC = fieldData[3];
                mRecordValue.OBJ_CLASS = fieldData[4];
                mRecordValue.OBJ_CLASS_ORG = fieldData[5];
                mRecordValue.OBJ_OBTYPE = fieldData[6];
                mRecordValue.EVT_COSTCODE = fieldData[7];
                mRecordValue.EVT_METUOM = fieldData[9];
                mRecordValue.OBJ_CATEGORY = fieldData[10];
                mRecordValue.EVT_OBJCRITICALITY = fieldData[11];
                mRecordValue.EVT_LOCATION = fieldData[12];
                mRecordValue.EVT_LOCATION_ORG = fieldData[13];
                mRecordValue.EVT_SCHEDGRP = fieldData[15];
                hideLASection(true);
            }

            // The argument to validateDepartmentStructure names the field that triggered it: 1 for
            // department, 2 for supplier, 3 for service category and 4 for service problem. When
            // the connected mode flag is off and service code details exist, the user is asked
            // whether to clear them. When the flag is on but the department is empty, nothing
            // happens.
            if (!GenericUtility.isEmptyString(mRecordValue.EVT_MRC) && Flags.WOCHKCONNECTEDMODE) {
                validateDepartmentStructure(1);
            } else if ((!GenericUtility.isStringBlank(mRecordValue.EVT_SERVICEPROBLEM) || !GenericUtility.isStringBlank(mRecordValue.EVT_SUPPLIER)
                    || !GenericUtility.isStringBlank(mRecordValue.EVT_SERVICECATEGORY)) && !Flags.WOCHKCONNECTEDMODE) {
                notify(null, NotificationType.confirmClearServiceCodeDetails);
            }

        } else if (fieldName.equals("EVT_STATUS")) {
            // The new status is compared before EVT_STATUS is overwritten. CGMP details are
            // fetched only on a real change to a non-blank status. Moving this after the
            // assignment would stop the lookup from ever firing.
            String newStatus = fieldData[0];
            if (!GenericUtility.isStringBlank(newStatus)) {
                if (!newStatus.equals(mRecordValue.EVT_STATUS)) {
                    getEquipmentCGMP();
                }
            }
            mRecordValue.EVT_STATUS_DESC = fieldData[1];
            mRecordValue.EVT_STATUS = fieldData[0];
            mRecordValue.EVT_RSTATUS = fieldData[2];
            // An RSTATUS of "Q" clears standard work and parent and locks both fields. Any other
            // value, including null, unlocks them.
            if (mRecordValue.EVT_RSTATUS != null && mRecordValue.EVT_RSTATUS.equals("Q")) {
                mRecordValue.EVT_STANDWORK = null;
                mRecordValue.EVT_PARENT = null;
                setFieldReadonly("EVT_STANDWORK", true);
                setFieldReadonly("EVT_PARENT", true);
            } else {
                setFieldReadonly("EVT_STANDWORK", false);
                setFieldReadonly("EVT_PARENT", false);
            }
            // Required custom fields are recomputed after the status fields are stored, because
            // the rules may depend on them.
            makeCustomFieldsRequired();
        } else if (fieldName.equals("EVT_MRC")) {
            mRecordValue.EVT_MRC = fieldData[0];
            mRecordValue.EVT_MRC_DESC = fieldData[1];
            mRecordValue.EVT_SCHEDGRP = fieldData[2];

            if (!GenericUtility.isEmptyString(mRecordValue.EVT_MRC) && Flags.WOCHKCONNECTEDMODE) {
                validateDepartmentStructure(1);
            } else if ((!GenericUtility.isStringBlank(mRecordValue.EVT_SERVICEPROBLEM) || !GenericUtility.isStringBlank(mRecordValue.EVT_SUPPLIER)
                    || !GenericUtility.isStringBlank(mRecordValue.EVT_SERVICECATEGORY)) && !Flags.WOCHKCONNECTEDMODE) {
                notify(null, NotificationType.confirmClearServiceCodeDetails);
            }

        } else if (fieldName.equals("EVT_JOBTYPE")) {
            mRecordValue.EVT_JOBTYPE = fieldData[0];
            mRecordValue.EVT_JOBTYPE_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_LOCATION")) {
            mRecordValue.EVT_LOCATION = fieldData[0];
            if (!GenericUtility.isStringBlank(mRecordValue.EVT_LOCATION)) {
                mRecordValue.EVT_LOCATION_DESC = fieldData[1];
                mRecordValue.EVT_LOCATION_ORG = fieldData[2];
                if (!GenericUtility.isStringBlank(fieldData[3]) && fieldData[3].equals("+")) {
                    mRecordValue.EVT_SAFETY = "true";
                } else {
                    mRecordValue.EVT_SAFETY = "false";
                }
            } else {
                mRecordValue.EVT_LOCATION_DESC = fieldData[1];
                mRecordValue.EVT_LOCATION_ORG = fieldData[2];
            }
        } else if (fieldName.equals("EVT_CLASS")) {
            String oldClass = mRecordValue.EVT_CLASS;
            mRecordValue.EVT_CLASS = fieldData[0];
            mRecordValue.EVT_CLASS_DESC = fieldData[1];
            mRecordValue.EVT_CLASS_ORG = fieldData[2];
            // On a real class change the previous class is kept under OLDCLASS in additionalFields
            // before the custom fields are reloaded for the new class.
            Boolean classChange = !GenericUtility.isStringEqual(oldClass, mRecordValue.EVT_CLASS);
            if (classChange) {
                mRecordValue.additionalFields.put("OLDCLASS", oldClass);
                getWorkOrderCustomFields(false);
            }
        } else if (fieldName.equals("EVT_COSTCODE")) {
            mRecordValue.EVT_COSTCODE = fieldData[0];
            mRecordValue.EVT_COSTCODE_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_PERSON")) {
            mRecordValue.EVT_PERSON = fieldData[0];
            mRecordValue.EVT_PERSON_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_SCHEDGRP")) {
            mRecordValue.EVT_SCHEDGRP = fieldData[0];
            mRecordValue.EVT_SCHEDGRP_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_ROUTE")) {
            mRecordValue.EVT_ROUTE = fieldData[0];
            mRecordValue.EVT_ROUTE_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_ORIGIN")) {
            mRecordValue.EVT_ORIGIN = fieldData[0];
            mRecordValue.EVT_ORIGIN_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_STANDWORK")) {
            //Remember the current standard work order unless a change is already pending
            if (!GenericUtility.isStringEqual(mOldStandardWO, mRecordValue.EVT_STANDWORK)
                    && !mIsStandardWOChanged) {
                mOldStandardWO = mRecordValue.EVT_STANDWORK;
            }

            mRecordValue.EVT_STANDWORK = fieldData[0];
            if (!GenericUtility.isStringEqual(mRecordValue.EVT_STANDWORK, mOldStandardWO)) {
                setIsStandardWOChanged(true);
            } else {
                setIsStandardWOChanged(false);
            }

            // A selected standard work order overwrites description (index 10), problem code,
            // class, duration, job type and priority from the lookup row. It then fetches the full
            // standard work order.
            if (!GenericUtility.isStringBlank(mRecordValue.EVT_STANDWORK)) {
                mRecordValue.EVT_STANDWORK_DESC = fieldData[1];
                mRecordValue.EVT_DESC = fieldData[10];
                mRecordValue.EVT_REQM = fieldData[2];
                mRecordValue.EVT_CLASS = fieldData[3];
                mRecordValue.EVT_CLASS_ORG = fieldData[4];
                mRecordValue.EVT_STANDARDWODURATION = fieldData[5];
                mRecordValue.EVT_JOBTYPE = fieldData[6];
                mRecordValue.EVT_JOBTYPE_DESC = fieldData[7];
                mRecordValue.EVT_PRIORITY = fieldData[8];
                mRecordValue.EVT_PRIORITY_DESC = fieldData[9];
                getStandardWorkOrder(mRecordValue.EVT_STANDWORK);
            } else {
                mRecordValue.EVT_STANDWORK = null;
                mRecordValue.EVT_STANDWORK_DESC = null;
            }
            // Start and end dates are recalculated even when the standard work order was cleared.
            calculateStartEndDate();
        } else if (fieldName.equals("EVT_PARENT")) {
            mRecordValue.EVT_PARENT = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_PARENT)) {
                mRecordValue.EVT_PARENT = null;
            }
        } else if (fieldName.equals("EVT_SAFETY")) {
            mRecordValue.EVT_SAFETY = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_SAFETY)) {
                mRecordValue.EVT_SAFETY = null;
            }
        } else if (fieldName.equals("EVT_WARRANTY")) {
            mRecordValue.EVT_WARRANTY = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_WARRANTY)) {
                mRecordValue.EVT_WARRANTY = null;
            }
        } else if (fieldName.equals("EVT_REQM")) {

            // In FULL mode, unless skipped, processClosingCodesForFull handles the whole row.
            // Otherwise only this code is stored.
            if (getCLGroupOption().equals("FULL") && !skipFullClosingCodeProcessing) {
                processClosingCodesForFull(fieldData);
            } else {
                mRecordValue.EVT_REQM = fieldData[0];
            }
            if (GenericUtility.isStringBlank(mRecordValue.EVT_REQM)) {
                mRecordValue.EVT_REQM = null;
            }
            // In HIERARCHY mode the levels are EVT_REQM, EVT_FAILURE, EVT_CAUSE and EVT_ACTION,
            // from highest to lowest. Changing a level clears every level below it, and changing
            // EVT_ACTION clears nothing.
            if (getCLGroupOption().equals("HIERARCHY")) {
                mRecordValue.EVT_FAILURE = null;
                mRecordValue.EVT_CAUSE = null;
                mRecordValue.EVT_ACTION = null;
            }
        } else if (fieldName.equals("EVT_OBJCRITICALITY")) {
            mRecordValue.EVT_OBJCRITICALITY = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_OBJCRITICALITY)) {
                mRecordValue.EVT_OBJCRITICALITY = null;
            }
        } else if (fieldName.equals("EVT_METUOM")) {
            mRecordValue.EVT_METUOM = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_METUOM)) {
                mRecordValue.EVT_METUOM = null;
            }
        } else if (fieldName.equals("EVT_TARGET")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {

                Date targetDate = GenericUtility.getStr_Dt(fieldData[0]);
                Date oldTargetDate = mRecordValue.EVT_TARGET;

                if (oldTargetDate != null) {

                    // The old target has its time stripped before the day difference is taken. The
                    // end date is then shifted by that difference. EVT_TARGET is stored before
                    // calculateEndDate, so the calculation sees the new target.
                    long diffDate = GenericUtility.DiffInDate(
                            GenericUtility.getDateOnly(oldTargetDate), targetDate);

                    mRecordValue.EVT_TARGET = targetDate;
                    calculateEndDate(diffDate);
                } else {
                    // With no previous target there is nothing to shift, so the due date simply
                    // takes the target's value.
                    mRecordValue.EVT_TARGET = targetDate;
                    mRecordValue.EVT_DUE = mRecordValue.EVT_TARGET;
                }

            } else {
                mRecordValue.EVT_TARGET = null;
            }

        } else if (fieldName.equals("EVT_DUE")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {
                mRecordValue.EVT_DUE = GenericUtility.getStr_Dt(fieldData[0]);
                // Changing the due date recomputes the start date. Clearing it does not.
                calculateStartDate();
            } else {
                mRecordValue.EVT_DUE = null;
            }
        } else if (fieldName.equals("EVT_REQUESTEND")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {
                Date date = GenericUtility.getStr_Dt(fieldData[0]);
                // A requested end that fails validation is not stored, and the previous value
                // stays. Clearing the field skips validation.
                boolean continueFlow = validateReqEndDate(date);
                if (continueFlow) {
                    mRecordValue.EVT_REQUESTEND = date;
                }
            } else {
                mRecordValue.EVT_REQUESTEND = null;
            }
        } else if (fieldName.equals("EVT_REQUESTSTART")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {
                mRecordValue.EVT_REQUESTSTART = GenericUtility.getStr_Dt(fieldData[0]);
            } else {
                mRecordValue.EVT_REQUESTSTART = null;
            }
        } else if (fieldName.equals("EVT_TFPROMISEDATE")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {

                // Promise, completion and reported dates are parsed with their time of day.
                // Target, due and requested dates are parsed as dates only.
                mRecordValue.EVT_TFPROMISEDATE = GenericUtility.getStr_DtTime(fieldData[0]);
            } else {
                mRecordValue.EVT_TFPROMISEDATE = null;
            }
        } else if (fieldName.equals("EVT_PFPROMISEDATE")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {
                mRecordValue.EVT_PFPROMISEDATE = GenericUtility.getStr_DtTime(fieldData[0]);
            } else {
                mRecordValue.EVT_PFPROMISEDATE = null;
            }
        } else if (fieldName.equals("EVT_TFDATECOMPLETED")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {
                mRecordValue.EVT_TFDATECOMPLETED = GenericUtility.getStr_DtTime(fieldData[0]);
            } else {
                mRecordValue.EVT_TFDATECOMPLETED = null;
            }
        } else if (fieldName.equals("EVT_REPORTED")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {
                mRecordValue.EVT_REPORTED = GenericUtility.getStr_DtTime(fieldData[0]);
            } else {
                mRecordValue.EVT_REPORTED = null;
            }
        } else if (fieldName.equals("EVT_PRIORITY")) {
            mRecordValue.EVT_PRIORITY = fieldData[0];
            mRecordValue.EVT_PRIORITY_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_CLOSECOMMENT")) {
            mRecordValue.EVT_CLOSECOMMENT = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_CLOSECOMMENT)) {
                mRecordValue.EVT_CLOSECOMMENT = null;
            }
        } else if (fieldName.equals("EVT_CAUSE")) {
            if (getCLGroupOption().equals("FULL") && !skipFullClosingCodeProcessing) {
                processClosingCodesForFull(fieldData);
            } else {
                mRecordValue.EVT_CAUSE = fieldData[0];
                mRecordValue.EVT_CAUSE_DESC = fieldData[1];
            }
            if (GenericUtility.isStringBlank(mRecordValue.EVT_CAUSE)) {
                mRecordValue.EVT_CAUSE = null;
            }
            if (getCLGroupOption().equals("HIERARCHY")) {
                mRecordValue.EVT_ACTION = null;
            }
        } else if (fieldName.equals("EVT_FAILURE")) {

            if (getCLGroupOption().equals("FULL") && !skipFullClosingCodeProcessing) {
                processClosingCodesForFull(fieldData);
            } else {
                mRecordValue.EVT_FAILURE = fieldData[0];
                mRecordValue.EVT_FAILURE_DESC = fieldData[1];
            }
            if (GenericUtility.isStringBlank(mRecordValue.EVT_FAILURE)) {
                mRecordValue.EVT_FAILURE = null;
            }
            if (getCLGroupOption().equals("HIERARCHY")) {
                mRecordValue.EVT_CAUSE = null;
                mRecordValue.EVT_ACTION = null;
            }
        } else if (fieldName.equals("EVT_ACTION")) {
            if (getCLGroupOption().equals("FULL") && !skipFullClosingCodeProcessing) {
                processClosingCodesForFull(fieldData);
            } else {
                mRecordValue.EVT_ACTION = fieldData[0];
                mRecordValue.EVT_ACTION_DESC = fieldData[1];
            }
            if (GenericUtility.isStringBlank(mRecordValue.EVT_ACTION)) {
                mRecordValue.EVT_ACTION = null;
            }

        } else if (fieldName.equals("EVT_PPM")) {
            mRecordValue.EVT_PPM = fieldData[0];
        } else if (fieldName.equals("EVT_DOWNTIME")) {
            mRecordValue.EVT_DOWNTIME = UtilNum.convertStringToBigDecimal(fieldData[0]);
        } else if (fieldName.equals("EVT_DOWNTIMEHRS")) {
            mRecordValue.EVT_DOWNTIMEHRS = UtilNum.convertStringToBigDecimal(fieldData[0]);
        } else if (fieldName.equals("EVT_RELATIONSHIP_TYPE")) {
            // This lookup sends the description at index 0 and the code at index 1.
            mRecordValue.EVT_RELATIONSHIP_TYPE = fieldData[1];
            mRecordValue.EVT_RELATIONSHIP_TYPE_DESC = fieldData[0];

        } else if (fieldName.equals("EVT_START")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {
                Date date = GenericUtility.getStr_DtTime(fieldData[0]);
                boolean continueFlow = validateStartDate(date);
                if (continueFlow) {
                    mRecordValue.EVT_START = date;
                }
            } else {
                mRecordValue.EVT_START = null;
            }
        } else if (fieldName.equals("EVT_COMPLETED")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {
                Date date = GenericUtility.getStr_DtTime(fieldData[0]);
                boolean continueFlow = validateCompleteDate(date);
                if (continueFlow) {
                    mRecordValue.EVT_COMPLETED = date;
                }
            } else {
                mRecordValue.EVT_COMPLETED = null;
            }
        } else if (fieldName.equals("EVT_FROMPOINT")) {

            // A lookup selection carries the point in index 3 and the reference
            // description and geo reference in indexes 1 and 2; a typed value arrives alone.

            if (fieldData.length > 1) {
                mRecordValue.EVT_FROMPOINT = fieldData[3];
            } else {
                mRecordValue.EVT_FROMPOINT = fieldData[0];
            }
            // Clearing the point also clears its numeric upload value, reference, geo reference,
            // alternate point and related linear asset fields, and then reloads the linear asset
            // details.
            if (GenericUtility.isStringBlank(mRecordValue.EVT_FROMPOINT)) {
                mRecordValue.EVT_FROMPOINT = null;
                mRecordValue.EVT_FROMPOINT_UPLOAD = null;
                mRecordValue.EVT_FROMREFDESC = null;
                mRecordValue.EVT_FROMGEOREF = null;
                mRecordValue.EVT_FROMPOINT_ALT_POINT = null;
                this.clearFromRelatedLinearAssetFields();
                getLinearAssetDetails();
            } else {
                // The typed or selected text is kept as entered. A numeric copy is stored for
                // upload, and the alternate point string is built from that copy.
                mRecordValue.EVT_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.EVT_FROMPOINT);
                mRecordValue.EVT_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.valueOf(mRecordValue.EVT_FROMPOINT_UPLOAD.doubleValue()));
                if (fieldData.length > 1) {
                    // The reference description and geo reference are replaced only if the row
                    // carries at least one of them. Otherwise the previous values stay.
                    if (!GenericUtility.isStringBlank(fieldData[1]) || !GenericUtility.isStringBlank(fieldData[2])) {
                        mRecordValue.EVT_FROMREFDESC = fieldData[1];
                        mRecordValue.EVT_FROMGEOREF = fieldData[2];
                    }
                }
            }
        } else if (fieldName.equals("EVT_FROMREFDESC")) {
            mRecordValue.EVT_FROMREFDESC = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_FROMREFDESC)) {
                mRecordValue.EVT_FROMREFDESC = null;
            }
        } else if (fieldName.equals("EVT_FROMGEOREF")) {
            mRecordValue.EVT_FROMGEOREF = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_FROMGEOREF)) {
                mRecordValue.EVT_FROMGEOREF = null;
            }
        } else if (fieldName.equals("EVT_TOPOINT")) {

            // A lookup selection carries the point in index 3 and the reference
            // description and geo reference in indexes 1 and 2; a typed value arrives alone.

            if (fieldData.length > 1) {
                mRecordValue.EVT_TOPOINT = fieldData[3];
            } else {
                mRecordValue.EVT_TOPOINT = fieldData[0];
            }
            if (GenericUtility.isStringBlank(mRecordValue.EVT_TOPOINT)) {
                mRecordValue.EVT_TOPOINT = null;
                mRecordValue.EVT_TOPOINT_UPLOAD = null;
                mRecordValue.EVT_TOREFDESC = null;
                mRecordValue.EVT_TOGEOREF = null;
                mRecordValue.EVT_TOPOINT_ALT_POINT = null;
                this.clearToRelatedLinearAssetFields();
                getLinearAssetDetails();
            } else {
                mRecordValue.EVT_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.EVT_TOPOINT);
                mRecordValue.EVT_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.valueOf(mRecordValue.EVT_TOPOINT_UPLOAD.doubleValue()));
                if (fieldData.length > 1) {
                    if (!GenericUtility.isStringBlank(fieldData[1]) || !GenericUtility.isStringBlank(fieldData[2])) {
                        mRecordValue.EVT_TOREFDESC = fieldData[1];
                        mRecordValue.EVT_TOGEOREF = fieldData[2];
                    }
                }
            }
        } else if (fieldName.equals("EVT_TOREFDESC")) {
            mRecordValue.EVT_TOREFDESC = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_TOREFDESC)) {
                mRecordValue.EVT_TOREFDESC = null;
            }
        } else if (fieldName.equals("EVT_TOGEOREF")) {
            mRecordValue.EVT_TOGEOREF = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_TOGEOREF)) {
                mRecordValue.EVT_TOGEOREF = null;
            }
        } else if (fieldName.equals("EVT_FLOW")) {
            mRecordValue.EVT_FLOW = fieldData[0];
            mRecordValue.EVT_FLOW_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_INSPECTIONDIRECTION")) {
            mRecordValue.EVT_INSPECTIONDIRECTION = fieldData[0];
            mRecordValue.EVT_INSPECTIONDIRECTION_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_FROM_OFFSET")) {
            // Both setting and clearing the offset recalculate the from point.
            if (!GenericUtility.isEmptyString(fieldData[0])) {
                mRecordValue.EVT_FROM_OFFSET = UtilNum.convertStringToBigDecimal(fieldData[0]);
            } else {
                mRecordValue.EVT_FROM_OFFSET = null;
            }
            calculateFromPoint();
        } else if (fieldName.equals("EVT_FROM_OFFSET_PERCENTAGE")) {
            if (!GenericUtility.isEmptyString(fieldData[0])) {
                mRecordValue.EVT_FROM_OFFSET_PERCENTAGE = UtilNum.convertStringToBigDecimal(fieldData[0]);
                // A percentage offset makes the absolute offset read-only. Clearing the percentage
                // unlocks it. The from point is recalculated in both cases.
                setFieldReadonly("EVT_FROM_OFFSET", true);
            } else {
                mRecordValue.EVT_FROM_OFFSET_PERCENTAGE = null;
                setFieldReadonly("EVT_FROM_OFFSET", false);
            }
            calculateFromPoint();
        } else if (fieldName.equals("EVT_FROM_OFFSET_DIRECTION")) {
            // The direction code is at index 1 and the description at index 0. Clearing the
            // direction does not recalculate the point.
            if (!GenericUtility.isEmptyString(fieldData[1])) {
                mRecordValue.EVT_FROM_OFFSET_DIRECTION = fieldData[1];
                mRecordValue.EVT_FROM_OFFSET_DIRECTION_DESC = fieldData[0];
                calculateFromPoint();
            } else {
                mRecordValue.EVT_FROM_OFFSET_DIRECTION = null;
                mRecordValue.EVT_FROM_OFFSET_DIRECTION_DESC = null;
            }
        } else if (fieldName.equals("EVT_TO_OFFSET")) {
            if (!GenericUtility.isEmptyString(fieldData[0])) {
                mRecordValue.EVT_TO_OFFSET = UtilNum.convertStringToBigDecimal(fieldData[0]);
            } else {
                mRecordValue.EVT_TO_OFFSET = null;
            }
            calculateToPoint();
        } else if (fieldName.equals("EVT_TO_OFFSET_PERCENTAGE")) {
            // The to point is recalculated only when a percentage is present.
            if (!GenericUtility.isEmptyString(fieldData[0])) {
                mRecordValue.EVT_TO_OFFSET_PERCENTAGE = UtilNum.convertStringToBigDecimal(fieldData[0]);
                setFieldReadonly("EVT_TO_OFFSET", true);
                calculateToPoint();
            } else {
                mRecordValue.EVT_TO_OFFSET_PERCENTAGE = null;
                setFieldReadonly("EVT_TO_OFFSET", false);
            }
        } else if (fieldName.equals("EVT_TO_OFFSET_DIRECTION")) {
            if (!GenericUtility.isEmptyString(fieldData[1])) {
                mRecordValue.EVT_TO_OFFSET_DIRECTION = fieldData[1];
                mRecordValue.EVT_TO_OFFSET_DIRECTION_DESC = fieldData[0];
                calculateToPoint();
            } else {
                mRecordValue.EVT_TO_OFFSET_DIRECTION = null;
                mRecordValue.EVT_TO_OFFSET_DIRECTION_DESC = null;
            }
        } else if (fieldName.equals("EVT_SERVICECATEGORY")) {
            // Service codes form a chain: supplier, then service category, then service problem.
            // Clearing a level clears the levels below it, and setting one validates it against
            // the department structure.
            mRecordValue.EVT_SERVICECATEGORY = fieldData[0];
            mRecordValue.EVT_SERVICECATEGORY_ORG = fieldData[1];
            mRecordValue.EVT_SERVICECATEGORY_DESC = fieldData[2];
            if (!GenericUtility.isEmptyString(mRecordValue.EVT_SERVICECATEGORY)) {
                validateDepartmentStructure(3);
            } else {
                mRecordValue.EVT_SERVICEPROBLEM = null;
                mRecordValue.EVT_SERVICEPROBLEM_ORG = null;
                mRecordValue.EVT_SERVICEPROBLEM_DESC = null;
            }
        } else if (fieldName.equals("EVT_SUPPLIER")) {
            mRecordValue.EVT_SUPPLIER = fieldData[0];
            mRecordValue.EVT_SUPPLIER_ORG = fieldData[1];
            mRecordValue.EVT_SUPPLIER_DESC = fieldData[2];
            if (!GenericUtility.isEmptyString(mRecordValue.EVT_SUPPLIER)) {
                validateDepartmentStructure(2);
            } else {
                mRecordValue.EVT_SERVICECATEGORY = null;
                mRecordValue.EVT_SERVICECATEGORY_ORG = null;
                mRecordValue.EVT_SERVICECATEGORY_DESC = null;
                mRecordValue.EVT_SERVICEPROBLEM = null;
                mRecordValue.EVT_SERVICEPROBLEM_ORG = null;
                mRecordValue.EVT_SERVICEPROBLEM_DESC = null;
            }
        } else if (fieldName.equals("EVT_SERVICEPROBLEM")) {
            // The class is captured before index 3 overwrites it, so a class change can be
            // detected further down.
            String oldClass = mRecordValue.EVT_CLASS;
            mRecordValue.EVT_SERVICEPROBLEM = fieldData[0];
            mRecordValue.EVT_SERVICEPROBLEM_ORG = fieldData[1];
            mRecordValue.EVT_SERVICEPROBLEM_DESC = fieldData[2];
            if (!GenericUtility.isEmptyString(mRecordValue.EVT_SERVICEPROBLEM)) {
                mRecordValue.EVT_CLASS = fieldData[3];
                mRecordValue.EVT_CLASS_ORG = fieldData[4];
                // A null standard work order in the row becomes "", so the service code replaces
                // any existing standard work order with an empty string.
                String stdWork = fieldData[5] == null ? "" : fieldData[5];

                // The baseline is reset to the current standard work order here, even when a
                // change is pending. A service code therefore always compares against the value it
                // replaces.
                mOldStandardWO = mRecordValue.EVT_STANDWORK;
                if (!GenericUtility.isEmptyString(stdWork) && !GenericUtility.isStringEqual(stdWork, mOldStandardWO)) {
                    //set the value observed to instruct the work order to call lov api
                    //to fetch standard work order description
                    mCallStandardWOLOV = true;
                    setIsStandardWOChanged(true);
                }
                mRecordValue.EVT_STANDWORK = stdWork;
                // A turnaround is parsed only when present. A null leaves the previous value, and
                // a non-numeric string makes Double.parseDouble throw NumberFormatException.
                if (fieldData[6] != null)
                    mRecordValue.PERMTURNAROUND = Double.parseDouble(fieldData[6]);
                mRecordValue.PERMTURNAROUNDUNIT = fieldData[7];
                if (fieldData[8] != null)
                    mRecordValue.TEMPTURNAROUND = Double.parseDouble(fieldData[8]);
                mRecordValue.TEMPTURNAROUNDUNIT = fieldData[9];
                mRecordValue.ACT_TASK = fieldData[10];
                mRecordValue.ACT_TRADE = fieldData[11];
                mRecordValue.ACT_ESTIMATEDHOURS = fieldData[12];
                mRecordValue.ACT_PEOPLEREQUIRED = fieldData[13];
                // Priority description comes from index 16 and task revision from index 15.
                mRecordValue.EVT_PRIORITY = fieldData[14];
                mRecordValue.EVT_PRIORITY_DESC = fieldData[16];
                mRecordValue.ACT_TASKREV = fieldData[15];
                /*
                Below condition is intentional as if the asset class does not change
                between the original and the new service code then it should not invoke the getWorkOrderCustomFields function
                 */
                if (!GenericUtility.isStringEqual(oldClass, mRecordValue.EVT_CLASS)) {
                    mRecordValue.additionalFields.put("OLDCLASS", oldClass);
                    //set the value observed to instruct the work order to call getWorkOrderCustomFields
                    // function to fetch the class UDF fields
                    mIsFromServiceCodeLOV = true;
                }

                // A promise date is derived only when neither promise date is set, so dates the
                // user already entered are kept.
                if (mRecordValue.EVT_TFPROMISEDATE == null && mRecordValue.EVT_PFPROMISEDATE == null)
                    setPromiseDate();
                if (!GenericUtility.isEmptyString(mRecordValue.EVT_SERVICEPROBLEM)) {
                    validateDepartmentStructure(4);
                }

                // The standard work order lookup runs last, after every field taken from the
                // service code has been stored.
                if (mCallStandardWOLOV) {
                    lOVGridGetData("EVT_STANDWORK");
                }
            } else {
                // Clearing the service problem also clears the standard work order, priority and
                // task details it filled in. Class and turnaround values stay.
                mRecordValue.EVT_SERVICEPROBLEM = null;
                mRecordValue.EVT_SERVICEPROBLEM_ORG = null;
                mRecordValue.EVT_SERVICEPROBLEM_DESC = null;
                mRecordValue.EVT_STANDWORK = null;
                mRecordValue.EVT_PRIORITY = null;
                mRecordValue.EVT_PRIORITY_DESC = null;
                mRecordValue.ACT_TASK = null;
                mRecordValue.ACT_TRADE = null;
                mRecordValue.ACT_ESTIMATEDHOURS = null;
                mRecordValue.ACT_PEOPLEREQUIRED = null;
            }
        } else if (fieldName.equals("EVT_FROM_REFERENCE_POINT")) {
            // Row layout: 0 reference point, 1 point, 2 linear reference point, 3 linear offset, 4
            // linear offset direction, 7 reference, 8 unit of measure, 9 linear reference. A null
            // point or offset keeps the stored value.
            if (!GenericUtility.isEmptyString(fieldData[0])) {
                // loading the From Point
                // from a different column
                mRecordValue.EVT_FROM_REFERENCE_POINT = fieldData[0];

                if (fieldData[3] != null) {
                    mRecordValue.EVT_FROM_LR_OFFSET = UtilNum.convertStringToBigDecimal(fieldData[3]);
                }
                if (fieldData[1] != null) {
                    mRecordValue.EVT_FROMPOINT = fieldData[1];
                }
                if (!GenericUtility.isEmptyString(mRecordValue.EVT_FROMPOINT)) {
                    mRecordValue.EVT_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.EVT_FROMPOINT);
                }
                mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION = fieldData[4];

                if (!GenericUtility.isEmptyString(fieldData[4])) {
                    mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION_DESC = GenericUtility.getUCodeDesc("LDIR", mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION);
                }

                mRecordValue.EVT_FROM_LR_REFERENCE = fieldData[9];
                mRecordValue.EVT_FROM_LR_REFERENCE_POINT = fieldData[2];
                mRecordValue.EVT_FROM_REFERENCE = fieldData[7];
                String uom = fieldData[8];
                // Any unit of measure other than "LRS" makes the percentage offset read-only. An
                // empty unit leaves it editable.
                if (!GenericUtility.isEmptyString(uom) && !GenericUtility.isStringEqual(uom, "LRS")) {
                    setFieldReadonly("EVT_FROM_OFFSET_PERCENTAGE", true);
                } else {
                    setFieldReadonly("EVT_FROM_OFFSET_PERCENTAGE", false);
                }


                if (!GenericUtility.isEmptyString(mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION)) {
                    mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION_DESC = GenericUtility.getUCodeDesc("LDIR", mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION);
                }

                calculateFromPoint();
            } else {
                // Clearing the reference point resets all offsets and linear reference details.
                // EVT_FROMPOINT itself is kept.
                mRecordValue.EVT_FROM_REFERENCE_POINT = null;
                mRecordValue.EVT_FROM_OFFSET = null;
                mRecordValue.EVT_FROM_OFFSET_PERCENTAGE = null;
                mRecordValue.EVT_FROM_OFFSET_DIRECTION = null;
                mRecordValue.EVT_FROM_OFFSET_DIRECTION_DESC = null;
                mRecordValue.EVT_FROM_LR_OFFSET = null;
                mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION = null;
                mRecordValue.EVT_FROM_LR_REFERENCE = null;
                mRecordValue.EVT_FROM_LR_REFERENCE_POINT = null;
                mRecordValue.EVT_FROM_REFERENCE = null;
                mRecordValue.EVT_FROM_OFFSET_DIRECTION = null;
                mRecordValue.EVT_FROM_OFFSET_DIRECTION_DESC = null;
                mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION_DESC = null;
            }
            // The linear reference section is disabled whether the reference point was set or
            // cleared.
            disableFromToLinearReferenceSectionFields(true);
        } else if (fieldName.equals("EVT_TO_REFERENCE_POINT")) {
            if (!GenericUtility.isEmptyString(fieldData[0])) {
                // loading the To Point
                // from a different column
                mRecordValue.EVT_TO_REFERENCE_POINT = fieldData[0];
                if (fieldData[3] != null) {
                    mRecordValue.EVT_TO_LR_OFFSET = UtilNum.convertStringToBigDecimal(fieldData[3]);
                }
                if (fieldData[1] != null) {
                    mRecordValue.EVT_TOPOINT = fieldData[1];
                }
                if (!GenericUtility.isEmptyString(mRecordValue.EVT_TOPOINT)) {
                    mRecordValue.EVT_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.EVT_TOPOINT);
                }
                mRecordValue.EVT_TO_LR_OFFSET_DIRECTION = fieldData[4];
                mRecordValue.EVT_TO_LR_REFERENCE = fieldData[9];
                mRecordValue.EVT_TO_LR_REFERENCE_POINT = fieldData[2];
                mRecordValue.EVT_TO_REFERENCE = fieldData[7];

                String uom = fieldData[8];
                if (!GenericUtility.isEmptyString(uom) && !GenericUtility.isStringEqual(uom, "LRS")) {
                    setFieldReadonly("EVT_TO_OFFSET_PERCENTAGE", true);
                } else {
                    setFieldReadonly("EVT_TO_OFFSET_PERCENTAGE", false);
                }
                if (!GenericUtility.isEmptyString(mRecordValue.EVT_TO_LR_OFFSET_DIRECTION)) {
                    mRecordValue.EVT_TO_LR_OFFSET_DIRECTION_DESC = GenericUtility.getUCodeDesc("LDIR", mRecordValue.EVT_TO_LR_OFFSET_DIRECTION);
                }

                calculateToPoint();
            } else {
                // As on the from side, clearing resets offsets and linear reference details but
                // keeps EVT_TOPOINT.
                mRecordValue.EVT_TO_REFERENCE_POINT = null;
                mRecordValue.EVT_TO_OFFSET = null;
                mRecordValue.EVT_TO_OFFSET_PERCENTAGE = null;
                mRecordValue.EVT_TO_OFFSET_DIRECTION = null;
                mRecordValue.EVT_TO_OFFSET_DIRECTION_DESC = null;
                mRecordValue.EVT_TO_LR_OFFSET = null;
                mRecordValue.EVT_TO_LR_OFFSET_DIRECTION = null;
                mRecordValue.EVT_TO_LR_REFERENCE = null;
                mRecordValue.EVT_TO_LR_REFERENCE_POINT = null;
                mRecordValue.EVT_TO_REFERENCE = null;
                mRecordValue.EVT_TO_OFFSET_DIRECTION = null;
                mRecordValue.EVT_TO_OFFSET_DIRECTION_DESC = null;
                mRecordValue.EVT_TO_LR_OFFSET_DIRECTION_DESC = null;
            }
            disableFromToLinearReferenceSectionFields(true);
        } else {
            // Unknown names are looked up among the work order custom fields first. If there is no
            // match and the screen has user fields, they go to setUdfValues. Otherwise the value
            // is dropped.
            ArrayList<CustomField> mCustomFields = mRecordValue.EVT_CUSTOMFIELDS;
            Integer index = CustomFields.getCustomFieldIndex(mCustomFields, fieldName);
            if (index != null) {
                CustomField field = mCustomFields.get(index);
                field.setCustomFieldValue(fieldData[0], false);
                mRecordValue.EVT_CUSTOMFIELDS.set(index, field);
            } else if (mScreenConfig.userFields != null) {
                setUdfValues(fieldName, fieldData);
            }

        }
        refreshRecordView();
    }

    /**
     * Events sent through notify. The controller itself raises confirmClearServiceCodeDetails when
     * equipment or department changes while service code details exist and the connected mode flag
     * is off.
     */
    public enum NotificationType {
        AddWorkOrder, SyncWorkOrder, GetWorkOrder, GetWOList, ShowMsg, Failure, AddComment, CheckConfirm,
        GetDefWorkOrder, DeleteWorkOrder, showConfirmationMSG, showCustomFieldConfirmationMessage,
        GetWOEquipLinearDetails, linearAssetLengthConfirm, GetWarranty, GetCalculateFromPointSuccessful,
        GetCalculateToPointSuccessful, confirmDeleteChecklist, confirmSurveyEquipment, GetLinearPointDefaults,
        confirmClearServiceCodeDetails, GetStandardWorkOrder, confirmStandardWOChange, confirmStandardChangetoReplace,
        getWorkOrderActivitiesWithChecklists, checklistFollowupWarning
    }

}
