/*
 * Adds nonconformity rules on top of PermissionsController for nonconformities attached to a work
 * order or to equipment. The constructor creates one delegate only: the equipment permission
 * controller when an equipment record is passed, otherwise the work order controller. Each check
 * first asks the base class and applies a business rule from a delegate only if that passes, with
 * messages written into the caller's StringBuilder. Tab checks follow one rule set when version
 * 11.6 features are enabled and another when they are not.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.GenericUtility;

public class NonconformityPermissionController extends PermissionsController {
	
	/**
	 * Nonconformity header, used only for the closed-status check in canTabInsert.
	 */
	private R5NONCONFORMITIES mRecordValue = null;
	private WorkOrderPermissionController mWOPermissionController = null;
	private EquipmentPermissionController mEquipPermissionController = null;

	public NonconformityPermissionController(R5EVENTS pRecordValue, R5OBJECTS pEquipmentValue, R5NONCONFORMITIES pNCFHeaderValue) {
		
		mRecordValue = pNCFHeaderValue;
		if(pEquipmentValue != null)
			mEquipPermissionController = new EquipmentPermissionController(pEquipmentValue);
		else
			mWOPermissionController = new WorkOrderPermissionController(pRecordValue);
	}
	
	/**
	 * For entity WCNOCF the work order rule runs after the base permission passes; other entities
	 * get the base result alone.
	 */
	@Override
	public Boolean canInsert(String entityName, StringBuilder errorMessageBuilder) 
	{
		Boolean retVal = super.canInsert(entityName, errorMessageBuilder);
		
		if(retVal.booleanValue() && GenericUtility.isStringEqual("WCNOCF", entityName))
		{
			retVal = nonconformityWOBusinessPermission(errorMessageBuilder);
		}
		return retVal;
	}
	
	/**
	 * The work order must pass the update rule before the work request rule is asked, and both
	 * write into the builder returned by initialize.
	 */
	private Boolean nonconformityWOBusinessPermission(StringBuilder buidler)
	{
		// WO Non Conformity Permissions depend on the Work Order being enterable, and not a work request
		StringBuilder workOrderErrorMessageBuilder = initialize(buidler);
		Boolean retVal = mWOPermissionController.workOrderUpdateBusinessPermission(workOrderErrorMessageBuilder);
		if(retVal.booleanValue())
		{
			retVal = mWOPermissionController.workOrderIsWorkRequestBusinessPermission(workOrderErrorMessageBuilder);
		}
		return retVal;
	}

	/**
	 * The equipment rule alone decides, using the builder returned by initialize.
	 */
	private Boolean nonconformityEquipBusinessPermission(StringBuilder buidler)
	{
		// Equip Non Conformity Permissions just depend upon Equipment being editable
		StringBuilder workOrderErrorMessageBuilder = initialize(buidler);
		Boolean retVal = mEquipPermissionController.equipmentUpdateBusinessPermission(workOrderErrorMessageBuilder);
		
		return retVal;
	}
	
	/**
	 * Returns early on a base denial; only WCNOCF adds the work order rule.
	 */
	@Override
	public Boolean canUpdate(String entityName, StringBuilder errorMessageBuilder)
	{
		Boolean retVal = super.canUpdate(entityName, errorMessageBuilder);
		
		if(!retVal.booleanValue())
		{
			return retVal;
		}
		
		if(GenericUtility.isStringEqual("WCNOCF", entityName))
		{
			retVal = nonconformityWOBusinessPermission(errorMessageBuilder);
		}
		
		return retVal;
	}


	/**
	 * With 11.6 enabled: base tab permission, then the rule for the tab (WCJOBS work order, OCOBJA
	 * equipment), then a closed-status override. Without it: WCJOBS uses insert or update
	 * permission on WCNOCF depending on tabID, followed by the work order rule; OCOBJA uses only
	 * insert permission on OCNOCF; any other tab gets false.
	 */
	@Override
	public Boolean canTabInsert(String tabID, String tabName, StringBuilder errorMessageBuilder)
	{
		Boolean retVal = false;
		
		// Permission rules depend on the server version (11.6)
		if(GenericUtility.enableFeatureForVersion("11.6")){
			
			retVal = super.canTabInsert(tabID, tabName, errorMessageBuilder);
			if(!retVal.booleanValue())
			{	
				return retVal;
			}
			if(GenericUtility.isStringEqual("WCJOBS", tabName))
			{
				retVal = nonconformityWOBusinessPermission(errorMessageBuilder);
			}
			else if(GenericUtility.isStringEqual("OCOBJA", tabName))
			{
				retVal = nonconformityEquipBusinessPermission(errorMessageBuilder);
			}
			
			//NCF Status check
			if(mRecordValue!=null && GenericUtility.isStringEqual("C",mRecordValue.NCF_RSTATUS)){
				retVal = false;
				errorMessageBuilder.append(GenericUtility.getString("The current status does not allow changes."));
			}
		}
		else
		{
			if(GenericUtility.isStringEqual("WCJOBS", tabName))
			{
				if(GenericUtility.isStringEqual("WCNOCF", tabID))
				{
					retVal = super.canInsert("WCNOCF", errorMessageBuilder);
				}
				else
					retVal = super.canUpdate("WCNOCF", errorMessageBuilder);

				if(!retVal.booleanValue())
				{
					return retVal;
				}
				
				retVal = nonconformityWOBusinessPermission(errorMessageBuilder);
			}
			else if(GenericUtility.isStringEqual("OCOBJA", tabName))
			{
				retVal = super.canInsert("OCNOCF", errorMessageBuilder);
			}
		}
		
		return retVal;
	}

	/**
	 * Same structure as canTabInsert but without the status check; without 11.6, OCOBJA needs
	 * insert permission on OCNOCF followed by the equipment rule, and other tabs get false.
	 */
	@Override
	public Boolean canTabUpdate(String tabID, String tabName, StringBuilder errorMessageBuilder)
	{
		Boolean retVal = false;

		// Permission rules depend on the server version (11.6)
		if(GenericUtility.enableFeatureForVersion("11.6")){
			retVal = super.canTabUpdate(tabID, tabName, errorMessageBuilder);
			if(!retVal.booleanValue())
			{
				return retVal;
			}
			if(GenericUtility.isStringEqual("WCJOBS", tabName))
			{
				retVal = nonconformityWOBusinessPermission(errorMessageBuilder);
			}
			else if(GenericUtility.isStringEqual("OCOBJA", tabName))
			{
				retVal = nonconformityEquipBusinessPermission(errorMessageBuilder);
			}
		}
		else
		{
			
			if(GenericUtility.isStringEqual("WCJOBS", tabName))
			{
				retVal = super.canUpdate("WCNOCF", errorMessageBuilder);
				if(!retVal.booleanValue())
				{
					return retVal;
				}
				
				retVal = nonconformityWOBusinessPermission(errorMessageBuilder);
			}
			else if(GenericUtility.isStringEqual("OCOBJA", tabName))
			{
				retVal = super.canInsert("OCNOCF", errorMessageBuilder);
				if(!retVal.booleanValue())
				{
					return retVal;
				}
			
				retVal = nonconformityEquipBusinessPermission(errorMessageBuilder);
			}
		}
		
		return retVal;
	}
}
