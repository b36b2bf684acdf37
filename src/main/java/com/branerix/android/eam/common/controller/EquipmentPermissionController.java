/*
 * Adds one equipment rule on top of the PermissionsController checks. After the base class allows
 * an insert or update, the department-security read-only flag of the record given to the
 * constructor can still deny it and append a message. Insert checks skip this rule when the
 * function (canInsert) or the tab caption (canTabInsert) equals OCOBJA. Update checks apply it
 * after every base approval.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.GenericUtility;

/**
 * Equipment specific permission controller
 */
public class EquipmentPermissionController extends PermissionsController {
	private R5OBJECTS mRecordValue = null;

	public EquipmentPermissionController(R5OBJECTS aRecordValue) {
		mRecordValue = aRecordValue;
	}

	@Override
	public Boolean canInsert(String aFL, StringBuilder aMessageBuilder) {
		// The equipment rule runs only when the base check passes, so a base refusal is returned
		// as it is and no equipment message is added.
		Boolean isPermitted = super.canInsert(aFL, aMessageBuilder);
		// Check equipment specific business logic for update.
		if (isPermitted && !GenericUtility.isStringEqual("OCOBJA", aFL)) {
			isPermitted = equipmentUpdateBusinessPermission(aMessageBuilder);
		}
		return isPermitted;
	}

	@Override
	public Boolean canTabInsert(String aFL, String aTabCaption, StringBuilder aMessageBuilder) {
		Boolean isPermitted = super.canTabInsert(aFL, aTabCaption, aMessageBuilder);
		// Check equipment specific business logic for update.
		if (isPermitted && !GenericUtility.isStringEqual("OCOBJA", aTabCaption)) {
			isPermitted = equipmentUpdateBusinessPermission(aMessageBuilder);
		}
		return isPermitted;
	}

	// Returns true if the logged in user has access to update this equipment.
	public Boolean equipmentUpdateBusinessPermission(StringBuilder aMessageBuilder) {
		aMessageBuilder = initialize(aMessageBuilder);

		// A null record, or a record whose read-only flag is not set, is allowed.
		Boolean isPermitted = true;
		// Equipment marked read-only by department security cannot be updated
		if (mRecordValue != null && mRecordValue.mIsDepartmentSecurityReadOnly == true) {
			isPermitted = false;
			aMessageBuilder.append("Permission to update this record is denied due to insufficient department security rights.");
		}

		return isPermitted;
	}

	@Override
	public Boolean canUpdate(String aFL, StringBuilder aMessageBuilder) {
		Boolean isPermitted = super.canUpdate(aFL, aMessageBuilder);
		if (isPermitted) {
			isPermitted = equipmentUpdateBusinessPermission(aMessageBuilder);
		}
		return isPermitted;
	}

	@Override
	public Boolean canTabUpdate(String aFL, String aTabCaption, StringBuilder aMessageBuilder) {
		Boolean isPermitted = super.canTabUpdate(aFL, aTabCaption, aMessageBuilder);
		if (isPermitted) {
			isPermitted = equipmentUpdateBusinessPermission(aMessageBuilder);
		}
		return isPermitted;
	}
}
