/*
 * Adds permit-to-work rules on top of the base function and tab flags. Each check tests the base
 * flag first, usually then the department-security flag of the permit record, and then a status
 * rule, returning at the first refusal. Two status rules are used: some checks refuse only "C" and
 * "CAN", while others refuse every non-blank status except "U". The two-argument comment, document
 * and sign-off checks all rest on the WCPMTW update right, whatever nickname is passed.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.utils.GenericUtility;

public class PermitToWorkPermissionController extends PermissionsController {
	private R5PERMITTOWORK mRecordValue = null;
	
	public PermitToWorkPermissionController(R5PERMITTOWORK value) {
		mRecordValue = value;
	}
	
	@Override
	public Boolean canUpdate(String function, StringBuilder message) {
		Boolean result = super.canUpdate(function, message);
		
		if (!result) {
			return result;
		}
		
		result = permitToWorkDepartmentSecurity(message);
		
		if (!result) {
			return result;
		}
		
		// The status rule applies only to function WCPKSF; other functions pass once the flag and
		// department checks do.
		if (GenericUtility.isStringEqual(function, "WCPKSF")) {
			if (!GenericUtility.isStringBlank(mRecordValue.PTW_RSTATUS)) {
				if (GenericUtility.isStringEqual(mRecordValue.PTW_RSTATUS, "C") || GenericUtility.isStringEqual(mRecordValue.PTW_RSTATUS, "CAN")) {
					result = Boolean.FALSE;
					message.append("The current status of this permit to work does not allow additions or modifications to this page.");
				}
			}
		}
		return result;
	}
		
	public Boolean canInsertComment(String nickname, StringBuilder message) {
		// Calls the base canUpdate directly, which skips this class's override and its WCPKSF
		// rule.
		Boolean result = super.canUpdate("WCPMTW", message);
		
		if (!result) {
			return result;
		}
		
		result = permitToWorkDepartmentSecurity(message);
		
		if (!result) {
			return result;
		}
		
		// A blank status is allowed, as is "U"; every other status is refused.
		if (!GenericUtility.isStringBlank(mRecordValue.PTW_RSTATUS) && !GenericUtility.isStringEqual(mRecordValue.PTW_RSTATUS, "U")) {
			result = Boolean.FALSE;
			message.append("The current status of this permit to work does not allow additions or modifications to this page.");
		}
			
		return result;
	}
	
	public Boolean canUpdateComment(String nickname, StringBuilder message) {
		return canInsertComment(nickname, message);

	}
		public Boolean canInsertDocument(String nickname, StringBuilder message) {
		return canInsertComment(nickname, message);

	}
	
	@Override
	public Boolean canTabInsert(String tab, String function, StringBuilder message) {
		// Checks the CMT tab of WCPMTW regardless of the tab and function passed in.
		Boolean result = super.canTabInsert("CMT", "WCPMTW", message);
		if (!result) {
			return result;
		}
		result = permitToWorkDepartmentSecurity(message);
		if (!result) {
			return result;
		}
		
		if (!GenericUtility.isStringBlank(mRecordValue.PTW_RSTATUS) && !GenericUtility.isStringEqual(mRecordValue.PTW_RSTATUS, "U")) {
			result = Boolean.FALSE;
			message.append("The current status of this permit to work does not allow additions or modifications to this page.");

		}
			
		return result;
	}
	@Override
	public Boolean canTabUpdate(String tab, String function, StringBuilder message) {
		Boolean result = super.canTabUpdate(tab, function, message);
		if (!result) {
			return result;
		}
		result = permitToWorkDepartmentSecurity(message);
		if (!result) {
			return result;
		}
		if (!GenericUtility.isStringBlank(mRecordValue.PTW_RSTATUS) && !GenericUtility.isStringEqual(mRecordValue.PTW_RSTATUS, "U")) {
			result = Boolean.FALSE;
			message.append("The current status of this permit to work does not allow additions or modifications to this page.");

		}
			
		return result;
	}
	
	
	public Boolean canInsertContractorSignOff(String nickname, StringBuilder message) {
		// This sign-off check skips the department-security test and refuses only the C and CAN
		// statuses.
		Boolean result = super.canUpdate("WCPMTW", message);
		
		if (!result) {
			return result;
		}
		
		if (!GenericUtility.isStringBlank(mRecordValue.PTW_RSTATUS)) {
			if (GenericUtility.isStringEqual(mRecordValue.PTW_RSTATUS, "C") || GenericUtility.isStringEqual(mRecordValue.PTW_RSTATUS, "CAN")) {
				result = Boolean.FALSE;
				message.append("The current status of this permit to work does not allow additions or modifications to this page.");
			}
		}
			
		return result;
	}
	
	public Boolean canInsertContractorSignOff(String tab, String function, StringBuilder message) {
		// Uses the base tab-insert flag for the given tab and function, bypassing this class's
		// canTabInsert and its fixed CMT tab.
		Boolean result = super.canTabInsert(tab, function, message);
		if (!result) {
			return result;
		}
		
		if (!GenericUtility.isStringBlank(mRecordValue.PTW_RSTATUS)) {
			if (GenericUtility.isStringEqual(mRecordValue.PTW_RSTATUS, "C") || GenericUtility.isStringEqual(mRecordValue.PTW_RSTATUS, "CAN")) {
				result = Boolean.FALSE;
				message.append("The current status of this permit to work does not allow additions or modifications to this page.");
			}
		}
			
		return result;
	}
	
	public Boolean canInsertSignOff(String nickname, StringBuilder message) {
		// Resolves to the two-argument contractor overload, so it uses the WCPMTW update right.
		return canInsertContractorSignOff(nickname, message);
	}
	
	
	private Boolean permitToWorkDepartmentSecurity(StringBuilder message) {
		message = initialize(message);
		Boolean result = Boolean.TRUE;
		// A null record passes; only a record flagged as department read-only is refused.
		if (mRecordValue != null && mRecordValue.mIsDepartmentSecurityReadOnly) {
			result = Boolean.FALSE;
			message.append("Permission to update this record is denied due to insufficient department security rights.");
		}
		return result;
	}
}
