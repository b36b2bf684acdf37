/*
 * Runs app-version upgrades of stored configuration and of the SQLite schema, driven by JSON and
 * SQL resources bundled under /Upgrade/ on the classpath. upgradeSyncConfig and
 * upgradeScreenConfig compare the stored version of R5CONFIGSETTINGS rows against the CODEVERSION
 * app setting. Screen upgrades then follow upgradeconfig.json to per-screen change files, which
 * runScreenUpgrade applies to each grid group of the screen, re-serialises with createSONString
 * and hands to ScreenDesignerService. upgradeDatabase picks scripts newer than the current DB
 * version from DBUpgrade.json and executes them statement by statement. Static fields carry state
 * between calls: setDbRecordToR5ConfigSettingsModel must run before syncScreenConfig reads
 * _currentRecord.
 */
package com.branerix.android.eam.common.service;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.UIcls.UIParams;
import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DB;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5CONFIGSETTINGS;
import com.branerix.android.eam.common.queries.services.ScreenDesignerService;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeMobile {
	/**
	 * Classpath folder holding the upgrade resources; the leading slash makes getResourceAsStream
	 * resolve from the classpath root rather than from this class's package.
	 */
	private static final String upgradeFilesPath = "/Upgrade/";
	private static final String upgradeconfig = upgradeFilesPath + "upgradeconfig.json";
	/**
	 * Written by setDbRecordToR5ConfigSettingsModel and read by runScreenUpgrade right after. It
	 * is only replaced when the looked-up row exists, so otherwise the record from an earlier call
	 * is the one that gets synced.
	 */
	private static R5CONFIGSETTINGS _currentRecord;
	private static final String upgradeDB = upgradeFilesPath + "DBUpgrade.json";
	/**
	 * Reassigned with a new DBManager at the start of each config upgrade method.
	 */
	private static DBManager dbQueryHandler;

	/**
	 * Returns true only when every sync-config row checked is older than CODEVERSION or has
	 * unparseable config; the first row at or above it ends the loop with false. Example with
	 * CODEVERSION 5: versions 3 and 4 give true, versions 3 and 5 give false. No rows gives false.
	 */
	public static boolean upgradeSyncConfig() {
		dbQueryHandler = new DBManager();
		GridData gridData = new GridData();
		gridData = dbQueryHandler
				.getData("SELECT CFS_CODE, CFS_XMLCONFIG FROM R5CONFIGSETTINGS WHERE CFS_GROUP <> '*' AND CFS_COMPTYPE = 'S' ORDER BY CFS_CODE");

		if (gridData.fieldValues.size() > 0) {
			boolean runupgrade = false;
			for (int i = 0; i < gridData.fieldValues.size(); i++) {
				String xmldata = gridData.getFieldAsString("CFS_XMLCONFIG", i);
				try {
					// Sync configs are stored as a JSON array whose first element carries
					// VERSIONS.version.
					JSONArray xmlJsonArray = new JSONArray(xmldata);
					JSONObject jo = xmlJsonArray.getJSONObject(0);
					String version = jo.getJSONObject("VERSIONS").getString("version");
					if (version != null) {

						if (Integer.parseInt(GenericUtility.getAppSetting("CODEVERSION")) > Integer.parseInt(version)) {
							runupgrade = true;
						} else {
							runupgrade = false;
							break;
						}
					}

				} catch (JSONException e) {
					// A row whose config is not the expected JSON counts as needing upgrade, but a
					// later row can still reset the result to false.
					runupgrade = true;
				}

			}
			return runupgrade;
		}
		return false;
	}

	/**
	 * Applies the same version test as upgradeSyncConfig, but to screen rows (CFS_COMPTYPE 'U'),
	 * whose config is a single JSON object with a top-level version.
	 */
	public static void upgradeScreenConfig() {
		dbQueryHandler = new DBManager();
		GridData gridData = new GridData();
		gridData = dbQueryHandler
				.getData("SELECT CFS_CODE, CFS_XMLCONFIG FROM R5CONFIGSETTINGS WHERE CFS_GROUP <> '*' AND CFS_COMPTYPE = 'U' ORDER BY CFS_CODE");

		if (gridData.fieldValues.size() > 0) {
			boolean runupgrade = false;
			for (int i = 0; i < gridData.fieldValues.size(); i++) {
				String xmldata = gridData.getFieldAsString("CFS_XMLCONFIG", i);
				try {
					JSONObject details = new JSONObject(xmldata);
					String version = details.getString("version");

					if (version != null) {
						if (Integer.parseInt(GenericUtility.getAppSetting("CODEVERSION")) > Integer.parseInt(version)) {
							runupgrade = true;
						} else {
							runupgrade = false;
							break;
						}
					}

				} catch (JSONException e) {
					runupgrade = true;
				}
			}

			// Only entries of upgradeconfig.json whose version equals CODEVERSION exactly are
			// applied, so intermediate versions listed there are not replayed. Each file entry
			// names a change file and the screen it targets.
			if (runupgrade) {
				JSONArray screenUpgradeJsonArray;
				try {
					JSONObject upgradeconfigJO = new JSONObject(readFile(upgradeconfig));
					JSONArray screenUpdates = upgradeconfigJO.getJSONArray("scripts");
					for (int i = 0; i < screenUpdates.length(); i++) {
						String version = screenUpdates.getJSONObject(i).getString("version");
						if (Integer.parseInt(GenericUtility.getAppSetting("CODEVERSION")) == Integer.parseInt(version)) {
							screenUpgradeJsonArray = screenUpdates.getJSONObject(i).getJSONArray("files");

							for (int j = 0; j < screenUpgradeJsonArray.length(); j++) {
								String filename = screenUpgradeJsonArray.getJSONObject(j).getString("filename");
								String screenid = screenUpgradeJsonArray.getJSONObject(j).getString("screenid");

								// Gathers every grid group stored for the screen, with the '*'
								// group excluded; a screen with no such rows is skipped.
								String queryBuilder = "SELECT CFS_GROUP FROM R5CONFIGSETTINGS WHERE CFS_CODE ='"
										+ screenid + "'" + " AND CFS_GROUP <> '*'";
								ArrayList<String> gridsGroupsInScreenConfig = new ArrayList<String>();
								gridData = dbQueryHandler.getData(queryBuilder);
								if (gridData.fieldValues.size() > 0) {
									for (int k = 0; k < gridData.fieldValues.size(); k++) {
										gridsGroupsInScreenConfig.add(gridData.getFieldAsString("CFS_GROUP", k));
									}

									runScreenUpgrade(screenid, filename, gridsGroupsInScreenConfig);
								}

							}

						}
					}
				} catch (JSONException e) {
					Logger.printStackTrace(e);
				}

			}
		}
	}

	/**
	 * Loads a bundled resource as text via IOUtils.toString using the platform default charset,
	 * and returns null if reading fails. An instance is created only to reach getClass().
	 */
	public static String readFile(String assetName) {
		UpgradeMobile main = new UpgradeMobile();
		InputStream input = main.getClass().getResourceAsStream(assetName);

		String str = null;
		try {
			str = IOUtils.toString(input);
		} catch (IOException e) {
			Logger.printStackTrace(e);
		}
		return str;
	};

	/**
	 * Applies one change file to each listed grid group of the screen. The file holds
	 * Add.sections, Update.fields and Remove.fields; all three keys must be present, since a
	 * missing one throws JSONException before any grid is touched and aborts the whole screen.
	 */
	public static void runScreenUpgrade(String screenid, String filename, ArrayList<String> gridsGroupsInScreenConfig) {
		try {
			String filePath = upgradeFilesPath + filename + ".json";
			JSONObject sectionsFieldsDataJson = new JSONObject(readFile(filePath));

			// Creating Objects
			JSONArray addJsonArray;
			JSONArray updateJsonArray;
			JSONArray removeJsonArray;
			ArrayList<Object> newSec = new ArrayList<Object>();
			ArrayList<UIParams> updatefields = new ArrayList<UIParams>();
			ArrayList<UIParams> removefields = new ArrayList<UIParams>();

			// Extracting Add records
			addJsonArray = sectionsFieldsDataJson.getJSONObject("Add").getJSONArray("sections");
			for (int i = 0; i < addJsonArray.length(); i++) {
				ArrayList<Object> addsectionObj = new ArrayList<Object>();
				JSONObject newsecObj = new JSONObject();
				newsecObj = addJsonArray.getJSONObject(i);
				addsectionObj.add(newsecObj.getString("name"));
				if (newsecObj.getString("new").equals("YES"))
					addsectionObj.add("NEW");
				else
					addsectionObj.add("UPDATE");
				addsectionObj.add(newsecObj.getString("hid"));
				addsectionObj.add(newsecObj.getString("ro"));
				addsectionObj.add(newsecObj.getString("mode"));

				JSONArray a = addJsonArray.getJSONObject(i).getJSONArray("fields");
				for (int j = 0; j < a.length(); j++) {
					addsectionObj.add(convertJSONtoUIParams(a.getJSONObject(j)));
				}
				newSec.add(addsectionObj);

			}

			// Extracting Update Records
			updateJsonArray = sectionsFieldsDataJson.getJSONObject("Update").getJSONArray("fields");
			for (int i = 0; i < updateJsonArray.length(); i++) {
				updatefields.add(convertJSONtoUIParams(updateJsonArray.getJSONObject(i)));
			}

			// Extracting Remove Records
			removeJsonArray = sectionsFieldsDataJson.getJSONObject("Remove").getJSONArray("fields");
			for (int i = 0; i < removeJsonArray.length(); i++) {
				removefields.add(convertJSONtoUIParams(removeJsonArray.getJSONObject(i)));
			}

			// Each grid group is upgraded independently from its own current sections and saved as
			// its own record.
			for (int z = 0; z < gridsGroupsInScreenConfig.size(); z++) {
				String gridName = gridsGroupsInScreenConfig.get(z);

				List<UISection> uisection = null;
				ScreenConfig screenConfig = new ScreenConfig();
				try {
					uisection = screenConfig.getUISections(screenid, gridName);

				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
				// Without the current sections this grid cannot be upgraded
				if (uisection == null) {
					continue;
				}
				// Snapshot of the sections before any change. Each row holds the section name in
				// slot 0 followed by its field ids, so a field at list position k sits at slot k +
				// 1, which is why the loops below use ij - 1. The snapshot is not refreshed by the
				// remove, update or add steps.
				ArrayList<List<Object>> uifieldsMaster = new ArrayList<List<Object>>();
				for (int i = 0; i < uisection.size(); i++) {
					List<UIParams> uiParamsObjects = uisection.get(i).getFieldName();
					List<Object> uifields = new ArrayList<Object>();
					uifields.add(uisection.get(i).getSecName());
					for (int j = 0; j < uiParamsObjects.size(); j++) {
						UIParams uiParams = uiParamsObjects.get(j);
						uifields.add(uiParams.getId());
					}
					uifieldsMaster.add(uifields);

				}

				// For each removed field, the snapshot rows from m onward are scanned, and a
				// matching id removes the corresponding position from section m's field list.
				for (int r = 0; r < removefields.size(); r++) {
					// Delete fields
					UIParams removeField = new UIParams();
					removeField = removefields.get(r);

					for (int m = 0; m < uisection.size(); m++) {
						List<UIParams> uiParamsObjects = uisection.get(m).getFieldName();
						for (int jk = m; jk < uifieldsMaster.size(); jk++) {
							ArrayList<Object> uix = (ArrayList<Object>) uifieldsMaster.get(jk);
							for (int ij = 0; ij < uix.size(); ij++) {
								String id = (String) uix.get(ij);
								if (id.equals(removeField.getId())) {
									uiParamsObjects.remove(ij - 1);
								}
							}
						}
						uisection.get(m).setFieldName(uiParamsObjects);

					}

				}

				// Update replaces, rather than merges, the field at the matching position with the
				// UIParams from the file. ij starts at 1 to skip the section name slot.
				for (int q = 0; q < updatefields.size(); q++) {
					UIParams updateField = new UIParams();
					updateField = updatefields.get(q);

					for (int m = 0; m < uisection.size(); m++) {
						List<UIParams> uiParamsObjects = uisection.get(m).getFieldName();
						for (int jk = m; jk < uifieldsMaster.size(); jk++) {
							ArrayList<Object> uix = (ArrayList<Object>) uifieldsMaster.get(jk);
							for (int ij = 1; ij < uix.size(); ij++) {
								String id = (String) uix.get(ij);
								if (id.equals(updateField.getId())) {
									uiParamsObjects.set(ij - 1, updateField);
								}
							}
						}
						uisection.get(m).setFieldName(uiParamsObjects);

					}

				}

				for (int p = 0; p < newSec.size(); p++) {

					List<UIParams> uiParamsObjects = new ArrayList<UIParams>();
					ArrayList<Object> uifieldsAdd = (ArrayList<Object>) newSec.get(p);
					String name = uifieldsAdd.get(0).toString();
					String newOrUpdate = uifieldsAdd.get(1).toString();
					String hid = uifieldsAdd.get(2).toString();
					String ro = uifieldsAdd.get(3).toString();
					String mode = uifieldsAdd.get(4).toString();
					boolean checkit = true;
					// A NEW section is appended only when no section of that name existed before
					// this upgrade. Because the check uses the snapshot, two NEW entries with the
					// same name in one file are both added.
					if (newOrUpdate.equals("NEW")) {
						for (int ad = 0; ad < uifieldsMaster.size(); ad++) {
							ArrayList<Object> uix = (ArrayList<Object>) uifieldsMaster.get(ad);

							if (uix.get(0).equals(name)) {
								checkit = false;

							}
						}
						if (checkit) {
							for (int j = 5; j < uifieldsAdd.size(); j++) {
								UIParams addField = new UIParams();
								addField = (UIParams) uifieldsAdd.get(j);
								uiParamsObjects.add(addField);

							}
							UISection uisec = new UISection();
							uisec.setSecName(name);
							uisec.setSecHidden(hid);
							uisec.setSecReadOnly(ro);
							uisec.setSecConMode(mode);
							uisec.setFieldName(uiParamsObjects);
							uisection.add(uisec);
						}

					} else {
						// For an UPDATE section, each added field from slot 5 is compared with the
						// id in the same slot of the matching snapshot row and appended when they
						// differ. The resulting list is stored back only on the section whose name
						// matches.
						for (int re = 0; re < uisection.size(); re++) {
							List<UIParams> uiParamsObjects1 = uisection.get(re).getFieldName();
							for (int pk = re; pk < uifieldsMaster.size(); pk++) {

								ArrayList<Object> uix = (ArrayList<Object>) uifieldsMaster.get(pk);

								if (uix.get(0).equals(name)) {
									for (int fi = 5; fi < uifieldsAdd.size(); fi++) {
										UIParams addField = new UIParams();
										addField = (UIParams) uifieldsAdd.get(fi);
										String masterid = (String) uix.get(fi);
										if (!masterid.equals(addField.getId())) {
											uiParamsObjects1.add(addField);
										}
									}
								}
							}
							if (uisection.get(re).getSecName().equals(name)) {
								uisection.get(re).setFieldName(uiParamsObjects1);
							}

						}

					}
				}

				// Rebuilt with the layout createSONString reads: slot 0 name, 1 hidden, 2
				// read-only, 3 mode, then field ids from slot 4.
				uifieldsMaster.clear();
				for (int m = 0; m < uisection.size(); m++) {
					List<UIParams> uiParamsObjects = uisection.get(m).getFieldName();
					List<Object> uifields = new ArrayList<Object>();
					uifields.add(uisection.get(m).getSecName());
					uifields.add(uisection.get(m).getSecHidden());
					uifields.add(uisection.get(m).getSecReadOnly());
					uifields.add(uisection.get(m).getSecConMode());
					for (int j = 0; j < uiParamsObjects.size(); j++) {
						UIParams uiParams = uiParamsObjects.get(j);
						uifields.add(uiParams.getId());
					}
					uifieldsMaster.add(uifields);

				}

				// The generated JSON replaces CFS_XMLCONFIG on a copy of the stored row, which is
				// then passed to the screen designer sync.
				String xmlConfig = createSONString(uisection, uifieldsMaster);
				setDbRecordToR5ConfigSettingsModel(xmlConfig, screenid, gridName);
				ScreenDesignerService screenDesignerService = new ScreenDesignerService();
				screenDesignerService.syncScreenConfig(_currentRecord);
			}
		} catch (JSONException e) {
			Logger.printStackTrace(e);
		}

	}

	/**
	 * Reads the first R5CONFIGSETTINGS row for the screen code and grid group. It copies the
	 * columns into a new model, replaces CFS_XMLCONFIG with destinationData and stores the model
	 * in _currentRecord; with no row, nothing changes. The local DBManager shadows the static
	 * field.
	 */
	public static void setDbRecordToR5ConfigSettingsModel(String destinationData, String screenCode, String gridName) {
		DBManager dbQueryHandler = new DBManager();

		GridData dbdata = dbQueryHandler.getData(
				"SELECT * FROM R5CONFIGSETTINGS WHERE CFS_CODE = '" + screenCode + "' AND CFS_GROUP = '" + gridName
						+ "'");
		if (dbdata.fieldValues.size() > 0) {
			R5CONFIGSETTINGS model = new R5CONFIGSETTINGS();
			model.CFS_CODE = dbdata.getFieldAsString("CFS_CODE", 0);
			model.CFS_COMPTYPE = dbdata.getFieldAsString("CFS_COMPTYPE", 0);
			model.CFS_CONFIG = dbdata.getFieldAsString("CFS_CONFIG", 0);
			model.CFS_DESK = dbdata.getFieldAsString("CFS_DESK", 0);
			model.CFS_GROUP = dbdata.getFieldAsString("CFS_GROUP", 0);
			model.CFS_USER = dbdata.getFieldAsString("CFS_USER", 0);
			model.CFS_USERTAG = dbdata.getFieldAsString("CFS_USERTAG", 0);
			model.CFS_UPDATED = dbdata.getFieldAsDate("CFS_UPDATED", 0);
			model.CFS_XMLCONFIG = destinationData;
			_currentRecord = model;
		}

	}

	/**
	 * Builds the config text by string concatenation: a numeric version from CODEVERSION, then one
	 * object per fieldsInDB row with name, hid, ro, mode and a fields array. Field ids are
	 * resolved against the UIParams in uisections, and an id found nowhere emits nothing. Example:
	 * with CODEVERSION 7, one row [Main, N, N, V, A, B] gives { "version" : 7,
	 * "sections":[{"name":"Main","hid":"N","ro":"N","mode":"V","fields":[{..A..},{..B..}]}]}.
	 */
	private static String createSONString(List<UISection> uisections, ArrayList<List<Object>> fieldsInDB) {
		ArrayList<String> fieldsRemaining = new ArrayList<String>();
		String configJSONFinal = "{ \"version\" : " + GenericUtility.getAppSetting("CODEVERSION") + ", \n";
		configJSONFinal = configJSONFinal + "\"sections\":[";
		for (int im = 0; im < fieldsInDB.size(); im++) {
			ArrayList<Object> totalfielddetails = (ArrayList<Object>) fieldsInDB.get(im);
			for (int jm = 0; jm < totalfielddetails.size(); jm++) {
				if (jm == 0)
					configJSONFinal = configJSONFinal + "{\n\"name\":\"" + totalfielddetails.get(0) + "\",\n";
				else if (jm == 1) {
					configJSONFinal = configJSONFinal + "\"hid\":\"" + totalfielddetails.get(1) + "\",\n";

				} else if (jm == 2) {
					configJSONFinal = configJSONFinal + "\"ro\":\"" + totalfielddetails.get(2) + "\",\n";

				} else if (jm == 3) {
					configJSONFinal = configJSONFinal + "\"mode\":\"" + totalfielddetails.get(3) + "\",\n";
					configJSONFinal = configJSONFinal + "\"fields\":[";
				} else {
					// Only the first field with a matching id across all sections is written
					fieldSearch:
					for (int km = 0; km < uisections.size(); km++) {
						List<UIParams> uiParamsObjects = uisections.get(km).getFieldName();
						for (int zm = 0; zm < uiParamsObjects.size(); zm++) {
							UIParams uiParams = uiParamsObjects.get(zm);
							if (uiParams.getId().equals(totalfielddetails.get(jm))) {
								configJSONFinal = configJSONFinal + "\n{";
								configJSONFinal = configJSONFinal + "\"id\":\"" + uiParams.getId() + "\",\n";
								configJSONFinal = configJSONFinal + "\"lbl\":\"" + uiParams.getLbl() + "\",\n";
								configJSONFinal = configJSONFinal + "\"type\":\"" + uiParams.getType() + "\",\n";
								configJSONFinal = configJSONFinal + "\"def\":\"" + uiParams.getDef() + "\",\n";
								configJSONFinal = configJSONFinal + "\"ro\":\"" + uiParams.getRo() + "\",\n";
								configJSONFinal = configJSONFinal + "\"rq\":\"" + uiParams.getRq() + "\",\n";
								configJSONFinal = configJSONFinal + "\"len\":\"" + uiParams.getLen() + "\",\n";
								configJSONFinal = configJSONFinal + "\"hid\":\"" + uiParams.getHid() + "\"\n";

								// The last slot of a row closes the fields array; earlier slots
								// add a separator.
								if (jm == totalfielddetails.size() - 1) {
									configJSONFinal = configJSONFinal + "}]";
								} else {
									configJSONFinal = configJSONFinal + "},";
								}
								break fieldSearch;

							}
						}
					}
				}

			}
			// The last row closes the sections array and the root object; earlier rows add a
			// separator.
			if (im == fieldsInDB.size() - 1) {
				configJSONFinal = configJSONFinal + "\n}]}";
			} else {
				configJSONFinal = configJSONFinal + "\n},\n";
			}
		}
		return configJSONFinal;
	}

	/**
	 * Reads the eight keys in the order id, lbl, type, ro, rq, len, hid, def. The first missing
	 * key stops reading and is logged, leaving it and every later key as an empty string. Example:
	 * a field without rq keeps id, lbl, type and ro, while rq, len, hid and def stay empty.
	 */
	public static UIParams convertJSONtoUIParams(JSONObject uiParamsJSON) {
		String id = "";
		String lbl = "";
		String type = "";
		String ro = "";
		String rq = "";
		String len = "";
		String hid = "";
		String def = "";
		UIParams uiParams = new UIParams();
		try {
			id = uiParamsJSON.getString("id");
			lbl = uiParamsJSON.getString("lbl");
			type = uiParamsJSON.getString("type");
			ro = uiParamsJSON.getString("ro");
			rq = uiParamsJSON.getString("rq");
			len = uiParamsJSON.getString("len");
			hid = uiParamsJSON.getString("hid");
			def = uiParamsJSON.getString("def");
		} catch (JSONException e) {
			Logger.printStackTrace(e);
		}
		uiParams.setId(id);
		uiParams.setLbl(lbl);
		uiParams.setType(type);
		uiParams.setRo(ro);
		uiParams.setRq(rq);
		uiParams.setLen(len);
		uiParams.setHid(hid);
		uiParams.setDef(def);
		return uiParams;

	}

	/**
	 * Runs only when the app's DB version is ahead. The database is opened only if at least one
	 * script applies, and the closing block depends on that, so IS_INITIATE_FULL_SYNC is set only
	 * after scripts were run.
	 */
	public static void upgradeDatabase(int appDBVersion, int currentDBVersion, String dbName) {
		if (appDBVersion > currentDBVersion) {

			ArrayList<String> upgradescripts = getUpgradeScripts(currentDBVersion);
			DB db = null;

			if (upgradescripts.size() > 0) {
				Log.d("Upgrade Database",
						"DB Upgrade process is Started for the Logged-in user Current DBVERSION : " + currentDBVersion);
				db = new DB(GenericUtility.getApplicationContext(), dbName);
				db.open();
			}

			for (int j = 0; j < upgradescripts.size(); j++) {
				String filePath = upgradeFilesPath + upgradescripts.get(j) + ".sql";
				Log.d("Upgrade Database", "Executing the Script :" + filePath);

				// Statements are split on every semicolon, so a script must not contain ';' inside
				// string literals or inside the bodies of compound statements.
				String[] scriptstring = readFile(filePath).split(";");

				for (int i = 0; i < scriptstring.length; i++) {
					String querycommand = getStatementIgnoringComments(scriptstring[i].trim());
					// A failing statement is logged and skipped; the remaining statements and
					// scripts still run.
					try {
						if (!GenericUtility.isStringBlank(querycommand)) {
							db.execSQL(querycommand);
						}
					} catch (SQLiteException e) {
						Log.d("Upgrade Database",
								"The SQL Command Failed to execute the above statement and here is the stack trace.");
						e.printStackTrace();
					}

				}
			}
			if (db != null) {
				Log.d("Upgrade Database", "DB Upgrade process is Completed.");
				Variables.IS_INITIATE_FULL_SYNC = true;
				db.close();
			}
		}
	}

	/**
	 * Returns script names from DBUpgrade.json whose version is greater than currentDBVersion, in
	 * file order. Example: current 3 with entries for 2, 4 and 5 yields the scripts for 4 and 5. A
	 * blank version counts as 0. A JSONException ends parsing and returns what was gathered so
	 * far.
	 */
	private static ArrayList<String> getUpgradeScripts(int currentDBVersion) {
		ArrayList<String> upgradescripts = new ArrayList<>();
		JSONObject upgradeConfigJO;
		try {
			upgradeConfigJO = new JSONObject(readFile(upgradeDB));

			JSONArray upgradescriptsjarray = upgradeConfigJO.getJSONArray("scripts");
			if (upgradescriptsjarray != null) {
				for (int i = 0; i < upgradescriptsjarray.length(); i++) {
					JSONObject upgradeScript = upgradescriptsjarray.getJSONObject(i);
					if (upgradeScript != null) {
						int scriptversion = 0;
						String scriptDBversion = upgradeScript.getString("version");
						if (!GenericUtility.isStringBlank(scriptDBversion))
							scriptversion = Integer.valueOf(scriptDBversion);
						if (scriptversion > currentDBVersion) {
							upgradescripts.add(upgradeScript.getString("script"));
						}
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return upgradescripts;
	}

	private static String getStatementIgnoringComments(String querycommand) {
		Boolean hasBlockComment = querycommand.contains("/*") && querycommand.contains("*/");
		// Checked on the original text, so a -- inside a removed block comment still triggers the
		// cut up to the first newline.
		Boolean hasLineComment = querycommand.contains("--");
		if (hasBlockComment)
			querycommand = querycommand.substring(querycommand.indexOf("*/") + 2);
		if (hasLineComment)
			querycommand = querycommand.substring(querycommand.indexOf("\n") + 1);

		return querycommand;

	}
}
