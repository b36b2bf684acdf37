/*
 * Adds work-order business rules on top of the PermissionsController checks for one R5EVENTS
 * record. Each can* override asks the superclass first, and only if that allows the action does it
 * apply the status and read-only rules of the record given to the constructor. A denial appends a
 * message to the caller's errorMessage, and a null record makes both business checks pass.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.utils.GenericUtility;

public class WorkOrderPermissionController extends PermissionsController {

	private R5EVENTS mRecordValue = null;

	public WorkOrderPermissionController(R5EVENTS record) {
		mRecordValue = record;
	}

	@Override
	public Boolean canInsert(String entity,StringBuilder errorMessage) {
		Boolean retVal = true;
		
		retVal = super.canInsert(entity, errorMessage);
		
		//Are we creating a work request?
		if (retVal) {
			// WCJOBS and WCWREQ inserts return as soon as the superclass allows them, skipping the
			// status and read-only checks.
			if (GenericUtility.isStringEqual("WCJOBS", entity) || GenericUtility.isStringEqual("WCWREQ", entity)){
				retVal = true;
				return retVal;
			}
			
			//Equipment and results can't be added while the work order status is Q.
			if (retVal&&(GenericUtility.isStringEqual("WCWOEQ", entity) || GenericUtility.isStringEqual("ICRSLT", entity))) {
				// WCWOEQ and ICRSLT must have a status other than Q and must then also pass the
				// update rules; for example, a work order in status C is still refused by the
				// second step.
				retVal = workOrderIsWorkRequestBusinessPermission(errorMessage);
				
			}
			
			if (retVal)
			    retVal = workOrderUpdateBusinessPermission(errorMessage);
			
		}
		
		return retVal;

	}
	
	/**
	 * Returns false, with a message, only when the record's status is Q.
	 */
	public Boolean workOrderIsWorkRequestBusinessPermission(StringBuilder errorMessage) 
	{
		errorMessage = initialize(errorMessage);
		
		Boolean retVal = true;
		
		if ((mRecordValue != null) && (GenericUtility.isStringEqual("Q", mRecordValue.EVT_RSTATUS))) {
			retVal = false;
			errorMessage.append(GenericUtility.getString("The current status of this work order does not allow additions or modifications to this page."));		
		}
		
		
		return retVal;
	}

	public Boolean workOrderUpdateBusinessPermission(StringBuilder errorMessage) {
		// The checks run in a fixed order and stop at the first hit, so a record that is both
		// department read-only and in status C reports only the department message.
		errorMessage = initialize(errorMessage);
		
		Boolean retVal = true;

		if ((mRecordValue != null) && (mRecordValue.mIsDepartmentSecurityReadOnly)) {
			retVal = false;
			errorMessage.append(GenericUtility.getString("Permission to update this record is denied due to insufficient department security rights."));
		} else if ((mRecordValue != null) && (mRecordValue.mIsJobTypeAuthReadOnly)) {
			retVal = false;
			errorMessage.append(GenericUtility.getString("Work Order authorization denied for work order."));
		} else if ((mRecordValue != null) && (GenericUtility.isStringEqual("C", mRecordValue.EVT_RSTATUS))) {
				retVal = false;
				errorMessage.append(GenericUtility.getString("The current status of this work order does not allow additions or modifications to this page."));
		}
		
		return retVal;	
	}

	@Override
	public Boolean canUpdate(String entity, StringBuilder errorMessage) {
		
		Boolean retVal = true;
		
		retVal = super.canUpdate(entity, errorMessage);
						
		if (retVal) {
			retVal = workOrderUpdateBusinessPermission(errorMessage);			
		}
								
		return retVal;
	}

	@Override
	public Boolean canTabUpdate(String entity, String tabName,
			StringBuilder errorMessage) {
				
		Boolean retVal = true;
		
		retVal = super.canTabUpdate(entity, tabName, errorMessage);
						
		if (retVal) {
			retVal = workOrderUpdateBusinessPermission(errorMessage);			
		}
								
		return retVal;	
	}

	@Override
	public Boolean canTabInsert(String entity, String tabName,
			StringBuilder errorMessage) {
		Boolean retVal = true;
		
		retVal = super.canTabInsert(entity, tabName, errorMessage);
		
		//Are we creating a work request?
		if (retVal) {
			if (GenericUtility.isStringEqual("WCJOBS", entity) || GenericUtility.isStringEqual("WCWREQ", entity)){
				retVal = true;
				return retVal;
			}
			
			//Equipment can't be added while the work order status is Q.
			if (retVal&&(GenericUtility.isStringEqual("WCWOEQ", tabName))) {
				// Unlike canInsert, this matches WCWOEQ against the tab name rather than the
				// entity and does not test ICRSLT.
				retVal = workOrderIsWorkRequestBusinessPermission(errorMessage);
				
			}
			
			if (retVal)
			    retVal = workOrderUpdateBusinessPermission(errorMessage);
			
		}
		
		return retVal;
	}



}
