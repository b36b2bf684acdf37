/*
 * Decides whether LOTO records of one permit to work may be changed by stacking checks that stop
 * at the first refusal. First comes the base function or tab flag, then the permit's own rules
 * through a PermitToWorkPermissionController built for the same permit, then the permit's status.
 * Statuses "C" and "CAN" refuse every change. Inserts, deletes, comments and tab inserts also need
 * status "U" unless the organization option PTWUPDLO is "YES". Refusal reasons are appended to the
 * message argument.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.R5PERMITTOWORKLOTO;
import com.branerix.android.eam.common.utils.GenericUtility;

public class PermitToWorkLotoPermissionController extends PermissionsController {
	private R5PERMITTOWORK mPermitToWork = null;
	private R5PERMITTOWORKLOTO mRecordValue = null;
	private PermitToWorkPermissionController mPermitToWorkPermissionController = null;
	private boolean mPTWUPDLOTO = false;

	public PermitToWorkLotoPermissionController(R5PERMITTOWORK permitToWork, R5PERMITTOWORKLOTO recordValue) {
		mPermitToWork = permitToWork;
		mRecordValue = recordValue;
		mPermitToWorkPermissionController = new PermitToWorkPermissionController(permitToWork);
		// Read once per controller, so a later change to the option affects only controllers built
		// afterwards.
		mPTWUPDLOTO = "YES".equalsIgnoreCase(GenericUtility.getWoOrgOption("PTWUPDLO"));
    }
	
	@Override
	public Boolean canInsert(String function, StringBuilder message) {
		Boolean result = super.canInsert(function, message);
		
		if (!result) {
			return result;
		}
		
		// The permit itself must pass its WCPMTW update check, department security included,
		// before any of its LOTO rows can be inserted.
		result = mPermitToWorkPermissionController.canUpdate("WCPMTW", message);
		
		if (!result) {
			return result;
		}
		if ("C".equals(mPermitToWork.PTW_RSTATUS) || "CAN".equals(mPermitToWork.PTW_RSTATUS) ) {
			result = Boolean.FALSE;
	    	message.append(GenericUtility.getString("The current status does not allow changes."));
		}  else if(!("U".equals(mPermitToWork.PTW_RSTATUS) || mPTWUPDLOTO)){
			result = Boolean.FALSE;
	    	message.append(GenericUtility.getString("The current status does not allow changes."));
		}
		return result;
	}

	public Boolean canInsertComment(String function, StringBuilder message) {
		// Calls this class's canUpdate, so WCLOTO update rights, the permit's WCPMTW check and the
		// C/CAN rule all apply before the status rule below.
		Boolean result = canUpdate("WCLOTO", message);
		if (!result) {
			return result;
		}
		if ("C".equals(mPermitToWork.PTW_RSTATUS) || "CAN".equals(mPermitToWork.PTW_RSTATUS) ) {
			result = Boolean.FALSE;
	    	message.append(GenericUtility.getString("The current status does not allow changes."));
		}  else if(!("U".equals(mPermitToWork.PTW_RSTATUS) || mPTWUPDLOTO)){
			result = Boolean.FALSE;
	    	message.append(GenericUtility.getString("The current status does not allow changes."));
		}
		return result;
	}
	
	public Boolean canUpdateComment(String function, StringBuilder message) {
		return canInsertComment(function, message);
	}
	
	@Override
	public Boolean canUpdate(String function, StringBuilder message) {
		Boolean result = super.canUpdate(function, message);
		
		if (!result) {
			return result;
		}
		
		result = mPermitToWorkPermissionController.canUpdate("WCPMTW", message);
		
		if (!result) {
			return result;
		}
		// Updates exclude only C and CAN; unlike inserts and deletes, they do not need status U or
		// the option.
		if ("C".equals(mPermitToWork.PTW_RSTATUS) || "CAN".equals(mPermitToWork.PTW_RSTATUS) ) {
			result = Boolean.FALSE;
	    	message.append(GenericUtility.getString("The current status does not allow changes."));
		} 
		return result;
	}
	@Override
	public Boolean canDelete(String function, StringBuilder message) {
		Boolean result = super.canDelete(function, message);
		
		if (!result) {
			return result;
		}
		
		result = mPermitToWorkPermissionController.canUpdate("WCPMTW", message);
		
		if (!result) {
			return result;
		}
		if ("C".equals(mPermitToWork.PTW_RSTATUS) || "CAN".equals(mPermitToWork.PTW_RSTATUS) ) {
			result = Boolean.FALSE;
	    	message.append(GenericUtility.getString("The current status does not allow changes."));
		}  else if(!("U".equals(mPermitToWork.PTW_RSTATUS) || mPTWUPDLOTO)){
			result = Boolean.FALSE;
	    	message.append(GenericUtility.getString("The current status does not allow changes."));
		}
		return result;
	}
	
	public Boolean canInsertDocument(String nickname, StringBuilder message) {
		return canInsertComment(nickname, message);
	}
	
	public Boolean canUpdateDocument(String nickname, StringBuilder message) {
		return canInsertComment(nickname, message);
	}
	
	@Override
	public Boolean canTabInsert(String nickname, String function, StringBuilder message) {
		// Tab inserts skip the parent permit check, so only the tab flag and the status rules
		// apply.
		Boolean result= super.canTabInsert(nickname, function, message);
		if (!result) {
			return result;
		}
		if ("C".equals(mPermitToWork.PTW_RSTATUS) || "CAN".equals(mPermitToWork.PTW_RSTATUS) ) {
			result = Boolean.FALSE;
	    	message.append(GenericUtility.getString("The current status does not allow changes."));
		}  else if(!("U".equals(mPermitToWork.PTW_RSTATUS) || mPTWUPDLOTO)){
			result = Boolean.FALSE;
	    	message.append(GenericUtility.getString("The current status does not allow changes."));
		}
		return result;
	}

	@Override
	public Boolean canTabUpdate(String nickname, String function, StringBuilder message) {	
		Boolean result = super.canTabUpdate(nickname, function, message);
		if (!result) {
			return result;
		}
		// The parent's check also applies department security and refuses any non-blank status
		// other than "U". Tab updates therefore pass only for status "U" or blank, whatever
		// PTWUPDLO says.
		result = this.mPermitToWorkPermissionController.canTabUpdate(nickname, function,message);
		if (!result) {
			return result;
		}
		if ("C".equals(mPermitToWork.PTW_RSTATUS) || "CAN".equals(mPermitToWork.PTW_RSTATUS) ) {
			result = Boolean.FALSE;
	    	message.append(GenericUtility.getString("The current status does not allow changes."));
		}
		return result;
	}
	

	public Boolean canUpdateChecklist(String function, StringBuilder message) {
		// Checklist edits follow the same rules as LOTO updates through the overridden canUpdate.
		return canUpdate(function, message);

	}
}
