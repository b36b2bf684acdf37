/*
 * Builds the activity checklist rows for one operator checklist from checklist templates in the
 * local SQL database. generateChecklists first purges stale operator-checklist rows, then returns
 * early if rows already exist for this checklist. Otherwise it reads the template items of the
 * task and of the job plans the task references, turns each into an R5ACTCHECKLISTS object, and
 * fills it further by item type, formula and tolerance data before inserting it. Items of type 06
 * go through insertInspectionRecords, which can insert one row per aspect point; other items are
 * inserted once through insertChecklistItem. Every helper builds SQL text with String.format over
 * sqlSafe-wrapped values, so placeholder counts and array positions must line up.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTS;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static methods and no fields, so the helpers share data only through the
 * R5ACTCHECKLISTS object passed from call to call.
 */
public class GenerateChecklistService {

    /**
     * Generates the checklist rows for operatorchecklist. When rEntity equals OPCK, it is written
     * as ack_rentity and the entity key and org come from the operator checklist; for any other
     * value those fields stay null. Nothing is written when OCK_CODE is empty, or when rows
     * already exist for OCK_CODE and OCK_ORG, so calling this again for the same checklist inserts
     * nothing new.
     */
    public static void generateChecklists(R5OPERATORCHECKLISTS operatorchecklist, String rEntity) {
        // Each method in this class creates its own DBManager instance instead of sharing one.
        DBManager dbManager = new DBManager();
        String executionQuery;
        GridData gd = null;
        R5ACTCHECKLISTS actChecklist;
        String taskCode;
        String taskRevision;
        if (GenericUtility.isEmptyString(operatorchecklist.OCK_CODE)) {
            return;
        }
        // Runs on every call, before the existence check. It removes OPCK rows whose entity key
        // belongs to an operator checklist that started more than two days ago, compared as SQLite
        // calendar dates. For example, if today is day 10, a checklist started on day 7 is purged
        // and one started on day 8 is kept, because the test is strictly earlier than day 8.
        executionQuery = "DELETE FROM r5actchecklists WHERE ack_rentity='OPCK' AND ack_entitykey IN  (SELECT ock_code FROM r5operatorchecklists WHERE date(OCK_STARTDATE) < date('now','-2 days'))";
        dbManager.executeNonQuery(executionQuery);

        Object[] queryParams = new Object[2];
        // The placeholders below carry no quotes, so each value is spliced into the SQL exactly as
        // sqlSafe returns it.
        queryParams[0] = dbManager.sqlSafe(operatorchecklist.OCK_CODE);
        queryParams[1] = dbManager.sqlSafe(operatorchecklist.OCK_ORG);

        // Matches on entity key and org only, whatever the ack_rentity, so any existing row for
        // this code and org stops generation.
        executionQuery = String.format("SELECT * FROM r5actchecklists WHERE ack_entitykey=%s and ack_entityorg=%s", queryParams);
        gd = dbManager.getData(executionQuery);

        // Existing rows stop generation completely, so template items are never added to a partly
        // built checklist.
        if (gd.fieldValues.size() > 0) return;
        // Only entries 0 to 7 are used by the eight placeholders below. The first four feed the
        // direct-task branch and the next four feed the job-plan branch, each in object, org,
        // task, revision order.
        queryParams = new Object[28];
        queryParams[0] = dbManager.sqlSafe(operatorchecklist.OCK_OBJECT);
        queryParams[1] = dbManager.sqlSafe(operatorchecklist.OCK_OBJECT_ORG);
        queryParams[2] = dbManager.sqlSafe(operatorchecklist.OCK_TASK);
        queryParams[3] = dbManager.sqlSafe(operatorchecklist.OCK_TASKREV);

        queryParams[4] = dbManager.sqlSafe(operatorchecklist.OCK_OBJECT);
        queryParams[5] = dbManager.sqlSafe(operatorchecklist.OCK_OBJECT_ORG);
        queryParams[6] = dbManager.sqlSafe(operatorchecklist.OCK_TASK);
        queryParams[7] = dbManager.sqlSafe(operatorchecklist.OCK_TASKREV);
        // Selects header-level template items that are in use and have no part, belong to a task
        // with an active checklist, and are linked to a non-deleted object. The item must also
        // match the object's class, class org and category, where a null template value matches
        // anything. The first branch reads the task's own items and returns NULL task and
        // revision. The second reads items of job plans listed in r5taskplanjobs for the task,
        // requires revision status A, and returns the job plan code and revision. UNION drops rows
        // identical in every column.
        executionQuery = String.format("SELECT NULL,tch_sequence,tch_desc,tch_requiredtoclose,tch_matlist,tch_syslevel,tch_asmlevel,tch_complevel," +
                        "tch_condition,tch_possiblefindings," +
                        "tch_color,tch_reference," +
                        "tch_minslidervalue,tch_maxslidervalue," +
                        "tch_srccalculatedvalue,tch_formula,tch_direction_options," +
                        "tch_not_applicable_options,tch_condition_options,tch_group_label," +
                        "tch_metricfractionslider,tch_fractionsliderdimensions,tch_responsibility," +
                        "tch_measurementresp,tch_hidefollowup,tch_hidelinearfields,tch_enablenonconformities, " +
                        "tch_code, tch_repeating, tch_objectlevel, tch_objectclass, tch_objectclass_org, " +
                        "tch_objectcategory," +
                        "tch_type, tch_pointtype, tch_aspect, tch_uom, tch_complocation," +
                        "tch_part, tch_part_org, " +
                        "tch_partcondition," +
                        "NULL, NULL, NULL, 'OPCK', " +
                        "NULL AS tch_task, NULL AS tch_taskrev FROM " +
                        "  r5taskchecklists, r5tasks, r5objects WHERE " +
                        " tsk_code     = tch_task AND " +
                        " tsk_revision = tch_taskrev AND " +
                        " obj_code     = %s AND " +
                        " obj_org      = %s  AND obj_rstatus <>'D' AND " +
                        " tch_task     = %s AND " +
                        " tch_taskrev  = %s  AND " +
                        " tch_notused  = '-' AND " +
                        " tsk_activechecklist = '+' AND tch_part IS NULL " +
                        "AND tch_part_org IS NULL AND " +
                        "    tch_objectlevel     = 'HDR' AND " +
                        " COALESCE( obj_class,'x' ) = COALESCE( COALESCE( tch_objectclass, obj_class ), 'x' ) AND " +
                        " COALESCE( obj_class_org, 'x' ) = COALESCE( COALESCE( tch_objectclass_org, obj_class_org ), 'x' ) AND " +
                        " COALESCE( obj_category, 'x' )  = COALESCE( COALESCE( tch_objectcategory, obj_category ), 'x' ) " +
                        //Checklist items of the job plans referenced by the task plan
                        "  UNION SELECT NULL,tch_sequence,tch_desc,tch_requiredtoclose,tch_matlist,tch_syslevel,tch_asmlevel,tch_complevel,tch_condition," +
                        "tch_possiblefindings,tch_color,tch_reference," +
                        "tch_minslidervalue,tch_maxslidervalue," +
                        "tch_srccalculatedvalue,tch_formula,tch_direction_options," +
                        "tch_not_applicable_options,tch_condition_options,tch_group_label," +
                        "tch_metricfractionslider,tch_fractionsliderdimensions,tch_responsibility," +
                        "tch_measurementresp,tch_hidefollowup,tch_hidelinearfields,tch_enablenonconformities, " +
                        "tch_code, tch_repeating, tch_objectlevel, tch_objectclass, tch_objectclass_org, " +
                        "tch_objectcategory," +
                        "tch_type, tch_pointtype, tch_aspect, tch_uom, tch_complocation," +
                        "tch_part, tch_part_org, " +
                        "tch_partcondition," +
                        "NULL, NULL, NULL, 'OPCK', " +
                        "tsk_code AS tch_task, tsk_revision AS tch_taskrev FROM " +
                        "  r5taskplanjobs, r5taskchecklists, r5tasks, r5objects  WHERE " +
                        " tsk_code     = tch_task AND " +
                        " tsk_revision = tch_taskrev AND " +
                        " obj_code     = %s AND " +
                        " obj_org      = %s AND obj_rstatus <>'D' AND " +
                        " tpj_task     = %s AND " +
                        " tpj_taskrev  = %s AND " +
                        " tch_task     = tpj_jobplan  AND tch_notused  = '-' " +
                        " AND " +
                        " tsk_activechecklist = '+' AND tch_part IS NULL " +
                        "AND tch_part_org IS NULL AND " +
                        " tsk_revrstatus = 'A' AND " +
                        "    tch_objectlevel     = 'HDR' AND " +
                        " COALESCE( obj_class, 'x' ) = COALESCE( COALESCE( tch_objectclass, obj_class ), 'x' ) AND " +
                        " COALESCE( obj_class_org, 'x' ) = COALESCE( COALESCE( tch_objectclass_org, obj_class_org ), " +
                        "'x' ) AND " +
                        " COALESCE( obj_category, 'x' )  = COALESCE( COALESCE( tch_objectcategory, obj_category ), " +
                        "'x' )", queryParams);
        // The class test works like this: if tch_objectclass is null, the right side becomes
        // obj_class and the row passes. If tch_objectclass is PUMP and obj_class is null, 'x' is
        // compared with PUMP and the row is dropped. Category and class org behave the same way.
        gd = dbManager.getData(executionQuery);

        if (gd.fieldValues.size() > 0) {
            // Each template row becomes one new object. Its fields are filled before the type,
            // formula and severity helpers run, because those helpers read ACK_TYPE, ACK_FORMULA,
            // ACK_UOM, ACK_ASPECT and ACK_POINTTYPE set here.
            for (int index = 0; index < gd.fieldValues.size(); index++) {
                actChecklist = new R5ACTCHECKLISTS();
                // A temporary code from GenericUtility. For type 06 items, insertInspectionRecords
                // replaces it with a fresh code for each row it inserts.
                actChecklist.ACK_CODE = GenericUtility.generateTempIDForEntity("ACK");
                actChecklist.ACK_TASK = operatorchecklist.OCK_TASK;
                // getValue turns blank strings into null, so later empty checks and stored columns
                // see null rather than blank text.
                actChecklist.ACK_TASKCHECKLISTCODE = getValue(gd.getFieldAsString("tch_code", index));
                actChecklist.ACK_SEQUENCE = getValue(gd.getFieldAsString("tch_sequence", index));
                actChecklist.ACK_DESC = getValue(gd.getFieldAsString("tch_desc", index));
                actChecklist.ACK_REQUIREDTOCLOSE = getValue(gd.getFieldAsString("tch_requiredtoclose", index));
                actChecklist.ACK_MATLIST = getValue(gd.getFieldAsString("tch_matlist", index));
                actChecklist.ACK_SYSLEVEL = getValue(gd.getFieldAsString("tch_syslevel", index));
                actChecklist.ACK_ASMLEVEL = getValue(gd.getFieldAsString("tch_asmlevel", index));
                actChecklist.ACK_COMPLEVEL = getValue(gd.getFieldAsString("tch_complevel", index));
                actChecklist.ACK_COMPLOCATION = getValue(gd.getFieldAsString("tch_complocation", index));
                actChecklist.ACK_CONDITION = getValue(gd.getFieldAsString("tch_condition", index));
                actChecklist.ACK_POSSIBLEFINDINGS = getValue(gd.getFieldAsString("tch_possiblefindings", index));
                actChecklist.ACK_COLOR = getValue(gd.getFieldAsString("tch_color", index));
                actChecklist.ACK_REFERENCE = getValue(gd.getFieldAsString("tch_reference", index));
                // Slider bounds are read as BigDecimal and the dimensions as a number, bypassing
                // getValue, so no blank-to-null step applies to them.
                actChecklist.ACK_MINSLIDERVALUE = gd.getFieldAsBigDecimal("tch_minslidervalue", index);
                actChecklist.ACK_MAXSLIDERVALUE = gd.getFieldAsBigDecimal("tch_maxslidervalue", index);
                actChecklist.ACK_SRCCALCULATEDVALUE = getValue(gd.getFieldAsString("tch_srccalculatedvalue", index));
                actChecklist.ACK_GROUP_LABEL = getValue(gd.getFieldAsString("tch_group_label", index));
                actChecklist.ACK_FORMULA = getValue(gd.getFieldAsString("tch_formula", index));
                actChecklist.ACK_POSSIBLE_DIRECTIONS = getValue(gd.getFieldAsString("tch_direction_options", index));
                actChecklist.ACK_POSSIBLE_NA_OPTIONS = getValue(gd.getFieldAsString("tch_not_applicable_options", index));
                actChecklist.ACK_POSSIBLE_CONDS_AS_FOUND = getValue(gd.getFieldAsString("tch_condition_options", index));
                actChecklist.ACK_METRICFRACTIONSLIDER = getValue(gd.getFieldAsString("tch_metricfractionslider", index));
                actChecklist.ACK_FRACTIONSLIDERDIMENSIONS = gd.getFieldAsNumber("tch_fractionsliderdimensions", index);
                actChecklist.ACK_RESPONSIBILITY = getValue(gd.getFieldAsString("tch_responsibility", index));
                actChecklist.ACK_MEASUREMENTRESP = getValue(gd.getFieldAsString("tch_measurementresp", index));
                actChecklist.ACK_HIDEFOLLOWUP = getValue(gd.getFieldAsString("tch_hidefollowup", index));
                actChecklist.ACK_HIDELINEARFIELDS = getValue(gd.getFieldAsString("tch_hidelinearfields", index));
                actChecklist.ACK_ENABLENONCONFORMITIES = getValue(gd.getFieldAsString("tch_enablenonconformities", index));
                actChecklist.ACK_REPEATING = getValue(gd.getFieldAsString("tch_repeating", index));
                actChecklist.ACK_OBJECTLEVEL = getValue(gd.getFieldAsString("tch_objectlevel", index));
                actChecklist.ACK_OBJECT_CLASS = getValue(gd.getFieldAsString("tch_objectclass", index));
                actChecklist.ACK_OBJECT_CLASS_ORG = getValue(gd.getFieldAsString("tch_objectclass_org", index));
                actChecklist.ACK_OBJECTCATEGORY = getValue(gd.getFieldAsString("tch_objectcategory", index));
                actChecklist.ACK_TYPE = getValue(gd.getFieldAsString("tch_type", index));
                actChecklist.ACK_POINTTYPE = getValue(gd.getFieldAsString("tch_pointtype", index));
                actChecklist.ACK_ASPECT = getValue(gd.getFieldAsString("tch_aspect", index));
                actChecklist.ACK_UOM = getValue(gd.getFieldAsString("tch_uom", index));
                // A non-null part condition replaces the condition copied from tch_condition
                // above.
                if (getValue(gd.getFieldAsString("tch_partcondition", index)) != null)
                    actChecklist.ACK_CONDITION = getValue(gd.getFieldAsString("tch_partcondition", index));
                // The object and org come from the operator checklist, not from the template row.
                actChecklist.ACK_OBJECT = operatorchecklist.OCK_OBJECT;
                actChecklist.ACK_OBJECT_ORG = operatorchecklist.OCK_OBJECT_ORG;

                // Only rows from the job-plan branch carry a task and revision, so ACK_FROMJOBPLAN
                // and its revision stay null for the task's own items.
                taskCode = getValue(gd.getFieldAsString("tch_task", index));
                taskRevision = getValue(gd.getFieldAsString("tch_taskrev", index));
                if (!GenericUtility.isEmptyString(taskCode) && !GenericUtility.isEmptyString(taskRevision)) {
                    actChecklist.ACK_FROMJOBPLAN = taskCode;
                    actChecklist.ACK_FROMJOBPLAN_REV = taskRevision;
                }
                // A repeating item flagged +, true or TRUE becomes its own parent as occurrence 1.
                // Any other value leaves the parent key and occurrence null.
                if (GenericUtility.isStringEqual(actChecklist.ACK_REPEATING, "+") || GenericUtility.isStringEqual(actChecklist.ACK_REPEATING, "true") || GenericUtility.isStringEqual(actChecklist.ACK_REPEATING, "TRUE")) {
                    actChecklist.ACK_PARENTKEY = actChecklist.ACK_CODE;
                    actChecklist.ACK_OCCURRENCE = "1";
                }

                //Proper field values depending on the type.
                GenerateChecklistService.setChecklistTypeFields(actChecklist);

                // Links the row to the operator checklist. Because the existence check and the
                // purge above look only at OPCK rows and this code and org, this is the branch
                // that makes later calls find these rows.
                if (GenericUtility.isStringEqual(rEntity, "OPCK")) {
                    actChecklist.ACK_RENTITYID = rEntity;
                    actChecklist.ACK_ENTITYKEY = operatorchecklist.OCK_CODE;
                    actChecklist.ACK_ENTITYORG = operatorchecklist.OCK_ORG;
                    actChecklist.ACK_EVENT = null;
                    actChecklist.ACK_ACT = null;
                    // The query already limits items to HDR; this keeps the level fixed for OPCK
                    // rows even if the template value were changed upstream.
                    actChecklist.ACK_OBJECTLEVEL = "HDR";
                }

                //Calculated fields
                if (!GenericUtility.isEmptyString(actChecklist.ACK_FORMULA)) {
                    // Runs before insertion so the merged N/A and condition options are stored
                    // with the row.
                    setOptionsForSequenceFromFormula(actChecklist, operatorchecklist);
                }

                // Only types 11 and 12 look up tolerance severities; for other types
                // ACK_POSSIBLE_SEVERITIES stays null.
                if (GenericUtility.isStringEqual(actChecklist.ACK_TYPE, "11") || GenericUtility.isStringEqual(actChecklist.ACK_TYPE, "12")) {
                    setPossibleSeverityOptions(actChecklist);
                }


                if (GenericUtility.isStringEqual(actChecklist.ACK_TYPE, "06")) {
                    // A type 06 item is inserted only through this path, as one or more rows, and
                    // never also through insertChecklistItem here.
                    insertInspectionRecords(actChecklist);
                } else {
                    insertChecklistItem(actChecklist);
                }
            }
        }
    }

    /**
     * Inserts a type 06 item once for each aspect point found for its object, aspect and point
     * type, reusing the same object for every row. Fields are changed in place, so a UOM or a
     * cleared point type set while handling one row stays in effect for later rows unless it is
     * overwritten. When the query returns no rows, the item is inserted once with no point.
     */
    private static void insertInspectionRecords(R5ACTCHECKLISTS actChecklist) {
        DBManager dbManager = new DBManager();
        String executionQuery;
        GridData gd = null;
        Object[] queryParams = new Object[12];
        queryParams[0] = dbManager.sqlSafe(actChecklist.ACK_OBJECT);
        queryParams[1] = dbManager.sqlSafe(actChecklist.ACK_OBJECT_ORG);
        queryParams[2] = dbManager.sqlSafe(actChecklist.ACK_ASPECT);
        queryParams[3] = dbManager.sqlSafe(actChecklist.ACK_POINTTYPE);

        // Entries 4 to 6 match aspect points recorded against the object's category instead of the
        // object itself, with no org filter.
        queryParams[4] = dbManager.sqlSafe(actChecklist.ACK_OBJECTCATEGORY);
        queryParams[5] = dbManager.sqlSafe(actChecklist.ACK_ASPECT);
        queryParams[6] = dbManager.sqlSafe(actChecklist.ACK_POINTTYPE);

        queryParams[7] = dbManager.sqlSafe(actChecklist.ACK_ASPECT);
        queryParams[8] = dbManager.sqlSafe(actChecklist.ACK_OBJECT);
        queryParams[9] = dbManager.sqlSafe(actChecklist.ACK_OBJECT_ORG);
        queryParams[10] = dbManager.sqlSafe(actChecklist.ACK_ASPECT);
        queryParams[11] = dbManager.sqlSafe(actChecklist.ACK_POINTTYPE);
        // Has three branches. The first returns points for the exact object and org. The second
        // returns points for the object's category. The third runs only when the exact object has
        // no points for this aspect and point type, and returns one row with null point and UOM
        // carrying the aspect's random flag, defaulting to '-'. So an object without its own
        // points can yield category rows plus this null row.
        executionQuery = String.format("SELECT apo_point, apo_uom, '-'AS asp_random FROM " +
                " r5aspectpoints " +
                " WHERE apo_object=%s AND apo_object_org=%s AND apo_aspect= %s AND apo_pointtype  = %s " +
                " UNION " +
                "SELECT apo_point, apo_uom, '-'AS asp_random FROM  r5aspectpoints" +
                " WHERE  apo_object=%s AND apo_aspect= %s AND apo_pointtype  = %s" +
                " UNION " +
                "SELECT NULL, NULL, ( SELECT COALESCE( asp_random, '-' ) AS asp_random " +
                " FROM r5aspects WHERE asp_code = %s ) " +
                "FROM dual WHERE NOT EXISTS ( SELECT 'x' FROM " +
                " r5aspectpoints WHERE " +
                " apo_object = %s AND apo_object_org = %s AND " +
                "apo_aspect = %s AND " +
                "apo_pointtype  = %s)", queryParams);

        gd = dbManager.getData(executionQuery);
        if (gd.fieldValues.size() > 0) {
            for (int i = 0; i < gd.fieldValues.size(); i++) {
                String point = getValue(gd.getFieldAsString("apo_point", i));
                String uom = getValue(gd.getFieldAsString("apo_uom", i));
                String random = getValue(gd.getFieldAsString("asp_random", i));
                // The point's own UOM, when present and different, replaces the item's UOM for
                // this row and for the rows after it.
                if (!GenericUtility.isEmptyString(uom) && !GenericUtility.isStringEqual(uom, actChecklist.ACK_UOM))
                    actChecklist.ACK_UOM = uom;
                if (!GenericUtility.isEmptyString(point)) {
                    actChecklist.ACK_POINT = point;
                } else {
                    actChecklist.ACK_POINT = null;
                    // For a row without a point, the point type is cleared as well when
                    // GenericUtility.isFlagValueChecked reports the random flag as set. That
                    // cleared point type carries over to later rows.
                    if (GenericUtility.isFlagValueChecked(random, false)) {
                        actChecklist.ACK_POINTTYPE = null;
                        actChecklist.ACK_POINT = null;
                    }
                }
                // A fresh temporary code per row keeps ack_code distinct across rows inserted from
                // the same object. ACK_PARENTKEY still holds the code assigned in
                // generateChecklists.
                actChecklist.ACK_CODE = GenericUtility.generateTempIDForEntity("ACK");

                insertChecklistItem(actChecklist);
            }
        } else {
            // With no rows at all, the item is stored once without a point, keeping whatever point
            // type it came with.
            actChecklist.ACK_POINT = null;
            insertChecklistItem(actChecklist);
        }
    }

    /**
     * Writes one r5actchecklists row holding every listed field of actChecklist, as a single
     * INSERT statement.
     */
    private static void insertChecklistItem(R5ACTCHECKLISTS actChecklist) {
        DBManager dbManager = new DBManager();
        String executionQuery;
        // The INSERT lists 57 columns and 57 placeholders, and String.format takes entries 0 to 56
        // in order, so each index must equal its column's position. To add a column, add its name,
        // one placeholder and the next index together, or every later value lands in the wrong
        // column.
        Object[] queryParams = new Object[65];

        queryParams[0] = dbManager.sqlSafe(actChecklist.ACK_CODE);
        queryParams[1] = dbManager.sqlSafe(actChecklist.ACK_SEQUENCE);
        queryParams[2] = dbManager.sqlSafe(actChecklist.ACK_DESC);
        queryParams[3] = dbManager.sqlSafe(actChecklist.ACK_TYPE);
        queryParams[4] = dbManager.sqlSafe(actChecklist.ACK_REQUIREDTOCLOSE);
        queryParams[5] = dbManager.sqlSafe(actChecklist.ACK_UOM);
        queryParams[6] = dbManager.sqlSafe(actChecklist.ACK_OCCURRENCE);
        queryParams[7] = dbManager.sqlSafe(actChecklist.ACK_ASPECT);
        queryParams[8] = dbManager.sqlSafe(actChecklist.ACK_POINTTYPE);
        queryParams[9] = dbManager.sqlSafe(actChecklist.ACK_TASK);
        queryParams[10] = dbManager.sqlSafe(actChecklist.ACK_MATLIST);
        queryParams[11] = dbManager.sqlSafe(actChecklist.ACK_SYSLEVEL);
        queryParams[12] = dbManager.sqlSafe(actChecklist.ACK_ASMLEVEL);
        queryParams[13] = dbManager.sqlSafe(actChecklist.ACK_COMPLEVEL);
        queryParams[14] = dbManager.sqlSafe(actChecklist.ACK_COMPLOCATION);
        queryParams[15] = dbManager.sqlSafe(actChecklist.ACK_CONDITION);
        queryParams[16] = dbManager.sqlSafe(actChecklist.ACK_PARENTKEY);
        queryParams[17] = dbManager.sqlSafe(actChecklist.ACK_OBJECT);
        queryParams[18] = dbManager.sqlSafe(actChecklist.ACK_OBJECT_ORG);
        queryParams[19] = dbManager.sqlSafe(actChecklist.ACK_POSSIBLEFINDINGS);
        queryParams[20] = dbManager.sqlSafe(actChecklist.ACK_POINT);
        queryParams[21] = dbManager.sqlSafe(actChecklist.ACK_COMPLETED);
        queryParams[22] = dbManager.sqlSafe(actChecklist.ACK_YES);
        queryParams[23] = dbManager.sqlSafe(actChecklist.ACK_NO);
        queryParams[24] = dbManager.sqlSafe(actChecklist.ACK_TASKCHECKLISTCODE);
        queryParams[25] = dbManager.sqlSafe(actChecklist.ACK_OBJECTLEVEL);
        queryParams[26] = dbManager.sqlSafe(actChecklist.ACK_ENTITYKEY);
        queryParams[27] = dbManager.sqlSafe(actChecklist.ACK_RENTITYID);
        queryParams[28] = dbManager.sqlSafe(actChecklist.ACK_ENTITYORG);

        queryParams[29] = dbManager.sqlSafe(actChecklist.ACK_COLOR);
        queryParams[30] = dbManager.sqlSafe(actChecklist.ACK_REFERENCE);
        queryParams[31] = dbManager.sqlSafe(actChecklist.ACK_OK);
        queryParams[32] = dbManager.sqlSafe(actChecklist.ACK_REPAIRSNEEDED);
        queryParams[33] = dbManager.sqlSafe(actChecklist.ACK_GOOD);
        queryParams[34] = dbManager.sqlSafe(actChecklist.ACK_POOR);
        queryParams[35] = dbManager.sqlSafe(actChecklist.ACK_ADJUSTED);
        queryParams[36] = dbManager.sqlSafe(actChecklist.ACK_NONCONFORMITYFOUND);
        queryParams[37] = dbManager.sqlSafe(actChecklist.ACK_MINSLIDERVALUE);
        queryParams[38] = dbManager.sqlSafe(actChecklist.ACK_MAXSLIDERVALUE);
        queryParams[39] = dbManager.sqlSafe(actChecklist.ACK_SRCCALCULATEDVALUE);
        queryParams[40] = dbManager.sqlSafe(actChecklist.ACK_FORMULA);
        queryParams[41] = dbManager.sqlSafe(actChecklist.ACK_POSSIBLE_DIRECTIONS);
        queryParams[42] = dbManager.sqlSafe(actChecklist.ACK_POSSIBLE_NA_OPTIONS);
        queryParams[43] = dbManager.sqlSafe(actChecklist.ACK_POSSIBLE_CONDS_AS_FOUND);
        queryParams[44] = dbManager.sqlSafe(actChecklist.ACK_POSSIBLE_SEVERITIES);
        queryParams[45] = dbManager.sqlSafe(actChecklist.ACK_GROUP_LABEL);
        queryParams[46] = dbManager.sqlSafe(actChecklist.ACK_TOLERANCECRNONCONFORMITY);
        queryParams[47] = dbManager.sqlSafe(actChecklist.ACK_METRICFRACTIONSLIDER);
        queryParams[48] = dbManager.sqlSafe(actChecklist.ACK_FRACTIONSLIDERDIMENSIONS);
        queryParams[49] = dbManager.sqlSafe(actChecklist.ACK_RESPONSIBILITY);
        queryParams[50] = dbManager.sqlSafe(actChecklist.ACK_MEASUREMENTRESP);

        queryParams[51] = dbManager.sqlSafe(actChecklist.ACK_HIDEFOLLOWUP);
        queryParams[52] = dbManager.sqlSafe(actChecklist.ACK_HIDELINEARFIELDS);
        queryParams[53] = dbManager.sqlSafe(actChecklist.ACK_ENABLENONCONFORMITIES);
        queryParams[54] = dbManager.sqlSafe(actChecklist.ACK_FROMJOBPLAN);
        queryParams[55] = dbManager.sqlSafe(actChecklist.ACK_FROMJOBPLAN_REV);

        // The last column, DMLTYPE, is always the literal M in this method.
        queryParams[56] = dbManager.sqlSafe("M");

        executionQuery = String.format(
                "INSERT INTO r5actchecklists(" +
                        "ack_code, ack_sequence, ack_desc, ack_type," +
                        " ack_requiredtoclose,ack_uom, ack_occurrence, ack_aspect,ack_pointtype," +
                        " ack_task, ack_matlist," +
                        " ack_syslevel, ack_asmlevel," +
                        " ack_complevel,ack_complocation," +
                        " ack_condition, ack_parentkey, ack_object, ack_object_org, ack_possiblefindings, " +
                        "ack_point,ack_completed," +
                        " ack_yes, ack_no," +
                        " ack_taskchecklistcode, ack_objectlevel,ack_entitykey," +
                        " ack_rentity, ack_entityorg," +
                        "ack_color, ack_reference," +
                        "ack_ok, ack_repairsneeded," +
                        "ack_good, ack_poor," +
                        "ack_adjusted, ack_nonconformityfound," +
                        "ack_minslidervalue, ack_maxslidervalue," +
                        "ack_srccalculatedvalue, ack_formula, ack_possible_directions," +
                        "ack_possible_na_options, ack_possible_conds_as_found, ack_possible_severities, ack_group_label, " +
                        "ACK_TOLERANCECRNONCONFORMITY, ack_metricfractionslider, ack_fractionsliderdimensions, ack_responsibility, " +
                        "ack_measurementresp, ack_hidefollowup," +
                        "ack_hidelinearfields, ack_enablenonconformities," +
                        "ack_fromjobplan,ack_fromjobplanrev,DMLTYPE)" +
                        "VALUES(" +
                        "%s,%s,%s,%s," +
                        "%s,%s,%s,%s,%s," +
                        "%s,%s,%s,%s,%s," +
                        "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s," +
                        "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s," +
                        "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s," +
                        "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s," +
                        "%s,%s,%s" +
                        ")", queryParams);
        dbManager.executeNonQuery(executionQuery);
    }

    /**
     * Sets ACK_POSSIBLE_SEVERITIES to a comma-joined list of tolerance severities that can raise a
     * nonconformity for this object, aspect and type. The field is left untouched when no
     * tolerance matches.
     */
    private static void setPossibleSeverityOptions(R5ACTCHECKLISTS actChecklist) {
        DBManager dbManager = new DBManager();
        ArrayList<String> severities = new ArrayList<String>();
        String executionQuery;
        GridData gd = null;
        Object[] queryParams = new Object[7];
        queryParams[0] = dbManager.sqlSafe(actChecklist.ACK_OBJECT);
        queryParams[1] = dbManager.sqlSafe(actChecklist.ACK_OBJECT_ORG);
        queryParams[2] = dbManager.sqlSafe(actChecklist.ACK_ASPECT);
        queryParams[3] = dbManager.sqlSafe(actChecklist.ACK_TYPE);
        queryParams[4] = dbManager.sqlSafe(actChecklist.ACK_TYPE);
        queryParams[5] = dbManager.sqlSafe(actChecklist.ACK_UOM);
        queryParams[6] = dbManager.sqlSafe(actChecklist.ACK_POINTTYPE);
        // Type 11 matches tolerances without measurement and with any UOM; other types need
        // measured tolerances with the item's UOM. Point type, category, class and class org must
        // each match, or be null on the tolerance. The object size must fall within the tolerance
        // range, where a null bound is open, or all three sizes must be null.
        executionQuery = String.format("SELECT ( CASE ast_object WHEN obj_category THEN 0 ELSE 1 END + CASE " +
                "ast_class||'#'||ast_class_org  WHEN obj_class||'#'||obj_class_org THEN 0 ELSE 1 END )," +
                " COALESCE( ast_mobilebuttonseq, 99 ), " +
                "ast_severity FROM   r5aspecttolerance ,r5objects " +
                "WHERE obj_code=%s AND obj_org=%s AND ast_aspect = %s AND ast_createnonconformity = '+' AND ast_severity " +
                "IS NOT NULL AND " +
                "ast_measurement = CASE %s WHEN '11' THEN '-' ELSE '+' END AND " +
                "( %s = '11' OR ast_uom = %s ) AND " +
                "COALESCE( ast_pointtype, 'x' ) = COALESCE( %s, 'x' ) AND " +
                "COALESCE( ast_object, obj_category, 'x' ) = COALESCE( obj_category, 'x' ) AND " +
                "COALESCE( ast_class, obj_class, 'x' ) = COALESCE( obj_class, 'x' ) AND " +
                "COALESCE( ast_class_org, obj_class_org, 'x' ) = COALESCE( obj_class_org, 'x' ) AND " +
                "(  obj_tolerance_size BETWEEN COALESCE( ast_from_objectsize, -999999999999999999.999999 ) AND COALESCE" +
                "( ast_to_objectsize, 999999999999999999.999999 ) " +
                " OR ( obj_tolerance_size IS NULL AND " +
                "ast_from_objectsize IS NULL AND " +
                "ast_to_objectsize IS NULL ) ) " +
                "ORDER BY 1, 2, 3", queryParams);
        // Rows arrive sorted by a 0 to 2 specificity score, then button sequence with null treated
        // as 99, then severity. A tolerance naming the object's category and class scores 0. One
        // with null category and null class scores 2, because CASE on a null never matches, so it
        // sorts later.
        gd = dbManager.getData(executionQuery);

        if (gd.fieldValues.size() > 0) {
            for (int i = 0; i < gd.fieldValues.size(); i++) {
                //field is a toleranceseverity lookup option
                String severity = getValue(gd.getFieldAsString("ast_severity", i));
                // The first row, the most specific one by that ordering, is added as is, even if
                // getValue turned it into null. Later rows are added only when non-empty and not
                // already present. For example, severities A, B, A, C in query order give the list
                // A, B, C.
                if (i == 0) { //if it's the first we immediately add the highestpriority severity
                    severities.add(severity);
                } else {
                    //Otherwise add non-duplicate
                    if (!GenericUtility.isEmptyString(severity)) {
                        if (!severities.contains(severity)) severities.add(severity);
                    }
                }
            }
        }

        //Set the recommended severities without duplicates
        if (severities.size() > 0) {
            // The LinkedHashSet keeps first-seen order, so the list A, B, C is stored as A,B,C.
            Set<String> withoutDuplicateSeverities = new LinkedHashSet<String>(severities);
            actChecklist.ACK_POSSIBLE_SEVERITIES = StringUtils.join(withoutDuplicateSeverities, ',');
        }
    }

    /**
     * Depending on the type of field we have to set some properties
     *
     * @param actChecklist The ACK checklist field that is being inserted
     */
    private static void setChecklistTypeFields(R5ACTCHECKLISTS actChecklist) {

        // Each answer-style type gets '-' in its own answer columns, so those columns start as '-'
        // rather than null. Types not listed here, such as 06, keep all of them null. Types 09 and
        // 10 share the OK and adjusted pair, and types 11 and 12 share OK and nonconformity found.
        if (GenericUtility.isStringEqual(actChecklist.ACK_TYPE, "01")) {
            actChecklist.ACK_COMPLETED = "-";
        } else if (GenericUtility.isStringEqual(actChecklist.ACK_TYPE, "02")) {
            actChecklist.ACK_YES = "-";
            actChecklist.ACK_NO = "-";
        } else if (GenericUtility.isStringEqual(actChecklist.ACK_TYPE, "07")) {
            actChecklist.ACK_OK = "-";
            actChecklist.ACK_REPAIRSNEEDED = "-";
        } else if (GenericUtility.isStringEqual(actChecklist.ACK_TYPE, "08")) {
            actChecklist.ACK_GOOD = "-";
            actChecklist.ACK_POOR = "-";
        } else if (GenericUtility.isStringEqual(actChecklist.ACK_TYPE, "09") || GenericUtility.isStringEqual(actChecklist.ACK_TYPE, "10")) {
            actChecklist.ACK_OK = "-";
            actChecklist.ACK_ADJUSTED = "-";
        } else if (GenericUtility.isStringEqual(actChecklist.ACK_TYPE, "11") || GenericUtility.isStringEqual(actChecklist.ACK_TYPE, "12")) {
            actChecklist.ACK_OK = "-";
            actChecklist.ACK_NONCONFORMITYFOUND = "-";
        }
    }

    // if the field has a calculation which refers to another field in the checklist, we have to add the possible directions
    // / options from the other field to this field so that the requirements for closing are correct
    private static void setOptionsForSequenceFromFormula(R5ACTCHECKLISTS actChecklist, R5OPERATORCHECKLISTS operatorChecklist) {
        // Each sequence named in the formula is looked up among the template items of the operator
        // checklist's own task and revision, even when this item came from a job plan. The N/A and
        // condition options found are appended to this item's lists.
        String formula = actChecklist.ACK_FORMULA;
        DBManager dbManager = new DBManager();
        ArrayList<String> seqFromFormula = new ArrayList<String>();

        getSequencesFromFormula(formula, seqFromFormula);

        if (seqFromFormula.size() > 0) {
            List<String> joinOfNA = new ArrayList<String>();
            List<String> joinOfConditions = new ArrayList<String>();
            String condOptions = "";
            String naOptions = "";
            for (int index = 0; index < seqFromFormula.size(); index++) {
                List<String> naPerSequence = new ArrayList<String>();
                List<String> condPerSequence = new ArrayList<String>();

                // Entries are extracted from the formula with spaces removed, so an entry is
                // queried only if it also appears in ACK_FORMULA as written; otherwise it adds
                // nothing.
                if (actChecklist.ACK_FORMULA.contains(seqFromFormula.get(index))) {
                    String executionQuery = String.format("SELECT tch_not_applicable_options,tch_condition_options FROM R5TASKCHECKLISTS WHERE tch_task=%s AND tch_taskrev=%s AND tch_sequence=%s",
                            dbManager.sqlSafe(operatorChecklist.OCK_TASK),
                            dbManager.sqlSafe(operatorChecklist.OCK_TASKREV),
                            dbManager.sqlSafe(seqFromFormula.get(index)));
                    GridData gd = dbManager.getData(executionQuery);

                    //tch_not_applicable_options, tch_condition_options
                    if (gd.fieldValues.size() > 0) {
                        // Only the first matching template row is read. Its option strings are
                        // split on commas without trimming, so " B" and "B" count as different
                        // options.
                        naOptions = getValue(gd.getFieldAsString("tch_not_applicable_options", 0));
                        if (!GenericUtility.isEmptyString(naOptions)) {
                            naPerSequence = Arrays.asList(naOptions.split(","));
                        }
                        //Condition options
                        condOptions = getValue(gd.getFieldAsString("tch_condition_options", 0));
                        if (!GenericUtility.isEmptyString(condOptions)) {
                            condPerSequence = Arrays.asList(condOptions.split(","));
                        }
                    }
                }
                // These lists stay empty when the lookup was skipped or found nothing, so they add
                // nothing to the totals.
                joinOfNA.addAll(naPerSequence);
                joinOfConditions.addAll(condPerSequence);
            }

            if (joinOfNA.size() > 0) {
                // Duplicates among the referenced options are removed, but a HashSet has no set
                // order, so the joined order can differ from the order read. For example,
                // referenced lists B,C and C give B and C once each.
                Set<String> withoutDuplicatesNA = new HashSet(joinOfNA);
                naOptions = StringUtils.join(withoutDuplicatesNA, ',');
            }

            if (joinOfConditions.size() > 0) {
                Set<String> withoutDuplicatesConds = new HashSet(joinOfConditions);
                condOptions = StringUtils.join(withoutDuplicatesConds, ',');
            }

            // Merged options are appended only when the item already has its own list; an item
            // with an empty list stays empty. The item's own entries are kept as they are, so own
            // A,B plus merged B gives A,B,B.
            if (!GenericUtility.isEmptyString(actChecklist.ACK_POSSIBLE_CONDS_AS_FOUND) && !GenericUtility.isEmptyString(condOptions)) {
                actChecklist.ACK_POSSIBLE_CONDS_AS_FOUND = actChecklist.ACK_POSSIBLE_CONDS_AS_FOUND + ",";
                actChecklist.ACK_POSSIBLE_CONDS_AS_FOUND = actChecklist.ACK_POSSIBLE_CONDS_AS_FOUND.concat(condOptions);
            }

            // Follows the same rule as the condition options: N/A options are appended only to a
            // non-empty existing list, joined with a comma.
            if (!GenericUtility.isEmptyString(actChecklist.ACK_POSSIBLE_NA_OPTIONS) && !GenericUtility.isEmptyString(naOptions)) {
                actChecklist.ACK_POSSIBLE_NA_OPTIONS = actChecklist.ACK_POSSIBLE_NA_OPTIONS + ",";
                actChecklist.ACK_POSSIBLE_NA_OPTIONS = actChecklist.ACK_POSSIBLE_NA_OPTIONS.concat(naOptions);
            }
        }

    }

    /**
     * Collects into sequences the text after each colon, after stripping spaces. A middle entry
     * ends two characters before the next colon, dropping the character just before that colon,
     * and the last entry runs to the end of the string. For example, x:12y:34 gives 12 (indexes 2
     * to 4, stopping before y) and then 34. With one colon, only the text after it is added. With
     * no colon, the loop is skipped and the whole space-free formula is added as the single entry.
     */
    private static void getSequencesFromFormula(String formula, ArrayList<String> sequences) {
        String formulaWithoutSpaces = formula.replace(" ", "");

        int endIndexOfLastSequence = formulaWithoutSpaces.lastIndexOf(":");
        int startIndexOfCurrentSequence = formulaWithoutSpaces.indexOf(":") + 1;
        int endIndexOfCurrentSequence = 0;

        // Inside the loop the start never passes the last colon, so indexOf always finds a colon
        // and the end index stays non-negative.
        while (endIndexOfCurrentSequence >= 0 && startIndexOfCurrentSequence <= endIndexOfLastSequence) {
            endIndexOfCurrentSequence = formulaWithoutSpaces.indexOf(":", startIndexOfCurrentSequence);
            // Skips entries that would be empty once the character before the colon is dropped. A
            // single character between two colons, as in a:1:b, is skipped this way.
            if (startIndexOfCurrentSequence < endIndexOfCurrentSequence - 1) //If there are characters between sequences.
            {
                sequences.add(formulaWithoutSpaces.substring(startIndexOfCurrentSequence, endIndexOfCurrentSequence - 1));
            }
            // The next entry starts just after the colon that ended this one.
            startIndexOfCurrentSequence = endIndexOfCurrentSequence + 1;
        }

        // Always adds the text after the last colon, or the whole formula when there is no colon,
        // even if that text is empty.
        sequences.add(formulaWithoutSpaces.substring(startIndexOfCurrentSequence)); //Last sequence
    }

    /**
     * Normalizes values read from GridData: a value that GenericUtility.isStringBlank treats as
     * blank becomes null, so later empty and null checks treat it as missing.
     */
    private static String getValue(String value) {
        if (GenericUtility.isStringBlank(value)) return null;
        return value;
    }
}
