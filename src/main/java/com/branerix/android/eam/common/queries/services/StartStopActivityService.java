/*
 * Records and undoes labor bookings against work order activities in a local labor table, where a
 * row with no end date is a running activity. runRequest picks a path from the request type and
 * name and returns a one-item list, or null on failure, with the reason left in the inherited
 * error field. Starting a new activity while another is open is governed by the AUTOBOOK install
 * parameter: AUTO stops the old one, ERROR refuses, and PROMPT returns a confirmation marker. Each
 * write can add or remove a queue entry keyed by getTableKey when the start/stop feature is
 * enabled.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5FLEETBOOKLABOR;
import com.branerix.android.eam.common.model.R5STARTFLEETBOOKLABOR;
import com.branerix.android.eam.common.model.R5STOPFLEETBOOKLABOR;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class StartStopActivityService extends BaseService {

    /**
     * Replaced with a new DBManager at the start of each method that queries, so no connection
     * object carries over between calls.
     */
    DBManager mDBQuery;
    /**
     * Reloaded from the FLEETMODELDATA parameter on every runRequest call. The delete path then
     * replaces it with args.model. deleteStartActivity checks this field rather than its own
     * argument.
     */
    R5FLEETBOOKLABOR mFleetBookLabor;
    /**
     * Read once when the service is built, so a later change of logged-in user is not seen by this
     * instance.
     */
    String mEmployee = GenericUtility.getSessionData().getLogInUser().getEmployee();

    @Override
    public ArrayList<Object> runRequest(QueryArgs args) {

        // Holds the single result object. The list is only returned on success; the failure paths
        // return null instead.
        ArrayList<Object> loQueryResult = new ArrayList<>();
        HashMap<String, String> loResultMap = new HashMap<>();
        QueryParameters laParams = args.parameters;

        // Read before the dispatch so that StartActivity, StopActivity and ResetActivity all act
        // on the caller's model.
        mFleetBookLabor = (R5FLEETBOOKLABOR) laParams.getFields().get("FLEETMODELDATA");

        if (args.requestType == QueryRequestType.QueryRequestTypeGetModel) {
            if (args.requestName.compareTo(R5FLEETBOOKLABOR.class.getSimpleName()) == 0) {
                // String.valueOf turns a missing parameter into the text "null" rather than a null
                // reference, so the lookup still runs and finds no row.
                mFleetBookLabor = getActivityStartStopStatus((String.valueOf(laParams.getFields().get("FLB_EVENT"))), (String.valueOf(laParams.getFields().get("FLB_ACT"))));
                loQueryResult.add(mFleetBookLabor);
                return loQueryResult;
            } else if (args.requestName.compareTo(R5STARTFLEETBOOKLABOR.class.getSimpleName()) == 0) {
                // The start and stop model requests share one loader, which builds a start or stop
                // object depending on whether an end date was passed.
                return getStartFleetLaborBooking(laParams);
            } else if (args.requestName.compareTo(R5STOPFLEETBOOKLABOR.class.getSimpleName()) == 0) {
                return getStopFleetLaborBooking(laParams);
            }
        } else if (args.requestType == QueryRequestType.QueryRequestTypeRunRequest) {
            if (args.requestName.compareTo("StartActivity") == 0) {
                // A blank install parameter falls back to AUTO, the same default used wherever
                // AUTOBOOK is read in this class.
                String autobook = GenericUtility.getInstallParameterValue("AUTOBOOK");
                if (GenericUtility.isStringBlank(autobook))
                    autobook = "AUTO";
                // Built before startActivity because it describes the booking that is open now.
                // Once the start has run, that booking has been stopped or reset and the new one
                // is the open row.
                String autoSuccessMessage = setAutoSuccessMessage();
                error = startActivity(mFleetBookLabor);

                if (error == null) {
                    loResultMap.put(args.requestName, args.requestName);
                    // The booked-hours notice is attached only in AUTO mode. In PROMPT or ERROR
                    // mode the old activity is not stopped automatically on this path.
                    if (GenericUtility.isStringEqual("AUTO", autobook) && !GenericUtility.isStringBlank(autoSuccessMessage)) {
                        loResultMap.put("AUTOSUCCESSMESSAGE", autoSuccessMessage);
                    }
                    loQueryResult.add(loResultMap);
                    return loQueryResult;
                } else if ((error.getException() != null) && GenericUtility.isStringEqual("StartActivityExistingOldActivityNotExistsException", error.getException().getMessage())) {
                    loResultMap.put(args.requestName, args.requestName);
                    loResultMap.put("AUTOSUCCESSMESSAGE", error.getFault());
                    loQueryResult.add(loResultMap);
                    error = null;
                    return loQueryResult;
                } else {
                    // Any other error, including the StartActivityConfirm marker from PROMPT mode,
                    // yields null. The caller reads the details from the error field.
                    return null;
                }
            } else if (args.requestName.compareTo("StopActivity") == 0) {
                error = stopActivity(mFleetBookLabor);
            } else if (args.requestName.compareTo("ResetActivity") == 0) {
                error = resetActivity(mFleetBookLabor);
            }
        } else if (args.requestType == QueryRequestType.QueryRequestTypeDelete) {
            // Delete requests carry the target model directly instead of in the parameters.
            mFleetBookLabor = (R5FLEETBOOKLABOR) args.model;
            if (args.requestName.compareTo("DeleteStartActivity") == 0) {
                error = deleteStartActivity(mFleetBookLabor, Boolean.TRUE);
            } else if (args.requestName.compareTo("DeleteStopActivity") == 0) {
                error = deleteStopActivity(mFleetBookLabor);
            }
        }
        // These two names are checked whatever the request type, so they work from any request
        // type.
        if (args.requestName.compareTo("GetStartFleetLaborBooking") == 0) {
            return getStartFleetLaborBooking(laParams);
        } else if (args.requestName.compareTo("GetStopFleetLaborBooking") == 0) {
            return getStopFleetLaborBooking(laParams);
        } else if (error == null) {
            // For StopActivity, ResetActivity and the deletes, success is signalled by a list
            // holding only the request name.
            loQueryResult.add(args.requestName);
            return loQueryResult;
        }
        return null;
    }

    /**
     * Reports whether the current employee has an open booking on the given work order and
     * activity. It also exposes any other open booking so the screen can warn or prompt before
     * starting.
     */
    private R5FLEETBOOKLABOR getActivityStartStopStatus(String workOrder, String activity) {
        R5FLEETBOOKLABOR mFleetLaborBooking = new R5FLEETBOOKLABOR();
        mDBQuery = new DBManager();
        // Only rows with a null end date match, so a stopped booking for the same activity counts
        // as not started.
        String strSQL =
                String.format("SELECT * FROM r5fleetbooklabor WHERE flb_event = %s AND flb_act = %s AND flb_person = %s AND flb_enddate IS NULL", mDBQuery.sqlSafe(workOrder), mDBQuery.sqlSafe(activity), mDBQuery.sqlSafe(mEmployee));
        GridData result = mDBQuery.getData(strSQL);

        mFleetLaborBooking.FLB_EVENT = workOrder;
        mFleetLaborBooking.FLB_ACT = activity;
        // Example: an open row for the work order and activity gives ACT_STARTED true with that
        // row's start date and session. No match leaves all booking fields null.
        if (result.fieldValues.size() > 0) {
            mFleetLaborBooking.ACT_STARTED = true;
            mFleetLaborBooking.FLB_STARTDATE = GenericUtility.getDateFormat3IgnoreLocale(result.getFieldAsString("flb_startdate", 0));
            mFleetLaborBooking.FLB_ENDDATE = null;
            mFleetLaborBooking.FLB_SHIFTSCHEDULESESSION = result.getFieldAsBigDecimal("flb_shiftschedulesession", 0);
            mFleetLaborBooking.FLB_PERSON = result.getFieldAsString("flb_person", 0);
            mFleetLaborBooking.DMLType = result.getFieldAsString("DMLTYPE", 0);
        } else {
            mFleetLaborBooking.ACT_STARTED = false;
            mFleetLaborBooking.FLB_STARTDATE = null;
            mFleetLaborBooking.FLB_ENDDATE = null;
            mFleetLaborBooking.FLB_SHIFTSCHEDULESESSION = null;
            mFleetLaborBooking.FLB_PERSON = null;
        }

        HashMap<String, Object> hashMap = getExistingStartedFleetModel();

        String autobook = GenericUtility.getInstallParameterValue("AUTOBOOK");
        if (GenericUtility.isStringBlank(autobook))
            autobook = "AUTO";

        mFleetLaborBooking.additionalFields.put("AUTOBOOK", autobook);
        // Only WOACTEXISTS values "1" and "0" qualify, which is the case whenever
        // getExistingStartedFleetModel found an open row.
        if (hashMap.size() > 0 && (GenericUtility.isStringEqual("1", (String) hashMap.get("WOACTEXISTS")) || (GenericUtility.isStringEqual("0", (String) hashMap.get("WOACTEXISTS"))))) {
            R5FLEETBOOKLABOR fleetLaborBooking1 = (R5FLEETBOOKLABOR) hashMap.get("FLEETMODELDATA");

            // Details are copied only when the open booking is on a different work order or
            // activity. Asking about the booking that is already running adds nothing extra.
            if (!GenericUtility.isStringEqual(fleetLaborBooking1.FLB_EVENT, mFleetLaborBooking.FLB_EVENT) || !GenericUtility.isStringEqual(fleetLaborBooking1.FLB_ACT, mFleetLaborBooking.FLB_ACT)) {
                mFleetLaborBooking.additionalFields.put("WOACTEXISTS", hashMap.get("WOACTEXISTS"));
                mFleetLaborBooking.additionalFields.put("STARTED_WORKORDER", fleetLaborBooking1.FLB_EVENT);
                mFleetLaborBooking.additionalFields.put("STARTED_ACTIVITY", fleetLaborBooking1.FLB_ACT);
                mFleetLaborBooking.additionalFields.put("STARTED_PERSON", fleetLaborBooking1.FLB_PERSON);
                mFleetLaborBooking.additionalFields.put("STARTED_ACTIVITY_STARTDATE", fleetLaborBooking1.FLB_STARTDATE);
                mFleetLaborBooking.additionalFields.put("STARTED_DMLTYPE", fleetLaborBooking1.DMLType);
                mFleetLaborBooking.additionalFields.put("CONFIRMMESSAGE", fleetLaborBooking1.confirmMessage);
            }
        }

        return mFleetLaborBooking;
    }

    /**
     * Validates, then starts a booking for the given model according to the open booking found, if
     * any. The new row's start date is the current organization date, set during the insert.
     */
    private ServiceError startActivity(R5FLEETBOOKLABOR fleetLaborBooking) {

        //Validate person
        error = new ServiceError();
        // The ServiceError created on the previous line is discarded here. validatePerson returns
        // either a new error or null.
        error = validatePerson(fleetLaborBooking);
        if (error != null) {
            return error;
        }
        //Validate conflicted records
        error = validateConflictedRecordExists();
        if (error != null) {
            return error;
        }
        //Get the existing started activity details
        HashMap<String, Object> hashMap = getExistingStartedFleetModel();
        // Case: an open booking whose activity no longer exists on the device or whose event has
        // status C, with the start/stop feature off. The old booking is reset rather than stopped,
        // so no hours are booked for it.
        if (hashMap.size() > 0 && GenericUtility.isStringEqual("0", (String) hashMap.get("WOACTEXISTS")) && !GenericUtility.enableStartStopActivityFeature()) {
            R5FLEETBOOKLABOR fleetLaborBooking1 = (R5FLEETBOOKLABOR) hashMap.get("FLEETMODELDATA");
            // The new booking is inserted only after the reset succeeds. On success the marker
            // error tells runRequest to report the notice as a success message.
            error = resetActivity(fleetLaborBooking1);
            if (error != null) {
                return error;
            } else {
                // insertFleetTransaction overwrites the model's start date and session, so the
                // caller's object reflects the new row afterwards.
                insertFleetTransaction(fleetLaborBooking);
                error = new ServiceError();
                error.setException(new Exception("StartActivityExistingOldActivityNotExistsException"));
                String[] loMessageParams = new String[2];
                loMessageParams[0] = fleetLaborBooking1.FLB_EVENT;
                loMessageParams[1] = fleetLaborBooking1.FLB_ACT;
                error.setFault (GenericUtility.parseMessage (GenericUtility.getString ("The work order :PARAM1 Activity :PARAM2 that was previously started, does not exist on the device. That transaction will be ignored, and the current activity will be started."), loMessageParams));
                error.setFaultCode ("1");
                return error;
            }
        } else if (hashMap.size() > 0 && (GenericUtility.isStringEqual("1", String.valueOf(hashMap.get("WOACTEXISTS"))) || (GenericUtility.isStringEqual("0", String.valueOf(hashMap.get("WOACTEXISTS")))))) {
            error = handleAutoBookScenarios(fleetLaborBooking, hashMap);
            if (error != null) {
                return error;
            }
        } else {
            // No open booking: the new one is inserted straight away.
            insertFleetTransaction(fleetLaborBooking);
        }
        return null;
    }

    /**
     * Closes the open booking that matches the model's work order, activity, start date and
     * person. With resetFlag YES the end date equals the start date, so no time is booked.
     */
    private ServiceError stopActivity(R5FLEETBOOKLABOR fleetLaborBooking) {

        //Validate person
        error = validatePerson(fleetLaborBooking);
        if (error != null) {
            return error;
        }
        //Validate conflicted records
        error = validateConflictedRecordExists();
        if (error != null) {
            return error;
        }
        // The worked-time check is skipped for resets. A non-blank message from
        // validateFleetForWorkedTime becomes the fault and nothing is written.
        if (!GenericUtility.isStringEqual("YES", fleetLaborBooking.resetFlag)) {
            String autoStopBookingValidationStr = GenericUtility.validateFleetForWorkedTime(fleetLaborBooking.FLB_STARTDATE, fleetLaborBooking.FLB_EVENT, fleetLaborBooking.FLB_ACT);
            if (!GenericUtility.isStringBlank(autoStopBookingValidationStr)) {
                error = new ServiceError();
                error.setFault(autoStopBookingValidationStr);
                error.setFaultCode("1");
                return error;
            }
        }
        if (!GenericUtility.isStringBlank(fleetLaborBooking.resetFlag) && GenericUtility.isStringEqual("YES", fleetLaborBooking.resetFlag)) {
            fleetLaborBooking.FLB_ENDDATE = fleetLaborBooking.FLB_STARTDATE;
        } else {
            fleetLaborBooking.FLB_ENDDATE = GenericUtility.currentOrgDate();
        }
        // A reset of a row whose DMLType is A is routed back into resetActivity, which deletes
        // that row instead of closing it. The end date is cleared first so the queue key built
        // there has no end date.
        if (GenericUtility.isStringEqual("A", fleetLaborBooking.DMLType) && GenericUtility.isStringEqual("YES", fleetLaborBooking.resetFlag)) {
            fleetLaborBooking.FLB_ENDDATE = null;
            resetActivity(fleetLaborBooking);
        } else {
            mDBQuery = new DBManager();
            // DMLTYPE keeps A for a row that is still a local add and otherwise becomes M.
            // deleteStopActivity reverses this mapping.
            String strSQL =
                    String.format("UPDATE R5FleetBookLabor SET flb_enddate = %s, DMLTYPE = case DMLTYPE when 'A' then 'A' else 'M' end WHERE flb_event = %s AND flb_act = %s AND datetime(flb_startdate) = %s AND flb_person = %s AND flb_enddate IS NULL",
                            mDBQuery.sqlSafe(GenericUtility.date_SimpleFormat3IgnoreLocale(fleetLaborBooking.FLB_ENDDATE)), mDBQuery.sqlSafe(fleetLaborBooking.FLB_EVENT), mDBQuery.sqlSafe(fleetLaborBooking.FLB_ACT), mDBQuery.sqlSafe(GenericUtility.date_SimpleFormat3IgnoreLocale(fleetLaborBooking.FLB_STARTDATE)), mDBQuery.sqlSafe(fleetLaborBooking.FLB_PERSON));

            mDBQuery.executeNonQuery(strSQL);
            if (GenericUtility.enableStartStopActivityFeature()) {
                // The stop is queued with a key that includes the new end date. This lets
                // deleteStopActivity and the queue match the same stop event.
                updateQueue(R5STOPFLEETBOOKLABOR.class.getSimpleName(), getTableKey(fleetLaborBooking), DMLType.DMLTypeAdd, getTableKey(fleetLaborBooking));
            }
        }
        // Returns the shared error field. On these paths the validations leave it null, and a
        // nested resetActivity can reassign it.
        return error;
    }

    /**
     * Undoes an open booking. A row whose DMLTYPE in the table is N is stopped with a zero
     * duration; any other matching row is deleted along with its queued start. If no row matches,
     * nothing changes and null is returned.
     */
    private ServiceError resetActivity(R5FLEETBOOKLABOR fleetLaborBooking) {

        //Validate person
        error = validatePerson(fleetLaborBooking);
        if (error != null) {
            return error;
        }
        //Validate conflicted records
        error = validateConflictedRecordExists();
        if (error != null) {
            return error;
        }
        mDBQuery = new DBManager();
        // The start date is compared through datetime() on both sides of the formatting, so the
        // model's date must format to the same text that datetime() yields for the stored value.
        String strSQL =
                String.format("SELECT * FROM R5FleetBookLabor WHERE flb_event = %s AND flb_act = %s AND datetime(flb_startdate) = %s AND flb_person = %s AND flb_enddate IS NULL",
                                mDBQuery.sqlSafe(fleetLaborBooking.FLB_EVENT), mDBQuery.sqlSafe(fleetLaborBooking.FLB_ACT), mDBQuery.sqlSafe(GenericUtility.date_SimpleFormat3IgnoreLocale(fleetLaborBooking.FLB_STARTDATE)), mDBQuery.sqlSafe(fleetLaborBooking.FLB_PERSON));

        GridData result = mDBQuery.getData(strSQL);
        if (result.fieldValues.size() > 0) {
            // A row with DMLTYPE N cannot simply be deleted locally, so it is closed at its own
            // start time through stopActivity with resetFlag YES.
            if (GenericUtility.isStringEqual("N", result.getFieldAsString("DMLTYPE", 0))) {
                fleetLaborBooking.resetFlag = "YES";
                error = stopActivity(fleetLaborBooking);
                if (error != null) {
                    return error;
                }
            } else {
                // Passing FALSE skips the last-transaction check, because a reset must be able to
                // remove a local start in any position.
                deleteStartActivity(fleetLaborBooking, Boolean.FALSE);
                if (GenericUtility.enableStartStopActivityFeature()) {
                    deleteQueue(R5STARTFLEETBOOKLABOR.class.getSimpleName(), getTableKey(fleetLaborBooking));
                }
            }
        }
        return null;
    }

    // used generally to check if last transaction is valid against the current one. Ensures no out of order transactions that depend.
    public Boolean isLastTransaction(R5FLEETBOOKLABOR model) {
        // Compares the person's most recent booking with the model. A start model passes only if
        // the latest booking is open and starts at the same time. A stop model passes only if the
        // latest booking is closed with the same end date.
        Boolean isLastTransaction = false;
        String compareStartDate = GenericUtility.date_SimpleFormat3IgnoreLocale(model.FLB_STARTDATE);
        String compareStopDate = GenericUtility.date_SimpleFormat3IgnoreLocale(model.FLB_ENDDATE);
        mDBQuery = new DBManager();
        // Sessions come from generateUniqueNumberByDateTime, so the highest session is the latest
        // start. In SQLite the bare date columns of a MAX query are taken from the row holding
        // that maximum.
        String strSQL = String.format("select MAX(FLB_SHIFTSCHEDULESESSION) as FLB_SHIFTSCHEDULESESSION, datetime(flb_enddate) as flb_enddate, datetime(flb_startdate) as flb_startdate from  R5FleetBookLabor where FLB_PERSON = %s", mDBQuery.sqlSafe(model.FLB_PERSON));
        GridData result = mDBQuery.getData(strSQL);
        if (result.fieldValues.size() > 0) {
            String dbStartDate = result.getFieldAsString("flb_startdate", 0);
            String dbStopDate = result.getFieldAsString("flb_enddate", 0);
            if (GenericUtility.isStringBlank(dbStopDate)) {
                //if a start exists, then a start transaction must be for the same time
                if (GenericUtility.isStringEqual(compareStartDate, dbStartDate) && (model.getClass().getName().contains(R5STARTFLEETBOOKLABOR.class.getSimpleName()))) {
                    isLastTransaction = true;
                }
            } else {
                //If stop exists, then stop transaction must be for the same time
                if (GenericUtility.isStringEqual(compareStopDate, dbStopDate) && (model.getClass().getName().contains(R5STOPFLEETBOOKLABOR.class.getSimpleName()))) {
                    isLastTransaction = true;
                }
            }
        }
        return isLastTransaction;
    }

    /**
     * Loads one booking by work order, activity, person and start date from the parameters. A
     * blank FLB_ENDDATE parameter yields a start object; any other value yields a stop object.
     */
    private ArrayList<Object> getStartFleetLaborBooking(QueryParameters laParams) {

        String workOrder = (String) laParams.getFields().get("FLB_EVENT");
        String activity = (String) laParams.getFields().get("FLB_ACT");
        String person = (String) laParams.getFields().get("FLB_PERSON");
        String startdate = (String) laParams.getFields().get("FLB_STARTDATE");
        String enddate = (String) laParams.getFields().get("FLB_ENDDATE");

        ArrayList<Object> loQueryResult = new ArrayList<>();
        R5FLEETBOOKLABOR mStartFleetLaborBooking = null;
        mDBQuery = new DBManager();
        if (GenericUtility.isStringBlank(enddate)) {
            mStartFleetLaborBooking = new R5STARTFLEETBOOKLABOR();
        } else {
            mStartFleetLaborBooking = new R5STOPFLEETBOOKLABOR();
        }

        // The end date is not part of the match. The row is found by its start, and the end date
        // is copied from the row when it has one.
        String strSQL = String.format("SELECT * FROM r5fleetbooklabor WHERE flb_event = %s AND flb_act = %s AND flb_person = %s AND datetime(flb_startdate) = %s", mDBQuery.sqlSafe(workOrder), mDBQuery.sqlSafe(activity), mDBQuery.sqlSafe(person), mDBQuery.sqlSafe(startdate));
        GridData result = mDBQuery.getData(strSQL);
        if (result.fieldValues.size() > 0) {
            mStartFleetLaborBooking.FLB_EVENT = result.getFieldAsString("flb_event", 0);
            mStartFleetLaborBooking.FLB_ACT = result.getFieldAsString("flb_act", 0);
            mStartFleetLaborBooking.FLB_STARTDATE = GenericUtility.getDateFormat3IgnoreLocale(result.getFieldAsString("flb_startdate", 0));
            // Session is fixed at 0 and OCTYPE at N on the returned object rather than read from
            // the row.
            mStartFleetLaborBooking.FLB_SHIFTSCHEDULESESSION = BigDecimal.valueOf(0);
            mStartFleetLaborBooking.FLB_PERSON = result.getFieldAsString("flb_person", 0);
            mStartFleetLaborBooking.FLB_OCTYPE = "N";
            if ((result.getFieldAsString("flb_enddate", 0)) != null) {
                mStartFleetLaborBooking.FLB_ENDDATE = GenericUtility.getDateFormat3IgnoreLocale(result.getFieldAsString("flb_enddate", 0));
            }
        }
        // DMLType and the auto-book flag are set outside the match check, so they are applied even
        // when no row was found.
        mStartFleetLaborBooking.DMLType = result.getFieldAsString("dmltype", 0);
        mStartFleetLaborBooking.FLB_AUTO_BOOK_HOURS = "true";
        loQueryResult.add(mStartFleetLaborBooking);
        return loQueryResult;
    }


    /**
     * Stop lookups use the same query. The end-date parameter decides that a stop object is built.
     */
    private ArrayList<Object> getStopFleetLaborBooking(QueryParameters laParams) {
        return getStartFleetLaborBooking(laParams);
    }

    /**
     * Deletes the open local start row. Only rows with DMLTYPE A and no end date are removed, so a
     * booking that already has an end date or a different DMLTYPE is left untouched.
     */
    private ServiceError deleteStartActivity(R5FLEETBOOKLABOR fleetLaborBooking, Boolean hasStartActivity) {
        // Checks the mFleetBookLabor field, which on a delete request is the same object as the
        // argument.
        boolean isLastTransaction = isLastTransaction(mFleetBookLabor);
        // The ordering check applies only to direct delete requests with the feature on.
        // resetActivity passes FALSE to bypass it.
        if ((!isLastTransaction) && GenericUtility.enableStartStopActivityFeature() && (hasStartActivity)) {
            error = new ServiceError();
            error.setFault(GenericUtility.getString("This transaction cannot be deleted because a later transaction depends on it."));
            error.setFaultCode ("1");
            return error;
        }
        mDBQuery = new DBManager();
        String startDate = GenericUtility.date_SimpleFormat3IgnoreLocale(fleetLaborBooking.FLB_STARTDATE);
        String strSQL = String.format("DELETE FROM R5FleetBookLabor WHERE FLB_EVENT = %s AND FLB_ACT = %s AND datetime(FLB_STARTDATE) = %s AND FLB_PERSON = %s AND FLB_ENDDATE IS NULL AND dmltype ='A'", mDBQuery.sqlSafe(fleetLaborBooking.FLB_EVENT), mDBQuery.sqlSafe(fleetLaborBooking.FLB_ACT), mDBQuery.sqlSafe(startDate), mDBQuery.sqlSafe(fleetLaborBooking.FLB_PERSON));
        mDBQuery.executeNonQuery(strSQL);
        return null;
    }

    /**
     * Reopens a stopped booking by clearing its end date, and only when it is the person's latest
     * transaction if the feature is enabled.
     */
    private ServiceError deleteStopActivity(R5FLEETBOOKLABOR fleetLaborBooking) {
        boolean isLastTransaction = isLastTransaction(fleetLaborBooking);
        if (!isLastTransaction && GenericUtility.enableStartStopActivityFeature()) {
            error = new ServiceError();
            error.setFault(GenericUtility.getString("This transaction cannot be deleted because a later transaction depends on it."));
            error.setFaultCode ("1");
            return error;
        }
        mDBQuery = new DBManager();
        String startDate = GenericUtility.date_SimpleFormat3IgnoreLocale(fleetLaborBooking.FLB_STARTDATE);
        String stopDate = GenericUtility.date_SimpleFormat3IgnoreLocale(fleetLaborBooking.FLB_ENDDATE);
        // DMLTYPE M goes back to N and anything else becomes A. Example: a row with DMLTYPE N that
        // was stopped became M, and undoing the stop restores N.
        String strSQL = String.format("UPDATE R5FleetBookLabor SET FLB_ENDDATE = NULL, DMLTYPE= case DMLTYPE when 'M' then 'N' else 'A' end WHERE FLB_EVENT = %s AND FLB_ACT = %s AND datetime(FLB_STARTDATE) = %s AND FLB_PERSON = %s AND datetime(FLB_ENDDATE) = %s", mDBQuery.sqlSafe(fleetLaborBooking.FLB_EVENT), mDBQuery.sqlSafe(fleetLaborBooking.FLB_ACT), mDBQuery.sqlSafe(startDate), mDBQuery.sqlSafe(fleetLaborBooking.FLB_PERSON), mDBQuery.sqlSafe(stopDate));
        mDBQuery.executeNonQuery(strSQL);
        return null;
    }

    private ServiceError validatePerson(R5FLEETBOOKLABOR fleetLaborBooking) {
        // A missing employee code blocks start, stop and reset alike, since every one of them
        // calls this first.
        if (GenericUtility.isEmptyString(fleetLaborBooking.FLB_PERSON)) {
            error = new ServiceError();
            error.setFault (GenericUtility.getString ("The employee code associated to your User ID is not downloaded to the device. Start and Stop buttons are therefore unavailable."));
            error.setFaultCode ("1");
            return error;
        }
        return null;
    }

    private ServiceError validateConflictedRecordExists() {
        mDBQuery = new DBManager();
        // Counts every open booking in the table, whatever the person.
        String strSQL = String.format("SELECT count(*) totalRecords FROM r5fleetbooklabor where flb_enddate IS NULL and flb_startdate IS NOT NULL");
        GridData result = mDBQuery.getData(strSQL);
        int recordCount=(result.fieldValues.size() > 0)? result.getFieldAsNumber("totalRecords", 0).intValue(): 0;
        // One open booking is the normal state. Two or more block automatic booking until the data
        // is corrected.
        if (recordCount > 1) {
            error = new ServiceError();
            error.setFault (GenericUtility.getString ("The system identified a conflict in started activities. The system cannot automatically post labor at this time. Correct the problem and manually post labor record."));
            error.setFaultCode ("1");
            return error;
        }
        return null;
    }

    /**
     * Builds the booked-hours notice for the open booking, or returns null when AUTOBOOK is not
     * AUTO or nothing is open.
     */
    private String setAutoSuccessMessage() {
        String successMessage = null;
        String autobook = GenericUtility.getInstallParameterValue("AUTOBOOK");
        if (GenericUtility.isStringBlank(autobook))
            autobook = "AUTO";
        HashMap<String, Object> hashMap = getExistingStartedFleetModel();
        if (hashMap.size() > 0 && GenericUtility.isStringEqual("AUTO", autobook) && (GenericUtility.isStringEqual("1", (String) hashMap.get("WOACTEXISTS")) || (GenericUtility.isStringEqual("0", (String) hashMap.get("WOACTEXISTS"))))) {
            R5FLEETBOOKLABOR fleetLaborBooking1 = (R5FLEETBOOKLABOR) hashMap.get("FLEETMODELDATA");
            int [] elapsedTimerTime; elapsedTimerTime = GenericUtility.calculateTimerHoursMinForStartStop(fleetLaborBooking1.FLB_STARTDATE);
            // Elements 1 and 2 of the timer result fill the hours and minutes. Example: 1 and 5
            // render as 01:05.
            String renderedTime = String.format ("%02d:%02d", elapsedTimerTime [1], elapsedTimerTime [2]);
            String[] loMessageParams = new String[4];
            loMessageParams [0] = renderedTime;
            loMessageParams [1] = fleetLaborBooking1.FLB_PERSON;
            loMessageParams [2] = fleetLaborBooking1.FLB_EVENT;
            loMessageParams [3] = fleetLaborBooking1.FLB_ACT;
            successMessage = GenericUtility.parseMessage (GenericUtility.getString ("System booked :PARAM1 hours for :PARAM2 on Work Order :PARAM3 Activity :PARAM4."), loMessageParams);

        }
        return successMessage;
    }

    /**
     * Inserts a new open booking stamped with the current organization date and always returns
     * TRUE. OCTYPE and OCRTYPE are set on the object but are not among the inserted columns.
     */
    private Boolean insertFleetTransaction(R5FLEETBOOKLABOR fleetLaborBooking) {
        mDBQuery = new DBManager();
        fleetLaborBooking.FLB_STARTDATE = GenericUtility.currentOrgDate();
        // The session number is derived from the start time, which is what lets isLastTransaction
        // treat the highest session as the latest booking.
        fleetLaborBooking.FLB_SHIFTSCHEDULESESSION = GenericUtility.generateUniqueNumberByDateTime(fleetLaborBooking.FLB_STARTDATE);
        fleetLaborBooking.FLB_OCTYPE = "N";
        fleetLaborBooking.FLB_OCRTYPE = GenericUtility.getRCode("OCTP", "N");
        String strSQL = String.format("INSERT INTO R5FleetBookLabor (FLB_EVENT,FLB_ACT,FLB_PERSON,FLB_STARTDATE,FLB_SHIFTSCHEDULESESSION,DMLTYPE) VALUES (%s,%s,%s,%s,%s,'A')", mDBQuery.sqlSafe(fleetLaborBooking.FLB_EVENT), mDBQuery.sqlSafe(fleetLaborBooking.FLB_ACT), mDBQuery.sqlSafe(fleetLaborBooking.FLB_PERSON), mDBQuery.sqlSafe(GenericUtility.date_SimpleFormat3IgnoreLocale(fleetLaborBooking.FLB_STARTDATE)), mDBQuery.sqlSafe(fleetLaborBooking.FLB_SHIFTSCHEDULESESSION));

        mDBQuery.executeNonQuery(strSQL);
        if (GenericUtility.enableStartStopActivityFeature()) {
            // Add event to queue
            updateQueue(R5STARTFLEETBOOKLABOR.class.getSimpleName(), getTableKey(fleetLaborBooking), DMLType.DMLTypeAdd, getTableKey(fleetLaborBooking));
        }
        return Boolean.TRUE;

    }

    /**
     * Returns an empty map when no booking is open. Otherwise it holds WOACTEXISTS as text and a
     * FLEETMODELDATA model built from the first open row.
     */
    private HashMap<String, Object> getExistingStartedFleetModel() {
        HashMap<String, Object> loResultMap = new HashMap<>();
        mDBQuery = new DBManager();
        // WOACTEXISTS is 1 when the booked activity exists on an event whose status is not C, and
        // 0 otherwise.
        String strSQL = String.format("SELECT FLB_EVENT, FLB_ACT, FLB_STARTDATE, FLB_PERSON, DMLTYPE, EXISTS(SELECT 1 FROM R5ACTIVITIES,R5EVENTS WHERE ACT_EVENT = EVT_CODE AND ACT_EVENT = FLB_EVENT AND ACT_ACT = FLB_ACT AND EVT_RSTATUS != 'C') AS WOACTEXISTS FROM r5fleetbooklabor where flb_enddate IS NULL and flb_startdate IS NOT NULL");
        GridData result = mDBQuery.getData(strSQL);
        if (result.fieldValues.size() > 0) {
            String woActExistsString = String.format("%s", result.getFieldAsString("WOACTEXISTS", 0));
            Boolean woActExistsFlag = GenericUtility.isStringEqual("1", woActExistsString);
            loResultMap.put("WOACTEXISTS", woActExistsString);
            // This local model shadows the mFleetBookLabor field, so reading the open booking
            // never changes the request's model.
            R5FLEETBOOKLABOR mFleetBookLabor = new R5FLEETBOOKLABOR();
            mFleetBookLabor.FLB_EVENT = result.getFieldAsString("flb_event", 0);
            mFleetBookLabor.FLB_ACT = result.getFieldAsString("flb_act", 0);
            mFleetBookLabor.FLB_STARTDATE = GenericUtility.getDateFormat3IgnoreLocale(result.getFieldAsString("flb_startdate", 0));
            mFleetBookLabor.FLB_PERSON = result.getFieldAsString("flb_person", 0);
            mFleetBookLabor.DMLType = result.getFieldAsString("DMLTYPE", 0);
            String autobook = GenericUtility.getInstallParameterValue("AUTOBOOK");
            if (GenericUtility.isStringBlank(autobook))
                autobook = "AUTO";
            // A confirmation text is prepared only in PROMPT mode and only when the activity still
            // exists.
            if (woActExistsFlag && (GenericUtility.isStringEqual("PROMPT", autobook))) {
                mFleetBookLabor.confirmMessage = setStartConfirmMessage(mFleetBookLabor);
            }
            loResultMap.put("FLEETMODELDATA", mFleetBookLabor);
        }
        return loResultMap;
    }

    /**
     * Builds the PROMPT question naming the running work order and activity and the elapsed hours
     * and minutes as HH:MM.
     */
    private String setStartConfirmMessage(R5FLEETBOOKLABOR fleetLaborBooking1) {
        int[] elapsedTimerTime = GenericUtility.calculateTimerHoursMinForStartStop(fleetLaborBooking1.FLB_STARTDATE);
        String renderedTime = String.format("%02d:%02d", elapsedTimerTime[1], elapsedTimerTime[2]);
        String[] loMessageParams = new String[3];
        loMessageParams[0] = fleetLaborBooking1.FLB_EVENT;
        loMessageParams[1] = fleetLaborBooking1.FLB_ACT;
        loMessageParams[2] = renderedTime;
        return GenericUtility.parseMessage(GenericUtility.getString("Work is currently under progress on Work Order :PARAM1 Activity :PARAM2. Do you want the system to automatically book :PARAM3 hours?"), loMessageParams);
    }

    /**
     * Applies AUTOBOOK when a booking is already open. It either stops it and inserts the new one,
     * returns a blocking fault, or returns the StartActivityConfirm marker. Any other AUTOBOOK
     * value returns null without stopping or inserting.
     */
    private ServiceError handleAutoBookScenarios(R5FLEETBOOKLABOR fleetLaborBooking, HashMap<String, Object> hashMap) {
        String autobook = GenericUtility.getInstallParameterValue("AUTOBOOK");
        if (GenericUtility.isStringBlank(autobook))
            autobook = "AUTO";
        error = new ServiceError();
        R5FLEETBOOKLABOR fleetLaborBooking1 = (R5FLEETBOOKLABOR) hashMap.get("FLEETMODELDATA");
        // The reset flag is passed on so that a reset start stops the old booking with zero
        // duration instead of the current time.
        fleetLaborBooking1.resetFlag = fleetLaborBooking.resetFlag;
        // A non-blank reset flag forces the stop-then-insert path even in ERROR or PROMPT mode,
        // which is how a confirmed prompt can proceed.
        if (GenericUtility.isStringEqual("AUTO", autobook) || !GenericUtility.isStringBlank(fleetLaborBooking.resetFlag)) {  // AUTO or reset
            error = stopActivity(fleetLaborBooking1);
            if (error != null) {
                return error;
            }
            insertFleetTransaction(fleetLaborBooking);
        } else if (GenericUtility.isStringEqual("ERROR", autobook)) {
            String[] loMessageParams = new String[2];
            loMessageParams[0] = fleetLaborBooking1.FLB_EVENT;
            loMessageParams[1] = fleetLaborBooking1.FLB_ACT;
            error.setFault(GenericUtility.parseMessage(GenericUtility.getString("Work is currently under progress on Work Order :PARAM1 Activity :PARAM2. You must stop this activity before starting a new one."), loMessageParams));
            error.setFaultCode ("1");
            return error;
        } else if (GenericUtility.isStringEqual("PROMPT", autobook)) {
            // The marker exception lets the caller show the confirmation text instead of treating
            // it as an ordinary failure.
            error.setException(new Exception("StartActivityConfirm"));
            error.setFault(setStartConfirmMessage(fleetLaborBooking1));
            error.setFaultCode ("1");
            return error;
        }
        return null;
    }

    /**
     * This service builds no web query parameters or keys, and the three overrides return null.
     */
    @Override
    public QueryParameters getWebQueryParameters(Object model) {
        return null;
    }

    @Override
    public String getParamAndValuesKey(Object model) {
        return null;
    }

    @Override
    public String getTableParamAndValuesKey(Object model) {
        return null;
    }

    /**
     * Example: event WO1, activity 10 and person E1 give
     * FLB_EVENT=WO1^FLB_ACT=10^FLB_PERSON=E1^FLB_STARTDATE= followed by the formatted start. The
     * ^FLB_ENDDATE part is added only for a stopped booking, so a start's key and its stop's key
     * differ.
     */
    private String getTableKey(R5FLEETBOOKLABOR fleetLaborBooking) {
        String key = String.format ("FLB_EVENT=%s", fleetLaborBooking.FLB_EVENT);
        key = String.format (key + "^FLB_ACT=%s", fleetLaborBooking.FLB_ACT);
        key = String.format (key + "^FLB_PERSON=%s", fleetLaborBooking.FLB_PERSON);
        key = String.format (key + "^FLB_STARTDATE=%s", GenericUtility.date_SimpleFormat3IgnoreLocale(fleetLaborBooking.FLB_STARTDATE) );
        if (fleetLaborBooking.FLB_ENDDATE != null) {
            key = String.format (key + "^FLB_ENDDATE=%s", GenericUtility.date_SimpleFormat3IgnoreLocale(fleetLaborBooking.FLB_ENDDATE));
        }
        return key;
    }
}
