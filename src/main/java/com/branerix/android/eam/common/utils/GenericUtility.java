package com.branerix.android.eam.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.dal.DBAdmin;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.model.User;
import com.branerix.android.eam.common.service.FilterJoinerType;
import com.branerix.android.eam.common.service.FilterParameters;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.tablet.EAMAndroidApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Static helpers shared by the whole app: session and context access, localized strings, app and
 * install settings, server version gates, date and string helpers, look-ups of codes and
 * descriptions in the local database, and observer notification.
 */
public class GenericUtility {

	/**
	 * Suffixes of the app settings that hold a GIS layer's state; the key is
	 * "<map id>_<layer id>_" followed by one of them.
	 */
	public static final String const_LAYERENABLE = "LAYERENABLE";
	public static final String const_LAYERVISIBLE = "LAYERVISIBLE";

	private static final String LRS_SETTING_PREFIX = "LRS_";
	private static final String TEMPID_SETTING_PREFIX = "TEMPID_";
	private static final String PREF_IS_LOGGED_OUT = "eam.android.pref.isloggedout";
	private static final String GLOBAL_INFO_ACCEPTED_CERTIFICATE = "acceptedcertificate";
	private static final String DEFAULT_LANGUAGE = "EN";

	/**
	 * Formats written to and read from the local database. Locale.US keeps the digits ASCII
	 * whatever the device language.
	 */
	private static final String DB_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DB_DATETIME_MILLIS_FORMAT = "yyyy-MM-dd HH:mm:ss.S";
	private static final String DB_DATETIME_MINUTES_FORMAT = "yyyy-MM-dd HH:mm";
	private static final String DB_DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * Tried in this order by the parsing helpers; a pattern counts only when it consumes the whole
	 * text.
	 */
	private static final String[] PARSE_FORMATS = { DB_DATETIME_MILLIS_FORMAT, DB_DATETIME_FORMAT,
			DB_DATETIME_MINUTES_FORMAT, "yyyy-MM-dd'T'HH:mm:ss", DB_DATE_FORMAT, "MM/dd/yyyy HH:mm:ss",
			"MM/dd/yyyy HH:mm", "MM/dd/yyyy", "MM-dd-yyyy HH:mm:ss", "dd-MMM-yyyy" };

	/**
	 * A GIS length differing from the EAM length by more than this fraction is reported.
	 */
	private static final BigDecimal LENGTH_LIMIT_FRACTION = new BigDecimal("0.1");

	private static Context mApplicationContext = null;
	private static SessionData mSessionData = null;
	private static Locale mDefaultLocale = null;

	/**
	 * Temporary record ids mapped to the ids the server gave them during upload.
	 */
	private static final HashMap<String, String> mTempIds = new HashMap<String, String>();

	// ---------------------------------------------------------------------------------------
	// Application context and session
	// ---------------------------------------------------------------------------------------

	public static void setApplicationContext(Context context) {
		mApplicationContext = context;
	}

	/**
	 * The context set by EAMAndroidApplication.onCreate, or the application itself before that.
	 */
	public static Context getApplicationContext() {
		if (mApplicationContext == null && EAMAndroidApplication.getApp() != null) {
			mApplicationContext = EAMAndroidApplication.getApp().getApplicationContext();
		}
		return mApplicationContext;
	}

	public static void setSessionData(SessionData sessionData) {
		mSessionData = sessionData;
	}

	/**
	 * The session set by EAMAndroidApplication, which is the SessionData singleton.
	 */
	public static SessionData getSessionData() {
		if (mSessionData == null) {
			mSessionData = SessionData.getInstance();
		}
		return mSessionData;
	}

	public static User getSessionUser() {
		return getSessionData().getLogInUser();
	}

	/**
	 * Kept in the shared preferences, so it survives a restart of the process. It reads true until
	 * a login sets it to false.
	 */
	public static boolean IsLoggedOut() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		return preferences.getBoolean(PREF_IS_LOGGED_OUT, true);
	}

	public static void setIsLoggedOut(boolean isLoggedOut) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		preferences.edit().putBoolean(PREF_IS_LOGGED_OUT, isLoggedOut).commit();
	}

	public static String getCurrentUserLanguage() {
		User user = getSessionUser();
		if (user == null || isStringBlank(user.getLang())) {
			return DEFAULT_LANGUAGE;
		}
		return user.getLang();
	}

	public static String getCurrentUserMobileFirstScreen() {
		return getSessionUser().getMobFirstScreen();
	}

	/**
	 * The group the user belongs to in the login organization, or the user's group when none is
	 * set for the organization.
	 */
	public static String getOrgGroup() {
		User user = getSessionUser();
		return isStringBlank(user.getGrpOrg()) ? user.getGrp() : user.getGrpOrg();
	}

	/**
	 * The value of the user's multi-organization setting (usr_mos); blank on a single-organization
	 * install.
	 */
	public static String getMultiOrg() {
		return getSessionUser().getMultiOrgInstallParam();
	}

	/**
	 * The department of the employee linked to the session user.
	 */
	public static String getUserDepartment() {
		return queryScalar("SELECT PER_MRC FROM R5PERSONNEL WHERE PER_USER = ?", getSessionUser().getId());
	}

	public static String getUserDesc(String userCode) {
		return queryScalar("SELECT USR_DESC FROM R5USERS WHERE USR_CODE = ?", userCode);
	}

	/**
	 * True when the session user holds the responsibility.
	 */
	public static boolean getCurrentUserPerformedByResponsbility(String responsibility) {
		if (isStringBlank(responsibility)) {
			return false;
		}
		return queryGrid("SELECT URS_RESPONSIBILITY FROM R5USERRESPONSIBILITIES WHERE URS_USER = ? AND URS_RESPONSIBILITY = ?",
				getSessionUser().getId(), responsibility).fieldValues.size() > 0;
	}

	public static boolean isAllowMobileSyncConfig(String userCode) {
		return isFlagValueChecked(queryScalar("SELECT USR_ALLOWMOBILESYNCCONFIG FROM R5USERS WHERE USR_CODE = ?", userCode), false);
	}

	/**
	 * Copies the user's comment edit rights from the synced user record onto the session user.
	 */
	public static void setLoginUserCommentsEditPermissions() {
		User user = getSessionUser();
		GridData data = queryGrid("SELECT * FROM R5USERS WHERE USR_CODE = ?", user.getId());
		if (data.fieldValues.size() > 0) {
			user.setAllowEditOwnComments(data.getFieldAsString("USR_ALLOWEDITOWNCOMMENTS", 0));
			user.setAllowEditOthersComments(data.getFieldAsString("USR_ALLOWEDITOTHERSCOMMENTS", 0));
		}
	}

	/**
	 * The e-signature password: for an ION user the one kept when the e-signature dialog was first
	 * confirmed, otherwise the login password.
	 */
	public static String getEsigPassword() {
		if (getSessionData().getISIONUser()) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			String esigPassword = preferences.getString(Constants.GLOBAL_INFO_PASSWORD_ESIG, "");
			return isStringBlank(esigPassword) ? esigPassword : GlobalInfo.getDecryptedString(esigPassword);
		}
		return GlobalInfo.getEncGlobalInfoProperty(Constants.GLOBAL_INFO_PASSWORD);
	}

	/**
	 * Session timeout in seconds.
	 */
	public static Integer getTimeoutInterval() {
		return Integer.valueOf((int) (Constants.APP_SESSION_TIMEOUT / 1000));
	}

	// ---------------------------------------------------------------------------------------
	// Strings
	// ---------------------------------------------------------------------------------------

	public static boolean isStringBlank(CharSequence value) {
		return value == null || value.toString().trim().length() == 0;
	}

	public static boolean isEmptyString(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Two nulls are equal; a null never equals a string.
	 */
	public static boolean isStringEqual(String first, String second) {
		return first == null ? second == null : first.equals(second);
	}

	public static boolean isStringEqualIgnoreCase(String first, String second) {
		return first == null ? second == null : first.equalsIgnoreCase(second);
	}

	public static boolean equal(String first, String second) {
		return isStringEqual(first, second);
	}

	public static String blankIfNull(String value) {
		return value == null ? "" : value;
	}

	public static String getstrfromstrField(String value) {
		return blankIfNull(value);
	}

	public static String replaceSingleQuote(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * The text padded with spaces on the right to the given length.
	 */
	public static String padRight(String value, int length) {
		StringBuilder padded = new StringBuilder(value);
		while (padded.length() < length) {
			padded.append(' ');
		}
		return padded.toString();
	}

	/**
	 * "12.500" gives "12.5" and "100.00" gives "100". Text that is not a number is returned as
	 * it is.
	 */
	public static String stripTrailingZeros(String value) {
		if (isStringBlank(value)) {
			return value;
		}
		try {
			return new BigDecimal(value.trim()).stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/**
	 * "+", "true", "yes", "y" and "1", in any case, are checked; any other text is not. A null or
	 * blank value gives the default.
	 */
	public static Boolean isFlagValueChecked(String value, boolean defaultValue) {
		if (isStringBlank(value)) {
			return Boolean.valueOf(defaultValue);
		}
		String flag = value.trim();
		return Boolean.valueOf(flag.equals("+") || flag.equalsIgnoreCase("true") || flag.equalsIgnoreCase("yes")
				|| flag.equalsIgnoreCase("y") || flag.equals("1"));
	}

	public static Boolean stringToBool(String value) {
		return isFlagValueChecked(value, false);
	}

	/**
	 * The EAM form of a flag: "+" when checked, "-" otherwise.
	 */
	public static String stringToEAMBool(String value) {
		return isFlagValueChecked(value, false) ? "+" : "-";
	}

	/**
	 * Fills ":PARAM1", ":PARAM2", ... with the values in order. Higher numbers are replaced first
	 * so ":PARAM10" is not taken for ":PARAM1".
	 */
	public static String parseMessage(String message, String[] values) {
		if (message == null || values == null) {
			return message;
		}
		String result = message;
		for (int i = values.length; i >= 1; i--) {
			result = result.replace(":PARAM" + i, values[i - 1] == null ? "" : values[i - 1]);
		}
		return result;
	}

	/**
	 * Formats with the placeholders of the original iOS code: "%@", "%s", "%d", "%i", "%ld" and
	 * "%li" each take the next value as text, and "%%" is a percent sign.
	 */
	public static String Format(String format, Object... values) {
		StringBuilder result = new StringBuilder();
		int valueIndex = 0;
		int i = 0;
		while (i < format.length()) {
			char c = format.charAt(i);
			if (c == '%' && i + 1 < format.length()) {
				char next = format.charAt(i + 1);
				if (next == '%') {
					result.append('%');
					i += 2;
					continue;
				}
				int end = i + 1;
				if (next == 'l' && end + 1 < format.length()) {
					end++;
				}
				char type = format.charAt(end);
				if (type == '@' || type == 's' || type == 'd' || type == 'i') {
					Object value = values != null && valueIndex < values.length ? values[valueIndex] : null;
					valueIndex++;
					result.append(String.valueOf(value));
					i = end + 1;
					continue;
				}
			}
			result.append(c);
			i++;
		}
		return result.toString();
	}

	/**
	 * Turns a queue key "COL1=value1^COL2=value2" into "COL1 = 'value1' AND COL2 = 'value2'". A
	 * value "null" becomes "COL IS NULL".
	 */
	public static String buildWhereCondition(String tableKey) {
		DBManager dbManager = new DBManager();
		StringBuilder condition = new StringBuilder();
		for (String pair : tableKey.split("\\^")) {
			int equalsIndex = pair.indexOf('=');
			if (equalsIndex <= 0) {
				continue;
			}
			String column = pair.substring(0, equalsIndex).trim();
			String value = pair.substring(equalsIndex + 1);
			if (condition.length() > 0) {
				condition.append(" AND ");
			}
			if (value.equals("null")) {
				condition.append(column).append(" IS NULL");
			} else {
				condition.append(column).append(" = ").append(dbManager.sqlSafe(value));
			}
		}
		return condition.toString();
	}

	/**
	 * Wraps a local LOV query with the filter parameters: each filter becomes a condition on the
	 * column of its name, joined in sequence order with its joiner and parentheses.
	 */
	public static String setFilters(String query, QueryParameters parameters) {
		DBManager dbManager = new DBManager();
		ArrayList<FilterParameters> filters = new ArrayList<FilterParameters>(parameters.getFilterParameters());
		Collections.sort(filters, new Comparator<FilterParameters>() {
			@Override
			public int compare(FilterParameters first, FilterParameters second) {
				return first.seqNum - second.seqNum;
			}
		});
		StringBuilder where = new StringBuilder();
		for (FilterParameters filter : filters) {
			if (where.length() > 0) {
				where.append(filter.joinerType == FilterJoinerType.FilterJoinerOr ? " OR " : " AND ");
			}
			if (filter.lparen) {
				where.append("(");
			}
			where.append(getFilterCondition(dbManager, filter));
			if (filter.rparen) {
				where.append(")");
			}
		}
		return String.format("SELECT * FROM (%s) WHERE %s", query, where.toString());
	}

	private static String getFilterCondition(DBManager dbManager, FilterParameters filter) {
		String name = filter.name;
		String value = filter.value == null ? "" : filter.value;
		switch (filter.operatorType) {
		case QueryParameterOperatorNotEqual:
			return name + " <> " + dbManager.sqlSafe(value);
		case QueryParameterOperatorContains:
			return name + " LIKE " + dbManager.sqlSafe("%" + value + "%");
		case QueryParameterOperatorStartsWith:
			return name + " LIKE " + dbManager.sqlSafe(value + "%");
		case QueryParameterOperatorEndsWith:
			return name + " LIKE " + dbManager.sqlSafe("%" + value);
		case QueryParameterGreaterThanEqualTo:
			return name + " >= " + dbManager.sqlSafe(value);
		case QueryParameterLessThanEqualTo:
			return name + " <= " + dbManager.sqlSafe(value);
		case QueryParameterIsEmpty:
			return "(" + name + " IS NULL OR " + name + " = '')";
		case QueryParameterNotEmpty:
			return "(" + name + " IS NOT NULL AND " + name + " <> '')";
		case QueryParameterOperatorIn:
			StringBuilder values = new StringBuilder();
			for (String item : value.split(",")) {
				if (values.length() > 0) {
					values.append(", ");
				}
				values.append(dbManager.sqlSafe(item.trim()));
			}
			return name + " IN (" + values.toString() + ")";
		default:
			return name + " = " + dbManager.sqlSafe(value);
		}
	}

	/**
	 * Trims the text values of a record's user defined fields in place.
	 */
	public static void udfFieldTrim(HashMap<String, Object> fields) {
		for (Map.Entry<String, Object> entry : fields.entrySet()) {
			if (entry.getValue() instanceof String) {
				entry.setValue(((String) entry.getValue()).trim());
			}
		}
	}

	public static int maxOfTwoNumbers(int first, int second) {
		return Math.max(first, second);
	}

	// ---------------------------------------------------------------------------------------
	// Localized strings
	// ---------------------------------------------------------------------------------------

	/**
	 * The text for the key in the user's language, from the synced boiler texts (BOT_FLD1 holds
	 * the key). A key without a text is returned as it is. Results are cached in the session's
	 * localized strings until resetLocalizedStringCache or a new login clears them.
	 */
	public static String getString(String key) {
		if (key == null) {
			return null;
		}
		HashMap<String, String> cache = getSessionData().getLocalizedStrings();
		synchronized (cache) {
			String text = cache.get(key);
			if (text == null) {
				text = getLocalizedText(key);
				cache.put(key, text);
			}
			return text;
		}
	}

	public static String getString(int resourceId) {
		return getApplicationContext().getString(resourceId);
	}

	/**
	 * Empties the string cache and loads the texts of the language again, so strings synced since
	 * the last load are used.
	 */
	public static void resetLocalizedStringCache(String language) {
		HashMap<String, String> cache = getSessionData().getLocalizedStrings();
		synchronized (cache) {
			cache.clear();
			try {
				GridData texts = queryGrid("SELECT BOT_FLD1, BOT_TEXT FROM R5BOILERTEXTS WHERE BOT_LANG = ? AND BOT_FLD1 IS NOT NULL AND BOT_TEXT IS NOT NULL",
						language);
				for (int i = 0; i < texts.fieldValues.size(); i++) {
					cache.put(texts.getFieldAsString("BOT_FLD1", i), texts.getFieldAsString("BOT_TEXT", i));
				}
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
		}
	}

	private static String getLocalizedText(String key) {
		try {
			String text = queryScalar("SELECT BOT_TEXT FROM R5BOILERTEXTS WHERE BOT_FLD1 = ? AND BOT_LANG = ?", key,
					getCurrentUserLanguage());
			if (!isStringBlank(text)) {
				return text;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return key;
	}

	// ---------------------------------------------------------------------------------------
	// Settings
	// ---------------------------------------------------------------------------------------

	/**
	 * A value from r5appsettings in the user database, or null when the name is not stored.
	 */
	public static String getAppSetting(String name) {
		return queryScalar("SELECT AST_VALUE FROM r5appsettings WHERE AST_NAME = ?", name);
	}

	/**
	 * Stores the value under the name in r5appsettings, replacing an earlier value. Audit and Flex
	 * rules do not apply to settings.
	 */
	public static void setAppSetting(String name, String value) {
		DBManager dbManager = new DBManager();
		dbManager.mBypassAudit = true;
		dbManager.mBypassFlex = true;
		GridData existing = dbManager.getData("(SELECT AST_NAME FROM r5appsettings WHERE AST_NAME = ?)", null, new String[] { name });
		if (existing.fieldValues.size() > 0) {
			dbManager.executeNonQueryWithOutAudit("UPDATE r5appsettings SET AST_VALUE = ? WHERE AST_NAME = ?", new Object[] { value, name });
		} else {
			dbManager.executeNonQueryWithOutAudit("INSERT INTO r5appsettings (AST_NAME, AST_VALUE) VALUES (?, ?)", new Object[] { name, value });
		}
	}

	private static void deleteAppSettings(String nameLike) {
		DBManager dbManager = new DBManager();
		dbManager.deleteTable("r5appsettings", "AST_NAME LIKE ?", new String[] { nameLike });
	}

	/**
	 * The value of the synced install parameter (R5INSTALL), or "" when it is not set.
	 */
	public static String getInstallParameterValue(String code) {
		return blankIfNull(queryScalar("SELECT INS_DESC FROM R5INSTALL WHERE INS_CODE = ?", code));
	}

	/**
	 * Install parameters that the checklist and line code read, such as INCRLINO (line number
	 * step) and SHOWJOB.
	 */
	public static String getINCRLINO(String code) {
		return getInstallParameterValue(code);
	}

	/**
	 * The value of the work order organization option, or "" when it is not set.
	 */
	public static String getWoOrgOption(String code) {
		return blankIfNull(queryScalar("SELECT OPA_DESC FROM R5ORGANIZATIONOPTIONS WHERE OPA_CODE = ?", code));
	}

	public static String getCurrencyCode() {
		return queryScalar("SELECT ORG_CURR FROM R5ORGANIZATION WHERE ORG_CODE = ?", getSessionUser().getLoginOrg());
	}

	public static Boolean getLayerEnable(String mapId, String layerId) {
		return getLayerSetting(mapId, layerId, const_LAYERENABLE);
	}

	public static Boolean getLayerVisibility(String mapId, String layerId) {
		return getLayerSetting(mapId, layerId, const_LAYERVISIBLE);
	}

	/**
	 * Null when the state was never stored for the layer.
	 */
	private static Boolean getLayerSetting(String mapId, String layerId, String suffix) {
		String value = getAppSetting(String.format("%s_%s_", mapId, layerId) + suffix);
		return value == null ? null : Boolean.valueOf(value);
	}

	/**
	 * Forgets the stored enabled and visible state of every GIS layer.
	 */
	public static void clearGISLayerVisEnabData() {
		deleteAppSettings("%" + const_LAYERENABLE);
		deleteAppSettings("%" + const_LAYERVISIBLE);
	}

	public static String getLRSMapData(String key) {
		return getAppSetting(LRS_SETTING_PREFIX + key);
	}

	public static void setLRSMapData(String key, String value) {
		setAppSetting(LRS_SETTING_PREFIX + key, value);
	}

	public static void clearLRSData() {
		deleteAppSettings(LRS_SETTING_PREFIX + "%");
	}

	/**
	 * Remembers the fingerprint of a server certificate for the rest of the process; the login and
	 * sync screens ask the user and clear it again when the user declines.
	 */
	public static void acceptCertificate(String fingerprint) {
		GlobalInfo.setGlobalInfoProperty(GLOBAL_INFO_ACCEPTED_CERTIFICATE, fingerprint);
	}

	public static Boolean isAcceptedCertificate(String fingerprint) {
		return Boolean.valueOf(fingerprint != null
				&& fingerprint.equals(GlobalInfo.getGlobalInfoProperty(GLOBAL_INFO_ACCEPTED_CERTIFICATE)));
	}

	public static void clearCertificateData() {
		GlobalInfo.removeGlobalInfoProperty(GLOBAL_INFO_ACCEPTED_CERTIFICATE);
	}

	// ---------------------------------------------------------------------------------------
	// Server version gates
	// ---------------------------------------------------------------------------------------

	/**
	 * True when the EAM server version is the given version or later. Versions compare number by
	 * number, so "11.10" is later than "11.9". A one-character build counts as the next number,
	 * as LoginController shows it: version 11.6 with build 1 is 11.6.1.
	 */
	public static boolean enableFeatureForVersion(String version) {
		String serverVersion = getServerVersion();
		if (isStringBlank(serverVersion)) {
			return false;
		}
		return compareVersions(serverVersion, version) >= 0;
	}

	/**
	 * True when the server version is later than the given one, or the same with at least the
	 * given build.
	 */
	public static boolean enableFeatureForVersionAndBuild(String version, String build) {
		String serverVersion = isStringBlank(getSessionData().serverVersion) ? getServerVersion() : getSessionData().serverVersion;
		if (isStringBlank(serverVersion)) {
			return false;
		}
		int compare = compareVersions(serverVersion, version);
		if (compare != 0) {
			return compare > 0;
		}
		return getLeadingNumber(getSessionData().serverBuild) >= getLeadingNumber(build);
	}

	private static String getServerVersion() {
		SessionData session = getSessionData();
		if (isStringBlank(session.serverVersion)) {
			return Variables.SERV_EAM_VERSION;
		}
		if (session.serverBuild != null && session.serverBuild.trim().length() == 1) {
			return session.serverVersion + "." + session.serverBuild.trim();
		}
		return session.serverVersion;
	}

	private static int compareVersions(String first, String second) {
		String[] firstParts = first.trim().split("\\.");
		String[] secondParts = second.trim().split("\\.");
		for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
			long firstNumber = i < firstParts.length ? getLeadingNumber(firstParts[i]) : 0;
			long secondNumber = i < secondParts.length ? getLeadingNumber(secondParts[i]) : 0;
			if (firstNumber != secondNumber) {
				return firstNumber < secondNumber ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * The digits at the start of the text as a number; 0 when there are none.
	 */
	private static long getLeadingNumber(String text) {
		if (text == null) {
			return 0;
		}
		String trimmed = text.trim();
		int end = 0;
		while (end < trimmed.length() && end < 18 && Character.isDigit(trimmed.charAt(end))) {
			end++;
		}
		return end == 0 ? 0 : Long.parseLong(trimmed.substring(0, end));
	}

	/**
	 * The new sync process is used when the user's login record allows it (USR_MOBSVSYN).
	 */
	public static boolean useNewSyncProcess() {
		return isFlagValueChecked(getAppSetting("USR_MOBSVSYN"), false);
	}

	/**
	 * Start and stop of activities are sent to the server when the MOBSTST install parameter is
	 * SYNC, the same setting that makes the sync download the fleet bookings.
	 */
	public static boolean enableStartStopActivityFeature() {
		return isStringEqual("SYNC", getInstallParameterValue("MOBSTST"));
	}

	/**
	 * True when the server serves entity look-ups for the mobile system entities: version 11.4 or
	 * later with the MOBENTTY install parameter on.
	 */
	public static boolean checkVersionAndMOBENTTY() {
		return enableFeatureForVersion("11.4") && isFlagValueChecked(getInstallParameterValue("MOBENTTY"), false);
	}

	/**
	 * True when values of the entity are on the device: the entities with a table of their own, or
	 * an entity with synced descriptions.
	 */
	public static boolean isMobileEntity(String entity) {
		if (isStringBlank(entity)) {
			return false;
		}
		if (Arrays.asList("PERS", "TRAD", "CREW", "COMM", "CSTC", "EVNT", "OBJ").contains(entity)) {
			return true;
		}
		return UtilNum.convertStringToInt(queryScalar("SELECT COUNT(*) FROM R5DESCRIPTIONS WHERE DES_RENTITY = ?", entity)) > 0;
	}

	/**
	 * The maps consent web service exists from server version 11.4.
	 */
	public static boolean isMapsConsentWebserviceExists() {
		return enableFeatureForVersion("11.4");
	}

	/**
	 * Documents are kept in Infor Document Management for ION (cloud) users.
	 */
	public static boolean isIDMEnabled() {
		return getSessionData().getISIONUser();
	}

	public static boolean needsUpgrade() {
		return DBAdmin.needsUpgrade();
	}

	// ---------------------------------------------------------------------------------------
	// Dates
	// ---------------------------------------------------------------------------------------

	/**
	 * The locale at start-up, kept so that formats do not follow later changes of the default.
	 */
	public static void initDefaultLocale() {
		mDefaultLocale = Locale.getDefault();
	}

	public static Locale getDefaultLocale() {
		return mDefaultLocale == null ? Locale.getDefault() : mDefaultLocale;
	}

	public static Date currentDate() {
		return new Date();
	}

	public static Date currentDateOnly() {
		return getDateOnly(currentDate());
	}

	/**
	 * The current time of the login organization: the device clock moved to the organization's
	 * UTC offset (ORG_TIMEZONE, in hours). Without a user the device time is returned.
	 */
	public static Date currentOrgDate() {
		User user = getSessionUser();
		Date now = new Date();
		if (user == null) {
			return now;
		}
		long utc = now.getTime();
		long orgTime = utc + (long) (user.getServerOffset() * DateUtils.HOUR_IN_MILLIS);
		return new Date(orgTime - TimeZone.getDefault().getOffset(utc));
	}

	/**
	 * The EAM server's current time: the device time plus the difference measured at login.
	 */
	public static Date currentEAMServerDate() {
		User user = getSessionUser();
		long difference = user == null ? 0 : getLeadingSignedNumber(user.getTimeDiff());
		return new Date(System.currentTimeMillis() + difference);
	}

	/**
	 * Milliseconds between the server time from the login reply and the device time, as text; "0"
	 * when the server time cannot be read.
	 */
	public static String getTimeDiff(String serverTime) {
		Date server = parseDate(serverTime);
		if (server == null) {
			return "0";
		}
		return String.valueOf(server.getTime() - System.currentTimeMillis());
	}

	private static long getLeadingSignedNumber(String text) {
		if (isStringBlank(text)) {
			return 0;
		}
		String trimmed = text.trim();
		return trimmed.startsWith("-") ? -getLeadingNumber(trimmed.substring(1)) : getLeadingNumber(trimmed);
	}

	/**
	 * Database text "yyyy-MM-dd HH:mm:ss", which SQLite's datetime() reads; null for a null date.
	 */
	public static String date_SimpleFormat(Date date) {
		return formatDate(date, DB_DATETIME_FORMAT);
	}

	/**
	 * Date only, "yyyy-MM-dd".
	 */
	public static String date_SimpleFormat1(Date date) {
		return formatDate(date, DB_DATE_FORMAT);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss.S", the form in which tool usage dates are stored.
	 */
	public static String date_SimpleFormat2(Date date) {
		return formatDate(date, DB_DATETIME_MILLIS_FORMAT);
	}

	/**
	 * The same text as SQLite's datetime(), "yyyy-MM-dd HH:mm:ss", whatever the device language.
	 */
	public static String date_SimpleFormat3IgnoreLocale(Date date) {
		return formatDate(date, DB_DATETIME_FORMAT);
	}

	/**
	 * Date and time for display.
	 */
	public static String date_SimpleFormat4(Date date) {
		return getDtTime_Str(date);
	}

	public static String currentDate_SimpleFormat() {
		return date_SimpleFormat(currentDate());
	}

	public static String formatDateAndTime(Date date) {
		return formatDate(date, DB_DATETIME_FORMAT);
	}

	/**
	 * "yyyy-MM-dd HH:mm"; callers add the seconds.
	 */
	public static String formatDateAndTimeWithoutSecondsAndMilli(Date date) {
		return formatDate(date, DB_DATETIME_MINUTES_FORMAT);
	}

	private static String formatDate(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/**
	 * Display date, medium style in the default locale; "" for a null date.
	 */
	public static String getDt_Str(Date date) {
		if (date == null) {
			return "";
		}
		return DateFormat.getDateInstance(DateFormat.MEDIUM, getDefaultLocale()).format(date);
	}

	/**
	 * Display date and time: medium date, short time, in the default locale; "" for a null date.
	 */
	public static String getDtTime_Str(Date date) {
		if (date == null) {
			return "";
		}
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, getDefaultLocale()).format(date);
	}

	public static String formateDateMedium(Date date) {
		return getDt_Str(date);
	}

	/**
	 * The text read as a date and shown as a medium date; "" when it cannot be read.
	 */
	public static String formateDateMedium(String date) {
		return getDt_Str(parseDate(date));
	}

	public static String formateDateTimeMedium(Date date) {
		return getDtTime_Str(date);
	}

	/**
	 * The text read as a date and shown as a medium date; text that cannot be read is returned as
	 * it is.
	 */
	public static String getDateFormat(String date) {
		Date parsed = parseDate(date);
		return parsed == null ? date : getDt_Str(parsed);
	}

	public static String dateFormat(String date) {
		return getDateFormat(date);
	}

	public static String getTimeString(Date date) {
		if (date == null) {
			return "";
		}
		return DateFormat.getTimeInstance(DateFormat.SHORT, getDefaultLocale()).format(date);
	}

	/**
	 * The name of the month, 1 for January.
	 */
	public static String formatMonth(int month) {
		return new DateFormatSymbols(getDefaultLocale()).getMonths()[month - 1];
	}

	/**
	 * Reads the database formats, "MM/dd/yyyy" forms, the display formats of getDt_Str and
	 * getDtTime_Str, and Date.toString text. Returns null for blank or unreadable text.
	 */
	public static Date parseDate(String date) {
		if (isStringBlank(date)) {
			return null;
		}
		String text = date.trim();
		for (String pattern : PARSE_FORMATS) {
			Date parsed = parseFully(new SimpleDateFormat(pattern, Locale.US), text);
			if (parsed != null) {
				return parsed;
			}
		}
		DateFormat[] displayFormats = {
				DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, getDefaultLocale()),
				DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, getDefaultLocale()),
				DateFormat.getDateInstance(DateFormat.MEDIUM, getDefaultLocale()),
				new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US) };
		for (DateFormat format : displayFormats) {
			Date parsed = parseFully(format, text);
			if (parsed != null) {
				return parsed;
			}
		}
		return null;
	}

	private static Date parseFully(DateFormat format, String text) {
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date parsed = format.parse(text, position);
		if (parsed == null || position.getIndex() != text.length()) {
			return null;
		}
		return parsed;
	}

	public static Date getStr_Dt(String date) {
		return parseDate(date);
	}

	public static Date getStr_DtTime(String date) {
		return parseDate(date);
	}

	public static Date getStr_DtLOV(String date) {
		return parseDate(date);
	}

	/**
	 * Reads SQLite datetime() text, "yyyy-MM-dd HH:mm:ss".
	 */
	public static Date getDateFormat3IgnoreLocale(String date) {
		if (isStringBlank(date)) {
			return null;
		}
		Date parsed = parseFully(new SimpleDateFormat(DB_DATETIME_FORMAT, Locale.US), date.trim());
		return parsed != null ? parsed : parseDate(date);
	}

	/**
	 * The date with the time of day set to midnight; null for a null date.
	 */
	public static Date getDateOnly(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * The date moved by the number of days in the text, which may be negative.
	 */
	public static Date addDate(Date date, String days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(days.trim()));
		return calendar.getTime();
	}

	public static Date addSeconds(Date date, String seconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.SECOND, Integer.parseInt(seconds.trim()));
		return calendar.getTime();
	}

	/**
	 * Seconds from the first date to the second; positive when the second is later.
	 */
	public static long DiffInDate(Date first, Date second) {
		return (second.getTime() - first.getTime()) / 1000;
	}

	public static long getTimeDiffinMills(Date first, Date second) {
		return second.getTime() - first.getTime();
	}

	/**
	 * True when the first date is strictly later than the second; false when either is null.
	 */
	public static boolean compareDate(Date first, Date second) {
		if (first == null || second == null) {
			return false;
		}
		return first.after(second);
	}

	/**
	 * True when the first date's day is the same as or later than the second's; the times of day
	 * are ignored. False when either is null.
	 */
	public static boolean compareDateOnly(Date first, Date second) {
		if (first == null || second == null) {
			return false;
		}
		return !getDateOnly(first).before(getDateOnly(second));
	}

	/**
	 * Compares the dates with seconds and milliseconds ignored: 0 when equal, negative when the
	 * first is earlier. A null date is earlier than any date.
	 */
	public static int compareDateNoSeconds(Date first, Date second) {
		if (first == null || second == null) {
			return first == second ? 0 : (first == null ? -1 : 1);
		}
		long firstMinutes = first.getTime() / DateUtils.MINUTE_IN_MILLIS;
		long secondMinutes = second.getTime() / DateUtils.MINUTE_IN_MILLIS;
		return firstMinutes == secondMinutes ? 0 : (firstMinutes < secondMinutes ? -1 : 1);
	}

	/**
	 * True when the date is later than the organization's current time; false for null.
	 */
	public static boolean laterThanOrgDate(Date date) {
		return date != null && date.after(currentOrgDate());
	}

	/**
	 * Calendar days from the first to the second date, both included: the same day gives 1 and
	 * the day before gives 0. 0 when either is null.
	 */
	public static int getNumDaysBtwDates(Date first, Date second) {
		if (first == null || second == null) {
			return 0;
		}
		Calendar from = Calendar.getInstance();
		from.setTime(getDateOnly(first));
		Calendar to = Calendar.getInstance();
		to.setTime(getDateOnly(second));
		// Counted in whole days on the calendar fields, so a daylight saving change does not lose
		// a day.
		long days = Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / (double) DateUtils.DAY_IN_MILLIS);
		return (int) days + 1;
	}

	/**
	 * Elapsed time since the start as {days, hours, minutes, seconds}; hours counts all whole
	 * hours, so it can exceed 23.
	 */
	public static int[] calculateTimerHoursMinForStartStop(Date startDate) {
		long elapsed = startDate == null ? 0 : Math.max(0, currentOrgDate().getTime() - startDate.getTime()) / 1000;
		int days = (int) (elapsed / 86400);
		int hours = (int) (elapsed / 3600);
		int minutes = (int) ((elapsed % 3600) / 60);
		int seconds = (int) (elapsed % 60);
		return new int[] { days, hours, minutes, seconds };
	}

	/**
	 * "HH:mm:ss" from the array of calculateTimerHoursMinForStartStop.
	 */
	public static StringBuilder calculateTimerHoursMin(int[] time) {
		return new StringBuilder(String.format(Locale.US, "%02d:%02d:%02d", time[1], time[2], time[3]));
	}

	/**
	 * "HH:mm" for a number of seconds.
	 */
	public static String convertSecondsToHoursMinutes(int seconds) {
		return String.format(Locale.US, "%02d:%02d", seconds / 3600, (seconds % 3600) / 60);
	}

	public static String getTimeMinuteSeconds(long milliseconds) {
		long seconds = milliseconds / 1000;
		return String.format(Locale.US, "%d min %d sec", seconds / 60, seconds % 60);
	}

	/**
	 * Checks the start of a fleet booking against its work order: it may not lie in the future,
	 * nor before the work order was reported. Returns the message, or null when it is valid.
	 */
	public static String validateFleetForWorkedTime(Date startDate, String workOrder, String activity) {
		if (startDate == null) {
			return null;
		}
		if (laterThanOrgDate(startDate)) {
			return getString("The Date Worked cannot be later than today; select another Date Worked.");
		}
		Date reported = parseDate(queryScalar("SELECT EVT_REPORTED FROM R5EVENTS WHERE EVT_CODE = ?", workOrder));
		if (reported != null && startDate.before(reported)) {
			return getString("The Date Worked must occur after the Date Reported of the Work Order; select another Date Worked.");
		}
		return null;
	}

	// ---------------------------------------------------------------------------------------
	// Codes and descriptions in the local database
	// ---------------------------------------------------------------------------------------

	public static String getUCodeDesc(String entity, String code) {
		return queryScalar("SELECT UCO_DESC FROM R5UCODES WHERE UCO_RENTITY = ? AND UCO_CODE = ?", entity, code);
	}

	/**
	 * The system code (UCO_RCODE) of a user code.
	 */
	public static String getRCode(String entity, String code) {
		return queryScalar("SELECT UCO_RCODE FROM R5UCODES WHERE UCO_RENTITY = ? AND UCO_CODE = ?", entity, code);
	}

	/**
	 * The user code mapped to a system code; the system default (UCO_SYSTEM "+") is preferred
	 * when several are.
	 */
	public static String getUCode(String entity, String rCode) {
		GridData codes = queryGrid("SELECT UCO_CODE, UCO_SYSTEM FROM R5UCODES WHERE UCO_RENTITY = ? AND UCO_RCODE = ?", entity, rCode);
		for (int i = 0; i < codes.fieldValues.size(); i++) {
			if (isStringEqual("+", codes.getFieldAsString("UCO_SYSTEM", i))) {
				return codes.getFieldAsString("UCO_CODE", i);
			}
		}
		return codes.fieldValues.size() > 0 ? codes.getFieldAsString("UCO_CODE", 0) : null;
	}

	/**
	 * The description of a code with both its system code and entity given.
	 */
	public static String getCodeDesc(String rCode, String entity, String code) {
		return queryScalar("SELECT UCO_DESC FROM R5UCODES WHERE UCO_RENTITY = ? AND UCO_RCODE = ? AND UCO_CODE = ?", entity, rCode, code);
	}

	/**
	 * The colour index of a code, used for status and priority icons.
	 */
	public static String getCodeColor(String entity, String code) {
		return queryScalar("SELECT UCO_COLOR FROM R5UCODES WHERE UCO_RENTITY = ? AND UCO_CODE = ?", entity, code);
	}

	/**
	 * The notebook level codes are user codes of the entity named after the level, as
	 * NoteBookService reads them.
	 */
	public static String getLevelDescriptionForCode(String code, String organization, String level) {
		return getUCodeDesc(level, code);
	}

	/**
	 * The entity that comments and documents are stored under for a system entity (R5ENTITIES).
	 */
	public static String getEntity(String rEntity) {
		return queryScalar("SELECT ENT_ENTITY FROM R5ENTITIES WHERE ENT_RENTITY = ?", rEntity);
	}

	public static String getDepartmentDesc(String department) {
		return queryScalar("SELECT MRC_DESC FROM R5MRCS WHERE MRC_CODE = ?", department);
	}

	/**
	 * The description of the VMRS code built from the system, assembly and component levels; a
	 * null level must be empty in the structure too.
	 */
	public static String getVMRSDescSysLevel(String systemLevel, String assemblyLevel, String componentLevel) {
		ArrayList<String> values = new ArrayList<String>();
		StringBuilder sql = new StringBuilder("SELECT CSR_DESC FROM R5CODESTRUCTURE WHERE COALESCE(CSR_NOTUSED, '-') = '-'");
		String[] columns = { "CSR_STRLEVEL1", "CSR_STRLEVEL2", "CSR_STRLEVEL3" };
		String[] levels = { systemLevel, assemblyLevel, componentLevel };
		for (int i = 0; i < columns.length; i++) {
			if (isStringBlank(levels[i])) {
				sql.append(" AND ").append(columns[i]).append(" IS NULL");
			} else {
				sql.append(" AND ").append(columns[i]).append(" = ?");
				values.add(levels[i]);
			}
		}
		return queryScalar(sql.toString(), values.toArray(new String[values.size()]));
	}

	/**
	 * The text of a distance unit from the equipment screen's drop-down texts; the code itself when
	 * there is none, "" for a blank code.
	 */
	public static String getLinearUOMDesc(String uom) {
		if (isStringBlank(uom)) {
			return "";
		}
		String text = queryScalar("SELECT BOT_TEXT FROM R5BOILERTEXTS WHERE BOT_FUNCTION = 'OSOBJA' AND BOT_FLD2 = 'DD_DISTANCEUOM' AND BOT_FLD1 = ? AND BOT_LANG = ?",
				uom, getCurrentUserLanguage());
		return isStringBlank(text) ? uom : text;
	}

	/**
	 * The factor that turns a length in one unit into the other; 1 for the same unit or when no
	 * conversion is stored.
	 */
	public static BigDecimal getUOMConversionValue(String fromUOM, String toUOM) {
		if (isStringBlank(fromUOM) || isStringBlank(toUOM) || fromUOM.equals(toUOM)) {
			return BigDecimal.ONE;
		}
		BigDecimal value = UtilNum.convertStringToBigDecimal(queryScalar("SELECT VALUE FROM R5UOMCONVERSIONMOBILE WHERE FROMUOM = ? AND TOUOM = ?", fromUOM, toUOM));
		return value == null ? BigDecimal.ONE : value;
	}

	public static String getEquipmentDesc(String code, String organization) {
		return queryScalar("SELECT OBJ_DESC FROM R5OBJECTS WHERE OBJ_CODE = ? AND OBJ_ORG = ?", code, organization);
	}

	public static String getEquipmentDept(String code, String organization) {
		return queryScalar("SELECT OBJ_MRC FROM R5OBJECTS WHERE OBJ_CODE = ? AND OBJ_ORG = ?", code, organization);
	}

	public static String getObjectRType(String code, String organization) {
		return queryScalar("SELECT OBJ_OBRTYPE FROM R5OBJECTS WHERE OBJ_CODE = ? AND OBJ_ORG = ?", code, organization);
	}

	public static String getLinearReferenceUOM(String code, String organization) {
		return queryScalar("SELECT OBJ_LINEARREFUOM FROM R5OBJECTS WHERE OBJ_CODE = ? AND OBJ_ORG = ?", code, organization);
	}

	/**
	 * Decimal places of the equipment's linear reference; 0 when not set.
	 */
	public static int getObjectPrecision(String code, String organization) {
		return UtilNum.convertStringToInt(stripTrailingZeros(queryScalar("SELECT OBJ_LINEARREFPRECISION FROM R5OBJECTS WHERE OBJ_CODE = ? AND OBJ_ORG = ?", code, organization)));
	}

	/**
	 * The equipment length in its linear reference unit, or null when no length is stored.
	 */
	public static BigDecimal getObjectLengthinBigDecimal(String code, String organization) {
		GridData data = queryGrid("SELECT OBJ_LENGTH, OBJ_LENGTHUOM, OBJ_LINEARREFUOM FROM R5OBJECTS WHERE OBJ_CODE = ? AND OBJ_ORG = ?", code, organization);
		if (data.fieldValues.size() == 0) {
			return null;
		}
		BigDecimal length = UtilNum.convertStringToBigDecimal(data.getFieldAsString("OBJ_LENGTH", 0));
		if (length == null) {
			return null;
		}
		return length.multiply(getUOMConversionValue(data.getFieldAsString("OBJ_LENGTHUOM", 0), data.getFieldAsString("OBJ_LINEARREFUOM", 0)));
	}

	/**
	 * True when the GIS length differs from the EAM length by at most a tenth of the EAM length.
	 */
	public static boolean getValidLengthLimit(BigDecimal gisLength, BigDecimal objectLength) {
		if (gisLength == null || objectLength == null) {
			return true;
		}
		return gisLength.subtract(objectLength).abs().compareTo(objectLength.abs().multiply(LENGTH_LIMIT_FRACTION)) <= 0;
	}

	/**
	 * The equipment's points as text under "obj_frompoint" and "obj_topoint"; empty when the
	 * equipment is not found. Callers read it both as a map of strings and of objects.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static HashMap getObjectFromToPoint(String code, String organization) {
		HashMap points = new HashMap();
		GridData data = queryGrid("SELECT OBJ_FROMPOINT, OBJ_TOPOINT FROM R5OBJECTS WHERE OBJ_CODE = ? AND OBJ_ORG = ?", code, organization);
		if (data.fieldValues.size() > 0) {
			points.put("obj_frompoint", data.getFieldAsString("OBJ_FROMPOINT", 0));
			points.put("obj_topoint", data.getFieldAsString("OBJ_TOPOINT", 0));
		}
		return points;
	}

	/**
	 * The linear reference row with the id, column name to value; empty when there is none.
	 */
	public static HashMap<String, String> getLinearReferenceDetailsForReferedPoint(String referenceId) {
		HashMap<String, String> details = new HashMap<String, String>();
		GridData data = queryGrid("SELECT * FROM R5OBJLINEARREF WHERE LRF_ID = ?", referenceId);
		if (data.fieldValues.size() > 0) {
			for (String column : data.mFieldName) {
				details.put(column.toUpperCase(Locale.US), data.getFieldAsString(column, 0));
			}
		}
		return details;
	}

	/**
	 * The work order's equipment and points under HEADER_OBJECT, HEADER_OBJECT_ORG,
	 * HEADER_OBJECT_FROMPOINT and HEADER_OBJECT_TOPOINT, and the equipment's linear unit under
	 * HEADER_OBJECT_LINEARREFUOM when it is linear. Empty when the work order is not found.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static HashMap getHeaderObjectLinearInformationForWO(String workOrder) {
		HashMap information = new HashMap();
		GridData data = queryGrid("SELECT EVT_OBJECT, EVT_OBJECT_ORG, EVT_FROMPOINT, EVT_TOPOINT FROM R5EVENTS WHERE EVT_CODE = ?", workOrder);
		if (data.fieldValues.size() > 0) {
			String object = data.getFieldAsString("EVT_OBJECT", 0);
			String organization = data.getFieldAsString("EVT_OBJECT_ORG", 0);
			information.put("HEADER_OBJECT", object);
			information.put("HEADER_OBJECT_ORG", organization);
			information.put("HEADER_OBJECT_FROMPOINT", data.getFieldAsString("EVT_FROMPOINT", 0));
			information.put("HEADER_OBJECT_TOPOINT", data.getFieldAsString("EVT_TOPOINT", 0));
			String linearUOM = getLinearReferenceUOM(object, organization);
			if (!isStringBlank(linearUOM)) {
				information.put("HEADER_OBJECT_LINEARREFUOM", linearUOM);
			}
		}
		return information;
	}

	/**
	 * The point in the alternate notation that the ALTPOINT install parameter asks for, such as
	 * "(12+34.5)" for 1234.5 with ALTPOINT 2: the parameter is the number of digits after the
	 * plus sign. "" when ALTPOINT is not set.
	 */
	public static String getAlternatePointString(double point) {
		int digits = UtilNum.convertStringToInt(getInstallParameterValue("ALTPOINT").trim());
		if (digits <= 0) {
			return "";
		}
		BigDecimal value = BigDecimal.valueOf(Math.abs(point));
		BigDecimal divisor = BigDecimal.TEN.pow(digits);
		BigDecimal station = value.divideToIntegralValue(divisor);
		BigDecimal rest = value.subtract(station.multiply(divisor)).stripTrailingZeros();
		String restText = rest.scale() <= 0 ? rest.setScale(0).toPlainString() : rest.toPlainString();
		int integerDigits = restText.indexOf('.') < 0 ? restText.length() : restText.indexOf('.');
		StringBuilder padded = new StringBuilder();
		for (int i = integerDigits; i < digits; i++) {
			padded.append('0');
		}
		return String.format("(%s%s+%s%s)", point < 0 ? "-" : "", station.toBigInteger().toString(), padded.toString(), restText);
	}

	/**
	 * The parent of a multi-equipment child work order, or null for any other work order.
	 */
	public static String getParentWo(String workOrder) {
		String parent = queryScalar("SELECT EVT_ROUTEPARENT FROM R5EVENTS WHERE EVT_CODE = ?", workOrder);
		return isStringBlank(parent) ? null : parent;
	}

	/**
	 * "true" when the work order is a multi-equipment parent, otherwise "false".
	 */
	public static String isMecParentWorkOrder(String workOrder) {
		return String.valueOf(isFlagValueChecked(queryScalar("SELECT EVT_MULTIEQUIP FROM R5EVENTS WHERE EVT_CODE = ?", workOrder), false));
	}

	/**
	 * "true" when at least one child work order of the parent is closed.
	 */
	public static String hasMultiChildClosed(String workOrder) {
		GridData children = getChildWorkOrderStatuses(workOrder);
		for (int i = 0; i < children.fieldValues.size(); i++) {
			if (isStringEqual("C", children.getFieldAsString("EVT_RSTATUS", i))) {
				return "true";
			}
		}
		return "false";
	}

	/**
	 * "true" when the parent has child work orders and all of them are closed.
	 */
	public static String hasAllMultiChildClosed(String workOrder) {
		GridData children = getChildWorkOrderStatuses(workOrder);
		if (children.fieldValues.size() == 0) {
			return "false";
		}
		for (int i = 0; i < children.fieldValues.size(); i++) {
			if (!isStringEqual("C", children.getFieldAsString("EVT_RSTATUS", i))) {
				return "false";
			}
		}
		return "true";
	}

	private static GridData getChildWorkOrderStatuses(String workOrder) {
		return queryGrid("SELECT EVT_CODE, EVT_RSTATUS FROM R5EVENTS WHERE EVT_ROUTEPARENT = ?", workOrder);
	}

	/**
	 * The work order's scheduled start date.
	 */
	public static Date getWorkOrderStartDate(String workOrder) {
		return parseDate(queryScalar("SELECT EVT_TARGET FROM R5EVENTS WHERE EVT_CODE = ?", workOrder));
	}

	/**
	 * The work order's scheduled end date.
	 */
	public static Date getWorkOrderEndDate(String workOrder) {
		return parseDate(queryScalar("SELECT EVT_SCHEDEND FROM R5EVENTS WHERE EVT_CODE = ?", workOrder));
	}

	/**
	 * True when the organization is a common organization of the session user.
	 */
	public static Boolean getEquipmentDefaultOrganization(String organization) {
		return Boolean.valueOf(isStringEqual("+", queryScalar("SELECT UOG_COMMON FROM R5USERORGANIZATION WHERE UOG_USER = ? AND UOG_ORG = ?",
				getSessionUser().getId(), organization)));
	}

	/**
	 * The local table of a queued model: models that are views or actions on another record map
	 * to that record's table, every other model to the table of its own name.
	 */
	public static String getTableNameForModel(String modelName) {
		if (modelName == null) {
			return null;
		}
		switch (modelName) {
		case "R5EVENTSMEC":
			return "R5EVENTS";
		case "R5LOCATION":
		case "R5POSITIONEQUIPMENT":
		case "R5SYSTEMEQUIPMENT":
			return "R5OBJECTS";
		case "R5REVIEWPERMITTOWORK":
		case "R5SIGNOFFPERMITTOWORK":
			return "R5PERMITTOWORK";
		case "R5OPERATORCHECKLISTSCANCEL":
		case "R5OPERATORCHECKLISTSCOMPLETE":
		case "R5OPERATORCHECKLISTPERFORM":
		case "R5OPERATORCHECKLISTREVIEW":
			return "R5OPERATORCHECKLISTS";
		case "R5STARTFLEETBOOKLABOR":
		case "R5STOPFLEETBOOKLABOR":
			return "R5FLEETBOOKLABOR";
		case "R5BOOKEDLABOR":
		case "R5CORRECTION":
			return "R5BOOKEDHOURS";
		case "R5OBSERVATIONS":
			return "R5NONCONFORMOBSERVATIONS";
		case "R5CANCELDOCKLINES":
			return "R5DOCKLINES";
		case "R5ASSETCNA":
			return "R5ASSETINVENTORYRESULTS";
		default:
			return modelName;
		}
	}

	// ---------------------------------------------------------------------------------------
	// Temporary ids
	// ---------------------------------------------------------------------------------------

	/**
	 * A new negative id for a record created on the device; one count for every entity, kept in
	 * the app settings, so no two records share one. The upload replaces it with the server's id.
	 */
	public static synchronized String generateTempIDForEntity(String entity) {
		String name = TEMPID_SETTING_PREFIX;
		int lastId = UtilNum.convertStringToInt(getAppSetting(name));
		String tempId = String.valueOf(Math.min(lastId, 0) - 1);
		setAppSetting(name, tempId);
		return tempId;
	}

	/**
	 * A negative code not yet used by the documents in the list; "-1" for an empty or null list.
	 */
	public static String generateTempDocCode(List<R5DOCUMENTS> documents) {
		int code = -1;
		if (documents != null) {
			for (R5DOCUMENTS document : documents) {
				int existing = UtilNum.convertStringToInt(document.DOC_CODE);
				if (existing <= code) {
					code = existing - 1;
				}
			}
		}
		return String.valueOf(code);
	}

	public static String generateUniqueNumber() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * "yyyyMMddHHmmss" of the date as a number, so later dates give larger numbers.
	 */
	public static BigDecimal generateUniqueNumberByDateTime(Date date) {
		return new BigDecimal(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date));
	}

	/**
	 * Remembers the server id that replaced a temporary id during this run of the app.
	 */
	public static void storeTempId(String tempId, String id) {
		synchronized (mTempIds) {
			mTempIds.put(tempId, id);
		}
	}

	/**
	 * The server id stored for a temporary id, or the value itself.
	 */
	public static String translateTempId(String value) {
		synchronized (mTempIds) {
			String id = mTempIds.get(value);
			return id == null ? value : id;
		}
	}

	/**
	 * Forgets the id stored for a temporary id that is about to be used again.
	 */
	public static void deleteTempIdKeyIfExists(String tempId) {
		synchronized (mTempIds) {
			mTempIds.remove(tempId);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Objects, JSON and files
	// ---------------------------------------------------------------------------------------

	public static byte[] serializeObjectForRollback(Object data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(data);
		out.close();
		return bytes.toByteArray();
	}

	/**
	 * The object written by serializeObjectForRollback, or null when the bytes cannot be read.
	 */
	public static Object getObjectFromBytes(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return null;
		}
	}

	/**
	 * Throws the exception unchecked, keeping its message, so callers without a throws clause can
	 * pass it on.
	 */
	public static void throwException(Exception exception) {
		if (exception instanceof RuntimeException) {
			throw (RuntimeException) exception;
		}
		throw new RuntimeException(exception.getMessage(), exception);
	}

	public static boolean isJSONValid(String text) {
		if (text == null) {
			return false;
		}
		try {
			new JSONObject(text);
		} catch (JSONException e) {
			try {
				new JSONArray(text);
			} catch (JSONException e1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The message of a JSON error reply: "error_description", "message", "error" or
	 * "errorMessage", whichever is set first; the text itself when it has none.
	 */
	public static String getJsonString(String text) {
		try {
			JSONObject json = new JSONObject(text);
			for (String key : new String[] { "error_description", "message", "error", "errorMessage" }) {
				String value = json.optString(key, null);
				if (!isStringBlank(value)) {
					return value;
				}
			}
		} catch (JSONException e) {
			Logger.printStackTrace(e);
		}
		return text;
	}

	/**
	 * The object as a map, nested objects as maps and arrays as lists; null for a null object.
	 */
	public static HashMap<String, Object> convertJsonToMap(JSONObject json) {
		if (json == null) {
			return null;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, convertJsonValue(json.opt(key)));
		}
		return map;
	}

	private static Object convertJsonValue(Object value) {
		if (value instanceof JSONObject) {
			return convertJsonToMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(convertJsonValue(array.opt(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}

	/**
	 * Writes the bytes to the file of that name in the app's cache folder and returns its path, or
	 * null when the write fails.
	 */
	public static String saveFileToAppCache(String fileName, byte[] content, boolean append) {
		File file = new File(getApplicationContext().getCacheDir(), fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, append);
			out.write(content);
			out.close();
		} catch (IOException e) {
			Logger.printStackTrace(e);
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					Logger.printStackTrace(e1);
				}
			}
			return null;
		}
		file.setReadable(true, false);
		return file.getAbsolutePath();
	}

	/**
	 * The path of the file in the user's cache folder, where documents are downloaded and saved;
	 * null when it is not there.
	 */
	public static String getFileAbsolutePath(String fileName) {
		if (isStringBlank(fileName)) {
			return null;
		}
		File file = new File(new File(getApplicationContext().getCacheDir(), getSessionUser().getId()), fileName);
		return file.exists() ? file.getAbsolutePath() : null;
	}

	public static String getMimeType(String fileName) {
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ImageUtility.getExtension(fileName));
	}

	public static boolean isVideoFile(String filePath) {
		return ImageUtility.isVideoExtension(filePath);
	}

	public static boolean isAudioFile(String filePath) {
		return Arrays.asList("mp3", "wav", "m4a", "aac", "amr", "3ga", "ogg", "flac").contains(ImageUtility.getExtension(filePath));
	}

	/**
	 * True for the file types a WebView shows by itself: web pages, text and pictures.
	 */
	public static boolean isFileSupportedInWebView(String filePath) {
		String extension = ImageUtility.getExtension(filePath);
		return ImageUtility.isImageExtension(filePath)
				|| Arrays.asList("html", "htm", "xhtml", "txt", "xml", "svg").contains(extension);
	}

	/**
	 * True for the request codes that the document screens start: gallery, camera, video camera,
	 * file picker and user picture.
	 */
	public static boolean isDocumentRequestCode(int requestCode) {
		return requestCode == Constants.REQUEST_CODE_DOCUMENT_CHOOSE_PICTURE_FROM_GALLARY
				|| requestCode == Constants.REQUEST_CODE_DOCUMENT_CHOOSE_PICTURE_FROM_CAMERA
				|| requestCode == Constants.REQUEST_CODE_DOCUMENT_CHOOSE_VIDEO_FROM_CAMERA
				|| requestCode == Constants.REQUEST_CODE_DOCUMENT_OPEN_FILE
				|| requestCode == Constants.REQUEST_CODE_DOCUMENT_CHOOSE_USER_PICTURE_FROM_GALLERY;
	}

	// ---------------------------------------------------------------------------------------
	// Device and views
	// ---------------------------------------------------------------------------------------

	/**
	 * The package name, which identifies the app to the maps consent service.
	 */
	public static String getAPPID() {
		return getApplicationContext().getPackageName();
	}

	/**
	 * "<app label>/<app version>" for the User-Agent header.
	 */
	public static String getAppNameForHTTPHeader() {
		Context context = getApplicationContext();
		return String.format("%s/%s", context.getApplicationInfo().loadLabel(context.getPackageManager()), Constants.ANDR_EAM_VERSION);
	}

	/**
	 * Battery charge in percent, or -1 when the battery state is not known.
	 */
	public static float getBatteryPercentage() {
		Intent battery = getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return -1;
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (level < 0 || scale <= 0) {
			return -1;
		}
		return level * 100f / scale;
	}

	/**
	 * True on a large or extra large screen.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Density-independent pixels to pixels; callers that need whole pixels cast the result.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static float convertPixelsToDp(float px, Context context) {
		return px / context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Shows the localized text in the TextView with the id inside the view.
	 */
	public static void setLableText(View view, int id, String text) {
		TextView label = (TextView) view.findViewById(id);
		if (label != null) {
			label.setText(getString(text));
		}
	}

	/**
	 * Shows the localized text on the button with the id inside the view.
	 */
	public static void setButtonText(View view, int id, String text) {
		TextView button = (TextView) view.findViewById(id);
		if (button != null) {
			button.setText(getString(text));
		}
	}

	// ---------------------------------------------------------------------------------------
	// Notification
	// ---------------------------------------------------------------------------------------

	/**
	 * Calls the observer's method named after the notification type, passing a NotificationData
	 * with the type and the data; for example LoginController.NotificationType.ShowMsg calls
	 * ShowMsg(NotificationData). The method may be declared in the observer's class or a
	 * superclass, with any access. A null observer, or one without the method, is skipped;
	 * exceptions thrown by the method are logged.
	 */
	public static void notify(Object observer, HashMap<String, Object> data, Enum<?> type) {
		if (observer == null || type == null) {
			return;
		}
		NotificationData notification = new NotificationData();
		notification.notificationType = type;
		notification.userInfo = data;
		Method method = getNotificationMethod(observer.getClass(), type.name());
		if (method == null) {
			Logger.log("Notification Warning", String.format("%s has no method %s(NotificationData)",
					observer.getClass().getSimpleName(), type.name()));
			return;
		}
		try {
			method.invoke(observer, notification);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			Logger.printStackTrace(cause instanceof Exception ? (Exception) cause : e);
		} catch (IllegalAccessException e) {
			Logger.printStackTrace(e);
		}
	}

	private static Method getNotificationMethod(Class<?> observerClass, String name) {
		try {
			return observerClass.getMethod(name, NotificationData.class);
		} catch (NoSuchMethodException e) {
			for (Class<?> current = observerClass; current != null; current = current.getSuperclass()) {
				try {
					Method method = current.getDeclaredMethod(name, NotificationData.class);
					method.setAccessible(true);
					return method;
				} catch (NoSuchMethodException e1) {
					// try the superclass
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------------------------------
	// Database access
	// ---------------------------------------------------------------------------------------

	/**
	 * Runs a select on the user database with the values bound to its "?" marks.
	 */
	private static GridData queryGrid(String sql, String... values) {
		// SQLite cannot bind a null; "= NULL" would match no row anyway.
		for (String value : values) {
			if (value == null) {
				return new GridData();
			}
		}
		return new DBManager().getData("(" + sql + ")", null, values);
	}

	/**
	 * The first column of the first row, or null when there is no row.
	 */
	private static String queryScalar(String sql, String... values) {
		GridData data = queryGrid(sql, values);
		if (data.fieldValues.size() == 0) {
			return null;
		}
		return data.fieldValues.get(0)[0];
	}
}
