/*
 * Lists closing codes for a pick list by building one SQL query per call and returning its
 * GridData. getClosingCodeHierarchy maps the lookup value to a code type and checks params for a
 * parent code that was already chosen. With one, it calls getClosingCodeHierarchyParentSelected
 * for that parent's children; otherwise it calls getClosingCodeHierarchyNoParent for every code of
 * the type that heads a hierarchy row. Both queries share a common table of usable codes drawn
 * from four code tables, and both restrict hierarchy rows to the preselected equipment. The
 * instance fields are plain properties that the static methods never touch.
 */
package com.branerix.android.eam.common.model;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.struct.GridData;

import java.util.ArrayList;
import java.util.HashMap;

public class R5CLOSINGCODEHIERARCHY {

    /**
     * These four labels are the type values that the codes table gives to rows of each source
     * table ('FAIL' for r5failures, and so on). They are also compared with the hierarchy's type
     * columns, so a label that does not match the stored values yields no rows.
     */
    public static final String TXT_ACTION_TYPE = "ACCO";
    public static final String TXT_CAUSE_TYPE = "CAUS";
    public static final String TXT_FAILURE_TYPE = "FAIL";
    public static final String TXT_PROBLEM_TYPE = "RECO";
    /**
     * Lookup names that getClosingCodeHierarchy compares with lookupValue; each one selects the
     * *_TYPE of the codes to list, so LVCAUSE lists CAUS codes. A lookup value matching none of
     * them returns null instead of a list.
     */
    private static final String TXT_ACTION_LOOKUP = "LVACTION";
    private static final String TXT_CAUSE_LOOKUP = "LVCAUSE";
    private static final String TXT_FAILURE_LOOKUP = "LVFAILURE";
    private static final String TXT_PROBLEM_LOOKUP = "LVRECO";

    /**
     * Bean properties with accessors only; nothing else in this class reads or writes them.
     */
    private String mParentCode;
    private String mChildCode;
    private String mParentType;
    private String mChildType;
    private String mDescription;

    //region Parent Logic for querying Requirement(Problem), Failure, Cause, Action
    public static ArrayList<Object> getClosingCodeHierarchy(String lookupValue, HashMap<String, Object> params) {

        // Problem
        if (lookupValue.equals(TXT_PROBLEM_LOOKUP))
            return getClosingCodeHierarchyNoParent(TXT_PROBLEM_TYPE, params);
            // Failure
        else if (lookupValue.equals(TXT_FAILURE_LOOKUP)) {
            // A chosen problem code narrows the list to the FAIL children of that problem; with
            // none, every failure code that heads a hierarchy row is listed.
            if (params.containsKey("param.problemcode")) {
                // Each params value is a list whose first element's toString() is the code, so an
                // empty list or a null first element makes the call throw.
                ArrayList<Object> rowPreSelection =
                        (ArrayList<Object>) params.get("param.problemcode");
                String preSelectionSymptom = rowPreSelection.get(0).toString();
                return getClosingCodeHierarchyParentSelected(preSelectionSymptom,
                        TXT_PROBLEM_TYPE, TXT_FAILURE_TYPE, params);
            } else
                return getClosingCodeHierarchyNoParent(TXT_FAILURE_TYPE, params);
        }
        // Cause
        else if (lookupValue.equals(TXT_CAUSE_LOOKUP)) {
            // Failure is checked before problem, so when both are chosen the cause list follows
            // the failure. With failurecode F1 and problemcode P1 both present, only the CAUS
            // children of F1 of type FAIL come back.
            if (params.containsKey("param.failurecode")) {
                ArrayList<Object> rowPreSelection =
                        (ArrayList<Object>) params.get("param.failurecode");
                String preSelectionSymptom = rowPreSelection.get(0).toString();
                return getClosingCodeHierarchyParentSelected(preSelectionSymptom,
                        TXT_FAILURE_TYPE, TXT_CAUSE_TYPE, params);
            } else if (params.containsKey("param.problemcode")) {
                ArrayList<Object> rowPreSelection =
                        (ArrayList<Object>) params.get("param.problemcode");
                String preSelectionSymptom = rowPreSelection.get(0).toString();
                return getClosingCodeHierarchyParentSelected(preSelectionSymptom,
                        TXT_PROBLEM_TYPE, TXT_CAUSE_TYPE, params);
            } else
                return getClosingCodeHierarchyNoParent(TXT_CAUSE_TYPE, params);
        }
        // Action
        else if (lookupValue.equals(TXT_ACTION_LOOKUP)) {
            // Action takes the nearest chosen ancestor: cause first, then failure, then problem.
            // With only failurecode F1 and problemcode P1 set, the result is the ACCO children of
            // F1.
            if (params.containsKey("param.causecode")) {
                ArrayList<Object> rowPreSelection =
                        (ArrayList<Object>) params.get("param.causecode");
                String preSelectionCause = rowPreSelection.get(0).toString();
                return getClosingCodeHierarchyParentSelected(preSelectionCause,
                        TXT_CAUSE_TYPE, TXT_ACTION_TYPE, params);
            } else if (params.containsKey("param.failurecode")) {
                ArrayList<Object> rowPreSelection =
                        (ArrayList<Object>) params.get("param.failurecode");
                String preSelectionCause = rowPreSelection.get(0).toString();
                return getClosingCodeHierarchyParentSelected(preSelectionCause,
                        TXT_FAILURE_TYPE, TXT_ACTION_TYPE, params);
            } else if (params.containsKey("param.problemcode")) {
                ArrayList<Object> rowPreSelection =
                        (ArrayList<Object>) params.get("param.problemcode");
                String preSelectionCause = rowPreSelection.get(0).toString();
                return getClosingCodeHierarchyParentSelected(preSelectionCause,
                        TXT_PROBLEM_TYPE, TXT_ACTION_TYPE, params);
            } else
                return getClosingCodeHierarchyNoParent(TXT_ACTION_TYPE, params);
        } else
            return null;
    }
    //endregion

    public static ArrayList<Object> getClosingCodeHierarchyNoParent(String typeRequested, HashMap<String, Object> params) {

        // All four keys (parameter.equipment, parameter.equipmentorg, param.objclass,
        // param.objclassorg) must hold non-empty lists. A missing key gives a null list and a
        // NullPointerException on get(0).
        ArrayList<Object> rowPreSelection = (ArrayList<Object>) params.get("parameter.equipment");
        String equipmentPreSelection = rowPreSelection.get(0).toString();
        rowPreSelection = (ArrayList<Object>) params.get("parameter.equipmentorg");
        String equipmentOrgPreSelection = rowPreSelection.get(0).toString();
        rowPreSelection = (ArrayList<Object>) params.get("param.objclass");
        String objclassPreSelection = rowPreSelection.get(0).toString();
        rowPreSelection = (ArrayList<Object>) params.get("param.objclassorg");
        String objclassorgPreSelection = rowPreSelection.get(0).toString();

        // A new DBManager is created per call; it wraps each value through sqlSafe and also runs
        // the query.
        DBManager dbMgr = new DBManager();

        String strFilter;

        // The codes table unions the four code tables into code, desc and type rows and leaves out
        // codes flagged notused '+'. The remaining conditions test partfailure, enableworkorders
        // and gen, or look for a link in the matching class table to the preselected class and
        // org.
        String sqlQuery = "with codes as (select fal_code as code, fal_desc as desc, 'FAIL' as type from r5failures " +
                " WHERE  COALESCE( fal_notused, '-' ) <> '+' " +
                " AND (( " + dbMgr.sqlSafe("true") + " = 'true' AND COALESCE( fal_partfailure, '-' ) = '+' ) " +
                " OR ( " + dbMgr.sqlSafe("true") + " = 'true' AND COALESCE( fal_enableworkorders, '-' ) = '+' " +
                " AND ( COALESCE( fal_gen, '-' ) = '+' " +
                " OR EXISTS( SELECT 1 FROM r5failureclasses WHERE fca_failure = fal_code" +
                " AND fca_class = " + dbMgr.sqlSafe(objclassPreSelection) +
                " AND fca_class_org = " + dbMgr.sqlSafe(objclassorgPreSelection) + " )))) union " +

                " select cau_code as code, cau_desc as desc, 'CAUS' as type " +
                "from r5causes WHERE  COALESCE( cau_notused, '-' ) <> '+' " +
                " AND  (( " + dbMgr.sqlSafe("true") + "  = 'true' AND COALESCE( cau_partfailure, '-' ) = '+' ) " +
                " OR ( " + dbMgr.sqlSafe("true") + " = 'true' AND COALESCE( cau_enableworkorders, '-' ) = '+' " +
                " AND ( COALESCE( cau_gen, '-' ) = '+' " +
                " OR EXISTS( SELECT 1 FROM r5causeclasses WHERE cac_cause = cau_code " +
                " AND cac_class = " + dbMgr.sqlSafe(objclassPreSelection) +
                " AND cac_class_org = " + dbMgr.sqlSafe(objclassorgPreSelection) + ")))) union " +

                " select rqm_code as code, rqm_desc as desc, 'RECO' as type from r5requircodes " +
                "WHERE  COALESCE( rqm_notused, '-' ) <> '+' " +
                " AND    ( ( " + dbMgr.sqlSafe("true") + " = 'true' AND COALESCE( rqm_partfailure, '-' ) = '+' ) " +
                " OR ( " + dbMgr.sqlSafe("true") + " = 'true' AND COALESCE( rqm_enableworkorders, '-' ) = '+' " +
                " AND ( COALESCE( rqm_gen, '-' ) = '+' " +
                " OR EXISTS( SELECT 1 FROM r5reqclasses WHERE rcl_reqm = rqm_code" +
                " AND rcl_class = " + dbMgr.sqlSafe(objclassPreSelection) +
                " AND rcl_class_org = " + dbMgr.sqlSafe(objclassorgPreSelection) + ")))) union " +

                " select acc_code as code, acc_desc as desc, 'ACCO' as type from r5actioncodes " +
                "WHERE  COALESCE( acc_notused, '-' ) <> '+' " +
                " AND (( " + dbMgr.sqlSafe("true") + " = 'true' AND COALESCE( acc_partfailure, '-') = '+' ) " +
                " OR ( " + dbMgr.sqlSafe("true") + " = 'true' AND COALESCE( acc_enableworkorders, '-' ) = '+' " +
                " AND ( COALESCE(acc_gen, '-') = '+' " +
                " OR EXISTS( SELECT 1 FROM r5actclasses WHERE acl_action = acc_code" +
                " AND acl_class = " + dbMgr.sqlSafe(objclassPreSelection) +
                " AND acl_class_org = " + dbMgr.sqlSafe(objclassorgPreSelection) + "))))) " +

                " SELECT  distinct  h.cch_parentclosingcode parentclosingcode," +
                "h.cch_parentclosingcodetype parenttype" +
                ",  (select desc from codes where type = h.cch_parentclosingcodetype and code = h.cch_parentclosingcode) as description" +
                " FROM r5closingcodehierarchy h, codes" +
                " WHERE (parenttype = " + dbMgr.sqlSafe(typeRequested);

        // Hierarchy rows with no object (cch_object and cch_object_org both null) pass in every
        // case. A row tied to an object passes only when it equals the preselected equipment and
        // its org. For equipment E1 in org O1, rows for E1/O1 and rows with no object stay, while
        // rows for E2 drop.
        strFilter = " AND ((COALESCE( " + dbMgr.sqlSafe(equipmentPreSelection) + ", '#' ) = '#' AND cch_object IS NULL AND cch_object_org IS NULL )" +
                " OR( ( cch_object = " + dbMgr.sqlSafe(equipmentPreSelection) + " AND cch_object_org = " + dbMgr.sqlSafe(equipmentOrgPreSelection) + " )" +
                " OR ( cch_object IS NULL  AND cch_object_org IS NULL)))";

        // The join to codes keeps only hierarchy parents that are usable codes of the same type.
        // Distinct collapses the repeats that several hierarchy rows per parent produce, and the
        // rows come out sorted by code.
        sqlQuery += strFilter + ") and type = h.cch_parentclosingcodetype AND code = h.cch_parentclosingcode order by code ASC";

        // The GridData is returned as the only element of a new list, which
        // getClosingCodeHierarchy passes on unchanged.
        GridData gridData = dbMgr.getData(sqlQuery);
        ArrayList<Object> result = new ArrayList<Object>();
        result.add(gridData);
        return result;
    }

    /**
     * Lists the ctype codes that hierarchy rows place under parentPreSelection of type ptype;
     * ('F1', FAIL, CAUS) gives the cause codes under failure F1. ptype need not be the level just
     * above ctype: getClosingCodeHierarchy passes PROBLEM with ACTION when only a problem is
     * chosen.
     */
    public static ArrayList<Object> getClosingCodeHierarchyParentSelected(String parentPreSelection, String ptype, String ctype, HashMap<String, Object> params) {

        // Reads the same four required params as getClosingCodeHierarchyNoParent and fails the
        // same way on a missing key or an empty list.
        ArrayList<Object> rowPreSelection = (ArrayList<Object>) params.get("parameter.equipment");
        String equipmentPreSelection = rowPreSelection.get(0).toString();
        rowPreSelection = (ArrayList<Object>) params.get("parameter.equipmentorg");
        String equipmentOrgPreSelection = rowPreSelection.get(0).toString();
        rowPreSelection = (ArrayList<Object>) params.get("param.objclass");
        String objclassPreSelection = rowPreSelection.get(0).toString();
        rowPreSelection = (ArrayList<Object>) params.get("param.objclassorg");
        String objclassorgPreSelection = rowPreSelection.get(0).toString();

        DBManager dbMgr = new DBManager();

        // Uses the same codes table and equipment filter as getClosingCodeHierarchyNoParent. The
        // child columns are aliased parentclosingcode and parenttype, so both methods return
        // identical column names. The join to codes keeps only children that are usable codes of
        // type ctype.
        String sqlQuery = "" +
                " with codes as (select fal_code as code, fal_desc as desc, 'FAIL' as type from r5failures " +
                " WHERE  COALESCE( fal_notused, '-' ) <> '+' " +
                " AND (( " + dbMgr.sqlSafe("true") + " = 'true' AND COALESCE( fal_partfailure, '-' ) = '+' ) " +
                " OR ( " + dbMgr.sqlSafe("true") + " = 'true' AND COALESCE( fal_enableworkorders, '-' ) = '+' " +
                " AND ( COALESCE( fal_gen, '-' ) = '+' " +
                " OR EXISTS( SELECT 1 FROM r5failureclasses WHERE fca_failure = fal_code" +
                " AND fca_class = " + dbMgr.sqlSafe(objclassPreSelection) +
                " AND fca_class_org = " + dbMgr.sqlSafe(objclassorgPreSelection) + " )))) union " +

                " select cau_code as code, cau_desc as desc, 'CAUS' as type " +
                "from r5causes WHERE  COALESCE( cau_notused, '-' ) <> '+' " +
                " AND  (( " + dbMgr.sqlSafe("true") + "  = 'true' AND COALESCE( cau_partfailure, '-' ) = '+' ) " +
                " OR ( " + dbMgr.sqlSafe("true") + " = 'true' AND COALESCE( cau_enableworkorders, '-' ) = '+' " +
                " AND ( COALESCE( cau_gen, '-' ) = '+' " +
                " OR EXISTS( SELECT 1 FROM r5causeclasses WHERE cac_cause = cau_code " +
                " AND cac_class = " + dbMgr.sqlSafe(objclassPreSelection) +
                " AND cac_class_org = " + dbMgr.sqlSafe(objclassorgPreSelection) + ")))) union " +

                " select rqm_code as code, rqm_desc as desc, 'RECO' as type from r5requircodes " +
                "WHERE  COALESCE( rqm_notused, '-' ) <> '+' " +
                " AND    ( ( " + dbMgr.sqlSafe("true") + " = 'true' AND COALESCE( rqm_partfailure, '-' ) = '+' ) " +
                " OR ( " + dbMgr.sqlSafe("true") + " = 'true' AND COALESCE( rqm_enableworkorders, '-' ) = '+' " +
                " AND ( COALESCE( rqm_gen, '-' ) = '+' " +
                " OR EXISTS( SELECT 1 FROM r5reqclasses WHERE rcl_reqm = rqm_code" +
                " AND rcl_class = " + dbMgr.sqlSafe(objclassPreSelection) +
                " AND rcl_class_org = " + dbMgr.sqlSafe(objclassorgPreSelection) + ")))) union " +

                " select acc_code as code, acc_desc as desc, 'ACCO' as type from r5actioncodes " +
                "WHERE  COALESCE( acc_notused, '-' ) <> '+' " +
                " AND (( " + dbMgr.sqlSafe("true") + " = 'true' AND COALESCE( acc_partfailure, '-') = '+' ) " +
                " OR ( " + dbMgr.sqlSafe("true") + " = 'true' AND COALESCE( acc_enableworkorders, '-' ) = '+' " +
                " AND ( COALESCE(acc_gen, '-') = '+' " +
                " OR EXISTS( SELECT 1 FROM r5actclasses WHERE acl_action = acc_code" +
                " AND acl_class = " + dbMgr.sqlSafe(objclassPreSelection) +
                " AND acl_class_org = " + dbMgr.sqlSafe(objclassorgPreSelection) + ")))))  " +

                " SELECT  distinct  h.cch_childclosingcode parentclosingcode," +
                "h.cch_childclosingcodetype parenttype" +
                ",  (select desc from codes where type = h.cch_childclosingcodetype and code = h.cch_childclosingcode) as description" +
                " FROM r5closingcodehierarchy h, codes" +
                " WHERE " +
                "(h.cch_parentclosingcode = " + dbMgr.sqlSafe(parentPreSelection) +
                " AND h.cch_parentclosingcodetype = " + dbMgr.sqlSafe(ptype) +
                " AND h.cch_childclosingcodetype = " + dbMgr.sqlSafe(ctype) +
                " AND ((COALESCE( " + dbMgr.sqlSafe(equipmentPreSelection) + ", '#' ) = '#' AND cch_object IS NULL AND cch_object_org IS NULL )" +
                " OR( ( cch_object = " + dbMgr.sqlSafe(equipmentPreSelection) + " AND cch_object_org = " + dbMgr.sqlSafe(equipmentOrgPreSelection) + ")" +
                " OR ( cch_object IS NULL  AND cch_object_org IS NULL))))" +
                " and type = h.cch_childclosingcodetype AND code = h.cch_childclosingcode order by code ASC";
        // Wrapped in a one-element list, as in getClosingCodeHierarchyNoParent.
        GridData gridData = dbMgr.getData(sqlQuery);
        ArrayList<Object> result = new ArrayList<Object>();
        result.add(gridData);

        return result;
    }

    /**
     * Returns whatever was last set; this is null until a setter runs.
     */
    public String getParentCode() {
        return mParentCode;
    }

    public void setParentCode(String mParentCode) {
        this.mParentCode = mParentCode;
    }

    public String getChildCode() {
        return mChildCode;
    }

    public void setChildCode(String mChildCode) {
        this.mChildCode = mChildCode;
    }

    public String getParentType() {
        return mParentType;
    }

    public void setParentType(String mParentType) {
        this.mParentType = mParentType;
    }

    public String getChildType() {
        return mChildType;
    }

    public void setChildType(String mChildType) {
        this.mChildType = mChildType;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }
}
