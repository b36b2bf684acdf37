/*
 * Runs the work-order part screen's queries and changes against the local R5MATLPARTS,
 * R5ACTIVITIES and R5PARTS tables, and records every change in the sync queue. runRequest picks a
 * branch from the request name or type: a part read, a defaults read, or a sync, add or delete of
 * the R5MATLPARTS model passed in. Before changing parts, add and update move the activity onto a
 * temp material list whose id starts with "V--" and copy its rows there. Queue entries are keyed
 * by getTableKey and getParamKey, and failures are reported through the inherited error field
 * while the method returns null.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5MATLPARTS;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends BaseService, from which it uses the error and rollBackRecord fields and the updateQueue
 * and deleteQueue helpers.
 */
public class WorkOrderPartService extends BaseService
{
	/**
	 * Read once from the session when the service is built; Integer.parseInt throws
	 * NumberFormatException if the user tag is not numeric.
	 */
	private Integer userTag = Integer.parseInt(GenericUtility.getSessionData().getLogInUser().getUserTag());
	/**
	 * Login organization, written into both the queue parameter key and the web query parameters.
	 */
	private String loginOrg = GenericUtility.getSessionData().getLogInUser().getLoginOrg();

	/**
	 * Returns a one-element list on success, or null when the sync or add fails, when a delete is
	 * refused (error is set), or when no branch matches.
	 */
	@Override
	public ArrayList<Object> runRequest(QueryArgs queryArgs) 
	{	
		
		// A GetModel request is handled as a part read even when its name differs, so this test
		// must stay ahead of the name checks below.
		if(queryArgs.requestType == QueryRequestType.QueryRequestTypeGetModel || (queryArgs.requestName).compareTo("GetWorkOrderPart") == 0 ){
			ArrayList<Object> resultList = new ArrayList<Object>();
			HashMap<String,Object> fieldMap = queryArgs.parameters.getFields();
			String jobNum = (String)fieldMap.get("JOBNUM");
			String organizationCode = (String)fieldMap.get("ORGANIZATIONCODE");
			String activityCode = (String)fieldMap.get("ACTIVITYCODE");
			String partCode = (String)fieldMap.get("PARTCODE");
			String partOrg = (String)fieldMap.get("PARTID_ORGANIZATIONID_ORGANIZATIONCODE");
			String lineNum = (String)fieldMap.get("MATERIALLISTPARTLINENUM");
			// QUEID is only tested for being non-blank, in getPartResult.
			String queId =(String)fieldMap.get("QUEID");
			//get Parts Result 
			R5MATLPARTS matlPart = this.getPartResult(jobNum,activityCode,partCode,partOrg,lineNum,queId);
			// getPartResult always returns an object, so a missing row still yields one element
			// with its fields unset.
			resultList.add(matlPart);
			return resultList;
		}if(queryArgs.requestName.equals("GetWorkOrderPartDefault"))
		{	HashMap<String,Object> woMap = queryArgs.parameters.getFields();
			String actCode = (String)woMap.get("ACTIVITYCODE");
			String jobNum = (String)woMap.get("JOBNUM");
			String orgCode = (String)woMap.get("ORGANIZATIONCODE");
			return getDefaultWOPartResult(jobNum,actCode);
		}
		else
		{
			QueryRequestType requestType = queryArgs.requestType;
			
			if (requestType == QueryRequestType.QueryRequestTypeSync) 
			{
				// Sync means an update; on success the caller receives a map holding only the part
				// code.
				R5MATLPARTS r5Matlparts = (R5MATLPARTS) queryArgs.model;
				ArrayList<Object> resultList = new ArrayList<Object>();
				HashMap<String,Object> woMap = new HashMap<String,Object>();
				if(updateParts(r5Matlparts))
				{
					woMap.put("PAR_CODE", r5Matlparts.PAR_CODE);
					resultList.add(woMap);
					return resultList;
				}
			}
			else if (requestType == QueryRequestType.QueryRequestTypeAdd) 
			{
				// On success the map carries the line number that addParts assigned, under the key
				// MTLCODE.
				R5MATLPARTS r5Matlparts = (R5MATLPARTS) queryArgs.model;
				ArrayList<Object> resultList = new ArrayList<Object>();
				HashMap<String,Object> woMap = new HashMap<String,Object>();
				if(addParts(r5Matlparts))
				{
					woMap.put("MTLCODE", r5Matlparts.MATLISTLINE);
					resultList.add(woMap);
					return resultList;
				}
			}
			
			else if (requestType == QueryRequestType.QueryRequestTypeDelete) 
			{
				R5MATLPARTS matlparts = (R5MATLPARTS) queryArgs.model;
				ArrayList<Object> resultList = new ArrayList<Object>();
				HashMap<String,Object> woMap = new HashMap<String,Object>();
				// Only rows whose DMLTYPE is still 'A' may be deleted locally; any other row gets
				// the "already synchronized" fault.
				if(isDeleteDmlType(matlparts))
				{
					return deleteWOParts(matlparts);
				}
				else
				{
					error = new ServiceError();
					error.setFault(GenericUtility.getString("Cannot delete. This record has already been synchronized."));
				}
			}
		}
		return null;
	}
	
	/**
	 * Reads one planned part line by line number, part organization, work order, part code and
	 * activity; if nothing matches, it returns a new R5MATLPARTS with no fields set.
	 */
	private R5MATLPARTS getPartResult(String jobNum,String activityCode,String partCode,String partOrg,String lineNum,String queId) {
		R5MATLPARTS resultRow = new R5MATLPARTS();
		DBManager dbManager = new DBManager();
		
		// Each value goes through sqlSafe before it is formatted into the %s placeholders, in the
		// order line, part org, work order, part code, activity.
		String query = String.format("Select a.MLP_PART as PAR_CODE,b.PAR_ORG as PAR_ORG," +
                " b.PAR_DESC as PAR_DESCRIPTION, a.MLP_DIRECT as  PAR_DIRECT," +
                " a.MLP_QTY as PAR_PLANNEDQTY, c.ACT_ACT as PAR_ACTIVITYID," +
                " PAR_CONDITION as PAR_CONDITION, a.DMLTYPE as DMLType" +
                " from R5MATLPARTS a, R5PARTS b, R5ACTIVITIES c " +
                "where a.MLP_PART = b.PAR_CODE " +
                " and a.MLP_LINE = %s and b.PAR_ORG = %s " +
                "and c.ACT_MATLIST = a.mlp_MATLIST and " +
                "c.ACT_EVENT = %s and b.PAR_CODE = %s and c.ACT_ACT = %s",
        dbManager.sqlSafe(lineNum), dbManager.sqlSafe(partOrg),
        dbManager.sqlSafe(jobNum), dbManager.sqlSafe(partCode), dbManager.sqlSafe(activityCode));
		
		GridData resultData = dbManager.getData(query);
		
		// Only the first row is read; the filter includes the line number, so one match is
		// expected.
		if(resultData.fieldValues.size() != 0)
		{
			resultRow.PAR_WORKORDERNUM = jobNum;
			resultRow.PAR_ACTIVITYID = resultData.getFieldAsString("PAR_ACTIVITYID", 0);
			resultRow.PAR_CODE = resultData.getFieldAsString("PAR_CODE", 0);
			resultRow.PAR_CODE_DESC = resultData.getFieldAsString("PAR_DESCRIPTION", 0);
			resultRow.PAR_DIRECT = resultData.getFieldAsString("PAR_DIRECT", 0);
			resultRow.PAR_ORG = resultData.getFieldAsString("PAR_ORG", 0);
			resultRow.MATLISTLINE = lineNum;
			// The activity note comes from a second query on R5ACTIVITIES, keyed by the work order
			// and activity just stored.
			resultRow.PAR_ACT_NOTE = getNote(resultRow.PAR_WORKORDERNUM,resultRow.PAR_ACTIVITYID);
			resultRow.PAR_PLANNEDQTY = resultData.getFieldAsBigDecimal("PAR_PLANNEDQTY", 0);
			
			// The part condition is filled only when GenericUtility.enableFeatureForVersion allows
			// it; otherwise it is cleared to null.
			if (GenericUtility.enableFeatureForVersion("11.0"))
			{
				resultRow.PAR_PARTCONDITION = resultData.getFieldAsString("PAR_CONDITION", 0);
			}
			else
			{
				resultRow.PAR_PARTCONDITION = null;
			}
			
			resultRow.DMLType = resultData.getFieldAsString("DMLType", 0);
			// A non-blank queue id marks the part as confirmed, so a later validatePart will not
			// raise the prevent-reorders prompt again.
			if(!GenericUtility.isStringBlank(queId))
				resultRow.PAR_CONFIRMADDPART = "confirmed";
		}
		
		return resultRow;
	}

	
	/**
	 * Builds one map of defaults and permission flags for the part form and returns it as a
	 * one-element list.
	 */
	private ArrayList getDefaultWOPartResult(String jobNum,String actCode)
	{  
		ArrayList resultList = new ArrayList();
		HashMap resultMap = new HashMap();
		resultMap.put("WORKORDER_WORKORDERPART_ACTIVITYCODE", actCode);
		resultMap.put("WORKORDER_WORKORDERID_JOBNUM", jobNum);
		// The issue flag is always "1" here.
		resultMap.put("WORKORDER_CAN_ISSUE", "1");
		// The department comes from the work order's EVT_MRC and is left out when no R5EVENTS row
		// has that code.
		GridData workOrder = new DBManager().getData("R5EVENTS", "EVT_CODE = ?", new String[] { jobNum });
		if (workOrder.fieldValues.size() > 0)
			resultMap.put("WORKORDER_DEPARTMENTID_DEPARTMENTCODE", workOrder.getFieldAsString("EVT_MRC", 0));
		resultMap.put("WORKORDER_TRANSACTIONDATE", GenericUtility.currentOrgDate());

		BaseSecurityService baseSec = new BaseSecurityService(jobNum);
		String deptSecCode = baseSec.getDeptSecurity();
		// Only "-" and "+" set the department-security flag; any other code leaves the key out of
		// the map.
		if(deptSecCode.equals("-"))
		{
			resultMap.put("WORKORDER_WORKORDEREXT_HAS_DEPARTMENT_SECURITY", "false");
		}
		else if (deptSecCode.equals("+"))
		{
			resultMap.put("WORKORDER_WORKORDEREXT_HAS_DEPARTMENT_SECURITY", "true");
		}
		// Each JTA_ value is expected to be the string "true" or "false" and is copied through
		// unchanged.
		HashMap jauthMap = baseSec.getJAUTHSecurity();

		if(jauthMap.get("JTA_INSERT").equals("true"))
		{
			resultMap.put("WORKORDER_WORKORDEREXT_JTAUTH_CAN_INSERT", "true");
		}
		else if (jauthMap.get("JTA_INSERT").equals("false"))
		{
			resultMap.put("WORKORDER_WORKORDEREXT_JTAUTH_CAN_INSERT", "false");
		}
		if(jauthMap.get("JTA_UPDATE").equals("true"))
		{
			resultMap.put("WORKORDER_WORKORDEREXT_JTAUTH_CAN_UPDATE", "true");
		}
		else if (jauthMap.get("JTA_UPDATE").equals("false"))
		{
			resultMap.put("WORKORDER_WORKORDEREXT_JTAUTH_CAN_UPDATE", "false");
		}
		if(jauthMap.get("JTA_DELETE").equals("true"))
		{
			resultMap.put("WORKORDER_WORKORDEREXT_JTAUTH_CAN_DELETE", "true");
		}
		else if (jauthMap.get("JTA_DELETE").equals("false"))
		{
			resultMap.put("WORKORDER_WORKORDEREXT_JTAUTH_CAN_DELETE", "false");
		}
		// The work-request and completed flags are always present, as "true" or "false".
		if(baseSec.getWorkRequestSecurity())
		{
			resultMap.put("WORKORDER_WORKORDEREXT_IS_WORKREQUEST", "true");
		}
		else
		{
			resultMap.put("WORKORDER_WORKORDEREXT_IS_WORKREQUEST", "false");
		}
		if(baseSec.getIsCompletedSecurity())
		{
			resultMap.put("WORKORDER_WORKORDEREXT_IS_COMPLETED", "true");
		}
		else
		{
			resultMap.put("WORKORDER_WORKORDEREXT_IS_COMPLETED", "false");
		}
		resultList.add(resultMap);
		return resultList;
	}
	
	// Add work order Parts
	private Boolean addParts(R5MATLPARTS r5Matlparts)
	{
		// Set only when a new material-list id is chosen, which is the signal to repoint the
		// activity at it.
		Boolean isMatListCreated = false;
        String userTagStr = userTag.toString();
        DBManager dbManager = new DBManager();
        
        // The INS_DESC value of the 'INCRLINO' install row is added to the highest existing line
        // number to get the new line number.
        GridData resultData = dbManager.getData("SELECT INS_DESC as LINE_NUM FROM R5INSTALL WHERE INS_CODE='INCRLINO'");
        String linInc = resultData.getFieldAsString("LINE_NUM", 0);
       
        // substr from position 4 drops the three-character "V--" prefix, so "V--12" counts as 12
        // and the result is the highest temp number in use.
        resultData = dbManager.getData("select MAX(CAST((substr(MLP_MATLIST,4,20)) as integer)) as MAX_LINE from R5MATLPARTS WHERE  MLP_MATLIST LIKE 'V--%'");
        String maxLine = resultData.getFieldAsString("MAX_LINE", 0);
        
        // The material list the activity currently points at; blank when the activity has none.
        resultData = dbManager.getData("select cast(ACT_MATLIST as varchar(20)) as MAX_MAT_LIST from R5ACTIVITIES where ACT_EVENT=" + dbManager.sqlSafe(r5Matlparts.PAR_WORKORDERNUM) + " and ACT_ACT=" + dbManager.sqlSafe(r5Matlparts.PAR_ACTIVITYID));
        String matListID = resultData.getFieldAsString("MAX_MAT_LIST", 0);
        
		// Validation runs before any write; on failure the error is kept in the inherited field
		// and runRequest returns null.
		if((error = validatePart(r5Matlparts)) != null)
		{
			return false;
		}
		
		// With no list on the activity and no temp list anywhere, numbering starts at "V--1".
		if (GenericUtility.isStringBlank(matListID) && GenericUtility.isStringBlank(maxLine))
        {
        	//Create temp matlId
            matListID = "V--1";
            isMatListCreated = true;  
            // Each new temp id is passed to GenericUtility.deleteTempIdKeyIfExists before use.
            GenericUtility.deleteTempIdKeyIfExists(matListID);
        }
        else if (GenericUtility.isStringBlank(matListID))
        {
            //Create temp matlId from maxLine
            int matlVal = (GenericUtility.isStringBlank(maxLine)) ? 0 : Integer.parseInt(maxLine);
            // maxLine cannot be blank here, because the branch above already took that case; for
            // example a highest number of 7 gives "V--8".
            matListID = (GenericUtility.isStringBlank(maxLine)) ? null : "V--" + (matlVal + 1);
            isMatListCreated = true; 
            GenericUtility.deleteTempIdKeyIfExists(matListID);
        }
        else if (!matListID.contains("V-")) //Matlist exists and is not a temp list yet
        {
        	//create temp matlid
            String newTempmatlid;
            // An activity already on a permanent list gets a new temp list, and all of that list's
            // rows are copied into it first, so existing parts stay with the activity.
            if (!GenericUtility.isStringBlank(maxLine))
            {
                int matlVal = Integer.parseInt(maxLine);
                newTempmatlid = "V--" + (matlVal + 1);
            }
            else
            {
                // With no temp list yet, the copy goes to "V--1".
                newTempmatlid = "V--" + (Integer.parseInt("0") + 1);
            }
            //Copy the existing parts into the temp matlId
            String matParamQry = "insert into r5matlparts(MLP_MATLIST,MLP_MATLREV,MLP_LINE,MLP_OBTYPE,MLP_OBRTYPE,MLP_CODE,MLP_CODE_ORG,MLP_MANUFACTURER,MLP_MANUFACTPART,MLP_PART,MLP_PART_ORG,MLP_UOM,MLP_QTY,MLP_USERTAG,MLP_DIRECT) select "+ dbManager.sqlSafe(newTempmatlid) + ",MLP_MATLREV,MLP_LINE,MLP_OBTYPE,MLP_OBRTYPE,MLP_CODE,MLP_CODE_ORG,MLP_MANUFACTURER,MLP_MANUFACTPART,MLP_PART,MLP_PART_ORG,MLP_UOM,MLP_QTY,MLP_USERTAG,MLP_DIRECT from r5matlparts where mlp_matlist=" + dbManager.sqlSafe(matListID);
            // The copy lists its columns without DMLTYPE, so the copied rows are not tagged 'A'
            // the way the new part row is.
            dbManager.executeNonQuery(matParamQry);

            isMatListCreated = true;
            GenericUtility.deleteTempIdKeyIfExists(newTempmatlid);
            matListID = newTempmatlid;
        }
		
		   // If the activity was already on a temp list, none of the branches above runs and that
		   // list is reused as it is.
		   if (isMatListCreated)
           {
              String query = "update R5ACTIVITIES set ACT_MATLIST="+ dbManager.sqlSafe(matListID) + ",ACT_USERTAG=" + dbManager.sqlSafe(userTagStr) + " where ACT_ACT="+ dbManager.sqlSafe(r5Matlparts.PAR_ACTIVITYID) + " and ACT_EVENT="+ dbManager.sqlSafe(r5Matlparts.PAR_WORKORDERNUM);
              dbManager.executeNonQuery(query);
            }
		    // Activities on this list whose DMLTYPE is 'N' are changed to 'M'; the two bypass
		    // flags are set only for this statement and reset straight after.
		    String query = "update R5ACTIVITIES set DMLTYPE='M' WHERE ACT_MATLIST=" + dbManager.sqlSafe(matListID) + " and DMLTYPE='N'";
		    dbManager.mBypassAudit = true;
        	dbManager.mBypassFlex = true;
			dbManager.executeNonQuery(query);
			dbManager.mBypassFlex = false;
			dbManager.mBypassAudit = false;
            resultData = dbManager.getData("select Max(CAST(mlp_line as integer)) as CURR_LINE from R5MATLPARTS where MLP_MATLIST="+dbManager.sqlSafe(matListID));
            String matListLine = resultData.getFieldAsString("CURR_LINE", 0);
            matListLine = (GenericUtility.isStringBlank(matListLine)) ? "0" : matListLine;
            matListLine = (GenericUtility.isStringBlank(linInc)) ? matListLine : Integer.valueOf(Integer.parseInt(matListLine) + Integer.parseInt(linInc)).toString();
            // The new row is written with unit 'EA', revision '0', user tag '0' and DMLTYPE 'A',
            // which isDmlTypeA and isDeleteDmlType later check.
            String partQry = "Insert into r5Matlparts(MLP_PART,MLP_DIRECT,MLP_PART_ORG,MLP_UOM, MLP_QTY,MLP_MATLIST,MLP_MATLREV,MLP_LINE,DMLTYPE,MLP_USERTAG) values(" + dbManager.sqlSafe(r5Matlparts.PAR_CODE) + "," + dbManager.sqlSafe(r5Matlparts.PAR_DIRECT) + "," + dbManager.sqlSafe(r5Matlparts.PAR_ORG) + ",'EA','" + r5Matlparts.PAR_PLANNEDQTY.toString() + "'," + dbManager.sqlSafe(matListID) + ",'0'," + dbManager.sqlSafe(matListLine) + ",'A','0')";
            dbManager.executeNonQuery(partQry);
            // The assigned line is stored on the model because getTableKey and getParamKey below
            // read MATLISTLINE, and runRequest returns it as MTLCODE.
            r5Matlparts.MATLISTLINE = matListLine;

            //update Q
            updateQueue("R5MATLPARTS", getTableKey(r5Matlparts, matListID,
                    "0"), DMLType.DMLTypeAdd, getParamKey(r5Matlparts));
            return true;
	}
	
	/**
	 * Returns a confirm-type error with fault code "1" when the part is flagged "+" to prevent
	 * reorders and has not yet been confirmed; otherwise returns null.
	 */
	private ServiceError validatePart(R5MATLPARTS r5Matlparts)
	{
		if (GenericUtility.isStringEqual("+", r5Matlparts.PAR_PREVENTREORDERS)
				&& !GenericUtility.isStringEqual(r5Matlparts.PAR_CONFIRMADDPART, "confirmed"))
		{
			ServiceError error = new ServiceError();
			error.setFault(GenericUtility.getString("This part has been flagged to prevent reorders. Select OK to continue or Cancel to select a Substitute Part."));
			error.setResponseType(QueryResponseType.QueryResponseTypeConfirm);
			error.setFaultCode("1");
			return error;
		}
		
		return null;
	}
	
	// Update work order parts
	private Boolean updateParts(R5MATLPARTS r5Matlparts)
	{
		// Changes the planned quantity of one line and queues the change. When rollBackRecord is
		// set the row is marked 'N' and nothing is queued, except after the copy to a temp list.
		String userTagStr = userTag.toString();
        DBManager dbManager = new DBManager();
        
        String matListID = getMaterialListID(r5Matlparts);
        // rollBackRecord is inherited; it decides both the DMLTYPE written below and whether the
        // change is queued.
        String dmlValue = (!rollBackRecord) ? "M" : "N";

        // A material list that is not a temp ("V-") list is copied into one before changing it
        if (!matListID.contains("V-")) {
            GridData resultData = dbManager
                    .getData("SELECT INS_DESC as LINE_NUM FROM R5INSTALL WHERE INS_CODE='INCRLINO'");
            // The line-number computation in this block only assigns matListLine, which the rest
            // of the block never uses.
            String linInc = resultData.getFieldAsString("LINE_NUM", 0);

            resultData = dbManager.getData("select Max(CAST(mlp_line as integer)) as CURR_LINE from R5MATLPARTS where MLP_MATLIST=" + dbManager.sqlSafe(matListID));

            String matListLine = resultData.getFieldAsString("CURR_LINE", 0);
            matListLine = (GenericUtility.isStringBlank(matListLine)) ? "0" : matListLine;
            matListLine = (GenericUtility.isStringBlank(linInc))
                    ? matListLine
                    : Integer.valueOf(Integer.parseInt(matListLine) + Integer.parseInt(linInc)).toString();

            resultData = dbManager.getData("select MAX(CAST((substr(MLP_MATLIST,4,20)) as integer)) as MAX_LINE from R5MATLPARTS WHERE  MLP_MATLIST LIKE 'V--%'");
            String maxLine = resultData.getFieldAsString("MAX_LINE", 0);
      
            // This copy goes to a new temp list one above the current highest temp number. For
            // example, with "V--7" present the rows are copied into "V--8".
            String maxMatID = "V--" + ((GenericUtility.isStringBlank(maxLine)) ? 1 : Integer.parseInt(maxLine) + 1);
            GenericUtility.deleteTempIdKeyIfExists(maxMatID);
            String query = "insert into r5matlparts(MLP_MATLIST,MLP_MATLREV,MLP_LINE,MLP_OBTYPE,MLP_OBRTYPE,MLP_CODE,MLP_CODE_ORG," +
            "MLP_MANUFACTURER,MLP_MANUFACTPART,MLP_PART,MLP_PART_ORG,MLP_UOM,MLP_QTY,MLP_USERTAG,MLP_DIRECT) " +
            "select "+dbManager.sqlSafe(maxMatID)+",MLP_MATLREV,MLP_LINE,MLP_OBTYPE,MLP_OBRTYPE,MLP_CODE,MLP_CODE_ORG,MLP_MANUFACTURER,MLP_MANUFACTPART,MLP_PART,MLP_PART_ORG," +
            "MLP_UOM,MLP_QTY,MLP_USERTAG,MLP_DIRECT from r5matlparts where mlp_matlist="+dbManager.sqlSafe(matListID);
            // All rows of the current list are copied into the new temp list before the quantity
            // is changed in the copy.
            dbManager.executeNonQuery(query);
            
            //update the part quantity based on returned matListID "V--"
            String updateQry = "Update R5MATLPARTS set " + "mlp_qty='" + r5Matlparts.PAR_PLANNEDQTY + "' where mlp_part=" + dbManager.sqlSafe(r5Matlparts.PAR_CODE) + " and mlp_matlist="+dbManager.sqlSafe(maxMatID)+" and mlp_line="+ dbManager.sqlSafe(r5Matlparts.MATLISTLINE);
            dbManager.executeNonQuery(updateQry);
            
            // Points the activity at the new temp list and marks it 'M'.
            query = "update R5ACTIVITIES set ACT_MATLIST="+dbManager.sqlSafe(maxMatID)+",ACT_USERTAG="+dbManager.sqlSafe(userTagStr)+",DMLTYPE='M' where ACT_ACT="+dbManager.sqlSafe(r5Matlparts.PAR_ACTIVITYID)+" and ACT_EVENT="+ dbManager.sqlSafe(r5Matlparts.PAR_WORKORDERNUM);
            dbManager.executeNonQuery(query);
            //update Q
            if(rollBackRecord) 
            {
                updateQueue("R5MATLPARTS", getTableKey(r5Matlparts, maxMatID, "0"),
                    DMLType.DMLTypeModfied, getParamKey(r5Matlparts));
                
            	return true;
            }
        }

        // The CASE keeps a row that is still 'A' as 'A', so a part added offline and then edited
        // is still sent as an add.
        String query = "Update r5matlparts set MLP_QTY='" + r5Matlparts.PAR_PLANNEDQTY
                + "',MLP_USERTAG=" + dbManager.sqlSafe(userTagStr) + ", "
                + "DMLTYPE= Case DMLTYPE when 'A' Then 'A' Else '" + dmlValue + "' End "
                + "where MLP_MATLIST=" + dbManager.sqlSafe(matListID) + " and MLP_LINE=" + dbManager.sqlSafe(r5Matlparts.MATLISTLINE);

        dbManager.executeNonQuery(query);

        //update Q
        if (!rollBackRecord){
            // The DMLTYPE of the stored row picks the queue type: add for 'A', modified otherwise.
            if (isDmlTypeA(r5Matlparts))
            {
                updateQueue("R5MATLPARTS", getTableKey(r5Matlparts, matListID, "0"), DMLType.DMLTypeAdd, getParamKey(r5Matlparts));
            }
            else{
                updateQueue("R5MATLPARTS", getTableKey(r5Matlparts, matListID, "0"), DMLType.DMLTypeModfied, getParamKey(r5Matlparts));
            }
        }

		return true;
	}
	
	// Delete work order parts
	private ArrayList deleteWOParts(R5MATLPARTS r5Matlparts)
	{
		// Deletes one part line, cleans up its error-log and queue entries, and returns the
		// deleted model in a one-element list.
		ArrayList resultList = new ArrayList();
		String query;
		DBManager dbManager = new DBManager();
		// Finds the list holding this part and line for the work order across all of its
		// activities.
		String matListID = dbManager.getData("Select a.ACT_MATLIST as MATLIST from r5activities a,r5matlparts m where m.mlp_part = "+dbManager.sqlSafe(r5Matlparts.PAR_CODE)+" and m.mlp_matlist = a.act_matlist and m.mlp_line = "+dbManager.sqlSafe(r5Matlparts.MATLISTLINE)+" and a.act_event = "+dbManager.sqlSafe(r5Matlparts.PAR_WORKORDERNUM)).getFieldAsString("MATLIST", 0);
		
		// The count includes the row about to be deleted, so a count of 1 means the activity's
		// temp list becomes empty.
		query="SELECT count(*) AS TOTAL from R5MATLPARTS m,r5activities a where  m.mlp_matlist = a.act_matlist and a.act_event = "+dbManager.sqlSafe(r5Matlparts.PAR_WORKORDERNUM)+" and a.act_act= "+dbManager.sqlSafe(r5Matlparts.PAR_ACTIVITYID)+" and MLP_MATLIST like 'V--%'";
		String total = dbManager.getData(query).getFieldAsString("TOTAL", 0);
		
		if(!GenericUtility.isStringBlank(total))
		{
			int count = Integer.parseInt(total);
			if(count==1)
			{
				// The activity's list reference is cleared before the delete, but only for the
				// activity given on the model.
				query = "UPDATE r5activities set act_matlist = '' where act_act="+dbManager.sqlSafe(r5Matlparts.PAR_ACTIVITYID)+" and act_event="+ dbManager.sqlSafe(r5Matlparts.PAR_WORKORDERNUM);
				dbManager.executeNonQuery(query);
			}
		}
		query = "Delete from r5matlparts where MLP_PART ="+dbManager.sqlSafe(r5Matlparts.PAR_CODE)+" and MLP_MATLIST = "+dbManager.sqlSafe(matListID)+" and MLP_LINE = "+dbManager.sqlSafe(r5Matlparts.MATLISTLINE);  
		dbManager.executeNonQuery(query);
		
		error = null;
		// These patterns match table keys built by getTableKey. For example, "%MLP_MATLIST=V--3^%"
		// and "%^MLP_LINE=20" both match "MLP_MATLIST=V--3^MLP_MATLREV=0^MLP_LINE=20".
		String sql2ParamKey = "%MLP_MATLIST="+matListID+"^%";
		// Both patterns must match, so log rows for other lines or other lists are kept.
		String sql3ParamKey = "%^MLP_LINE="+r5Matlparts.MATLISTLINE;
		
		//Delete from R5ErrorLog if Table Key matches
		query = "Delete from R5ErrorLog WHERE ERL_TABLEKEY like "+dbManager.sqlSafe(sql2ParamKey)+" AND ERL_TABLEKEY like "+dbManager.sqlSafe(sql3ParamKey);
		dbManager.executeNonQuery(query);
		error = null;
		
		//Remove from Q by table key
		 deleteQueue("R5MATLPARTS", getTableKey(r5Matlparts,matListID, "0"));
		
		
		resultList.add(r5Matlparts);
		return resultList;
	}

	/**
	 * Returns the ACT_MATLIST of the model's activity and work order, read from the first row.
	 */
	private String getMaterialListID(R5MATLPARTS r5Matlparts) 
	{
		String matListID = "";
		DBManager dbManager = new DBManager();
		String query = "Select ACT_MATLIST as MATLIST from R5ACTIVITIES where ACT_ACT="+ dbManager.sqlSafe(r5Matlparts.PAR_ACTIVITYID) + " and ACT_EVENT="+ dbManager.sqlSafe(r5Matlparts.PAR_WORKORDERNUM);
		GridData result = dbManager.getData(query);
		
		matListID = result.getFieldAsString("MATLIST", 0);
		return matListID;
	}
	
	@Override
	public String getParamAndValuesKey(Object object)
	{
		// Callers must pass an R5MATLPARTS, or the cast throws ClassCastException.
		R5MATLPARTS r5Matlparts = (R5MATLPARTS) object;
		return getParamKey(r5Matlparts);
	}
	
	/**
	 * Builds a key such as
	 * "JOBNUM=1001^ORGANIZATIONCODE=ORG1^ACTIVITYCODE=10^MATERIALLISTPARTLINENUM=30^PARTCODE=P1^PARTID_ORGANIZATIONID_ORGANIZATIONCODE=ORG1",
	 * with the same field names runRequest reads.
	 */
	private String getParamKey(R5MATLPARTS r5Matlparts)
	{
		String paramAndValuesKey = "JOBNUM=" + r5Matlparts.PAR_WORKORDERNUM;
		paramAndValuesKey += "^ORGANIZATIONCODE=";
		paramAndValuesKey += loginOrg;
		paramAndValuesKey += "^ACTIVITYCODE=";
		paramAndValuesKey += r5Matlparts.PAR_ACTIVITYID;
		paramAndValuesKey += "^MATERIALLISTPARTLINENUM=";
		// A blank line number is replaced by "0" on the model itself, so later getTableKey calls
		// see "0" too.
		if (GenericUtility.isStringBlank(r5Matlparts.MATLISTLINE))
		{
			r5Matlparts.MATLISTLINE = "0";
		}
		paramAndValuesKey += r5Matlparts.MATLISTLINE;
		paramAndValuesKey += "^PARTCODE=";
		paramAndValuesKey += r5Matlparts.PAR_CODE;
		paramAndValuesKey += "^PARTID_ORGANIZATIONID_ORGANIZATIONCODE=";
		paramAndValuesKey += r5Matlparts.PAR_ORG;
		return paramAndValuesKey;
	}
	
	@Override
	public String getTableParamAndValuesKey(Object object)
	{
		R5MATLPARTS r5Matlparts = (R5MATLPARTS) object;
		// Looks up the list id again, so the key follows whichever list the activity points at
		// when this is called.
		String materialListID = getMaterialListID(r5Matlparts);
		return getTableKey(r5Matlparts, materialListID, "0");
	}
	
	/**
	 * Builds a key such as "MLP_MATLIST=V--3^MLP_MATLREV=0^MLP_LINE=20"; deleteWOParts matches
	 * error-log rows on this form.
	 */
	private String getTableKey(R5MATLPARTS r5Matlparts, String matListID,
			String revNo) {
		String tableKey = "MLP_MATLIST=" + matListID;
		tableKey += "^MLP_MATLREV=";
		tableKey += revNo;
		tableKey += "^MLP_LINE=";
		tableKey += r5Matlparts.MATLISTLINE;
		return tableKey;
	}
	
	
	/**
	 * Returns true only when the stored row for this part, line and list has DMLTYPE 'A'; false
	 * when no such row is found.
	 */
	private Boolean isDmlTypeA(R5MATLPARTS r5Matlparts)
	{
		DBManager dbManager = new DBManager();
		String lsDMLTYPE;
		// The list is found through the work order, part and line, without the activity code.
		String sql = "Select a.ACT_MATLIST as MATLIST from r5activities a,r5matlparts m where m.mlp_part = "+dbManager.sqlSafe(r5Matlparts.PAR_CODE)+" and m.mlp_matlist = a.act_matlist and m.mlp_line = "+dbManager.sqlSafe(r5Matlparts.MATLISTLINE)+" and a.act_event = "+dbManager.sqlSafe(r5Matlparts.PAR_WORKORDERNUM);
		GridData resultData = dbManager.getData(sql);
		
		if(resultData.fieldValues.size() != 0){
			sql = "select DMLTYPE from R5MATLPARTS where MLP_MATLIST ="+dbManager.sqlSafe(resultData.getFieldAsString("MATLIST", 0))+" and MLP_LINE="+dbManager.sqlSafe(r5Matlparts.MATLISTLINE)+" and MLP_PART="+dbManager.sqlSafe(r5Matlparts.PAR_CODE)+"";
	        resultData = dbManager.getData(sql);
	        lsDMLTYPE = (resultData.fieldValues.size() != 0) ? resultData.getFieldAsString("DMLTYPE", 0) : null;
		} else {
			lsDMLTYPE = null;
		}
		if(resultData.fieldValues.size() != 0){
			lsDMLTYPE = resultData.getFieldAsString("DMLTYPE", 0);
		} else {
			lsDMLTYPE = null;
		}
        
		if(!GenericUtility.isStringBlank(lsDMLTYPE) && lsDMLTYPE.equals("A"))  
			return true;
		
		return false;
	}
	
	/**
	 * Returns true only when the stored row has DMLTYPE 'A'; runRequest allows a delete only in
	 * that case.
	 */
	private Boolean isDeleteDmlType(R5MATLPARTS r5Matlparts)
	{
		DBManager dbManager = new DBManager();
		String lsDMLTYPE;
		String sql = "Select a.ACT_MATLIST as MATLIST from r5activities a,r5matlparts m where m.mlp_part = "+dbManager.sqlSafe(r5Matlparts.PAR_CODE)+" and m.mlp_matlist = a.act_matlist and m.mlp_line = "+dbManager.sqlSafe(r5Matlparts.MATLISTLINE)+" and a.act_event = "+dbManager.sqlSafe(r5Matlparts.PAR_WORKORDERNUM);
		GridData resultData = dbManager.getData(sql);
		// The list id is read from the first row without checking for a match; if there is none,
		// the second query finds no row and the method returns false.
		sql = "select DMLTYPE from R5MATLPARTS where MLP_MATLIST ="+dbManager.sqlSafe(resultData.getFieldAsString("MATLIST", 0))+" and MLP_LINE="+dbManager.sqlSafe(r5Matlparts.MATLISTLINE)+" and MLP_PART="+dbManager.sqlSafe(r5Matlparts.PAR_CODE)+"";
        resultData = dbManager.getData(sql);
        
		if(resultData.fieldValues.size() != 0){
			lsDMLTYPE = resultData.getFieldAsString("DMLTYPE", 0);
		} else {
			lsDMLTYPE = null;
		}
        
		if(!GenericUtility.isStringBlank(lsDMLTYPE) && lsDMLTYPE.equals("A"))  
			return true;
		
		return false;
	}	
	
	
	
	/**
	 * Copies every row of the given list into the temp list numbered one above maxLine; a
	 * non-numeric maxLine makes Integer.parseInt throw NumberFormatException.
	 */
	private void getTempMatlID(String maxLine,String matListID)
	{
		DBManager dbManager = new DBManager();
		int matlVal = Integer.parseInt(maxLine);
        String newTempmatlid = "V--" + (matlVal + 1);
        String matParamQry = "insert into r5matlparts(MLP_MATLIST,MLP_MATLREV,MLP_LINE,MLP_OBTYPE,MLP_OBRTYPE,MLP_CODE,MLP_CODE_ORG,MLP_MANUFACTURER,MLP_MANUFACTPART,MLP_PART,MLP_PART_ORG,MLP_UOM,MLP_QTY,MLP_USERTAG,MLP_DIRECT) select "+ dbManager.sqlSafe(newTempmatlid) + ",MLP_MATLREV,MLP_LINE,MLP_OBTYPE,MLP_OBRTYPE,MLP_CODE,MLP_CODE_ORG,MLP_MANUFACTURER,MLP_MANUFACTPART,MLP_PART,MLP_PART_ORG,MLP_UOM,MLP_QTY,MLP_USERTAG,MLP_DIRECT from r5matlparts where mlp_matlist=" + dbManager.sqlSafe(matListID);
        dbManager.executeNonQuery(matParamQry);
	}

	/**
	 * Returns four items in this order: the max-temp query result, the activity's list id, the
	 * highest temp number, and null.
	 */
	ArrayList getMaxLineAndMatListValues(R5MATLPARTS r5Matlparts) 
	{
		DBManager dbManager = new DBManager();
		GridData resultData = dbManager.getData("SELECT INS_DESC as LINE_NUM FROM R5INSTALL WHERE INS_CODE='INCRLINO'");
        // The increment value is read and then discarded.
        resultData.getFieldAsString("LINE_NUM", 0);
        
		GridData maxLineData = dbManager.getData("select MAX(CAST((substr(MLP_MATLIST,4,20)) as integer)) as MAX_LINE from R5MATLPARTS WHERE  MLP_MATLIST LIKE 'V--%'");
        String maxLine = maxLineData.getFieldAsString("MAX_LINE", 0);
		
        resultData = dbManager.getData("select cast(ACT_MATLIST as varchar(20)) as MAX_MAT_LIST from R5ACTIVITIES where ACT_EVENT=" + dbManager.sqlSafe(r5Matlparts.PAR_WORKORDERNUM) + " and ACT_ACT=" + dbManager.sqlSafe(r5Matlparts.PAR_ACTIVITYID));
        String matListID = resultData.getFieldAsString("MAX_MAT_LIST", 0);
        
        ArrayList resultList = new ArrayList();
        resultList.add(maxLineData);
        resultList.add(matListID);
        resultList.add(maxLine);
        resultList.add(null);
		
	    return resultList;
	}
	
	/**
	 * Uses the same field names that runRequest reads for a part read, except QUEID.
	 */
	@Override
	public QueryParameters getWebQueryParameters(Object object)
	{
		R5MATLPARTS r5Matlparts = (R5MATLPARTS) object;
		QueryParameters parameters = new QueryParameters();
		parameters.addField("JOBNUM", r5Matlparts.PAR_WORKORDERNUM);
		parameters.addField("ORGANIZATIONCODE", loginOrg);
		parameters.addField("ACTIVITYCODE", r5Matlparts.PAR_ACTIVITYID);
		parameters.addField("PARTCODE", r5Matlparts.PAR_CODE);
		parameters.addField("PARTID_ORGANIZATIONID_ORGANIZATIONCODE", r5Matlparts.PAR_ORG);
		parameters.addField("MATERIALLISTPARTLINENUM", r5Matlparts.MATLISTLINE);
	
		return parameters;
	}
	
	/**
	 * Returns the activity's note, or null when no activity row matches the work order and
	 * activity.
	 */
	private String getNote(String jobnum,String activity)
	{
		DBManager dbManager = new DBManager();
		GridData dt = dbManager.getData("select act_note as note from R5ACTIVITIES where act_event ="+dbManager.sqlSafe(jobnum)+" and act_act="+dbManager.sqlSafe(activity));
		return (dt.fieldValues.size()!=0) ? dt.getFieldAsString("note", 0):null;
	}
}
