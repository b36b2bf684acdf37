/*
 * Drives an equipment structure tree. It builds a root node, fetches the structure rows for a
 * selected node and turns them into child nodes, and stores a chosen equipment row in session
 * data. getRootNode or getLOVRootNode sets the starting node. getStructureForEquipment makes a
 * node current and selected and sends the OCSTRUCT_IPAD grid query. QueryOnComplete then attaches
 * parents to that current node and sends ShowChildren with the new children. currentNode and
 * objOBRType are static, so all instances share them, and creating an instance resets the current
 * node.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5STRUCTURES;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.util.ArrayList;
import java.util.HashMap;

public class EquipmentStructureDataController extends EAMBaseController implements QueryEventHandler {
    public String rootEquipment;
    public String rootEquipmentOrg;
    public String rootEquipmentDesc;
    public String rootEquipmentRType;
    public String rootEquipmentType;
    public static String objOBRType;
    /**
     * Copied from the node given to getStructureForEquipment and sent as the query parameters.
     */
    public String currentEquipment;
    public String currentOrganization;
    public Integer currentLevel;

    /**
     * Parent of the current node; replaced only when getStructureForEquipment receives a non-null
     * parent.
     */
    public R5STRUCTURES currentParent = new R5STRUCTURES();
    /**
     * QueryOnComplete compares rows against this node to separate the queried node's own rows from
     * its children, so it should stay the same between a query and its response.
     */
    public static R5STRUCTURES currentNode;
    
    public enum NotificationType {
        ShowChildren;
    }
    
    public EquipmentStructureDataController() {
        currentNode = new R5STRUCTURES();
        mFunctionType="OCSTRU";

    }
    
    public R5STRUCTURES getRootNode() {
        R5STRUCTURES newStructure = new R5STRUCTURES();
        // Session equipment, when present, takes priority; the root fields are used only when the
        // session holds none.
        R5OBJECTS equip = GenericUtility.getSessionData().getR5objects();
        
        if (equip == null)
        {
            newStructure.equipment = rootEquipment;
            newStructure.description = rootEquipmentDesc;
            newStructure.organization = rootEquipmentOrg;
            newStructure.rtype = rootEquipmentRType;
            newStructure.type = rootEquipmentType;
        }
        else
        {
            newStructure.equipment = equip.OBJ_CODE;
            newStructure.organization = equip.OBJ_ORG;
            newStructure.description = equip.OBJ_DESC;
            newStructure.rtype = equip.OBJ_OBRTYPE;
            newStructure.type = equip.OBJ_OBTYPE;
        }
        // The root starts expanded but with fetchedChildren false, so its children still have to
        // be loaded through getStructureForEquipment.
        newStructure.selected = false;
        newStructure.expanded = true;
        newStructure.fetchedChildren = false;
        currentNode = newStructure;
        return newStructure;
    }

    /**
     * Builds the same root as getRootNode but always from the root fields, ignoring the session
     * equipment.
     */
    public R5STRUCTURES getLOVRootNode(){
        R5STRUCTURES newStructure = new R5STRUCTURES();
        newStructure.equipment = rootEquipment;
        newStructure.description = rootEquipmentDesc;
        newStructure.organization = rootEquipmentOrg;
        newStructure.rtype = rootEquipmentRType;
        newStructure.type = rootEquipmentType;
        newStructure.selected = false;
        newStructure.expanded = true;
        newStructure.fetchedChildren = false;
        currentNode = newStructure;
        return newStructure;
    }

	@Override
	public RecordData getRecordData() {
		return null;
	}
    public R5STRUCTURES getCurrentNode() {
        return currentNode;
    }
    
    public void setCurrentNode(R5STRUCTURES value) {
        currentNode = value;
    }

    public void getStructureForEquipment(R5STRUCTURES equipment, R5STRUCTURES parent) {
        // The previous node is deselected before the new one becomes current, so this controller
        // marks at most one node as selected.
        if (currentNode != null)
        {
            currentNode.selected = false;
        }
        currentNode = equipment;
        currentNode.selected = true;
        currentEquipment = currentNode.equipment;
        currentOrganization = currentNode.organization;

        if (parent != null)
            currentParent = parent;

        Query q = new Query();
        QueryParameters param = new QueryParameters();
        param.addOptionalParameter("parameter.object", currentEquipment, "TEXT");
        param.addOptionalParameter("parameter.object_org", currentOrganization, "TEXT");

        q.delegate = this;
        q.getGrid("OCSTRUCT_IPAD", "OCSTRUCT_IPAD", GridQueryType.GridQueryTypeList, 100L,(long)1, param, "3289");
    }
    
    @Override
    public void QueryOnComplete(QueryResponse result) {
        // Failed responses send no notification and leave the current node's fetchedChildren
        // unchanged.
        if (result.responseType == QueryResponseType.QueryResponseTypeSuccess) {
            if (result.entityName.equals("OCSTRUCT_IPAD")) {
                GridData gridData = result.gridData;
                ArrayList<R5STRUCTURES> nodes = new ArrayList<R5STRUCTURES>();

                // Each row is one parent–child link. Rows whose child is the queried node describe
                // that node's parents. All other rows become its children, each carrying the row's
                // parent.
                if (gridData.fieldValues.size() > 0) {
                    for (int i =0; i < gridData.fieldValues.size(); i++) {
                        String parent_equip = gridData.getFieldAsString("STC_PARENT",i);
                        String parent_org = gridData.getFieldAsString("STC_PARENT_ORG",i);
                        String parent_desc = gridData.getFieldAsString("STC_PARENT_DESC",i);
                        String parent_type = gridData.getFieldAsString("STC_PARENTTYPE",i);
                        String parent_rtype = gridData.getFieldAsString("STC_PARENTRTYPE",i);

                        String child_equip = gridData.getFieldAsString("STC_CHILD",i);
                        String child_org = gridData.getFieldAsString("STC_CHILD_ORG",i);
                        String child_type = gridData.getFieldAsString("STC_CHILDTYPE",i);
                        String child_desc = gridData.getFieldAsString("STC_CHILD_DESC",i);
                        String child_rtype = gridData.getFieldAsString("STC_CHILDRTYPE",i);

                        String costRollup = gridData.getFieldAsString("STC_ROLLUP", i);

                        // Nodes are matched by code followed by organization. For example, child
                        // P-100 in ORG1 gives "P-100ORG1", which is compared with the same string
                        // built from the current node.
                        String child_uniqueid = child_equip + child_org;
                        String current_uniqueid = currentNode.equipment + currentNode.organization;

                        if(!child_uniqueid.equals(current_uniqueid)) {
                            R5STRUCTURES node = new R5STRUCTURES();
                            node.equipment = child_equip;
                            node.description = child_desc;
                            node.organization = child_org;
                            node.type = child_type;
                            node.rtype = child_rtype;
                            node.costRollup = costRollup;

                            R5STRUCTURES parent = new R5STRUCTURES();
                            parent.equipment = parent_equip;
                            parent.description = parent_desc;
                            parent.organization = parent_org;
                            parent.type = parent_type;
                            parent.rtype = parent_rtype;
                            node.parent.add(parent);

                            node.fetchedChildren = false;
                            node.selected = false;
                            node.expanded = false;

                            nodes.add(node);
                        } else if(child_uniqueid.equals(current_uniqueid)) {
                            R5STRUCTURES parent = new R5STRUCTURES();
                            parent.equipment = parent_equip;
                            parent.description = parent_desc;
                            parent.organization = parent_org;
                            parent.type = parent_type;
                            parent.rtype = parent_rtype;
                            // For this row the rollup value goes on the parent entry, whereas for
                            // child rows it goes on the child node.
                            parent.costRollup = costRollup;
                            currentNode.parent.add(parent);
                        }
                    }
                }
                // Set even when no rows came back, so a node without children is still marked as
                // fetched, and ShowChildren is sent with an empty list.
                currentNode.fetchedChildren = true;

                HashMap<String,Object> hashmap = new HashMap<String, Object>();
                hashmap.put("children", nodes);
                notify(hashmap, NotificationType.ShowChildren);
            }
        }
    }

    public void setEquipModel(GridData gridData, int rowNum)
    {
        R5OBJECTS equipModel = new R5OBJECTS();
        // Turns a 1-based row number into the 0-based index that GridData reads. Row 3 reads index
        // 2, and rows 0 and 1 both read index 0.
        rowNum = rowNum > 0 ? (rowNum - 1) : rowNum;

        equipModel.OBJ_MRC = gridData.getFieldAsString("OBJ_MRC", rowNum);
        equipModel.OBJ_OBTYPE = gridData.getFieldAsString("OBJ_OBTYPE",rowNum);
        equipModel.OBJ_CODE = gridData.getFieldAsString("OBJ_CODE", rowNum);
        equipModel.OBJ_DESC = gridData.getFieldAsString("OBJ_DESC", rowNum);
        equipModel.OBJ_STATUS = gridData.getFieldAsString("OBJ_STATUS",rowNum);
        equipModel.OBJ_STATUS_DESC = gridData.getFieldAsString("OBJ_STATUS_DESC",rowNum);
        equipModel.OBJ_OBRTYPE = gridData.getFieldAsString("OBJ_OBRTYPE", rowNum);
        // Also stored in the static objOBRType, which all instances share.
        objOBRType = gridData.getFieldAsString("OBJ_OBRTYPE", rowNum);
        equipModel.OBJ_ADDRESS = gridData.getFieldAsString("OBJ_ADDRESS",rowNum);
        equipModel.OBJ_ORG = gridData.getFieldAsString("OBJ_ORG",rowNum);
        if(equipModel.OBJ_XCOORDINATE != null){
        	equipModel.OBJ_XCOORDINATE = null;
        }
        if(equipModel.OBJ_YCOORDINATE != null){
        	equipModel.OBJ_YCOORDINATE = null;
        }
        String xCoordinate = gridData.getFieldAsString("OBJ_XCOORDINATE",rowNum);
        String yCoordinate = gridData.getFieldAsString("OBJ_YCOORDINATE",rowNum);
        // Coordinates are parsed only when UtilNum.isNumber accepts the text; otherwise they stay
        // null, so a blank or non-numeric cell gives no coordinate.
        if (UtilNum.isNumber(xCoordinate)) {
        	equipModel.OBJ_XCOORDINATE = Double.parseDouble(xCoordinate);
        }
        else {
        	equipModel.OBJ_XCOORDINATE = null;
        }
        if (UtilNum.isNumber(yCoordinate)) {
        	equipModel.OBJ_YCOORDINATE = Double.parseDouble(yCoordinate);
        }
        else {
        	equipModel.OBJ_YCOORDINATE = null;
        }
        objOBRType = gridData.getFieldAsString("OBJ_OBRTYPE",rowNum);
        // Replaces the session equipment; a later getRootNode then builds its root from this
        // record.
        GenericUtility.getSessionData().setR5objects(equipModel);
    }

}
