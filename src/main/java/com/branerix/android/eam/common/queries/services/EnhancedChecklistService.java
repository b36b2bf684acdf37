/*
 * Serves checklist requests for work-order activities and for operator checklists. runRequest
 * routes each QueryArgs, by request name, request type and model class, to readers and writers.
 * Readers turn r5activities and r5actchecklists rows into model objects or form maps; writers
 * update those tables and record each change through the inherited updateQueue and deleteQueue.
 * Linear from/to points are stored as offsets from the object's own starting point and converted
 * back when read. Writers report failures through the inherited error field and return null. The
 * static cleanUpKeys renames locally created occurrence rows to server codes and rewrites queued
 * keys to match.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5CHECKLISTACTREJECT;
import com.branerix.android.eam.common.model.R5CHECKLISTCREATEDM;
import com.branerix.android.eam.common.model.R5CHECKLISTCREATEWO;
import com.branerix.android.eam.common.model.R5CHECKLISTPERFORM;
import com.branerix.android.eam.common.model.R5CHECKLISTREVIEW;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The unqualified error, rollBackRecord, updateQueue and deleteQueue used throughout are not
 * declared here, so they come from BaseService. Writers read rollBackRecord to choose between
 * writing and queuing a change, and writing the rows while queuing nothing.
 */
public class EnhancedChecklistService extends BaseService{
    /**
     * Read from the session once, when the service object is built, so getUserResponsibilities,
     * isWorkorderChecklistViewOnly and canWorkorderChecklistBeAccessed filter by the user logged
     * in at that moment. validateIfChecklistComplete reads the session again on every call
     * instead.
     */
    private String loginUser = GenericUtility.getSessionData().getLogInUser().getId();
    /**
     * Read from the session at construction like loginUser. The perform and review writers declare
     * their own local password taken from the record, which hides this field inside those methods.
     */
    private String password = GenericUtility.getSessionData().getLogInUser().getPassword();



	/**
	 * Branch order matters because several request names are tested together with the request
	 * type, and the model-class tests come after the name tests. A request that matches none of
	 * the branches returns null without setting error.
	 */
	@Override
	public ArrayList<Object> runRequest(QueryArgs args) {
		// Builds the form map for the default checklist view. The null check only chooses between
		// returning the list and reaching the final return null, so the result is the same either
		// way.
		if (args.requestName.equals("GetWorkOrderActivityCheckListDefault")){
			QueryParameters reqParams = args.parameters;
			ArrayList<Object> result = getWorkOrderActivityCheckListDefaultForWorkOrder((String)reqParams.getFields().get("JOBNUM"),(String)reqParams.getFields().get("ACTIVITYCODE"));
			if (result != null){
				return result;
			}
		} else if (args.requestName.equals("UpdateWorkOrderActivityCheckList") || 
				   args.requestName.equals("R5CHECKLISTACTREJECT") && 
				   args.requestType == QueryRequestType.QueryRequestTypeSync) {
			// Since && binds tighter than ||, this branch takes UpdateWorkOrderActivityCheckList
			// of any request type, but R5CHECKLISTACTREJECT only when the type is sync. A non-sync
			// R5CHECKLISTACTREJECT falls through to the reader on the next branch.
			return updateJSIWOActivity((R5CHECKLISTACTREJECT) args.model);
		} else if (args.requestName.equals("R5CHECKLISTACTREJECT")) {
			// The reader takes RGT_EVENT and RGT_ACT from the parameters, the same fields
			// getWebQueryParameters writes for an R5CHECKLISTACTREJECT model.
			return getJSIACTReject(args.parameters);
		} else if (args.requestName.equals("GetEnhancedCheckListPerform") || args.requestName.equals("R5CHECKLISTPERFORM") && args.requestType != QueryRequestType.QueryRequestTypeSync){
			// Same precedence as above: the GetEnhancedCheckListPerform name always reads, while
			// R5CHECKLISTPERFORM reads only outside sync. A sync R5CHECKLISTPERFORM skips this
			// branch and reaches the model-class test further down, which writes the signature.
			return GetEnhancedCheckListPerform(args.parameters);
		} else if (args.requestName.equals("GetEnhancedCheckListReview") || args.requestName.equals("R5CHECKLISTREVIEW") && args.requestType != QueryRequestType.QueryRequestTypeSync){
			return GetEnhancedCheckListReview(args.parameters);
		} else if (args.requestName.equals("GetEnhancedChecklistCreateWO") || args.requestName.equals("R5CHECKLISTCREATEWO") && args.requestType != QueryRequestType.QueryRequestTypeSync){
			return GetEnhancedCheckListCreateWO(args.parameters);
		} else if (args.requestName.equals("GetEnhancedChecklistCreateDM") || args.requestName.equals("R5CHECKLISTCREATEDM") && args.requestType != QueryRequestType.QueryRequestTypeSync){
			return getEnhancedCheckListCreateDM(args.parameters);
		}
		else if (args.requestName.equals("GetEnhancedCheckList") || args.requestName.equals("R5ACTCHECKLISTS")){
			// R5ACTCHECKLISTS is used for both directions. Outside sync it is a read by checklist
			// code. During sync the model in args.model is saved through the same writer that
			// SyncWorkOrderActivityCheckList2 uses.
			if (args.requestType != QueryRequestType.QueryRequestTypeSync){
				return GetEnhancedCheckList(args.parameters);
			} else {
				return syncWorkOrderActivityCheckList2WithObject((R5ACTCHECKLISTS)args.model, args.parameters);
			}
		} else if (args.model != null && args.model.getClass().toString().contains("R5CHECKLISTCREATEWO")){
			return this.createFollowUpWorkOrderWithObject((R5CHECKLISTCREATEWO)args.model);
		}  else if (args.model != null && args.model.getClass().toString().contains("R5CHECKLISTCREATEDM")){
			return this.createDeferredMaintenanceWithObject((R5CHECKLISTCREATEDM)args.model);
		} else if (args.requestName.equals("SyncWorkOrderActivityCheckList2")){
			return syncWorkOrderActivityCheckList2WithObject((R5ACTCHECKLISTS)args.model, args.parameters);
		} else if (args.model != null && args.model.getClass().toString().contains("R5CHECKLISTPERFORM")){
			return this.performWorkOrderActivityCheckListWithObject((R5CHECKLISTPERFORM)args.model);
		} else if (args.model != null && args.model.getClass().toString().contains("R5CHECKLISTREVIEW")){
		    // The review is written only if the CHCKLREG option check passes. On failure, error
		    // keeps the ServiceError and null is returned, leaving the fault for the caller to
		    // read.
		    error = validateWoOrgOptionCHCKLREG((R5CHECKLISTREVIEW)args.model);
		    if(error == null){
		    	return this.reviewWorkOrderActivityCheckListWithObject((R5CHECKLISTREVIEW)args.model);
		    } else {
	    	    return null;
		    }
		}
		// Unmatched requests, including a model class none of the tests recognise, end here with
		// null and no error.
		return null;
	}

	/**
	 * Converts between absolute points and the offsets stored in r5actchecklists, using the
	 * object's obj_frompoint. SAVE subtracts it and DISPLAY adds it. Example with obj_frompoint
	 * 100: entered points 120 and 150 are saved as 20 and 50, and DISPLAY turns stored 20 and 50
	 * back into 120 and 150. The string fields ACK_FROMPOINT and ACK_TOPOINT are left as they
	 * were; only the _UPLOAD BigDecimals change.
	 */
	private void updateFromToPointWorkOrderWithStartingValue(R5ACTCHECKLISTS rs, String usage){
    	rs.ACK_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(rs.ACK_FROMPOINT);
    	rs.ACK_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(rs.ACK_TOPOINT);
        rs.ACK_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(rs.ACK_FROMPOINT);
    	rs.ACK_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(rs.ACK_TOPOINT);
    	
        // Stays zero when the object has no starting point, so the conversion leaves the values
        // unchanged in that case.
        BigDecimal objfrompoint = BigDecimal.ZERO;
        BigDecimal newFrompoint = rs.ACK_FROMPOINT_UPLOAD;
    	
    	
        // Any usage other than SAVE or DISPLAY leaves the _UPLOAD fields as the plain parsed
        // values set at the top of the method.
        if (usage.equals("SAVE")){
        	if (!GenericUtility.isStringBlank(rs.ACK_FROMPOINT) || !GenericUtility.isStringBlank(rs.ACK_TOPOINT)) {
        		HashMap<String, Object> resultValues = new HashMap<String, Object>();
        		resultValues = GenericUtility.getObjectFromToPoint(rs.ACK_OBJECT, rs.ACK_OBJECT_ORG);
        		
        		// The object lookup runs only when at least one point string is filled, and its
        		// starting point is used only when present and not blank.
        		if(resultValues.get("obj_frompoint") != null && !GenericUtility.isStringBlank(resultValues.get("obj_frompoint").toString())) {
        			objfrompoint = UtilNum.convertStringToBigDecimal(resultValues.get("obj_frompoint").toString());
         		}
        		
        		// A point that failed to parse stays null rather than becoming -objfrompoint.
        		// Rebuilding the value from toPlainString keeps the subtracted result free of
        		// exponent notation.
        		rs.ACK_FROMPOINT_UPLOAD = rs.ACK_FROMPOINT_UPLOAD == null ? null : new BigDecimal(rs.ACK_FROMPOINT_UPLOAD.subtract(objfrompoint).toPlainString());
        	
            	rs.ACK_TOPOINT_UPLOAD = rs.ACK_TOPOINT_UPLOAD == null ? null : new BigDecimal(rs.ACK_TOPOINT_UPLOAD.subtract(objfrompoint).toPlainString());
        	
        	}
        } 
        else if (usage.equals("DISPLAY")){
        	
        	// Mirrors the SAVE branch with addition, for records read back for display by
        	// GetEnhancedCheckList.
        	if (!GenericUtility.isStringBlank(rs.ACK_FROMPOINT) || !GenericUtility.isStringBlank(rs.ACK_TOPOINT)) {
        		
        		HashMap<String, Object> resultValues = new HashMap<String, Object>();
        		resultValues = GenericUtility.getObjectFromToPoint(rs.ACK_OBJECT, rs.ACK_OBJECT_ORG);
        		
        		if(resultValues.get("obj_frompoint") != null && !GenericUtility.isStringBlank(resultValues.get("obj_frompoint").toString())) {
        			objfrompoint = UtilNum.convertStringToBigDecimal(resultValues.get("obj_frompoint").toString());
         		}

        		// Example: stored offset 20 with obj_frompoint 100 gives ACK_FROMPOINT_UPLOAD 120.
        		// A null upload value stays null.
        		rs.ACK_FROMPOINT_UPLOAD = rs.ACK_FROMPOINT_UPLOAD == null ? null : new BigDecimal(rs.ACK_FROMPOINT_UPLOAD.add(objfrompoint).toPlainString());
        		
    			rs.ACK_TOPOINT_UPLOAD = rs.ACK_TOPOINT_UPLOAD == null ? null : new BigDecimal(rs.ACK_TOPOINT_UPLOAD.add(objfrompoint).toPlainString());
        	
        	}
        }
	}
	
	/**
	 * Writes the performed-by signature of one activity: date, user and signature type go into the
	 * first or second performer columns depending on SEQUENCENUMBER. It returns a one-element list
	 * holding a map of JOBNUM and ACTIVITYCODE, or null when the activity row is missing or error
	 * was already set.
	 */
	private ArrayList performWorkOrderActivityCheckListWithObject(R5CHECKLISTPERFORM rs){
		
		String username = rs.USERCODE;
		String password = rs.PASSWORD;
		String usertype = rs.SIGNATURETYPE;
		String jobnum = rs.JOBNUM;
		String act = rs.ACTIVITYCODE;
		
		DBManager dbm = new DBManager();
		// In the rollback path the record is written back as received, including its reject
		// fields, with no existence check and no queue entry.
		if(rollBackRecord){
          // Only the exact string "2" selects the second performer's columns (ACT_PERFORMED2 and
          // so on); any other value, including null, writes the first performer's columns.
          if (GenericUtility.isStringEqual(rs.SEQUENCENUMBER, "2")) {
            dbm.executeNonQuery(String.format("update R5ACTIVITIES set ACT_PERFORMED2 = %s, ACT_PERFORMEDBY2 = %s, ACT_PERFORMEDTYPE2 = %s, ACT_REJECTPERFORMEDBY2 = %s, ACT_REJECTREASON = %s where ACT_event = %sand ACT_ACT = %s",
                                             dbm.sqlSafe(GenericUtility.date_SimpleFormat(GenericUtility.currentDate())),
                                             dbm.sqlSafe(username),
                                             dbm.sqlSafe(usertype),
                                             dbm.sqlSafe(rs.REJECTPERFORMEDBY),
                                             dbm.sqlSafe(rs.REJECTREASON),
                                             dbm.sqlSafe(jobnum),
                                             dbm.sqlSafe(rs.ACTIVITYCODE)
                                             ));

          } else {
            dbm.executeNonQuery(String.format("update R5ACTIVITIES set ACT_PERFORMED = %s, ACT_PERFORMEDBY = %s, ACT_PERFORMEDTYPE = %s, ACT_REJECTPERFORMEDBY = %s, ACT_REJECTREASON = %s where ACT_event = %sand ACT_ACT = %s",
                                             dbm.sqlSafe(GenericUtility.date_SimpleFormat(GenericUtility.currentDate())),
                                             dbm.sqlSafe(username),
                                             dbm.sqlSafe(usertype),
                                             dbm.sqlSafe(rs.REJECTPERFORMEDBY),
                                             dbm.sqlSafe(rs.REJECTREASON),
                                             dbm.sqlSafe(jobnum),
                                             dbm.sqlSafe(rs.ACTIVITYCODE)
                                             ));
          }
          // The rollback path returns the activity keys at once, without touching the queue.
          ArrayList<Object> arraylist = new ArrayList<Object>();
    		
          HashMap<String, String> actkeys = new HashMap<String, String>();
          actkeys.put("JOBNUM", jobnum);
          actkeys.put("ACTIVITYCODE", act);
          arraylist.add(actkeys); 
  		
          return arraylist;
		}else{
		
		
		// The update runs only if the activity exists; otherwise the else branch below sets a
		// fault and returns null.
		GridData record = dbm.getData("select * from r5activities where  act_event = " + dbm.sqlSafe(jobnum) + " and act_act = " + dbm.sqlSafe(act));
		if (record.fieldValues.size() > 0) {
			// Signing also resets the matching reject-performed flag to '-', so a signature that
			// had been rejected counts as signed again.
			if (GenericUtility.isStringEqual(rs.SEQUENCENUMBER, "2")) {
				dbm.executeNonQuery(
						String.format(
								"update R5ACTIVITIES set ACT_PERFORMED2 = %s, ACT_PERFORMEDBY2 = %s, ACT_PERFORMEDTYPE2 = %s, ACT_REJECTPERFORMEDBY2='-'  where ACT_event = %s and ACT_ACT = %s",
								dbm.sqlSafe(GenericUtility.date_SimpleFormat(GenericUtility.currentDate())),
								dbm.sqlSafe(username), dbm.sqlSafe(usertype), dbm.sqlSafe(jobnum),
								dbm.sqlSafe(act)));
			}
			else {
				dbm.executeNonQuery(
						String.format(
								"update R5ACTIVITIES set ACT_PERFORMED = %s, ACT_PERFORMEDBY = %s, ACT_PERFORMEDTYPE = %s, ACT_REJECTPERFORMEDBY='-'  where ACT_event = %s and ACT_ACT = %s",
								dbm.sqlSafe(GenericUtility.date_SimpleFormat(GenericUtility.currentDate())),
								dbm.sqlSafe(username), dbm.sqlSafe(usertype), dbm.sqlSafe(jobnum),
								dbm.sqlSafe(act)));
			}
			
			
			// If error was already set by earlier work on this service, the queue step is skipped
			// and the method falls to return null at the end, even though the row was updated.
			if (error == null) { // no error
				if (GenericUtility.isStringEqual(rs.SEQUENCENUMBER, "2")) {
					// clear the queue first
					deleteQueue("R5CHECKLISTPERFORM", getTableKeyWithEvent(jobnum, act, "02"));
					// The "02" key adds ^ECL_PERFORMED2TYPE=2. For JOBNUM 1001 and activity 10 it
					// reads ECL_EVENT=1001^ECL_ACT=10^ECL_PERFORMED2TYPE=2. The same string is
					// passed as both table key and parameter key.
					updateQueue("R5CHECKLISTPERFORM", getTableKeyWithEvent(jobnum, act, "02"),
							DMLType.DMLTypeModfied, getTableKeyWithEvent(jobnum, act, "02"));
				} else {
					// clear the queue first
					deleteQueue("R5CHECKLISTPERFORM", getTableKeyWithEvent(jobnum, act, "01"));
					// The "01" key has no ECL_PERFORMED2TYPE part, for example
					// ECL_EVENT=1001^ECL_ACT=10.
					updateQueue("R5CHECKLISTPERFORM", getTableKeyWithEvent(jobnum, act, "01"),
							DMLType.DMLTypeModfied, getTableKeyWithEvent(jobnum, act, "01"));
				}

				// Same shape as the rollback result, so callers read JOBNUM and ACTIVITYCODE the
				// same way in both paths.
				ArrayList<Object> arraylist = new ArrayList<Object>();

				HashMap<String, String> actkeys = new HashMap<String, String>();
				actkeys.put("JOBNUM", jobnum);
				actkeys.put("ACTIVITYCODE", act);
				arraylist.add(actkeys);

				return arraylist;
			}

		} else {
			// A missing activity row is reported only through the fault text; nothing is written.
			error = new ServiceError();
			error.setFault(GenericUtility.getString("Error processing the request."));
			return null;
		}
		return null;
	  }
	}
	
	/**
	 * Writes the reviewed-by signature of one activity (date, user, signature type). It works like
	 * the perform writer but has a single set of reviewer columns, and formats the date with
	 * getDt_Str rather than date_SimpleFormat.
	 */
	private ArrayList reviewWorkOrderActivityCheckListWithObject(R5CHECKLISTREVIEW rs){
		String username = rs.USERCODE;
		String password = rs.PASSWORD;
		String usertype = rs.SIGNATURETYPE;
		String jobnum = rs.JOBNUM;
		String act = rs.ACTIVITYCODE;
		
		DBManager dbm = new DBManager();
		// The rollback path writes the signature and returns the keys without an existence check
		// or a queue entry.
		if(rollBackRecord){
			dbm.executeNonQuery("update R5ACTIVITIES set ACt_REVIEWED = " + 
					  dbm.sqlSafe(GenericUtility.getDt_Str(GenericUtility.currentDate())) +
						 ", ACt_REVIEWEDBY = " +
						 dbm.sqlSafe(username) + ", ACT_REVIEWEDTYPE = " +
						 dbm.sqlSafe(usertype) + " where ACT_event = " + dbm.sqlSafe(jobnum) + " and ACT_ACT = " + dbm.sqlSafe(act) );
			
			ArrayList<Object> arraylist = new ArrayList<Object>();
    		
	        HashMap<String, String> actkeys = new HashMap<String, String>();
	        actkeys.put("JOBNUM", jobnum);
	        actkeys.put("ACTIVITYCODE", act);
	        arraylist.add(actkeys); 
		
	        return arraylist;
			
		}else{
		
		// Outside rollback the activity must exist before it is updated.
		GridData record = dbm.getData("select * from r5activities where  act_event = " + dbm.sqlSafe(jobnum) + " and act_act = " + dbm.sqlSafe(act));
		if (record.fieldValues.size() > 0) {
			dbm.executeNonQuery("update R5ACTIVITIES set ACt_REVIEWED = " + 
					  dbm.sqlSafe(GenericUtility.getDt_Str(GenericUtility.currentDate())) +
						 ", ACt_REVIEWEDBY = " +
						 dbm.sqlSafe(username) + ", ACT_REVIEWEDTYPE = " +
						 dbm.sqlSafe(usertype) + " where ACT_event = " + dbm.sqlSafe(jobnum) + " and ACT_ACT = " + dbm.sqlSafe(act) );
			if (error == null) { // no error
				// Reviews are always queued under the "02" key form, for example
				// ECL_EVENT=1001^ECL_ACT=10^ECL_PERFORMED2TYPE=2. Unlike the perform path, no
				// deleteQueue runs first.
				updateQueue("R5CHECKLISTREVIEW", getTableKeyWithEvent(jobnum, act, "02"), DMLType.DMLTypeModfied, getTableKeyWithEvent(jobnum, act, "02"));
		
				ArrayList<Object> arraylist = new ArrayList<Object>();
		
				HashMap<String, String> actkeys = new HashMap<String, String>();
				actkeys.put("JOBNUM", jobnum);
				actkeys.put("ACTIVITYCODE", act);
				arraylist.add(actkeys); 

				return arraylist;
			}
			
		}
		else
		{
			// Same fault text as the perform writer when the activity row is missing.
			error = new ServiceError();
			error.setFault(GenericUtility.getString("Error processing the request."));
			return null;	
		}
		return null;
	}
 }
	
	/**
	 * Builds the single form map for a work order's checklist screen. It resolves the activity,
	 * reads signature defaults, the activity's signature columns, task settings, security flags,
	 * job information and three completeness checks, then returns the map in a one-element list.
	 * Keys are added only when their value is not blank, so callers must expect keys to be absent.
	 */
	private ArrayList getWorkOrderActivityCheckListDefaultForWorkOrder(String jobnum, String act){
		ArrayList<Object> arraylist = new ArrayList<Object>();
		HashMap<String, Object> formdata = new HashMap<String, Object>();
		DBManager db = new DBManager();
		
		// With no activity given, it picks the lowest activity code that still has a checklist row
		// with no ack_updatedby. Failing that, it takes the lowest activity with any checklist
		// row.
		if (GenericUtility.isStringBlank(act)){
			act = db.getData("SELECT MIN(act_act) as ACTIVITYCODE from r5activities, r5actchecklists where act_event = ack_event and act_act = ack_act and act_event = " + db.sqlSafe(jobnum) + " and ack_updatedby is NULL").getFieldAsString("ACTIVITYCODE", 0);
			
			if (GenericUtility.isStringBlank(act)){
				act = db.getData("select MIN(act_act) as ACTIVITYCODE from r5activities, r5actchecklists where act_event = ack_event and act_act = ack_act and act_event = " + db.sqlSafe(jobnum)).getFieldAsString("ACTIVITYCODE", 0);
				
				if (GenericUtility.isStringBlank(act))
				{
					// Last fallback: the lowest activity whose task is marked with an active
					// checklist, even if no r5actchecklists rows exist yet.
					act = db.getData("SELECT MIN(act_act) as ACTIVITYCODE FROM r5activities act JOIN r5taskchecklists tl ON act.ACT_TASK = tl.TCH_TASK JOIN r5tasks ts ON act.ACT_TASK = ts.TSK_CODE AND ts.TSK_ACTIVECHECKLIST = '+' WHERE act.ACT_EVENT =" + db.sqlSafe(jobnum)).getFieldAsString("ACTIVITYCODE", 0);
					
					if (GenericUtility.isStringBlank(act))
					{
					 // Blank becomes "" so the later queries and isStringBlank tests see a value;
					 // ACTIVITYCODE is then left out of the map.
					 act = "";
					} 
				}
			}
		}
		
		String PrimSignType = null;
		// The PB01 and RB01 user codes under entity ESTP give the default perform and review
		// signature types. Only the first row of each is used.
		GridData PBSignType = db.getData("select UCO_CODE from r5ucodes where UCO_RENTITY = 'ESTP' AND uco_rcode = 'PB01'");
		if(PBSignType.fieldValues.size() > 0){
			PrimSignType = PBSignType.getFieldAsString("UCO_CODE", 0);
		}
		
		String ReviewSignType = null;
		GridData RBSignType = db.getData("select UCO_CODE from r5ucodes where UCO_RENTITY = 'ESTP' AND uco_rcode = 'RB01'");
		if(RBSignType.fieldValues.size() > 0){
			ReviewSignType = RBSignType.getFieldAsString("UCO_CODE", 0);
		}
		
		String Task = null;
		// Task description from the activity's task revision, used only when the task has an
		// active checklist. It seeds TaskDesc below, which the second task query can overwrite.
		GridData TaskData = db.getData("select TSK_DESC from r5activities, r5tasks where  act_event = " + db.sqlSafe(jobnum) + " and act_task=tsk_code and act_taskrev = tsk_revision and tsk_activechecklist='+' and act_act = " + db.sqlSafe(act));
		if(TaskData.fieldValues.size() > 0){
			Task = TaskData.getFieldAsString("TSK_DESC", 0);
		}
		
    	// Reads the activity's signature, reject and responsibility columns. The %s placeholders
    	// are filled by formatSql with the job number and activity.
    	String strSQL = "SELECT ACT_PERFORMEDBY,  ACT_PERFORMEDTYPE, ACT_REVIEWEDBY, ACT_REVIEWEDTYPE,"     +   
		"       ACT_PLANNINGLEVEL, ACT_PERFORMED,ACT_PERFORMED2, ACT_REVIEWED,"                     +  
		"       ACT_CONDITION_AS_FOUND, ACT_REJECTPERFORMEDBY,ACT_REJECTPERFORMEDBY2, ACT_REJECTREASON," + 
		"       ACT_PERFORMEDBY2, ACT_PERFORMBYRESP, ACT_PERFORMBY2RESP, ACT_REVIEWRESP"       +    
		"  FROM r5activities "  +    
		" WHERE act_event = %s "   +    
		"   AND act_act = %s "       ;
    	
		
		String PerformedBy = null;
		String PerformedByType = null;
		String ReviewedBy = null;
		String ReviewedByType = null;
		String PlanningLevel = null;
		String PerformedDate = null;
		String ReviewedDate = null;
		String ConditionAsFound = null;
		String RejectPerformedBy = null;
		String RejectPerformedBy2 = null;
		String RejectReason = null;
		String PerformedBy2 = null;
		String PerformedByDesc = null;
		String ReviewedByDesc = null;
		String PerformedByDesc2 = null;
		String PerformedDate2 = null;
		String responsibilityCode = null;
		String perform2responsibilityCode = null;
		String reviewResponsibilityCode = null;
		
		// The presence of this row decides HASCHECKLISTS and gates the responsibility, view-only
		// and access entries. Without it those keys are never added.
		GridData getRecentANote = db.getData(formatSql(db, strSQL, jobnum, act));
		if (getRecentANote.fieldValues.size() > 0) {
			PerformedBy = getRecentANote.getFieldAsString("ACT_PERFORMEDBY", 0);
			PerformedByType = getRecentANote.getFieldAsString("ACT_PERFORMEDTYPE", 0);
			ReviewedBy = getRecentANote.getFieldAsString("ACT_REVIEWEDBY", 0);
			ReviewedByType = getRecentANote.getFieldAsString("ACT_REVIEWEDTYPE", 0);			
			
			// HASCHECKLISTS only records that the activity row exists; it does not check for
			// r5actchecklists rows.
			formdata.put("HASCHECKLISTS", true);
			
			PlanningLevel = getRecentANote.getFieldAsString("ACT_PLANNINGLEVEL", 0);
            Date ReviewedDate_temp = getRecentANote.getFieldAsDate("ACT_REVIEWED", 0);
			
			PerformedDate = GenericUtility.date_SimpleFormat(getRecentANote.getFieldAsDate("ACT_PERFORMED", 0));
		    PerformedDate2 = GenericUtility.date_SimpleFormat(getRecentANote.getFieldAsDate("ACT_PERFORMED2", 0));
			ReviewedDate = GenericUtility.date_SimpleFormat(ReviewedDate_temp);
			ConditionAsFound = getRecentANote.getFieldAsString("ACT_CONDITION_AS_FOUND", 0);
			RejectPerformedBy = getRecentANote.getFieldAsString("ACT_REJECTPERFORMEDBY", 0);
			RejectPerformedBy2 = getRecentANote.getFieldAsString("ACT_REJECTPERFORMEDBY2", 0);
			RejectReason = getRecentANote.getFieldAsString("ACT_REJECTREASON", 0);
			PerformedBy2 = getRecentANote.getFieldAsString("ACT_PERFORMEDBY2", 0);
			
			// The value is the list of responsibility codes held by the user captured in
			// loginUser.
			formdata.put("USERRESPONSIBILITY", getUserResponsibilities());
			
			PerformedByDesc2 = GenericUtility.getUserDesc(PerformedBy2);
			PerformedByDesc = GenericUtility.getUserDesc(PerformedBy);
			ReviewedByDesc = GenericUtility.getUserDesc(ReviewedBy);
			
			responsibilityCode = getRecentANote.getFieldAsString("ACT_PERFORMBYRESP", 0);
			perform2responsibilityCode = getRecentANote.getFieldAsString("ACT_PERFORMBY2RESP", 0);
			reviewResponsibilityCode = getRecentANote.getFieldAsString("ACT_REVIEWRESP", 0);
			
			// Both flags are computed for the same job, activity and user; see the two methods for
			// what each query tests.
			formdata.put("VIEW_ONLY_ACCESS", isWorkorderChecklistViewOnly(jobnum, act));
			formdata.put("ALLOW_CHECKLIST_ACCESS", canWorkorderChecklistBeAccessed(jobnum, act));
			
		} else{
			formdata.put("HASCHECKLISTS", false);
		}
		
		
    	// Task settings for activities whose task revision has an active checklist. These
    	// prevention and required-by flags reach the map only when getJobInformation finds no
    	// child jobs.
    	String strSQL2 = "select ACT_TASK, ACT_TASKREV,ACT_TRADE, TSK_DESC, TSK_PREVENTPERFORMEDBYSIGN, TSK_PREVENTREVIEWEDBYSIGN, TSK_CHECKLISTREJECTEDWOSTATUS, TSK_CHECKLISTREVBYREQ, TSK_CHECKLISTPERFBYREQ from r5activities, r5tasks where  act_event = %s and act_task=tsk_code and act_taskrev = tsk_revision and tsk_activechecklist='+' and act_act = %s";
		String TaskCode = null;
		String TradeCode = null;
		String TaskRevision = null;
		// Keeps the earlier task description when the second query returns no row.
		String TaskDesc = Task;
		String PreventPerformSign = null;
		String PreventReviewSign = null;
		String ChecklistRevByReq = null;
		String ChecklistPerfByReq = null;
		GridData getChecklistTaskInfo = db.getData(formatSql(db, strSQL2, jobnum, act));
		if (getChecklistTaskInfo.fieldValues.size() > 0) {
			TaskCode = getChecklistTaskInfo.getFieldAsString("ACT_TASK", 0);
			TradeCode = getChecklistTaskInfo.getFieldAsString("ACT_TRADE", 0);
			TaskRevision = getChecklistTaskInfo.getFieldAsString("ACT_TASKREV", 0);
			TaskDesc = getChecklistTaskInfo.getFieldAsString("TSK_DESC", 0);
			PreventPerformSign = getChecklistTaskInfo.getFieldAsString("TSK_PREVENTPERFORMEDBYSIGN", 0);
			PreventReviewSign = getChecklistTaskInfo.getFieldAsString("TSK_PREVENTREVIEWEDBYSIGN", 0);
			ChecklistRevByReq = getChecklistTaskInfo.getFieldAsString("TSK_CHECKLISTREVBYREQ", 0);
			ChecklistPerfByReq = getChecklistTaskInfo.getFieldAsString("TSK_CHECKLISTPERFBYREQ", 0);
	
		}		
		
		// One security object serves both the department check here and the JTA_UPDATE check
		// further down.
		BaseSecurityService secm = new BaseSecurityService(jobnum);
		String HasDeptAccess = secm.getDeptSecurity();
		
		if (!GenericUtility.isStringBlank(act))
			formdata.put("ACTIVITYCODE", act);
		
		if (!GenericUtility.isStringBlank(TradeCode))
			formdata.put("TRADECODE", TradeCode);
		if (!GenericUtility.isStringBlank(TaskDesc))
			formdata.put("TASKDESCRIPTION", TaskDesc);
		
		if (!GenericUtility.isStringBlank(PerformedByType))
			formdata.put("PERFORMEDBYSIGNATURETYPE", PerformedByType);
		if (!GenericUtility.isStringBlank(ReviewedByType))
			formdata.put("REVIEWEDBYSIGNATURETYPE", ReviewedByType);
		
		if (!GenericUtility.isStringBlank(PrimSignType))
			formdata.put("PBSIGNATURETYPE", PrimSignType);
		if (!GenericUtility.isStringBlank(ReviewSignType))
			formdata.put("RBSIGNATURETYPE", ReviewSignType);
		
		if (!GenericUtility.isStringBlank(TaskRevision))
			formdata.put("TASKREVISION", TaskRevision);
		if (!GenericUtility.isStringBlank(TaskCode))
			formdata.put("TASKCODE", TaskCode);
		
       
		// The two user codes are always present, as an empty string when the activity had no
		// signer, unlike the other keys, which are omitted when blank.
		formdata.put("PERFORMEDBYUSERCODE", (PerformedBy != null) ? PerformedBy : "");  
		formdata.put("REVIEWEDBYUSERCODE", (ReviewedBy != null) ? ReviewedBy : "");
	
		if (!GenericUtility.isStringBlank(PerformedByDesc))
			formdata.put("PERFORMEDBYUSERDESC", PerformedByDesc);
		
		if (!GenericUtility.isStringBlank(PerformedByDesc2))
			formdata.put("PERFORMEDBYUSERDESC2", PerformedByDesc2);
		
		if (!GenericUtility.isStringBlank(ReviewedByDesc))
			formdata.put("REVIEWEDBYUSERDESC", ReviewedByDesc);
		
		if (PerformedDate != null) {
			formdata.put("PERFORMED_DATE", PerformedDate);
		}
		if (PerformedDate2 != null) {
			formdata.put("PERFORMED2_DATE", PerformedDate2);
		}
		
		if (ReviewedDate != null) {
			formdata.put("REVIEWED_DATE", ReviewedDate);
		}
		
		if (!GenericUtility.isStringBlank(ConditionAsFound))
			formdata.put("CONDITION_AS_FOUND", ConditionAsFound);
		
		if (!GenericUtility.isStringBlank(RejectPerformedBy))
			formdata.put("REJECTPERFORMEDBY", RejectPerformedBy);
		
		if (!GenericUtility.isStringBlank(RejectPerformedBy2))
			formdata.put("REJECTPERFORMEDBY2", RejectPerformedBy2);
		
		if (!GenericUtility.isStringBlank(RejectReason))
			formdata.put("REJECTREASON", RejectReason);
		
		if (!GenericUtility.isStringBlank(PerformedBy2))
			formdata.put("PERFORMEDBYUSERCODE2", PerformedBy2);
		
		// Each responsibility code goes into the map together with its description, looked up
		// under the RESP code entity.
		if (!GenericUtility.isStringBlank(responsibilityCode)){
			formdata.put("PERFORMBYRESPONSIBILITY", responsibilityCode);
			formdata.put("PERFORMBYRESPONSIBILITYDESC", GenericUtility.getUCodeDesc("RESP", responsibilityCode));
		}
		
		if (!GenericUtility.isStringBlank(perform2responsibilityCode)){
			formdata.put("PERFORMBY2RESPONSIBILITY", perform2responsibilityCode);
			formdata.put("PERFORMBY2RESPONSIBILITYDESC", GenericUtility.getUCodeDesc("RESP", perform2responsibilityCode));
		}
		
		if (!GenericUtility.isStringBlank(reviewResponsibilityCode)){
			formdata.put("REVIEWRESPONSIBILITY", reviewResponsibilityCode);
			formdata.put("REVIEWRESPONSIBILITYDESC", GenericUtility.getUCodeDesc("RESP", reviewResponsibilityCode));
		}
		
		
		// Only "+" marks department security, and the flag is stored as the string "true" or
		// "false", not as a Boolean.
		if (HasDeptAccess.equals("+")){
			formdata.put("HAS_DEPARTMENT_SECURITY", "true");
		}else{
			formdata.put("HAS_DEPARTMENT_SECURITY", "false");
		}
		
		
		// When child jobs exist, their first row replaces TASKCODE, TASKDESCRIPTION and
		// TASKREVISION set above. It also adds JOBSEQUENCE, and the replacement values may be
		// null.
		HashMap<String, Object> jobInfo = getJobInformation(jobnum, act);
		if (jobInfo.size() > 0){
			formdata.put("number_of_jobs", jobInfo.get("number_of_jobs"));
			formdata.put("TASKCODE", jobInfo.get("TASKCODE"));
			formdata.put("TASKDESCRIPTION", jobInfo.get("TASKDESCRIPTION"));
			formdata.put("TASKREVISION", jobInfo.get("TASKREVISION"));
			formdata.put("JOBSEQUENCE", jobInfo.get("JOBSEQUENCE"));
		}else{
			// Without child jobs, number_of_jobs is 0 and the activity's own task values and
			// checklist flags are used.
			formdata.put("number_of_jobs", 0);
			if (!GenericUtility.isStringBlank(TaskCode))
				formdata.put("TASKCODE", TaskCode);
			if (!GenericUtility.isStringBlank(TaskDesc))
				formdata.put("TASKDESCRIPTION", TaskDesc);
			if (!GenericUtility.isStringBlank(TaskRevision))
				formdata.put("TASKREVISION", TaskRevision);

            if (!GenericUtility.isStringBlank(PreventPerformSign))
                formdata.put("PREVENTPERFORMEDBYSIGN", PreventPerformSign);
			if (!GenericUtility.isStringBlank(PreventReviewSign))
				formdata.put("PREVENTREVIEWEDBYSIGN", PreventReviewSign);
			if (!GenericUtility.isStringBlank(ChecklistRevByReq))
				formdata.put("CHECKLISTREVBYREQ", ChecklistRevByReq);
			if (!GenericUtility.isStringBlank(ChecklistPerfByReq))
				formdata.put("CHECKLISTPERFBYREQ", ChecklistPerfByReq);
		}
		
		// Updating is denied only when JTA_UPDATE is exactly "false". A null map or a blank value
		// leaves JTAUTH_CAN_UPDATE at "true".
		HashMap<String, Object> jtauth = secm.getJAUTHSecurity();
    	if (jtauth != null && !GenericUtility.isStringBlank((String) jtauth.get("JTA_UPDATE")) && ((String)jtauth.get("JTA_UPDATE")).equals("false")){
			formdata.put("JTAUTH_CAN_UPDATE", "false");
    	} else {
 			formdata.put("JTAUTH_CAN_UPDATE", "true");
    	}

		// Three checks with different responsibility filters: (true, true) adds no responsibility
		// filter, (true, false) keeps items the user is responsible for, and (false, true) keeps
		// items the user measures. Each result is stored as "true" or "false".
		Boolean completeStatus = validateIfChecklistComplete(jobnum, act, true, true);
		String isComplete = completeStatus ? "true" : "false";
		
		completeStatus = validateIfChecklistComplete(jobnum, act, true, false);
		String isCompleteSignals = completeStatus ? "true" : "false";
		
		completeStatus = validateIfChecklistComplete(jobnum, act, false, true);
		String isCompleteTrack = completeStatus ? "true" : "false";
			
		formdata.put("ISJSICHECKLIST_COMPLETED", isComplete);
		formdata.put("ISJSICHECKLIST_SIGNALS_COMPLETED", isCompleteSignals);
		formdata.put("ISJSICHECKLIST_TRACK_COMPLETED", isCompleteTrack);
		
		arraylist.add(formdata);
		
		return arraylist;		
	}

	/**
	 * Looks for child job rows of an activity and returns their count with the first row's task
	 * details. It returns an empty map when there are none, and the caller uses that to choose
	 * between job values and task values.
	 */
	private HashMap<String, Object> getJobInformation(String jobnum, String activity){
		DBManager db = new DBManager();
		HashMap<String, Object> resultValues = new HashMap<String, Object>();
		
		

		// Matches rows whose parent, or own code when there is no parent, equals the activity. It
		// keeps only negative act_act, non-deferred rows, tasks with an active checklist, and
		// activities that have r5actchecklists rows, ordered by act_act.
		GridData jobData = db.getData("select act_act,act_task,act_event,act_parent,ACT_TOPPARENT, act_planninglevel,act_seq,ACT_TASKREV, TSK_DESC from r5activities, r5tasks,r5actchecklists where act_event="+ db.sqlSafe(jobnum) +" and COALESCE(act_parent,act_act)=cast(" + db.sqlSafe(activity) + " as real) AND COALESCE(act_defermaintenance,'-') = '-' and act_task=tsk_code and act_taskrev=tsk_revision and  tsk_activechecklist='+'  and act_act <0 and ack_event=act_event and ack_act= act_act order by act_act");

		if (jobData.fieldValues.size() > 0){
			// The count is of rows the join returns. An activity with several checklist rows is
			// counted once per checklist row, not once per job.
			resultValues.put("number_of_jobs", jobData.fieldValues.size());
			resultValues.put("TASKDESCRIPTION", jobData.getFieldAsString("TSK_DESC", 0));
			resultValues.put("TASKCODE", jobData.getFieldAsString("ACT_TASK", 0));
			resultValues.put("TASKREVISION", jobData.getFieldAsString("ACT_TASKREV", 0));
			resultValues.put("JOBSEQUENCE", jobData.getFieldAsString("ACT_SEQ", 0));
		}
		return resultValues;
	}	
	
	/**
	 * Saves one checklist item from the device. It validates and converts linear points, updates
	 * the row by ACK_CODE or inserts it when absent, and outside rollback it queues the change and
	 * manages repeat occurrences. It may then clear the activity's or operator checklist's
	 * signatures. It returns a one-element list with CHECKLISTCODE, or null when point validation
	 * fails.
	 */
	private ArrayList syncWorkOrderActivityCheckList2WithObject(R5ACTCHECKLISTS rs, QueryParameters params){

		DBManager dbm = new DBManager();
		
		// One formatted string feeds both ACK_UPDATED and ACK_MOBILEDATEUPDATED in the update
		// statement.
		String updatedDate = GenericUtility.date_SimpleFormat(rs.ACK_UPDATED);
		String select = "select * from r5actchecklists where ack_code =" + dbm.sqlSafe(rs.ACK_CODE) + " ";	
		BigDecimal tempTopoint = null;
		BigDecimal newTopoint = null;
		
		// The points are treated as empty when either one is blank, so a record with only a from
		// point has all of its linear fields cleared instead of being validated.
		boolean fromToPointEmpty = GenericUtility.isStringBlank(rs.ACK_FROMPOINT) || GenericUtility.isStringBlank(rs.ACK_TOPOINT) ;
		
		if (!fromToPointEmpty){
						
			// Validation runs before the SAVE conversion, so it compares the upload values the
			// record arrives with against ranges that already include obj_frompoint.
			this.error = validateLinearAssetInformation(rs);
			if (this.error != null) {
				return null;
			}
			
			// After conversion the upload fields hold offsets. Example: entered 120 with
			// obj_frompoint 100 stores 20.
			this.updateFromToPointWorkOrderWithStartingValue(rs, "SAVE");
			tempTopoint = rs.ACK_FROMPOINT_UPLOAD;
			newTopoint = rs.ACK_TOPOINT_UPLOAD;
		}
		else{
			// Every linear field is nulled, so the update and insert below write NULL for the
			// points, reference descriptions and geo references.
			rs.ACK_FROMPOINT = null;
			rs.ACK_FROMPOINT_UPLOAD = null;
			rs.ACK_FROMREFDESC = null;
			rs.ACK_FROMGEOREF = null;
			rs.ACK_TOPOINT = null;
			rs.ACK_TOPOINT_UPLOAD = null;
			rs.ACK_TOREFDESC = null;
			rs.ACK_TOGEOREF = null;
			rs.ACK_FROMPOINT_ALT_POINT = null;
			rs.ACK_TOPOINT_ALT_POINT = null;
			
		}
				
		GridData checklist = dbm.getData(select);
		
		// The DMLTYPE expression keeps 'A' on rows already marked that way and sets every other
		// row to 'M'.
		String update = String.format(
				"UPDATE R5ACTCHECKLISTS" + 
				"    SET ACK_GOOD                     = %s," + 
				"        ACK_POOR                     = %s," + 
				"        ACK_ADJUSTED                 = %s," + 
				"        ACK_NONCONFORMITYFOUND       = %s," + 
				"        ACK_SEVERITY                 = %s," + 
				"        ACK_NONCONFORMITYTYPE        = %s," + 
				"        ACK_NONCONFORMITYTYPE_ORG    = %s," + 
				"        ACK_TOLERANCESEVERITY        = %s," + 
				"        ACK_TOLERANCECRNONCONFORMITY = %s," + 
				"        ACK_DIRECTION                = %s," + 
				"        ACK_NOT_APPLICABLE           = %s," + 
				"        ACK_CONDITION_AS_FOUND       = %s," + 
				"        ACK_TOLERANCE_NCF_TYPE       = %s," + 
				"        ACK_TOLERANCE_NCF_TYPE_ORG   = %s," +
				"        ACK_OK                       = %s," + 
				"        ACK_REPAIRSNEEDED            = %s," + 
				"        ACK_RESOLUTION               = %s," + 
				"        ACK_FROMPOINT                = %s," + 
				"        ACK_FROMREFDESC              = %s," + 
				"        ACK_FROMGEOREF               = %s," + 
				"        ACK_TOPOINT                  = %s," + 
				"        ACK_TOREFDESC                = %s," + 
				"        ACK_TOGEOREF                 = %s," + 
				"        ACK_COMPLETED                = %s," + 
				"        ACK_UPDATED                  = %s," + 
				"        ACK_NOTES                    = %s," + 
				"        ACK_CHECKLISTDATE            = %s," + 
				"        ACK_CHECKLISTDATETIME        = %s," + 
				"        ACK_FREETEXT                 = %s," + 
				"        ACK_UPDATEDBY                = %s," + 
				"        ACK_YES                      = %s," + 
				"        ACK_NO                       = %s," + 
				"        ACK_FINDING                  = %s," + 
				"        ACK_VALUE                    = %s," + 
				"        ACK_UOM                      = %s," + 
				"        ACK_FINALOCCURRENCE          = %s," + 
				"        ACK_FOLLOWUP                 = %s," + 
				"        ACK_MOBILEDATEUPDATED        = %s, " + 
				"DMLTYPE= case DMLTYPE when 'A' then 'A' else 'M' end " +
				" WHERE ACK_CODE = %s ",
			dbm.sqlSafe(rs.ACK_GOOD),//ACK_GOOD
			dbm.sqlSafe(rs.ACK_POOR),//ACK_POOR
			dbm.sqlSafe(rs.ACK_ADJUSTED),//ACK_ADJUSTED
			dbm.sqlSafe(rs.ACK_NONCONFORMITYFOUND),//ACK_NONCONFORMITYFOUND
			dbm.sqlSafe(rs.ACK_SEVERITY),//ACK_SEVERITY
			dbm.sqlSafe(rs.ACK_NONCONFORMITYTYPE),//ACK_NONCONFORMITYTYPE
			dbm.sqlSafe(rs.ACK_NONCONFORMITYTYPE_ORG),//ACK_NONCONFORMITYTYPE_ORG
			dbm.sqlSafe(rs.ACK_TOLERANCESEVERITY),//ACK_TOLERANCESEVERITY
			dbm.sqlSafe(rs.ACK_TOLERANCECRNONCONFORMITY),//ACK_TOLERANCECRNONCONFORMITY
			dbm.sqlSafe(rs.ACK_DIRECTION),//ACK_DIRECTION
			dbm.sqlSafe(rs.ACK_NOT_APPLICABLE),//ACK_NOT_APPLICABLE
		    dbm.sqlSafe(rs.ACK_CONDITION_AS_FOUND),//ACK_CONDITION_AS_FOUND
		    dbm.sqlSafe(rs.ACK_TOLERANCE_NCF_TYPE),//ACK_TOLERANCE_NCF_TYPE
		    dbm.sqlSafe(rs.ACK_TOLERANCE_NCF_TYPE_ORG),//ACK_TOLERANCE_NCF_TYPE_ORG
			dbm.sqlSafe(rs.ACK_OK),//ACK_OK
			dbm.sqlSafe(rs.ACK_REPAIRSNEEDED),//ACK_REPAIRSNEEDED
			dbm.sqlSafe(rs.ACK_RESOLUTION),//ACK_RESOLUTION
			tempTopoint,//ACK_FROMPOINT
			dbm.sqlSafe(rs.ACK_FROMREFDESC),//ACK_FROMREFDESC
			dbm.sqlSafe(rs.ACK_FROMGEOREF),//ACK_FROMGEOREF
			newTopoint,//ACK_TOPOINT
			dbm.sqlSafe(rs.ACK_TOREFDESC),//ACK_TOREFDESC
			dbm.sqlSafe(rs.ACK_TOGEOREF),//ACK_TOGEOREF
			dbm.sqlSafe(rs.ACK_COMPLETED),//ACK_COMPLETED
			dbm.sqlSafe(updatedDate),//ACK_UPDATED
			dbm.sqlSafe(rs.ACK_NOTES),//ACK_NOTES
			dbm.sqlSafe(GenericUtility.date_SimpleFormat(rs.ACK_CHECKLISTDATE)),//ACK_CHECKLISTDATE
			dbm.sqlSafe(GenericUtility.date_SimpleFormat(rs.ACK_CHECKLISTDATETIME)),//ACK_CHECKLISTDATETIME
			dbm.sqlSafe(rs.ACK_FREETEXT),//ACK_FREETEXT
			dbm.sqlSafe(rs.ACK_UPDATEDBY),//ACK_UPDATEDBY
			dbm.sqlSafe(rs.ACK_YES),//ACK_YES
			dbm.sqlSafe(rs.ACK_NO),//ACK_NO
			dbm.sqlSafe(rs.ACK_FINDING),//ACK_FINDING
			dbm.sqlSafe(rs.ACK_VALUE),//ACK_VALUE
			dbm.sqlSafe(rs.ACK_UOM),//ACK_UOM
			dbm.sqlSafe(rs.ACK_FINALOCCURRENCE),//ACK_FINALOCCURRENCE
			dbm.sqlSafe(rs.ACK_FOLLOWUP),//ACK_FOLLOWUP
			dbm.sqlSafe(updatedDate),//ACK_MOBILEDATEUPDATED
			dbm.sqlSafe(rs.ACK_CODE)//ACK_CODE
		);  
			
		// The two point values go into the statements as plain BigDecimal text, not through
		// sqlSafe. When they are null, string concatenation and String.format both produce the
		// word null, which the database reads as NULL.
		if (checklist.fieldValues.size() == 0){
			dbm.executeNonQuery("INSERT INTO [R5ACTCHECKLISTS] " +
	          " (ACK_OK," +
			  "ACK_REPAIRSNEEDED," + 
	          "ACK_RESOLUTION," +
			  "ACK_FROMPOINT," +
	          "ACK_FROMREFDESC," +
	          "ACK_FROMGEOREF," +
	          "ACK_TOPOINT," +
	          "ACK_TOREFDESC," +
	          "ACK_TOGEOREF," +
			  "[ACK_CODE], " +
			  "[ACK_EVENT], "+
			  "[ACK_ACT], " +
			  "[ACK_DESC], " +
			  "[ACK_SEQUENCE]," +
			  " [ACK_COMPLETED], " +
			  "[ACK_NOTES], " +
			  "[ACK_CHECKLISTDATE]," +
			  " [ACK_CHECKLISTDATETIME]," +
			  " [ACK_FREETEXT]," +
			  " [ACK_UPDATED], " +	
			  "[ACK_UPDATEDBY], " +
			  "[ACK_UPDATECOUNT]," +
			  " [DMLTYPE], " +
			  "[ACK_LOTO], " +
			  "[ACK_OCCURRENCE],"   +     
              "[ACK_POINT],"  +     
              "[ACK_OBJECT], "  +    
              "[ACK_OBJECT_ORG], "  +
			  " [ACK_YES], " +
			  "[ACK_NO], " +
			  "[ACK_FINDING]," +  
			  " [ACK_VALUE],"  +   
			  "[ACK_UOM]," +     
			  " [ACK_FINALOCCURRENCE], "  +
			  "[ACK_FOLLOWUP]," +      
			  " [ACK_FOLLOWUPEVENT]," +
			  " [ACK_FOLLOWUPACT],"   +   
			  "[ACK_REQUIREDTOCLOSE], "     +
			  "[ACK_SYSLEVEL],            "  +
			  "[ACK_ASMLEVEL],"       +    
			  " [ACK_COMPLEVEL],"    +      
			  "[ACK_COMPLOCATION],"   +     
			  "[ACK_CONDITION], "   +    
			  "[ACK_READING],"       +    
			  "[ACK_ASPECT],      "  +     
			  "[ACK_POINTTYPE],"    +       
			  "[ACK_TASK],"  +        
			  "[ACK_MATLIST],      " +     
			  "[ACK_TYPE],           "   +    
			  "[ACK_PARENTKEY],   "    +       
			  "[ACK_POSSIBLEFINDINGS], "  +    
			  "[ACK_TASKCHECKLISTCODE],   " +
			  "[ACK_OBJECTLEVEL], "        + 
			  "[ACK_MOBILEDATEUPDATED]) " +
                          "VALUES ("  + 
                          dbm.sqlSafe(rs.ACK_OK) + ", "+
                          dbm.sqlSafe(rs.ACK_REPAIRSNEEDED) + ", "+
                          dbm.sqlSafe(rs.ACK_RESOLUTION) + ", "+
                          tempTopoint + ", "+
                          dbm.sqlSafe(rs.ACK_FROMREFDESC) + ", "+
                          dbm.sqlSafe(rs.ACK_FROMGEOREF) + ", "+
                          newTopoint + ", "+
                          dbm.sqlSafe(rs.ACK_TOREFDESC) + ", "+
                          dbm.sqlSafe(rs.ACK_TOGEOREF) + ", "+
                          dbm.sqlSafe(rs.ACK_CODE) + ", " +
			  dbm.sqlSafe(rs.ACK_EVENT) + ", " +
			  dbm.sqlSafe(rs.ACK_ACT) + ", " +
			  dbm.sqlSafe(rs.ACK_DESC) + ", " + 
			  dbm.sqlSafe(rs.ACK_SEQUENCE) + ", " +
			  dbm.sqlSafe(rs.ACK_COMPLETED) + ", " +
			  dbm.sqlSafe(rs.ACK_NOTES) + ", "+
			   dbm.sqlSafe(GenericUtility.date_SimpleFormat(rs.ACK_CHECKLISTDATE)) + ", " +
		 dbm.sqlSafe(GenericUtility.date_SimpleFormat(rs.ACK_CHECKLISTDATETIME)) + ", " +
		dbm.sqlSafe(rs.ACK_FREETEXT) + ", " +
		dbm.sqlSafe(rs.ACK_UPDATED) + ", " 
		+ dbm.sqlSafe(rs.ACK_UPDATEDBY) + ", " 
		+ dbm.sqlSafe(rs.ACK_UPDATECOUNT) + ", " 
		+ "'M', " 
		+ dbm.sqlSafe(rs.ACK_LOTO) + ", "
		+ dbm.sqlSafe(rs.ACK_OCCURRENCE) + ", "
		+ dbm.sqlSafe(rs.ACK_POINT) + ", "
		+ dbm.sqlSafe(rs.ACK_OBJECT) + ", "
		+ dbm.sqlSafe(rs.ACK_OBJECT_ORG) + ", "
		+ dbm.sqlSafe(rs.ACK_YES) + ", "
		+ dbm.sqlSafe(rs.ACK_NO) + ", "
		+ dbm.sqlSafe(rs.ACK_FINDING) + ", "
		+ dbm.sqlSafe(rs.ACK_VALUE) + ", "
		+ dbm.sqlSafe(rs.ACK_UOM) + ", "
		+ dbm.sqlSafe(rs.ACK_FINALOCCURRENCE) + ", "
		+ dbm.sqlSafe(rs.ACK_FOLLOWUP) + ", "
		+ dbm.sqlSafe(rs.ACK_FOLLOWUPEVENT) + ", "
		+ dbm.sqlSafe(rs.ACK_FOLLOWUPACT) + ", "
		+ dbm.sqlSafe(rs.ACK_REQUIREDTOCLOSE) + ", "
		+ dbm.sqlSafe(rs.ACK_SYSLEVEL) + ", "
		+ dbm.sqlSafe(rs.ACK_ASMLEVEL) + ", "
		+ dbm.sqlSafe(rs.ACK_COMPLEVEL) + ", "
		+ dbm.sqlSafe(rs.ACK_COMPLOCATION) + ", "
		+ dbm.sqlSafe(rs.ACK_CONDITION) + ", "
		+ dbm.sqlSafe(rs.ACK_READING) + ", "
		+ dbm.sqlSafe(rs.ACK_ASPECT) + ", "
		+ dbm.sqlSafe(rs.ACK_POINTTYPE) + ", "
		+ dbm.sqlSafe(rs.ACK_TASK) + ", "
		+ dbm.sqlSafe(rs.ACK_MATLIST) + ", "
		+ dbm.sqlSafe(rs.ACK_TYPE) + ", "
		+ dbm.sqlSafe(rs.ACK_PARENTKEY) + ", "
		+ dbm.sqlSafe(rs.ACK_POSSIBLEFINDINGS) + ", "
		+ dbm.sqlSafe(rs.ACK_TASKCHECKLISTCODE) + ", "
		+ dbm.sqlSafe(rs.ACK_OBJECTLEVEL) + ", "
		+ dbm.sqlSafe(rs.ACK_MOBILEDATEUPDATED) + ")");
		}
		else
		{	

            dbm.executeNonQuery(update);
		}
		
		// The queue entry and occurrence handling run only for a normal save; the rollback branch
		// at the end only prunes occurrences.
		if (!rollBackRecord){
			// The queue table key is the short ACK_CODE=<code> form, while the parameter key is
			// the full getParamKey1 string.
			updateQueue("R5ACTCHECKLISTS", getTableParamKey1(rs), DMLType.DMLTypeModfied, getParamKey1(rs));
			
			ArrayList<Object> arraylist = new ArrayList<Object>();
			
			HashMap<String, String> activitykeys = new HashMap<String, String>();
			activitykeys.put("CHECKLISTCODE", rs.ACK_CODE);
			
			arraylist.add(activitykeys);
			
			// Integer.parseInt throws NumberFormatException if ACK_OCCURRENCE holds anything but
			// an integer. The final-occurrence flag is only read when an occurrence is present.
			int previousOccur = 0;
			boolean isFinalOccur = false;
			if (!GenericUtility.isStringBlank(rs.ACK_OCCURRENCE)){
				previousOccur = Integer.parseInt(rs.ACK_OCCURRENCE);
				if (!GenericUtility.isStringBlank(rs.ACK_FINALOCCURRENCE) && rs.ACK_FINALOCCURRENCE.equals("+"))
					isFinalOccur = true;
			}
			
			
			// Occurrence 0 or an absent occurrence means the item does not repeat, so neither the
			// pruning nor the next-occurrence insert runs.
			if (previousOccur > 0){
				if (isFinalOccur){
					// Marking an occurrence final removes the later occurrences of the same parent
					// key, object, organisation and sequence that were never answered (ack_updated
					// null).
					dbm.executeNonQuery("delete from R5ACTCHECKLISTS where ack_parentkey =" + dbm.sqlSafe(rs.ACK_PARENTKEY) +"  and ack_object = " + dbm.sqlSafe(rs.ACK_OBJECT) + "  and ack_object_org = " + dbm.sqlSafe(rs.ACK_OBJECT_ORG) + " and ack_sequence = "+ dbm.sqlSafe(rs.ACK_SEQUENCE) + " and ack_occurrence > '" + previousOccur + "' and ack_updated is null");
				}
				else{	
					// add the next occurrence unless one already exists
					GridData duplicaterecord = dbm.getData("select * from R5ACTCHECKLISTS where ack_parentkey =" + dbm.sqlSafe(rs.ACK_PARENTKEY) + " and ack_object = " +
							dbm.sqlSafe(rs.ACK_OBJECT) + " and ack_object_org = " + dbm.sqlSafe(rs.ACK_OBJECT_ORG) + " and ack_sequence = " + dbm.sqlSafe(rs.ACK_SEQUENCE) + " and ack_occurrence > '" + previousOccur + "'");
		
						// The new code is this prefix, the parent key and the next occurrence
						// number joined as text. Parent key 500 at occurrence 2 gives code -5003
						// and occurrence '3'. The leading '-' lets cleanUpKeys select these rows
						// with ack_code < 0 and swap in server codes later.
						String parentKey = GenericUtility.isStringBlank(rs.ACK_PARENTKEY) ? "" : "-";
						// The copy is inserted only when no later occurrence exists yet, so saving
						// the same occurrence twice does not add duplicates.
						if (duplicaterecord.fieldValues.size() == 0){
							int nextOccur = previousOccur + 1;
							dbm.executeNonQuery("INSERT INTO R5ACTCHECKLISTS "
                                              + "(ACK_CODE, ACK_EVENT, ACK_ACT, ACK_DESC, ACK_SEQUENCE,ACK_UPDATECOUNT,DMLTYPE,ACK_LOTO,ACK_OCCURRENCE, "
                                              + "ACK_POINT, ACK_OBJECT, ACK_OBJECT_ORG, ACK_UOM, ACK_REQUIREDTOCLOSE, ACK_SYSLEVEL, ACK_ASMLEVEL, ACK_COMPLEVEL, "
                                              + "ACK_COMPLOCATION,ACK_CONDITION,ACK_READING,ACK_ASPECT,ACK_POINTTYPE,ACK_TASK,ACK_MATLIST,ACK_TYPE,ACK_PARENTKEY,ACK_POSSIBLEFINDINGS,ACK_TASKCHECKLISTCODE,"
                                              + "ACK_OBJECTLEVEL, "
                                              + "ACK_GROUP_LABEL,ACK_MINSLIDERVALUE,ACK_MAXSLIDERVALUE,ACK_POSSIBLE_DIRECTIONS,ACK_POSSIBLE_NA_OPTIONS,ACK_POSSIBLE_CONDS_AS_FOUND,ACK_POSSIBLE_SEVERITIES,"
                                              + "ACK_HIDEFOLLOWUP,ACK_HIDELINEARFIELDS,ACK_ENABLENONCONFORMITIES,ACK_RESPONSIBILITY,ACK_MEASUREMENTRESP,ACK_METRICFRACTIONSLIDER,ACK_CONDITION_AS_FOUND, "
															+ "ACK_REFERENCE, ACK_COLOR,ACK_FORMULA, ack_srccalculatedvalue,ack_entitykey,ack_entityorg,ack_rentity,ack_routesequence"
                                              + ") "
                                              + "SELECT " + dbm.sqlSafe(parentKey + rs.ACK_PARENTKEY + nextOccur) + ", "
                                              + "ACK_EVENT, ACK_ACT, ACK_DESC, ACK_SEQUENCE,0 AS ACK_UPDATECOUNT,'N' AS DMLTYPE,ACK_LOTO,'" + nextOccur + "' AS ACK_OCCURRENCE, "
															+ "ACK_POINT, ACK_OBJECT, ACK_OBJECT_ORG,ACK_UOM,ACK_REQUIREDTOCLOSE,ACK_SYSLEVEL,ACK_ASMLEVEL,ACK_COMPLEVEL,"
															+ "ACK_COMPLOCATION,ACK_CONDITION, ACK_READING, ACK_ASPECT, ACK_POINTTYPE, ACK_TASK, ACK_MATLIST, ACK_TYPE, ACK_PARENTKEY ,ACK_POSSIBLEFINDINGS,ACK_TASKCHECKLISTCODE,"
															+ "ACK_OBJECTLEVEL, ACK_GROUP_LABEL,ACK_MINSLIDERVALUE,ACK_MAXSLIDERVALUE,ACK_POSSIBLE_DIRECTIONS,ACK_POSSIBLE_NA_OPTIONS,ACK_POSSIBLE_CONDS_AS_FOUND,ACK_POSSIBLE_SEVERITIES,"
															+ "ACK_HIDEFOLLOWUP,ACK_HIDELINEARFIELDS,ACK_ENABLENONCONFORMITIES,ACK_RESPONSIBILITY,ACK_MEASUREMENTRESP,ACK_METRICFRACTIONSLIDER,ACK_CONDITION_AS_FOUND,ACK_REFERENCE,ACK_COLOR,ACK_FORMULA, "
															+ "ack_srccalculatedvalue,ack_entitykey,ack_entityorg,ack_rentity, ack_routesequence from R5ACTCHECKLISTS WHERE ACK_PARENTKEY = " + dbm.sqlSafe(rs.ACK_PARENTKEY) + " AND "
															+ "ACK_OBJECT = " + dbm.sqlSafe(rs.ACK_OBJECT) + " AND ACK_OBJECT_ORG = " + dbm.sqlSafe(rs.ACK_OBJECT_ORG) + " AND ACK_OCCURRENCE = '" + previousOccur + "'");
						}
				}
			}
            
      // Operator-checklist items (ACK_RENTITYID OPCK with an entity key) are checked against
      // r5operatorchecklists. All other items are checked against their activity.
      if(!GenericUtility.isEmptyString(rs.ACK_ENTITYKEY) &&
         GenericUtility.isStringEqual("OPCK", rs.ACK_RENTITYID)) {
        // Matches when the operator checklist has neither a perform nor a review responsibility;
        // only then are its signatures cleared.
        GridData operatorChecklistComplete = dbm.getData(String.format("SELECT ack_code,ack_event,ack_act, ack_desc,ack_sequence,ack_completed ack_notes,ack_updated, ack_updatedby FROM r5actchecklists, r5operatorchecklists WHERE ock_code=%s AND ack_entitykey= ock_code and ock_org= ack_entityorg AND ock_performbyresp IS NULL AND ock_reviewresp IS NULL ",
                                                                  dbm.sqlSafe(rs.ACK_ENTITYKEY)));
        if (operatorChecklistComplete.fieldValues.size() > 0){
          clearPerformByReviewByOperatorChecklist(rs.ACK_ENTITYKEY, rs.ACK_ENTITYORG);
        }
      } else {
        // Matches when the item's activity, found by parent or own code, has no perform, second
        // perform or review responsibility. In that case any saved item resets the activity's
        // perform and review signatures.
        GridData checklistComplete = dbm.getData(String.format("SELECT ack_code,ack_event,ack_act, ack_desc,ack_sequence,ack_completed ack_notes,ack_updated, ack_updatedby FROM r5actchecklists, r5activities WHERE ACK_EVENT=%s AND COALESCE(act_parent, act_act)=cast(%s as real) AND ack_act=act_act AND ack_event=act_event AND act_performbyresp IS NULL AND act_performby2resp IS NULL AND act_reviewresp IS NULL ",
                                                               dbm.sqlSafe(rs.ACK_EVENT),
                                                               dbm.sqlSafe(rs.ACK_ACT)
                                                               ));
        if (checklistComplete.fieldValues.size() > 0 ){
          clearPerformByReviewByFields(rs.ACK_EVENT, rs.ACK_ACT);
        }
      }
			
			return arraylist;
		}
		else
		{
			// In rollback only the response and occurrence pruning remain; nothing is queued and
			// signatures are left alone.
			ArrayList<Object> arraylist = new ArrayList<Object>();
			HashMap<String, String> activitykeys = new HashMap<String, String>();
			activitykeys.put("CHECKLISTCODE", rs.ACK_CODE);
			arraylist.add(activitykeys);
			
			Date Updated = rs.ACK_UPDATED;		
					
			int previousOccur = 0;
			if (!GenericUtility.isStringBlank(rs.ACK_OCCURRENCE)){
				previousOccur = Integer.parseInt(rs.ACK_OCCURRENCE);
				// Only answered items (ACK_UPDATED set) prune later unanswered occurrences. Unlike
				// the normal path, the delete is not restricted by ack_sequence.
				if (Updated != null){
					dbm.executeNonQuery("delete from R5ACTCHECKLISTS where ACK_PARENTKEY = " + dbm.sqlSafe(rs.ACK_PARENTKEY) + " and ack_object = " + dbm.sqlSafe(rs.ACK_OBJECT) +" and ack_object_org = " + dbm.sqlSafe(rs.ACK_OBJECT_ORG) + " and ack_occurrence > '" + previousOccur + "' and ack_updated is null");
				}
			}		
			
			return arraylist;
		}
	}
	
	/**
	 * Resets an operator checklist's signatures: the perform and review dates are set to the
	 * current date string while the user and type columns become null. Pending queued perform and
	 * review entries for it are then removed.
	 */
	private void clearPerformByReviewByOperatorChecklist(String ack_entitykey, String ack_entityorg){
	  DBManager dbm = new DBManager();
	  String date = GenericUtility.getDt_Str(GenericUtility.currentDate());
      dbm.executeNonQuery("update R5OPERATORCHECKLISTS set OCK_PERFORMED = '" +
                          date +
                          "', OCK_REVIEWED = '" +
                          date +
                          "', OCK_PERFORMEDBY = null,  OCK_PERFORMEDTYPE = null, OCK_REVIEWEDBY = null, OCK_REVIEWEDTYPE = null WHERE ock_code = " + dbm.sqlSafe(ack_entitykey) + " and ock_org = " + dbm.sqlSafe(ack_entityorg)
                          );

      // The entity key and organisation stand in the ECL_EVENT and ECL_ACT slots of the key. "01"
      // gives the plain form, and "02" appends ^ECL_PERFORMED2TYPE=2.
      deleteQueue("R5OPERATORCHECKLISTPERFORM", getTableKeyWithEvent(ack_entitykey, ack_entityorg, "01"));
      deleteQueue("R5OPERATORCHECKLISTREVIEW", getTableKeyWithEvent(ack_entitykey, ack_entityorg, "02"));
	}
	
	/**
	 * Activity counterpart of clearPerformByReviewByOperatorChecklist, called from the sync
	 * writer. It touches only the first performer and reviewer columns; the second performer's
	 * columns are left as they are.
	 */
	private void clearPerformByReviewByFields(String evt, String activity){
		DBManager dbm = new DBManager();
		
	    String date = GenericUtility.getDt_Str(GenericUtility.currentDate());
	    
	    // reset the perform and review signatures of the activity
        dbm.executeNonQuery("update R5ACTIVITIES set ACT_PERFORMED = '" +
                              date +
                              "', ACt_REVIEWED = '" +
                              date +
                              "', ACT_PERFORMEDBY = null, ACT_PERFORMEDTYPE = null, ACt_REVIEWEDBY = null, ACT_REVIEWEDTYPE = null where ACT_event = " + dbm.sqlSafe(evt) + " and ACT_ACT = " + dbm.sqlSafe(activity));
        // Removes any queued first-performer and review entries, so a signature cleared here is
        // not later sent from the queue.
        deleteQueue("R5CHECKLISTPERFORM", getTableKeyWithEvent(evt, activity, "01"));
        deleteQueue("R5CHECKLISTREVIEW", getTableKeyWithEvent(evt, activity, "02"));
	
	}
	
	/**
	 * Reads the performed-by signature of one activity into an R5CHECKLISTPERFORM for the signing
	 * form. It returns an empty list when the activity row does not exist.
	 */
	private ArrayList GetEnhancedCheckListPerform(QueryParameters params){
		
		HashMap<String, Object> data = params.getFields();
		String jobnum = (String)data.get("ECL_EVENT");
		String act = (String)data.get("ECL_ACT");
		String seq = (String)data.get("ECL_PERFORMED2TYPE");
		
		DBManager dbm = new DBManager();
		String strSQL = " SELECT * FROM R5ACTIVITIES where ACT_EVENT = " + dbm.sqlSafe(jobnum) + " and ACT_ACT = " + dbm.sqlSafe(act);
		
		ArrayList<Object> arraylist = new ArrayList<Object>();
		GridData getRecentANote = dbm.getData(strSQL);
		if (getRecentANote.fieldValues.size() > 0) {
			R5CHECKLISTPERFORM result = new R5CHECKLISTPERFORM();
			
			result.JOBNUM = jobnum;
			result.ACTIVITYCODE = act;

			// These first assignments are always replaced in the branch below, which repeats them
			// for the first performer or swaps in the second.
			if (GenericUtility.isStringBlank(getRecentANote.getFieldAsString("ACT_PERFORMEDBY", 0))){
				  result.USERCODE = "";
			}
			else{
			     result.USERCODE = getRecentANote.getFieldAsString("ACT_PERFORMEDBY", 0);
			}
			  
			result.PASSWORD = GenericUtility.getEsigPassword();
			result.SIGNATURETYPE = getRecentANote.getFieldAsString("ACT_PERFORMEDTYPE", 0);
			
			
			
			   // ECL_PERFORMED2TYPE "2" selects the second performer's columns and keeps
			   // SEQUENCENUMBER. Otherwise SEQUENCENUMBER stays unset.
			   if (GenericUtility.isStringEqual(seq, "2")) {
			    	 result.SEQUENCENUMBER = seq;
			    	 
			    	 if (GenericUtility.isStringBlank(getRecentANote.getFieldAsString("ACT_PERFORMEDBY2", 0))){
						  result.USERCODE = "";
			    	 }
					else{
					     result.USERCODE = getRecentANote.getFieldAsString("ACT_PERFORMEDBY2", 0);
					}
						  
					result.PASSWORD = GenericUtility.getEsigPassword();
					result.SIGNATURETYPE = getRecentANote.getFieldAsString("ACT_PERFORMEDTYPE2", 0);
			    	 
		         }else{
		        	 if (GenericUtility.isStringBlank(getRecentANote.getFieldAsString("ACT_PERFORMEDBY", 0))){
						  result.USERCODE = "";
		        	 }
					else{
					     result.USERCODE = getRecentANote.getFieldAsString("ACT_PERFORMEDBY", 0);
					}
						  
					result.PASSWORD = GenericUtility.getEsigPassword();
					result.SIGNATURETYPE = getRecentANote.getFieldAsString("ACT_PERFORMEDTYPE", 0);			        	 
		         }
						
            
						
			// Starts from the second performer's reject flag and replaces it with the first
			// performer's unless the sequence is "2".
			result.REJECTPERFORMEDBY = getRecentANote.getFieldAsString("ACT_REJECTPERFORMEDBY2", 0);
			if (!GenericUtility.isStringEqual(seq, "2"))
            result.REJECTPERFORMEDBY = getRecentANote.getFieldAsString("ACT_REJECTPERFORMEDBY", 0);
						
			arraylist.add(result);
			return arraylist;
		}
		
		return arraylist;
	}	
	
	/**
	 * Records a follow-up work order request only in the queue; no table is written here. It
	 * returns the keys the request was queued under.
	 */
	private ArrayList createFollowUpWorkOrderWithObject(R5CHECKLISTCREATEWO rs){
			String jobnum = rs.JOBNUM;
			String act = rs.ACTIVITYCODE;
			String sequence = rs.JOBSEQUENCE;
			// Example: job 1001, activity 10 and sequence 3 give
			// ECL_EVENT=1001^ECL_ACT=10^ECL_JOBSEQUENCE=3. A blank sequence leaves that part out.
			updateQueue("R5CHECKLISTCREATEWO", getTablekeyForCreateFollowUpWo(jobnum,act,sequence), DMLType.DMLTypeModfied, getTablekeyForCreateFollowUpWo(jobnum,act,sequence));
			
			ArrayList<Object> arraylist = new ArrayList<Object>();
			HashMap<String, Object> followUpWOInfo = new HashMap<String, Object>();
			followUpWOInfo.put("JOBNUM",jobnum);
			followUpWOInfo.put("ACTIVITYCODE",act);
			followUpWOInfo.put("JOBSEQUENCE",sequence);
			arraylist.add(followUpWOInfo);
			
			return arraylist;
	}
	
	/**
	 * Like the follow-up writer, it only queues the deferred-maintenance request under a key built
	 * from the three entity values and echoes them back.
	 */
	private ArrayList createDeferredMaintenanceWithObject(R5CHECKLISTCREATEDM rs){
		String entityKey = rs.ENTITYKEY;
		String entityKeyCode = rs.ENTITYKEYCODE;
		String organizationCode = rs.ORGANIZATIONCODE;
		updateQueue("R5CHECKLISTCREATEDM", getTablekeyForDM(entityKey,entityKeyCode,organizationCode), DMLType.DMLTypeModfied, getTablekeyForDM(entityKey,entityKeyCode,organizationCode));
		
		ArrayList<Object> arraylist = new ArrayList<Object>();
		HashMap<String, Object> DMInfo = new HashMap<String, Object>();
		DMInfo.put("ENTITYKEYCODE",entityKeyCode);
		DMInfo.put("ENTITYKEY",entityKey);
		DMInfo.put("ORGANIZATIONCODE",organizationCode);
		arraylist.add(DMInfo);
		
		return arraylist;
    }
	
	/**
	 * Reads the reviewer, signature type and e-signature password for one activity into an
	 * R5CHECKLISTREVIEW. It returns an empty list when the activity does not exist.
	 */
	private ArrayList GetEnhancedCheckListReview(QueryParameters params){
		
		HashMap<String, Object> data = params.getFields();
		String jobnum = (String)data.get("ECL_EVENT");
		String act = (String)data.get("ECL_ACT");
		
		DBManager dbm = new DBManager();
		String strSQL = " SELECT * FROM R5ACTIVITIES where ACT_EVENT = " + dbm.sqlSafe(jobnum) + " and ACT_ACT = " + dbm.sqlSafe(act);
		
		ArrayList<Object> arraylist = new ArrayList<Object>();
		GridData getRecentANote = dbm.getData(strSQL);
		if (getRecentANote.fieldValues.size() > 0) {
			R5CHECKLISTREVIEW result = new R5CHECKLISTREVIEW();
			
			result.JOBNUM = jobnum;
			result.ACTIVITYCODE = act;
			if (GenericUtility.isStringBlank(getRecentANote.getFieldAsString("ACT_REVIEWEDBY", 0))){
				  result.USERCODE = "";
			}
			else{
			      result.USERCODE = getRecentANote.getFieldAsString("ACT_REVIEWEDBY", 0);
			}
			
			result.PASSWORD = GenericUtility.getEsigPassword();
			result.SIGNATURETYPE = getRecentANote.getFieldAsString("ACT_REVIEWEDTYPE", 0);
			
			arraylist.add(result);
			return arraylist;
		}
		
		return arraylist;
	}
	
	/**
	 * Builds the R5CHECKLISTCREATEWO shown before a follow-up work order is requested. It resolves
	 * the job sequence to a child activity's act_seq and always returns exactly one record, with
	 * sequence "0" when nothing is found.
	 */
	private ArrayList GetEnhancedCheckListCreateWO(QueryParameters params){
		
		HashMap<String, Object> data = params.getFields();
		String jobnum = (String)data.get("ECL_EVENT");
		String act = (String)data.get("ECL_ACT");
		String seq = (String)data.get("ECL_JOBSEQUENCE");
		
		DBManager dbm = new DBManager();
		
		// "0" is kept when ECL_JOBSEQUENCE is empty or when either lookup below finds no usable
		// act_seq.
		String sequence = "0";
		if(!GenericUtility.isEmptyString(seq)){
			// Finds the job plan attached to the activity's task at the given plan sequence.
			GridData plannedJobsData = dbm.getData(formatSql(dbm,
					"select tpj_jobplan from r5taskplanjobs,R5ACTIVITIES " +
							"where ACT_EVENT=%s and ACT_ACT=%s and act_task= tpj_task and tpj_seq=%s", 
							jobnum, act, seq));
			
			// Finds the child activity (negative act_act under this parent) running that job plan
			// for this activity's task. When the first lookup found nothing, null is passed in
			// place of the job plan.
			GridData plannedJobs = dbm.getData(formatSql(dbm,
					"SELECT act_seq FROM R5ACTIVITIES, r5taskplanjobs " +
					"WHERE ACT_EVENT=%s AND ACT_ACT <0 AND ACT_PARENT = %s AND act_seq IS NOT NULL AND act_task=tpj_jobplan and act_task=%s AND tpj_task IN " +
					"(SELECT act_task from R5ACTIVITIES WHERE ACT_EVENT=%s and ACT_ACT=%s)",
					jobnum,act,(plannedJobsData.fieldValues.size() > 0 ? plannedJobsData.getFieldAsString("tpj_jobplan", 0) : null), jobnum,act));		    						
			if (plannedJobs.fieldValues.size() > 0) {
				String res = plannedJobs.getFieldAsString("ACT_SEQ", 0);
				if(!GenericUtility.isEmptyString(res)){
					sequence = res;
				}
			}
		}
		
		ArrayList<Object> arraylist = new ArrayList<Object>();
		
		R5CHECKLISTCREATEWO result = new R5CHECKLISTCREATEWO();
		result.JOBNUM = jobnum;
		result.ACTIVITYCODE = act;
		result.JOBSEQUENCE = sequence;
		arraylist.add(result);
		
		return arraylist;
		
	}
	
	/**
	 * Echoes the deferred-maintenance entity values from the request into a model without reading
	 * the database.
	 */
	private ArrayList getEnhancedCheckListCreateDM(QueryParameters params){
		HashMap<String, Object> request = params.getFields();
		String entityKeyCode = (String)request.get("ENTITYKEYCODE");
		String entityKey = (String)request.get("ENTITYKEY");
		String organizationCode = (String)request.get("ORGANIZATIONCODE");
		ArrayList<Object> arraylist = new ArrayList<Object>();
		
		R5CHECKLISTCREATEDM result = new R5CHECKLISTCREATEDM();
		result.ENTITYKEY = entityKey;
		result.ENTITYKEYCODE = entityKeyCode;
		result.ORGANIZATIONCODE = organizationCode;
		arraylist.add(result);
		
		return arraylist;
	}
	
	/**
	 * Returns every checklist row of a work order and activity, with object descriptions and
	 * absolute points. The two values are read from the first element of the param.workordernum
	 * and param.activitytrade lists in the optional parameters. An absent list would throw
	 * NullPointerException at get(0).
	 */
	private GridData GetEnhancedCheckLists(QueryParameters params){
		HashMap<String, Object> details = params.getOptionalParameters();
		ArrayList<String> paramList = (ArrayList<String>) details.get("param.workordernum");
		String jobnum = paramList.get(0);
		paramList = (ArrayList<String>) details.get("param.activitytrade");
		String act = paramList.get(0);
		
		
		DBManager dbm = new DBManager();
		String strSQL = "select * from R5actchecklists, r5objects where ACK_EVENT =" + dbm.sqlSafe(jobnum) + " AND ACK_ACT = " + dbm.sqlSafe(act) + "  and ack_object=obj_code and ack_object_org= obj_org and ack_updated is not null";
		
		GridData duplicaterecord = dbm.getData(strSQL);
		
		// Adds obj_frompoint, or 0 when the object has none, to the stored offsets to give
		// absolute points, the same rule DISPLAY applies. ACK_FOLLOWUPWOACT joins follow-up event
		// and activity with '-', and the rows are ordered by sequence, then occurrence.
		String strSQL2 = "select *, ACK_FOLLOWUPEVENT || '-' || ACK_FOLLOWUPACT AS ACK_FOLLOWUPWOACT, OBJ_DESC AS equipmentdescription, obj_linearrefuom LINEARREFUOM, ack_frompoint + COALESCE(obj_frompoint,0) frompoint, " +
		 "      ack_topoint + COALESCE(obj_frompoint,0) topoint " +
		 "from R5actchecklists LEFT OUTER JOIN r5objects ON ACK_OBJECT= OBJ_CODE and ACK_OBJECT_ORG= obj_org " +
		 "WHERE ACK_EVENT =" + dbm.sqlSafe(jobnum) + " " +
		 "AND ACK_ACT = " + dbm.sqlSafe(act) + " ORDER BY ACK_SEQUENCE, ack_occurrence";
		
		
		GridData checklists = dbm.getData(strSQL2);
		
		return checklists;
	}


	/**
	 * Reads one checklist row by code into an R5ACTCHECKLISTS, leaving model fields at their
	 * defaults wherever the column is blank. It converts stored point offsets to absolute upload
	 * values and returns an empty list when no row matches.
	 */
	private ArrayList GetEnhancedCheckList(QueryParameters params){
		
		HashMap<String, Object> _params = params.getFields();
		String code = (String)_params.get("checklistcode");
		DBManager dbm = new DBManager();
		// The checklistcode field, as written by getWebQueryParameters, takes priority; ACK_CODE
		// is the fallback.
		String strSQL = " SELECT * FROM R5actchecklists where ACK_CODE = " + dbm.sqlSafe((code == null) ? (String)_params.get("ACK_CODE") : code);
		
		ArrayList<Object> arraylist = new ArrayList<Object>();
		GridData getChecklist = dbm.getData(strSQL);
		if (getChecklist.fieldValues.size() > 0) {	
			R5ACTCHECKLISTS rs = new R5ACTCHECKLISTS();
			
			String ACK_SEQUENCE = getChecklist.getFieldAsString("ACK_SEQUENCE", 0);
			String ACK_CODE = getChecklist.getFieldAsString("ACK_CODE", 0);
			String ACK_DESC = getChecklist.getFieldAsString("ACK_DESC", 0);
			
			// getValue turns blank strings into null, so the isEmptyString guards below skip them.
			String ACK_NOTES = getValue(getChecklist.getFieldAsString("ACK_NOTES", 0));
			String ACK_COMPLETED = getValue(getChecklist.getFieldAsString("ACK_COMPLETED", 0));
			String ACK_UPDATECOUNT = getChecklist.getFieldAsString("ACK_UPDATECOUNT", 0);
			String ACK_OBJECT  = getChecklist.getFieldAsString("ACK_OBJECT", 0);
            String ACK_OBJECT_ORG  = getChecklist.getFieldAsString("ACK_OBJECT_ORG", 0);
			String ACK_FOLLOWUP = getValue(getChecklist.getFieldAsString("ACK_FOLLOWUP", 0));
			String ACK_YES = getValue(getChecklist.getFieldAsString("ACK_YES", 0));
			String ACK_NO = getValue(getChecklist.getFieldAsString("ACK_NO", 0));
			String ACK_FINDING = getValue(getChecklist.getFieldAsString("ACK_FINDING", 0));
			String ACK_VALUE = getValue(getChecklist.getFieldAsString("ACK_VALUE", 0));
			String ACK_UOM = getValue(getChecklist.getFieldAsString("ACK_UOM", 0));
			String ACK_TYPE = getChecklist.getFieldAsString("ACK_TYPE", 0);
			String ACK_POSSIBLEFINDINGS = getValue(getChecklist.getFieldAsString("ACK_POSSIBLEFINDINGS", 0));
			String ACK_EVENT = getChecklist.getFieldAsString("ACK_EVENT", 0);
			String ACK_EVENTORG = getChecklist.getFieldAsString("ACK_EVENTORG", 0);
			String ACK_ACT = getChecklist.getFieldAsString("ACK_ACT", 0);

			
			String ACK_FROMPOINT = getChecklist.getFieldAsString("ACK_FROMPOINT", 0);
			String ACK_FROMREFDESC = getChecklist.getFieldAsString("ACK_FROMREFDESC", 0);
			String ACK_FROMGEOREF = getChecklist.getFieldAsString("ACK_FROMGEOREF", 0);
			String ACK_TOPOINT = getChecklist.getFieldAsString("ACK_TOPOINT", 0);
			String ACK_TOREFDESC = getChecklist.getFieldAsString("ACK_TOREFDESC", 0);
			String ACK_TOGEOREF = getChecklist.getFieldAsString("ACK_TOGEOREF", 0);
			
			String ACK_OK = getChecklist.getFieldAsString("ACK_OK", 0);
			String ACK_REPAIRSNEEDED  = getChecklist.getFieldAsString("ack_repairsneeded", 0);
			String ACK_RESOLUTION  = getChecklist.getFieldAsString("ack_resolution", 0);
			String ACK_REGULATED = getChecklist.getFieldAsString("ack_regulated", 0);
			String ACK_REFERENCE = getChecklist.getFieldAsString("ack_reference", 0);
			String ACK_COLOR = getChecklist.getFieldAsString("ack_color", 0);
			String ACK_TASKCHECKLISTCODE = getChecklist.getFieldAsString("ack_taskchecklistcode", 0);
			String ACK_COMMENTS = getChecklist.getFieldAsString("ACK_COMMENTS", 0);
			
			String ACK_ENTITYKEY = getChecklist.getFieldAsString("ACK_ENTITYKEY", 0);
			String ACK_ENTITYORG = getChecklist.getFieldAsString("ACK_ENTITYORG", 0);
			String ACK_RENTITY = getChecklist.getFieldAsString("ACK_RENTITY", 0);
			
			String ACK_NONCONFORMITYTYPE = getChecklist.getFieldAsString("ACK_NONCONFORMITYTYPE", 0);
			String ACK_NONCONFORMITYTYPE_ORG = getChecklist.getFieldAsString("ACK_NONCONFORMITYTYPE_ORG", 0);
			
			rs.ACK_RENTITYID = ACK_RENTITY;
			if (!GenericUtility.isStringBlank(ACK_NONCONFORMITYTYPE))
				rs.ACK_NONCONFORMITYTYPE = ACK_NONCONFORMITYTYPE;
			if (!GenericUtility.isStringBlank(ACK_NONCONFORMITYTYPE_ORG))
	    		rs.ACK_NONCONFORMITYTYPE_ORG = ACK_NONCONFORMITYTYPE_ORG;
			
			// OPCK rows keep their entity key and organisation and drop the event fields. Other
			// rows keep event and activity, clear the entity fields and take the event
			// organisation from the current session user.
			if (GenericUtility.isStringEqual(rs.ACK_RENTITYID, "OPCK")){
				rs.ACK_ENTITYKEY = ACK_ENTITYKEY;
				rs.ACK_ENTITYORG = ACK_ENTITYORG;
				rs.ACK_EVENT = null;
				rs.ACK_ACT = null;
				rs.ACK_EVENTORG = null;
			} else {
				rs.ACK_EVENT = ACK_EVENT;
				rs.ACK_ACT = ACK_ACT;
				rs.ACK_ENTITYKEY = null;
				rs.ACK_ENTITYORG = null;
		        rs.ACK_RENTITYID = null;
		        rs.ACK_EVENTORG = GenericUtility.getSessionUser().getLoginOrg();
			}
			
			
	    	if (!GenericUtility.isStringBlank(ACK_OK))
	    		rs.ACK_OK = ACK_OK;
	    	if (!GenericUtility.isStringBlank(ACK_REPAIRSNEEDED))
	    		rs.ACK_REPAIRSNEEDED = ACK_REPAIRSNEEDED;
	    	// A resolution also sets its entity to RSLT and its description from that code entity.
	    	if (!GenericUtility.isStringBlank(ACK_RESOLUTION)) {
	    		rs.ACK_RESOLUTION = ACK_RESOLUTION;
	        	rs.ACK_RESOLUTION_ENTITY = "RSLT";
                rs.ACK_RESOLUTION_DESC = GenericUtility.getUCodeDesc("RSLT", ACK_RESOLUTION);
	    	}
	    	if (!GenericUtility.isStringBlank(ACK_REGULATED))
	    		rs.mREGULATED = ACK_REGULATED;
	    	if (!GenericUtility.isStringBlank(ACK_REFERENCE))
	    		rs.ACK_REFERENCE = ACK_REFERENCE;
	    	if (!GenericUtility.isStringBlank(ACK_COLOR))
	    		rs.ACK_COLOR = ACK_COLOR;
	    	if (!GenericUtility.isStringBlank(ACK_TASKCHECKLISTCODE))
	    		rs.ACK_TASKCHECKLISTCODE = ACK_TASKCHECKLISTCODE;
	    	if (!GenericUtility.isStringBlank(ACK_COMMENTS))
	    		rs.ACK_COMMENT = ACK_COMMENTS;
	    	
			String ACK_FOLLOWUPWOACT = getChecklist.getFieldAsString("ack_followupwoact", 0);
			String ACK_OCCURRENCE = getChecklist.getFieldAsString("ACK_OCCURRENCE", 0);
			String ACK_FINALOCCURRENCE = getChecklist.getFieldAsString("ACK_FINALOCCURRENCE", 0);
			
			
			rs.ACK_SEQUENCE = ACK_SEQUENCE;
			rs.ACK_CODE = ACK_CODE;
			rs.ACK_DESC = ACK_DESC;
			
			
			if (!GenericUtility.isEmptyString(ACK_NOTES)) {
				rs.ACK_NOTES = ACK_NOTES;
			}
			
			if (getChecklist.getFieldAsDate("ACK_CHECKLISTDATE", 0) != null)
				rs.ACK_CHECKLISTDATE = getChecklist.getFieldAsDate("ACK_CHECKLISTDATE", 0);
			if (getChecklist.getFieldAsDate("ACK_CHECKLISTDATETIME", 0) != null)
				rs.ACK_CHECKLISTDATETIME = getChecklist.getFieldAsDate("ACK_CHECKLISTDATETIME", 0);
			
			if (!GenericUtility.isStringBlank(getChecklist.getFieldAsString("ACK_FREETEXT", 0)))
				rs.ACK_FREETEXT = getChecklist.getFieldAsString("ACK_FREETEXT", 0);
			
			if (!GenericUtility.isEmptyString(ACK_COMPLETED)) {
				rs.ACK_COMPLETED = ACK_COMPLETED;
			}
			
			// ACK_UPDATECOUNT is carried as the record id.
			rs.ACK_RECORDID = ACK_UPDATECOUNT;
			rs.ACK_OBJECT = ACK_OBJECT;
			rs.ACK_OBJECT_ORG = ACK_OBJECT_ORG;
			if (!GenericUtility.isEmptyString(ACK_FOLLOWUP)) {
				rs.ACK_FOLLOWUP = ACK_FOLLOWUP;
			}
			
			if (!GenericUtility.isEmptyString(ACK_YES)) {
				rs.ACK_YES = ACK_YES;
			}
			
			if (!GenericUtility.isEmptyString(ACK_NO)) {
				rs.ACK_NO = ACK_NO;
			}
			
			if (!GenericUtility.isEmptyString(ACK_FINDING)) {
				rs.ACK_FINDING = ACK_FINDING;
			}
			
			if (!GenericUtility.isEmptyString(ACK_VALUE)) {
				rs.ACK_VALUE = ACK_VALUE;
			}
			
			if (!GenericUtility.isEmptyString(ACK_UOM)) {
				rs.ACK_UOM = ACK_UOM;
			}
			
			if (!GenericUtility.isEmptyString(ACK_TYPE)){
				rs.ACK_TYPE = ACK_TYPE;
			}
			
			if(!GenericUtility.isEmptyString(ACK_POSSIBLEFINDINGS)){
				rs.ACK_POSSIBLEFINDINGS = ACK_POSSIBLEFINDINGS;
			}
			
			
			
			if (getChecklist.getFieldAsDate("ACK_UPDATED", 0) != null)
				rs.ACK_UPDATED = getChecklist.getFieldAsDate("ACK_UPDATED", 0);
			
			// ACK_MOBILEDATEUPDATED is only filled when the column has a date and the feature
			// check for "11.4" passes.
			if (getChecklist.getFieldAsDate("ACK_MOBILEDATEUPDATED", 0) != null && GenericUtility.enableFeatureForVersion("11.4")) {
				rs.ACK_MOBILEDATEUPDATED = getChecklist.getFieldAsDate("ACK_MOBILEDATEUPDATED", 0);
			}
			
			// The combined follow-up value is stored in ACK_FOLLOWUPEVENT, not split back into
			// event and activity.
			if (!GenericUtility.isEmptyString(ACK_FOLLOWUPWOACT))
				rs.ACK_FOLLOWUPEVENT = ACK_FOLLOWUPWOACT;
			
			if (!GenericUtility.isEmptyString(ACK_OCCURRENCE))
				rs.ACK_OCCURRENCE = ACK_OCCURRENCE;
			
			if (!GenericUtility.isEmptyString(ACK_FINALOCCURRENCE))
				rs.ACK_FINALOCCURRENCE = ACK_FINALOCCURRENCE;
			
            if (!GenericUtility.isEmptyString(ACK_FROMPOINT))
                rs.ACK_FROMPOINT = ACK_FROMPOINT;
            
			if (!GenericUtility.isEmptyString(getChecklist.getFieldAsString("ACK_DIRECTION",0)))
				rs.ACK_DIRECTION = getChecklist.getFieldAsString("ACK_DIRECTION",0);
            
			if (!GenericUtility.isEmptyString(getChecklist.getFieldAsString("ACK_NOT_APPLICABLE",0)))
				rs.ACK_NOT_APPLICABLE = getChecklist.getFieldAsString("ACK_NOT_APPLICABLE",0);
            
			if (!GenericUtility.isEmptyString(getChecklist.getFieldAsString("ACK_GOOD",0)))
				rs.ACK_GOOD = getChecklist.getFieldAsString("ACK_GOOD",0);
            
			if (!GenericUtility.isEmptyString(getChecklist.getFieldAsString("ACK_POOR",0)))
				rs.ACK_POOR = getChecklist.getFieldAsString("ACK_POOR",0);
            
			if (!GenericUtility.isEmptyString(getChecklist.getFieldAsString("ACK_CONDITION_AS_FOUND",0)))
				rs.ACK_CONDITION_AS_FOUND = getChecklist.getFieldAsString("ACK_CONDITION_AS_FOUND",0);
            
			if (!GenericUtility.isEmptyString(getChecklist.getFieldAsString("ACK_ADJUSTED",0)))
				rs.ACK_ADJUSTED = getChecklist.getFieldAsString("ACK_ADJUSTED",0);

			// new BigDecimal throws NumberFormatException if the stored point is not numeric. The
			// value parsed here is the stored offset, which DISPLAY later turns into an absolute
			// point.
			if (!GenericUtility.isEmptyString(rs.ACK_FROMPOINT))
				rs.ACK_FROMPOINT_UPLOAD = new BigDecimal(rs.ACK_FROMPOINT);
			
			if (!GenericUtility.isEmptyString(ACK_FROMREFDESC))
				rs.ACK_FROMREFDESC = ACK_FROMREFDESC;
			
			if (!GenericUtility.isEmptyString(ACK_FROMGEOREF))
				rs.ACK_FROMGEOREF = ACK_FROMGEOREF;
			
            if (!GenericUtility.isEmptyString(ACK_TOPOINT))
                rs.ACK_TOPOINT = ACK_TOPOINT;
                
			if (!GenericUtility.isEmptyString(rs.ACK_TOPOINT))
				rs.ACK_TOPOINT_UPLOAD = new BigDecimal(rs.ACK_TOPOINT);

			
			if (!GenericUtility.isEmptyString(ACK_TOREFDESC))
				rs.ACK_TOREFDESC = ACK_TOREFDESC;
			
			if (!GenericUtility.isEmptyString(ACK_TOGEOREF))
				rs.ACK_TOGEOREF = ACK_TOGEOREF;
			
			// With both points blank all four point fields become null. Otherwise DISPLAY adds
			// obj_frompoint: stored 20 and 50 with obj_frompoint 100 give uploads 120 and 150,
			// while the strings stay "20" and "50".
			if (GenericUtility.isStringBlank(rs.ACK_FROMPOINT) && GenericUtility.isStringBlank(rs.ACK_TOPOINT)){
                
				rs.ACK_FROMPOINT_UPLOAD = null;
				rs.ACK_TOPOINT_UPLOAD = null;
                rs.ACK_FROMPOINT = null;
                rs.ACK_TOPOINT = null;
            }
			else{
				this.updateFromToPointWorkOrderWithStartingValue(rs, "DISPLAY");
			}
			
			// The row's DMLTYPE ('A', 'M', 'N' and so on, as set by the writers) is passed to the
			// model.
			String DMLTYPE = getChecklist.getFieldAsString("DMLTYPE",0);
            rs.DMLType = DMLTYPE;
			
			arraylist.add(rs);
			return arraylist;
		}		
		
		return arraylist;
	}

	private String getValue(String val) {
		return GenericUtility.isStringBlank(val)? null: val;
	}
	
	/**
	 * Every argument goes through sqlSafe before String.format, so the format must use %s
	 * placeholders. A missing argument makes String.format throw MissingFormatArgumentException,
	 * while extra arguments are ignored.
	 */
	private static String formatSql(DBManager dbm, String format, Object... args) {
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			values[i] = dbm.sqlSafe(args[i]);
		}
		return String.format(format, values);
	}
	
	/**
	 * Same string as the full parameter key.
	 */
	private String getTableKey(R5ACTCHECKLISTS checklist){
		 return getParamKey1(checklist);
	}
	
	/**
	 * Builds the caret-separated parameter key for a checklist item. Example for a work-order
	 * item:
	 * ACK_CODE=C1^CODE=1001^ACK_ACT=10^ACK_OBJECT=P1^ACK_OBJECT_ORG=O1^ACK_TASKCHECKLISTCODE=T1.
	 * Occurrence and point are added only when present, while a null task checklist code is
	 * written as the text null.
	 */
	private String getParamKey1(R5ACTCHECKLISTS checklist) {
		String paramKeyValue = "ACK_CODE=" + checklist.ACK_CODE;
		// For OPCK items, CODE holds the entity key and ACK_ENTITYORG replaces ACK_ACT.
		if (GenericUtility.isStringEqual("OPCK", checklist.ACK_RENTITYID)) {
			paramKeyValue += "^CODE=" + checklist.ACK_ENTITYKEY + 
							 "^ACK_ENTITYORG=" + checklist.ACK_ENTITYORG;
		} else {
		    paramKeyValue += "^CODE=" + checklist.ACK_EVENT + 
		    		         "^ACK_ACT=" + checklist.ACK_ACT;
		}
		paramKeyValue += "^ACK_OBJECT=" + checklist.ACK_OBJECT +
						 "^ACK_OBJECT_ORG=" + checklist.ACK_OBJECT_ORG;
		
		if(!GenericUtility.isEmptyString(checklist.ACK_OCCURRENCE)) {
			paramKeyValue += "^ACK_OCCURRENCE=" + checklist.ACK_OCCURRENCE;
		}
		
		paramKeyValue += "^ACK_TASKCHECKLISTCODE=" + checklist.ACK_TASKCHECKLISTCODE;
		
		if(!GenericUtility.isEmptyString(checklist.ACK_POINT)) {
			paramKeyValue += "^ACK_POINT=" + checklist.ACK_POINT;
		}
		
		return paramKeyValue;
	}
	
	/**
	 * Short key holding only ACK_CODE. cleanUpKeys rewrites codes inside queued keys by text
	 * replacement, so both this and the full key follow a code change.
	 */
	private String getTableParamKey1(R5ACTCHECKLISTS checklist){
		 return "ACK_CODE=" + checklist.ACK_CODE;
	}
	
	/**
	 * Parameter key for a perform signature. A non-empty SEQUENCENUMBER is appended as given, so
	 * "2" gives the same text that getTableKeyWithEvent builds for "02".
	 */
	private String getParamKey2(R5CHECKLISTPERFORM checklist) {
		String paramKeyValue = "ECL_EVENT=" + checklist.JOBNUM + "^ECL_ACT=" + 
								checklist.ACTIVITYCODE;
		
		if(!GenericUtility.isEmptyString(checklist.SEQUENCENUMBER)) {
			paramKeyValue += "^ECL_PERFORMED2TYPE=" + checklist.SEQUENCENUMBER;
		}
		
		return paramKeyValue;
	}
	
	/**
	 * Review keys carry only event and activity.
	 */
	private String getParamKey3(R5CHECKLISTREVIEW checklist) {
		return "ECL_EVENT=" + checklist.JOBNUM + "^ECL_ACT=" + 
				checklist.ACTIVITYCODE;
	}
	
	/**
	 * Follow-up work order parameter key. The sequence is appended as ECL_ACT_SEQ, while
	 * getTablekeyForCreateFollowUpWo appends it as ECL_JOBSEQUENCE.
	 */
	private String getParamKey4(R5CHECKLISTCREATEWO checklist) {
		String paramKeyValue = "ECL_EVENT=" + checklist.JOBNUM + "^ECL_ACT=" + checklist.ACTIVITYCODE;
		
		if(!GenericUtility.isEmptyString(checklist.JOBSEQUENCE)) {
			paramKeyValue += "^ECL_ACT_SEQ=" + checklist.JOBSEQUENCE;
		}
		
		return paramKeyValue;
	}
	
	
	/**
	 * Reject keys use the RGT_ prefix, matching the fields getJSIACTReject reads.
	 */
	private String getParamKey5(R5CHECKLISTACTREJECT checklist) {
		return "RGT_EVENT=" + checklist.JOBNUM + "^RGT_ACT=" + 
				checklist.ACTIVITYCODE;
	}
	
	private String getTablekeyForCreateFollowUpWo(String jobnum, String activity, String jobSequence) {
		String paramKeyValue =  "ECL_EVENT=" + jobnum + "^ECL_ACT=" + activity;
		if(!GenericUtility.isEmptyString(jobSequence)) {
			paramKeyValue += "^ECL_JOBSEQUENCE=" + jobSequence;
		}
		return paramKeyValue;
	}
	
	/**
	 * Only type "02" adds ^ECL_PERFORMED2TYPE=2. "01" and any other value give the plain event and
	 * activity key.
	 */
	private String getTableKeyWithEvent(String jobnum, String activity, String type){
		String paramKeyValue =  "ECL_EVENT=" + jobnum + "^ECL_ACT=" + activity;	
		if(GenericUtility.isStringEqual(type,"02")) {
			paramKeyValue += "^ECL_PERFORMED2TYPE=" + "2";
		}
		return paramKeyValue;
	}
	
	/**
	 * The third argument has no effect; the key is always RGT_EVENT and RGT_ACT.
	 */
	private String getTableKeyWithReject(String jobnum, String activity, String type)
	{
		String paramKeyValue =  "RGT_EVENT=" + jobnum + "^RGT_ACT=" + activity;	
	
		return paramKeyValue;
	}
	/**
	 * Example: key K, code C and organisation O give
	 * ENTITYKEYCODE=C^ENTITYKEY=K^ORGANIZATIONCODE=O.
	 */
	private String getTablekeyForDM(String entityKey, String entityKeyCode, String organizationCode) {
		String paramKeyValue =  "ENTITYKEYCODE=" + entityKeyCode + "^ENTITYKEY=" + entityKey +
							"^ORGANIZATIONCODE=" + organizationCode;
		return paramKeyValue;
	}
	
	/**
	 * Same form as getTableParamKey1, built from a bare code.
	 */
	private String getTableKey2WithEvent(String checklist_name) {
		return "ACK_CODE=" + checklist_name;	
	}
	

	/**
	 * Chooses the key builder by model class name. Classes not listed, including
	 * R5CHECKLISTCREATEDM, get null.
	 */
	@Override
	public String getParamAndValuesKey(Object rs) {
		if (rs.getClass().toString().contains("R5ACTCHECKLISTS")){
			return this.getParamKey1((R5ACTCHECKLISTS)rs);
		} else if (rs.getClass().toString().contains("R5CHECKLISTPERFORM")){
			return this.getParamKey2((R5CHECKLISTPERFORM)rs);
		} else if (rs.getClass().toString().contains("R5CHECKLISTREVIEW")){
			return this.getParamKey3((R5CHECKLISTREVIEW)rs);
		}	
		else if(rs.getClass().toString().contains("R5CHECKLISTCREATEWO")){
			return this.getParamKey4((R5CHECKLISTCREATEWO)rs);
		}	else if(rs.getClass().toString().contains("R5CHECKLISTACTREJECT")){
			return this.getParamKey5((R5CHECKLISTACTREJECT)rs);
		}
		
		return null;
	}
	
	/**
	 * Differs from getParamAndValuesKey only for R5ACTCHECKLISTS, which gets the short ACK_CODE
	 * form here.
	 */
	@Override
	public String getTableParamAndValuesKey(Object rs) {
		if (rs.getClass().toString().contains("R5ACTCHECKLISTS")){
			return this.getTableParamKey1((R5ACTCHECKLISTS)rs);
		} else if (rs.getClass().toString().contains("R5CHECKLISTPERFORM")){
			return this.getParamKey2((R5CHECKLISTPERFORM)rs);
		} else if (rs.getClass().toString().contains("R5CHECKLISTREVIEW")){
			return this.getParamKey3((R5CHECKLISTREVIEW)rs);
		}
		else if(rs.getClass().toString().contains("R5CHECKLISTCREATEWO")){
			return this.getParamKey4((R5CHECKLISTCREATEWO)rs);
		} else if(rs.getClass().toString().contains("R5CHECKLISTACTREJECT")){
			return this.getParamKey5((R5CHECKLISTACTREJECT)rs);
		}
		
		return null;
	}
	
	/**
	 * Turns a saved model back into the request fields its reader expects: checklistcode for
	 * GetEnhancedCheckList, ECL_ fields for the perform and review readers, and RGT_ fields for
	 * getJSIACTReject. Follow-up work orders get empty parameters, and unknown classes get null.
	 */
	@Override
	public QueryParameters getWebQueryParameters(Object rs){
		if (rs.getClass().toString().contains("R5ACTCHECKLISTS")){
			QueryParameters params = new QueryParameters();
			params.addField("checklistcode", ((R5ACTCHECKLISTS)rs).ACK_CODE);
			return params;
		}
		else if (rs.getClass().toString().contains("R5CHECKLISTPERFORM")){
			QueryParameters params = new QueryParameters();
			R5CHECKLISTPERFORM ChecklistPerform = (R5CHECKLISTPERFORM)rs;
			params.addField("ECL_EVENT", ChecklistPerform.JOBNUM);
			params.addField("ECL_ACT", ChecklistPerform.ACTIVITYCODE);
			// The sequence is added only when present, so GetEnhancedCheckListPerform reads the
			// first performer unless it is "2".
			if(!GenericUtility.isEmptyString(ChecklistPerform.SEQUENCENUMBER)) {
				params.addField("ECL_PERFORMED2TYPE", ChecklistPerform.SEQUENCENUMBER);
			}

			return params;
		} else if (rs.getClass().toString().contains("R5CHECKLISTREVIEW")){
			QueryParameters params = new QueryParameters();
			R5CHECKLISTREVIEW ChecklistReview = (R5CHECKLISTREVIEW)rs;
			params.addField("ECL_EVENT", ChecklistReview.JOBNUM);
			params.addField("ECL_ACT", ChecklistReview.ACTIVITYCODE);
			return params;
		}
		else if (rs.getClass().toString().contains("R5CHECKLISTCREATEWO")){
			return new QueryParameters();
		}
		else if (rs.getClass().toString().contains("R5CHECKLISTACTREJECT")){
			QueryParameters params = new QueryParameters();
			R5CHECKLISTACTREJECT ChecklistReject = (R5CHECKLISTACTREJECT)rs;
			params.addField("RGT_EVENT", ChecklistReject.JOBNUM);
			params.addField("RGT_ACT", ChecklistReject.ACTIVITYCODE);
			return params;
		}
		
		return null;
	}
	
	/**
	 * Pairs each locally created occurrence row (negative code, occurrence above 0) with a server
	 * row of the same event, activity, sequence and occurrence and a positive code. The local row
	 * takes the server's code and parent key, and the server's copy is deleted.
	 */
	public static void cleanUpKeys(){
		DBManager dbm = new DBManager();
		
		// Negative codes come from the '-' prefix the sync writer gives generated next
		// occurrences.
		GridData getOccurrenceGreaterThan0 = dbm.getData("select * from r5actchecklists where ack_code < 0 and ack_occurrence > 0");
				
		for (int i = 0; i < getOccurrenceGreaterThan0.fieldValues.size(); i++)
		{				
			String occurrenceGreaterThan0Event = getOccurrenceGreaterThan0.getFieldAsString("ACK_EVENT", 
					i);
			String occurrenceGreaterThan0Act = getOccurrenceGreaterThan0.getFieldAsString("ACK_ACT", 
					i);
			String occurrenceGreaterThan0Sequence = getOccurrenceGreaterThan0.getFieldAsString("ACK_SEQUENCE", 
					i);
			String occurrenceGreaterThan0Occurrence = getOccurrenceGreaterThan0.getFieldAsString("ACK_OCCURRENCE", 
					i);
			String occurrenceGreaterThan0AckCode = getOccurrenceGreaterThan0.getFieldAsString("ACK_CODE", 
					i);
			String occurrenceGreaterThan0AckUpdated = getOccurrenceGreaterThan0.getFieldAsString("DMLTYPE",i);
			
			
			// Values are put into quotes as read, without sqlSafe, and only the first matching
			// server row is used.
			GridData greaterThan0 = dbm.getData(String.format(
					"select * from r5actchecklists where ack_event = '%s' and ack_act = '%s' and ack_sequence = '%s' and ack_occurrence = '%s' and ack_code > 0", 
					occurrenceGreaterThan0Event, occurrenceGreaterThan0Act, occurrenceGreaterThan0Sequence, occurrenceGreaterThan0Occurrence));
			
			if (greaterThan0.fieldValues.size() > 0){
				String greaterThan0AckCode = greaterThan0.getFieldAsString("ack_code", 0);
				String greaterThan0AckParentKey = greaterThan0.getFieldAsString("ack_parentkey", 0);
				
				// The server row is deleted before the local row is renamed, so the two rows never
				// share a code.
				dbm.executeNonQuery(String.format("delete from r5actchecklists where ack_code = '%s'", greaterThan0AckCode));
				dbm.executeNonQuery(String.format("update r5actchecklists set ack_code = '%s', ack_parentkey = '%s' where ack_code = '%s'", 
						greaterThan0AckCode, greaterThan0AckParentKey, occurrenceGreaterThan0AckCode));
				
				// Rows still marked 'N' are untouched copies that were never queued, so only other
				// rows need their queued keys rewritten. Example: every queued key or parameter
				// containing -5003 has it replaced by the server code 7781.
				if (!"N".equalsIgnoreCase(occurrenceGreaterThan0AckUpdated)){
				    dbm.executeNonQuery(String.format("UPDATE R5QUEUE SET QUE_TABLEKEY = REPLACE(QUE_TABLEKEY,'%s','%s') WHERE QUE_TABLEKEY LIKE '%%%s%%' ", occurrenceGreaterThan0AckCode, greaterThan0AckCode, occurrenceGreaterThan0AckCode));
				    dbm.executeNonQuery(String.format("UPDATE R5QUEUE SET QUE_PARAMETERS = REPLACE(QUE_PARAMETERS,'%s','%s') WHERE QUE_PARAMETERS LIKE '%%%s%%' ", occurrenceGreaterThan0AckCode, greaterThan0AckCode, occurrenceGreaterThan0AckCode));
				}
			}
		}
	}

	/**
	 * Checks an item's linear points and returns, and stores in error, the first failing rule. The
	 * rules are: both points or neither; to not below from; within the work order's header range
	 * when the item is on the header object; otherwise within the object's own length. Fault code
	 * "0" marks each failure, and null means the points pass.
	 */
	private ServiceError validateLinearAssetInformation(R5ACTCHECKLISTS rs) {
		BigDecimal objfrompoint = BigDecimal.ZERO;
		
		if (!GenericUtility.isStringBlank(rs.ACK_FROMPOINT) || !GenericUtility.isStringBlank(rs.ACK_TOPOINT)) {
			HashMap<String, Object> resultValues = new HashMap<String, Object>();
			resultValues = GenericUtility.getObjectFromToPoint(rs.ACK_OBJECT, rs.ACK_OBJECT_ORG);
			
			if(resultValues.get("obj_frompoint") != null && !GenericUtility.isStringBlank(resultValues.get("obj_frompoint").toString())) {
				objfrompoint = UtilNum.convertStringToBigDecimal(resultValues.get("obj_frompoint").toString());
			}
			
		}
		
		// Exactly one point filled fails with the to/from message; both blank passes this check.
		if ((!GenericUtility.isStringBlank(rs.ACK_FROMPOINT) && GenericUtility.isStringBlank(rs.ACK_TOPOINT))
				||
			(GenericUtility.isStringBlank(rs.ACK_FROMPOINT) && !GenericUtility.isStringBlank(rs.ACK_TOPOINT))
		) {
			error = new ServiceError();
			error.setFault(GenericUtility.getString("The To Point must be greater than or equal to the From Point."));
			error.setFaultCode("0");
			return error;
		}
		
		// Compares the upload values, so a record reaching this line with a null upload value
		// would throw NullPointerException.
		if (rs.ACK_TOPOINT_UPLOAD.compareTo(rs.ACK_FROMPOINT_UPLOAD) < 0) {
			error = new ServiceError();
			error.setFault(GenericUtility.getString("The To Point must be greater than or equal to the From Point."));
			error.setFaultCode("0");
			return error;
		}
		
		HashMap<String, Object> selectedParam = new HashMap<String, Object>();

		selectedParam = GenericUtility.getHeaderObjectLinearInformationForWO(rs.ACK_EVENT);
		
		String headerObjectFromPoint = String.valueOf(selectedParam.get("HEADER_OBJECT_FROMPOINT"));
		String headerObjectToPoint = String.valueOf(selectedParam.get("HEADER_OBJECT_TOPOINT"));
		String headerObject = String.valueOf(selectedParam.get("HEADER_OBJECT"));
		String headerObjectOrg = String.valueOf(selectedParam.get("HEADER_OBJECT_ORG"));
		// Example with obj_frompoint 100 and header points 10 and 40: the allowed range is 110 to
		// 140. A header point that does not convert becomes 0.
		if (GenericUtility.isStringEqual(headerObject, rs.ACK_OBJECT) && GenericUtility.isStringEqual(headerObjectOrg, rs.ACK_OBJECT_ORG)) {
			BigDecimal woFromPoint = BigDecimal.ZERO;
			woFromPoint = UtilNum.convertStringToBigDecimal(headerObjectFromPoint) != null ? UtilNum.convertStringToBigDecimal(headerObjectFromPoint).add(objfrompoint) : BigDecimal.ZERO;
			
			BigDecimal woToPoint = BigDecimal.ZERO;
			woToPoint = UtilNum.convertStringToBigDecimal(headerObjectToPoint) != null ? UtilNum.convertStringToBigDecimal(headerObjectToPoint).add(objfrompoint) : BigDecimal.ZERO;

			if (rs.ACK_FROMPOINT_UPLOAD.compareTo(woFromPoint) < 0 ||
				rs.ACK_TOPOINT_UPLOAD.compareTo(woToPoint) > 0) {
					error = new ServiceError();
					error.setFault(GenericUtility.getString("The From Point and To Point must fall on or within the defined work order From Point and To Point."));
					error.setFaultCode("0");
					return error;
			}
		}
		else {
			
			// Example with obj_frompoint 100 and length 50: the allowed range is 100 to 150 for
			// the from point, and to must also not fall below 100.
			BigDecimal objLength = GenericUtility.getObjectLengthinBigDecimal(rs.ACK_OBJECT, rs.ACK_OBJECT_ORG).add(objfrompoint);
			
			if (rs.ACK_FROMPOINT_UPLOAD.compareTo(objfrompoint)<0
				|| rs.ACK_TOPOINT_UPLOAD.compareTo(objLength) > 0
				|| rs.ACK_TOPOINT_UPLOAD.compareTo(objfrompoint) < 0) {
					error = new ServiceError();
					error.setFault(GenericUtility.getString("The From Point and To Point must fall on or within the defined equipment length."));
					error.setFaultCode("0");
					return error;
			}
		}
		
		return null;
	}
	
	/**
	 * Blocks a review while regulated items of type '07' are marked repairs needed without a
	 * qualifying resolution, follow-up or deferred maintenance. A JOBSEQUENCE that casts to 0
	 * checks all jobs under the activity, otherwise only that act_seq. Options other than N and P
	 * skip the check.
	 */
	private ServiceError validateWoOrgOptionCHCKLREG(R5CHECKLISTREVIEW rs){
	  DBManager db = new DBManager();
      String worgOption;
      worgOption = GenericUtility.getWoOrgOption("CHCKLREG");
      // Under N a missing resolution counts as '' and so blocks. Resolution 'RC' never blocks.
      // 'TR' blocks only when there is neither a follow-up event nor deferred maintenance.
      if (GenericUtility.isStringEqual(worgOption, "N")) {
          if (db.getData("select * from r5actchecklists, r5activities " +
                                        " where ack_event=" +
                                        db.sqlSafe(rs.JOBNUM) +
                                        " and COALESCE(act_parent,act_act) = cast(" +
                                        db.sqlSafe(rs.ACTIVITYCODE) +
                                        " as real) "+
                                        "and ack_type='07' and ack_requiredtoclose='REG' and ack_repairsneeded='+' " +
                                        "and ack_act=act_act and act_event=ack_event " +
                                        "AND (cast(" +
                                        db.sqlSafe(rs.JOBSEQUENCE) +
                                        " as real) = 0 OR act_seq = cast(" +
                                        db.sqlSafe(rs.JOBSEQUENCE) +
                                        " as real)) " +
                                        "and (COALESCE(ack_resolution,'')<>'RC' and " +
                                                "(COALESCE(ack_resolution,'')<>'TR' or " +
                                                " (coalesce(ack_followupevent,'')='' and coalesce(ack_defmaint,'')=''" +
                                                ")" +
                                                ") " +
                                        ")"
                                        
          ).fieldValues.size() > 0){
        	  error = new ServiceError();
        	  error.setFault(GenericUtility.getString("Checklist cannot be reviewed because regulated checklist items exist that are marked as Repairs Needed but, do not have a Resolution or Follow-up WO-Activity."));
        	  error.setFaultCode("0");
        	  return error;
          }
      } else if (GenericUtility.isStringEqual(worgOption, "P")) {
          // Under P a missing resolution is read as 'TR', so it blocks only when there is no
          // follow-up event or deferred maintenance. An explicit non-RC resolution other than TR
          // still blocks.
          if (db.getData("select * from r5actchecklists, r5activities " +
                          " where ack_event=" +
                          db.sqlSafe(rs.JOBNUM) +
                          " and COALESCE(act_parent,act_act) = cast(" +
                          db.sqlSafe(rs.ACTIVITYCODE) +
                          " as real) "+
                          " and ack_type='07' and ack_act=act_act " +              
                          "and act_event=ack_event and ack_requiredtoclose='REG' and ack_repairsneeded='+' " +
                          "AND (cast(" +
                          db.sqlSafe(rs.JOBSEQUENCE) +
                          " as real) = 0 OR act_seq = cast(" +
                          db.sqlSafe(rs.JOBSEQUENCE) +
                          " as real)) " +
                          "and (COALESCE(ack_resolution,'')<>'RC'" +
                                " and (COALESCE(ack_resolution,'TR')<>'TR' or " +
                                " (coalesce(ack_followupevent,'')='' and coalesce(ack_defmaint,'')=''" +
                                ")" +
                                ") " +
                          ")"

          ).fieldValues.size() > 0)
          {
        	  error = new ServiceError();
        	  error.setFault(GenericUtility.getString("Checklist cannot be reviewed because regulated checklist items exist that are marked as Repairs Needed but, do not have a Resolution or Follow-up WO-Activity."));
        	  error.setFaultCode("0");
        	  return error;
          }
      }
	return null;	
	}
	
	/**
	 * Returns the responsibility codes held by loginUser as strings, in query order, or an empty
	 * list.
	 */
	public ArrayList getUserResponsibilities()
	{
		ArrayList result = new ArrayList();
		
		
		DBManager dbm = new DBManager();
		
		String strSQL = new StringBuffer()
		.append("SELECT urs_responsibility ")
		.append("  FROM r5userresponsibilities ")
		.append(" WHERE urs_user = %s ")
		.toString();
		 GridData getUserResp = dbm.getData(formatSql(dbm, strSQL,this.loginUser));
		 if (getUserResp.fieldValues.size() > 0) {
			 for (int i = 0; i < getUserResp.fieldValues.size(); i++) {
				 String urs_responsibilit =getUserResp.getFieldAsString("urs_responsibility", i);
				 result.add(urs_responsibilit);
			 }
		 }

		return result;
	}
	
	/**
	 * True when the activity's task revision defines a view-only responsibility and loginUser
	 * holds it.
	 */
	private boolean isWorkorderChecklistViewOnly(String eventId, String activity)
	{		
	  // Check if the view-only responsibility of the activity's task is assigned to the user
		DBManager dbm = new DBManager();
		String strSQL = new StringBuffer()
		   .append("select 1 from r5activities, r5tasks, r5userresponsibilities ")
		   .append("where tsk_viewonlyresp is not null ")
		   .append("and   act_event = %s ")
		   .append("and   act_act = %s ")
		   .append("and   tsk_code = act_task ")
		   .append("and   tsk_revision = act_taskrev ")
		   .append("and   urs_user =  %s ")
		   .append("and   urs_responsibility =  tsk_viewonlyresp ")
		   .toString();
	      
	    return dbm.getData(formatSql(dbm, strSQL,eventId, activity, loginUser)).fieldValues.size() > 0;
	}
	
	/**
	 * True when the task or activity defines at least one of the view-only, perform,
	 * second-perform or review responsibilities and loginUser holds none of them. It is false when
	 * none are defined or when the user holds any one of them.
	 */
	private boolean canWorkorderChecklistBeAccessed(String eventId, String activity)
	{		
		DBManager dbm = new DBManager();

		String strSQL = new StringBuffer()
		  .append("select 1 from r5activities, r5tasks ")
		  .append("where act_event = %s ")
		  .append("and   act_act = %s ")
		  .append("and   tsk_code = act_task ")
		  .append("and   tsk_revision = act_taskrev ")
		  .append("and   (tsk_viewonlyresp is not null  OR act_performbyresp is not null or act_performby2resp is not null or act_reviewresp is not null) ")
		  .append("and   not exists (select 1 from r5userresponsibilities where urs_user = %s and (urs_responsibility in (tsk_viewonlyresp, act_performbyresp, act_performby2resp, act_reviewresp))) ")
		  .toString();
		
		
		   return dbm.getData(formatSql(dbm, strSQL, eventId, activity, loginUser)).fieldValues.size() > 0;
	}
	
	
	/**
	 * Description of a nonconformity type by code and organisation, or null when no row matches.
	 */
	public String getNonconformityTypeDescription(String code, String org)
    {
		DBManager dbm = new DBManager();

		String strSQL = new StringBuffer()
		.append("SELECT nct_desc ")
		.append("  FROM r5nonconformitytypes ")
		.append(" WHERE nct_code = %s ")
	    .append("   AND nct_org = %s ")
	    .toString();		
	
		 GridData getNonconformityType = dbm.getData(formatSql(dbm, strSQL, code, org));
		 
		 
		 if (getNonconformityType.fieldValues.size() > 0){
			 return getNonconformityType.getFieldAsString("nct_desc", 0);
		 }else{
			 return null;
		 }
	}
	
	/**
	 * Writes the reject form: condition as found, reject reason, both reject flags and both
	 * performer codes. It removes the rejected performer's queued signature and, outside rollback,
	 * replaces the queued reject entry, then returns the activity keys.
	 */
	private ArrayList updateJSIWOActivity(R5CHECKLISTACTREJECT rs)
    {
        DBManager dbm = new DBManager();
			
		String CurrentStatus = null;
		GridData record = dbm.getData(String.format("SELECT EVT_STATUS AS CURRENTSTATUS from R5EVENTS where EVT_CODE=%s", dbm.sqlSafe(rs.JOBNUM)));
		if(record.fieldValues.size() > 0){
			CurrentStatus=record.getFieldAsString("CURRENTSTATUS", 0);
		}

		// PERFORMEDBY and PERFORMEDBY2 are written as received, so null values in the model clear
		// the signers.
		dbm.executeNonQuery(String.format("update R5ACTIVITIES set ACT_CONDITION_AS_FOUND=%s,ACT_REJECTREASON=%s,ACT_REJECTPERFORMEDBY=%s,ACT_REJECTPERFORMEDBY2=%s,ACT_PERFORMEDBY=%s,ACT_PERFORMEDBY2=%s where ACT_EVENT=%s and ACT_ACT=%s", 
                                          dbm.sqlSafe(rs.USERDEFINEDCODE),
                                          dbm.sqlSafe(rs.REJECTIONREASON),
                                          dbm.sqlSafe(rs.REJECTPERFORMEDBY),
                                          dbm.sqlSafe(rs.REJECTPERFORMEDBY2),
                                          dbm.sqlSafe(rs.PERFORMEDBY),
                                          dbm.sqlSafe(rs.PERFORMEDBY2),
                                          dbm.sqlSafe(rs.JOBNUM),
                                          dbm.sqlSafe(rs.ACTIVITYCODE)));
		// A "true" flag (case ignored) removes the matching queued signature, using the plain key
		// for the first performer and the "02" key for the second. When the first flag is true the
		// second is not checked.
		if (GenericUtility.isStringEqualIgnoreCase("true", rs.REJECTPERFORMEDBY)) {
			deleteQueue("R5CHECKLISTPERFORM", getTableKeyWithEvent(rs.JOBNUM, rs.ACTIVITYCODE, "01"));
		} else if(GenericUtility.isStringEqualIgnoreCase("true", rs.REJECTPERFORMEDBY2)) {
			deleteQueue("R5CHECKLISTPERFORM", getTableKeyWithEvent(rs.JOBNUM, rs.ACTIVITYCODE, "02"));
		}
	
		// Deleting before updating leaves a single queued reject entry per activity.
		if(!rollBackRecord){
			deleteQueue("R5CHECKLISTACTREJECT", getTableKeyWithReject(rs.JOBNUM,rs.ACTIVITYCODE, null));
			updateQueue("R5CHECKLISTACTREJECT", getTableKeyWithReject(rs.JOBNUM, rs.ACTIVITYCODE,null), DMLType.DMLTypeModfied, getTableKeyWithReject(rs.JOBNUM, rs.ACTIVITYCODE,null));
		}
			
		ArrayList<Object> arraylist = new ArrayList<Object>();
        HashMap<String, String> activitykeys = new HashMap<String, String>();
        activitykeys.put("JOBNUM", rs.JOBNUM);
        activitykeys.put("ACTIVITYCODE", rs.ACTIVITYCODE);
        arraylist.add(activitykeys);
		return arraylist;
  }
	
   /**
    * Reads the reject state of the activity named by RGT_EVENT and RGT_ACT into an
    * R5CHECKLISTACTREJECT. It returns an empty list when the activity is missing.
    */
   private ArrayList getJSIACTReject(QueryParameters params)
   {
    ArrayList<Object> result = new ArrayList<Object>();
    DBManager dbm = new DBManager();
    String strSQL = " SELECT * FROM R5ACTIVITIES where ACT_EVENT = %s and ACT_ACT = %s";
    GridData getRecentANote = dbm.getData(String.format(strSQL,
                                                        dbm.sqlSafe(params.getFields().get("RGT_EVENT")),
                                                        dbm.sqlSafe(params.getFields().get("RGT_ACT"))));
    if (getRecentANote.fieldValues.size() > 0) {
      R5CHECKLISTACTREJECT checkListAct = new R5CHECKLISTACTREJECT();
      // toString throws NullPointerException if the request lacks RGT_ACT or RGT_EVENT.
      checkListAct.ACTIVITYCODE = params.getFields().get("RGT_ACT").toString();
      checkListAct.JOBNUM = params.getFields().get("RGT_EVENT").toString();
      if (!GenericUtility.isEmptyString(getRecentANote.getFieldAsString("ACT_CONDITION_AS_FOUND", 0))) {
        checkListAct.USERDEFINEDCODE = getRecentANote.getFieldAsString("ACT_CONDITION_AS_FOUND", 0);
        // The condition code is tagged with entity CFOP only when present.
        checkListAct.ENTITY = "CFOP";
      }
      if (!GenericUtility.isEmptyString(getRecentANote.getFieldAsString("ACT_REJECTPERFORMEDBY", 0))) {
        checkListAct.REJECTPERFORMEDBY =
            getRecentANote.getFieldAsString("ACT_REJECTPERFORMEDBY", 0);
      }
      if (!GenericUtility.isEmptyString(getRecentANote.getFieldAsString("ACT_REJECTPERFORMEDBY2", 0))) {
        checkListAct.REJECTPERFORMEDBY2 =
            getRecentANote.getFieldAsString("ACT_REJECTPERFORMEDBY2", 0);
      }
      if (!GenericUtility.isEmptyString(getRecentANote.getFieldAsString("ACT_REJECTREASON", 0))) {
        checkListAct.REJECTIONREASON = getRecentANote.getFieldAsString("ACT_REJECTREASON", 0);
      }
      checkListAct.PERFORMEDBY = getRecentANote.getFieldAsString("ACT_PERFORMEDBY", 0);
      checkListAct.PERFORMEDBY2 = getRecentANote.getFieldAsString("ACT_PERFORMEDBY2", 0);
      
      result.add(checkListAct);
    }
    return result;
  }
	
		   /**
		    * Under CHCKLCPB RESTRICTED notes are always treated as required. Under ON they are
		    * required only while the note is empty, and under any other option never. The
		    * completeness checks use this so that, under ON, a note alone satisfies an otherwise
		    * unanswered item.
		    */
		   private Boolean isNotesEntryRequired(String note) {
	           Boolean status = false;
	           String worgOption;
	           worgOption = GenericUtility.getWoOrgOption("CHCKLCPB");
	           
	           if (GenericUtility.isStringEqual("RESTRICTED", worgOption)){
	        	   return true;
	           }
	           if (GenericUtility.isEmptyString(note) && GenericUtility.isStringEqual(worgOption, "ON")) {
	               return true;
	           } else {
	               return status;
	           }
	        	   
	   }
		    
		    /**
		     * Returns false as soon as one required item is unanswered for its type, otherwise
		     * true. It returns true at once when CHCKLCPB is neither ON nor RESTRICTED. The two
		     * flags narrow which items count, by user and measurement responsibility.
		     */
		    public Boolean validateIfChecklistComplete(String jobNum,
		                                                    String activity,Boolean handleResponsibility,Boolean handleMeasurementResponsibility) {
		        Boolean isChecklistComplete = true;
		        DBManager dbm = new DBManager();
		        
		        String worgOption;
		        String worgOptionRegulation;
		        worgOption = GenericUtility.getWoOrgOption("CHCKLCPB");
		        worgOptionRegulation = GenericUtility.getWoOrgOption("CHCKLREG");
		        
		        if (!GenericUtility.isStringEqual(worgOption, "ON") && !GenericUtility.isStringEqual(worgOption, "RESTRICTED")) {
		            return isChecklistComplete;
		        }
		         // The '#' wrapping turns the comma list into a delimited match. Possible
		         // conditions "A,B" become "#A#B#", and a condition of "B" gives the pattern
		         // "%#B#%", which matches, so that item is excluded. Only required items (YES or
		         // REG) count, and items marked not applicable or carrying a formula are excluded.
		         String checklistComplete = 
		          "SELECT distinct *, act_CONDITION_AS_FOUND, "
		          + "(ack_responsibility IS NULL OR (ack_measurementresp IS NULL AND ack_measurementresp IS NULL AND ack_responsibility IN ( SELECT URS_RESPONSIBILITY RESP1 FROM r5userresponsibilities WHERE urs_user = "+dbm.sqlSafe(GenericUtility.getSessionData().getLogInUser().getId())+" ) ) ) AS commonResponsibility, "
		          + "(ack_responsibility IS NOT NULL AND ack_measurementresp IS NOT NULL AND ack_responsibility IN ( SELECT URS_RESPONSIBILITY FROM r5userresponsibilities WHERE urs_user = "+dbm.sqlSafe(GenericUtility.getSessionData().getLogInUser().getId())+" ) ) AS JointResponsiblity, "
		          + "(ack_responsibility IS NOT NULL AND ack_measurementresp IS NOT NULL AND ack_measurementresp IN ( SELECT URS_RESPONSIBILITY FROM r5userresponsibilities WHERE urs_user = "+dbm.sqlSafe(GenericUtility.getSessionData().getLogInUser().getId())+" ) ) AS JointMeasurementResponsiblity "
		          + " FROM r5actchecklists, r5activities WHERE act_event = ack_event AND act_act = ack_act AND ack_event = "
		          + dbm.sqlSafe(jobNum)
		          + " AND ack_act = "
		          + dbm.sqlSafe(activity)
		          + " AND ack_requiredtoclose in ('YES','REG') AND ifnull(ack_not_applicable, '') = '' AND ifnull(ack_formula, '') == ''"
		         + " AND (act_condition_as_found IS NULL"
		         + " OR '#' || [replace](ifnull(ACK_POSSIBLE_CONDS_AS_FOUND, ''), ',', '#') || '#'"
		         + " NOT LIKE ('%#' || ifnull(act_condition_as_found, '') || '#%') )";
		          
		          // (true, false) keeps items the user is responsible for, and (false, true) keeps
		          // items whose measurement responsibility the user holds. (true, true) and
		          // (false, false) add no filter.
		          if (handleResponsibility == true && handleMeasurementResponsibility == false) {
		        	  checklistComplete = checklistComplete + " AND (JointResponsiblity = 1 OR commonResponsibility = 1)";
		          }
		          else if (handleResponsibility == false && handleMeasurementResponsibility == true) {
		        	  checklistComplete = checklistComplete + " AND JointMeasurementResponsiblity = 1";
		          }
		          GridData getRecentANote = dbm.getData(checklistComplete);
		        
		        // Each computed responsibility column is read as a string; anything other than
		        // "0", including null, counts as true.
		        if (getRecentANote.fieldValues.size() > 0) {
		            for (int i = 0; i < getRecentANote.fieldValues.size(); i++) {

		                String type = getRecentANote.getFieldAsString("ack_type", i);
		                Boolean commonResponsibility = false;				
						if (GenericUtility.isStringEqual(getRecentANote.getFieldAsString("commonResponsibility", i), "0")){
						    commonResponsibility = false;
						}
						else{
						    commonResponsibility = true;
						}
		
		                Boolean jointResponsiblity = false;				
						if (GenericUtility.isStringEqual(getRecentANote.getFieldAsString("JointResponsiblity", i), "0")){
						    jointResponsiblity = false;
						}
						else{
						    jointResponsiblity = true;
						}

						Boolean jointMeasurementResponsiblity = false;
						if (GenericUtility.isStringEqual(getRecentANote.getFieldAsString("JointMeasurementResponsiblity", i), "0")){
							jointMeasurementResponsiblity = false;
						}
						else{
							jointMeasurementResponsiblity = true;
						}
		                
		                String ACK_OK = getRecentANote.getFieldAsString("ack_ok", i);
		                
		                String ACK_COMPLETED = getRecentANote.getFieldAsString("ack_completed", i);
		                String ACK_VALUE = getRecentANote.getFieldAsString("ack_value", i);
		                String ACK_YES = getRecentANote.getFieldAsString("ack_yes", i);
		                String ACK_NOTES = getRecentANote.getFieldAsString("ack_notes", i);
		                String ACK_FINDING = getRecentANote.getFieldAsString("ack_FINDING", i);
		                String ACK_POSSIBLE_DIRECTIONS  = getRecentANote.getFieldAsString("ack_possible_directions", i);
		                String ACK_DIRECTION  = getRecentANote.getFieldAsString("ack_direction", i);
		                String ACK_GOOD         = getRecentANote.getFieldAsString("ack_good", i);
		                String ACK_POOR       =   getRecentANote.getFieldAsString("ack_poor", i);
		                String ACK_NONCONFORMITYTYPE     =   getRecentANote.getFieldAsString("ack_nonconformitytype", i);
		                String ACK_ADJUSTED     =   getRecentANote.getFieldAsString("ack_adjusted", i);
		                
		                String ACK_REPAIRSNEEDED  = getRecentANote.getFieldAsString("ack_repairsneeded", i);
		                String ACK_SEVERITY     =   getRecentANote.getFieldAsString("ack_severity", i);
		                String ACK_RESOLUTION     =   getRecentANote.getFieldAsString("ack_resolution", i);
		                String ACK_FOLLOWUP     =   getRecentANote.getFieldAsString("ack_followup", i);
                		String ACK_NONCONFORMITYFOUND = getRecentANote.getFieldAsString("ack_nonconformityfound", i);
                		String ACK_TOLERANCESEVERITY = getRecentANote.getFieldAsString("ack_toleranceseverity", i);

                		String ACT_CONDITION_AS_FOUND = getRecentANote.getFieldAsString("act_CONDITION_AS_FOUND", i);
                		String ACK_POSSIBLE_CONDS_AS_FOUND  = (getRecentANote.getFieldAsString("ACK_POSSIBLE_CONDS_AS_FOUND", i) != null) ? getRecentANote.getFieldAsString("ACK_POSSIBLE_CONDS_AS_FOUND", i) : "";

		                // A blank nonconformity flag is treated as '-' so the '+' and '-' tests
		                // below behave the same either way.
		                if (GenericUtility.isEmptyString(ACK_NONCONFORMITYFOUND))
                			ACK_NONCONFORMITYFOUND = "-";
		                
		                // Repeats the condition test in Java with a plain substring check:
		                // condition "A" is found inside "AB". A blank condition always continues
		                // to the type checks.
		                if (GenericUtility.isEmptyString(ACT_CONDITION_AS_FOUND) || !GenericUtility.isEmptyString(ACT_CONDITION_AS_FOUND) 
		                		&& !ACK_POSSIBLE_CONDS_AS_FOUND.contains(ACT_CONDITION_AS_FOUND)){
		        		    // Type 01 is unanswered while ACK_COMPLETED is '-' and notes are
		        		    // required.
		        		    if (GenericUtility.isStringEqual(type, "01")) {
		        		        if (commonResponsibility &&
		        		            GenericUtility.isStringEqual(ACK_COMPLETED, "-")
		        		            && isNotesEntryRequired(ACK_NOTES)) {
		        		            isChecklistComplete = false;
		        		            break;
		        		        }
		        		    } else if (GenericUtility.isStringEqual(type, "02")) {
		        		        // Type 02 is unanswered while both yes and no are '-'.
		        		        if (commonResponsibility  &&
		        		            GenericUtility.isStringEqual(ACK_YES, "-") &&
		        		           GenericUtility.isStringEqual(getRecentANote.getFieldAsString("ack_no", i), "-")
		        		            && isNotesEntryRequired(ACK_NOTES)) {
		        		            isChecklistComplete = false;
		        		            break;
		        		        }
		        		    } else if (GenericUtility.isStringEqual(type, "03")) {
		        		        if (commonResponsibility && 
		        		            GenericUtility.isEmptyString(ACK_FINDING) &&
		        		             isNotesEntryRequired(ACK_NOTES)) {
		        		            isChecklistComplete = false;
		        		            break;
		        		        }
		        		    } else if (GenericUtility.isStringEqual(type, "04")) {
		        		        // Types 04 and 05 fail on an empty value when notes are required,
		        		        // or on a non-zero value without a direction when directions are
		        		        // offered.
		        		        if (commonResponsibility &&
		        		            (((GenericUtility.isEmptyString(ACK_VALUE))
		        		            && isNotesEntryRequired(ACK_NOTES))
		        		            || (!GenericUtility.isEmptyString(ACK_VALUE)
		        		            && !GenericUtility.isStringEqual(ACK_VALUE, "0")
		        		            && !GenericUtility.isEmptyString(ACK_POSSIBLE_DIRECTIONS)
		        		            && GenericUtility.isEmptyString(ACK_DIRECTION))))
		        		          {
		        		            isChecklistComplete = false;
		        		            break;
		        		        }
		        		    } else if (GenericUtility.isStringEqual(type, "05")) {
		        		        if (commonResponsibility && ((GenericUtility.isEmptyString(ACK_VALUE) && isNotesEntryRequired(ACK_NOTES))
		        		            || (!GenericUtility.isEmptyString(ACK_VALUE) && !GenericUtility.isStringEqual(ACK_VALUE, "0")
		        		            && !GenericUtility.isEmptyString(ACK_POSSIBLE_DIRECTIONS)
		        		            && GenericUtility.isEmptyString(ACK_DIRECTION)))) {
		        		                isChecklistComplete = false;
		        		                break;
		        		        }
		        		    } else if (GenericUtility.isStringEqual(type, "06")) {
		        		        // Type 06 also needs an empty finding before an empty value counts
		        		        // as unanswered.
		        		        if (commonResponsibility && ((GenericUtility.isEmptyString(ACK_VALUE) && isNotesEntryRequired(ACK_NOTES) && GenericUtility.isEmptyString(ACK_FINDING))
		        		            || (!GenericUtility.isEmptyString(ACK_VALUE) && !GenericUtility.isStringEqual(ACK_VALUE, "0") 
		        		            && !GenericUtility.isEmptyString(ACK_POSSIBLE_DIRECTIONS)
		        		            && GenericUtility.isEmptyString(ACK_DIRECTION)))) {
		        		            isChecklistComplete = false;
		        		            break;
		        		        }
		        		    } else if (GenericUtility.isStringEqual(type, "07")) {
		        		        // A type 07 item with neither OK nor repairs needed fails only
		        		        // when notes are required.
		        		        if (commonResponsibility && GenericUtility.isStringEqual(ACK_OK, "-")
		        		                 && isNotesEntryRequired(ACK_NOTES) && GenericUtility.isStringEqual(ACK_REPAIRSNEEDED, "-")) {
		        		            isChecklistComplete = false;
		        		            break;
		        		        } else if (commonResponsibility && GenericUtility.isStringEqual(ACK_REPAIRSNEEDED, "+")) {
		        		            boolean hasFollowUp = GenericUtility.isStringEqual(ACK_FOLLOWUP, "+")?true:false;
		        		            boolean isResolutionOther = GenericUtility.isStringEqual(ACK_RESOLUTION, "TR")?true:false;
		        		            boolean isResolutionEmpty = GenericUtility.isEmptyString(ACK_RESOLUTION);
		        		            if (GenericUtility.isStringEqual(worgOptionRegulation, "N")) {
		        		                		if ((isResolutionEmpty) || (isResolutionOther && !hasFollowUp)) {
		        		                    isChecklistComplete = false;
		        		                    break;
		        		                }
		        		            } else if (GenericUtility.isStringEqual(worgOptionRegulation, "P")) {
		        		                if ((isResolutionEmpty || isResolutionOther)
		        		                    && !hasFollowUp) {
		        		                    isChecklistComplete = false;
		                                	break;
		        		                }
		        		            }
		        		        }
		        		    }  else if (GenericUtility.isStringEqual(type, "08")) {
		        		        // Type 08 fails when neither good nor poor is set, or when poor
		        		        // lacks both notes and a nonconformity type.
		        		        if (commonResponsibility && ((GenericUtility.isStringEqual(ACK_GOOD, "-") && GenericUtility.isStringEqual(ACK_POOR, "-")) 
		        		                || (GenericUtility.isStringEqual(ACK_POOR, "+") && GenericUtility.isEmptyString(ACK_NOTES) && GenericUtility.isEmptyString(ACK_NONCONFORMITYTYPE)))) {
		        		            isChecklistComplete = false;
		                             break;
		        		        }
		        		    }  else if (GenericUtility.isStringEqual(type, "09")) {
		        		    	if (commonResponsibility && (GenericUtility.isStringEqual(ACK_OK, "-") && GenericUtility.isStringEqual(ACK_ADJUSTED, "-"))) {
		        		    		isChecklistComplete = false;
		                            break;
		        		        }
		        		    }       else if (GenericUtility.isStringEqual(type, "10")) {
		        		    	// Type 10 splits by responsibility. The responsible-only user must
		        		    	// set OK or adjusted, and the measurement-only user must give a
		        		    	// value (and a direction when one applies). A user holding both,
		        		    	// or the common case, must do both.
		        		    	if ((jointResponsiblity && !jointMeasurementResponsiblity && GenericUtility.isStringEqual(ACK_OK, "-") && GenericUtility.isStringEqual(ACK_ADJUSTED, "-")) 
		        		             || (jointMeasurementResponsiblity && !jointResponsiblity && (GenericUtility.isEmptyString(ACK_VALUE) || (!GenericUtility.isEmptyString(ACK_VALUE) && !GenericUtility.isStringEqual(ACK_VALUE, "0") 
		        		             && !GenericUtility.isEmptyString(ACK_POSSIBLE_DIRECTIONS) && GenericUtility.isEmptyString(ACK_DIRECTION))))
		        		             || ((commonResponsibility || (jointMeasurementResponsiblity && jointResponsiblity)) 
		        		             && (GenericUtility.isStringEqual(ACK_OK, "-") && GenericUtility.isStringEqual(ACK_ADJUSTED, "-") 
		        		             || GenericUtility.isEmptyString(ACK_VALUE) || (!GenericUtility.isEmptyString(ACK_VALUE) && !GenericUtility.isStringEqual(ACK_VALUE, "0") 
		        		             && !GenericUtility.isEmptyString(ACK_POSSIBLE_DIRECTIONS) && GenericUtility.isEmptyString(ACK_DIRECTION)))))
		        		            {
		        		            isChecklistComplete = false;
		                            break;
		        		        }
		        		    }else if (GenericUtility.isStringEqual(type, "11")) {
		        		    	// Type 11 fails without OK or a nonconformity, or when a
		        		    	// nonconformity lacks severity or notes.
		        		    	if (commonResponsibility && ((GenericUtility.isStringEqual(ACK_OK, "-") && GenericUtility.isStringEqual(ACK_NONCONFORMITYFOUND, "-")) 
		        		    	|| (GenericUtility.isStringEqual(ACK_NONCONFORMITYFOUND, "+") && GenericUtility.isEmptyString(ACK_SEVERITY)) 
		        		    	|| (GenericUtility.isStringEqual(ACK_NONCONFORMITYFOUND, "+") && GenericUtility.isEmptyString(ACK_NOTES))))
		        		            {
		        		            isChecklistComplete = false;
		                            break;
		        		        }
		        		    }else if (GenericUtility.isStringEqual(type, "12")) {
		        		    	// Type 12 first applies the responsible-only rules: notes are
		        		    	// needed when the severity differs from ACK_TOLERANCESEVERITY. The
		        		    	// second test below applies the measurement rules and the combined
		        		    	// rules.
		        		    	if (jointResponsiblity && !jointMeasurementResponsiblity && 
		        		    	((GenericUtility.isStringEqual(ACK_OK, "-") 
		        		    	&& GenericUtility.isStringEqual(ACK_NONCONFORMITYFOUND, "-")) 
		        		    	|| (GenericUtility.isStringEqual(ACK_NONCONFORMITYFOUND, "+") && GenericUtility.isEmptyString(ACK_SEVERITY)) 
		        		    	|| (!GenericUtility.isStringEqual(ACK_SEVERITY, ACK_TOLERANCESEVERITY) && GenericUtility.isStringEqual(ACK_NONCONFORMITYFOUND, "+") && GenericUtility.isEmptyString(ACK_NOTES))))
		        		            {
		        		            isChecklistComplete = false;
		                            break;
		        		        }
		        		    	if ((jointMeasurementResponsiblity && !jointResponsiblity 
		        		    	&& (GenericUtility.isEmptyString(ACK_VALUE) 
		        		    	|| (!GenericUtility.isEmptyString(ACK_VALUE) 
		        		    	&& !GenericUtility.isStringEqual(ACK_VALUE, "0") 
		        		    	&& !GenericUtility.isEmptyString(ACK_POSSIBLE_DIRECTIONS) 
		        		    	&& GenericUtility.isEmptyString(ACK_DIRECTION))))
		        		    	|| ((commonResponsibility || (jointMeasurementResponsiblity && jointResponsiblity)) 
		        		    	&& ((GenericUtility.isStringEqual(ACK_OK, "-") && GenericUtility.isStringEqual(ACK_NONCONFORMITYFOUND, "-")) 
		        		    	|| (GenericUtility.isStringEqual(ACK_NONCONFORMITYFOUND, "+") 
		        		    	&& GenericUtility.isEmptyString(ACK_SEVERITY)) 
		        		    	|| (!GenericUtility.isStringEqual(ACK_SEVERITY, ACK_TOLERANCESEVERITY) 
		        		    	&& GenericUtility.isStringEqual(ACK_NONCONFORMITYFOUND, "+") 
		        		    	&& GenericUtility.isEmptyString(ACK_NOTES)) 
		        		    	|| GenericUtility.isEmptyString(ACK_VALUE) 
		        		    	|| (!GenericUtility.isEmptyString(ACK_VALUE) 
		        		    	&& !GenericUtility.isStringEqual(ACK_VALUE, "0") 
		        		    	&& !GenericUtility.isEmptyString(ACK_POSSIBLE_DIRECTIONS) 
		        		    	&& GenericUtility.isEmptyString(ACK_DIRECTION)))))
		        		            {
		        		            isChecklistComplete = false;
		                            break;
		        		     
		        		        }
		
		        		    }

		                }
		            }
		        } else if (handleResponsibility == false && handleMeasurementResponsibility == true) {
		            // Reached when the measurement-only query returns no rows, so a user with no
		            // measured items gets false, while the other flag combinations give true.
		            isChecklistComplete = false;
		        }

		        return isChecklistComplete;
		    }
		    
		    /**
		     * Returns the descriptions of all user codes under entity CNOT, in query order, or an
		     * empty list.
		     */
		    public ArrayList getNoteDictionary()
		    {
		    	ArrayList result = new ArrayList();
				
				
				DBManager dbm = new DBManager();
				
				String strSQL = new StringBuffer()
				.append("SELECT uco_desc ")
				.append("  FROM r5ucodes ")
				.append(" WHERE uco_rentity = '%s' ")
				.toString();
				 GridData getUserResp = dbm.getData(String.format(strSQL,"CNOT"));
				 if (getUserResp.fieldValues.size() > 0) {
					 for (int i = 0; i < getUserResp.fieldValues.size(); i++) {
						 String urs_responsibilit =getUserResp.getFieldAsString("uco_desc", i);
						 result.add(urs_responsibilit);
					 }
				 }

				return result;	
			}
            
           
	
}
