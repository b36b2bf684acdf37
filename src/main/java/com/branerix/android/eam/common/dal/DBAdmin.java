/*
 * Finds and prepares the app's SQLite files on the device. It derives a databases directory from
 * the files directory and makes sure a base database and a per-user database exist, copying and
 * encrypting templates through SQLiteHelper. An existing user database is passed to UpgradeMobile
 * with the version from the app metadata and the one stored in r5appsettings. The user database
 * name comes from r5lastlogin in the base database, so the base copy must exist before names are
 * resolved. Every lookup goes through getValue, which opens a short-lived DB, reads one value and
 * closes it.
 */
package com.branerix.android.eam.common.dal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;

import com.branerix.android.eam.common.service.UpgradeMobile;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.io.File;
import java.io.IOException;

public class DBAdmin {

	private static final int APP_VERSION_11102 = 11102;

	public static String getDatabasePath() {
		String path = GenericUtility.getApplicationContext().getFilesDir()
				.getPath();
		// Replaces the last path segment of the files directory, e.g. "/a/b/files" becomes
		// "/a/b/databases/".
		path = path.substring(0, path.lastIndexOf("/")) + "/databases/";
		return path;
	}

	public static String getDBPath() {
		return getDatabasePath() + getCurrentDBName();
	}

	public static String getGISFilesPath() {
		String path = GenericUtility.getApplicationContext().getFilesDir()
				.getPath();
		// The GIS folder is per user ("GIS" plus the logged-in user's tag), so a logged-in session
		// is required; mkdir creates only this last level.
		String UserTag = GenericUtility.getSessionData().getLogInUser()
				.getUserTag();
		path = path.substring(0, path.lastIndexOf("/"))
				+ String.format("/GIS%s/", UserTag);

		File gis = new File(path);
		if (!gis.exists()) {
			// Create new directory
			gis.mkdir();
		}
		return path;
	}

	private static final String BASEMAP_TPK = "basemap.tpk";
	private static final String GEODATABASE_NAME = "main.geodatabase";

	public static String getBasemapFilesPath() {
		String path = GenericUtility.getApplicationContext().getFilesDir()
				.getPath();
		path = path.substring(0, path.lastIndexOf("/")) + "/Basemaps/";

		File gis = new File(path);
		if (!gis.exists()) {
			// Create new directory
			gis.mkdir();
		}
		return path;
	}

	public static String getBaseMapPath() {
		return getBasemapFilesPath() + BASEMAP_TPK;
	}

	public static String getGeoDatabaseMapPath() {
		return getGISFilesPath() + GEODATABASE_NAME;
	}

	public static String BASE_DB_NAME = "EAMMobileBase.sqlite";

	/**
	 * Copies and encrypts the base database only when its file is absent. IOExceptions are logged
	 * and rethrown as IllegalStateException.
	 */
	public static void copyBaseDatabaseIfNeeded() {
		String baseDatabasePath = getDBPathBase();
		boolean exists = new File(baseDatabasePath).exists();
		// An existing base file is left as is; it is never replaced or upgraded here.
		if (!exists) {
			SQLiteHelper dbHelper = new SQLiteHelper(
					GenericUtility.getApplicationContext(), baseDatabasePath);
			try {

				// SQLiteHelper writes into this directory, so it is created before the copy.
				File file = new File(getDatabasePath());
				if (!file.exists())
					file.mkdirs();

				dbHelper.copyDataBase(BASE_DB_NAME, baseDatabasePath);
				dbHelper.encrypt(BASE_DB_NAME);
			} catch (IOException e) {
				Logger.printStackTrace(e);
				throw new IllegalStateException(e);
			}
		}
	}

	public static String getDBPathBase() {
		return getDatabasePath() + BASE_DB_NAME;
	}

	public static void copyDatabaseIfNeeded(String dbPath) {
		// Runs first because getDBPath and getCurrentDBName query the base database.
		copyBaseDatabaseIfNeeded();

		if (GenericUtility.isStringBlank(dbPath))
			dbPath = getDBPath();

		String version = getDBVersionInPath(dbPath);

		// Null means the file is missing or has no DBVERSION row; either way a fresh template copy
		// is made.
		if (version == null)
			copyDatabase(dbPath);
		else {
			int appVersion = version != null ? Integer.valueOf(version) : 0;
			// Both versions must be numeric strings, otherwise Integer.valueOf throws
			// NumberFormatException; this includes the empty string getBundleVersion returns when
			// there is no metadata.
			UpgradeMobile.upgradeDatabase(Integer.valueOf(getBundleVersion()),
					appVersion, dbPath);
		}
	}

	public static String getCurrentDBName() {
		String sql = "select LST_DBNAME  from r5lastlogin where lst_current = '1' ";
		String value = getValue(getDBPathBase(), sql);
		// With no current login row the name is built from the next tag, e.g. tag "3" gives
		// "EAMMobile3.sqlite".
		if (value == null)
			value = String.format("EAMMobile%s.sqlite", getNewUserTag());
		return value;
	}

	public static String getNewUserTag() {
		// ifnull makes an empty table yield 1, while a maximum tag of 7 yields 8.
		String sql = "select ifnull(max(LST_USERTAG) ,0) + 1 as LST_USERTAG from r5lastlogin";
		return getValue(getDBPathBase(), sql);
	}

	/**
	 * Any existing file is deleted first, so the copy always starts from the template.
	 * IOExceptions are logged and rethrown as IllegalStateException.
	 */
	private static void copyDatabase(String dbPath) {
		File file = new File(dbPath);
		// Removing a stale file makes the copy start from the template.
		if (file.exists()) {
			file.delete();
		}
		SQLiteHelper dbHelper = new SQLiteHelper(
				GenericUtility.getApplicationContext(), dbPath);
		try {

			file = new File(getDatabasePath());
			if (!file.exists())
				file.mkdirs();

			dbHelper.copyDataBase("EAMMobile.sqlite", dbPath);
			Logger.log("copyDatabase for new User", dbPath);
			// encrypt is given only the file name, e.g. "/x/databases/EAMMobile3.sqlite" gives
			// "EAMMobile3.sqlite".
			dbHelper.encrypt(getDBName(dbPath));
		} catch (IOException e) {
			Logger.printStackTrace(e);
			throw new IllegalStateException(e);
		}
	}

	private static String getDBName(String path) {
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * <p>
	 * Gets the databases version from the extras metadata field
	 * </p>
	 * 
	 * @return A string containing the version number, or the empty string if no
	 *         number was found
	 */
	private static String getBundleVersion() {

		Context context = GenericUtility.getApplicationContext();
		ApplicationInfo ai = null;

		try {
			ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}

		Bundle bundle = ai == null ? null : ai.metaData;
		if (bundle == null)
			return "";
		// Bundle.getInt returns 0 when the key is absent, so missing DBVERSION metadata gives "0"
		// rather than "".
		return String.valueOf(bundle.getInt("DBVERSION"));
	}

	public static boolean needsUpgrade() {
		return false;
	}

	public static void upgradeDatabase() {

	}

	public static void upgradeUserDatabase(int newVersion, int oldVersion,
			String dbPath) {
	}

	public static void executeScript(String name) {

	}

	public static String getDBVersionInPath(String path) {
		String retVal = null;
		File file = new File(path);
		if (file.exists()) {
			String sql = "select AST_VALUE from r5appsettings where ast_name = 'DBVERSION'";
			String version = getValue(path, sql);
			retVal = version;
		}

		return retVal;

	}

	private static String getValue(String path, String sql) {

		DB dab = new DB(GenericUtility.getApplicationContext(), path);
		String returnVal = null;

		dab.open(path);
		Cursor c = null;
		try {
			c = dab.select(sql);
			c.moveToFirst();

			// On an empty result moveToFirst leaves the cursor after last, so null is returned;
			// otherwise the first column of the first row is used.
			if (!c.isAfterLast()) {
				returnVal = c.getString(0);
			}
		} finally {
			if (c != null)
				c.close();
			dab.close();
		}

		return returnVal;
	}

}
