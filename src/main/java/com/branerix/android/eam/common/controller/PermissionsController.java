/*
 * Answers whether the logged-in user's group may insert, update or delete in a function or in one
 * of its tabs. The answers come from two static caches that fill lazily from r5permissions and
 * r5tabpermissions. Each instance can* method looks up a flag through the static getters. When the
 * flag is false it appends the fixed refusal text to the caller's StringBuilder; either way it
 * returns the flag, and subclasses override these methods to add record-specific rules. Both
 * caches persist until Reset, while getMenuList and getTabList query the database on every call.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5EXTMENUS;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class PermissionsController {
	/**
	 * Maps function code to its permission flags for the session group. It is null until the first
	 * getPermissions(String) call, which loads every row of that group at once.
	 */
	private static HashMap<String, FunctionPermissions> mPermissions;
	/**
	 * Maps function code to a map of tab code to tab flags. It fills one function at a time, and
	 * only for functions that have at least one row.
	 */
	public static HashMap<String,HashMap<String,TabPermissions>> mFuntionTabPermissionsList;
	public static final String YOU_DO_NOT_HAVE_PERMISSION_TO_PERFORM_THIS_FUNCTION = "You do not have permission to perform this function.";

	/**
	 * Nulls both caches so the next lookup queries the database again. This matters because both
	 * caches hold the rows of a single group.
	 */
	public static void Reset(){
		mPermissions=null;
		mFuntionTabPermissionsList=null;
	}
	
	public Boolean canInsert(String function, StringBuilder message) {
		// When the caller passes null, a local builder is used, so the refusal text is lost and
		// the returned flag is the only result; the same holds for every can* method here.
		message = initialize(message);
		FunctionPermissions permissions = PermissionsController.getPermissions(function);
		if (!permissions.insert) {
			message.append(GenericUtility.getString(YOU_DO_NOT_HAVE_PERMISSION_TO_PERFORM_THIS_FUNCTION));
		}
		return permissions.insert;
	}
	
	protected StringBuilder initialize(StringBuilder message) {
		return ((message != null) ? message : new StringBuilder());
	}
	
	public static FunctionPermissions getPermissions(String value) {
		// Loaded once; later calls reuse the map, even if the table changes, until Reset.
		if (mPermissions == null) {
			mPermissions = getPermissions();
		}
		
		if (mPermissions.containsKey(value)) {
			return mPermissions.get(value);
		} else {
			FunctionPermissions permissions = new FunctionPermissions();
			permissions.function = value;
			
			return permissions;
		}
	}

	private static  HashMap<String, FunctionPermissions > getPermissions() {
		DBManager mDBManager = new DBManager();
		// Reads only the rows of the logged-in user's group, with the group value passed through
		// sqlSafe before it is formatted into the SQL.
		GridData gridData = mDBManager.getData(String.format("select * from r5permissions where PRM_GROUP = %s", mDBManager.sqlSafe(GenericUtility.getSessionData().getLogInUser().getGrp())));
		mPermissions = new HashMap<String, FunctionPermissions >();

		for(int i=0; i < gridData.fieldValues.size(); i++) {
			FunctionPermissions permissions = new FunctionPermissions();
			permissions.function = gridData.getFieldAsString("PRM_FUNCTION", i);
			// Each flag is true only for its exact marker: "?" for select, "+" for insert, "*" for
			// update and "X" for delete. Any other value, including an empty or missing one, gives
			// false.
			permissions.select = "?".equals(gridData.getFieldAsString("PRM_SELECT", i));
			permissions.insert = "+".equals(gridData.getFieldAsString("PRM_INSERT", i));
			permissions.update = "*".equals(gridData.getFieldAsString("PRM_UPDATE", i));
			permissions.delete = "X".equals(gridData.getFieldAsString("PRM_DELETE", i));
			
			// If two rows share a function code, the later row replaces the earlier one.
			mPermissions.put(permissions.function, permissions);
		}
		return mPermissions;
}

	public Boolean canUpdate(String function, StringBuilder message) {
		message = initialize(message);
		FunctionPermissions permissions = PermissionsController.getPermissions(function);
		if (!permissions.update) {
			message.append(GenericUtility.getString(YOU_DO_NOT_HAVE_PERMISSION_TO_PERFORM_THIS_FUNCTION));
		}
		return permissions.update;
	}

	public Boolean canDelete(String function, StringBuilder message) {
		message = initialize(message);
		FunctionPermissions permissions = PermissionsController.getPermissions(function);
		if (!permissions.delete) {
			message.append(GenericUtility.getString(YOU_DO_NOT_HAVE_PERMISSION_TO_PERFORM_THIS_FUNCTION));
		}
		return permissions.delete;
	}
	public Boolean canTabInsert(String tab, String function, StringBuilder message) {
		message = initialize(message);
		TabPermissions permissions = PermissionsController.getTabPermissions(tab,function);
		if (!permissions.insert) {
			message.append(GenericUtility.getString(YOU_DO_NOT_HAVE_PERMISSION_TO_PERFORM_THIS_FUNCTION));
		}
		return permissions.insert;
	}

	public static TabPermissions getTabPermissions(String value,String function) {
		TabPermissions permissions = new TabPermissions();
		// Queries again when nothing is cached or this function is absent. A function with no rows
		// is never stored, so every call for it repeats the query.
		if (mFuntionTabPermissionsList == null || mFuntionTabPermissionsList.size() == 0){
			mFuntionTabPermissionsList = getTabPermissions(function);			
		}else if(mFuntionTabPermissionsList != null && !mFuntionTabPermissionsList.containsKey(function)){
			mFuntionTabPermissionsList = getTabPermissions(function);		
		}
		
		// The loader returns the whole shared cache, which can still be null or lack this function
		// when no rows existed, hence these checks.
		if (mFuntionTabPermissionsList != null && mFuntionTabPermissionsList.containsKey(function)) {
			HashMap<String,TabPermissions> mTabPermissions=new HashMap<String, TabPermissions>();
			mTabPermissions=mFuntionTabPermissionsList.get(function);
			if(mTabPermissions.containsKey(value))
			{
				permissions = mTabPermissions.get(value);
			}else{
				
				// Unknown tab: returns a new object named after the tab, with default flags, that
				// is not cached.
				permissions.tab = value;
			}
		}else{
			permissions.tab = value;

		}
		return permissions;
	}

	/**
	 * Reads one function's tab rows for the session group and merges them into the shared cache.
	 * It returns that whole cache, not the per-function map, and the result is null when no
	 * function has ever had rows.
	 */
	private static  HashMap<String,HashMap<String,TabPermissions>> getTabPermissions(String function) {
		DBManager mDBManager = new DBManager();
		GridData gridData = mDBManager.getData(String
				.format("select * from r5tabpermissions where trp_GROUP = %s and trp_function = %s ",
						mDBManager.sqlSafe(GenericUtility.getSessionData()
								.getLogInUser().getGrp()), mDBManager.sqlSafe(function)));
		HashMap<String, TabPermissions> TabPermissions =new HashMap<String,TabPermissions>();
		for (int i = 0; i < gridData.fieldValues.size(); i++) {
			TabPermissions permissions = new TabPermissions();
			permissions.tab = gridData.getFieldAsString("TRP_TAB", i);
			permissions.select = "?".equals(gridData.getFieldAsString(
					"TRP_SELECT", i));
			permissions.insert = "+".equals(gridData.getFieldAsString(
					"TRP_INSERT", i));
			permissions.update = "*".equals(gridData.getFieldAsString(
					"TRP_UPDATE", i));
			permissions.delete = "X".equals(gridData.getFieldAsString(
					"TRP_DELETE", i));
			

			// Keyed by TRP_TAB; a later row with the same tab replaces the earlier one.
			TabPermissions.put(permissions.tab, permissions);
		}
		// Cache the tab permissions of this function unless they are already cached
		if(TabPermissions.size()>0){
			if(mFuntionTabPermissionsList == null || mFuntionTabPermissionsList.size()==0 || (mFuntionTabPermissionsList != null && !mFuntionTabPermissionsList.containsKey(function)) ){
				if(mFuntionTabPermissionsList == null){
					mFuntionTabPermissionsList = new HashMap<String, HashMap<String, TabPermissions>>();
				}			
				// The first non-empty load creates the outer map; later functions are added beside
				// it, and a function that is already present is never reloaded here.
				mFuntionTabPermissionsList.put(function, TabPermissions);
			}			
		}
		return mFuntionTabPermissionsList;
	}
	
	public Boolean canTabUpdate(String tab, String function, StringBuilder message) {
		message = initialize(message);
		TabPermissions permissions = PermissionsController.getTabPermissions(tab,function);
		if (!permissions.update) {
			message.append(GenericUtility.getString(YOU_DO_NOT_HAVE_PERMISSION_TO_PERFORM_THIS_FUNCTION));
		}
		return permissions.update;
	}
	
	public Boolean canTabDelete(String tab, String function, StringBuilder message) {
		message = initialize(message);
		TabPermissions permissions = PermissionsController.getTabPermissions(tab,function);
		if (!permissions.delete) {
			message.append(GenericUtility.getString(YOU_DO_NOT_HAVE_PERMISSION_TO_PERFORM_THIS_FUNCTION));
		}
		return permissions.delete;
	}


	/*
	 * Get list of menu options from menus table
	 */
	public static ArrayList<R5EXTMENUS> getMenuList() {
		ArrayList<R5EXTMENUS> result = new ArrayList<R5EXTMENUS>();
		
		DBManager dbManager= new DBManager();
		Query query = new Query();
		
		// Returns the group's non-hidden menu entries of type 'S' that also have an R5PERMISSIONS
		// row for the same group, in EMN_SEQUENCE order. Each distinct function and text pair
		// appears once.
		GridData gridData = dbManager.getData((String.format("select distinct(EMN_FUNCTION), EMN_TEXT \n"
															+ "from R5EXTMENUS, R5PERMISSIONS\n"
															+ " where EMN_GROUP= %s AND PRM_GROUP = %s \n"
															+ " and EMN_TYPE = 'S' and EMN_FUNCTION = PRM_FUNCTION AND\n"
															+ " EMN_HIDE =  '-'  order by EMN_SEQUENCE", dbManager.sqlSafe(GenericUtility.getSessionUser().getGrp()),dbManager.sqlSafe(GenericUtility.getSessionUser().getGrp()))));
		int count = gridData.fieldValues.size();
		for (int i = 0; i < count; i++) {
			R5EXTMENUS mR5EXTMENUS = new R5EXTMENUS();
			mR5EXTMENUS.FUNCTIONCODE = gridData.getFieldAsString("EMN_FUNCTION", i);
			mR5EXTMENUS.FUNCTIONDESC = gridData.getFieldAsString("EMN_TEXT", i);			
			result.add(mR5EXTMENUS);
		}		
		return result;
	}
	
	public static ArrayList<String> getTabList(String function) {		
		ArrayList<String> result = new ArrayList<String>();		
		DBManager dbManager = new DBManager();
		Query query = new Query();		
		// Keeps only tabs the group may select ('?') that are marked visible ('+'), in
		// trp_sequence order. The returned list holds the tab codes only.
		GridData gridData = dbManager.getData(String.format("SELECT trp_interfacecode, trp_tab FROM r5tabpermissions \n"
				+ "WHERE trp_function = %s \n"
                + "AND trp_group = %s AND \n"
                + " trp_select = '?' AND trp_visible = '+' ORDER BY trp_sequence", dbManager.sqlSafe(function),dbManager.sqlSafe(GenericUtility.getSessionUser().getGrp())));
		
		for (int i = 0; i < gridData.fieldValues.size(); i++) {
			result.add(gridData.getFieldAsString("trp_tab", i));
		}
		return result;
	}
}
