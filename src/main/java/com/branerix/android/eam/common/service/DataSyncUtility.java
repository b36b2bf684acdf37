/*
 * Manages the device's local SQLite data around a sync: dropping and rebuilding indexes, emptying
 * tables, applying deletes sent by the server, and turning a per-user sync configuration into
 * query parameters. getSyncConfig picks the configuration text, with fallbacks from user and group
 * to group alone to the wildcard group. parseSynConfig parses it into a map keyed by function code
 * whose values hold DOWN and an optional LOV, and processChildFilter folds child-table filters
 * into their parent entries. getParametersFromSyncConfigFilters turns one grid's entry into
 * optional query parameters, and the dataspy helpers use those parameters to choose a dataspy id
 * and compare its filter with the copy saved in app settings. Methods that touch the database each
 * create their own DBManager, so the only shared state is the static mapping tables and the global
 * flags in Variables.
 */
package com.branerix.android.eam.common.service;

import android.database.sqlite.SQLiteException;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.queries.services.WorkOrderService;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncUtility {
	// Optional parameter carrying the dataspy id; it is never numbered
	public static final String DATASPY_PARAMETER_NAME = "parameter.dataspy";

	// Define what tables are related to each other for branch downloads
	private final static HashMap<String, String> childFilterMapping = new HashMap<String, String>();
	static {
		// Keys are parent function codes and values are one or more child codes.
		// processChildFilter replaces each parent's entry with one built from its children, so
		// ICMONT and ICINSP both end up carrying ICRSLT's download flag and LOV. No parent code is
		// also listed as a child, so the order in which parents are processed does not change the
		// result.
		childFilterMapping.put("ICMONT", "ICRSLT");
		childFilterMapping.put("ICINSP", "ICRSLT");
		childFilterMapping.put("SCSTOC", "SCPART");
		// A parent may list several comma-separated child tables
		childFilterMapping.put("OCJOBHWO", "OCJOBH,WCJOBS");
		childFilterMapping.put("BCCOMOBJWO", "BCCOMOBJ,WCJOBS");
		childFilterMapping.put("BCPROMOBJWO", "BCPROMOBJ,WCJOBS");
	}
	// define tables which keep their own download setting instead of
	// taking it from the child filters
	private static String[] configurableChildFilters = { "SCSTOC" };
	/**
	 * Tag passed with every message that log writes.
	 */
	private static final String TAG = "DataSync";

	private static void log(String message) {
		Logger.log(TAG, message);
	}

	/**
	 * Trims the name and wraps it in double quotes, doubling any embedded quote. For example, a"b
	 * becomes "a""b", which SQLite reads back as the single identifier a"b. A null name gives an
	 * empty quoted identifier.
	 */
	private static String quoteIdentifier(String name) {
		String value = name == null ? "" : name.trim();
		return "\"" + value.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Drops every index name that createIndexes builds. IF EXISTS lets this run even when some or
	 * all of them are already gone.
	 */
	public static void dropIndexes() {
		log("Drop Indexes");
		DBManager dataBA = new DBManager();
		dataBA.mBypassAudit = true;

		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_APO1");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_CST1");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_EVT1");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_EVT2");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_EVT3");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_EVH1");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_OBJ1");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_OBJ2");

		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_OBJ3");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_OBJ4");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_OBJ5");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_OBJ6");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_OBJ7");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_OBJ8");

		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_MET1");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_PAR1");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_REA1");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_STW1");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_UOG1");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_WCV1");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_STO1");

		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_MFP1");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_MFP2");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_CAT1");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_CAT2");
		
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_CRF1");
		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_CRF2");

		dataBA.executeNonQuery("DROP INDEX  IF EXISTS R5IDX_UCO1");
	}

	/**
	 * IF NOT EXISTS leaves existing indexes untouched, so after dropIndexes this rebuilds the full
	 * set, and otherwise it only adds the missing ones.
	 */
	public static void createIndexes() {
		log("Create Indexes if necessary");
		DBManager dataBA = new DBManager();
		dataBA.mBypassAudit = true;

		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_APO1 ON R5ASPECTPOINTS (APO_OBJECT,APO_OBJECT_ORG)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_CST1 ON R5COSTCODES (CST_ORG)");

		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_EVT1 ON R5EVENTS (EVT_ORG)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_EVT2 ON R5EVENTS (EVT_PERSON)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_EVT3 ON R5EVENTS (EVT_OBJECT,EVT_OBJECT_ORG)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_EVH1 ON R5EVENTsHIST ( EVT_OBJECT,EVT_OBJECT_ORG)");

		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_OBJ1 ON R5OBJECTS (OBJ_ORG)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_OBJ2 ON R5OBJECTS (OBJ_PERSON)");
		// OBJ3 to OBJ6 pair DMLTYPE with either the code or the description, once ascending and
		// once descending.
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_OBJ3 ON R5OBJECTS (DMLTYPE, OBJ_CODE)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_OBJ4 ON R5OBJECTS (DMLTYPE, OBJ_CODE DESC)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_OBJ5 ON R5OBJECTS (DMLTYPE, OBJ_DESC)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_OBJ6 ON R5OBJECTS (DMLTYPE, OBJ_DESC DESC)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_OBJ7 ON R5OBJECTS (OBJ_OBRTYPE)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_OBJ8 ON R5OBJECTS (OBJ_OBJFLAG)");

		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_MET1 ON R5METERS (MET_OBJECT,MET_OBJECT_ORG)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_PAR1 ON R5PARTS (PAR_ORG)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_REA1 ON R5READINGS (REA_OBJECT,REA_OBJECT_ORG)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_STW1 ON R5STANDWORKS (STW_ORG)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_UOG1 ON R5USERORGANIZATION (UOG_USER)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_WCV1 ON R5WARCOVERAGES (WCV_OBJECT,WCV_OBJECT_ORG)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_STO1 ON R5STOCK (STO_PART,STO_PART_ORG)");

		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_MFP1 ON R5PARTMFGS (MFP_PART,MFP_PART_ORG)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_MFP2 ON R5PARTMFGS (MFP_MANUFACTPART)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_CAT1 ON R5CATALOGUE (CAT_PART,CAT_PART_ORG)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_CAT2 ON R5CATALOGUE (CAT_REF)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_CRF1 ON R5CATALOGREFERENCES (CRF_PART,CRF_PART_ORG)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_CAT2 ON R5CATALOGUE (CAT_REF)");
		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_CRF2 ON R5CATALOGREFERENCES (CRF_REFERENCE)");

		dataBA.executeNonQuery("CREATE INDEX IF NOT EXISTS R5IDX_UCO1 ON R5UCODES (UCO_CODE, UCO_RENTITY)");
	}

	/**
	 * The NEEDWOCLEANUP setting is written as FALSE before the deletes run, so it already reads
	 * FALSE while the five tables are being emptied.
	 */
	public static void cleanUpTables() {
		log("Clean up delete tables");
		DBManager dataBA = new DBManager();
		dataBA.mBypassAudit = true;
		dataBA.mBypassFlex = true;
		GenericUtility.setAppSetting("NEEDWOCLEANUP",
				"FALSE");
		dataBA.executeNonQuery("DELETE FROM R5EVENTSDEL");
		dataBA.executeNonQuery("DELETE FROM R5ASSETINVENTORYDEL");
		dataBA.executeNonQuery("DELETE FROM R5STOCKTAKESDEL");
		dataBA.executeNonQuery("DELETE FROM R5DOCKDEL");
		dataBA.executeNonQuery("DELETE FROM R5PERMITTOWORKDEL");
	}

	/**
	 * Stashes each object from the block "FILTER" into a map that is stored in
	 * another map
	 * 
	 * @param jsonFiltersArray
	 * @param filtersMap
	 */
	public static void parseSynConfigFilters(JSONArray jsonFiltersArray,
			HashMap<String, Object> filtersMap) {
		// Each entry needs string DOWN and FUNC values. If either is missing, a JSONException
		// skips that entry only and the loop moves on to the next.
		for (int i = 0; i < jsonFiltersArray.length(); i++) {
			try {
				String down = jsonFiltersArray.getJSONObject(i).getString("DOWN");
				String func = jsonFiltersArray.getJSONObject(i).getString("FUNC");

				JSONObject LOVObject = null;
				// A missing LOV, or one that is not an object, throws here and is ignored, so the
				// entry is kept with DOWN alone.
				try {
					LOVObject = jsonFiltersArray.getJSONObject(i).getJSONObject("LOV");
				} catch (JSONException jsonException) {
					// no parameters included
				}

				HashMap<String, Object> val = new HashMap<String, Object>();
				val.put("DOWN", down);
				if (LOVObject != null)
					val.put("LOV", LOVObject);

				// Keyed by FUNC, so a later entry with the same function code replaces an earlier
				// one. parseSynConfig relies on this to let user-table filters override
				// system-table filters.
				filtersMap.put(func, val);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads and parses the configuration again on every call. If parsing fails, parseSynConfig
	 * returns null, and a null map yields empty parameters rather than null.
	 */
	public static QueryParameters getSyncConfigParametersforGrid(String gridCode) {
		return DataSyncUtility.getParametersFromSyncConfigFilters(gridCode,
				DataSyncUtility.parseSynConfig(DataSyncUtility.getSyncConfig()));
	}

	/**
	 * Adds the filters for the list operation as optional parameters
	 * 
	 * @param gridCode
	 *            The name of the grid to get
	 * @param synConfigFilters
	 *            the sync config filters
	 * @return the parameters, or null if download is disabled for the grid
	 */
	public static QueryParameters getParametersFromSyncConfigFilters(
			String gridCode, HashMap<String, Object> synConfigFilters) {
		// Stays empty when the grid has no entry and becomes null only when the entry exists with
		// download switched off, so callers can tell "no filter" apart from "do not download".
		QueryParameters parameters = new QueryParameters();
		HashMap<String, Object> syncFilter = null;
		if (synConfigFilters != null) {
			syncFilter = (HashMap<String, Object>) synConfigFilters.get(gridCode);
		}
		// if a filter doesn't exist, then do nothing
		if (syncFilter != null) {
			String down = (String) syncFilter.get("DOWN");
			// The match is exact and case-sensitive, so any DOWN value other than "Y", including
			// "y", turns off download for this grid.
			if (down.equals("Y")) {
				JSONObject LOVObject = (JSONObject) syncFilter.get("LOV");

				if (LOVObject != null) {

					// iterate through all of the keys
					Iterator<String> keys = LOVObject.keys();
					// Each LOV value is a comma-separated list. For a numbered key, the value "A,
					// B" adds the key with suffix 1 set to A and the key with suffix 2 set to B.
					// For parameter.womrc, which is not numbered, the same value adds two
					// parameters, both named parameter.womrc.
					while (keys.hasNext()) {
						String key = keys.next();
						String LOV;
						try {
							LOV = LOVObject.getString(key);
							// An empty list adds nothing for this key.
							if (!LOV.equals("")) {
								String[] lovArr = LOV.split(",");
								for (int i = 0; i < lovArr.length; i++) {
									// if multiple LOV allowed, add to the end of
									// key the ordinal number (e.g.
									// parameter.womrc3)
									String lovIndex = "";
									if (isMultipleParameter(key)) {
										lovIndex = String.format("%d", i + 1);
									}

									String lovValue = lovArr[i].trim();
									// For these two keys a value of N means no limit, so that
									// value is left out rather than passed on.
									if (key.equals("parameter.lastdays") || key.equals("parameter.qty")) {
										lovValue = lovArr[i].trim();
										if (!lovValue.equals("N")) {
											parameters.addOptionalParameter(String.format("%s%s", key, lovIndex),
													lovValue, "text");
										}
									} else {
										parameters.addOptionalParameter(String.format("%s%s", key, lovIndex), lovValue,
												"text");
									}
								}
							}
						} catch (JSONException e) {
							// A key whose value cannot be read as a string is skipped, and the
							// remaining keys are still processed.
							e.printStackTrace();
						}

					}
				}
			} else {
				log(String.format("%s - Download disabled for grid in sync config", gridCode));
				// getDataspyId and other callers treat null as "nothing configured" and fall back
				// to their defaults.
				parameters = null;
			}
		} else {
			// log that there was no sync filter for the grid
			log(String.format("%s - No sync config filters found for grid in sync config", gridCode));
		}
		return parameters;

	}

	/**
	 * Returns false only for the five fixed keys and true for every other key, including unknown
	 * ones. The key must not be null.
	 */
	public static boolean isMultipleParameter(String key) {
		if ((!key.equals("parameter.lastdays")) && (!key.equals("parameter.qty")) && (!key.equals("parameter.woequip"))
				&& (!key.equals("parameter.womrc")) && (!key.equals(DataSyncUtility.DATASPY_PARAMETER_NAME))) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Add in child filter parameters to the parent table filter when
	 * downloading the params
	 * 
	 * @param filtersMap
	 */
	private static void processChildFilter(HashMap<String, Object> filtersMap) {
		// Every mapped parent ends up with an entry, even when none of its children are
		// configured. Any LOV configured directly on the parent is dropped, because the merged
		// entry holds only the children's LOVs.
		for (String parentFilter : childFilterMapping.keySet()) {

			HashMap<String, Object> mergedFilter = new HashMap<String, Object>();
			// add all lovs from all children tables
			JSONObject mergedLOV = new JSONObject();
			HashMap<String, Object> configFilter;
			String down = "Y";
			// The assignments inside the condition run only for a configurable parent. When that
			// parent has an entry with a non-empty DOWN, its own value is kept. In every other
			// case DOWN starts as Y.
			if (!Arrays.asList(configurableChildFilters).contains(parentFilter) || (configFilter = (HashMap<String, Object>) filtersMap
					.get(parentFilter)) == null
					|| GenericUtility.isEmptyString((down = (String) configFilter
							.get("DOWN")))) {
				// non-configurable parent, or no configured setting: default to download
				down = "Y";
			}
			// a parent may map to several child tables
			for (String filter : childFilterMapping.get(parentFilter).split(
					",")) {
				// A child with no configuration is skipped, so it neither turns off download nor
				// adds any LOV.
				HashMap<String, Object> childFilter = (HashMap<String, Object>) filtersMap
						.get(filter);

				if (childFilter != null) {
					// For a non-configurable parent, a single child with DOWN N (in any case)
					// turns off the parent. For example, OCJOBHWO is set to N if either OCJOBH or
					// WCJOBS is set to N. Children never change a configurable parent's DOWN.
					if (!Arrays.asList(configurableChildFilters).contains(
							parentFilter)
							&& "N".equalsIgnoreCase(((String) childFilter
									.get("DOWN")))) {
						// only override configurable table setting if child is
						// not
						down = "N";
					}
					JSONObject childLOV = (JSONObject) childFilter.get("LOV");
					if (childLOV != null) {
						// copy over params from all children tables
						Iterator<String> keys = childLOV.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							try {
								// When two children share a key, the one listed later in the
								// mapping wins.
								mergedLOV.put(key, childLOV.get(key));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}
					log(String.format("Merge Filter Parameters for %s - %s",
							parentFilter, filter));
				}
			}
			mergedFilter.put("DOWN", down);
			if (mergedLOV.length() > 0) {
				mergedFilter.put("LOV", mergedLOV);
			}
			filtersMap.put(parentFilter, mergedFilter);
		}
	}

	/**
	 * The text must be a JSON array whose first element holds FILTERS.SYSTABLEFILTERS.FILTER and
	 * FILTERS.USERTABLEFILTERS.FILTER arrays. If any part is missing or malformed, the method
	 * returns null.
	 */
	public static HashMap<String, Object> parseSynConfig(String syncConfig) {
		try {

			// need to embed syncConfig in json inorder to parse into JsonArray
			syncConfig = "{ \"SYNCCONFIG\" : " + syncConfig + "}";
			JSONObject SyncConfigDataObject = new JSONObject(syncConfig);

			HashMap<String, Object> syncConfigMap = new HashMap<String, Object>();

			JSONObject syncConfigObj = (JSONObject) ((JSONArray) SyncConfigDataObject
					.get("SYNCCONFIG")).get(0);

			JSONArray systemTablesFilterArr = syncConfigObj.getJSONObject(
					"FILTERS").getJSONObject("SYSTABLEFILTERS")
					.getJSONArray("FILTER");
			JSONArray userTablesFilterArr = syncConfigObj.getJSONObject(
					"FILTERS").getJSONObject("USERTABLEFILTERS")
					.getJSONArray("FILTER");

			// System filters are loaded first so that user filters can overwrite them, and child
			// merging runs last so it sees both sets.
			parseSynConfigFilters(systemTablesFilterArr, syncConfigMap);
			parseSynConfigFilters(userTablesFilterArr, syncConfigMap);
			DataSyncUtility.processChildFilter(syncConfigMap);

			return syncConfigMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Formats the current server-side date through the shared date format.
	 */
	public static String newUpdatedDate() {
		return GenericUtility.date_SimpleFormat(GenericUtility.currentEAMServerDate());
	}

	/**
	 * The list of tables is read before anything is deleted. The three excluded grids keep their
	 * tables, and r5listentity itself is emptied only if it is listed as a table.
	 */
	public static void clearData() {
		log("Clearing all data");
		DBManager dbManager = new DBManager();
		dbManager.mBypassAudit = true;
		String query = "select * from r5listentity where let_datagrid not in ('BCTERM','BCCNFG_IPAD','BCDSPY_IPAD')";
		GridData gridData = dbManager.getData(query);
		dbManager.executeNonQuery("delete from R5FLEETBOOKLABOR");
		// Remove items from R5Queue before tables are cleared
		dbManager.executeNonQuery("delete from R5QUEUE");
		dbManager.executeNonQuery("delete from R5ERRORLOG");
		for (int i = 0; i < gridData.fieldValues.size(); i++) {
			String tabnam = gridData
					.getFieldAsString("LET_TABLENAME", i);
			// Rows without a table name are skipped, and each name is quoted before being placed
			// into the DELETE statement.
			if (tabnam == null || tabnam.equals(""))
				continue;
			dbManager.executeNonQuery(String.format("delete from %s", quoteIdentifier(tabnam)));
		}
		// Clears the last-update value for every grid, including the three grids that were
		// excluded above.
		dbManager.executeNonQuery("update r5listentity set let_updated = null");
	}

	/**
	 * Tries user and group first, then the group for any user, then the wildcard group '*'. Single
	 * quotes in the user id and group are doubled to keep them inside the SQL literal. Returns
	 * null when no level has a row.
	 */
	public static String getSyncConfig() {

		String SyncConfig = null;
		DBManager dataBA = new DBManager();
		String selQuery = "select * from r5configsettings where cfs_code = 'SYNCON_IPAD' and cfs_group = '"
				+ String.valueOf(GenericUtility.getSessionData().getLogInUser().getGrp()).replace("'", "''")
				+ "'" + " and cfs_user='"
				+ String.valueOf(GenericUtility.getSessionData().getLogInUser().getId()).replace("'", "''")
				+ "'";
		GridData data = dataBA.getData(selQuery);
		// When several rows match, the first row returned is used.
		if (data.fieldValues.size() > 0) {
			SyncConfig = data.getFieldAsString("CFS_XMLCONFIG", 0);
		} else {
			selQuery = "select * from r5configsettings where cfs_code = 'SYNCON_IPAD' and cfs_group = '"
					+ String.valueOf(GenericUtility.getSessionData().getLogInUser()
							.getGrp()).replace("'", "''") + "'";
			data = dataBA.getData(selQuery);
			if (data.fieldValues.size() > 0) {
				SyncConfig = data.getFieldAsString("CFS_XMLCONFIG", 0);
			} else {
				selQuery = "select * from r5configsettings where cfs_code = 'SYNCON_IPAD' and cfs_group = '*'";
				data = dataBA.getData(selQuery);
				if (data.fieldValues.size() > 0) {
					SyncConfig = data.getFieldAsString("CFS_XMLCONFIG", 0);
				}
			}
		}
		return SyncConfig;
	}

	/*
	 * Check if sync config is changed for the grid or not.
	 */
	@SuppressWarnings("unchecked")
	public static boolean checkIfSyncConfigChangedForGridFilter(String gridCode, HashMap<String, Object> newSyncMap,
			HashMap<String, Object> oldSyncMap) {
		// Returns true when only one map has an entry for the grid, when the two entries differ in
		// size, when a LOV differs, or when a plain value such as DOWN differs. It returns false
		// when the grid code is empty or neither map has the grid.
		if (GenericUtility.isEmptyString(gridCode))
			return false;
		HashMap<String, Object> newSynFilters = null;
		HashMap<String, Object> oldSynFilters = null;
		if (newSyncMap != null && newSyncMap.get(gridCode) != null)
			newSynFilters = (HashMap<String, Object>) newSyncMap.get(gridCode);
		if (oldSyncMap != null && oldSyncMap.get(gridCode) != null)
			oldSynFilters = (HashMap<String, Object>) oldSyncMap.get(gridCode);
		if ((newSynFilters == null && oldSynFilters != null) || (newSynFilters != null && oldSynFilters == null))
			return true;
		if ((newSynFilters != null && oldSynFilters != null) && newSynFilters.size() != oldSynFilters.size()) {
			return true;
		}
		if (newSynFilters != null && oldSynFilters != null) {
			Set<String> set = newSynFilters.keySet();
			for (String key : set) {
				Object obj = newSynFilters.get(key);
				if (obj instanceof JSONObject) {
					// It's JSON, so use further comparison methods..
					JSONObject newSyncOBJ = (JSONObject) newSynFilters.get(key);
					JSONObject oldSyncOBJ = (JSONObject) oldSynFilters.get(key);
					// Because the lengths are equal and every new key must also exist in the old
					// LOV, the old LOV cannot hold extra keys. For example, a qty LOV of 5 in the
					// old map and 10 in the new map returns true at the value comparison.
					if (newSyncOBJ.length() != oldSyncOBJ.length()) {
						return true;
					} else {
						Iterator<String> keys = newSyncOBJ.keys();
						while (keys.hasNext()) {
							String nextKey = keys.next();
							String LOV;
							try {
								LOV = newSyncOBJ.getString(nextKey);
								// check if old sync config exists parameter
								if (oldSyncOBJ.has(nextKey)) {
									// Compare new and old sync config value
									if (!oldSyncOBJ.getString(nextKey).equals(LOV))
										return true;
								} else {
									// new sync config contains parameter, old
									// sync config doesn't
									return true;
								}
							} catch (JSONException jsExp) {
								// A key that cannot be read as a string is skipped, and the
								// comparison goes on with the next key.
								jsExp.printStackTrace();
							}
						}

					}
				} else {
					// Not a JSON object, compare value to old sync config
					if (oldSynFilters.get(key) == null)
						return true;
					else if (!oldSynFilters.get(key).equals(obj))
						return true;
				}
			}

		}
		return false;

	}

	/**
	 * Returns true only when the grid has an entry whose DOWN is Y. A grid with no entry counts as
	 * not enabled here, although getParametersFromSyncConfigFilters still returns empty parameters
	 * for it.
	 */
	public static boolean checkIfSyncConfigEnabled(HashMap<String, Object> newAndDeletedDataFilters, String gridCode) {
		if (GenericUtility.isEmptyString(gridCode))
			return false;
		HashMap<String, Object> syncFilter = null;
		if (newAndDeletedDataFilters != null && newAndDeletedDataFilters.get(gridCode) != null)
			syncFilter = (HashMap<String, Object>) newAndDeletedDataFilters.get(gridCode);

		// if a filter doesn't exist, then do nothing
		if (syncFilter != null) {
			if (GenericUtility.isStringEqual(syncFilter.get("DOWN").toString(), "Y")) {
				Logger.log("Datasync", String.format("Sync Config is Enabled for filter %s", gridCode));
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes the rows of the grid's table that are either NEW or blank, then
	 * marks the grid as not yet downloaded.
	 * 
	 * @param gridCode
	 * @param tableName
	 * @param refLinkCondition
	 *            extra SQL appended to the delete condition
	 */
	public static void clearDataForGrid(String gridCode, String tableName, String refLinkCondition) {
		// Only rows with DMLTYPE N or null are deleted, so rows with any other DMLTYPE survive.
		// refLinkCondition is appended directly after the closing parenthesis, so it must start
		// with its own connector: "AND EVT_ORG = 'X'" gives "... IS NULL) AND EVT_ORG = 'X'".
		DBManager dbManager = new DBManager();
		StringBuilder builder = new StringBuilder();
		dbManager.mBypassFlex = true;
		dbManager.mBypassAudit = true;
		builder.append(String.format("DELETE FROM %s  WHERE (DMLTYPE='N' OR DMLTYPE IS NULL) ", tableName));
		if (!GenericUtility.isStringBlank(refLinkCondition)) {
			builder.append(refLinkCondition);
			log(String.format("Grid %s is cleared with condition %s", gridCode, refLinkCondition));
		}

		try {
			dbManager.executeNonQuery(builder.toString());
		} catch (SQLiteException e) {
			log(String.format("MOBILEERROR - Table clean up exception %s", builder.toString()));
			e.printStackTrace();
		}
		// Flags with '-' any N or null objects that the conditional delete left in place.
		if (tableName.equals("R5OBJECTS"))
			dbManager.executeNonQuery("UPDATE R5OBJECTS SET OBJ_OBJFLAG = '-' WHERE DMLTYPE IS NULL OR DMLTYPE ='N'");
		else if (tableName.equals("R5OBJECTSWO")) {
			// Clean up WO objects that are not associated to download set
			WorkOrderService.cleanUpWOEquipment();
		}
		// Applies the same reset that clearData applies to all grids, but only to this grid.
		dbManager.executeNonQuery(
				String.format("UPDATE r5listentity SET let_updated = NULL WHERE let_datagrid = '%s'", gridCode));
	}

	/**
	 * Sync is required by default. A setting of "1" turns it off, read from SYNSTCONN in connected
	 * mode and from SYNSTDISC otherwise. For example, in disconnected mode with SYNSTDISC set to
	 * "1" this returns false, unless a full sync was requested.
	 */
	public static boolean isSyncRequired() {
		Boolean isRequired = true;
		if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
			String syncParam = GenericUtility.getAppSetting("SYNSTCONN");
			if (syncParam != null) {
				if (syncParam.equals("1")) {
					isRequired = false;
				}
			}
		} else {
			String syncParam = GenericUtility.getAppSetting("SYNSTDISC");
			if (syncParam != null) {
				if (syncParam.equals("1")) {
					isRequired = false;
				}
			}
		}

		if (Variables.IS_INITIATE_FULL_SYNC) {
			// A requested full sync is honoured once, then the request is cleared.
			Variables.IS_INITIATE_FULL_SYNC = false;
			isRequired = true;
		}
		return isRequired;
	}

	/**
	 * Each R5MOBILESYNCDELETE row names a table and lists its key columns and values in matching
	 * order. All rows are processed inside one transaction, which is committed after the loop.
	 */
	public static void runSyncDeleteGridData() {
		log("Run sync delete to clean up data deleted on the server.");
		DBManager dbManager = new DBManager();
		dbManager.mBypassAudit = true;
		dbManager.mBypassFlex = true;
		GridData gridData = dbManager.getData("Select * FROM R5MOBILESYNCDELETE ORDER BY MSD_TABLENAME", false);
		dbManager.beginTransaction();
		for (int i = 0; i < gridData.fieldValues.size(); i++) {
			String key = gridData.getFieldAsString("MSD_KEYS", i);
			String tableName = gridData.getFieldAsString("MSD_TABLENAME", i);
			// Keys are split on \n when they contain one and on \r otherwise, and trim removes any
			// leftover \r. MSD_VALUES is split the same way and must hold at least as many entries
			// as MSD_KEYS.
			String newLine = "\r";
			Boolean isNLCR = key.contains("\n");
			if (isNLCR) {
				newLine = "\n";
			}
			String[] keys = key.split(newLine);
			String[] values = gridData.getFieldAsString("MSD_VALUES", i).split(newLine);
			String clause = "";

			String sql = "DELETE FROM " + String.format(" %s WHERE ", quoteIdentifier(tableName));
			for (int keyIndex = 0; keyIndex < keys.length; keyIndex++) {
				String k = keys[keyIndex].trim();
				// quotes in key values are doubled so they stay inside the SQL literal
				String v = values[keyIndex].trim().replace("'", "''");
				// For these two date columns, both the stored value and the key value are passed
				// through DATETIME, so they are compared as normalized datetimes rather than as
				// raw text.
				if ("TOU_DATEUSED".equals(k) || "PQU_QUALIFICATIONSTART".equals(k)) {
					k = String.format("DATETIME(%s)", quoteIdentifier(k));
					v = String.format("DATETIME('%s')", v);
				} else {
					k = quoteIdentifier(k);
					v = String.format("'%s'", v);
				}

				clause = (keyIndex == 0) ? "" : "AND";
				// For R5EVENTS with keys EVT_ORG and EVT_PERSON, this builds a WHERE clause that
				// matches "EVT_ORG" to the first value AND "EVT_PERSON" to the second.
				sql = sql + clause + " " + k + " = " + v;

			}
			try {
				dbManager.executeNonQuery(sql);
				// The sync-delete row is removed only after its delete succeeds, so a failed row
				// stays in the table for the next run.
				dbManager.executeNonQuery(String.format("DELETE FROM R5MOBILESYNCDELETE WHERE MSD_PK = '%s'",
						String.valueOf(gridData.getFieldAsString("MSD_PK", i)).replace("'", "''")));
			} catch (SQLiteException le) {
				log(String.format("The SQL Command Failed %s", sql));
				le.printStackTrace();
			}
		}
		dbManager.commitTransaction();
	}

	/**
	 * Gets the users login organization's time zone and assigns it to the logged-in user
	 * so that it is accessible at the User level through the application
	 */
	public static void getLoginOrgTimeZone() {
		// Single quotes in the organization code are doubled before it goes into the query.
		String query = String.format("SELECT ORG_TIMEZONE FROM r5organization WHERE org_code = '%s' ", String.valueOf(GenericUtility.getSessionData().getLogInUser().getLoginOrg()).replace("'", "''"));
		// Stays 0 when the organization has no row or an empty time zone. A non-numeric value
		// makes parseDouble throw instead.
		double serverOffset = 0;
		DBManager dba = new DBManager();
		dba.mBypassAudit = true;
		GridData gridData = dba.getData(query);
		String timeZone;
		if (gridData.fieldValues.size() > 0) {
			timeZone = gridData.getFieldAsString("ORG_TIMEZONE", 0);
			if (!GenericUtility.isEmptyString(timeZone)) {
				// Time zone offset value of the organization.
				// Need to pass this value back to app so that date displayed with correct timezone.
				serverOffset = Double.parseDouble(timeZone);
			}
		}
		// Set server offset on user object, so it is accessible to whole application.
		GenericUtility.getSessionData().getLogInUser().setServerOffset(serverOffset);
		// Double.toString writes 5.5 as "5.5" and the default 0 as "0.0", and the value is stored
		// only on the row marked as current.
		String update = String.format("update R5LASTLOGIN set LST_SERVEROFFSET = %s WHERE LST_CURRENT = '1'", java.lang.Double.toString(serverOffset));
		dba.setIsLogin(true);
		dba.executeNonQuery(update);
	}

	/**
	 * Refreshes the time-zone offset first, then reloads MOBLOG from the install parameters.
	 */
	public static void updateGlobalVariables() {
		DataSyncUtility.getLoginOrgTimeZone();
		Variables.MOBLOG = GenericUtility.getInstallParameterValue("MOBLOG");
	}

	/**
	 * Returns the dataspy id from the sync config, or the grid's default.
	 * 
	 * @param gridCode
	 * @return
	 */
	public static String getDataspyId(String gridCode) {
		// Because the dataspy key is never numbered, it is looked up under its plain name. A
		// disabled grid, no configured value, or a blank value all fall back to getDefaultDataspy,
		// which returns an empty string for grids it does not know.
		String dspId = null;
		QueryParameters parameters = getSyncConfigParametersforGrid(gridCode);
		HashMap<String, Object> optional = null;
		if (parameters != null && (optional = parameters.getOptionalParameters()) != null && optional.size() > 0) {
			// Only the first value stored under that name is used.
			ArrayList<String> val = (ArrayList<String>) optional.get(DataSyncUtility.DATASPY_PARAMETER_NAME);
			if (val != null) {
				// Only one "parameter.dataspy" allowed
				dspId = val.get(0);
			}
		}

		if (GenericUtility.isStringBlank(dspId)) {
			dspId = getDefaultDataspy(gridCode);
		}

		return dspId;
	}

	/**
	 * Get the dataspy id being used by the App
	 */
	public static String getWorkOrderDatspyId() {
		// Each of these wrappers fixes the grid code, and so the fallback id in getDefaultDataspy.
		return getDataspyId("WCJOBS");
	}

	public static String getEquipmentDatspyId() {
		return getDataspyId("OCOBJC");
	}

	public static String getPermitToWorkDatspyId() {
		return getDataspyId("WCPMTW");
	}

	/**
	 * Default dataspy - 3563 for WO, 4044 for Equip, 4437 for permit to work
	 * 
	 * @param gridCode
	 * @return
	 */
	public static String getDefaultDataspy(String gridCode) {
		// Matches the three grid codes exactly. These values must stay the same as those returned
		// by the getDefault...DataspyId methods at the end of the class. A null grid code throws.
		if (gridCode.equals("WCJOBS"))
			return "3563";
		if (gridCode.equals("OCOBJC"))
			return "4044";
		if (gridCode.equals("WCPMTW"))
			return "4437";
		return "";
	}

	/**
	 * Joins the stored filter and the user filter, each null taken as empty. An existing dataspy
	 * therefore always gives a string, and only a missing dataspy row gives null.
	 */
	private static String getDataspyFilter(String dataspyId) {
		DBManager dataBA = new DBManager();
		String sql = String.format(
				"SELECT IFNULL(dds_filterstrxml,'') || IFNULL(dds_userfilter,'') as dataspyfilter FROM r5dddataspy WHERE dds_ddspyid = '%s'",
				String.valueOf(dataspyId).replace("'", "''"));
		GridData gridData = dataBA.getData(sql);
		if (gridData.fieldValues.size() > 0) {
			return gridData.getFieldAsString("dataspyfilter", 0);
		}
		return null;
	}

	/**
	 * Check if the WO dataspy has changed.
	 * 
	 * @return true if the filter changed, false otherwise
	 */
	public static Boolean workOrderDataspyChanged() {
		return dataspyFilterChanged("WCJOBS");
	}

	/**
	 * Returns flag indicating if Ad hoc dataspy change was detected for the given grid
	 * 
	 * @return
	 */
	public static Boolean dataspyFilterChanged(String gridCode) {
		// Despite the names, storedFilter holds the current database text and curFilter the copy
		// saved in app settings by saveDataspyFilter under the grid code. Any difference between
		// them, including one side being null, counts as a change.
		String dspId = getDataspyId(gridCode);
		String curFilter = GenericUtility.getAppSetting(gridCode);
		String storedFilter = getDataspyFilter(dspId);
		if (!GenericUtility.isStringEqual(storedFilter, curFilter)) {

			Logger.log("Check Dataspy change %s, filter changed: NEW: " + storedFilter
							+ " -- OLD: " + curFilter, gridCode);
			return true;
		}

		Logger.log("Check Dataspy change %s, NO filter change.", gridCode);
		return false;
	}

	/**
	 * Store the current WO dataspy Filter string
	 */
	public void saveWorkOrderDataspyFilter() {
		// Instance wrapper that saves the filter for the WCJOBS grid.
		saveDataspyFilter("WCJOBS");
	}

	/**
	 * Store the current dataspy Filter string for the grid
	 */
	public static void saveDataspyFilter(String gridCode) {
		// Saves the result of getDataspyFilter under the grid code, which may be null when the
		// dataspy has no row. dataspyFilterChanged later compares against this value.
		String dspId = getDataspyId(gridCode);
		String curFilter = getDataspyFilter(dspId);
		GenericUtility.setAppSetting(gridCode, curFilter);
	}

	public static void resetDMLTypeForActivityTransactions(){
		DBManager dbManager= new DBManager();
		dbManager.mBypassAudit = true;
		dbManager.mBypassFlex = true;
		//	Modified activities with no queued activity entry are reset to N;
		//	new activities with queued checklist transactions are marked as M.
		dbManager.executeNonQuery("UPDATE R5ACTIVITIES SET DMLTYPE = 'N' WHERE DMLTYPE = 'M' AND (ACT_EVENT || ACT_ACT) NOT IN ( SELECT ACT_EVENT || ACT_ACT FROM R5ACTIVITIES, R5QUEUE WHERE R5QUEUE.QUE_TABLEKEY LIKE '%ACT_EVENT=' || ACT_EVENT || '%ACT_ACT=' || ACT_ACT || '%' AND QUE_TABLENAME = 'R5ACTIVITIES')");	
		// The order matters. An M activity whose only queued entries are checklist ones is reset
		// to N by the first statement and then set back to M by this one. An activity with a
		// queued R5ACTIVITIES entry keeps M throughout.
		dbManager.executeNonQuery("UPDATE R5ACTIVITIES SET DMLTYPE = 'M' WHERE DMLTYPE = 'N' AND (ACT_EVENT || ACT_ACT) IN ( SELECT ACT_EVENT || ACT_ACT FROM R5ACTIVITIES, R5QUEUE WHERE R5QUEUE.QUE_TABLEKEY LIKE '%ECL_EVENT=' || ACT_EVENT || '%ECL_ACT=' || ACT_ACT || '%' AND QUE_TABLENAME IN ('R5CHECKLISTPERFORM', 'R5CHECKLISTREVIEW', 'R5JSIACTREJECT')) ");	
		
	}

	/**
	 * Same id that getDefaultDataspy returns for OCOBJC.
	 */
	public static String getDefaultEquipmentDataspyId() {
		return "4044";
	}

	/**
	 * Same id that getDefaultDataspy returns for WCPMTW.
	 */
	public static String getDefaultPermitToWorkDataspyId() {
		return "4437";
	}

	/**
	 * Same id that getDefaultDataspy returns for WCJOBS.
	 */
	public static String getDefaultWODataspyId() {
		return "3563";
	}
}
