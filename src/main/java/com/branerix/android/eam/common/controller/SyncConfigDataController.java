/*
 * Manages the sync configuration that decides which data grids a mobile device downloads and with
 * which filter parameters. Static tables built in the constructor map each grid code to a label,
 * to its comma-separated parameter keys and to parent grids. Configuration is requested through
 * asynchronous "GetScreenDesign" queries, and QueryOnComplete stores the reply in either `values`
 * (the configuration being edited) or `parentValues` (the group configuration that bounds a user's
 * choices). The save methods clean, validate, add a version and serialize `values` into an
 * R5CONFIGSETTINGS row. The upgrade methods append filters from JSON files to stored group and
 * user rows.
 */
package com.branerix.android.eam.common.controller;

import android.util.Log;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.SyncConfigParser;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5CONFIGSETTINGS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.model.SyncConfigData;
import com.branerix.android.eam.common.queries.services.ScreenDesignerService;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.service.UpgradeMobile;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the delegate of every Query it builds, so each reply arrives in QueryOnComplete, and
 * reports outcomes through notify with a NotificationType.
 */
public class SyncConfigDataController extends EAMBaseController implements QueryEventHandler {
	/**
	 * Compared by isDataspyParameter to decide whether getLOVDataSource builds a dataspy pick
	 * list.
	 */
	private static final String DATASPY_PARAMETER_NAME = "parameter.dataspy";	
	/**
	 * Grid code to a comma-separated list of parameter keys, where "" means the grid takes no
	 * parameters. The key set, not visibleGrids, decides which grids organizeSyncConfig,
	 * enforceGroupRestrictionsOnUser and both save methods go through.
	 */
	public HashMap<String, Object> gridParametersMapping;
	public HashMap<String, String> gridNameDescriptionMapping;
	/**
	 * Keys are either a plain parameter key or "GRID/parameter" for keys such as parameter.code,
	 * whose label depends on the grid; descriptionForParameter tries the plain form first.
	 */
	private HashMap<String, String> gridParameterDescriptionMapping;	
	private ArrayList<String> gridChildList;
	/**
	 * Child grid code to its parent codes; a child with two parents has both in one
	 * comma-separated value, e.g. "OCJOBHWO" maps to "OCJOBH,WCJOBS".
	 */
	private HashMap<String, String> gridChildParentMapping;
	/**
	 * Starting list of grids to show; loadMappingData removes entries for version and permission
	 * checks and may replace the whole list.
	 */
	public List<String> visibleGrids = new ArrayList<String>(Arrays.asList("WCJOBS","OCOBJC","ICRSLT", "BCCOMOBJ","OCJOBH","BCCOMOBJHIST","BCPROMOBJ", "BCCSTC", "WCPERS", "SCSTOR", "SCPART", "SCSTOC",
			"WCSTWO", "WCTASK", "BCELER", "BCBINS", "BCCOMP", "OCINVP", "SCPHYS", "OCREAD", "BCDOCS", "SCDOCK", "OCLREF", "WCNOCF", "OCNOCF", "WCPMTW", "OCMNBK", "WCGISO"));
	/**
	 * Chooses the branch in QueryOnComplete for "GetScreenDesign" replies; getSyncConfigForUser
	 * sets it to true and nothing here sets it back.
	 */
	public Boolean isUserSelected;
	public String[] groups = null;
	/**
	 * SyncConfigData entries, at most one per grid as kept by setConfigForGrid; these are edited
	 * in place and are what the save methods serialize.
	 */
	public ArrayList<Object> values = null;
	/**
	 * Group configuration loaded while isParentSyncConfigCalled is true; it is the upper bound for
	 * the user settings in values.
	 */
	private ArrayList<Object> parentValues = null;
	private final SyncConfigParser syncParser = new SyncConfigParser();	
	
	/**
	 * Set by the caller before a user-mode load so that the reply is treated as group
	 * configuration and enforced on values instead of replacing them.
	 */
	public Boolean isParentSyncConfigCalled;
	private static final String upgradeFilesPath = "/Upgrade/";
	private static final String upgradeconfig = "/Upgrade/" + "upgradeconfig.json";
	
	/**
	 * The fields are declared as null, so both checks below always create empty lists;
	 * loadMappingData does not touch values or parentValues, so the order is harmless.
	 */
	public SyncConfigDataController() {
		super ();
		loadMappingData();
		
		if(this.parentValues == null) {
			this.parentValues = new ArrayList<Object>();
		}
		
		if (this.values == null )
			this.values = new ArrayList<Object>();
		this.isUserSelected = false;
		this.isParentSyncConfigCalled = false;
	}
	
	@Override
	public RecordData getRecordData() {
		return null;
	}

	@Override
	public void QueryOnComplete(QueryResponse response) {
		
		if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
			if (response.entityName.compareTo("GetGroupsList")==0) {
				Object [] ta = response.data.toArray();
				// Arrays.copyOf with String[].class throws ArrayStoreException if any returned
				// element is not a String.
				this.groups = Arrays.copyOf(ta, ta.length, String[].class);
				this.notify(null, NotificationType.GetGroupsSuccessful);
			} else if(response.requestType == QueryRequestType.QueryRequestTypeSync ||
					  response.requestType == QueryRequestType.QueryRequestTypeAdd) {
				if (response.entityName.equals("R5CONFIGSETTINGS")) {
					this.notify(null, NotificationType.SaveSyncConfigSuccessful);
				}
			} else if(response.entityName.equals("GetScreenDesign")) {
				// Group-editing path: values is emptied before parsing, so an empty reply leaves
				// no entries, and GetConfigSuccessful is sent whether or not a row came back or
				// parsing failed.
				if (this.isUserSelected == false) {
					this.values.clear();
					if(response.data.size() > 0) {
						R5CONFIGSETTINGS config = (R5CONFIGSETTINGS)response.data.get(0);
						try {
							ArrayList<Object> incomingValues = this.syncParser.parseSyncConfig(config.CFS_XMLCONFIG);
							if(!incomingValues.isEmpty()){
								this.values.addAll(incomingValues);
							}
							
							// Adds a download "N" placeholder for every mapped grid that the
							// stored JSON does not mention, so every grid has an editable entry.
							organizeSyncConfig(this.values);
						} catch (JSONException e) {
							Logger.printStackTrace(e);
						}
					}
					
					this.notify(null, NotificationType.GetConfigSuccessful);
				}
				else {
					// User-mode path: a reply with no rows sends no notice at all, and an empty
					// parse result leaves both lists as they were.
					if(response.data.size() > 0) {
						R5CONFIGSETTINGS config = (R5CONFIGSETTINGS)response.data.get(0);
						try {
							ArrayList<Object> incomingValues = this.syncParser.parseSyncConfig(config.CFS_XMLCONFIG);
							if (!incomingValues.isEmpty()){
								// Group configuration must replace parentValues before
								// enforceGroupRestrictionsOnUser runs, because that method
								// compares the current values against parentValues.
								if (this.isParentSyncConfigCalled) {		
									parentValues.clear();
									parentValues.addAll(incomingValues);
									organizeSyncConfig(parentValues);
									enforceGroupRestrictionsOnUser();
									Logger.log("Group Sync Config", config.CFS_XMLCONFIG);
								}else {
									this.values.clear();
									this.values.addAll(incomingValues);
									organizeSyncConfig(this.values);
									Logger.log("User Sync Config", config.CFS_XMLCONFIG);
								}
							}
						} catch (JSONException e) {
							Logger.printStackTrace(e);
						}

						// Sent whenever a row arrived, even if parsing threw or yielded nothing.
						this.notify(null, NotificationType.GetConfigSuccessful);
					}
				}
			}
			
		} else {
			HashMap<String, Object>msgData = new HashMap<String, Object>();
			response.fault = GenericUtility.getString("Error getting Sync Configuration.");
			msgData.put("MSG", response.fault);
			this.notify(msgData, NotificationType.ShowMsg);
		}
	}
	
	/**
	 * Fills the four lookup tables and trims visibleGrids. All labels pass through
	 * GenericUtility.getString, so they reflect the language active when the controller is built.
	 */
	private void loadMappingData(){

		// Removes the permit-to-work grid unless the feature check for "11.4.1" passes.
		if(!GenericUtility.enableFeatureForVersion("11.4.1"))
			visibleGrids.remove("WCPMTW");
		
		HashMap<String, String> nameDescriptionMap = new HashMap<String, String>();
		nameDescriptionMap.put("WCJOBS", GenericUtility.getString("Download Work Orders"));
		nameDescriptionMap.put("OCOBJC", GenericUtility.getString("Download Equipment"));
		nameDescriptionMap.put("ICRSLT", GenericUtility.getString("Download Inspection Results"));
		nameDescriptionMap.put("BCCOMOBJ", GenericUtility.getString("Download Equipment Comments"));
		nameDescriptionMap.put("OCJOBH", GenericUtility.getString("Download Equipment History"));
		nameDescriptionMap.put("BCCOMOBJHIST", GenericUtility.getString("Download Equipment History Comments"));
		nameDescriptionMap.put("BCPROMOBJ", GenericUtility.getString("Download Equipment Custom Fields"));
		nameDescriptionMap.put("BCCSTC", GenericUtility.getString("Download Cost Codes"));
		nameDescriptionMap.put("WCPERS", GenericUtility.getString("Download Employees"));
		nameDescriptionMap.put("SCSTOR", GenericUtility.getString("Download Stores"));
		nameDescriptionMap.put("SCPART", GenericUtility.getString("Download Parts"));
		nameDescriptionMap.put("SCSTOC", GenericUtility.getString("Download Stock"));
		nameDescriptionMap.put("WCSTWO", GenericUtility.getString("Download Standard WOs"));
		nameDescriptionMap.put("WCTASK", GenericUtility.getString("Download Task"));
		nameDescriptionMap.put("BCELER", GenericUtility.getString("Download eSignature Settings"));
		nameDescriptionMap.put("BCBINS", GenericUtility.getString("Download Bins"));
		nameDescriptionMap.put("BCCOMP", GenericUtility.getString("Download Supplier"));
		nameDescriptionMap.put("OCINVP", GenericUtility.getString("Download Asset Inventory"));
		nameDescriptionMap.put("SCPHYS", GenericUtility.getString("Download Physical Inventory"));
		nameDescriptionMap.put("OCREAD", GenericUtility.getString("Download Meter Reading"));
		nameDescriptionMap.put("BCDOCS", GenericUtility.getString("Download Document with Print on Work Order"));
		nameDescriptionMap.put("SCDOCK", GenericUtility.getString("Download PO Receipt"));
		nameDescriptionMap.put("OCLREF", GenericUtility.getString("Download Linear Asset Information"));
		nameDescriptionMap.put("WCNOCF", GenericUtility.getString("Download Work Order Nonconformity"));
		nameDescriptionMap.put("OCNOCF", GenericUtility.getString("Download Equipment Nonconformity"));
		nameDescriptionMap.put("WCPMTW", GenericUtility.getString("Download Permit To Work"));
		nameDescriptionMap.put("OCMNBK", GenericUtility.getString("Download Notebook"));
		
		nameDescriptionMap.put("WCGISO", GenericUtility.getString("Download Main Isolation Tables"));
		
		this.gridNameDescriptionMapping = nameDescriptionMap;
		
		// Some codes here, such as BCCOMOBJWO, ICMONT or BCBEMN, are not in visibleGrids. They
		// still get configuration entries, because this key set drives organizeSyncConfig.
		HashMap<String, Object> IPAD_mapping_table = new HashMap<String, Object>();
		IPAD_mapping_table.put("WCJOBS", "parameter.wmrc,parameter.dataspy");
		IPAD_mapping_table.put("OCOBJC", "parameter.mrc,parameter.location,parameter.class,parameter.category,parameter.code,parameter.obtype,parameter.dataspy");
		IPAD_mapping_table.put("BCCOMOBJ", "parameter.woequip");
		IPAD_mapping_table.put("BCCOMOBJWO", "");
		IPAD_mapping_table.put("OCJOBH", "parameter.woequip,parameter.lastdays");
		IPAD_mapping_table.put("OCJOBHWO", "");
		IPAD_mapping_table.put("BCPROMOBJ", "parameter.woequip");
		IPAD_mapping_table.put("BCPROMOBJWO", "");
		IPAD_mapping_table.put("ICMONT", "");
		IPAD_mapping_table.put("ICRSLT", "");
		IPAD_mapping_table.put("BCBEMN", "");
		IPAD_mapping_table.put("BCBMMP", "");
		IPAD_mapping_table.put("BCCSTC", "parameter.class,parameter.code");
		IPAD_mapping_table.put("WCPERS", "parameter.trade,parameter.mrc,parameter.code");
		IPAD_mapping_table.put("BCELER", "");
		IPAD_mapping_table.put("WCTASK", "");
		IPAD_mapping_table.put("SCSTOR", "");
		IPAD_mapping_table.put("SCPART", "parameter.store,parameter.code,parameter.qty");
		IPAD_mapping_table.put("SCSTOC", "");
		IPAD_mapping_table.put("WCSTWO", "");
		IPAD_mapping_table.put("BCCOMP", "");
		IPAD_mapping_table.put("BCBINS", "parameter.store,parameter.code");
		IPAD_mapping_table.put("OCINVP", "");
		IPAD_mapping_table.put("BCCOMOBJHIST", "");
		IPAD_mapping_table.put("BCCOMOBJHISTWO", "");
		IPAD_mapping_table.put("SCPHYS", "parameter.store,parameter.line");
		IPAD_mapping_table.put("OCREAD", "parameter.lastdays");
		IPAD_mapping_table.put("BCDOCS", "");
		IPAD_mapping_table.put("SCDOCK", "");
		IPAD_mapping_table.put("OCLREF", "");
		IPAD_mapping_table.put("WCNOCF", "");
		IPAD_mapping_table.put("OCNOCF", "parameter.lastdays");
		IPAD_mapping_table.put("WCPMTW", "parameter.dataspy");
		IPAD_mapping_table.put("OCMNBK", "parameter.lastmonths");

		IPAD_mapping_table.put("WCGISO", "");
		
		gridParametersMapping = IPAD_mapping_table;

		// Built here but not read by any method in this class.
		gridChildList = new ArrayList<String>(Arrays.asList("WCJOBS", "OCJOBH","BCCOMOBJ","BCPROMOBJ","ICMONT", "OCJOBHWO","BCCOMOBJWO","BCPROMOBJWO", "SCSTOC","BCCOMOBJHIST","BCCOMOBJHISTWO", "OCREAD","OCLREF","WCNOCF","OCNOCF"));
		HashMap<String, String> childParentMapping = new HashMap<String, String>();
		childParentMapping.put("OCJOBH", "OCOBJC");
		childParentMapping.put("BCCOMOBJ", "OCOBJC");
		childParentMapping.put("BCPROMOBJ", "OCOBJC");
		childParentMapping.put("OCREAD", "OCOBJC"); 
		childParentMapping.put("OCLREF", "OCOBJC");
		childParentMapping.put("OCNOCF", "OCOBJC");

		
		childParentMapping.put("ICMONT", "ICRSLT");
			
		// Two-parent children list both parents in one string, so a reader must split on commas.
		childParentMapping.put("OCJOBHWO", "OCJOBH,WCJOBS");
		childParentMapping.put("BCCOMOBJWO", "BCCOMOBJ,WCJOBS");
		childParentMapping.put("BCPROMOBJWO", "BCPROMOBJ,WCJOBS");
			
		childParentMapping.put("SCSTOC", "SCPART");
		
		childParentMapping.put("BCCOMOBJHIST", "OCJOBH");
		childParentMapping.put("BCCOMOBJHISTWO", "OCJOBHWO,BCCOMOBJHIST");
		
		childParentMapping.put("WCNOCF", "WCJOBS");
		
		gridChildParentMapping = childParentMapping;
		
		HashMap<String, String> parameterDescriptionMapping = new HashMap<String, String>();
		parameterDescriptionMapping.put("parameter.wmrc", GenericUtility.getString("Department"));
		parameterDescriptionMapping.put("parameter.dataspy", GenericUtility.getString("For Dataspy"));
		parameterDescriptionMapping.put("parameter.mrc", GenericUtility.getString("For Department"));
		parameterDescriptionMapping.put("parameter.location", GenericUtility.getString("For Location"));
		parameterDescriptionMapping.put("parameter.class", GenericUtility.getString("For Class"));
		parameterDescriptionMapping.put("parameter.category", GenericUtility.getString("For Catagory"));
		// Grid-qualified key because parameter.code means equipment here but cost code, employee,
		// part or bin in other grids.
		parameterDescriptionMapping.put("OCOBJC/parameter.code", GenericUtility.getString("For Equipment"));
		parameterDescriptionMapping.put("parameter.obtype", GenericUtility.getString("For Type"));
		parameterDescriptionMapping.put("parameter.woequip", GenericUtility.getString("For Downloaded WO only"));
		parameterDescriptionMapping.put("parameter.lastdays", GenericUtility.getString("For Latest (Days)"));
		parameterDescriptionMapping.put("BCCSTC/parameter.code", GenericUtility.getString("For Cost Code"));
		parameterDescriptionMapping.put("parameter.trade", GenericUtility.getString("For Trade"));
		parameterDescriptionMapping.put("WCPERS/parameter.code", GenericUtility.getString("For Employee"));
		parameterDescriptionMapping.put("parameter.store", GenericUtility.getString("For Store"));
		parameterDescriptionMapping.put("SCPART/parameter.code", GenericUtility.getString("For Part"));
		parameterDescriptionMapping.put("parameter.qty", GenericUtility.getString("In stock and Quantity >="));
		parameterDescriptionMapping.put("BCBINS/parameter.code", GenericUtility.getString("For Bin"));
		parameterDescriptionMapping.put("parameter.line", GenericUtility.getString("For Line"));
		parameterDescriptionMapping.put("parameter.lastmonths", GenericUtility.getString("For Latest (Months)"));
		
		
		gridParameterDescriptionMapping = parameterDescriptionMapping;
		
		// The physical-inventory grid is hidden when the user lacks select permission on SCPINV.
		if(!PermissionsController.getPermissions("SCPINV").select)
			visibleGrids.remove("SCPHYS");
		
		if(!GenericUtility.enableFeatureForVersion("11.6"))
			visibleGrids.remove("WCGISO");
		
		// A non-admin user without mobile sync-config rights, on a version where the "11.7" check
		// passes, sees only the three grids below. The list is replaced, not filtered, so its
		// entries do not depend on the removals above.
		Boolean isAllowMobileSyncConfig = GenericUtility.isAllowMobileSyncConfig(SessionData.getInstance().getLogInUser().getId());
		
		if (isNonAdminUser() && !isAllowMobileSyncConfig && GenericUtility.enableFeatureForVersion("11.7")) {
			List<String> permitsyncArray = new ArrayList<String>(Arrays.asList("WCJOBS","OCOBJC","WCPMTW"));	
			this.visibleGrids = permitsyncArray;
	    }
		
	}
	
	/**
	 * True only when the login user's mobile-admin flag is "-" or "false" in any letter case; any
	 * other value, including null, counts as admin because equalsIgnoreCase(null) returns false.
	 */
	private Boolean isNonAdminUser() {
        if ("-".equalsIgnoreCase(SessionData.getInstance().getLogInUser().getIsMobAdmin())
                || "false".equalsIgnoreCase(SessionData.getInstance().getLogInUser().getIsMobAdmin()))
            return true;
        return false;
    }
		
	/**
	 * Makes sure each mapped grid has an entry and marks it enabled. The lookup always searches
	 * this.values, whatever list is passed, so with parentValues a placeholder is appended only
	 * for grids missing from values. Existing entries found there are set enabled too. A null
	 * argument is replaced by a local list, so its placeholders are not returned to the caller.
	 */
	private void organizeSyncConfig(ArrayList<Object> incomingConfig) {
		if (incomingConfig == null) {
			incomingConfig = new ArrayList<Object>();
		}
		
		Iterator<Map.Entry<String, Object>> it = this.gridParametersMapping.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> rec = it.next();
			String key = rec.getKey();
			
			SyncConfigData gridSync = this.getConfigForGrid(key);
			if(gridSync == null) {
				gridSync = new SyncConfigData();
				gridSync.gridName = key;
				gridSync.download = "N";
				gridSync.parameterData = new HashMap<String, Object>();
				incomingConfig.add(gridSync);				
				gridSync.isEnabled = true;
			}
			
			gridSync.isEnabled = true;
		}
	}
	
	/**
	 * Every key outside the single-value list counts as multi-valued, including unknown keys and
	 * parameter.line. Multi-valued keys hold comma-separated lists, which validation and group
	 * enforcement treat as sets.
	 */
	private Boolean isMultipleParameter(String parameter) {
		Boolean result = true;
		
		if (parameter.compareTo("parameter.lastdays") == 0 ||
			parameter.compareTo("parameter.qty") == 0 ||
			parameter.compareTo("parameter.woequip") == 0 ||
			parameter.compareTo("parameter.womrc") == 0 ||
			parameter.compareTo("parameter.line1") == 0 ||
			parameter.compareTo("parameter.line2") == 0 ||
			parameter.compareTo("parameter.dataspy") == 0) {
			
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Only parameter.woequip is edited as a checkbox; all other keys return false.
	 */
	public Boolean parameterCheckboxOnly(String parameter) {
		Boolean result = false;
		
		if (parameter.compareTo("parameter.woequip") == 0) {
			result = true;
		}
				
		return result;
	}
	
	/**
	 * parameter.line is not listed here, so its two numbers are checked by the range rule in
	 * validateOneParameterFormat instead.
	 */
	public Boolean parameterNumericOnly(String parameter) {
		Boolean result = false;
		
		if (parameter.compareTo("parameter.lastdays") == 0 ||
				parameter.compareTo("parameter.qty") == 0 ||
				parameter.compareTo("parameter.line1") == 0 ||
				parameter.compareTo("parameter.line2") == 0){
				
			result = true;
		}
				
		return result;
	}
	
	/**
	 * Example: ("parameter.code", "SCPART") misses the plain key, then finds
	 * "SCPART/parameter.code" and returns "For Part". A key with neither form yields the fixed
	 * "##Missing Parameter Description" text.
	 */
	public String descriptionForParameter(String parameter, String gridName) {
	
		String result = this.gridParameterDescriptionMapping.get(parameter);
		if (GenericUtility.isStringBlank(result))
			result = this.gridParameterDescriptionMapping.get(String.format("%s/%s", gridName, parameter));
		
		if (GenericUtility.isStringBlank(result))
			result = "##Missing Parameter Description";
		
		return result;
	}
	
	/**
	 * Returns null both for unknown grids and for grids mapped to "". Example: "SCPART" gives
	 * ["parameter.store", "parameter.code", "parameter.qty"]; entries are not trimmed.
	 */
	public String[] parametersForGrid(String gridName) {
		String [] result;
		String data = (String)this.gridParametersMapping.get(gridName);
		if (GenericUtility.isStringBlank(data))
			return null;
		
		result = data.split(",");
		
		return result;
	}
	
	/**
	 * Clamps each user grid in values to the group grid in parentValues. A grid with no group
	 * entry is left as is. A user grid missing from values is created from the group entry and
	 * shares its parameterData map. A group grid with download "N" and no parameters disables the
	 * user grid. Otherwise each numeric group parameter caps the user number, and each
	 * multi-valued group list replaces any user list that has more items or an item outside it.
	 * Single-value, non-numeric keys such as woequip or dataspy are not enforced.
	 */
	private void enforceGroupRestrictionsOnUser() {
		String userParam;
		String groupParam;
		SyncConfigData userGridSync;
		SyncConfigData parentParamData;
		int index = -1;
		
		Iterator<Map.Entry<String, Object>> it = this.gridParametersMapping.entrySet().iterator();
		while (it.hasNext()){
			Map.Entry<String, Object> rec = it.next();
			String gridName = rec.getKey();
			// Reset for each grid so a miss writes back by appending instead of overwriting the
			// previous grid's slot.
			index = -1;
			
			// No break, so with duplicate entries index is the last match while getConfigForGrid
			// below returns the first.
			for (int i=0;i< this.values.size();i++){
				if(((SyncConfigData)this.values.get(i)).gridName.compareTo(gridName) == 0){
					index = i;
				}
			}
			
			userGridSync = this.getConfigForGrid(gridName);
			parentParamData =  getConfigForGridPermissions(gridName,parentValues);
			
			if(parentParamData != null){
				
				if (userGridSync == null){
					userGridSync = new SyncConfigData();
					userGridSync.gridName = gridName;
					userGridSync.download = parentParamData.download;
					userGridSync.parameterData = parentParamData.parameterData;
					// A new entry copied from a group grid marked "N" starts disabled; any other
					// download value starts enabled.
					userGridSync.isEnabled = parentParamData.download.compareTo("N") == 0 ? false : true;
				}else if((parentParamData.download.compareTo("N") == 0) && parentParamData.parameterData==null){
					//case - entire grid not downloaded
					userGridSync.parameterData = null;
					userGridSync.download = "N";
					userGridSync.isEnabled = false;
				}else if(parentParamData.parameterData != null && userGridSync.parameterData != null){
					// grid download value change don't affect user setting
					// parameter enforcement rules
					Iterator<Map.Entry<String, Object>> parentParamIterator = parentParamData.parameterData.entrySet().iterator();
					while (parentParamIterator.hasNext()){
						
						Map.Entry<String, Object> parentParamRec = parentParamIterator.next();
						String parentParamName = parentParamRec.getKey();
						
						groupParam = (String)parentParamData.parameterData.get(parentParamName);
						
						// Example: group lastdays "30" and user "45" gives 45 > 30, so the user
						// value becomes "30". A user value that is blank or not all digits is also
						// replaced, but a non-numeric group value enforces nothing.
						if(parameterNumericOnly(parentParamName)){
							
							userParam = (String) userGridSync.parameterData.get(parentParamName);
							
							// numeric fields are not allowed to exceed the parent
							if(isInt(groupParam)){
								if(isInt(userParam)){
									// BigInteger avoids overflow, since isInt accepts digit
									// strings of any length.
									if(new BigInteger(userParam.trim()).compareTo(new BigInteger(groupParam.trim())) > 0){
										userGridSync.parameterData.put(parentParamName, groupParam);
										Logger.log("Enforce Sync Config User/Group restriction", parentParamName + " out of bound, set as " + groupParam);
									}
								}else{
									userGridSync.parameterData.put(parentParamName, groupParam);
									Logger.log("Enforce Sync Config User/Group restriction", parentParamName + " missing, set as " + groupParam);
								}
							}
							
						}else if(isMultipleParameter(parentParamName)){
							
							userParam = (String) userGridSync.parameterData.get(parentParamName);
							
							String [] splitGroup = groupParam.split(",");
							if(!GenericUtility.isStringBlank(userParam)) {
								
								String [] splitUser = userParam.split(",");
								if(splitUser.length <= splitGroup.length){
								
									HashSet<String> parentSet = new HashSet<String>(Arrays.asList(splitGroup));
									HashSet<String> cloneuserSet = new HashSet<String>(Arrays.asList(splitUser));
									cloneuserSet.removeAll(parentSet);
									
									if(cloneuserSet.size() > 0)
									{
										userGridSync.parameterData.put(parentParamName, groupParam);
										Logger.log("Enforce Sync Config User/Group restriction", parentParamName + " set as " + groupParam);
									}
								}else{
									userGridSync.parameterData.put(parentParamName, groupParam);
									Logger.log("Enforce Sync Config User/Group restriction", parentParamName + " set as " + groupParam);
								}
							}
						}

					}
				}
			}

			// Writes the entry back at the position found above, or appends a newly created entry
			// when the user list has none for this grid.
			if(index >= 0){
				this.values.set(index, userGridSync);
			}else if(userGridSync != null){
				this.values.add(userGridSync);
			}
		}
	}
	
	/**
	 * Returns the first error text from validateOneParameterFormat, or null when all values pass
	 * or the grid has no parameters; which key is checked first follows HashMap iteration order.
	 */
	private String validateParameterFormat(SyncConfigData obj) {
		String result = null;
		
		HashMap<String, Object> data = obj.parameterData;
		if (data != null) {
			Iterator<String> it = data.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				result = validateOneParameterFormat(key, (String)obj.parameterData.get(key));
				if (result != null) {
					break;
				}
			}
		}
				
		return result;
	}
	
	/**
	 * Multi-valued keys are split on commas. parameter.line must hold exactly two whole numbers,
	 * e.g. "10,20" passes and "10" fails. Any list over 5 items fails, except parameter.mrc and
	 * parameter.wmrc, which allow up to 10. Numeric-only single keys must be all digits, and other
	 * single keys are not checked. Returns null when valid.
	 */
	public String validateOneParameterFormat(String parameter, String value) {
		String result = null;
		
		if (isMultipleParameter(parameter)) {
			String [] words = value.split(",");
			String [] param = {value};
			if (parameter.compareTo("parameter.line") == 0) {
				if (words.length != 2) {
					result = GenericUtility.getString("This is a range of 2 values. Please enter 2 values.");
				}
				else {
					// No break, so every word is checked and one non-number is enough to set the
					// message.
					for (String var : words) { 
						if (!isInt(var)) {
							result = GenericUtility.getString("Please enter Quantity");
						}
					}
				}
			}
			if(words.length > 5 ){
				if((parameter.compareTo("parameter.mrc") == 0) || (parameter.compareTo("parameter.wmrc") == 0)){
					if(words.length > 10 ){
						// The whole entered value, not the key, fills :PARAM1 in the message.
						result = GenericUtility.parseMessage(GenericUtility.getString("Exceeded the limit for this :PARAM1 attribute"), param);
					}
				}else{
					result = GenericUtility.parseMessage(GenericUtility.getString("Exceeded the limit for this :PARAM1 attribute"), param);
				}
			}
		}
		else {
			if (parameterNumericOnly(parameter)){
				if (!isInt(value)) {
					result = "Please enter a Number";
				}
			}
		}
		
		if(result != null) {
			Logger.log("Validate Sync Config Error", parameter+" : "+result);
		}
		return result;
	}

	/**
	 * Blank, signed or decimal input gives false. The value is trimmed first, so " 12 " counts.
	 * The digits are not checked to fit in an int, so callers compare such values as BigInteger.
	 */
	private Boolean isInt(String number){
		Boolean result = false;
		
		if (!GenericUtility.isStringBlank(number)){
			
			result = true;
			
			for(char c : number.trim().toCharArray()){
				if(!Character.isDigit(c)){
			 		result = false;
			 		break;
			 	}
			}
		}
	 	
		return result;
	}
	
	/**
	 * Read-only counterpart of enforceGroupRestrictionsOnUser used before saving a user row. It
	 * returns the group's own value for the first parameter the user exceeds, or null when the
	 * group has no entry for this grid, either parameter map is null, or nothing is exceeded.
	 */
	public String validateUserParamInputValues(SyncConfigData userGridSync){
		String parameter, userGridValue, parentParamData;
		String errorMsg = null;
		
		String gridName = userGridSync.gridName;
		SyncConfigData parentParamGrid =  getConfigForGridPermissions(gridName,parentValues);
		if(parentParamGrid != null) {
			if(parentParamGrid.parameterData != null && userGridSync.parameterData != null){
				
				Iterator<Map.Entry<String, Object>> parentParamIterator = parentParamGrid.parameterData.entrySet().iterator();
				while (parentParamIterator.hasNext()){
					Map.Entry<String, Object> parentParamRec = parentParamIterator.next();
					parameter = parentParamRec.getKey();
					parentParamData = (String)parentParamGrid.parameterData.get(parameter);
					
					if(parameterNumericOnly(parameter)){
						
						userGridValue = (String) userGridSync.parameterData.get(parameter);
						
					// numeric fields are not allowed to exceed the parent
						if(isInt(parentParamData) && isInt(userGridValue)){
							
							if(new BigInteger(userGridValue.trim()).compareTo(new BigInteger(parentParamData.trim())) > 0){
								errorMsg = parentParamData;
								break;
							}
						}
						
					}else if(isMultipleParameter(parameter)){
						
						userGridValue = (String) userGridSync.parameterData.get(parameter);
						
						String [] splitParent = parentParamData.split(",");
						if(!GenericUtility.isStringBlank(userGridValue)) {
							
							String [] splitUser = userGridValue.split(",");
							// Example: group mrc "D1,D2" and user "D1,D3": the counts are equal,
							// but D3 is not in the group list, so "D1,D2" is returned.
							if(splitUser.length > splitParent.length){
								errorMsg = String.format("%s", parentParamData);
								break;
							}else if(splitUser.length <= splitParent.length){				
								HashSet<String> parentSet = new HashSet<String>(Arrays.asList(splitParent));
								HashSet<String> userSet = new HashSet<String>(Arrays.asList(splitUser));
								userSet.removeAll(parentSet);
								if(!Arrays.asList(splitParent).containsAll(Arrays.asList(splitUser)))
								{
									errorMsg = String.format("%s", parentParamData);
									break;
								}
							}
						}
					}
				}
			}
		}
		
		if(errorMsg != null) {
			Logger.log("Validate Sync Config Error", userGridSync.gridName+" : "+errorMsg);
		}
		
		return errorMsg;
	}
	
	/**
	 * Same first-match search as getConfigForGrid but over any list and without filling in
	 * isEnabled.
	 */
	private SyncConfigData getConfigForGridPermissions(String gridName, ArrayList<Object> values) {
		for (int i=0; i<values.size(); i++) {
			SyncConfigData obj = (SyncConfigData)values.get(i);
			if (obj.gridName.compareTo(gridName) == 0) {
					return obj;
			}
		}
		
		return null;
	}

	/**
	 * Reads the upgrade index, whose "syncConfig" array holds entries with a "files" array of
	 * {version, filename, screenid}. It applies each file whose version is at or below the fixed
	 * limit to every stored group or user row of that screen. One try block covers the whole run,
	 * so the first failure of any kind is logged and skips all remaining files.
	 */
	public void runSyncConfigUpgrade()
	{
		
		// upgrade files up to this version are applied
		int version = 11001;
		DBManager dbManager = new DBManager();
		String jsonConfigData = null;
		try{
			jsonConfigData = UpgradeMobile.readFile(upgradeconfig);
	
			JSONObject jsonObjVersion = new JSONObject(jsonConfigData);
			JSONArray configArray = jsonObjVersion.getJSONArray("syncConfig");
			for (int i = 0; i < configArray.length(); i++) 
	    	{
				JSONArray fileArr = configArray.getJSONObject(i).getJSONArray("files");
				for(int j = 0  ; j< fileArr.length() ; j++)
				{
					String fileVersion = fileArr.getJSONObject(j).getString("version");
					// The version text must parse as an int; a NumberFormatException here ends the
					// whole run in the catch below.
					if(version >= Integer.parseInt(fileVersion))
					{
						String fileName = fileArr.getJSONObject(j).getString("filename");
						String screen_id = fileArr.getJSONObject(j).getString("screenid");
						
			    		// Rows with group '*' are skipped, and a screen with no other rows gets no
			    		// upgrade call.
			    		String getgroup = "SELECT CFS_GROUP, CFS_USER FROM R5CONFIGSETTINGS WHERE CFS_CODE =" + dbManager.sqlSafe(screen_id) + " and CFS_GROUP <> '*'";
			    		GridData g = dbManager.getData(getgroup);
			    		
			    		ArrayList<ArrayList<String>> grp_usr= new ArrayList<ArrayList<String>>();
		    			ArrayList<String> grp_user;
			    		if(g.fieldValues.size() > 0 )
			    		{
				    		for(int row = 0; row < g.fieldValues.size(); row++)
				    		{
				    			grp_user = new ArrayList<String>();
				    			grp_user.add(g.getFieldAsString("CFS_GROUP", row));
				    			grp_user.add(g.getFieldAsString("CFS_USER", row));
				    			grp_usr.add(grp_user);
				    		}
				    		
				    		SyncUpgrade(screen_id , fileName, grp_usr);
			    		}
					}
				}
	    	}
			
		}catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}
	
	/**
	 * Collects the SYSTABLEFILTERS and USERTABLEFILTERS entries from every element of the file's
	 * Add.FILTERS. It appends them to each listed group/user row's stored FILTERS and writes the
	 * row back through ScreenDesignerService. Only JSONException is caught here; other failures
	 * reach the caller's catch. Filters are appended without checking for ones already present.
	 */
	private void SyncUpgrade(String screenID, String fileName,  ArrayList<ArrayList<String>> grp_user)
	{
		String filePath = upgradeFilesPath + fileName + ".json";
		try{
			
			String jsonData = UpgradeMobile.readFile(filePath);
			JSONObject jsonObj = new JSONObject(jsonData);
			
			
			JSONArray jarrSysTblFilterAdd = new JSONArray();
			JSONArray jarrUsrTblFilterAdd =  new JSONArray();
			
			JSONObject addJsonObj = jsonObj.getJSONObject("Add");
			JSONArray addfilterArr = addJsonObj.getJSONArray("FILTERS");
			
			// Each pass appends the filters of one FILTERS entry to both arrays.
			for(int k = 0; k < addfilterArr.length(); k++)
      		{
      			JSONObject addgridNameObj = addfilterArr.getJSONObject(k);
						
      			JSONArray sysFilters = addgridNameObj.getJSONObject("SYSTABLEFILTERS").getJSONArray("FILTER");
      			JSONArray usrFilters = addgridNameObj.getJSONObject("USERTABLEFILTERS").getJSONArray("FILTER");
      			for(int m = 0; m < sysFilters.length(); m++)
      				jarrSysTblFilterAdd.put(sysFilters.get(m));
      			for(int m = 0; m < usrFilters.length(); m++)
      				jarrUsrTblFilterAdd.put(usrFilters.get(m));
      		}
			
			ScreenDesignerService sds = new ScreenDesignerService();
			ArrayList<Object> incomingvalues = new ArrayList<Object> ();
			
			// With nothing to add, no row is read or rewritten.
			if((jarrSysTblFilterAdd.length() > 0) || (jarrUsrTblFilterAdd.length() > 0))
			{
				for(int i = 0; i < grp_user.size(); i++)
				{
					R5CONFIGSETTINGS rp = sds.getSyncConfigforUpgrade(screenID, grp_user.get(i).get(0) , grp_user.get(i).get(1));
					incomingvalues = new ArrayList<Object>();
					
					// The stored configuration must be a JSON array whose first object has FILTERS
					// with both SYSTABLEFILTERS and USERTABLEFILTERS; only that first object is
					// extended.
					JSONArray jResArrayLog = new JSONArray(rp.CFS_XMLCONFIG);
					JSONObject jsonResObject = jResArrayLog.getJSONObject(0);
					JSONObject filtersObject = jsonResObject.getJSONObject("FILTERS");
					
					JSONArray jarrSysTblFilter = filtersObject.getJSONObject("SYSTABLEFILTERS").getJSONArray("FILTER");
					JSONArray jarrUsrTblFilter = filtersObject.getJSONObject("USERTABLEFILTERS").getJSONArray("FILTER");
					
					if(jarrSysTblFilterAdd.length() > 0)
					{
						for(int index = 0; index < jarrSysTblFilterAdd.length(); index++)
						{
							JSONObject jObject = new JSONObject();
							// getJSONObject throws if an added filter is not a JSON object, which
							// abandons this file for the rows not yet written.
							jObject = jarrSysTblFilterAdd.getJSONObject(index);
							jarrSysTblFilter.put(jObject);
						}
					}
					
					if(jarrUsrTblFilterAdd.length() > 0)
					{
						for(int index = 0; index < jarrUsrTblFilterAdd.length(); index++)
						{
							JSONObject jObject = new JSONObject();
							jObject = jarrUsrTblFilterAdd.getJSONObject(index);
							jarrUsrTblFilter.put(jObject);
						}
					}
					
					// The rebuilt list holds system-table filters first and user-table filters
					// after, in their array order.
					incomingvalues.addAll(syncParser.dataToModel(jarrSysTblFilter));
					incomingvalues.addAll(syncParser.dataToModel(jarrUsrTblFilter));
					String JSON = syncParser.createJSONString(incomingvalues);
					
					rp.CFS_XMLCONFIG = JSON;
					sds.syncScreenConfig(rp);
	
				}
			}
			
		}catch (JSONException e) {
			Logger.printStackTrace(e);
		}
	}
	
	/**
	 * Returns the first entry for the grid in values, or null. As a side effect it sets a null
	 * isEnabled to true, so callers that only read still change the entry.
	 */
	public SyncConfigData getConfigForGrid(String gridName) {

		for (int i=0; i<this.values.size(); i++) {
			SyncConfigData obj = (SyncConfigData)this.values.get(i);
			if (obj.gridName.compareTo(gridName) == 0) {
				if(obj.isEnabled == null)
					obj.isEnabled = true;

				return obj;
			}
		}
		
		return null;
	}
	
	/**
	 * Replaces the first entry with the same grid name or appends; a null name or object only
	 * writes a debug log.
	 */
	public void setConfigForGrid(String gridName, SyncConfigData obj) {
		if (gridName != null && obj != null ) {
			Boolean found = false;
			for (int i=0; i<this.values.size(); i++) {
				if (((SyncConfigData)this.values.get(i)).gridName.compareTo(gridName) == 0) {
					this.values.set(i, obj);
					found = true;
					break;
				}
			}
			if (!found) {
				this.values.add(obj);
			}
		} else {
			Log.d("grid %s is empty", gridName);
		}
	}
	
	private Boolean mergeSyncConfigForSaving() {
		return true;
	}
	
	/**
	 * Drops parameters whose value is blank so they are not saved as empty filters. The iterator's
	 * remove is used because removing from the map while iterating its key set would throw
	 * ConcurrentModificationException. The double cast assumes every element of values is a
	 * SyncConfigData.
	 */
	private void cleanUpSyncConfig() {
		for (SyncConfigData obj:(ArrayList<SyncConfigData>)(ArrayList)this.values) {
			HashMap<String, Object> grid = obj.parameterData;
			if (grid != null) {
				Iterator<String> it = grid.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					Log.d("Sync Config Parameters", key);
									
					String param = (String) (obj.parameterData.get(key));
					if (GenericUtility.isStringBlank(param)) {
						it.remove();
						Logger.log("Sync Config clean up, removed", key);
					}
				}
			}
			
		}
	}
	
	/**
	 * Saves values as the group-level row (user '*') for the given group. It cleans blank
	 * parameters, checks every mapped grid's formats, adds a version block, reshapes the JSON into
	 * a one-element array and builds an add or update model. In connected mode it also deletes the
	 * group's user rows and writes the group row directly. Any format error sends SaveFailure and
	 * returns false before anything is written.
	 */
	public Boolean saveSyncConfigForGroup(String group) {
		String json = null, jsonResult;
		String finalJson;
		JSONObject jsonObject = null;
		String jsonWithVersion = null;
		
		Log.d("Save for group:", group);
		
		// remove blank parameters
		cleanUpSyncConfig();
		
		// validate
		Iterator<Map.Entry<String, Object>> it = this.gridParametersMapping.entrySet().iterator();
		while (it.hasNext()) {
			String gridName = it.next().getKey();
			SyncConfigData grid = getConfigForGrid(gridName);
			if (grid == null)
				continue;
			
			jsonResult = validateParameterFormat(grid);
			if (jsonResult != null) {
				this.notify(null, NotificationType.SaveFailure);
				return false;
			}
		}
		
		if (!mergeSyncConfigForSaving()) {
			this.notify(null, NotificationType.SaveFailure);
			return false;
		}

		// change into json
		json = this.syncParser.createJSONString(this.values);		
		// appendSyncConfigVersion returns null when no SYNCON_IPAD rows exist yet; otherwise the
		// map holds FILTERS and VERSIONS.
		HashMap<String, Object> versionMap = appendSyncConfigVersion(GenericUtility.getAppSetting("CODEVERSION"), json);	
		if (versionMap != null)
			finalJson = "{ \"SYNCCONFIG\" :\n" + versionMap.toString() + "}";
		else
			finalJson = json;
		
		try {
			jsonObject = new JSONObject(finalJson);
		} catch (JSONException e) {
			Logger.printStackTrace(e);
		}
		if (jsonObject == null) {
			return false;
		}
		
		// Example: {"SYNCCONFIG":{"FILTERS":...,"VERSIONS":...}} loses its prefix and last brace,
		// then is wrapped as [{"FILTERS":...,"VERSIONS":...}], the array shape that is read back
		// elsewhere. This relies on org.json's compact toString having no space after the colon.
		String strString = jsonObject.toString().replace("{\"SYNCCONFIG\":", "");
		jsonWithVersion = strString.substring(0, strString.length() - 1);
		jsonWithVersion= "[" + jsonWithVersion + "]";
		DBManager DBManager = new DBManager();
		// Looks only for the group-level row, which decides between insert and update below.
		String sqlString = String.format("select CFS_CODE as CFS_CODE from R5CONFIGSETTINGS where CFS_CODE = '%s' AND CFS_GROUP = %s AND CFS_USER='*' AND CFS_COMPTYPE='S'",
				"SYNCON_IPAD", DBManager.sqlSafe(group));
		
		GridData result = DBManager.getData(sqlString);
		
		
		Query query = new Query();
		QueryParameters params = new QueryParameters();
		params.addField("CFS_CODE", "SYNCON_IPAD");
		params.addField("CFS_GROUP",group);
		params.addField("CFS_XMLCONFIG",jsonWithVersion);
		Log.d("Json", jsonWithVersion);
		
		
		R5CONFIGSETTINGS conf = new R5CONFIGSETTINGS();
		conf.CFS_CODE = "SYNCON_IPAD";
		conf.CFS_GROUP = group;
		conf.CFS_XMLCONFIG = jsonWithVersion;
		conf.CFS_COMPTYPE = "S";
		conf.CFS_USER = "*";
		// Fixed flags for a sync-config row; the direct insert writes the same constants.
		conf.CFS_CONFIG = "1";
		conf.CFS_USERTAG = "0";
		conf.CFS_DESK = "1";
		conf.CFS_UPDATED = GenericUtility.currentDate();
		
		query.connectionMode = Flags.CONNECTIONMODE;
		query.delegate = this;
		if(result.fieldValues.size() == 0)
			query.addModel(conf);
		else 
			query.updateModel(conf);
		
		if(!GenericUtility.isStringBlank(""))
			return false;
		else if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
			
			// Deleted before the group row is written, so no user-specific rows of this group
			// remain after a connected-mode group save.
			deleteUserProfileOnGroupChanges(conf);
			
			if(result.fieldValues.size() == 0) {
				return addSyncConfigInDatabase(conf);
			}
			else {
				return updateSyncConfigInDatabase(conf);
			}
		}else {
			return true;
		}
	}
	
	/**
	 * Same pipeline as saveSyncConfigForGroup for one user's row. It also checks each grid against
	 * the group limits in parentValues, so group configuration should be loaded there first; with
	 * parentValues empty, no limit check applies. No other rows are deleted.
	 */
	public Boolean saveSyncConfigForUser(String user, String group) {
		String json = null, jsonResult = null;
		String finalJson;
		JSONObject jsonObject = null;
		String jsonWithVersion = null;
		
		Log.d("Save for group: %@", group);
		
		// remove blank parameters
		cleanUpSyncConfig();
		
		// validate
		Iterator<Map.Entry<String, Object>> it = this.gridParametersMapping.entrySet().iterator();
		while (it.hasNext()) {
			String gridName = it.next().getKey();
			SyncConfigData grid = getConfigForGrid(gridName);
			if (grid == null)
				continue;
			
			jsonResult = validateParameterFormat(grid);
			if (jsonResult != null) {
				this.notify(null, NotificationType.SaveFailure);
				return false;
			}
		}
		
		if (!mergeSyncConfigForSaving()) {
			this.notify(null, NotificationType.SaveFailure);
			return false;
		}
		// Runs after the format checks, so a format error is reported before any group-limit
		// error.
		for(String gridName: gridParametersMapping.keySet())
		{
			SyncConfigData grid = getConfigForGrid(gridName);
			if (grid == null)
				continue;
			
			jsonResult = validateUserParamInputValues(grid);
			if (jsonResult != null) {
				this.notify(null, NotificationType.SaveFailure);
				return false;
			}
		}
		// change into json
		json = this.syncParser.createJSONString(this.values);		
		HashMap<String, Object> versionMap = appendSyncConfigVersion(GenericUtility.getAppSetting("CODEVERSION"), json);	
		if (versionMap != null)
			finalJson = "{ \"SYNCCONFIG\" :\n" + versionMap.toString() + "}";
		else
			finalJson = json;
		
		try {
			jsonObject = new JSONObject(finalJson);
		} catch (JSONException e) {
			Logger.printStackTrace(e);
		}
		if (jsonObject == null) {
			return false;
		}
		
		String strString = jsonObject.toString().replace("{\"SYNCCONFIG\":", "");
		jsonWithVersion = strString.substring(0, strString.length() - 1);
		jsonWithVersion= "[" + jsonWithVersion + "]";
		
		DBManager DBManager = new DBManager();
		String sqlString = String.format("select CFS_CODE as CFS_CODE,CFS_GROUP AS CFS_GROUP from R5CONFIGSETTINGS where CFS_CODE = '%s' AND CFS_USER = %s AND CFS_GROUP = %s",
				"SYNCON_IPAD", DBManager.sqlSafe(user), DBManager.sqlSafe(group));
		
		GridData result = DBManager.getData(sqlString);
		 
		Query query = new Query();
		QueryParameters params = new QueryParameters();
		
		params.addField("CFS_CODE", "SYNCON_IPAD");
		params.addField("CFS_GROUP",group);
		params.addField("CFS_XMLCONFIG",jsonWithVersion);
		
		Log.d("Json", jsonWithVersion);
		
		R5CONFIGSETTINGS conf = new R5CONFIGSETTINGS();
		conf.CFS_CODE = "SYNCON_IPAD";
		conf.CFS_GROUP = group;
		conf.CFS_XMLCONFIG = jsonWithVersion;
		conf.CFS_COMPTYPE = "S";
		conf.CFS_USER = user;
		conf.CFS_CONFIG = "1";
		conf.CFS_USERTAG = "0";
		conf.CFS_DESK = "1";
		conf.CFS_UPDATED = GenericUtility.currentDate();
		
		query.connectionMode = Flags.CONNECTIONMODE;
		query.delegate = this;
		if(result.fieldValues.size() == 0)
			query.addModel(conf);
		else {
			// The lookup already filtered on this group, so a found row normally leads to an
			// update model.
			String grp = result.getFieldAsString("CFS_GROUP", 0);
			if(grp.compareTo(group) == 0){
				conf.CFS_GROUP = group;
				query.updateModel(conf);
			}
			else
				query.addModel(conf);
		}
			
			
		
		// The direct write chooses insert or update only from whether the lookup found a row.
		if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
			if(result.fieldValues.size() == 0) {
				return addSyncConfigInDatabase(conf);
			}
			else {
				return updateSyncConfigInDatabase(conf);
			}
		}else
			return true;
	}
	
	/**
	 * Matches the row by code, group and user; sets DMLTYPE to 'N' and the current date. Returns
	 * true without checking whether any row changed.
	 */
	private Boolean updateSyncConfigInDatabase(R5CONFIGSETTINGS conf){
		String sqlString;
		DBManager DBManager = new DBManager();
		GenericUtility.currentDate();
		
		sqlString = String.format("Update R5CONFIGSETTINGS set CFS_XMLCONFIG = %s, CFS_UPDATED = '%s', DMLTYPE = '%s' WHERE CFS_CODE = %s AND CFS_GROUP = %s AND CFS_USER = %s", 
				                 DBManager.sqlSafe(conf.CFS_XMLCONFIG), GenericUtility.currentDate(), "N", DBManager.sqlSafe(conf.CFS_CODE), DBManager.sqlSafe(conf.CFS_GROUP), DBManager.sqlSafe(conf.CFS_USER));

		DBManager.executeNonQuery(sqlString);
		return true;
	}
	
	/**
	 * Inserts with the same fixed flags as the model built in the save methods and DMLTYPE 'N';
	 * always returns true.
	 */
	private Boolean addSyncConfigInDatabase(R5CONFIGSETTINGS conf){
		String sqlString;
		DBManager DBManager = new DBManager();
		
		sqlString = String.format("insert into R5CONFIGSETTINGS (CFS_CODE, CFS_GROUP, CFS_USER, CFS_COMPTYPE, CFS_CONFIG, CFS_DESK, CFS_XMLCONFIG, CFS_UPDATED, CFS_USERTAG, DMLTYPE) values(%s, %s, %s, '%s', 1, 1, %s, '%s', 0, 'N')",
				DBManager.sqlSafe(conf.CFS_CODE), DBManager.sqlSafe(conf.CFS_GROUP), DBManager.sqlSafe(conf.CFS_USER), "S", DBManager.sqlSafe(conf.CFS_XMLCONFIG), GenericUtility.currentDate());	
		
		DBManager.executeNonQuery(sqlString);
		return true;
	}
	
	/**
	 * Removes every SYNCON_IPAD row of the group except the group-level '*' row.
	 */
	private void deleteUserProfileOnGroupChanges(R5CONFIGSETTINGS conf){
		
	    DBManager DBManager = new DBManager();
		String sqlString = String.format("DELETE FROM R5CONFIGSETTINGS WHERE CFS_CODE = 'SYNCON_IPAD' AND CFS_GROUP = %s AND CFS_USER <> '*'",
																				DBManager.sqlSafe(conf.CFS_GROUP));
	    
		DBManager.executeNonQuery(sqlString);
	}
	
	/**
	 * Requests the group-level row from local storage; the reply goes to QueryOnComplete.
	 * isUserSelected is left unchanged, so after any getSyncConfigForUser call on this instance
	 * the reply is handled by the user-mode branch.
	 */
	public void getSyncConfig(String code, String group) {
		Query query = new Query();
		QueryParameters params = new QueryParameters();
		
		params.addField("CFS_CODE", code);
		params.addField("CFS_GROUP", group);
		params.addField("CFS_USER", "*");
		
		query.delegate = this;
		query.connectionMode = ConnectionMode.DisconnectedMode;
		query.runRequest("GetScreenDesign", params);
	}
	
	/**
	 * A blank group becomes "*", e.g. (code, null, "JSMITH") asks for the row with CFS_GROUP '*'
	 * and CFS_USER "JSMITH". The flag set here stays true for later replies.
	 */
	public void getSyncConfigForUser(String code, String group, String user) {
		this.isUserSelected =  true;
		Query query = new Query();
		QueryParameters params = new QueryParameters();
		
		params.addField("CFS_CODE", code);
		params.addField("CFS_USER", user);
		
		// group can be null
		if (GenericUtility.isStringBlank(group))
			group = "*";

		query.connectionMode = ConnectionMode.DisconnectedMode;
		
		params.addField("CFS_GROUP", group);
		query.delegate = this;
		query.runRequest("GetScreenDesign", params);
	}
	
	/**
	 * The reply arrives in QueryOnComplete as "GetGroupsList" and fills groups.
	 */
	public void getSyncConfigGroups() {
		Query query = new Query();
		QueryParameters params = new QueryParameters();
		
		query.delegate = this;
		query.connectionMode = ConnectionMode.DisconnectedMode;
		
		params.addField("GROUPTYPE","");
		query.runRequest("GetGroupsList", params);
	}
	
	
	/**
	 * Returns null when no SYNCON_IPAD group rows exist. Otherwise it returns a map with FILTERS
	 * copied from the last object of jsonString and a VERSIONS map {"version": version}. The rows
	 * only set how many times the loop runs, since none of their columns are read. On a later
	 * pass, an existing version is replaced only when it compares lower as a float.
	 */
	private HashMap<String, Object> appendSyncConfigVersion(String version,String jsonString){
						
		HashMap<String, Object> result = null;	
		DBManager dbManager = new DBManager();
		
		String sqlString = "SELECT DISTINCT CFS_CODE, CFS_GROUP, CFS_XMLCONFIG FROM R5CONFIGSETTINGS WHERE CFS_COMPTYPE = 'S'  AND CFS_CODE='SYNCON_IPAD' ORDER BY CFS_GROUP";
		GridData g = dbManager.getData(sqlString);
		if(g.fieldValues.size() > 0)
		{
			result =  new HashMap<String, Object>();
			Object obj = "";
					
			for(int row = 0; row < g.fieldValues.size(); row++)
			{
				try {
					JSONArray jsonArray = new JSONArray(jsonString);
					for(int i=0;i<jsonArray.length();i++)
					{
				    	JSONObject jObject  = jsonArray.getJSONObject(i);
				    	result.put("FILTERS", jObject.get("FILTERS"));
					}
				} catch (JSONException e1) {
					Logger.printStackTrace(e1);
				}
				
				ArrayList<Object> lst = new ArrayList<Object>();
				if (result.containsKey("VERSIONS"))
				{
					lst.add(result.get("VERSIONS"));
				}
				
				if(lst.size() > 0)
				{
					obj = lst.toString().substring(10, lst.toString().length() - 2);
				}
				
				HashMap<String, String> versionData = new HashMap<String, String>();
				if (GenericUtility.isStringBlank((String)obj)) {
					versionData.put("version",version);
					result.put("VERSIONS", versionData);
				}
				else {
					
					// Both sides go through Float.parseFloat, so the version strings must be plain
					// decimal numbers.
					if (Float.parseFloat((String)obj) < Float.parseFloat(version)) {
						result.remove("VERSIONS");
						versionData.put("version",version);
						result.put("VERSIONS", versionData);
					}
				}
			}
			
		}	
			
		return result;
		
	}
	
	public Boolean isDataspyParameter(String parameter) {
		return (parameter.compareTo(SyncConfigDataController.DATASPY_PARAMETER_NAME) == 0);
	}
	
	@Override
	public LOVData getLOVDataSource(String lovName) {
		
		LOVData dataSource = new LOVData();
		Integer recordsPerPage = Variables.REC_POS_LOV;
		String[] tokens = lovName.split(",");
		String parameterName = tokens[1];
		String gridName = tokens[0];
		
		if (isDataspyParameter(parameterName)) {
			dataSource.lovName = lovName;
			dataSource.lovTitle = GenericUtility.getString("Dataspy");
			dataSource.lovGridName = "BCDSPY_IPAD";
			dataSource.lovGridType = "LOV";
			dataSource.lovUserFunction="BSLOVS";
			dataSource.lovRecPos = Integer.toString(recordsPerPage);
			dataSource.lovRecRet= "50";
			// getGridId yields "" for grids it does not list, so such grids filter on an empty
			// grid id.
			dataSource.queryParameters.addFilter("dds_gridid", getGridId(gridName));
			dataSource.lovFields = GenericUtility.getString("Dataspy") + ";" + GenericUtility.getString("Description") + ";" + GenericUtility.getString("Owner");
			dataSource.lovKeyField = "dds_ddspyid;dds_ddspyname;dds_owner";
			dataSource.lovFieldsID = "dds_ddspyid;dds_ddspyname;dds_owner" ;
			dataSource.lovFieldsVisible = "+;+;+";
			dataSource.lovDataSpyID = "3564";			
			SyncConfigData syncConfig = this.getConfigForGrid(gridName);
			if (syncConfig != null) {
				HashMap<String, Object> result = syncConfig.parameterData;
				if (result != null) {
					String defaultValues = (String)result.get(parameterName);
					if(!GenericUtility.isStringBlank(defaultValues)){
						dataSource.lovDefaultValuesList = new String[]{defaultValues};
					}
				}
			}
		}
		GenericUtility.getSessionData().setLovData(dataSource);
		
		return dataSource;
	}
	
	/**
	 * Returns null when no dataspy has that id.
	 */
	public String getDataspyName(String dataspyId) {
		DBManager manager = new DBManager();
		String retVal = null;
		String sql = "SELECT DDS_DDSPYNAME FROM R5DDDATASPY WHERE DDS_DDSPYID = " + manager.sqlSafe(dataspyId);
		GridData data = manager.getData(sql);
		if (data.fieldValues.size() > 0) {
			retVal = data.getFieldAsString("DDS_DDSPYNAME", 0);
		}
		return retVal;
	}
	
	/**
	 * Only four grid codes have an id; every other grid returns "".
	 */
	private String getGridId(String gridName) {
		String retVal = "";
		
		switch (gridName) {
		case "WCJOBS":
			retVal = "3497";
			break;
		case "OCOBJC":
			retVal = "3973";
			break;
		case "WCPMTW":
			retVal = "4302";
			break;
		case "OCMNBK":
			retVal = "4171";
			break;
		}
		
		return retVal;
		
	}
	
	//Enums
	public enum NotificationType {
		ShowMsg,
		SaveSyncConfigSuccessful,
		GetConfigSuccessful,
		GetGroupsSuccessful,
		SaveFailure
	}
	
}
