package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

/**
 * This class is used to implement business permission specific for activity page
 */
public class ActivityPermissionController extends PermissionsController{
	private R5ACTIVITIES mRecordValue = null;
	private WorkOrderPermissionController mWOPermissionController = null;
	/**
	 * Constructor 
	 * @param events: R5EVENTS object
	 * @param recordValue: R5ACTIVITIES object
	 */
	public ActivityPermissionController(R5EVENTS events, R5ACTIVITIES recordValue) {
		super();
		mRecordValue = recordValue;
		// Activity rules build on the rules of the parent work order.
		mWOPermissionController = new WorkOrderPermissionController(events);
	}

	/**
	 * Utility for determining whether the record can be inserted.
	 * @return Boolean representing the permission.
	 */
	@Override
	public Boolean canInsert(String gridName, StringBuilder errorMessage) {
		Boolean retVal = super.canInsert(gridName, errorMessage); 
		
		// Business checks run only when the base permission allows the action. Otherwise the base
		// result and its message stand.
		if(retVal == true)
		{
			//Check business permission conditions and mandatory fields
			if(GenericUtility.isStringEqual("WCACTJ", gridName))
			{
				retVal = activityInsertBusinessPermission(errorMessage);
			}
			else if(GenericUtility.isStringEqual("WCJACK", gridName))
				retVal = false;
			else
				retVal = activityUpdateBusinessPermission(errorMessage);
		}
		
		return retVal;
	}	
	
	
	private Boolean activityInsertBusinessPermission(StringBuilder errorMessage)
	{
		StringBuilder errorMsg = initialize(errorMessage);
		
		// Insert requires that the work order can be updated. The work request check runs only
		// when that first check passes.
		Boolean retVal = mWOPermissionController.workOrderUpdateBusinessPermission(errorMsg);
		if(retVal)
		{
			retVal = mWOPermissionController.workOrderIsWorkRequestBusinessPermission(errorMsg);
		}
		return retVal;
	}
	
	private Boolean activityUpdateBusinessPermission(StringBuilder errorMessage)
	{
		StringBuilder errorMsg = initialize(errorMessage);
		
		Boolean retVal = mWOPermissionController.workOrderUpdateBusinessPermission(errorMsg);
		if(retVal)
		{
			retVal = mWOPermissionController.workOrderIsWorkRequestBusinessPermission(errorMsg);
		}
		
		// A deferred activity, flagged "+" or "true" in any case, can never be updated. This
		// applies even when the earlier checks failed, so a second message may be appended.
		if(mRecordValue != null && !GenericUtility.isEmptyString(mRecordValue.ACT_DEFERMAINTENANCE))
		{
			if( "+".equals(mRecordValue.ACT_DEFERMAINTENANCE) || "true".equalsIgnoreCase(mRecordValue.ACT_DEFERMAINTENANCE) )
			{
				retVal = false;
				errorMsg.append(GenericUtility.getString("Cannot update a deferred activity."));
			}
		}
		
		return retVal;
	}
	/**
	 * Utility for determining whether the record can be updated.
	 * @return Boolean representing the permission.
	 */
	@Override
	public Boolean canUpdate(String gridName, StringBuilder errorMessage) {
		Boolean retVal = super.canUpdate(gridName, errorMessage);
		
		// For WCMISC the base insert permission replaces the base update result. Messages from the
		// update check may already have been appended.
		if (GenericUtility.isStringEqual("WCMISC", gridName)) {
			retVal = super.canInsert(gridName, errorMessage);
		} 

		if(retVal == true)
		{
			//Check business permission conditions and mandatory fields
			retVal = activityUpdateBusinessPermission(errorMessage);
		}
		return retVal;
	}	
	

	/**
	 * Utility for determining whether the object can be inserted in the current context.
	 * @return Boolean representing the permission; error text is appended to errorMessage.
	 */
	@Override
	public Boolean canTabInsert(String tabName, String gridName, StringBuilder errorMessage) {
		Boolean retVal = super.canTabInsert(tabName, gridName, errorMessage);
		
		if (retVal) {
			if ( GenericUtility.isStringEqual("ACT", tabName)) {
				
				retVal = activityInsertBusinessPermission(errorMessage);
				
			} 
            //CheckList
			else if (GenericUtility.isStringEqual("CHK", tabName)) {
				// Checklist rows can never be inserted from this tab.
				retVal = false;
			}
			else {
				retVal = activityUpdateBusinessPermission(errorMessage);
			}
		} 
		
		return retVal;
	}
	
	/**
	 * Utility for determining whether the object in the current context can be updated.
	 * @return Boolean representing the permission; error text is appended to errorMessage.
	 */
	@Override
	public Boolean canTabUpdate(String tabId, String gridName, StringBuilder errorMessage) {
		Boolean retVal = super.canTabUpdate(tabId, gridName, errorMessage);
		
		// Same WCMISC rule as canUpdate, keyed here on the tab id.
		if (GenericUtility.isStringEqual("WCMISC", tabId)) {
			retVal = super.canTabInsert(tabId, gridName, errorMessage);
		} 
		
		if(retVal == true)
		{
			//Check business permission conditions and mandatory fields
			retVal = activityUpdateBusinessPermission(errorMessage);
		}
		
		return retVal;		
	}	
	
	/**
	 * Do we have Labor Correction Book permission
	 * @return Boolean representing the permission.
	 */
	public Boolean canInsertCorrectionBookLabor(StringBuilder errorMessage) {
		// Starts as allowed. Access is denied only when the group row exists and its flag is not
		// checked, so a missing row still allows it.
		Boolean retVal = true; 
		
		StringBuilder errorMsg = initialize(errorMessage);
		
		DBManager wcwomd = new DBManager();
		
		// The group code of the logged-in user is inlined into the SQL after passing through
		// sqlSafe.
		String whereClause = String.format("SELECT ugr_corrbook FROM R5GROUPS WHERE ugr_code = %s",wcwomd.sqlSafe(GenericUtility.getSessionData().getLogInUser().getGrp()));
		
		GridData corrBookGridData = wcwomd.getData(whereClause);
		
		if ((corrBookGridData.fieldValues.size() > 0) && !GenericUtility.isFlagValueChecked(corrBookGridData.getFieldAsString("ugr_corrbook", 0), false)) {
			retVal = false;
			errorMsg.append(GenericUtility.getString("You are not authorized to correct booked hours entries."));
		}
		
		return retVal;
	}
}
