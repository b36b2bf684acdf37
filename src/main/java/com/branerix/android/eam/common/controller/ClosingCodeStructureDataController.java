/*
 * Builds a tree of closing codes (requirement, cause, failure and action codes) for one closing
 * code type and passes it to listeners through notify. getStructureForClosingCodes is the entry
 * point: it maps the caller's type to a table tag and fetches that type's grouped codes with
 * getClosingCodesByGroup. It then builds either a two-level group/code tree (GROUP) or a tree in
 * which each code is expanded recursively through the hierarchy table (FULL). The params map given
 * to the entry point is kept in mParams and read by the recursive expansion, so getNextStructure
 * depends on that call having run first. Finished groups are appended to mData, which this class
 * never clears, so repeated calls on one instance accumulate groups.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5CLOSINGCODESTRUCTURE;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.struct.GridData;

import java.util.ArrayList;
import java.util.HashMap;

public class ClosingCodeStructureDataController extends EAMBaseController implements QueryEventHandler {

    /**
     * Static, so one node is shared by every instance; each constructor call and getLOVRootNode
     * replace it for all of them.
     */
    public static R5CLOSINGCODESTRUCTURE currentNode;

    /**
     * Overwritten by the entry method, and in GROUP mode again by every new group, so afterwards
     * it holds the last group built.
     */
    public R5CLOSINGCODESTRUCTURE currentParent = new R5CLOSINGCODESTRUCTURE();
    public ArrayList<R5CLOSINGCODESTRUCTURE> mData;
    /**
     * Set to 0 when the entry method gets a null parent, otherwise to that parent's level.
     */
    public Integer currentLevel;
    /**
     * Kept so the recursive hierarchy lookups in getNextStructure can read the equipment and class
     * filters without passing the map down.
     */
    public HashMap<String,Object> mParams;

    public ClosingCodeStructureDataController() {
        currentNode = new R5CLOSINGCODESTRUCTURE();
        mFunctionType = "OCSTRU";
        mData = new ArrayList<>();
    }

    public R5CLOSINGCODESTRUCTURE getCurrentNode() {
        return currentNode;
    }

    public void setCurrentNode(R5CLOSINGCODESTRUCTURE node) {
        currentNode = node;
    }

    /**
     * Results are not returned; they arrive through notify with
     * NotificationType.ShowClosingCodesChildren and the accumulated mData list under the key
     * "children".
     */
    public void getStructureForClosingCodes(String closingCodeType, R5CLOSINGCODESTRUCTURE currentParent, HashMap<String,Object> params) {

        this.currentParent = currentParent;

        if(currentParent == null) currentLevel = 0;
        else currentLevel = currentParent.level;

        mParams = params;

        // Each param value is expected to be an ArrayList of strings and only its first element is
        // used; a missing key, another value type or an empty list throws here before any query
        // runs.
        String groupTypeStr = ((ArrayList<String>) params.get("param.clgroup")).get(0).toString();

        // The switch gives EAC_ and EVT_ variants of the same kind one tag, and EAC_PROBLEM and
        // EVT_REQM both become RECO; a type not listed leaves this initial value in place.
        String derivedType = "";

        //Map Closing Code Type to Derived Closing Code Type
        switch(closingCodeType){
            case "EAC_PROBLEM":
                derivedType = "RECO";
                break;
            case "EVT_FAILURE":
                derivedType = "FAIL";
                break;
            case "EAC_FAILURE":
                derivedType = "FAIL";
                break;
            case "EVT_ACTION":
                derivedType = "ACCO";
                break;
            case "EAC_ACTION":
                derivedType = "ACCO";
                break;
            case "EVT_CAUSE":
                derivedType = "CAUS";
                break;
            case "EAC_CAUSE":
                derivedType = "CAUS";
                break;
            case "EVT_REQM":
                derivedType = "RECO";
                break;
        }

        //Call appropriate method for group and full data
        if(groupTypeStr.equals("GROUP")) {
            // Both modes run the same grouped query and differ only in how the rows become nodes;
            // a mode other than GROUP or FULL runs no query and sends no notification.
            GridData gridData = getClosingCodesByGroup(derivedType, params);
            processGroupGridData(gridData);
        }

        if(groupTypeStr.equals("FULL")) {
            GridData gridData = getClosingCodesByGroup(derivedType, params);
            // FULL mode triggers one more hierarchy query for every code node at every depth, on
            // top of this grouped query.
            processFullGridData(gridData);
        }

    }

    /**
     * Returns the direct children of one closing code from r5closingcodehierarchy, each with its
     * type and a "code-description" label looked up across the four code tables.
     */
    public GridData getClosingCodeHierarchyForFull (String parentClosingCode, HashMap<String, Object> params) {

        // Every param read here must hold a non-empty list, as in the entry method;
        // getNextStructure passes mParams, so these keys must be present in FULL mode.
        String equipment = ((ArrayList<String>) params.get("parameter.equipment")).get(0).toString();
        String equipmentOrg = ((ArrayList<String>) params.get("parameter.equipmentorg")).get(0).toString();
        String objClass = ((ArrayList<String>) params.get("param.objclass")).get(0).toString();
        String objClassOrg = ((ArrayList<String>) params.get("param.objclassorg")).get(0).toString();

        DBManager dbManager = new DBManager();

        // The codes CTE tags each usable code with its type (FAIL, CAUS, RECO, ACCO) so a child's
        // description is found by both type and code. A code is usable when its notused flag is
        // not '+' and either its partfailure flag is '+' or its enableworkorders flag is '+' and
        // it is general or linked to the given class and organization. Hierarchy rows are matched
        // on the parent code alone; parenttype is returned but not filtered. Rows with no object
        // always match, and rows tied to the given equipment and organization match as well.
        String query = "with codes as (select fal_code as code, fal_desc as desc, 'FAIL' as type from r5failures " +
                " WHERE " +
                " COALESCE( fal_notused, '-' ) <> '+' AND (( " + dbManager.sqlSafe("true") + " = 'true' AND COALESCE( fal_partfailure, '-' ) = '+' " +
                ") OR ( " + dbManager.sqlSafe("true") + " = 'true' AND COALESCE( fal_enableworkorders, '-' ) = '+' AND ( COALESCE( fal_gen, '-' ) = '+' " +
                " OR EXISTS( SELECT 1 FROM r5failureclasses WHERE fca_failure = fal_code AND fca_class = " + dbManager.sqlSafe(objClass) + " AND fca_class_org = " + dbManager.sqlSafe(objClassOrg) + " ) " +
                ") ) " +
                ") " +
                "union select cau_code as code, cau_desc as desc, 'CAUS' as type from r5causes " +
                "WHERE  COALESCE( cau_notused, '-' ) <> '+' AND (( " + dbManager.sqlSafe("true") + " = 'true' AND COALESCE( cau_partfailure, '-' ) = '+' " +
                ") OR ( " + dbManager.sqlSafe("true") + " = 'true' AND COALESCE( cau_enableworkorders, '-' ) = '+' AND ( COALESCE( cau_gen, '-' ) = '+' " +
                "OR EXISTS( SELECT 1 FROM r5causeclasses WHERE cac_cause = cau_code AND cac_class = " + dbManager.sqlSafe(objClass) + " AND cac_class_org = " + dbManager.sqlSafe(objClassOrg) + ") " +
                ")) " +
                ") " +
                "union select rqm_code as code, rqm_desc as desc, 'RECO' as type from r5requircodes " +
                "WHERE  COALESCE( rqm_notused, '-' ) <> '+' AND    ( ( " + dbManager.sqlSafe("true") + " = 'true' AND COALESCE( rqm_partfailure, '-' ) = '+' " +
                ") OR (" + dbManager.sqlSafe("true") + " = 'true' AND COALESCE( rqm_enableworkorders, '-' ) = '+' AND ( COALESCE( rqm_gen, '-' ) = '+' " +
                "OR EXISTS( SELECT 1 FROM r5reqclasses WHERE rcl_reqm = rqm_code AND rcl_class = " + dbManager.sqlSafe(objClass) + " AND rcl_class_org = " + dbManager.sqlSafe(objClassOrg) + " ) " +
                "))) " +
                "union select acc_code as code, acc_desc as desc, 'ACCO' as type from r5actioncodes " +
                "WHERE  COALESCE( acc_notused, '-' ) <> '+'  AND (( " + dbManager.sqlSafe("true") + " = 'true' AND COALESCE( acc_partfailure, '-') = '+' " +
                ") OR ( " + dbManager.sqlSafe("true") + " = 'true' AND COALESCE( acc_enableworkorders, '-' ) = '+' AND ( COALESCE(acc_gen, '-') = '+' " +
                "OR EXISTS( SELECT 1 FROM r5actclasses WHERE acl_action = acc_code AND acl_class = " + dbManager.sqlSafe(objClass) + " AND acl_class_org = " + dbManager.sqlSafe(objClassOrg) + ") " +
                "))) " +
                ") " +
                "SELECT  " +
                " distinct " +
                " h.cch_parentclosingcode parentclosingcode," +
                "h.cch_parentclosingcodetype parenttype, " +
                "h.cch_childclosingcode as childclosingcode , " +
                "h.cch_childclosingcodetype as childclosingcodetype, " +
                "h.cch_childclosingcode || '-' || (select desc from codes where type = h.cch_childclosingcodetype and code = h.cch_childclosingcode)  as Description, " +
                "(select desc from codes where type = h.cch_childclosingcodetype and code = h.cch_childclosingcode) as childclosingcodedesc " +
                "FROM " +
                "r5closingcodehierarchy h " +
                "WHERE (cch_parentclosingcode = " + dbManager.sqlSafe(parentClosingCode) + " AND ((COALESCE( " + dbManager.sqlSafe(equipment) + ", '#' ) = '#' AND cch_object IS NULL AND cch_object_org IS NULL ) " +
                        "OR (( cch_object = " + dbManager.sqlSafe(equipment) + " AND cch_object_org = " + dbManager.sqlSafe(equipmentOrg) + " ) " +
                        "OR ( cch_object IS NULL  AND cch_object_org IS NULL ))))";

        // The result comes back synchronously, so recursive callers can use it at once.
        GridData gd = dbManager.getData(query);

        return gd;
    }

    /**
     * Returns every usable code of one type that has a group, as rows of code, groupname, type,
     * "code-description" and plain description.
     */
    public GridData getClosingCodesByGroup(String closingCodeType, HashMap<String, Object> params) {

        String objClass = ((ArrayList<String>) params.get("param.objclass")).get(0).toString();
        String objClassOrg = ((ArrayList<String>) params.get("param.objclassorg")).get(0).toString();

        DBManager dbManager = new DBManager();

        // The four code tables are unioned under the rqm_ column names so one outer filter on
        // rqm_type picks a single type. Sorting by group keeps the rows of each group contiguous,
        // which the processing methods rely on when they close a group whenever the name changes.
        String query = "SELECT rqm_code as code, " +
                "rqm_group as groupname, " +
                "rqm_type as type, " +
                "rqm_code || '-' || rqm_desc as description, " +
                "rqm_desc as codedescription " +
                "FROM ( " +
                "SELECT rqm_code rqm_code, 'RECO' rqm_type, rqm_group, rqm_desc " +
                "FROM r5requircodes " +
                "WHERE COALESCE( rqm_notused, '-' ) <> '+' AND rqm_group IS NOT NULL AND (" +
                "(" + dbManager.sqlSafe("true") + " = 'true' AND COALESCE( rqm_partfailure, '-' ) = '+') OR (" + dbManager.sqlSafe("true") + " = 'true' AND COALESCE( rqm_enableworkorders, '-' ) = '+' " +
                "AND (COALESCE( rqm_gen, '-' ) = '+' " +
                "OR EXISTS(SELECT 1 FROM r5reqclasses WHERE rcl_reqm = rqm_code AND rcl_class = " + dbManager.sqlSafe(objClass) + " AND rcl_class_org = " + dbManager.sqlSafe(objClassOrg) + ")" +
                ")" +
                ")" +
                ") " +
                "UNION " +
                "SELECT cau_code rqm_code, 'CAUS' rqm_type, cau_group rqm_group, cau_desc rqm_desc " +
                "FROM r5causes " +
                "WHERE COALESCE( cau_notused, '-' ) <> '+' AND cau_group IS NOT NULL " +
                "AND ((" + dbManager.sqlSafe("true") + " = 'true' AND COALESCE( cau_partfailure, '-' ) = '+') OR (" + dbManager.sqlSafe("true") + " = 'true' AND COALESCE( cau_enableworkorders, '-' ) = '+' " +
                "AND (COALESCE( cau_gen, '-' ) = '+' " +
                "OR EXISTS(SELECT 1 FROM r5causeclasses WHERE cac_cause = cau_code AND cac_class = " + dbManager.sqlSafe(objClass) + " AND cac_class_org = " + dbManager.sqlSafe(objClassOrg) + ")" +
                ")" +
                ")" +
                ") " +
                "UNION " +
                "SELECT fal_code rqm_code, 'FAIL' rqm_type, fal_group rqm_group, fal_desc rqm_desc " +
                "FROM r5failures " +
                "WHERE COALESCE( fal_notused, '-' ) <> '+' AND fal_group IS NOT NULL " +
                "AND ((" + dbManager.sqlSafe("true") + " = 'true' AND COALESCE( fal_partfailure, '-' ) = '+') OR (" + dbManager.sqlSafe("true") + " = 'true' AND COALESCE( fal_enableworkorders, '-' ) = '+'" +
                "AND (COALESCE( fal_gen, '-' ) = '+' " +
                "OR EXISTS(SELECT 1 FROM r5failureclasses WHERE fca_failure = fal_code AND fca_class = " + dbManager.sqlSafe(objClass) + " AND fca_class_org = " + dbManager.sqlSafe(objClassOrg) + ")" +
                ")" +
                ")" +
                ") " +
                "UNION " +
                "SELECT acc_code rqm_code, 'ACCO' rqm_type, acc_group rqm_group, acc_desc rqm_desc " +
                "FROM r5actioncodes " +
                "WHERE COALESCE( acc_notused, '-' ) <> '+' AND acc_group IS NOT NULL " +
                "AND ((" + dbManager.sqlSafe("true") + " = 'true' AND COALESCE( acc_partfailure, '-' ) = '+') " +
                " OR (" + dbManager.sqlSafe("true") + " = 'true' AND COALESCE( acc_enableworkorders, '-' ) = '+' " +
                "AND (COALESCE( acc_gen, '-' ) = '+' " +
                "OR EXISTS(SELECT 1 FROM r5actclasses WHERE acl_action = acc_code AND acl_class = " + dbManager.sqlSafe(objClass) + " AND acl_class_org = " + dbManager.sqlSafe(objClassOrg) + ")" +
                ")" +
                ")" +
                ") " +
                ")" +
                " r WHERE rqm_type = " + dbManager.sqlSafe(closingCodeType) +
                " ORDER BY rqm_group ASC";

        GridData gd = dbManager.getData(query);

        return gd;
    }

    /**
     * Depth-first: this sets the node's level, queries its children by its closing code, builds
     * and expands each child before adding it, and returns the same node it was given.
     */
    private R5CLOSINGCODESTRUCTURE getNextStructure(R5CLOSINGCODESTRUCTURE currentNode, int level) {

        // The node's children list must already exist, because every child found is appended to
        // it.
        GridData gd = getClosingCodeHierarchyForFull(currentNode.closingcode, mParams);

        //for single parent get all children and then call recursive method for children
        //set current node levl and increment level for children

        currentNode.level = level;

        // Children sit one level below their parent: a code passed in at level 1 gets children at
        // 2 and grandchildren at 3.
        level++;

        for(int i = 0; i < gd.fieldValues.size(); i++) {

            R5CLOSINGCODESTRUCTURE newNode = new R5CLOSINGCODESTRUCTURE();
            newNode.children = new ArrayList<>();
            newNode.isGroup = false;
            newNode.closingcodedescription = gd.getFieldAsString("childclosingcodedesc", i);
            newNode.closingcodetype = gd.getFieldAsString("childclosingcodetype", i);
            newNode.closingcode = gd.getFieldAsString("childclosingcode", i);
            newNode.text = gd.getFieldAsString("Description", i);
            newNode.level = level;
            newNode.parent = currentNode;

            // Each child is fully expanded before the next sibling is queried, so there is one
            // query per node in the tree.
            R5CLOSINGCODESTRUCTURE newNextNode = getNextStructure(newNode, level);

            currentNode.children.add(newNextNode);

        }

        return currentNode;

    }

    /**
     * Turns the grouped rows into group nodes at level 0 holding leaf code nodes at level 1.
     * Leaves get a null children list and are never expanded.
     */
    private void processGroupGridData(GridData gd) {

        R5CLOSINGCODESTRUCTURE newParent = new R5CLOSINGCODESTRUCTURE();
        newParent.children = new ArrayList<>();
        String groupName = "";

        // Example: rows with groups A, A, B. Row 0 opens A; row 1 adds a second leaf to A; row 2
        // sees B, appends A to mData and opens B; as the last row it also appends B, leaving mData
        // as [A with 2 leaves, B with 1].
        for(int i = 0; i < gd.fieldValues.size(); i++) {

            String newGroupName = gd.getFieldAsString("groupName", i);
            String closingCodeType = gd.getFieldAsString("type", i);
            String closingCode = gd.getFieldAsString("code", i);
            String text = gd.getFieldAsString("description", i);
            String closingCodeDesc = gd.getFieldAsString("codedescription", i);

            if(!newGroupName.equals(groupName)) {
                // A group is appended only once its last row has passed, so the first change of
                // name, when no group has been started yet, appends nothing.
                if(!groupName.isEmpty()) mData.add(newParent);

                R5CLOSINGCODESTRUCTURE newChild = new R5CLOSINGCODESTRUCTURE();
                newChild.children = new ArrayList<>();
                newChild.isGroup = true;
                newChild.closingcode = newGroupName;
                newChild.closingcodetype = closingCodeType;
                newChild.closingcodedescription = closingCodeDesc;
                newChild.text = newGroupName;
                newChild.expanded = true;
                // Marked as fetched and expanded because all its leaves are attached within this
                // same pass.
                newChild.fetchedChildren = true;
                newChild.level = 0;

                newParent = newChild;

                // Both end up pointing at the last group created; getCurrentNode, being static,
                // exposes it to every instance.
                currentParent = newChild;
                setCurrentNode(newChild);
            }

            R5CLOSINGCODESTRUCTURE newNode = new R5CLOSINGCODESTRUCTURE();
            newNode.isGroup = false;
            newNode.closingcodetype = closingCodeType;
            newNode.closingcode = closingCode;
            newNode.text = text;
            newNode.closingcodedescription = closingCodeDesc;
            // Set on every leaf, not only the last in its group.
            newNode.lastNodeInLevel = true;
            newNode.level = 1;
            newNode.children = null;
            newNode.expanded = false;
            newNode.parent = newParent;

            newParent.children.add(newNode);

            // The final row closes the open group. With no rows nothing is added, but listeners
            // are still notified with the existing mData.
            if(i == gd.fieldValues.size() - 1) mData.add(newParent);

            groupName = newGroupName;
        }

        HashMap<String, Object> data = new HashMap<>();
        data.put("children", mData);

        // Listeners receive the whole of mData, including groups from any earlier call on this
        // instance.
        notify(data, NotificationType.ShowClosingCodesChildren);
    }

    /**
     * Same grouping as processGroupGridData, but each code is expanded through the hierarchy table
     * before it is added. Group nodes here are not marked expanded or fetched and do not change
     * currentParent or currentNode.
     */
    private void processFullGridData(GridData gd) {

        R5CLOSINGCODESTRUCTURE newParent = new R5CLOSINGCODESTRUCTURE();
        newParent.children = new ArrayList<>();
        String groupName = "";

        for(int i = 0; i < gd.fieldValues.size(); i++) {

            String newGroupName = gd.getFieldAsString("groupName", i);
            String newClosingCodeType = gd.getFieldAsString("type", i);
            String newClosingCode = gd.getFieldAsString("code", i);
            String text = gd.getFieldAsString("description", i);
            String newClosingCodeDesc = gd.getFieldAsString("codedescription", i);

            // Same boundary rule as in GROUP mode: relies on rows arriving sorted by group.
            if(!newGroupName.equals(groupName)) {
                if(!groupName.isEmpty()) mData.add(newParent);

                R5CLOSINGCODESTRUCTURE newChild = new R5CLOSINGCODESTRUCTURE();
                newChild.children = new ArrayList<>();
                newChild.isGroup = true;
                newChild.closingcode = newGroupName;
                newChild.closingcodetype = newClosingCodeType;
                newChild.closingcodedescription = newClosingCodeDesc;
                newChild.text = newGroupName;
                newChild.level = 0;

                newParent = newChild;
            }

            R5CLOSINGCODESTRUCTURE newNode = new R5CLOSINGCODESTRUCTURE();
            newNode.isGroup = false;
            newNode.closingcodetype = newClosingCodeType;
            newNode.closingcode = newClosingCode;
            newNode.text = text;
            // Must be non-null before the recursive call, which appends children to it.
            newNode.children = new ArrayList<>();

            // Starting at level 1 places the code directly under its group, with hierarchy
            // children at level 2 and below.
            R5CLOSINGCODESTRUCTURE newNextNode = getNextStructure(newNode, 1);

            // The description is set only after expansion; getNextStructure neither reads nor
            // changes it.
            newNextNode.closingcodedescription = newClosingCodeDesc;
            newNextNode.lastNodeInLevel = true;
            newNextNode.level = 1;
            // The parent link is set here because getNextStructure sets parents only for the
            // children it creates.
            newNextNode.parent = newParent;

            newParent.children.add(newNextNode);

            // Closes the last group; an empty result adds nothing but still notifies.
            if(i == gd.fieldValues.size() - 1) mData.add(newParent);

            groupName = newGroupName;

        }

        HashMap<String, Object> data = new HashMap<>();
        data.put("children", mData);

        notify(data, NotificationType.ShowClosingCodesChildren);

    }

    /**
     * Creates an empty expanded root with children not yet fetched and makes it the shared current
     * node for every instance.
     */
    public R5CLOSINGCODESTRUCTURE getLOVRootNode() {
        R5CLOSINGCODESTRUCTURE rootNode = new R5CLOSINGCODESTRUCTURE();
        rootNode.closingcodedescription = "";
        rootNode.closingcode = "";
        rootNode.selected = false;
        rootNode.fetchedChildren = false;
        rootNode.expanded = true;
        currentNode = rootNode;
        return rootNode;
    }

    // region query callbacks
    @Override
    public void QueryOnComplete(QueryResponse response) {}

    /**
     * Both QueryEventHandler callbacks are inert: the queries here return their GridData directly
     * from DBManager.getData, so no completion callback carries data and no record data is
     * supplied.
     */
    @Override
    public RecordData getRecordData() {
        return null;
    }
    // endregion

    public enum NotificationType {
        /**
         * The only notification this controller sends; the payload map holds mData under
         * "children".
         */
        ShowClosingCodesChildren
    }

}
