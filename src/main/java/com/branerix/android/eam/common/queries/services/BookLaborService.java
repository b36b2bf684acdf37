/*
 * Loads, validates, adds and deletes labor bookings held in the local R5BOOKEDHOURS table, and
 * records each change in the upload queue. runRequest is the single entry point: it routes by
 * request name and type to a loader that turns a stored row into an R5BOOKEDLABOR or R5CORRECTION
 * model, to add paths that may run date, hours and overlap checks before building inserts with
 * getInsertQuery, or to delete paths that remove rows, error-log entries and queue items. Stored
 * times are seconds after midnight and are converted to and from HH:mm text on the way through.
 * The static mecParentWo, set whenever defaults are fetched for a work order, is read later when
 * loading multi-equipment bookings and when splitting their hours across child work orders, so
 * those calls depend on an earlier defaults request.
 */
package com.branerix.android.eam.common.queries.services;

import android.annotation.SuppressLint;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5BOOKEDLABOR;
import com.branerix.android.eam.common.model.R5CORRECTION;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BookLaborService extends BaseService {

    /**
     * Work order code written by gridData on every defaults request, even when blank.
     * getLaborBooking compares BOO_EVENT with it to choose the header-equipment label, and
     * addMECWORecords uses it as the parent whose MEC child work orders receive split hours.
     * Because it is static, all instances share one value, which is whatever the most recent
     * defaults request left there.
     */
    private  static String mecParentWo;

    /**
     * Appended directly after the end-time text when start plus duration reaches midnight, so the
     * displayed end becomes "00:00Next Day" with no separator between the two parts.
     */
    private static final String Next_Day = "Next Day";

    /**
     * Casts the model to R5BOOKEDLABOR, so a model of any other type throws ClassCastException;
     * R5CORRECTION models pass, since they are stored in R5BOOKEDLABOR variables elsewhere.
     * Returns the "^BOOID=..." parameter key built by getParamKey.
     */
    @Override
    /**
     * Generate unique identifiable key from the passed in object.
     *
     * @param model
     * @return
     */
    public String getParamAndValuesKey(Object model) {
        R5BOOKEDLABOR bookedLabor = (R5BOOKEDLABOR) model;
        return getParamKey(bookedLabor);
    }

    /**
     * Returns the "BOO_ACD=..." key from getTableKey, the same key that updateQueue and
     * deleteQueue receive and that the delete paths match against R5ErrorLog.
     */
    @Override
    /**
     * Build the table key that identifies the booked labor record.
     *
     * @param model
     * @return
     */
    public String getTableParamAndValuesKey(Object model) {
        R5BOOKEDLABOR bookedLabor = (R5BOOKEDLABOR) model;
        return getTableKey(bookedLabor);
    }

    @Override
    /**
     * Compose the query parameters used by the web service query engine.
     *
     * @param model
     */
    public QueryParameters getWebQueryParameters(Object model) {
        // The organization filter comes from the logged-in user's login organization, not from a
        // field of the record; the work order is sent as JOBNUM and the activity as ACTIVITYCODE.
        R5BOOKEDLABOR bookedLabor = (R5BOOKEDLABOR) model;
        QueryParameters parameters = new QueryParameters();
        parameters.addField("JOBNUM", bookedLabor.BOO_EVENT);
        parameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionData().getLogInUser().getLoginOrg());
        parameters.addField("ACTIVITYCODE", bookedLabor.BOO_ACT);
        return parameters;

    }

    @Override
    /**
     * Dispatch the request to the matching get, add, delete or validation handler.
     *
     * @param args
     */
    public ArrayList<Object> runRequest(QueryArgs args) {

        // This name is tested before the request type, so it is handled whatever type accompanies
        // it. Each value passes through String.valueOf, so a missing parameter reaches
        // getDefaultLaborBookingForWorkOrder as the four-letter text "null" rather than a null
        // reference, and blank checks there do not treat it as empty.
        if (args.requestName.equals("GetEmployeeBookLaborDefault")) {
            QueryParameters parameters = args.parameters;
            String employeeCodeEmployeeId = String.valueOf(parameters.getFields().get("EMPLOYEEID_EMPLOYEECODE"));
            String organizationId = String.valueOf(parameters.getFields().get("EMPLOYEEID_ORGANIZATIONID_ORGANIZATIONCODE"));
            return getDefaultLaborBookingForWorkOrder(String.valueOf(parameters.getFields().get("ACTIVITYID_WORKORDERID_JOBNUM")),
                    String.valueOf(parameters.getFields().get("ACTIVITYID_ACTIVITYCODE")), employeeCodeEmployeeId, organizationId);
        }

        // A get-model request returns a list with one model when the name matches either pair and
        // an empty list for any other name. The booking loader returns an unpopulated model, not
        // null, when no row carries the given BOOID.
        if (args.requestType == QueryRequestType.QueryRequestTypeGetModel) {
            ArrayList<Object> list = new ArrayList<Object>();
            QueryParameters parameters = args.parameters;
            String booID = String.valueOf(parameters.getFields().get("BOOID"));
            if (args.requestName.compareTo("GetLaborBooking") == 0
                    || args.requestName.compareTo("R5BOOKEDLABOR") == 0) {
                list.add((R5BOOKEDLABOR) getLaborBooking(booID, false, (String) parameters.getFields().get("QUEID")));
            } else if (args.requestName.compareTo("GetCorrectionLaborBooking") == 0
                    || args.requestName.compareTo("R5CORRECTION") == 0) {
                list.add(getCorrectionLaborBooking(booID, (String) parameters.getFields().get("QUEID")));
            }
            return list;
        }

        if (args.requestType == QueryRequestType.QueryRequestTypeAdd) {
            // An exact class-name comparison sends R5CORRECTION models to addCorrectionBookLabor
            // with no date, hours or overlap check in this method; any other model is cast to
            // R5BOOKEDLABOR below.
            if (GenericUtility.isStringEqual("R5CORRECTION", args.model.getClass().getSimpleName())) {
                R5CORRECTION pendingCorrection = (R5CORRECTION) args.model;
                if (addCorrectionBookLabor(pendingCorrection)) {
                    ArrayList<Object> list = new ArrayList<Object>();
                    HashMap<String, Object> pair = new HashMap<String, Object>();
                    pair.put("BOO_ACD", pendingCorrection.BOO_ACD);
                    list.add(pair);
                    return list;
                }
            } else {
                R5BOOKEDLABOR pendingBookLabor = (R5BOOKEDLABOR) args.model;
                // Because && binds tighter than ||, validation runs when the booking has neither
                // BOO_WO_ACT nor a crew, or whenever BOO_NEXT_DAY_RECORD is set. All other
                // bookings go to the else branch, which inserts without checks and without the
                // fleet cleanup.
                if (GenericUtility.isStringBlank(pendingBookLabor.BOO_WO_ACT) && GenericUtility.isStringBlank(pendingBookLabor.BOO_CREW) || pendingBookLabor.BOO_NEXT_DAY_RECORD) {
                    // The checks run in the order date, hours, overlap. The first non-null message
                    // becomes the fault on error and the method returns null before anything is
                    // inserted.
                    String errString = validateDateWorked(pendingBookLabor);
                    if (errString != null) {
                        error = new ServiceError();
                        error.setFault(errString);
                        return null;
                    }
                    // Runs for every booking on this path, not only corrections. With positive
                    // BOO_HOURS the sum tested in isHoursValid can never fall below zero, so in
                    // practice only negative hours can fail here, e.g. booked 4 and requested -5.
                    errString = isHoursValid(pendingBookLabor);
                    if (errString != null) {
                        error = new ServiceError();
                        error.setFault(errString);
                        return null;
                    }

                    errString = validateOverlappingHours(pendingBookLabor);
                    if (errString != null) {
                        error = new ServiceError();
                        error.setFault(errString);
                        return null;
                    }
                    // addBookLabor assigns a fresh BOO_ACD to the model, which is why the id is
                    // read back from the model afterwards. After the insert the matching locally
                    // added fleet row is removed by cleanUpFleetRecord.
                    if (addBookLabor(pendingBookLabor)) {
                        cleanUpFleetRecord(pendingBookLabor);
                        ArrayList<Object> list = new ArrayList<Object>();
                        HashMap<String, Object> pair = new HashMap<String, Object>();
                        pair.put("BOO_ACD", pendingBookLabor.BOO_ACD);
                        list.add(pair);
                        return list;
                    }
                } else {
                    if (addBookLabor(pendingBookLabor)) {
                        ArrayList<Object> list = new ArrayList<Object>();
                        HashMap<String, Object> pair = new HashMap<String, Object>();
                        pair.put("BOO_ACD", pendingBookLabor.BOO_ACD);
                        list.add(pair);
                        return list;
                    }
                }
            }
        } else if (args.requestType == QueryRequestType.QueryRequestTypeDelete) {
            // Only rows whose stored DMLTYPE is exactly "A" may be deleted; getInsertQuery writes
            // that value on every insert. Any other value, or a missing row, produces fault code
            // "0" and a null result.
            if (args.requestName.compareTo("DeleteCorrectionLaborBooking") == 0) {
                // The model must be an R5CORRECTION or this cast throws; it is then handled
                // through the R5BOOKEDLABOR-typed helpers.
                R5BOOKEDLABOR deleteCorrectionBookLabor = (R5CORRECTION) args.model;
                if (!isDeleteDmlType(deleteCorrectionBookLabor)) {
                    error = new ServiceError();
                    error.setFault(GenericUtility.getString("Cannot delete. This record has already been synchronized."));
                    error.setFaultCode("0");
                    return null;
                } else if (deleteCorrectionBookLabor(deleteCorrectionBookLabor)) {
                    ArrayList<Object> list = new ArrayList<Object>();
                    HashMap<String, Object> pair = new HashMap<String, Object>();
                    pair.put("BOO_ACD", deleteCorrectionBookLabor.BOO_ACD);
                    list.add(pair);
                    return list;
                }
            } else {
                R5BOOKEDLABOR deleteBookLabor = (R5BOOKEDLABOR) args.model;
                if (!isDeleteDmlType(deleteBookLabor)) {
                    error = new ServiceError();
                    error.setFault(GenericUtility.getString("Cannot delete. This record has already been synchronized."));
                    error.setFaultCode("0");
                    return null;
                } else if (deleteBookLabor(deleteBookLabor)) {
                    ArrayList<Object> list = new ArrayList<Object>();
                    HashMap<String, Object> pair = new HashMap<String, Object>();
                    pair.put("BOO_ACD", deleteBookLabor.BOO_ACD);
                    list.add(pair);
                    return list;
                }
            }
        } else if (args.requestName.compareTo("ValidateBatchBookLabors")==0){
            QueryParameters parameters = args.parameters;
            // empList is read as a list of String arrays whose element 0 is an employee code;
            // currentRecord is a single model that gets each code written into BOO_PERSON in turn.
            error = validateBatchBookLabors((ArrayList<String[]>)parameters.getFields().get("empList"), (R5BOOKEDLABOR) parameters.getFields().get("currentRecord"));
            if (error == null){
                ArrayList<Object> userList = new ArrayList<Object>();
                userList.add(args.requestName);
                return userList;
            }
        } else if (args.requestName.compareTo("ValidateCorrectionBookLabor")==0){
            QueryParameters parameters = args.parameters;
            // Applies the same combined checks used for each batch entry to one record; the hours
            // check inside runs only when BOO_CORRECTION is a checked flag.
            String errString = validateBookLaborMethods((R5BOOKEDLABOR) parameters.getFields().get("currentRecord"));
            if (!GenericUtility.isEmptyString(errString)){
                error = new ServiceError();
                error.setFault(errString);
                error.setFaultCode("0");
                return null;
            }else {
                ArrayList<Object> userList = new ArrayList<Object>();
                userList.add(args.requestName);
                return userList;
            }
        }
        // Returned for unrecognized request names and for adds, deletes or validations that did
        // not produce a list; callers can tell these cases apart only through error.
        return null;
    }

    /**
     * Reads the R5BOOKEDHOURS row with the given BOO_ACD and maps row 0, plus description lookups,
     * into a model. With isCorrection the model is an R5CORRECTION and BOO_CORRECTION is forced to
     * "+". If no row matches, the new, mostly empty model is returned unchanged. For
     * multi-equipment work orders the method also sets equipment, related work order and split
     * flags, and replaces BOO_EVENT with the parent work order.
     */
    @SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
    private Object getLaborBooking(String booAcd, boolean isCorrection, String queID) {
        R5BOOKEDLABOR bookedLabor;
        if (isCorrection) {
            bookedLabor = new R5CORRECTION();
            bookedLabor.BOO_CORRECTION = "+";
        } else {
            bookedLabor = new R5BOOKEDLABOR();
        }
        DBManager dbManager = new DBManager();
        String bookedHoursquery = "Select * from R5BOOKEDHOURS where BOO_ACD = " + dbManager.sqlSafe(booAcd);
        GridData bookedHours = dbManager.getData(bookedHoursquery);

        int bookedHoursSizeTemp = bookedHours.fieldValues.size();
        if (bookedHoursSizeTemp > 0) {
            // Work order and activity are copied only when both are present. With either blank the
            // model keeps no BOO_EVENT, which also skips the event description and the whole
            // multi-equipment block further down.
            if ((GenericUtility.isStringBlank(bookedHours.getFieldAsString("BOO_EVENT", 0)))
                    || (GenericUtility.isStringBlank(bookedHours.getFieldAsString("BOO_ACT", 0)))) {

            } else {
                bookedLabor.BOO_EVENT = bookedHours.getFieldAsString("BOO_EVENT", 0);
                // BOO_ORG is taken from the logged-in user, not from the row, and is set only in
                // this branch; when it stays blank the employee description lookup below is
                // skipped as well.
                bookedLabor.BOO_ORG = GenericUtility.getSessionData().getLogInUser().getLoginOrg();
                if (!GenericUtility.isStringBlank(bookedLabor.BOO_EVENT) && !GenericUtility.isStringBlank(bookedLabor.BOO_ORG)) {
                    bookedLabor.BOO_EVENT_DESC = getEventDesc(bookedLabor.BOO_EVENT, bookedLabor.BOO_ORG);
                }
                bookedLabor.BOO_ACT = bookedHours.getFieldAsString("BOO_ACT", 0);
            }

            // A blank stored flag means an ordinary booking ("-"); the isCorrection override below
            // wins over whatever the row holds.
            if (!GenericUtility.isStringBlank(bookedHours.getFieldAsString("BOO_CORRECTION", 0))) {
                bookedLabor.BOO_CORRECTION = bookedHours.getFieldAsString("BOO_CORRECTION", 0);
            } else {
                bookedLabor.BOO_CORRECTION = "-";
            }
            if (isCorrection) {
                bookedLabor.BOO_CORRECTION = "+";
            }
            bookedLabor.BOO_CORRECTION_REF = bookedHours.getFieldAsString("BOO_CORRECTION_REF", 0);

            if (!GenericUtility.isStringBlank(bookedHours.getFieldAsString("BOO_ROUTEPARENT", 0))) {
                bookedLabor.BOO_ROUTEPARENT = bookedHours.getFieldAsString("BOO_ROUTEPARENT", 0);
            } else {
                bookedLabor.BOO_ROUTEPARENT = "";
            }

            // The occupation type description is looked up in the "OCTP" code list only when a
            // type is stored.
            bookedLabor.BOO_OCTYPE = bookedHours.getFieldAsString("BOO_OCTYPE", 0);
            if (!GenericUtility.isStringBlank(bookedLabor.BOO_OCTYPE)) {
                bookedLabor.BOO_OCTYPE_DESC = GenericUtility.getUCodeDesc("OCTP", bookedLabor.BOO_OCTYPE);
            }
            bookedLabor.BOO_TRADE = bookedHours.getFieldAsString("BOO_TRADE", 0);
            bookedLabor.BOO_PERSON = bookedHours.getFieldAsString("BOO_PERSON", 0);
            if (!GenericUtility.isStringBlank(bookedLabor.BOO_PERSON) && !GenericUtility.isStringBlank(bookedLabor.BOO_ORG)) {
                bookedLabor.BOO_PERSON_DESC = getEmployeeDesc(bookedLabor.BOO_PERSON, bookedLabor.BOO_ORG);
            }
            bookedLabor.BOO_HOURS = bookedHours.getFieldAsNumber("BOO_HOURS", 0);
            bookedLabor.BOO_MRC = bookedHours.getFieldAsString("BOO_MRC", 0);
            bookedLabor.BOO_ACD = bookedHours.getFieldAsString("BOO_ACD", 0);
            bookedLabor.BOO_DATE = bookedHours.getFieldAsDate("BOO_DATE", 0);
            bookedLabor.BOO_SPLITHOURS = bookedHours.getFieldAsString("BOO_SPLITHOURS", 0);
            bookedLabor.DMLType = bookedHours.getFieldAsString("DMLTYPE", 0);
            bookedLabor.BOO_CORRECTIONDATE = bookedHours.getFieldAsDate("BOO_CORRECTIONDATE", 0);

            // Crew Booking Stuff
            if (!GenericUtility.isStringBlank(bookedHours.getFieldAsString("BOO_CREW", 0))) {
                bookedLabor.BOO_CREW = bookedHours.getFieldAsString("BOO_CREW", 0);
                bookedLabor.BOO_CREW_ORG = bookedHours.getFieldAsString("BOO_CREW_ORG", 0);
            }
            if (!GenericUtility.isStringBlank(bookedHours.getFieldAsString("BOO_CURRENTCREW", 0))) {
                bookedLabor.BOO_CURRENTCREW = bookedHours.getFieldAsString("BOO_CURRENTCREW", 0);
                bookedLabor.BOO_CURRENTCREW_ORG = bookedHours.getFieldAsString("BOO_CURRENTCREW_ORG", 0);
            }
            // For split-parent rows ("A" or "O") the parent stored by addMECWORecords carries 0 in
            // BOO_HOURS and the total in BOO_ORIGHOURS, so the displayed hours are read from
            // BOO_ORIGHOURS instead.
            if (GenericUtility.isStringEqual("A", bookedLabor.BOO_SPLITHOURS)
                    || GenericUtility.isStringEqual("O", bookedLabor.BOO_SPLITHOURS)) {
                bookedLabor.BOO_HOURS = bookedHours.getFieldAsNumber("BOO_ORIGHOURS", 0);
            }

            // check that boo plan is on or off

            String checkQuery = "Select INS_DESC from R5INSTALL where INS_CODE= 'BOOPLAN'";
            GridData checkParameter = dbManager.getData(checkQuery);
            int sizeTemp = checkParameter.fieldValues.size();

            // BOO_ISBOOPLAN becomes "true" only for the exact install value "ON"; any other value
            // gives "false", and a missing BOOPLAN row leaves the field unset.
            if (sizeTemp > 0) {
                String desc = checkParameter.getFieldAsString("INS_DESC", 0);
                if (!GenericUtility.isStringBlank(desc) && desc.equals("ON")) {
                    bookedLabor.BOO_ISBOOPLAN = "true";
                } else {
                    bookedLabor.BOO_ISBOOPLAN = "false";
                }
            }

            // BOO_ON and BOO_OFF hold seconds after midnight; a null column counts as 0 here, and
            // the raw values are kept as upload fields only when BOO_ON is present.
            int bootOnTime = 0;
            int bootOffTime = 0;
            if (bookedHours.getFieldAsNumber("BOO_ON", 0) != null) {
                bootOnTime = bookedHours.getFieldAsNumber("BOO_ON", 0).intValue();
            }
            if (bookedHours.getFieldAsNumber("BOO_OFF", 0) != null) {
                bootOffTime = bookedHours.getFieldAsNumber("BOO_OFF", 0).intValue();
            }
            if (bookedHours.getFieldAsNumber("BOO_ON", 0) != null) {
                bookedLabor.BOO_STARTTIME_UPLOAD = bookedHours.getFieldAsBigDecimal("BOO_ON", 0);
                bookedLabor.BOO_ENDTIME_UPLOAD = bookedHours.getFieldAsBigDecimal("BOO_OFF", 0);
            }

            // Splits the start into hours and minutes and builds a decimal start, e.g. 30600
            // seconds gives 8 hours, (30600 - 28800) / 60 = 30 minutes, and 8 + 30 * 100 / 60 /
            // 100 = 8.5. The end seconds are split the same way.
            int hours = bootOnTime / 3600;
            int minutes = (bootOnTime - hours * 60 * 60) / 60;
            double localStartTime = hours + minutes * 100.0 / 60.0 / 100.0;
            int hours1 = bootOffTime / 3600;
            int minutes1 = (bootOffTime - hours1 * 60 * 60) / 60;
            // A 00:00 start together with a 00:00 end means no times were booked, so both times
            // stay null. A start of exactly 86400 seconds yields hour 24 and is shown as "00:00".
            if (hours == 0 && minutes == 0 && hours1 == 0 && minutes1 == 0) {
                bookedLabor.BOO_STARTTIME = null;
            } else if (hours == 24) {
                hours = 0;
                minutes = 0;
                bookedLabor.BOO_STARTTIME = String.format("%02d:%02d", hours, minutes);
            } else {
                bookedLabor.BOO_STARTTIME = String.format("%02d:%02d", hours, minutes);
            }

            if (hours1 == 0 && minutes1 == 0 && hours == 0 && minutes == 0) {
                bookedLabor.BOO_ENDTIME = null;
            } else if ((localStartTime + bookedLabor.BOO_HOURS.floatValue()) >= 24) {
                hours1 = 0;
                minutes1 = 0;
                bookedLabor.BOO_ENDTIME = String.format("%02d:%02d", hours1, minutes1);
                bookedLabor.BOO_ENDTIME += Next_Day;
            } else {
                bookedLabor.BOO_ENDTIME = String.format("%02d:%02d", hours1, minutes1);
            }
            // The plain end time without any suffix, used below to rebuild BOO_OFF for bookings
            // that end on the same day.
            String bookedLaborEndTime = String.format("%02d:%02d", hours1, minutes1);

            // Converts decimal hours to HH:mm, e.g. 1.75 hours gives 6300 seconds, 1 hour and
            // round(2700 / 60) = 45 minutes, so "01:45". For a correction of -1.75 the parts are
            // -1 and -45, and the absolute values with a leading minus give "-01:45".
            int totalSeconds = (int) (bookedLabor.BOO_HOURS.doubleValue() * 3600);
            int durationHours = totalSeconds / 3600;
            int durationMinutes = (int) Math.round((totalSeconds - durationHours * 60 * 60) / 60.0);
            if (bookedLabor.BOO_CORRECTION.equals("+")) {
                bookedLabor.BOO_DIS_HOURS = String.format("-%02d:%02d", Math.abs(durationHours), Math.abs(durationMinutes));
            } else {
                bookedLabor.BOO_DIS_HOURS = String.format("%02d:%02d", durationHours, durationMinutes);
            }
            bookedLabor.isMECWo = false;
            if (!GenericUtility.isStringBlank(bookedLabor.BOO_EVENT)) {
                // The booking counts as multi-equipment when either its work order or that work
                // order's parent is an MEC parent; isMecParentWorkOrder returns text that is
                // compared with "true".
                if (GenericUtility.isMecParentWorkOrder(GenericUtility.getParentWo(bookedLabor.BOO_EVENT)).equals("true")
                        || GenericUtility.isMecParentWorkOrder(bookedLabor.BOO_EVENT).equals("true")) {
                    // Compared with the static value left by the last defaults request; when
                    // equal, the equipment shown is the header label rather than the child's
                    // object.
                    boolean isDoubleClickedOnParent = bookedLabor.BOO_EVENT.equals(mecParentWo);
                    bookedLabor.isMECWo = true;
                    // First looks for this booking's own "N" row linked to its work order; when
                    // found, the work order's EVT_OBJECT supplies the equipment and the work order
                    // becomes BOO_RELATED_WO.
                    String boEvquery = "Select evt_object from R5EVENTS, R5BOOKEDHOURS where EVT_CODE= " + dbManager.sqlSafe(bookedLabor.BOO_EVENT) + " and boo_event=evt_code and boo_splithours='N' and boo_acd = " + dbManager.sqlSafe(bookedLabor.BOO_ACD);
                    GridData boEvent = dbManager.getData(boEvquery);
                    int boEventSize = boEvent.fieldValues.size();

                    if (boEventSize > 0) {
                        String evtObject = boEvent.getFieldAsString("EVT_OBJECT", 0);
                        if (isDoubleClickedOnParent) {
                            bookedLabor.BOO_EQUIP = GenericUtility.getString("WO Header Equipment");
                        } else {
                            bookedLabor.BOO_EQUIP = evtObject;
                        }
                        bookedLabor.BOO_RELATED_WO = bookedLabor.BOO_EVENT;
                    } else {
                        // With no such row, split parents show the header label when they carry
                        // original hours and no queue id, and the all-equipment label otherwise;
                        // rows of any other split mode fall back to any "N" row booked against the
                        // work order.
                        if (GenericUtility.isStringEqual("A", bookedLabor.BOO_SPLITHOURS)
                                || GenericUtility.isStringEqual("O", bookedLabor.BOO_SPLITHOURS)) {
                            if (bookedHours.getFieldAsNumber("BOO_ORIGHOURS", 0).doubleValue() > 0
                                    && GenericUtility.isEmptyString(queID)) {
                                bookedLabor.BOO_EQUIP = GenericUtility.getString("WO Header Equipment");
                                bookedLabor.BOO_RELATED_WO = bookedLabor.BOO_EVENT;
                            } else {
                                bookedLabor.BOO_EQUIP = GenericUtility.getString("All Equipment");
                            }
                        } else {
                            String query = "Select distinct evt_object from R5EVENTS, R5BOOKEDHOURS where EVT_CODE= " + dbManager.sqlSafe(bookedLabor.BOO_EVENT) + " and boo_event=evt_code and boo_splithours='N'";
                            boEvent = dbManager.getData(query);
                            boEventSize = boEvent.fieldValues.size();
                            if (boEventSize > 0) {
                                String evtObject = boEvent.getFieldAsString("EVT_OBJECT", 0);
                                if (isDoubleClickedOnParent) {
                                    bookedLabor.BOO_EQUIP = GenericUtility.getString("WO Header Equipment");
                                } else {
                                    bookedLabor.BOO_EQUIP = evtObject;
                                }
                                bookedLabor.BOO_RELATED_WO = bookedLabor.BOO_EVENT;
                            }
                        }
                    }
                    // Counts every row in this booking's group, keyed by BOO_ROUTEPARENT or, when
                    // that is blank, the booking's own BOO_ACD. A split parent stores its own
                    // BOO_ACD as route parent, so any member of a group larger than one, parent
                    // included, is flagged isSplitChild for deleteBookLabor.
                    String queryForSplitHours = String.format("Select count(*) total from R5BOOKEDHOURS where " +
                            "ifnull(boo_routeparent,boo_acd) = %s", dbManager.sqlSafe(
                            GenericUtility.isStringBlank(bookedLabor.BOO_ROUTEPARENT) ?
                                    bookedLabor.BOO_ACD : bookedLabor.BOO_ROUTEPARENT));
                    GridData splitHours = dbManager.getData(queryForSplitHours);
                    int splitHoursSize = splitHours.fieldValues.size();

                    if (splitHoursSize > 0 && splitHours.getFieldAsNumber("total", 0).intValue() > 1) {
                        bookedLabor.additionalFields.put("isSplitChild", true);
                    }
                    // BOO_EVENT is swapped to the parent work order when one exists, while
                    // BOO_RELATED_WO keeps the child code set above; getTableKey and getParamKey
                    // choose between the two fields.
                    String parentWo = GenericUtility.getParentWo(bookedLabor.BOO_EVENT);
                    if (parentWo != null) {
                        bookedLabor.BOO_EVENT = parentWo;
                    }
                    // Maps the split mode to BOO_ALL_EQUIP: "O" gives "true", "A" gives "false",
                    // and anything else, including "N", gives null.
                    if (GenericUtility.isStringEqual(bookedLabor.BOO_SPLITHOURS, "O")) {
                        bookedLabor.BOO_ALL_EQUIP = "true";
                    } else if (GenericUtility.isStringEqual(bookedLabor.BOO_SPLITHOURS, "A")) {
                        bookedLabor.BOO_ALL_EQUIP = "false";
                    } else {
                        bookedLabor.BOO_ALL_EQUIP = null;
                    }
                }
            }

            // Date objects for BOO_ON and BOO_OFF are rebuilt only when a start time exists, by
            // joining the date worked with the HH:mm text in US locale; a parse failure is logged
            // and leaves the field unset.
            if (bookedLabor.BOO_STARTTIME != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String startDate = simpleDateFormat.format(bookedLabor.BOO_DATE);
                String format = "yyyy-MM-dd HH:mm";
                simpleDateFormat = new SimpleDateFormat(format, Locale.US);
                String startDateTime = String.format("%s %s", startDate, bookedLabor.BOO_STARTTIME);
                try {
                    bookedLabor.BOO_ON = simpleDateFormat.parse(startDateTime);
                } catch (ParseException e) {
                    Logger.printStackTrace(e);
                }

                // For next-day bookings the end is computed by adding the duration in seconds to
                // the start instead of parsing the end text, e.g. 2 hours is passed to
                // GenericUtility.addSeconds as "7200".
                if ((localStartTime + bookedLabor.BOO_HOURS.floatValue()) >= 24) {
                    double dTimeInSecond = bookedLabor.BOO_HOURS.doubleValue() * 60 * 60.0;
                    bookedLabor.BOO_OFF = GenericUtility.addSeconds(bookedLabor.BOO_ON, Integer.toString((int) dTimeInSecond));
                } else {
                    String endDateTime = String.format("%s %s", startDate, bookedLaborEndTime);
                    try {
                        bookedLabor.BOO_OFF = simpleDateFormat.parse(endDateTime);
                    } catch (ParseException e) {
                        Logger.printStackTrace(e);
                    }
                }
            }
            // UDF values are read from the same row 0 and stored in additionalFields.
            bookedLabor = getUDFFields(bookedLabor, bookedHours);
        }
        return bookedLabor;
    }

    /**
     * Loads the row as a correction. Without a queue id the new correction references the loaded
     * row through its BOO_ACD. Hours are always made negative, e.g. 3.5 and -3.5 both become -3.5;
     * the cast requires the loader to have stored a Double in BOO_HOURS.
     */
    private R5CORRECTION getCorrectionLaborBooking(String booAcd, String queID) {
        R5CORRECTION bookedLabor = (R5CORRECTION) getLaborBooking(booAcd, true , queID);
        if (GenericUtility.isEmptyString(queID)) {
            bookedLabor.BOO_CORRECTION_REF = booAcd;
        }
        bookedLabor.BOO_HOURS = Math.abs(((Double) bookedLabor.BOO_HOURS).doubleValue()) * -1;
        return bookedLabor;
    }

    /**
     * Walks every column name of the result and copies UDF columns of row 0 into additionalFields
     * under the name without "BOO_", e.g. BOO_UDFCHAR01 becomes UDFCHAR01. Blank dates add no key
     * at all, blank values of other kinds are stored as null, and numbers are stored as display
     * text from UtilNum.
     */
    private R5BOOKEDLABOR getUDFFields(R5BOOKEDLABOR bookedLabor, GridData bookedHours) {
        for (int i = 0; i < bookedHours.mFieldName.length; i++) {
            String key = bookedHours.mFieldName[i];
            if (key.contains("BOO_UDFCHAR") || key.contains("BOO_UDFNUM") || key.contains("BOO_UDFDATE")
                    || key.contains("BOO_UDFCHKBOX") || key.contains("BOO_UDFNOTE")) {
                String fieldName = key.replace("BOO_", "");

                if (key.contains("UDFDATE")) {
                    if (GenericUtility.isStringBlank(bookedHours.getFieldAsString(key, 0))) {

                    } else {
                        bookedLabor.additionalFields.put(fieldName, bookedHours.getFieldAsDate(key, 0));
                    }
                } else if (key.contains("UDFNUM")) {
                    if (GenericUtility.isStringBlank(bookedHours.getFieldAsString(key, 0))) {
                        bookedLabor.additionalFields.put(fieldName, null);
                    } else {
                        BigDecimal bookedHoursValue = bookedHours.getFieldAsBigDecimal(key, 0);
                        String displayValue = UtilNum.getDisplayNumberValue(bookedHoursValue.toString());
                        bookedLabor.additionalFields.put(fieldName, displayValue);
                    }
                } else {
                    if (GenericUtility.isStringBlank(bookedHours.getFieldAsString(key, 0))) {
                        bookedLabor.additionalFields.put(fieldName, null);
                    } else {
                        bookedLabor.additionalFields.put(fieldName, bookedHours.getFieldAsString(key, 0));
                    }
                }
            }

        }
        return bookedLabor;
    }

    private String updateUDFFields(String sqlQuery, R5BOOKEDLABOR bookedLabor) {
        String query = sqlQuery;
        DBManager dbManager = new DBManager();
        for (Map.Entry<String, Object> entry : bookedLabor.additionalFields.entrySet()) {
            String key = entry.getKey();
            if (key.contains("UDFCHAR") || key.contains("UDFNUM") || key.contains("UDFDATE")
                    || key.contains("UDFCHKBOX") || key.contains("UDFNOTE")) {
                if (bookedLabor.additionalFields.get(key) == null) {
                    query = String.format("%s, BOO_%s=NULL", query, key);
                    continue;
                }
                if (bookedLabor.additionalFields.containsKey(key)) {
                    if (key.contains("UDFNUM")) {
                        String value = entry.getValue().toString();
                        if (GenericUtility.isStringBlank(value)) {
                            value = "NULL";
                        } else {
                            value = UtilNum.replaceDecimalSeperator(value, UtilNum.getDecimalSeparatorSign(), '.');
                        }
                        query += ", BOO_" + key + "=" + value;
                    } else if (key.contains("UDFDATE")) {
                        query = String.format("%s, BOO_%s=%s", query, key,
                                "'" + GenericUtility.date_SimpleFormat((Date) bookedLabor.additionalFields.get(key)) + "'");
                    } else if (key.contains("UDFCHKBOX")) {
                        String chkBoxValue = (String) bookedLabor.additionalFields.get(key);
                        if ("true".equalsIgnoreCase(chkBoxValue)) {
                            chkBoxValue = "+";
                        }
                        if ("false".equalsIgnoreCase(chkBoxValue)) {
                            chkBoxValue = "-";
                        }
                        query = String.format("%s, BOO_%s=%s", query, key,
                                dbManager.sqlSafe(chkBoxValue));
                    } else {
                        query = String.format("%s, BOO_%s=%s", query, key,
                                dbManager.sqlSafe(String.valueOf(bookedLabor.additionalFields.get(key))));
                    }
                }
            }
        }
        return query;
    }

    /**
     * Builds the default values for a new booking. With BOOPLAN "ON", trade and department come
     * from the work order's activity, or, when the work order or activity is blank, the BOOPLAN
     * query is simply re-run, giving a row with no trade or department column. Any other setting
     * reads them from the employee's personnel record or, with a work order, from the person
     * assigned to that work order. With no BOOPLAN row an empty list is returned.
     */
    private ArrayList getDefaultLaborBookingForWorkOrder(String workOrderId, String activityCode,
                                                         String employeeCode, String orgCode) {


        DBManager dbManager = new DBManager();
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

        String checkQuery = "Select INS_DESC from R5INSTALL where INS_CODE= 'BOOPLAN'";
        GridData checkParameter = dbManager.getData(checkQuery);
        int sizeTemp = checkParameter.fieldValues.size();

        if (sizeTemp > 0) {
            String boPlanSetting = checkParameter.getFieldAsString("INS_DESC", 0);
            if (!GenericUtility.isStringBlank(boPlanSetting) && boPlanSetting.equals("ON")) {
                String localQuery;
                GridData gridData;
                if (GenericUtility.isStringBlank(workOrderId) || GenericUtility.isStringBlank(activityCode)) {
                    localQuery = checkQuery;
                    gridData = dbManager.getData(localQuery);
                } else {

                    localQuery = "Select EVT_MRC AS DEPARTMENTID_DEPARTMENTCODE," +
                            "ACT_TRADE AS TRADEID_TRADECODE,MRC_DESC,TRD_DESC,ACT_STARTTIME,EVT_MULTIEQUIP " +
                            "from R5EVENTS, R5ACTIVITIES, R5MRCS, R5TRADES where EVT_CODE=ACT_EVENT and " +
                            "EVT_CODE=" + dbManager.sqlSafe(workOrderId)
                            + "and ACT_ACT=" + dbManager.sqlSafe(activityCode)
                            + "and EVT_MRC=MRC_CODE and ACT_TRADE=TRD_CODE";
                    gridData = dbManager.getData(localQuery);

                }

                return gridData(gridData, boPlanSetting, workOrderId, activityCode, employeeCode, orgCode);
            } else {

                // Any BOOPLAN value other than exactly "ON", blank included, lands here; gridData
                // receives that same value and derives the IS_BOOPLAN_ON flag from it.
                if (GenericUtility.isStringBlank(workOrderId)) {
                    String queryForBoo = String.format("SELECT per_trade AS TRADEID_TRADECODE, per_mrc AS DEPARTMENTID_DEPARTMENTCODE FROM r5personnel WHERE per_code =%s and per_org = %s", dbManager.sqlSafe(employeeCode), dbManager.sqlSafe(orgCode));
                    GridData gridData = dbManager.getData(queryForBoo);
                    return gridData(gridData, boPlanSetting, workOrderId, activityCode, employeeCode, orgCode);

                } else {
                    String localQuery = "SELECT PER_TRADE AS TRADEID_TRADECODE, TRD_DESC, PER_MRC AS DEPARTMENTID_DEPARTMENTCODE," +
                            "MRC_DESC FROM R5PERSONNEL INNER JOIN R5EVENTS ON PER_CODE = EVT_PERSON LEFT OUTER JOIN R5TRADES ON PER_TRADE = TRD_CODE " +
                            "LEFT OUTER JOIN R5MRCS ON MRC_CODE = PER_MRC WHERE EVT_CODE=" + dbManager.sqlSafe(workOrderId);
                    GridData gridData = dbManager.getData(localQuery);
                    return gridData(gridData, boPlanSetting, workOrderId, activityCode, employeeCode, orgCode);
                }
            }
        }
        return list;
    }

    /**
     * Packs the defaults into one map inside a one-element list, using the screen's field keys. It
     * also stores workOrderId in the static mecParentWo, which later multi-equipment loads and
     * adds read, so a defaults request must precede them.
     */
    private ArrayList gridData(GridData gridData, String boPlanSetting, String workOrderId, String activityCode, String employeeCode, String orgCode) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> pair = new HashMap<String, Object>();
        mecParentWo = workOrderId;
        pair.put("ACTIVITYDETAILS_ACTIVITYID_WORKORDERID_JOBNUM", workOrderId);
        pair.put("ACTIVITYDETAILS_ACTIVITYID_ACTIVITYCODE", activityCode);
        if (GenericUtility.isStringBlank(employeeCode)) {
            pair.put("EMPLOYEEID_EMPLOYEECODE", "");
        } else {
            pair.put("EMPLOYEEID_EMPLOYEECODE", employeeCode);
            String employeeNameString = getEmployeeDesc(employeeCode, orgCode);
            if (GenericUtility.isStringBlank(employeeNameString)) {
                pair.put("EMPLOYEEID_DESCRIPTION", "");
            } else {
                pair.put("EMPLOYEEID_DESCRIPTION", employeeNameString);
            }
        }
        if (GenericUtility.isStringBlank(orgCode)) {
            pair.put("EMPLOYEEID_ORGANIZATIONID_ORGANIZATIONCODE", "");
        } else {
            pair.put("EMPLOYEEID_ORGANIZATIONID_ORGANIZATIONCODE", orgCode);
        }

        // An empty result gives blank trade and department codes; otherwise both come from row 0.
        int sizeTemp = gridData.fieldValues.size();
        if (sizeTemp == 0) {
            pair.put("TRADEID_TRADECODE", "");
        } else {
            String tradeCode = gridData.getFieldAsString("TRADEID_TRADECODE", 0);
            pair.put("TRADEID_TRADECODE", tradeCode);
        }
        sizeTemp = gridData.fieldValues.size();
        if (sizeTemp == 0) {
            pair.put("DEPARTMENTID_DEPARTMENTCODE", "");
        } else {
            String mrcCode = gridData.getFieldAsString("DEPARTMENTID_DEPARTMENTCODE", 0);
            pair.put("DEPARTMENTID_DEPARTMENTCODE", mrcCode);
        }
        String occupationCode = getOccupationType();
        pair.put("OCCUPATIONTYPE_OCCUPATIONTYPECODE", occupationCode);

        // IS_BOOPLAN_ON is "false" only for the exact text "OFF"; "ON" and any other value give
        // "true".
        String localBoPlanSetting = "true";
        if (boPlanSetting.equals("OFF")) {
            localBoPlanSetting = "false";
        }
        pair.put("IS_BOOPLAN_ON", localBoPlanSetting);

        // Department access starts as "-". With a work order it is resolved for mecParentWo, which
        // was just set to that work order; without one it is resolved for the department from row
        // 0, keeping "-" when the result is empty. A value other than "+" or "-" leaves the
        // security key out of the map.
        String mrcAccess = "-";
        BaseSecurityService baseSecurityService = null;
        if (!GenericUtility.isStringBlank(workOrderId)) {
            baseSecurityService = new BaseSecurityService(mecParentWo);
            mrcAccess = baseSecurityService.getDeptSecurity();
        } else {
            baseSecurityService = new BaseSecurityService();
            sizeTemp = gridData.fieldValues.size();
            if (sizeTemp == 0) {
                // take the security of '-'
            } else {
                String mrcCode = gridData.getFieldAsString("DEPARTMENTID_DEPARTMENTCODE", 0);
                mrcAccess = baseSecurityService.getDeptSecurity(mrcCode);

            }
        }
        if (mrcAccess.compareTo("+") == 0) {
            pair.put("ACTIVITYDETAILS_WORKORDEREXT_HAS_DEPARTMENT_SECURITY", "true");
        } else if (mrcAccess.compareTo("-") == 0) {
            pair.put("ACTIVITYDETAILS_WORKORDEREXT_HAS_DEPARTMENT_SECURITY", "false");
        }

        // Each job-authorization flag is copied only for the exact text "true" or "false"; a null
        // map adds neither key.
        HashMap jAuthSecurity = baseSecurityService.getJAUTHSecurity();
        if (jAuthSecurity != null) {
            if (jAuthSecurity.get("JTA_UPDATE").equals("true")) {
                pair.put("ACTIVITYDETAILS_WORKORDEREXT_JTAUTH_CAN_UPDATE", "true");
            } else if (jAuthSecurity.get("JTA_UPDATE").equals("false")) {
                pair.put("ACTIVITYDETAILS_WORKORDEREXT_JTAUTH_CAN_UPDATE", "false");
            }

            if (jAuthSecurity.get("JTA_DELETE").equals("true")) {
                pair.put("ACTIVITYDETAILS_WORKORDEREXT_JTAUTH_CAN_DELETE", "true");
            } else if (jAuthSecurity.get("JTA_DELETE").equals("false")) {
                pair.put("ACTIVITYDETAILS_WORKORDEREXT_JTAUTH_CAN_DELETE", "false");
            }
        }

        // Work-request, completion and multi-equipment status flags are added only when a work
        // order was given.
        if (!GenericUtility.isStringBlank(workOrderId)) {
            if (baseSecurityService.getWorkRequestSecurity()) {
                pair.put("ACTIVITYDETAILS_WORKORDEREXT_IS_WORKREQUEST", "true");
            } else {
                pair.put("ACTIVITYDETAILS_WORKORDEREXT_IS_WORKREQUEST", "false");
            }
            if (baseSecurityService.getIsCompletedSecurity()) {
                pair.put("ACTIVITYDETAILS_WORKORDEREXT_IS_COMPLETED", "true");
            } else {
                pair.put("ACTIVITYDETAILS_WORKORDEREXT_IS_COMPLETED", "false");
            }
            pair.put("ACTIVITYDETAILS_WORKORDEREXT_IS_MULTI_EQUIP_PARENT", GenericUtility.isMecParentWorkOrder(workOrderId));
            pair.put("ACTIVITYDETAILS_WORKORDEREXT_HAS_MULTI_CHILD_CLOSED", GenericUtility.hasMultiChildClosed(workOrderId));
            pair.put("ACTIVITYDETAILS_WORKORDEREXT_ALL_MULTI_CHILD_CLOSED", GenericUtility.hasAllMultiChildClosed(workOrderId));
        }

        // The date worked always defaults to the organization's current date.
        pair.put("DATEWORKED", GenericUtility.currentOrgDate());
        list.add(pair);
        return list;
    }

    /**
     * Returns the employee description for the code and organization, or null when no personnel
     * row matches; getLaborBooking and gridData use it.
     */
    private String getEmployeeDesc(String employeeCode, String orgCode) {
        GridData gridData = new GridData();
        DBManager dbManager = new DBManager();
        String query = String.format("SELECT per_desc FROM r5personnel WHERE per_code=%s and per_org=%s ", dbManager.sqlSafe(employeeCode), dbManager.sqlSafe(orgCode));
        gridData = dbManager.getData(query);

        int sizeTemp = gridData.fieldValues.size();
        if (sizeTemp == 0) {
            return null;
        } else {
            return gridData.getFieldAsString("per_desc", 0);
        }
    }

    /**
     * Returns the work order description for the code and organization, or null when no event row
     * matches.
     */
    private String getEventDesc(String eventCode, String eventOrgCode) {
        GridData gridData = new GridData();
        DBManager dbManager = new DBManager();
        String query = String.format("SELECT evt_desc FROM r5events WHERE evt_code=%s and evt_org=%s ", dbManager.sqlSafe(eventCode), dbManager.sqlSafe(eventOrgCode));
        gridData = dbManager.getData(query);

        int sizeTemp = gridData.fieldValues.size();
        if (sizeTemp == 0) {
            return null;
        } else {
            return gridData.getFieldAsString("evt_desc", 0);
        }
    }

    /**
     * Sets the work order's EVT_START from the booking date when the work order has none. Always
     * returns true, including when BOO_EVENT is blank and nothing is queried. Both branches format
     * BOO_DATE, so any time placed in EVT_START comes from BOO_DATE itself; without a start time
     * the date goes through date_SimpleFormat instead of the seconds pattern.
     */
    @SuppressLint("SimpleDateFormat")
    private Boolean updateEventStartDate(R5BOOKEDLABOR bookedLabor) {
        DBManager dbManager = new DBManager();
        //check if evtCode is null or empty string
        if (GenericUtility.isStringBlank(bookedLabor.BOO_EVENT)) {
            return true;
        }
        String query = "SELECT IFNULL(EVT_START,'') as EVT_START FROM R5EVENTS WHERE EVT_CODE =" + dbManager.sqlSafe(bookedLabor.BOO_EVENT);
        GridData gridData = dbManager.getData(query);
        String startDate = gridData.getFieldAsString("EVT_START", 0);
        if (GenericUtility.isStringBlank(startDate)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String detectStartDate = GenericUtility.isStringBlank(bookedLabor.BOO_STARTTIME) ?
                    GenericUtility.date_SimpleFormat(bookedLabor.BOO_DATE)
                    : simpleDateFormat.format(bookedLabor.BOO_DATE);
            dbManager.executeNonQuery("Update r5events set EVT_START=" + dbManager.sqlSafe(detectStartDate) + "where evt_code=" + dbManager.sqlSafe(bookedLabor.BOO_EVENT));
        }
        return true;
    }

    // Checks that a correction does not remove more hours than are booked for the employee on the date worked.
    private String isHoursValid(R5BOOKEDLABOR bookedLabor) {

        DBManager dbManager = new DBManager();
        String queryForHours;

        // Chooses one of three sums. Multi-equipment bookings, when both feature checks fail, sum
        // BOO_ORIGHOURS for the same work order, activity, person and day; new records without
        // BOO_ACD sum BOO_HOURS over those keys; existing records sum only their own BOO_ACD row.
        // Each query also keeps rows with no correction date or one on the same day.
        boolean isMecWo = bookedLabor.isMECWo;
        if(isMecWo && !GenericUtility.enableFeatureForVersionAndBuild("11.6", "202105")
                && !GenericUtility.enableFeatureForVersionAndBuild("11.6.1", "1")) {
            queryForHours = String.format("select BOO_ORIGHOURS as HOURS from R5BookedHours where BOO_EVENT = %s " +
                    " and BOO_ACT = %s and BOO_PERSON = %s and date(BOO_DATE) = %s and (boo_correctiondate is null or" +
                            " date(boo_correctiondate) = %s)",
                    dbManager.sqlSafe(bookedLabor.BOO_EVENT), dbManager.sqlSafe(bookedLabor.BOO_ACT),
                    dbManager.sqlSafe(bookedLabor.BOO_PERSON), dbManager.sqlSafe(
                            GenericUtility.date_SimpleFormat1(bookedLabor.BOO_DATE)),
                    dbManager.sqlSafe(GenericUtility.date_SimpleFormat1(bookedLabor.BOO_DATE)));
        } else if (GenericUtility.isEmptyString(bookedLabor.BOO_ACD)) {
            queryForHours = String.format("select BOO_HOURS as HOURS, BOO_ACD from R5BookedHours where BOO_EVENT = %s " +
                    "AND BOO_ACT = %s AND BOO_PERSON = %s and date(BOO_DATE) = %s  and " +
                            "(boo_correctiondate is null or date(boo_correctiondate) = %s)",
                    dbManager.sqlSafe(bookedLabor.BOO_EVENT), dbManager.sqlSafe(bookedLabor.BOO_ACT),
                    dbManager.sqlSafe(bookedLabor.BOO_PERSON), dbManager.sqlSafe(
                            GenericUtility.date_SimpleFormat1(bookedLabor.BOO_DATE)),
                    dbManager.sqlSafe(GenericUtility.date_SimpleFormat1(bookedLabor.BOO_DATE)));
        } else {
            queryForHours = String.format("select BOO_HOURS as HOURS, BOO_ACD from R5BookedHours where BOO_ACD = %s AND BOO_PERSON = %s" +
                    " and date(BOO_DATE) = %s  and " + "(boo_correctiondate is null or date(boo_correctiondate) = %s)",
                    dbManager.sqlSafe(bookedLabor.BOO_ACD), dbManager.sqlSafe(bookedLabor.BOO_PERSON),
                    dbManager.sqlSafe(GenericUtility.date_SimpleFormat1(bookedLabor.BOO_DATE)),
                    dbManager.sqlSafe(GenericUtility.date_SimpleFormat1(bookedLabor.BOO_DATE)));
        }
        GridData hourData = dbManager.getData(queryForHours);
        int sizeForHours = hourData.fieldValues.size();
        // No matching rows means no limit is applied. Otherwise the booking fails when the
        // absolute booked total plus the requested hours drops below zero, e.g. 4 booked and -5
        // requested gives -1.
        if (sizeForHours > 0) {
            float hoursTotal = 0.0f;
            for (int i = 0; i < sizeForHours; i++) {
                hoursTotal = hoursTotal + hourData.getFieldAsNumber("HOURS", i).floatValue();
            }
            if (Math.abs(hoursTotal) + bookedLabor.BOO_HOURS.floatValue() < 0) {
                // A booking with a route parent gets the equipment-specific message only when both
                // feature checks fail; every other failure gets the general over-correction
                // message.
                if (!GenericUtility.isEmptyString(bookedLabor.BOO_ROUTEPARENT)) {
                    if (!GenericUtility.enableFeatureForVersionAndBuild("11.6", "202105")
                            && !GenericUtility.enableFeatureForVersionAndBuild("11.6.1", "1")) {
                        return GenericUtility.getString("The labor correction cannot be performed because there is insufficient booked labor for one or more work order equipment.");
                    } else {
                        return GenericUtility.getString("You may not correct more hours than have been booked for the employee on the specified Date Worked; enter another value.");
                    }
                } else {
                    return GenericUtility.getString("You may not correct more hours than have been booked for the employee on the specified Date Worked; enter another value.");
                }
            }
        }
        return null;
    }

    /**
     * Creates a booking id from the negated clock in milliseconds, e.g. a clock of 5000 gives
     * "-5000". The method is static and synchronized and pauses 100 ms first, so successive calls
     * in this process read clocks at least 100 ms apart and produce distinct ids. A failed pause
     * is logged and an id is still returned.
     */
    private static synchronized String getNewBOOACD() {
        try {
            TimeUnit.MILLISECONDS.sleep(100);
        } catch (Exception e) {
            Logger.log("BooACD sleep failure exception", e.getMessage());
        }
        long maxValue = -System.currentTimeMillis();
        return String.valueOf(maxValue);
    }

    /**
     * Builds one INSERT into R5BOOKEDHOURS. Several parameters fill columns with other names: acd
     * fills BOO_ROUTEPARENT, startTime fills BOO_DATE, orignalHours fills BOO_HOURS, hours fills
     * BOO_ORIGHOURS, booACD fills BOO_ACD, isSplitHours fills BOO_SPLITHOURS and event fills
     * BOO_EVENT. DMLTYPE is always the literal "A". udfPart1 follows BOO_ORIGHOURS in the column
     * list and udfPart2 follows the last value, with no comma added between.
     */
    private String getInsertQuery(String udfPart1, String udfPart2, R5BOOKEDLABOR bookedLabor,
                                  String startTime, String isSplitHours, String orignalHours, String acd,
                                  Number hours, String booACD, String event) {
        DBManager dbManager = new DBManager();
        String query = "insert into R5BOOKEDHOURS(BOO_CORRECTION_REF, BOO_EVENT, BOO_ACT," +
                "BOO_ROUTEPARENT, BOO_DATE,BOO_OCTYPE, BOO_PERSON, BOO_ON, BOO_OFF, BOO_HOURS, " +
                "BOO_MRC, BOO_TRADE, BOO_CORRECTION,BOO_COST, BOO_RATE, BOO_ACD, DMLTYPE, " +
                "BOO_SPLITHOURS, BOO_MISC, BOO_CREW, BOO_CREW_ORG," + "" +
                "BOO_CURRENTCREW, BOO_CURRENTCREW_ORG, BOO_ORIGHOURS %s) values" +
                "(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, " +
                "'%s', %s , 'A', %s, %s, %s, %s, %s, %s, %s %s)";
        query = String.format(query, udfPart1, dbManager.sqlSafe(bookedLabor.BOO_CORRECTION_REF),
                dbManager.sqlSafe(event), dbManager.sqlSafe(bookedLabor.BOO_ACT),
                dbManager.sqlSafe(acd), dbManager.sqlSafe(startTime),
                dbManager.sqlSafe(bookedLabor.BOO_OCTYPE),
                dbManager.sqlSafe(bookedLabor.BOO_PERSON), dbManager.sqlSafe(bookedLabor.BOO_STARTTIME_UPLOAD),
                dbManager.sqlSafe(bookedLabor.BOO_ENDTIME_UPLOAD),
                dbManager.sqlSafe(orignalHours), dbManager.sqlSafe(bookedLabor.BOO_MRC),
                dbManager.sqlSafe(bookedLabor.BOO_TRADE), dbManager.sqlSafe(bookedLabor.BOO_CORRECTION),
                dbManager.sqlSafe(bookedLabor.BOO_COST), dbManager.sqlSafe(bookedLabor.BOO_RATE),
                dbManager.sqlSafe(booACD), dbManager.sqlSafe(isSplitHours),
                dbManager.sqlSafe(bookedLabor.BOO_MISC), dbManager.sqlSafe(bookedLabor.BOO_CREW),
                dbManager.sqlSafe(bookedLabor.BOO_CREW_ORG), dbManager.sqlSafe(bookedLabor.BOO_CURRENTCREW),
                dbManager.sqlSafe(bookedLabor.BOO_CURRENTCREW_ORG), dbManager.sqlSafe(hours), udfPart2);
        return query;
    }

    /**
     * Inserts a new booking and always returns true. It assigns a new BOO_ACD, sets BOO_MISC from
     * the activity's hire flag, normalizes the correction flag, then either writes one row and
     * queues it, or hands multi-equipment bookings to addMECWORecords, which queues its own rows.
     */
    @SuppressLint("SimpleDateFormat")
    private Boolean addBookLabor(R5BOOKEDLABOR bookedLabor) {

        DBManager dbManager = new DBManager();
        String actHire = null;
        // Crew Booking Stuff
        if (!GenericUtility.enableFeatureForVersion("11.6")) {
            bookedLabor.BOO_CURRENTCREW_ORG = null;
            bookedLabor.BOO_CURRENTCREW = null;
        }

        // Any BOO_ACD already in the model is replaced; runRequest reads this new value back to
        // return it.
        bookedLabor.BOO_ACD = getNewBOOACD();
        if (!GenericUtility.isStringBlank(bookedLabor.BOO_EVENT) && !GenericUtility.isStringBlank(bookedLabor.BOO_ACT)) {
            String query = String.format("SELECT ACT_HIRE AS ACTHIRE FROM R5ACTIVITIES WHERE ACT_EVENT=%s AND ACT_ACT=%s",
                    dbManager.sqlSafe(bookedLabor.BOO_EVENT), dbManager.sqlSafe(bookedLabor.BOO_ACT));
            GridData gridData = dbManager.getData(query);

            int size = gridData.fieldValues.size();
            if (size > 0) {
                actHire = gridData.getFieldAsString("ACTHIRE", 0);
            }
        }
        // BOO_MISC becomes "I" only when the activity's ACT_HIRE is "+" and the ACTHINTL
        // work-order option reads "YES" in any letter case; otherwise "-".
        String acthintl = GenericUtility.getWoOrgOption("ACTHINTL");
        if (GenericUtility.isStringEqual("+", actHire) && GenericUtility.isStringEqual("YES", acthintl.toUpperCase(Locale.US))) {
            bookedLabor.BOO_MISC = "I";
        } else {
            bookedLabor.BOO_MISC = "-";
        }

        // Normalizes the correction flag to "+" or "-" so the stored value matches what
        // getLaborBooking and the overlap queries expect.
        if (GenericUtility.isFlagValueChecked(bookedLabor.BOO_CORRECTION, false)) {
            bookedLabor.BOO_CORRECTION = "+";
        } else {
            bookedLabor.BOO_CORRECTION = "-";
        }

        // Only the day part of BOO_DATE is stored, with a zero time appended; the booked times
        // travel separately in the upload start and end seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String newBooDate = simpleDateFormat.format(bookedLabor.BOO_DATE) + " 00:00:00.0";
        if (!bookedLabor.isMECWo) {

            StringBuilder udfpart1 = new StringBuilder();
            StringBuilder udfpart3 = new StringBuilder();

            UserDefinedFields.getModel(bookedLabor, udfpart1, udfpart3, "BOO");
            // A null split mode, route parent and original hours mark an ordinary single-row
            // booking.
            String host = null;
            String query = getInsertQuery(udfpart1.toString(), udfpart3.toString(), bookedLabor, newBooDate, host,
                    bookedLabor.BOO_HOURS.toString(), null, null,
                    bookedLabor.BOO_ACD, bookedLabor.BOO_EVENT);
            dbManager.executeNonQuery(query);
            // updateEventStartDate always returns true, so the queue entry keyed by the table and
            // parameter keys is always added.
            if (updateEventStartDate(bookedLabor)) {
                String tablekey = this.getTableKey(bookedLabor);
                updateQueue("R5BOOKEDLABOR", tablekey, DMLType.DMLTypeAdd, getParamKey(bookedLabor));
                return true;
            } else {
                // Not an issue.
                return true;
            }
        } else {
            // Handles MEC Work Order BOO
            addMECWORecords(bookedLabor, newBooDate);
            return true;
        }
    }

    /**
     * Inserts a correction row under a new BOO_ACD, then points the corrected row's
     * BOO_CORRECTION_REF back at it, so both rows reference each other; deleteCorrectionBookLabor
     * clears that back-link. Current-crew fields are always cleared and BOO_MISC is cleared unless
     * the 11.4.1 feature is on. Always returns true.
     */
    private Boolean addCorrectionBookLabor(R5CORRECTION bookedLabor) {

        DBManager dbManager = new DBManager();
        bookedLabor.BOO_CURRENTCREW_ORG = null;
        bookedLabor.BOO_CURRENTCREW = null;
        if (!GenericUtility.enableFeatureForVersion("11.4.1")) {
            bookedLabor.BOO_MISC = null;
        }
        // generate new BOO_ACD
        bookedLabor.BOO_ACD = getNewBOOACD();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String newBooDate = simpleDateFormat.format(bookedLabor.BOO_DATE) + " 00:00:00.0";

        StringBuilder udfpart1 = new StringBuilder();
        StringBuilder udfpart2 = new StringBuilder();
        UserDefinedFields.getModel(bookedLabor, udfpart1, udfpart2, "BOO");

        String query;

        // When a route parent or related work order is present, the row is written against
        // BOO_RELATED_WO instead of BOO_EVENT.
        if (GenericUtility.isEmptyString(bookedLabor.BOO_ROUTEPARENT) &&
                GenericUtility.isEmptyString(bookedLabor.BOO_RELATED_WO)) {
            query = getInsertQuery(udfpart1.toString(), udfpart2.toString(), bookedLabor, newBooDate,
                    null, bookedLabor.BOO_HOURS.toString(), null, null,
                    bookedLabor.BOO_ACD, bookedLabor.BOO_EVENT);
        } else {
            query = getInsertQuery(udfpart1.toString(), udfpart2.toString(), bookedLabor, newBooDate,
                    null, bookedLabor.BOO_HOURS.toString(), null, null,
                    bookedLabor.BOO_ACD, bookedLabor.BOO_RELATED_WO);
        }
        dbManager.executeNonQuery(query);
        // Must follow the insert: BOO_CORRECTION_REF still holds the corrected row's id, which the
        // WHERE clause uses, while the new id becomes that row's reference.
        query = "UPDATE R5BOOKEDHOURS SET BOO_CORRECTION_REF = "+dbManager.sqlSafe(bookedLabor.BOO_ACD) +
                " WHERE BOO_ACD = "+dbManager.sqlSafe(bookedLabor.BOO_CORRECTION_REF);
        dbManager.executeNonQuery(query);
        updateQueue("R5CORRECTION", getTableKey(bookedLabor), DMLType.DMLTypeAdd, getParamKey(bookedLabor));
        return true;
    }

    /**
     * Fixed eight decimals in US locale keep the separator a dot in SQL, e.g. 3.333334 becomes
     * "3.33333400".
     */
    private String getDecimalToStringValue(Number doubleValue) {
        return String.format(Locale.US, "%.8f", doubleValue);
    }

    /**
     * Writes multi-equipment bookings. With the all-equipment label it inserts a parent row with 0
     * hours, the total in BOO_ORIGHOURS, its own BOO_ACD as route parent and no times, then one
     * "N" row per MEC child of mecParentWo. Otherwise it inserts one "N" row against
     * BOO_RELATED_WO. Only the parent or single row is queued for upload.
     */
    private void addMECWORecords(R5BOOKEDLABOR bookedLabor, String startDateValue) {

        String actHire = null;
        DBManager dbManager = new DBManager();
        if (!GenericUtility.isStringBlank(bookedLabor.BOO_EVENT) && !GenericUtility.isStringBlank(bookedLabor.BOO_ACT)) {
            String query = String.format("SELECT ACT_HIRE AS ACTHIRE FROM R5ACTIVITIES WHERE ACT_EVENT=%s AND ACT_ACT=%s",
                    dbManager.sqlSafe(bookedLabor.BOO_EVENT), dbManager.sqlSafe(bookedLabor.BOO_ACT));
            GridData gridData = dbManager.getData(query);
            int size = gridData.fieldValues.size();
            if (size > 0) {
                actHire = gridData.getFieldAsString("ACTHIRE", 0);
            }
        }

        String acthintl = GenericUtility.getWoOrgOption("ACTHINTL");

        if (GenericUtility.isStringEqual("+", actHire) && GenericUtility.isStringEqual("YES", acthintl.toUpperCase(Locale.US))) {
            bookedLabor.BOO_MISC = "I";
        } else {
            bookedLabor.BOO_MISC = "-";
        }

        StringBuilder udfpart1 = new StringBuilder();
        StringBuilder udfpart2 = new StringBuilder();
        UserDefinedFields.getModel(bookedLabor, udfpart1, udfpart2, "BOO");
        if (bookedLabor.BOO_EQUIP.equals(GenericUtility.getString("All Equipment"))) {
            // Times are dropped for all-equipment bookings, so neither the parent nor the child
            // rows carry BOO_ON or BOO_OFF.
            bookedLabor.BOO_STARTTIME_UPLOAD = null;
            bookedLabor.BOO_ENDTIME_UPLOAD = null;

            String query = getInsertQuery(udfpart1.toString(), udfpart2.toString(), bookedLabor, startDateValue,
                    bookedLabor.BOO_SPLITHOURS, "0", bookedLabor.BOO_ACD,
                    bookedLabor.BOO_HOURS, bookedLabor.BOO_ACD, bookedLabor.BOO_EVENT);
            dbManager.executeNonQuery(query);

            // Mode "A" splits across every MEC child of the parent; mode "O" splits only across
            // children whose status is not "C". Any other mode inserts the parent alone.
            if (bookedLabor.BOO_SPLITHOURS.equals("A")) {
                String queryForSplitHours = "select distinct evt_code from r5events where EVT_ROUTEPARENT=" + dbManager.sqlSafe(mecParentWo) + " and EVT_JOBTYPE='MEC'";
                GridData splitHours = dbManager.getData(queryForSplitHours);
                int splitHoursSize = splitHours.fieldValues.size();
                if (splitHoursSize > 0) {
                    // Each share is truncated to six decimals and the last child takes the
                    // remainder so the shares add up to the total, e.g. 10 hours over 3 children
                    // gives 3.333333, 3.333333 and 3.333334.
                    double truncateHours = Math.floor((bookedLabor.BOO_HOURS.doubleValue() / splitHoursSize)
                            * (Math.pow(10, 6))) / (Math.pow(10, 6));
                    for (int i = 0; i < splitHoursSize; i++) {
                        if (i == splitHoursSize - 1) {
                            truncateHours = bookedLabor.BOO_HOURS.doubleValue() - ((splitHoursSize - 1) * truncateHours);
                        }
                        String localEventValue = splitHours.getFieldAsString("evt_code", i);
                        query = getInsertQuery(udfpart1.toString(), udfpart2.toString(), bookedLabor,
                                startDateValue, "N", getDecimalToStringValue(truncateHours), bookedLabor.BOO_ACD,
                                null, getNewBOOACD(), localEventValue);
                        dbManager.executeNonQuery(query);

                    }
                }
            } else if (bookedLabor.BOO_SPLITHOURS.equals("O")) {
                String queryForOpenChildren = "select distinct evt_code from r5events where " +
                        "EVT_ROUTEPARENT=" + dbManager.sqlSafe(mecParentWo) + " " +
                        "and EVT_JOBTYPE='MEC' and evt_rstatus <> 'C'";
                GridData openChildren = dbManager.getData(queryForOpenChildren);
                int openChildrenSize = openChildren.fieldValues.size();
                if (openChildrenSize > 0) {
                    double truncateHours = Math.floor((bookedLabor.BOO_HOURS.doubleValue() / openChildrenSize)
                            * (Math.pow(10, 6))) / (Math.pow(10, 6));
                    for (int i = 0; i < openChildrenSize; i++) {
                        if (i == openChildrenSize - 1) {
                            truncateHours = bookedLabor.BOO_HOURS.doubleValue() - ((openChildrenSize - 1) * truncateHours);
                        }
                        String localEventValue = openChildren.getFieldAsString("evt_code", i);
                        query = getInsertQuery(udfpart1.toString(), udfpart2.toString(), bookedLabor,
                                startDateValue, "N", getDecimalToStringValue(truncateHours), bookedLabor.BOO_ACD,
                                null, getNewBOOACD(), localEventValue);
                        dbManager.executeNonQuery(query);
                    }
                }
            }
            // Only the parent's key is queued; the child rows are not queued separately.
            if (updateEventStartDate(bookedLabor)) {
                String tablekey = this.getTableKey(bookedLabor);
                updateQueue("R5BOOKEDLABOR", tablekey, DMLType.DMLTypeAdd, getParamKey(bookedLabor));
            }
        } else {
            String query = getInsertQuery(udfpart1.toString(), udfpart2.toString(), bookedLabor, startDateValue,
                    "N", bookedLabor.BOO_HOURS.toString(), null,
                    null, bookedLabor.BOO_ACD, bookedLabor.BOO_RELATED_WO);
            dbManager.executeNonQuery(query);
            boolean status = updateEventStartDate(bookedLabor);
            if (status) {
                String tablekey = this.getTableKey(bookedLabor);
                updateQueue("R5BOOKEDLABOR", tablekey, DMLType.DMLTypeAdd, getParamKey(bookedLabor));
            }
        }
    }


    private int convertTimeToSeconds(Date time) {
        Calendar calBOO_STARTTIME = Calendar.getInstance();
        Date timeTemp = new Date(time.getTime());
        calBOO_STARTTIME.setTime(timeTemp);
        return calBOO_STARTTIME.getTime().getHours() * 60 * 60 + calBOO_STARTTIME.getTime().getMinutes() * 60;
    }

    /**
     * Deletes a booking and always returns true. Corrections on builds passing either feature
     * check are routed to deleteCorrectionBookLabor. Otherwise every row in the booking's group is
     * removed, matched by route parent or, for rows without one, by their own BOO_ACD, so deleting
     * any split row also removes the parent and all its siblings.
     */
    private Boolean deleteBookLabor(R5BOOKEDLABOR bookedLaborToDelete) {
        if (GenericUtility.isStringEqual("+", bookedLaborToDelete.BOO_CORRECTION) &&
                (GenericUtility.enableFeatureForVersionAndBuild("11.6", "202105")
                        || GenericUtility.enableFeatureForVersionAndBuild("11.6.1", "1"))) {
            return deleteCorrectionBookLabor(bookedLaborToDelete);
        }
        DBManager dbManager = new DBManager();

        String query;
        if (GenericUtility.isStringBlank(bookedLaborToDelete.BOO_ROUTEPARENT)) {
            query = String.format("Delete from R5BOOKEDHOURS where ifnull(boo_routeparent,boo_acd) = %s",
                    dbManager.sqlSafe(bookedLaborToDelete.BOO_ACD));
        } else {
            query = String.format("Delete from R5BOOKEDHOURS where ifnull(boo_routeparent,boo_acd) = %s", dbManager.sqlSafe(bookedLaborToDelete.BOO_ROUTEPARENT));
        }
        String query1;
        String boo_acd = "";
        // For split members the parent's BOO_ACD is found first, as the group row with
        // BOO_ORIGHOURS set, which addMECWORecords writes for the parent. This lookup must run
        // before the delete, after which the rows no longer exist.
        if ((bookedLaborToDelete.additionalFields.get("isSplitChild") != null)
                && (bookedLaborToDelete.additionalFields.get("isSplitChild").equals(true))) {
            query1 = String.format("select BOO_ACD from R5BOOKEDHOURS where boo_routeparent = %s" +
                    " and BOO_ORIGHOURS IS NOT NULL", dbManager.sqlSafe(bookedLaborToDelete.BOO_ROUTEPARENT));
            GridData acdData = dbManager.getData(query1);
            int acdSize = acdData.fieldValues.size();
            if (acdSize != 0) {
                boo_acd = acdData.getFieldAsString("BOO_ACD", 0);
            }
        }
        dbManager.executeNonQuery(query);
        // Error-log rows are matched with LIKE against the record's table key.
        query = String.format("Delete  from R5ErrorLog WHERE ERL_TABLEKEY like %s", dbManager.sqlSafe(getTableKey(bookedLaborToDelete)));
        dbManager.executeNonQuery(query);
        // Both branches delete the queue entry for getTableKey; for split members BOO_ACD is first
        // swapped to the parent's id, since addMECWORecords queued the parent rather than the
        // children.
        if ((bookedLaborToDelete.BOO_RELATED_WO != null) && ((bookedLaborToDelete.additionalFields.get("isSplitChild") != null)
                && (bookedLaborToDelete.additionalFields.get("isSplitChild").equals(false)))) {
            deleteQueue("R5BOOKEDLABOR", this.getTableKey(bookedLaborToDelete));
        } else {
            if ((bookedLaborToDelete.additionalFields.get("isSplitChild") != null)
                    && (bookedLaborToDelete.additionalFields.get("isSplitChild").equals(true))) {
                    bookedLaborToDelete.BOO_ACD = boo_acd;
            }
            deleteQueue("R5BOOKEDLABOR", this.getTableKey(bookedLaborToDelete));
        }
        return true;
    }

    /**
     * Clears BOO_CORRECTION_REF on the row that points at this correction before deleting the
     * correction, then removes its error-log rows and its R5CORRECTION queue entry. Always returns
     * true.
     */
    private Boolean deleteCorrectionBookLabor(R5BOOKEDLABOR bookedLaborToDelete) {
        DBManager dbManager = new DBManager();
        String query;
        query = String.format("UPDATE R5BOOKEDHOURS SET BOO_CORRECTION_REF = NULL WHERE BOO_CORRECTION_REF = %s"
                            , dbManager.sqlSafe(bookedLaborToDelete.BOO_ACD));
        dbManager.executeNonQuery(query);
        query = String.format("Delete from R5BOOKEDHOURS where BOO_ACD = %s",
                dbManager.sqlSafe(bookedLaborToDelete.BOO_ACD));
        dbManager.executeNonQuery(query);
        query = String.format("Delete  from R5ErrorLog WHERE ERL_TABLEKEY like %s", dbManager.sqlSafe(getTableKey(bookedLaborToDelete)));
        dbManager.executeNonQuery(query);
        deleteQueue("R5CORRECTION", this.getTableKey(bookedLaborToDelete));
        return true;
    }

    /**
     * True only when a row with this BOO_ACD exists and its DMLTYPE is exactly "A"; a missing row
     * or any other value gives false.
     */
    private Boolean isDeleteDmlType(R5BOOKEDLABOR bookedLaborToCheck) {

        DBManager dbManager = new DBManager();
        Boolean _isDeletable = false;
        String query1;
        String dmlType = null;
        query1 = String.format("SELECT DMLTYPE from R5BOOKEDHOURS where BOO_ACD = %s",
                dbManager.sqlSafe(bookedLaborToCheck.BOO_ACD));
        GridData gridData = dbManager.getData(query1);
        int size = gridData.fieldValues.size();
        if (size != 0) {
            dmlType = gridData.getFieldAsString("DMLTYPE", 0);
        }
        if (!GenericUtility.isStringBlank(dmlType) && dmlType.equals("A")) {
            _isDeletable = true;
        }
        return _isDeletable;
    }

    /**
     * Builds "BOO_ACD=<id>" and, when a work order is set, appends the work order and activity,
     * e.g. "BOO_ACD=-5000^BOO_EVENT=WO1^BOO_ACT=10". Without a related work order BOO_EVENT is
     * used. Corrections use BOO_RELATED_WO when either feature check passes or there is no route
     * parent; other bookings use it only without a route parent; every remaining case uses
     * BOO_EVENT.
     */
    private String getTableKey(R5BOOKEDLABOR bookedLabor) {

        String key = "BOO_ACD" + "=" + bookedLabor.BOO_ACD;

        if (!GenericUtility.isStringBlank(bookedLabor.BOO_EVENT)) {
            key += "^BOO_EVENT=%s";

            if (GenericUtility.isStringBlank(bookedLabor.BOO_RELATED_WO)) {
                key = String.format(key, bookedLabor.BOO_EVENT);
            } else if (GenericUtility.isFlagValueChecked(bookedLabor.BOO_CORRECTION, false)) {
                if (GenericUtility.enableFeatureForVersionAndBuild("11.6", "202105")
                        || GenericUtility.enableFeatureForVersionAndBuild("11.6.1", "1")
                        || GenericUtility.isStringBlank(bookedLabor.BOO_ROUTEPARENT)) {
                    key = String.format(key, bookedLabor.BOO_RELATED_WO);
                } else {
                    key = String.format(key, bookedLabor.BOO_EVENT);
                }
            } else if (GenericUtility.isStringBlank(bookedLabor.BOO_ROUTEPARENT)) {
                key = String.format(key, bookedLabor.BOO_RELATED_WO);
            } else {
                key = String.format(key, bookedLabor.BOO_EVENT);
            }
            key += "^BOO_ACT=%s";
            key = String.format(key, bookedLabor.BOO_ACT);
        }
        return key;
    }

    /**
     * Same shape as the table key but prefixed "^BOOID=", and BOO_RELATED_WO is preferred whenever
     * it is set, regardless of correction flag or route parent.
     */
    private String getParamKey(R5BOOKEDLABOR bookedLabor) {

        String key = "^BOOID" + "=" + bookedLabor.BOO_ACD;
        if (!GenericUtility.isStringBlank(bookedLabor.BOO_EVENT)) {
            key += "^BOO_EVENT=%s";
            String formattedKey;
            if (GenericUtility.isStringBlank(bookedLabor.BOO_RELATED_WO)) {
                formattedKey = String.format(key, bookedLabor.BOO_EVENT);
            } else {
                formattedKey = String.format(key, bookedLabor.BOO_RELATED_WO);
            }

            key = formattedKey;
            key += "^BOO_ACT=%s";
            key = String.format(key, bookedLabor.BOO_ACT);
        }
        return key;
    }

    /**
     * Returns the first system occupation type code with UCO_RCODE "N", or an empty string when
     * none exists.
     */
    private String getOccupationType() {

        DBManager dbManager = new DBManager();
        String query;
        query = "select UCO_CODE from R5UCODES where UCO_RENTITY = 'OCTP' and UCO_RCODE = 'N' and UCO_SYSTEM = '+'";
        GridData fieldValues = dbManager.getData(query);
        int size = fieldValues.fieldValues.size();
        if (size > 0) {
            return fieldValues.getFieldAsString("UCO_CODE", 0);
        }
        return "";
    }

    /**
     * Returns the first date rule broken, or null. The whole check is skipped when the BOOKDATE
     * install parameter is "OFF", and nothing is checked when the work order row is not found,
     * including the future-date rule. Start and end times are joined to the date worked as
     * "yyyy-MM-dd HH:mm:00" and compared with the reported and completed times through
     * GenericUtility.compareDate; a parse failure is logged and passes null to that comparison.
     */
    private String validateDateWorked(R5BOOKEDLABOR newBookedLabor) {
        DBManager dbManager = new DBManager();
        String bookDate = GenericUtility.getInstallParameterValue("BOOKDATE");
        if (GenericUtility.isStringEqual("OFF", bookDate)) {
            return null;
        }

        String query = "select EVT_COMPLETED, EVT_REPORTED from R5EVENTS where EVT_CODE = " + dbManager.sqlSafe(newBookedLabor.BOO_EVENT);
        GridData gridData = dbManager.getData(query);
        int size_data = gridData.fieldValues.size();
        if (size_data > 0) {
            Date completedDate = gridData.getFieldAsDate("EVT_COMPLETED", 0);
            Date reportedDate = gridData.getFieldAsDate("EVT_REPORTED", 0);
            if (GenericUtility.laterThanOrgDate(newBookedLabor.BOO_DATE)) {
                return GenericUtility.getString("The Date Worked cannot be later than today. Select another Date Worked.");
            }
            if (reportedDate != null) {
                if (newBookedLabor.BOO_STARTTIME != null) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    String dateWorked = simpleDateFormat.format(newBookedLabor.BOO_DATE);
                    String time = newBookedLabor.BOO_STARTTIME;
                    String dateFormat = "HH:mm";
                    String timeAddSeconds = time + ":00";
                    String dateTime = dateWorked + " " + timeAddSeconds;
                    dateFormat = "yyyy-MM-dd" + " " + dateFormat + ":00";
                    simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);
                    Date dateStart;
                    try {
                        dateStart = simpleDateFormat.parse(dateTime);
                    } catch (ParseException e) {
                        dateStart = null;
                        Logger.printStackTrace(e);
                    }
                    boolean laterThanReported = GenericUtility.compareDate(reportedDate, dateStart);
                    if (laterThanReported) {
                        return GenericUtility.getString("The Start Time must occur after the Time Reported of the Work Order. Enter another value.");
                    }
                }

                // After the time checks, the day-level rule against the reported date runs even
                // when no start time was given.
                if (!GenericUtility.compareDateOnly(newBookedLabor.BOO_DATE, reportedDate)) {
                    return GenericUtility.getString("The Date Worked must occur after the Date Reported of the Work Order. Select another Date Worked.");
                }
            }

            if (completedDate != null) {
                if (newBookedLabor.BOO_ENDTIME != null) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    String dateWorked = simpleDateFormat.format(newBookedLabor.BOO_DATE);
                    String time = newBookedLabor.BOO_ENDTIME;
                    String dateFormat = "HH:mm";
                    String timeAddSeconds = time + ":00";
                    String dateTime = dateWorked + " " + timeAddSeconds;
                    dateFormat = "yyyy-MM-dd" + " " + dateFormat + ":00";
                    simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);
                    Date dateEnd;
                    try {
                        dateEnd = simpleDateFormat.parse(dateTime);
                    } catch (ParseException e) {
                        dateEnd = null;
                        Logger.printStackTrace(e);
                    }
                    boolean stopPrecedeCompleted = GenericUtility.compareDate(dateEnd, completedDate);
                    if (stopPrecedeCompleted) {
                        return GenericUtility.getString("The End Time must occur prior to the Time Completed of the Work Order; enter another value.");
                    }
                }

                // The completed-date day check runs even when no end time was given.
                if (GenericUtility.compareDateOnly(completedDate, newBookedLabor.BOO_DATE)) {
                    return GenericUtility.getString("Date Worked must be equal to or occur before the Completed Date.");
                }
            }
        }
        return null;
    }

    /**
     * Returns a "<person> - <message>" error or null after three checks for the same person and
     * day. A duration-only booking conflicts with any timed booking on the same work order and
     * activity. A timed booking conflicts with any untimed non-correction booking there. A timed
     * booking is then compared with every timed row of that person across all work orders, unless
     * the person has a correction row that day.
     */
    @SuppressLint("SimpleDateFormat")
    private String validateOverlappingHours(R5BOOKEDLABOR bookedLabor) {

        DBManager dbManager = new DBManager();
        String sqlquery;

        // The related work order, when set, is the one matched, so multi-equipment bookings are
        // checked against the child work order stored in BOO_EVENT.
        String evtCode ;
        if(!GenericUtility.isStringBlank(bookedLabor.BOO_RELATED_WO)){
            evtCode = bookedLabor.BOO_RELATED_WO ;
        }else {
            evtCode = bookedLabor.BOO_EVENT ;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String dateWorked = simpleDateFormat.format(bookedLabor.BOO_DATE);
        // When editing an existing record this suffix excludes its own row from every count; for
        // new records it stays null and the queries are run without it.
        String localBooAcd = (!GenericUtility.isEmptyString(bookedLabor.BOO_ACD)) ?
                String.format(" AND BOO_ACD != %s", dbManager.sqlSafe(bookedLabor.BOO_ACD)) : null;
        String startTimeStopTime = GenericUtility.getString("This employee is already booked to this work order and date using a different Start and End Time format. In order to assign this employee to work on this date, you must use the same Start and End Time format.");
        int size = 0;
        Number actHours = bookedLabor.BOO_HOURS;
        // Only positive durations without start and end times are tested here; zero or negative
        // hours skip this check.
        if (actHours != null && actHours.floatValue() > 0 && GenericUtility.isStringBlank(bookedLabor.BOO_STARTTIME) &&
                GenericUtility.isStringBlank(bookedLabor.BOO_ENDTIME)) {
            sqlquery = "SELECT COUNT(*) AS COUNTER FROM R5BOOKEDHOURS WHERE BOO_EVENT = " +
                    dbManager.sqlSafe(evtCode) + " AND BOO_ACT = " + dbManager.sqlSafe(bookedLabor.BOO_ACT) + " AND BOO_PERSON = " +
                    dbManager.sqlSafe(bookedLabor.BOO_PERSON) + " AND date(BOO_DATE) = " + dbManager.sqlSafe(dateWorked) +
                    " AND BOO_ON IS NOT NULL AND BOO_OFF IS NOT NULL";

            String query = !GenericUtility.isEmptyString(bookedLabor.BOO_ACD) ?
                    String.format("%s%s", sqlquery, localBooAcd) : sqlquery;

            GridData gridData = dbManager.getData(query);

            size = gridData.fieldValues.size();
            if (size != 0) {
                Number counterNumber = gridData.getFieldAsNumber("COUNTER", 0);
                if (counterNumber.intValue() != 0) {
                    return String.format("%s - %s", bookedLabor.BOO_PERSON, startTimeStopTime);
                }
            }
        }

        if (bookedLabor.BOO_HOURS != null && !GenericUtility.isStringBlank(bookedLabor.BOO_STARTTIME) &&
                !GenericUtility.isStringBlank(bookedLabor.BOO_ENDTIME)) {

            sqlquery = "SELECT COUNT(*) AS COUNTER  FROM R5BOOKEDHOURS WHERE BOO_EVENT = " +
                    dbManager.sqlSafe(evtCode) + " AND BOO_ACT = " +
                    dbManager.sqlSafe(bookedLabor.BOO_ACT) + " AND BOO_PERSON = " +
                    dbManager.sqlSafe(bookedLabor.BOO_PERSON) + " AND date(BOO_DATE) = " + dbManager.sqlSafe(dateWorked) +
                    " AND BOO_HOURS IS NOT NULL AND (BOO_ON IS NULL AND BOO_OFF IS NULL) AND boo_correction='-'";

            String query = !GenericUtility.isEmptyString(bookedLabor.BOO_ACD) ?
                    String.format("%s%s", sqlquery, localBooAcd) : sqlquery;

            GridData gridData = dbManager.getData(query);

            size = gridData.fieldValues.size();
            if (size != 0) {
                Number counterNumber = gridData.getFieldAsNumber("COUNTER", 0);
                if (counterNumber.intValue() != 0) {
                    return String.format("%s - %s", bookedLabor.BOO_PERSON, startTimeStopTime);
                }
            }
        }

        if (!GenericUtility.isStringBlank(bookedLabor.BOO_STARTTIME) && !GenericUtility.isStringBlank(bookedLabor.BOO_ENDTIME)) {

            sqlquery = "SELECT * FROM R5BOOKEDHOURS WHERE BOO_PERSON = " + dbManager.sqlSafe(bookedLabor.BOO_PERSON) +
                    " AND date(BOO_DATE) = " + dbManager.sqlSafe(dateWorked) + " AND BOO_CORRECTION='+'";

            GridData gridData = dbManager.getData(sqlquery);
            size = gridData.fieldValues.size();
            // Any correction row for the person on that day skips the time-overlap test entirely.
            if (size <= 0) {

                // Compares upload seconds with each stored range. Touching ranges pass: existing
                // 28800-36000 and new 36000-39600 match none of the three conditions, while a new
                // 32400-39600 satisfies 32400 >= 28800 and 32400 < 36000 and is rejected.
                sqlquery = "SELECT BOO_ON, BOO_OFF FROM R5BOOKEDHOURS WHERE BOO_PERSON = " +
                        dbManager.sqlSafe(bookedLabor.BOO_PERSON) + " AND date(BOO_DATE) = " + dbManager.sqlSafe(dateWorked)
                        + " AND BOO_ON IS NOT NULL AND ((" + bookedLabor.BOO_STARTTIME_UPLOAD + " >= BOO_ON AND "
                        + bookedLabor.BOO_STARTTIME_UPLOAD + " < BOO_OFF ) OR ( " + bookedLabor.BOO_ENDTIME_UPLOAD
                        + " > BOO_ON AND " + bookedLabor.BOO_ENDTIME_UPLOAD + " <= BOO_OFF) OR ( " + bookedLabor.BOO_STARTTIME_UPLOAD
                        + " <= BOO_ON AND " + bookedLabor.BOO_ENDTIME_UPLOAD + " >= BOO_OFF))";
                String query = !GenericUtility.isEmptyString(bookedLabor.BOO_ACD) ?
                        String.format("%s%s", sqlquery, localBooAcd) : sqlquery;

                GridData gridData1 = dbManager.getData(query);
                int size1 = gridData1.fieldValues.size();

                if (size1 > 0) {
                    String labOverlap = GenericUtility.getString("This employee has already been assigned to other work on this date during the time frame specified.  Overlap of actual labor time entries is not permitted.");
                    return String.format("%s - %s", bookedLabor.BOO_PERSON, labOverlap);
                }
            }
        }
        return null;
    }

    /**
     * Writes each employee code into the same shared record and validates it, stopping at the
     * first failure, which is returned and also stored in error. On success BOO_PERSON is left
     * holding the last code. A null list passes with null.
     */
    private ServiceError validateBatchBookLabors(ArrayList<String[]> empList,
                                                 R5BOOKEDLABOR currentBookedLabor){
        if (null != empList){
            for (int i=0;i< empList.size(); i++){
                String empCode = empList.get(i)[0];
                currentBookedLabor.BOO_PERSON = empCode;
                String errString = validateBookLaborMethods(currentBookedLabor);
                if (!GenericUtility.isEmptyString(errString)){
                    error = new ServiceError();
                    error.setFault(errString);
                    return error;
                }
            }
        }
        return null;
    }

    /**
     * Runs the date check, then the hours check for corrections only, then the overlap check, each
     * only while no earlier message exists, and returns the first message or the overlap result.
     */
    private String validateBookLaborMethods(R5BOOKEDLABOR currentBookedLabor){
        String errString = validateDateWorked(currentBookedLabor);
        if (GenericUtility.isEmptyString(errString) &&
                GenericUtility.isFlagValueChecked(currentBookedLabor.BOO_CORRECTION, false)){
            errString = isHoursValid(currentBookedLabor);
        }
        if (GenericUtility.isEmptyString(errString)){
            errString = validateOverlappingHours(currentBookedLabor);
        }

        return errString;
    }

    /**
     * Deletes locally added (dmltype "A") r5fleetbooklabor rows for the same work order, activity,
     * person and start date that already have an end date; it is called only after a validated add
     * succeeds.
     */
    private void cleanUpFleetRecord(R5BOOKEDLABOR bookedLabor) {
        DBManager dbManager = new DBManager();
        String bookDate = GenericUtility.date_SimpleFormat2(bookedLabor.BOO_DATE);
        String query = String.format("DELETE FROM r5fleetbooklabor WHERE flb_event = %s AND flb_act = %s AND flb_startdate = %s and flb_enddate IS NOT NULL and FLB_PERSON= %s and dmltype ='A'", dbManager.sqlSafe(bookedLabor.BOO_EVENT),
                dbManager.sqlSafe(bookedLabor.BOO_ACT),
                dbManager.sqlSafe(bookDate),
                dbManager.sqlSafe(bookedLabor.BOO_PERSON));

        dbManager.executeNonQuery(query);
    }
}
