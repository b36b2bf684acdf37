package com.branerix.android.eam.common.controller;

import android.location.Location;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Edits and validates the work order held in mRecordValue. Results reach the view through
 * NotificationType notifications, and server replies come back through the QueryEventHandler
 * callbacks.
 */
public class WODataController extends EAMBaseController implements QueryEventHandler {
    /**
     * This decides whether validateFields checks downtime.
     */
    private Boolean isCloseWO;

    public enum NotificationType {
        AddWorkOrder, SyncWorkOrder, GetWorkOrder, GetWOList, ShowMsg, Failure, AddComment, CheckConfirm, GetDefWorkOrder, DeleteWorkOrder,
        showConfirmationMSG, showCustomFieldConfirmationMessage, GetWOEquipLinearDetails, linearAssetLengthConfirm, GetWarranty, GetCalculateFromPointSuccessful,
        GetCalculateToPointSuccessful, confirmDeleteChecklist, confirmSurveyEquipment, GetLinearPointDefaults, confirmClearServiceCodeDetails, GetStandardWorkOrder,
        confirmStandardWOChange, confirmStandardChangetoReplace, getWorkOrderActivitiesWithChecklists, checklistFollowupWarning,
    }

    /**
     * This starts as null, and the methods here read it without a check, so it must be assigned
     * before any of them run.
     */
    public R5EVENTS mRecordValue = null;

    /**
     * With the feature enabled, a side with no reference point has its offset fields set to the
     * given flag. A side that has a reference point only has its direction set, and to the
     * opposite flag. The LR fields always take the given flag.
     */
    private void disableFromToLinearReferenceSectionFields(Boolean disable) {
        if (GenericUtility.enableFeatureForVersion("11.3.1")) {
            if (GenericUtility.isEmptyString(mRecordValue.EVT_FROM_REFERENCE_POINT)) {
                setFieldReadonly("EVT_FROM_OFFSET", disable);
                setFieldReadonly("EVT_FROM_OFFSET_PERCENTAGE", disable);
                setFieldReadonly("EVT_FROM_OFFSET_DIRECTION", disable);
            } else {
                setFieldReadonly("EVT_FROM_OFFSET_DIRECTION", !disable);
            }

            if (GenericUtility.isEmptyString(mRecordValue.EVT_TO_REFERENCE_POINT)) {
                setFieldReadonly("EVT_TO_OFFSET", disable);
                setFieldReadonly("EVT_TO_OFFSET_PERCENTAGE", disable);
                setFieldReadonly("EVT_TO_OFFSET_DIRECTION", disable);
            } else {
                setFieldReadonly("EVT_TO_OFFSET_DIRECTION", !disable);
            }

            setFieldReadonly("EVT_FROM_LR_REFERENCE", disable);
            setFieldReadonly("EVT_FROM_LR_OFFSET", disable);
            setFieldReadonly("EVT_FROM_LR_OFFSET_DIRECTION", disable);
            setFieldReadonly("EVT_TO_LR_REFERENCE", disable);
            setFieldReadonly("EVT_TO_LR_OFFSET", disable);
            setFieldReadonly("EVT_TO_LR_OFFSET_DIRECTION", disable);
        } else {
            setFieldHidden("EVT_FROM_REFERENCE_POINT", true);
            setFieldHidden("EVT_FROM_OFFSET", true);
            setFieldHidden("EVT_FROM_OFFSET_PERCENTAGE", true);
            setFieldHidden("EVT_FROM_OFFSET_DIRECTION", true);
            setFieldHidden("EVT_FROM_LR_REFERENCE", true);
            setFieldHidden("EVT_FROM_LR_OFFSET", true);
            setFieldHidden("EVT_FROM_LR_OFFSET_DIRECTION", true);
            setFieldHidden("EVT_TO_REFERENCE_POINT", true);
            setFieldHidden("EVT_TO_OFFSET", true);
            setFieldHidden("EVT_TO_OFFSET_PERCENTAGE", true);
            setFieldHidden("EVT_TO_OFFSET_DIRECTION", true);
            setFieldHidden("EVT_TO_LR_REFERENCE", true);
            setFieldHidden("EVT_TO_LR_OFFSET", true);
            setFieldHidden("EVT_TO_LR_OFFSET_DIRECTION", true);

            // The values are cleared as well as hidden, so the record holds no linear-reference
            // data the user can no longer see or change.
            mRecordValue.EVT_FROM_REFERENCE_POINT = null;
            mRecordValue.EVT_FROM_OFFSET = null;
            mRecordValue.EVT_FROM_OFFSET_PERCENTAGE = null;
            mRecordValue.EVT_FROM_OFFSET_DIRECTION = null;
            mRecordValue.EVT_FROM_LR_REFERENCE = null;
            mRecordValue.EVT_FROM_LR_OFFSET = null;
            mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION = null;
            mRecordValue.EVT_TO_REFERENCE_POINT = null;
            mRecordValue.EVT_TO_OFFSET = null;
            mRecordValue.EVT_TO_OFFSET_PERCENTAGE = null;
            mRecordValue.EVT_TO_OFFSET_DIRECTION = null;
            mRecordValue.EVT_TO_LR_REFERENCE = null;
            mRecordValue.EVT_TO_LR_OFFSET = null;
            mRecordValue.EVT_TO_LR_OFFSET_DIRECTION = null;
        }
    }

    /**
     * Each promise date is the current organization date plus its turnaround. A null turnaround
     * leaves that promise date unchanged.
     */
    private void setPromiseDate() {
        if (mRecordValue.TEMPTURNAROUND != null) {
            Date date = GenericUtility.currentOrgDate();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Any fraction of the turnaround is dropped, so 1.5 HOURS adds one hour. An unknown or
            // null unit adds nothing, and the promise date becomes the current organization date.
            int value = mRecordValue.TEMPTURNAROUND.intValue();
            if ("MINUTES".equals(mRecordValue.TEMPTURNAROUNDUNIT)) {
                cal.add(Calendar.MINUTE, value);
            } else if ("HOURS".equals(mRecordValue.TEMPTURNAROUNDUNIT)) {
                cal.add(Calendar.HOUR, value);
            } else if ("DAYS".equals(mRecordValue.TEMPTURNAROUNDUNIT)) {
                // Adding to DAY_OF_WEEK moves the date by whole days and carries into later weeks
                // and months, so 10 DAYS adds ten calendar days.
                cal.add(Calendar.DAY_OF_WEEK, value);
            } else if ("WEEKS".equals(mRecordValue.TEMPTURNAROUNDUNIT)) {
                // Weeks are applied as days, so 2 WEEKS adds 14 days.
                cal.add(Calendar.DAY_OF_WEEK, value * 7);
            } else if ("MONTHS".equals(mRecordValue.TEMPTURNAROUNDUNIT)) {
                // Calendar keeps the day inside the target month, so 31 January plus 1 month lands
                // on the last day of February.
                cal.add(Calendar.MONTH, value);
            } else if ("YEARS".equals(mRecordValue.TEMPTURNAROUNDUNIT)) {
                cal.add(Calendar.YEAR, value);
            }
            date = cal.getTime();

            mRecordValue.EVT_TFPROMISEDATE = date;
        }

        if (mRecordValue.PERMTURNAROUND != null) {
            Date date = GenericUtility.currentOrgDate();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int value = mRecordValue.PERMTURNAROUND.intValue();
            if ("MINUTES".equals(mRecordValue.PERMTURNAROUNDUNIT)) {
                cal.add(Calendar.MINUTE, value);
            } else if ("HOURS".equals(mRecordValue.PERMTURNAROUNDUNIT)) {
                cal.add(Calendar.HOUR, value);
            } else if ("DAYS".equals(mRecordValue.PERMTURNAROUNDUNIT)) {
                cal.add(Calendar.DAY_OF_WEEK, value);
            } else if ("WEEKS".equals(mRecordValue.PERMTURNAROUNDUNIT)) {
                cal.add(Calendar.DAY_OF_WEEK, value * 7);
            } else if ("MONTHS".equals(mRecordValue.PERMTURNAROUNDUNIT)) {
                cal.add(Calendar.MONTH, value);
            } else if ("YEARS".equals(mRecordValue.PERMTURNAROUNDUNIT)) {
                cal.add(Calendar.YEAR, value);
            }
            date = cal.getTime();

            mRecordValue.EVT_PFPROMISEDATE = date;
        }
    }

    /**
     * Optional codes are sent only when non-empty, and each is sent together with its
     * organization. The structure level and the work order organization are always sent.
     */
    private void validateDepartmentStructure(int structureLevel) {
        Query query = new Query();
        QueryParameters parameters = new QueryParameters();

        if (!GenericUtility.isEmptyString(mRecordValue.EVT_MRC)) {
            parameters.addField("EVT_MRC", mRecordValue.EVT_MRC);
        }

        if (!GenericUtility.isEmptyString(mRecordValue.EVT_SERVICECATEGORY)) {
            parameters.addField("EVT_SERVICECATEGORY", mRecordValue.EVT_SERVICECATEGORY);
            parameters.addField("EVT_SERVICECATEGORY_ORG", mRecordValue.EVT_SERVICECATEGORY_ORG);
        }

        if (!GenericUtility.isEmptyString(mRecordValue.EVT_SERVICEPROBLEM)) {
            parameters.addField("EVT_SERVICEPROBLEM", mRecordValue.EVT_SERVICEPROBLEM);
            parameters.addField("EVT_SERVICEPROBLEM_ORG", mRecordValue.EVT_SERVICEPROBLEM_ORG);
        }

        if (!GenericUtility.isEmptyString(mRecordValue.EVT_SUPPLIER)) {
            parameters.addField("EVT_SUPPLIER", mRecordValue.EVT_SUPPLIER);
            parameters.addField("EVT_SUPPLIER_ORG", mRecordValue.EVT_SUPPLIER_ORG);
        }

        parameters.addField("STRUCTURELEVEL", structureLevel);
        parameters.addField("EVT_ORG", mRecordValue.EVT_ORG);

        query.delegate = this;
        // This request runs in connected mode. The result comes back to this controller as the
        // query delegate.
        query.isConnected = ConnectionMode.ConnectedMode;
        query.runRequest("ValidateDepartmentStructure", parameters);
    }

    private String getCLGroupOption() {
        String clgroup = GenericUtility.getWoOrgOption("CLGROUP");
        return clgroup;
    }

    public void setUdfValues(String fieldTitle, String[] values) {

        UserDefinedFields.UDF fieldUdf = setUDFData(fieldTitle);
        // A title with no matching UDF leaves the record untouched.
        if (fieldUdf == null)
            return;

        // Only values[0] is used, so the array must hold at least one element. A blank value
        // stores the key with a null value rather than removing it.
        if (fieldUdf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate)) {
            if (!GenericUtility.isStringBlank(values[0]))
                mRecordValue.additionalFields.put(fieldTitle, GenericUtility.getStr_Dt(values[0]));
            else
                mRecordValue.additionalFields.put(fieldTitle, null);
        } else if (fieldUdf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate1)) {
            if (!GenericUtility.isStringBlank(values[0])) {
                mRecordValue.additionalFields.put(fieldTitle, GenericUtility.getStr_DtTime(values[0]));
            } else
                mRecordValue.additionalFields.put(fieldTitle, null);
        } else if (fieldUdf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeNumber) ||
                fieldUdf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeInt)) {
            if (!GenericUtility.isStringBlank(values[0]))
                mRecordValue.additionalFields.put(fieldTitle, UtilNum.getDisplayNumberValue(values[0]));
            else
                mRecordValue.additionalFields.put(fieldTitle, null);
        } else {
            if (!GenericUtility.isStringBlank(values[0]))
                mRecordValue.additionalFields.put(fieldTitle, values[0]);
            else
                mRecordValue.additionalFields.put(fieldTitle, null);
        }
    }

    @Override
    public Boolean validateFields() {
        HashMap<String, Object> notification;

        // The required fields are checked in this order, and the first one missing is the only
        // error shown.
        if (GenericUtility.isStringBlank(mRecordValue.EVT_DESC)) {
            showFieldError("EVT_DESC", GenericUtility.getString("Please enter data."));
            return Boolean.FALSE;
        }

        if (GenericUtility.isStringBlank(mRecordValue.EVT_OBJECT)) {
            showFieldError("EVT_OBJECT", GenericUtility.getString("Please enter data."));
            return Boolean.FALSE;
        }

        if (GenericUtility.isStringBlank(mRecordValue.EVT_MRC)) {
            showFieldError("EVT_MRC", GenericUtility.getString("Please enter data."));
            return Boolean.FALSE;
        }

        if (GenericUtility.isStringBlank(mRecordValue.EVT_JOBTYPE)) {
            showFieldError("EVT_JOBTYPE", GenericUtility.getString("Please enter data."));
            return Boolean.FALSE;
        }

        if (GenericUtility.isStringBlank(mRecordValue.EVT_STATUS)) {
            showFieldError("EVT_STATUS", GenericUtility.getString("Please enter data."));
            return Boolean.FALSE;
        }

        if (mRecordValue.EVT_REPORTED == null) {
            showFieldError("EVT_REPORTED", GenericUtility.getString("Please enter data."));
            return Boolean.FALSE;
        }

        // Downtime is only checked when the work order is being closed
        if (isCloseWO) {
            BigDecimal downtime = mRecordValue.EVT_DOWNTIME;
            if (downtime != null && downtime.floatValue() < 0) {
                String msg = GenericUtility.getString("Downtime Cost must be in a range of 0 to 999999999999999999.999999.");
                showFieldError("EVT_DOWNTIME", msg);
                return Boolean.FALSE;
            }
        }

        // A null start date passes. The reported date is already known to be non-null at this
        // point.
        if (!validateStartDate(mRecordValue.EVT_START))
            return Boolean.FALSE;
        if (!validateReportedDate(mRecordValue.EVT_REPORTED))
            return Boolean.FALSE;

        // UDF validation runs only when the record has additional fields and the screen has user
        // fields. Its error is shown as a message, not on a field.
        if (mRecordValue.additionalFields != null && mRecordValue.additionalFields.size() > 0 && mScreenConfig.userFields != null) {
            notification = new HashMap<>();
            List<UserDefinedFields.UDF> udfList = setListUDFData();
            String errMsg = mScreenConfig.userFields.validateUDFFields(udfList, mRecordValue);
            if (!GenericUtility.isStringBlank(errMsg)) {
                notification.put("MSG", errMsg);
                notify(notification, NotificationType.ShowMsg);
                return Boolean.FALSE;
            }
        }

        // The base class required-field check runs last and gives the final result.
        return super.validateInputForRequiredFields();
    }

    public boolean validateWorkOrderLocation(Location lastLocation, Location woLocation) {
        HashMap<String, Object> notification;
        // With either location unknown the check cannot be made, so the location is accepted.
        if (lastLocation == null || woLocation == null) {
            return true;
        }

        String GPS_LSRAD = GenericUtility.getInstallParameterValue("GPSLSRAD");
        // An empty, zero or negative radius skips the distance check, so the location is accepted
        // anywhere.
        if (!GPS_LSRAD.equals("") && Float.parseFloat(GPS_LSRAD) > 0) {
            // GPSLSRAD is read as miles, and 1609.34 turns it into metres because
            // Location.distanceTo returns metres. A radius of 0.5 gives 804.67 m. A value that is
            // not a number makes Float.parseFloat throw.
            float meterDistance = Float.parseFloat(GPS_LSRAD) * 1609.34f;
            // Current location is farther than GPSLSRAD miles from the Work Order location, prompt user
            if (lastLocation.distanceTo(woLocation) > meterDistance) {
                String validMsg = GenericUtility.getString("Work Order can be closed only at the work order location.");
                notification = new HashMap<>();
                notification.put("MSG", validMsg);
                notify(notification, NotificationType.ShowMsg);
                return false;
            }
        }
        return true;
    }

    public Boolean validateReqEndDate(Date requiredEndDate) {
        HashMap<String, Object> notification = new HashMap<>();
        // A true result from compareDate for the requested start against the given end date is
        // treated as the dates being out of order.
        if (GenericUtility.compareDate(mRecordValue.EVT_REQUESTSTART, requiredEndDate)) {
            notification.put("MSG", GenericUtility.getString("Req. Start Date cannot be later than Req. End Date."));
            notify(notification, NotificationType.ShowMsg);
            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }

    public Boolean validateCompleteDate(Date completeDate) {
        if (completeDate != null) {
            HashMap<String, Object> notification = new HashMap<>();
            // The checks run against the start date, then the reported date, then the current
            // organization date. Only the first failure is reported. A null completion date always
            // passes.
            if (GenericUtility.compareDate(mRecordValue.EVT_START, completeDate)) {
                notification.put("MSG", GenericUtility.getString("Date Completed must be equal to or occur after the Start Date"));
                notify(notification, NotificationType.ShowMsg);
                return Boolean.FALSE;
            }

            if (GenericUtility.compareDate(mRecordValue.EVT_REPORTED, completeDate)) {
                notification.put("MSG", GenericUtility.getString("Date Completed must be equal to or occur after the Reported Date"));
                notify(notification, NotificationType.ShowMsg);
                return Boolean.FALSE;
            }

            if (GenericUtility.laterThanOrgDate(completeDate)) {
                notification.put("MSG", GenericUtility.getString("Date Completed must be equal to or occur before the Current System Date"));
                notify(notification, NotificationType.ShowMsg);
                return Boolean.FALSE;
            }
        }

        return Boolean.TRUE;
    }

    public Boolean validateStartDate(Date startDate) {
        // A null start date is accepted.
        if (startDate != null && GenericUtility.laterThanOrgDate(startDate)) {
            HashMap<String, Object> notification = new HashMap<>();
            notification.put("MSG", GenericUtility.getString("The Start Date must be less than or equal to the Current Date/Time."));
            notify(notification, NotificationType.ShowMsg);
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean validateReportedDate(Date reportedDate) {
        if (GenericUtility.laterThanOrgDate(reportedDate)) {
            HashMap<String, Object> notification = new HashMap<>();
            notification.put("MSG", GenericUtility.getString("Date Reported must be equal to or occur before the Current System Date"));
            notify(notification, NotificationType.ShowMsg);
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    private void calculateToPoint() {
        QueryParameters parameters = new QueryParameters();
        Query query = new Query();
        parameters.addOptionalParameter("EQUIPMENTORG", mRecordValue.EVT_OBJECT_ORG, "text");
        parameters.addOptionalParameter("EQUIPMENTCODE", mRecordValue.EVT_OBJECT, "text");
        parameters.addOptionalParameter("EQUIPDESCRIPTION", mRecordValue.EVT_OBJECT_DESC, "text");
        parameters.addOptionalParameter("LINEARREFERENCECODE", mRecordValue.EVT_TO_REFERENCE, "text");
        parameters.addOptionalParameter("LINEARREFERENCEDESCRIPTION", mRecordValue.EVT_TO_REFERENCE_POINT, "text");
        parameters.addOptionalParameter("TOOFFSETDIRECTION", mRecordValue.EVT_TO_OFFSET_DIRECTION, "text");
        // The offset and percentage are sent as text, and only when set. The other optional
        // parameters are passed even when their values are null.
        if (mRecordValue.EVT_TO_OFFSET != null)
            parameters.addOptionalParameter("TOOFFSET", mRecordValue.EVT_TO_OFFSET.toString(), "text");
        if (mRecordValue.EVT_TO_OFFSET_PERCENTAGE != null)
            parameters.addOptionalParameter("TOOFFSETPERCENT", mRecordValue.EVT_TO_OFFSET_PERCENTAGE.toString(), "text");
        query.delegate = this;
        query.runRequest("CalculateToPoint", parameters);
    }

    private void calculateFromPoint() {
        QueryParameters parameters = new QueryParameters();
        Query query = new Query();
        parameters.addOptionalParameter("EQUIPMENTORG", mRecordValue.EVT_OBJECT_ORG, "text");
        parameters.addOptionalParameter("EQUIPMENTCODE", mRecordValue.EVT_OBJECT, "text");
        parameters.addOptionalParameter("EQUIPDESCRIPTION", mRecordValue.EVT_OBJECT_DESC, "text");
        parameters.addOptionalParameter("LINEARREFERENCECODE", mRecordValue.EVT_FROM_REFERENCE, "text");
        parameters.addOptionalParameter("LINEARREFERENCEDESCRIPTION", mRecordValue.EVT_FROM_REFERENCE_POINT, "text");
        parameters.addOptionalParameter("FROMOFFSETDIRECTION", mRecordValue.EVT_FROM_OFFSET_DIRECTION, "text");
        if (mRecordValue.EVT_FROM_OFFSET != null)
            parameters.addOptionalParameter("FROMOFFSET", mRecordValue.EVT_FROM_OFFSET.toString(), "text");
        if (mRecordValue.EVT_FROM_OFFSET_PERCENTAGE != null)
            parameters.addOptionalParameter("FROMOFFSETPERCENT", mRecordValue.EVT_FROM_OFFSET_PERCENTAGE.toString(), "text");
        // No connection mode is set here, so the query keeps its own default. The result comes
        // back to this controller.
        query.delegate = this;
        query.runRequest("CalculateFromPoint", parameters);
    }

    /**
     * Keeps the target date no later than the due date.
     */
    public void calculateStartDate() {
        // if target date null, do nothing, return
        Date startDate = mRecordValue.EVT_TARGET;
        if (startDate == null)
            return;

        // An equal due date or a null due date leaves the target as it is. For example, a target
        // of the 20th with a due date of the 15th becomes the 15th.
        if (mRecordValue.EVT_DUE != null && mRecordValue.EVT_DUE.before(startDate)) {
            mRecordValue.EVT_TARGET = mRecordValue.EVT_DUE;
        }
    }
}
