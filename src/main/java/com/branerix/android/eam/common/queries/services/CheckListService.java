/*
 * Persists inspection checklist items in the local R5ACTCHECKLISTS table and records each change
 * in the inherited sync queue. runRequest dispatches on the request type: a sync writes the model
 * through updateWorkOrderActivityCheckList, a delete removes the row and its queue entry, and a
 * model request reads one row back into an R5INSPECTIONTASKS. The queue rows are keyed by
 * getTableKey and getParamKey, two '^'-joined strings built from the same four model fields.
 * getWebQueryParameters sends those four fields again under the names getParamKey uses.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5INSPECTIONTASKS;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckListService extends BaseService {

	/**
	 * Casts the model without a check, so any type other than R5INSPECTIONTASKS throws
	 * ClassCastException; the key format is the one getParamKey builds.
	 */
	@Override
	public String getParamAndValuesKey(final Object model) {
		final R5INSPECTIONTASKS checkList = (R5INSPECTIONTASKS)model;
		return this.getParamKey(checkList);
	}

	@Override
	public String getTableParamAndValuesKey(final Object model) {
		final R5INSPECTIONTASKS checkList = (R5INSPECTIONTASKS)model;
		return this.getTableKey(checkList);
	}

	@Override
	public QueryParameters getWebQueryParameters(final Object param) {
		final R5INSPECTIONTASKS model = (R5INSPECTIONTASKS)param;
		final QueryParameters parameters = new QueryParameters();

		// These field names are the same ones getParamKey writes, so a queued param key and a web
		// query name the same four values.
		parameters.addField("param.workordercode", model.ITK_EVENT);
		parameters.addField("param.activitycode", model.ITK_ACTIVITY);
		parameters.addField("checklistcode", model.ITK_CHECKLISTCODE);
		parameters.addField("sequence", model.ITK_SEQUENCE);

		return parameters;
	}

	@Override
	public java.util.ArrayList<Object> runRequest(final QueryArgs args) {
		// A sync or delete returns a one-element list holding a map of CHECKLISTCODE. Because both
		// helpers return true, those branches never fall through to the null at the end.
		if (args.requestType == QueryRequestType.QueryRequestTypeSync) {
			final R5INSPECTIONTASKS model = (R5INSPECTIONTASKS) args.model;
			if (this.updateWorkOrderActivityCheckList(model)) {
				final ArrayList<Object> obj = new ArrayList<Object>();
				final HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("CHECKLISTCODE", model.ITK_CHECKLISTCODE);
				obj.add(map);
				return obj;
			}
		} else if ((args.requestType == QueryRequestType.QueryRequestTypeDelete)) {
			final R5INSPECTIONTASKS model = (R5INSPECTIONTASKS) args.model;
			if (this.deleteWorkOrderActivityCheckList(model)) {
				final ArrayList<Object> obj = new ArrayList<Object>();
				final HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("CHECKLISTCODE", model.ITK_CHECKLISTCODE);
				obj.add(map);
				return obj;
			}
		} else if (args.requestType == QueryRequestType.QueryRequestTypeGetModel || args.requestName.compareTo("GetCheckList") == 0) {
			// The key "checklistcode" matches the field added by getWebQueryParameters.
			final String checkListCode = (String)args.parameters.getFields().get("checklistcode");

			final ArrayList<Object> objs = new ArrayList<Object>();
			objs.add(this.getCheckList(checkListCode));
			return objs;
		}
		// Reached for any request type that none of the branches above handles.
		return null;
	}	
	
	/**
	 * Never returns null: when no row matches the code, the caller gets a new model with no fields
	 * filled in. When rows match, only row 0 is read.
	 */
	private R5INSPECTIONTASKS getCheckList(final String checkListCode) {

		final R5INSPECTIONTASKS checkList = new R5INSPECTIONTASKS();
		final DBManager manager = new DBManager();

		final String query = "Select ACK_CODE, ACK_EVENT, ACK_ACT, ACK_DESC, ACK_COMPLETED, ACK_NOTES, ACK_UPDATED, ACK_UPDATEDBY,"
				+ "ACK_SEQUENCE, DMLTYPE  from R5ACTCHECKLISTS where ACK_CODE = " + manager.sqlSafe(checkListCode);
		GridData gridData = manager.getData(query);
		if (gridData.fieldValues.size() > 0) {
			checkList.ITK_EVENT = gridData.getFieldAsString("ACK_EVENT", 0);
			checkList.ITK_ACTIVITY = gridData.getFieldAsString("ACK_ACT", 0);
			checkList.ITK_CHECKLISTCODE = gridData.getFieldAsString("ACK_CODE", 0);
			checkList.ITK_DESCRIPTION = gridData.getFieldAsString("ACK_DESC", 0);
			checkList.ITK_COMPLETED = gridData.getFieldAsString("ACK_COMPLETED", 0);
			checkList.ITK_NOTE = gridData.getFieldAsString("ACK_NOTES", 0);
			// The sequence arrives as a number from the grid and is narrowed to an int for the
			// model.
			checkList.ITK_SEQUENCE = gridData.getFieldAsNumber("ACK_SEQUENCE", 0).intValue();
			checkList.ITK_UPDATEDBY = gridData.getFieldAsString("ACK_UPDATEDBY", 0);
			checkList.ITK_DATEUPDATED = gridData.getFieldAsDate("ACK_UPDATED", 0);
			checkList.DMLType = gridData.getFieldAsString("DMLTYPE", 0);
		}

		return checkList;
	}	
	
	/**
	 * Decides between insert and update from whether a row with this checklist code already
	 * exists. It then queues the change with a type that matches the DMLTYPE the row ends up with.
	 */
	private Boolean updateWorkOrderActivityCheckList(final R5INSPECTIONTASKS model) {
		final DBManager manager = new DBManager();

		final String dateUpdated = GenericUtility.date_SimpleFormat(model.ITK_DATEUPDATED);
		
		String activityselectSQL = "select * from R5ACTCHECKLISTS where ack_code="+manager.sqlSafe(model.ITK_CHECKLISTCODE);

		String insertSQL = "INSERT INTO R5ACTCHECKLISTS  (" + 
				"ack_code, ack_event, ack_act, ack_completed," + 
				"ack_updated, ack_desc,  ack_notes," + 
				"ack_updatecount,ack_sequence, ack_updatedby,dmltype) VALUES ( " + 
				manager.sqlSafe(model.ITK_CHECKLISTCODE) + "," + manager.sqlSafe(model.ITK_EVENT) + "," +
				manager.sqlSafe(model.ITK_ACTIVITY) + "," + manager.sqlSafe(model.ITK_COMPLETED) + "," +
				manager.sqlSafe(dateUpdated) + "," + manager.sqlSafe(model.ITK_DESCRIPTION) + "," +
				manager.sqlSafe(model.ITK_NOTE) + "," + manager.sqlSafe(model.ITK_RECORDID) +"," +
				manager.sqlSafe(model.ITK_SEQUENCE) + "," + manager.sqlSafe(model.ITK_UPDATEDBY) + ",'A'" + " ) " ;
		
		// The CASE keeps 'A' on a row that was added locally and never synchronized, so a later
		// edit still syncs as an add. Any other stored value becomes 'M'.
		String updateSQL = "Update R5ACTCHECKLISTS set ack_code=" + manager.sqlSafe(model.ITK_CHECKLISTCODE) +
				", ack_completed = " + manager.sqlSafe(model.ITK_COMPLETED) +
				" , ack_updated = " + manager.sqlSafe(dateUpdated) + 
				" , ack_desc = " + manager.sqlSafe(model.ITK_DESCRIPTION) +
				", ack_notes = " + manager.sqlSafe(model.ITK_NOTE) +
				", ack_updatecount = " + manager.sqlSafe(model.ITK_RECORDID) +
				", ack_sequence = " + manager.sqlSafe(model.ITK_SEQUENCE.intValue()) +
				", ack_updatedby = " + manager.sqlSafe(model.ITK_UPDATEDBY) +
				", DMLTYPE= case DMLTYPE when 'A' then 'A' else 'M' end" +
				" where ack_code= " + manager.sqlSafe(model.ITK_CHECKLISTCODE) ;

		//Add/update the record to the table
		DMLType dmlType = DMLType.DMLTypeAdd;
		final GridData result = manager.getData(activityselectSQL);
		// With no existing row, the insert writes DMLTYPE 'A' and the queue gets an add entry.
		if (result.fieldValues.size() == 0) {
			dmlType = DMLType.DMLTypeAdd;
			manager.executeNonQuery(insertSQL);
		} else {
			final String DMLTYPE = result.getFieldAsString("DMLTYPE", 0);
			// Only a stored "A" keeps the Add type, matching the 'A' that the update preserves.
			// Any other stored value becomes 'M' and queues a modification.
			dmlType = "A".equals(DMLTYPE) ? DMLType.DMLTypeAdd : DMLType.DMLTypeModfied;
			manager.executeNonQuery(updateSQL);
		}

		//Update the queue
		this.updateQueue("R5INSPECTIONTASKS", this.getTableKey(model), dmlType, this.getParamKey(model));
		return true;
	}
	
	private Boolean deleteWorkOrderActivityCheckList(R5INSPECTIONTASKS model) {
		final DBManager manager = new DBManager();
		manager.executeNonQuery("DELETE FROM R5ACTCHECKLISTS WHERE ACK_CODE=" + manager.sqlSafe(model.ITK_CHECKLISTCODE));
		// Removes the queue entry under the same table key that updateWorkOrderActivityCheckList
		// queued, so no pending change is left for the deleted row.
		this.deleteQueue("R5INSPECTIONTASKS", this.getTableKey(model));
		return true;
	}
	
	/**
	 * For event W1, activity 10, code C5 and sequence 2, the key is
	 * "ACK_EVENT=W1^ACK_ACT=10^ACK_CODE=C5^ACK_SEQUENCE=2". A null field appears as the text
	 * "null".
	 */
	private String getTableKey(final R5INSPECTIONTASKS model) {
		final StringBuilder _sb = new StringBuilder();
		_sb.append("ACK_EVENT=" + model.ITK_EVENT);
		_sb.append("^ACK_ACT=" + model.ITK_ACTIVITY);
		_sb.append("^ACK_CODE=" + model.ITK_CHECKLISTCODE);
		_sb.append("^ACK_SEQUENCE=" + model.ITK_SEQUENCE );
		return _sb.toString();
	}
	
	/**
	 * Uses the same '^' separator as getTableKey, but with the web parameter names in place of the
	 * column names.
	 */
	private String getParamKey(final R5INSPECTIONTASKS model) {
		final StringBuilder _sb = new StringBuilder();
		_sb.append("param.workordercode=" + model.ITK_EVENT);
		_sb.append("^param.activitycode=" + model.ITK_ACTIVITY);
		_sb.append("^checklistcode=" + model.ITK_CHECKLISTCODE);
		_sb.append("^sequence=" + model.ITK_SEQUENCE );
		return _sb.toString();
	}	
}
