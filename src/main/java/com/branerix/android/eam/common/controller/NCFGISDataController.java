/*
 * Fetches nonconformity observation rows for a work order or for an equipment object through
 * asynchronous grid queries, and reads the OBJ_GISOBJID column for an object from the local
 * database. getWONonconformities and getEquipNonconformities each start a Query with this
 * controller as its delegate, so their results arrive later in QueryOnComplete, which picks a
 * mapping branch by the response's entity name. Each success branch rebuilds the single shared
 * list field from the grid rows and sends it under "NCFList" with didGetNCFList. Any unsuccessful
 * response sends its fault with Failure instead. getGISObjectID returns its value directly and
 * does not touch the shared list.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as its own query delegate, so every grid request started here reports back through
 * QueryOnComplete on this same instance.
 */
public class NCFGISDataController extends EAMBaseController implements QueryEventHandler
{
    /**
     * Notification kinds passed to notify: didGetNCFList comes from either success branch of
     * QueryOnComplete, and Failure comes from any unsuccessful response.
     */
    public enum NotificationType
    {
        /**
         * Sent for both the work order query and the equipment query, so a listener cannot tell
         * from this value alone which request produced the list.
         */
        didGetNCFList,
        /**
         * Sent with a map whose only key is "fault", holding response.getFault().
         */
        Failure,
    }

    /**
     * The one list that both success branches clear and refill. The same instance goes into every
     * notification map, so a later successful response empties and repopulates the list that
     * earlier listeners received.
     */
    private ArrayList<R5NONCONFORMITIES> mR5NONCONFORMOBSERVATIONS = new ArrayList<R5NONCONFORMITIES>();

    /**
     * Starts the work order query and returns at once; the rows reach callers only through the
     * didGetNCFList or Failure notification.
     */
    public void getWONonconformities( String workOrderNum, String organization )
    {

        Query query = new Query();
        // Without this delegate assignment the query would have no handler to call, and
        // QueryOnComplete would never run for this request.
        query.delegate = this;

        QueryParameters parameters = new QueryParameters();
        // Both values are passed as given with type "TEXT"; this method does no null or blank
        // check on them.
        parameters.addOptionalParameter("param.workordernum", workOrderNum, "TEXT");
        parameters.addOptionalParameter("param.organization", organization, "TEXT");
        // Asks the grid to sort rows by NCF_CODE ascending, and the loop in QueryOnComplete keeps
        // that order when it builds the list.
        parameters.addOptionalParameter("parameter.sortcolumn", "NCF_CODE", "text");
        parameters.addOptionalParameter("parameter.sortorder", "ASC", "text");

        // The first argument must match the "WCJOBS_NCF_IPAD" check in QueryOnComplete. If only
        // one of the two changes, a successful response matches neither branch and no notification
        // is sent.
        query.getGrid("WCJOBS_NCF_IPAD", "WCJOBS", GridQueryType.GridQueryTypeList, 100L, 1L, parameters,"");
    }

    /**
     * Starts the equipment query and returns at once; results come back through QueryOnComplete
     * like the work order query.
     */
    public void getEquipNonconformities( String object, String objectOrg )
    {

        Query query = new Query();
        query.delegate = this;

        QueryParameters parameters = new QueryParameters();
        parameters.addOptionalParameter("param.object", object, "TEXT");
        // Unlike the work order query, no sort column or order parameter is sent, so the list
        // keeps the row order of the response.
        parameters.addOptionalParameter("param.objectorg", objectOrg, "TEXT");

        // The first argument must match the "OCOGIS_NCF_IPAD" branch in QueryOnComplete for the
        // result to be mapped and notified.
        query.getGrid("OCOGIS_NCF_IPAD", "OCOBJC", GridQueryType.GridQueryTypeList, 100L, 1L, parameters,"");
    }

    /**
     * Reads the result at once from DBManager and returns an empty string when no row matches.
     * When several rows match, only the first row is used.
     */
    public String getGISObjectID(String objCode, String objOrg)
    {
        DBManager dbmanager = new DBManager();
        // Both values are escaped before they are formatted into the quoted literals. For example,
        // an object code of O'Neil becomes O''Neil inside the SQL text.
        String query=String.format("select OBJ_GISOBJID from r5objects where obj_code = '%s' and obj_org = '%s'", escapeSqlLiteral(objCode), escapeSqlLiteral(objOrg));

        GridData data = dbmanager.getData(query);
        // Starts as an empty string, so callers get "" rather than null when no row is found.
        String GISOBJID="";

        // Checks the row count before reading index 0, so an empty result never reaches
        // getFieldAsString.
        if (data.fieldValues.size()>0)
        {
            GISOBJID = data.getFieldAsString("OBJ_GISOBJID", 0);
        }

        return GISOBJID;
    }

    // Doubles single quotes so the value can be embedded in a quoted SQL literal
    private static String escapeSqlLiteral(String value)
    {
        // A null value is passed through as null, and String.format then writes the text null into
        // the literal. A null code therefore searches for the code 'null'.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Routes each finished query. A success is dispatched by entity name to one of two mapping
     * branches. A success whose entity name matches neither branch sends no notification. Any
     * other response type sends Failure, whichever query it came from.
     */
    @Override
    public void QueryOnComplete(QueryResponse response) {

        if ( response.responseType == QueryResponseType.QueryResponseTypeSuccess )
        {
            // Handles the work order query started by getWONonconformities.
            if (response.entityName.equals("WCJOBS_NCF_IPAD"))
            {

                // A successful response may still carry no grid or no rows. In that case the list
                // is left empty, but the notification below is still sent.
                mR5NONCONFORMOBSERVATIONS.clear();
                // Both null checks have to pass before fieldValues.size() is read in the row count
                // check and in the loop bound.
                if (response.gridData != null && response.gridData.fieldValues != null)
                {
                    if (response.gridData.fieldValues.size() != 0)
                    {
                        // The list was already cleared above. A null or empty grid skips this
                        // whole block, and the notification below then sends an empty list.
                        mR5NONCONFORMOBSERVATIONS.clear();

                        for (int i=0; i<response.gridData.fieldValues.size(); i++)
                        {
                            // The comparison is exact and case-sensitive, so only "C" is dropped
                            // and a value like "c" is kept. For example, 5 rows with 2 headers at
                            // "C" give a list of 3.
                            if ( response.gridData.getFieldAsString("headerRstatus",i).equals( "C" ) ) continue ;

                            // A new object is built for each kept row, so no entry in the list
                            // shares fields with another.
                            R5NONCONFORMITIES ncfObject = new R5NONCONFORMITIES();
                            // The same "nonconformity" column fills both NCF_CODE and NCO_CODE.
                            ncfObject.NCF_CODE = response.gridData.getFieldAsString("nonconformity", i);
                            ncfObject.NCO_CODE = response.gridData.getFieldAsString("nonconformity", i);
                            // Observation, task revision and condition score are read as numbers,
                            // while most other columns are read as strings.
                            ncfObject.NCO_OBSERVATION = response.gridData.getFieldAsNumber("observation", i);
                            ncfObject.NCF_DESC = response.gridData.getFieldAsString("description", i);
                            ncfObject.NCF_ORG = response.gridData.getFieldAsString("organization",i);
                            ncfObject.NCF_OBJECT = response.gridData.getFieldAsString( "equipment",i);
                            ncfObject.NCF_OBJECT_DESC = response.gridData.getFieldAsString("equipmentdesc",i);
                            ncfObject.NCF_NCTTYPE = response.gridData.getFieldAsString("type",i);
                            ncfObject.NCF_NCTTYPE_DESC = response.gridData.getFieldAsString("typedesc",i);
                            ncfObject.NCO_STATUS = response.gridData.getFieldAsString("status", i);
                            ncfObject.NCO_STATUS_DESC = response.gridData.getFieldAsString("status_display",i);
                            ncfObject.NCO_PK = response.gridData.getFieldAsString("nonconformitypk", i);
                            ncfObject.NCO_SEVERITY=response.gridData.getFieldAsString("severity",i);
                            ncfObject.NCO_SEVERITY_DESC = response.gridData.getFieldAsString("severity_display",i);
                            ncfObject.NCF_STATUS = response.gridData.getFieldAsString("headerstatus",i);
                            ncfObject.NCF_STATUS_DESC = response.gridData.getFieldAsString("headerstatus_display",i);
                            ncfObject.NCF_RSTATUS = response.gridData.getFieldAsString("headerRstatus",i);
                            ncfObject.NCO_WORKORDER = response.gridData.getFieldAsString("NCO_WORKORDER", i);
                            ncfObject.NCO_NOTE = response.gridData.getFieldAsString( "NCO_NOTE", i );
                            // A null or empty NCF_FROMPOINT becomes the string "0", and any other
                            // value is kept as text. For example, "" becomes "0" and "12.5" stays
                            // "12.5". NCF_TOPOINT on the next line follows the same rule.
                            ncfObject.NCF_FROMPOINT = (response.gridData.getFieldAsString("NCF_FROMPOINT", i) != null && !response.gridData.getFieldAsString("NCF_FROMPOINT", i).equals("")) ? response.gridData.getFieldAsString("NCF_FROMPOINT", i): "0";
                            ncfObject.NCF_TOPOINT = (response.gridData.getFieldAsString("NCF_TOPOINT", i) != null && !response.gridData.getFieldAsString("NCF_TOPOINT", i).equals("")) ? response.gridData.getFieldAsString("NCF_TOPOINT", i): "0";
                            ncfObject.NCF_OBJECT_ORG = response.gridData.getFieldAsString("NCF_OBJECT_ORG", i );
                            ncfObject.NCF_LOCATION = response.gridData.getFieldAsString("NCF_LOCATION", i );
                            ncfObject.NCF_LOCATION_ORG = response.gridData.getFieldAsString("NCF_LOCATION_ORG", i );
                            ncfObject.NCF_CLASS = response.gridData.getFieldAsString("NCF_CLASS", i );
                            ncfObject.NCF_CLASS_ORG = response.gridData.getFieldAsString("NCF_CLASS_ORG", i );
                            ncfObject.NCO_TASK = response.gridData.getFieldAsString("NCO_TASK", i );
                            ncfObject.NCO_TASKREV = response.gridData.getFieldAsNumber("NCO_TASKREV", i );
                            ncfObject.NCF_SYSLEVEL = response.gridData.getFieldAsString("NCF_SYSLEVEL", i );
                            ncfObject.NCF_ASMLEVEL = response.gridData.getFieldAsString("NCF_ASMLEVEL", i );
                            ncfObject.NCF_COMPLEVEL = response.gridData.getFieldAsString("NCF_COMPLEVEL", i );
                            ncfObject.NCF_PART = response.gridData.getFieldAsString("NCF_PART", i );
                            ncfObject.NCF_PART_ORG = response.gridData.getFieldAsString("NCF_PART_ORG", i );
                            ncfObject.NCF_MATLTYPE = response.gridData.getFieldAsString("NCF_MATLTYPE", i );
                            // The description lookup runs only for a non-blank code. For a blank
                            // code, NCF_MATLTYPE_DESC is not assigned here. The later coded fields
                            // follow the same pattern with their own lookup keys.
                            if ( !GenericUtility.isStringBlank( ncfObject.NCF_MATLTYPE ) )
                            {
                                ncfObject.NCF_MATLTYPE_DESC = GenericUtility.getUCodeDesc("MATP", ncfObject.NCF_MATLTYPE );
                            }
                            ncfObject.NCF_INTENSITY = response.gridData.getFieldAsString("NCF_INTENSITY", i );

                            if ( !GenericUtility.isStringBlank( ncfObject.NCF_INTENSITY ) ) {
                                ncfObject.NCF_INTENSITY_DESC = GenericUtility.getUCodeDesc("INTN", ncfObject.NCF_INTENSITY);
                            }

                            // Size is kept as a BigDecimal with no string copy, unlike the cost
                            // fields further down.
                            ncfObject.NCF_SIZE = response.gridData.getFieldAsBigDecimal("NCF_SIZE", i);
                            ncfObject.NCF_IMPORTANCE = response.gridData.getFieldAsString("NCF_IMPORTANCE", i );

                            if ( !GenericUtility.isStringBlank( ncfObject.NCF_IMPORTANCE ) ) {
                                ncfObject.NCF_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", ncfObject.NCF_IMPORTANCE);
                            }

                            ncfObject.NCF_PRIORITY = response.gridData.getFieldAsString("NCF_PRIORITY", i );

                            if ( !GenericUtility.isStringBlank( ncfObject.NCF_PRIORITY ) ) {
                                ncfObject.NCF_PRIORITY_DESC = GenericUtility.getUCodeDesc("JBPR", ncfObject.NCF_PRIORITY);
                            }

                            ncfObject.NCO_NOTE = response.gridData.getFieldAsString("NCO_NOTE", i );
                            ncfObject.NCO_RECORDED = response.gridData.getFieldAsDate("NCO_RECORDED", i );
                            ncfObject.NCO_RECORDEDBY = response.gridData.getFieldAsString("NCO_RECORDEDBY", i );
                            ncfObject.NCF_CONDITIONSCORE = response.gridData.getFieldAsNumber("NCF_CONDITIONSCORE", i );
                            ncfObject.NCF_CONDITIONINDEX = response.gridData.getFieldAsString("NCF_CONDITIONINDEX", i );

                            if ( !GenericUtility.isStringBlank( ncfObject.NCF_CONDITIONINDEX ) ) {
                                // The condition index description uses getCodeDesc with two
                                // leading keys, while the other coded fields use getUCodeDesc with
                                // one.
                                ncfObject.NCF_CONDITIONINDEX_DESC = GenericUtility.getCodeDesc("CI", "OBRI", ncfObject.NCF_CONDITIONINDEX);
                            }

                            ncfObject.NCF_NEXTINSPECTDATE = response.gridData.getFieldAsDate("NCF_NEXTINSPECTDATE", i );
                            ncfObject.NCF_NEXTINSPECTDATEOVERRIDE = response.gridData.getFieldAsDate("NCF_NEXTINSPECTDATEOVERRIDE", i );
                            ncfObject.NCF_RECOMMREPAIRDATE = response.gridData.getFieldAsDate("NCF_RECOMMREPAIRDATE", i );

                            // Each cost is stored twice. The raw BigDecimal goes in the _UPLOAD
                            // field, and a plain-string copy is made only when the value is
                            // non-null. toPlainString avoids exponent notation, so 1.5E+3 becomes
                            // "1500". The material and miscellaneous costs below follow the same
                            // steps.
                            BigDecimal laborCost = response.gridData.getFieldAsBigDecimal("NCF_ESTLABORCOST", i );
                            ncfObject.NCF_ESTLABORCOST_UPLOAD = laborCost;
                            // For a null cost the string field is not assigned in this loop, while
                            // the _UPLOAD field is set to null.
                            if ( laborCost != null )
                            {
                                ncfObject.NCF_ESTLABORCOST = laborCost.toPlainString();
                            }

                            BigDecimal matlCost = response.gridData.getFieldAsBigDecimal("NCF_ESTMATLCOST", i );
                            ncfObject.NCF_ESTMATLCOST_UPLOAD = matlCost;
                            if ( matlCost != null )
                            {
                                ncfObject.NCF_ESTMATLCOST = matlCost.toPlainString();
                            }

                            BigDecimal miscCost = response.gridData.getFieldAsBigDecimal("NCF_ESTMISCCOST", i );
                            ncfObject.NCF_ESTMISCCOST_UPLOAD = miscCost;
                            if ( miscCost != null )
                            {
                                ncfObject.NCF_ESTMISCCOST = miscCost.toPlainString();
                            }

                            ncfObject.NCO_WORKORDER = response.gridData.getFieldAsString("NCO_WORKORDER", i );
                            ncfObject.NCF_CREATED = response.gridData.getFieldAsDate("NCF_CREATED", i );
                            ncfObject.NCF_CREATEDBY = response.gridData.getFieldAsString("NCF_CREATEDBY", i );
                            ncfObject.NCF_UPDATED = response.gridData.getFieldAsDate("NCF_UPDATED", i );
                            ncfObject.NCF_UPDATEDBY = response.gridData.getFieldAsString("NCF_UPDATEDBY", i );
                            ncfObject.NCF_INSPECTIONDIRECTION = response.gridData.getFieldAsString("NCF_INSPECTIONDIRECTION", i );

                            // Inspection direction and flow are both resolved with the same "FLOW"
                            // lookup key.
                            if ( !GenericUtility.isStringBlank( ncfObject.NCF_INSPECTIONDIRECTION ) ) {
                                ncfObject.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", ncfObject.NCF_INSPECTIONDIRECTION);
                            }

                            ncfObject.NCF_FLOW = response.gridData.getFieldAsString("NCF_FLOW", i );

                            if ( !GenericUtility.isStringBlank( ncfObject.NCF_FLOW ) ) {
                                ncfObject.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", ncfObject.NCF_FLOW);
                            }

                            ncfObject.NCO_PERFORMED = response.gridData.getFieldAsString("NCO_PERFORMED", i );
                            ncfObject.NCO_PERFORMEDBY = response.gridData.getFieldAsString("NCO_PERFORMEDBY", i );
                            ncfObject.NCO_PERFORMEDTYPE = response.gridData.getFieldAsString("NCO_PERFORMEDTYPE", i );
                            ncfObject.NCO_REVIEWED = response.gridData.getFieldAsString("NCO_REVIEWED", i );
                            ncfObject.NCO_REVIEWEDBY = response.gridData.getFieldAsString("NCO_REVIEWEDBY", i );
                            ncfObject.NCO_REVIEWEDTYPE = response.gridData.getFieldAsString("NCO_REVIEWEDTYPE", i );
                            ncfObject.NCF_MRC = response.gridData.getFieldAsString("NCF_MRC", i );
                            ncfObject.NCF_NOTE = response.gridData.getFieldAsString("NCF_NOTE", i );
                            ncfObject.NCO_INTENSITY = response.gridData.getFieldAsString("NCO_INTENSITY", i );

                            if ( !GenericUtility.isStringBlank( ncfObject.NCO_INTENSITY ) ) {
                                ncfObject.NCO_INTENSITY_DESC = GenericUtility.getUCodeDesc("INTN", ncfObject.NCO_INTENSITY);
                            }

                            ncfObject.NCO_SIZE = response.gridData.getFieldAsBigDecimal("NCO_SIZE", i);
                            ncfObject.NCO_IMPORTANCE = response.gridData.getFieldAsString("NCO_IMPORTANCE", i );

                            if ( !GenericUtility.isStringBlank( ncfObject.NCO_IMPORTANCE ) ) {
                                ncfObject.NCO_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", ncfObject.NCO_IMPORTANCE);
                            }

                            ncfObject.NCO_CONDITIONSCORE = response.gridData.getFieldAsNumber("NCO_CONDITIONSCORE", i );
                            ncfObject.NCO_CONDITIONINDEX = response.gridData.getFieldAsString("NCO_CONDITIONINDEX", i );

                            if ( !GenericUtility.isStringBlank( ncfObject.NCO_CONDITIONINDEX ) ) {
                                ncfObject.NCO_CONDITIONINDEX_DESC = GenericUtility.getCodeDesc("CI", "OBRI", ncfObject.NCO_CONDITIONINDEX);
                            }

                            ncfObject.NCO_CREATED = response.gridData.getFieldAsDate("NCO_CREATED", i );
                            ncfObject.NCO_CREATEDBY = response.gridData.getFieldAsString("NCO_CREATEDBY", i );
                            ncfObject.NCO_UPDATED = response.gridData.getFieldAsDate("NCO_UPDATED", i );
                            ncfObject.NCO_UPDATEDBY = response.gridData.getFieldAsString("NCO_UPDATEDBY", i );
                            ncfObject.NCO_NEXTINSPECTDATE = response.gridData.getFieldAsDate("NCO_NEXTINSPECTDATE", i );
                            ncfObject.NCO_NEXTINSPECTDATEOVERRIDE = response.gridData.getFieldAsDate("NCO_NEXTINSPECTDATEOVERRIDE", i );

                            // Only rows that passed the status check are added, in response order.
                            mR5NONCONFORMOBSERVATIONS.add(ncfObject);
                        }

                    }
                }

                // The map holds a reference to the shared list field, not a copy.
                HashMap<String,Object> dataPack = new HashMap<String, Object>();
                dataPack.put( "NCFList", mR5NONCONFORMOBSERVATIONS );

                // Sent even when the grid was null or empty or every row was skipped; the listener
                // then gets an empty list.
                notify(dataPack, NotificationType.didGetNCFList);
            }
            else if (response.entityName.equals("OCOGIS_NCF_IPAD"))
            {

                // Clearing first means a response with no grid still replaces any list left over
                // from an earlier query.
                mR5NONCONFORMOBSERVATIONS.clear();
                if (response.gridData != null && response.gridData.fieldValues != null)
                {
                    if (response.gridData.fieldValues.size() != 0)
                    {
                        mR5NONCONFORMOBSERVATIONS.clear();

                        for (int i=0; i<response.gridData.fieldValues.size(); i++)
                        {
                            // Skip records whose header system status is "C"
                            if ( response.gridData.getFieldAsString("headerRstatus",i).equals( "C" ) ) continue ;

                            // Built per kept row like the work order branch, but with NCO_PK read
                            // earlier in the sequence. The order of assignments does not change
                            // the result.
                            R5NONCONFORMITIES ncfObject = new R5NONCONFORMITIES();
                            ncfObject.NCF_CODE = response.gridData.getFieldAsString("nonconformity", i);
                            ncfObject.NCO_CODE = response.gridData.getFieldAsString("nonconformity", i);
                            ncfObject.NCO_PK = response.gridData.getFieldAsString("nonconformitypk", i);
                            ncfObject.NCO_OBSERVATION = response.gridData.getFieldAsNumber("observation", i);
                            ncfObject.NCF_DESC = response.gridData.getFieldAsString("description", i);
                            ncfObject.NCF_ORG = response.gridData.getFieldAsString("organization",i);
                            ncfObject.NCF_OBJECT = response.gridData.getFieldAsString( "equipment",i);
                            ncfObject.NCF_OBJECT_DESC = response.gridData.getFieldAsString("equipmentdesc",i);
                            ncfObject.NCF_NCTTYPE = response.gridData.getFieldAsString("type",i);
                            ncfObject.NCF_NCTTYPE_DESC = response.gridData.getFieldAsString("typedesc",i);
                            ncfObject.NCO_STATUS = response.gridData.getFieldAsString("status", i);
                            ncfObject.NCO_STATUS_DESC = response.gridData.getFieldAsString("status_display",i);
                            // This branch alone fills NCO_RSTATUS, from the "Rstatus" column; the
                            // work order branch leaves it unassigned.
                            ncfObject.NCO_RSTATUS = response.gridData.getFieldAsString("Rstatus", i);
                            ncfObject.NCO_SEVERITY = response.gridData.getFieldAsString("severity",i);
                            ncfObject.NCO_SEVERITY_DESC = response.gridData.getFieldAsString("severity_display",i);
                            // This branch alone fills the header severity and its description,
                            // from the "headerseverity" columns.
                            ncfObject.NCF_SEVERITY = response.gridData.getFieldAsString("headerseverity",i);
                            ncfObject.NCF_SEVERITY_DESC = response.gridData.getFieldAsString("headerseverity_display",i);
                            ncfObject.NCO_NOTE = response.gridData.getFieldAsString( "NCO_NOTE", i );
                            ncfObject.NCF_STATUS = response.gridData.getFieldAsString("headerstatus",i);
                            ncfObject.NCF_STATUS_DESC = response.gridData.getFieldAsString("headerstatus_display",i);
                            ncfObject.NCF_RSTATUS = response.gridData.getFieldAsString("headerRstatus",i);
                            ncfObject.NCO_WORKORDER = response.gridData.getFieldAsString("NCO_WORKORDER", i);
                            // Empty or null from and to points default to "0" in the same way as
                            // in the work order branch.
                            ncfObject.NCF_FROMPOINT = (response.gridData.getFieldAsString("NCF_FROMPOINT", i) != null && !response.gridData.getFieldAsString("NCF_FROMPOINT", i).equals("")) ? response.gridData.getFieldAsString("NCF_FROMPOINT", i): "0";
                            ncfObject.NCF_TOPOINT = (response.gridData.getFieldAsString("NCF_TOPOINT", i) != null && !response.gridData.getFieldAsString("NCF_TOPOINT", i).equals("")) ? response.gridData.getFieldAsString("NCF_TOPOINT", i): "0";
                            ncfObject.NCF_OBJECT_ORG = response.gridData.getFieldAsString("NCF_OBJECT_ORG", i );
                            ncfObject.NCF_LOCATION = response.gridData.getFieldAsString("NCF_LOCATION", i );
                            ncfObject.NCF_LOCATION_ORG = response.gridData.getFieldAsString("NCF_LOCATION_ORG", i );
                            ncfObject.NCF_CLASS = response.gridData.getFieldAsString("NCF_CLASS", i );
                            ncfObject.NCF_CLASS_ORG = response.gridData.getFieldAsString("NCF_CLASS_ORG", i );
                            ncfObject.NCO_TASK = response.gridData.getFieldAsString("NCO_TASK", i );
                            ncfObject.NCO_TASKREV = response.gridData.getFieldAsNumber("NCO_TASKREV", i );
                            ncfObject.NCF_SYSLEVEL = response.gridData.getFieldAsString("NCF_SYSLEVEL", i );
                            ncfObject.NCF_ASMLEVEL = response.gridData.getFieldAsString("NCF_ASMLEVEL", i );
                            ncfObject.NCF_COMPLEVEL = response.gridData.getFieldAsString("NCF_COMPLEVEL", i );
                            ncfObject.NCF_PART = response.gridData.getFieldAsString("NCF_PART", i );
                            ncfObject.NCF_PART_ORG = response.gridData.getFieldAsString("NCF_PART_ORG", i );
                            ncfObject.NCF_MATLTYPE = response.gridData.getFieldAsString("NCF_MATLTYPE", i );
                            // Lookups again run only for non-blank codes, using the same lookup
                            // keys as the work order branch.
                            if ( !GenericUtility.isStringBlank( ncfObject.NCF_MATLTYPE ) )
                            {
                                ncfObject.NCF_MATLTYPE_DESC = GenericUtility.getUCodeDesc("MATP", ncfObject.NCF_MATLTYPE );
                            }

                            ncfObject.NCF_INTENSITY = response.gridData.getFieldAsString("NCF_INTENSITY", i );
                            if ( !GenericUtility.isStringBlank( ncfObject.NCF_INTENSITY ) ) {
                                ncfObject.NCF_INTENSITY_DESC = GenericUtility.getUCodeDesc("INTN", ncfObject.NCF_INTENSITY);
                            }

                            ncfObject.NCF_SIZE = response.gridData.getFieldAsBigDecimal("NCF_SIZE", i);
                            ncfObject.NCF_IMPORTANCE = response.gridData.getFieldAsString("NCF_IMPORTANCE", i );
                            if ( !GenericUtility.isStringBlank( ncfObject.NCF_IMPORTANCE ) ) {
                                ncfObject.NCF_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", ncfObject.NCF_IMPORTANCE);
                            }

                            ncfObject.NCF_PRIORITY = response.gridData.getFieldAsString("NCF_PRIORITY", i );
                            if ( !GenericUtility.isStringBlank( ncfObject.NCF_PRIORITY ) ) {
                                ncfObject.NCF_PRIORITY_DESC = GenericUtility.getUCodeDesc("JBPR", ncfObject.NCF_PRIORITY);
                            }

                            ncfObject.NCO_NOTE = response.gridData.getFieldAsString("NCO_NOTE", i );
                            ncfObject.NCO_RECORDED = response.gridData.getFieldAsDate("NCO_RECORDED", i );
                            ncfObject.NCO_RECORDEDBY = response.gridData.getFieldAsString("NCO_RECORDEDBY", i );
                            ncfObject.NCF_CONDITIONSCORE = response.gridData.getFieldAsNumber("NCF_CONDITIONSCORE", i );
                            ncfObject.NCF_CONDITIONINDEX = response.gridData.getFieldAsString("NCF_CONDITIONINDEX", i );
                            if ( !GenericUtility.isStringBlank( ncfObject.NCF_CONDITIONINDEX ) ) {
                                ncfObject.NCF_CONDITIONINDEX_DESC = GenericUtility.getCodeDesc("CI", "OBRI", ncfObject.NCF_CONDITIONINDEX);
                            }

                            ncfObject.NCF_NEXTINSPECTDATE = response.gridData.getFieldAsDate("NCF_NEXTINSPECTDATE", i );
                            ncfObject.NCF_NEXTINSPECTDATEOVERRIDE = response.gridData.getFieldAsDate("NCF_NEXTINSPECTDATEOVERRIDE", i );
                            ncfObject.NCF_RECOMMREPAIRDATE = response.gridData.getFieldAsDate("NCF_RECOMMREPAIRDATE", i );

                            // Costs are split into a BigDecimal upload value and a plain-string
                            // copy, as in the work order branch.
                            BigDecimal laborCost = response.gridData.getFieldAsBigDecimal("NCF_ESTLABORCOST", i );
                            ncfObject.NCF_ESTLABORCOST_UPLOAD = laborCost;
                            if ( laborCost != null )
                            {
                                ncfObject.NCF_ESTLABORCOST = laborCost.toPlainString();
                            }

                            BigDecimal matlCost = response.gridData.getFieldAsBigDecimal("NCF_ESTMATLCOST", i );
                            ncfObject.NCF_ESTMATLCOST_UPLOAD = matlCost;
                            if ( matlCost != null )
                            {
                                ncfObject.NCF_ESTMATLCOST = matlCost.toPlainString();
                            }

                            BigDecimal miscCost = response.gridData.getFieldAsBigDecimal("NCF_ESTMISCCOST", i );
                            ncfObject.NCF_ESTMISCCOST_UPLOAD = miscCost;
                            if ( miscCost != null )
                            {
                                ncfObject.NCF_ESTMISCCOST = miscCost.toPlainString();
                            }

                            ncfObject.NCO_WORKORDER = response.gridData.getFieldAsString("NCO_WORKORDER", i );
                            ncfObject.NCF_CREATED = response.gridData.getFieldAsDate("NCF_CREATED", i );
                            ncfObject.NCF_CREATEDBY = response.gridData.getFieldAsString("NCF_CREATEDBY", i );
                            ncfObject.NCF_UPDATED = response.gridData.getFieldAsDate("NCF_UPDATED", i );
                            ncfObject.NCF_UPDATEDBY = response.gridData.getFieldAsString("NCF_UPDATEDBY", i );
                            ncfObject.NCF_INSPECTIONDIRECTION = response.gridData.getFieldAsString("NCF_INSPECTIONDIRECTION", i );
                            if (!GenericUtility.isStringBlank(ncfObject.NCF_INSPECTIONDIRECTION)) {
                                ncfObject.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", ncfObject.NCF_INSPECTIONDIRECTION);
                            }

                            ncfObject.NCF_FLOW = response.gridData.getFieldAsString("NCF_FLOW", i );
                            if (!GenericUtility.isStringBlank(ncfObject.NCF_FLOW)) {
                                ncfObject.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", ncfObject.NCF_FLOW);
                            }

                            ncfObject.NCO_PERFORMED = response.gridData.getFieldAsString("NCO_PERFORMED", i );
                            ncfObject.NCO_PERFORMEDBY = response.gridData.getFieldAsString("NCO_PERFORMEDBY", i );
                            ncfObject.NCO_PERFORMEDTYPE = response.gridData.getFieldAsString("NCO_PERFORMEDTYPE", i );
                            ncfObject.NCO_REVIEWED = response.gridData.getFieldAsString("NCO_REVIEWED", i );
                            ncfObject.NCO_REVIEWEDBY = response.gridData.getFieldAsString("NCO_REVIEWEDBY", i );
                            ncfObject.NCO_REVIEWEDTYPE = response.gridData.getFieldAsString("NCO_REVIEWEDTYPE", i );
                            ncfObject.NCF_MRC = response.gridData.getFieldAsString("NCF_MRC", i );
                            ncfObject.NCF_NOTE = response.gridData.getFieldAsString("NCF_NOTE", i );
                            ncfObject.NCO_INTENSITY = response.gridData.getFieldAsString("NCO_INTENSITY", i );
                            if (!GenericUtility.isStringBlank(ncfObject.NCO_INTENSITY)) {
                                ncfObject.NCO_INTENSITY_DESC = GenericUtility.getUCodeDesc("INTN", ncfObject.NCO_INTENSITY);
                            }

                            ncfObject.NCO_SIZE = response.gridData.getFieldAsBigDecimal("NCO_SIZE", i);
                            ncfObject.NCO_IMPORTANCE = response.gridData.getFieldAsString("NCO_IMPORTANCE", i );
                            if ( !GenericUtility.isStringBlank( ncfObject.NCO_IMPORTANCE ) ) {
                                ncfObject.NCO_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", ncfObject.NCO_IMPORTANCE);
                            }

                            ncfObject.NCO_CONDITIONSCORE = response.gridData.getFieldAsNumber("NCO_CONDITIONSCORE", i );
                            ncfObject.NCO_CONDITIONINDEX = response.gridData.getFieldAsString("NCO_CONDITIONINDEX", i );
                            if ( !GenericUtility.isStringBlank( ncfObject.NCO_CONDITIONINDEX ) ) {
                                ncfObject.NCO_CONDITIONINDEX_DESC = GenericUtility.getCodeDesc("CI", "OBRI", ncfObject.NCO_CONDITIONINDEX);
                            }

                            ncfObject.NCO_CREATED = response.gridData.getFieldAsDate("NCO_CREATED", i );
                            ncfObject.NCO_CREATEDBY = response.gridData.getFieldAsString("NCO_CREATEDBY", i );
                            ncfObject.NCO_UPDATED = response.gridData.getFieldAsDate("NCO_UPDATED", i );
                            ncfObject.NCO_UPDATEDBY = response.gridData.getFieldAsString("NCO_UPDATEDBY", i );
                            ncfObject.NCO_NEXTINSPECTDATE = response.gridData.getFieldAsDate("NCO_NEXTINSPECTDATE", i );
                            ncfObject.NCO_NEXTINSPECTDATEOVERRIDE = response.gridData.getFieldAsDate("NCO_NEXTINSPECTDATEOVERRIDE", i );

                            mR5NONCONFORMOBSERVATIONS.add(ncfObject);
                        }

                    }
                }

                // Reuses the key "NCFList" and the shared list, so listeners read both query kinds
                // the same way.
                HashMap<String,Object> dataPack = new HashMap<String, Object>();
                dataPack.put( "NCFList", mR5NONCONFORMOBSERVATIONS );

                // Sends the same notification type as the work order branch.
                notify(dataPack, NotificationType.didGetNCFList);
            }
        }
        else
        {
            // Reached for every response type other than success, before any entity name check.
            // The shared list is left as it was, and listeners get only the fault.
            HashMap<String,Object> dataPack = new HashMap<String, Object>();
            dataPack.put( "fault", response.getFault() );
            notify(dataPack, NotificationType.Failure);
        }
    }

    /**
     * Required override; this controller returns null and keeps its data only in the list it sends
     * through notifications.
     */
    @Override
    public RecordData getRecordData() {
        return null;
    }
}
