/*
 * Drives the sign-in flow: it sends the login grid request, reads the server's answer, and then
 * opens the main screen, asks for a second password, or registers the device and tries again. Each
 * server call goes through a `Query` whose delegate is this controller, so every result comes back
 * to `QueryOnComplete` and is routed by `entityName`. Device registration is a chain of calls: a
 * failed login with `ERROR_5` leads to BCTERM, then BCINST, then AddPrinter, then `Login` again.
 * Signed-in users are kept in the local `R5LASTLOGIN` table, and at most one row has `LST_CURRENT`
 * = 1, so a returning user can be checked offline against the password held in preferences. The
 * static `loginInfo` and the instance flags carry state between a request and the callback that
 * handles it.
 */
package com.branerix.android.eam.common.controller;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.LoginInfo;
import com.branerix.android.eam.common.model.R5DEVICE;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.model.User;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.DataSyncUtility;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.service.ReachabilityTest;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.GlobalInfo;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.SQLUtility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * All outcomes reach the screen through `notify` with a `NotificationType` and an optional map;
 * messages are put under the "MSG" key.
 */
public class LoginController extends EAMBaseController implements
		QueryEventHandler {

	/**
	 * Set on a BCLOGIN result when the server reports MFA as "ON". While it is true,
	 * `authenticateUser` always goes to the server rather than the offline check.
	 */
	public static Boolean mBlnIsMFAOn = false;
	/**
	 * Shared by every instance because it is static. `Login`, `saveUser` and `saveUserPassword`
	 * read it, so it must be filled (by `authenticateUser(String)`, `getCurrentLoginInfo` or other
	 * code) before a login starts.
	 */
	private static LoginInfo loginInfo;
	/**
	 * Holds the BCLOGIN grid while the MFA code is checked, so that `saveUser` can run on it once
	 * ValidateAuthenticationCode passes.
	 */
	private GridData mLoginGridData = null;
	/**
	 * Created by `getDevice` and filled when the R5DEVICE model arrives, so a `getDevice` call
	 * must come before that response.
	 */
	private R5DEVICE mDevice;
	/**
	 * Decides what follows a BCTERM result. When true, the version was fetched after a login and
	 * the main screen opens. When false, the call is part of device registration and install
	 * parameters are queried next.
	 */
	public Boolean blnSkipAddDevice = false;
	/**
	 * When set and the 11.7 feature check passes, the next BCLOGIN result is turned into one
	 * CheckRestorePermission notification instead of a login. The flag is then cleared, so only
	 * one result is diverted.
	 */
	public Boolean blnIsEnableRestoreData = false;

	public enum NotificationType {
		openMainActivity, openSetupActivity, ShowMsg, ShowConfirmation, SetTimer, logInActSecondPwdVisible, showLoginActivity, mfaAuthenticated, CheckRestorePermission
	}

	/**
	 * A blank fault message means success: the user is stored in the session before the screen is
	 * told to open. Otherwise the message is shown and the session is left unchanged.
	 */
	public void openMainActivity(String faultMessage, User user) {
		if (GenericUtility.isStringBlank(faultMessage)) {
			GenericUtility.getSessionData().setLogInUser(user);
			notify(null, NotificationType.openMainActivity);
			tagDyntraceUser(user.getExternUser());
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("MSG", faultMessage);
			notify(params, NotificationType.ShowMsg);
		}
	}

	/**
	 * Returns at once when there is no external user id. The tagging class is looked up by name,
	 * so a build without it passes silently through the `ClassNotFoundException` branch.
	 */
	private void tagDyntraceUser(String externUser) {
		if (GenericUtility.isEmptyString(externUser)) {
			return;
		}
		String DT_UTILITY_CLASS_NAME = "com.branerix.android.eam.fleet.DynatraceUtility";

		try {
			// Use reflection to get the class; it may not be present in
			// every build
			Class<?> dtUtility = Class.forName(DT_UTILITY_CLASS_NAME);
			if (dtUtility != null) {
				// Get method
				Method methodTagUser = dtUtility.getDeclaredMethod(
						"dynatraceTagUser", String.class);
				// Use reflection to call the static method to tag the user
				methodTagUser.invoke(null, externUser);
				Logger.log("Tag DT User upon login", externUser);
			}
		} catch (ClassNotFoundException e) {
			// do nothing here
		} catch (NoSuchMethodException | IllegalAccessException
				| InvocationTargetException e) {
			Logger.printStackTrace(e);
		}
	}

	/**
	 * Writes the version as "version^build" into the current user's `R5LASTLOGIN` row.
	 * `getEAMVersion` splits this value back apart.
	 */
	private void saveEAMVersion(String serverVersion, String serverBuild) {
		DBManager db = new DBManager(true);
		// A missing build or the literal text "null" becomes empty. For example, ("11.7", null) is
		// stored as "11.7^".
		if (GenericUtility.isEmptyString(serverBuild)
				|| GenericUtility.isStringEqual("null", serverBuild)) {

			serverBuild = "";
		}

		// With no row marked current, nothing is written and the update is skipped.
		if (getCurrentUser() == null) {
			return;
		}
		String query = String
				.format("update R5LASTLOGIN set LST_EWSVERSION = '%s^%s' where LST_USERTAG = %s ",
						escapeSqlValue(serverVersion), escapeSqlValue(serverBuild), getCurrentUser()
								.getUserTag());

		// The audit bypass is set on this `DBManager` just before the write, as in the other
		// `R5LASTLOGIN` writes in this class.
		db.mBypassAudit = true;
		db.executeNonQuery(query);
	}

	/**
	 * Reads the stored "version^build" of the current row and fills both
	 * `Variables.SERV_EAM_VERSION` and the session's version and build. This assumes a current
	 * user row exists.
	 */
	private void getEAMVersion() {
		String version = getCurrentUser().getServerVersion();
		if (version == null) {
			return;
		}
		// `split` drops trailing empty strings, so "11.7^" gives only ["11.7"], and the build
		// branch below is skipped.
		String[] versionStringArray = version.split("\\^");
		Variables.SERV_EAM_VERSION = versionStringArray[0];

		GenericUtility.getSessionData().serverVersion = versionStringArray[0];

		// The build is joined with a dot when it is one character and with a space when it is
		// longer. For example, "11.7^2" gives "11.7.2" and "11.7^SP1" gives "11.7 SP1".
		if (versionStringArray.length > 1
				&& !GenericUtility.isStringEqual(versionStringArray[1], "null")
				&& !GenericUtility.isStringBlank(versionStringArray[1])) {
			GenericUtility.getSessionData().serverBuild = versionStringArray[1];
			if (versionStringArray[1].length() == 1) {
				Variables.SERV_EAM_VERSION = Variables.SERV_EAM_VERSION + "."
						+ versionStringArray[1];
			} else if (versionStringArray[1].length() > 1) {
				Variables.SERV_EAM_VERSION = Variables.SERV_EAM_VERSION + " "
						+ versionStringArray[1];
			}
		}
	}

	/**
	 * True only when the session user's id, login org and server URL, and the decrypted stored
	 * password, are all non-blank.
	 */
	public Boolean checkUser() {
		Boolean valid = false;

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		String username = GenericUtility.getSessionUser().getId();
		String password = sharedPrefs.getString("eam.android.pref.password",
				"");
		// The preference holds the encrypted form; an absent key yields "" before decryption.
		password = GlobalInfo.getDecryptedString(password);

		String org = GenericUtility.getSessionUser().getLoginOrg();
		String server = GenericUtility.getSessionUser().getServerURL();
		if (!(GenericUtility.isStringBlank(username))
				&& !(GenericUtility.isStringBlank(org))
				&& !(GenericUtility.isStringBlank(password))
				&& !(GenericUtility.isStringBlank(server))) {
			valid = true;
		}
		return valid;
	}

	/**
	 * This method is used to check setup param are filled
	 * 
	 * @return - true - If the setup param exist in the preferences, else false
	 */
	public boolean loadSetupParmPrefs() {
		// With no session user, both values stay null, and the method returns false, which sends
		// `EAMLogin` to the setup screen.
		String org = null;
		String siteOrServer = null;
		User mUser = GenericUtility.getSessionUser();
		if (mUser != null) {
			org = GenericUtility.getSessionUser().getLoginOrg();
			siteOrServer = GenericUtility.getSessionUser().getServerURL();
		}
		return !(GenericUtility.isStringBlank(org))
				&& !(GenericUtility.isStringBlank(siteOrServer));
	}

	public void saveLoginParms() {
		saveLoginInfo(loginInfo);
	}

	/**
	 * Only the password is kept here, under the "password" global property. `saveUserPassword`
	 * uses a different key for the preference copy.
	 */
	public void saveLoginInfo(LoginInfo loginInfo) {
		GlobalInfo.setEncGlobalInfoProperty("password", loginInfo.password);
	}

	/**
	 * Login entry point. Missing org or server opens setup instead of calling the server.
	 */
	public void EAMLogin() {
		if (!loadSetupParmPrefs()) {
			notify(null, NotificationType.openSetupActivity);
		} else {
			// The password is not saved for users flagged as ISION users.
			if (!SessionData.getInstance().getISIONUser()) {
				saveLoginParms();
			}
			Login();
		}
	}

	/**
	 * Sends the BCLOGIN grid request with the org, the local DB version setting and this device's
	 * key. The reply, or its fault, is handled in `QueryOnComplete`.
	 */
	public void Login() {
		Query query = new Query();
		QueryParameters parameters = new QueryParameters();
		parameters.addOptionalParameter("parameter.org", loginInfo.organization,
				"STRING");
		parameters.addOptionalParameter("parameter.currentversion",
				GenericUtility.getAppSetting("DBVERSION"), "STRING");
		parameters.addOptionalParameter("parameter.devicekey",
				Variables.DEVICE_ID, "STRING");
		// The delegate must be set before `getGrid`, because the response is delivered to
		// `QueryOnComplete` through it.
		query.delegate = this;
		query.connectionMode = ConnectionMode.ConnectedMode;
		query.getGrid("BCLOGIN", "", GridQueryType.GridQueryTypeList, 50, 1,
				parameters, null);
	}

	/**
	 * Fetches BCTERM for the session user's org. The first row's first two columns are later read
	 * as the server version and build.
	 */
	private void GetEAMServerVersion() {
		Query query = new Query();
		QueryParameters parameters = new QueryParameters();
		parameters.addOptionalParameter("parameter.organization", GenericUtility.getSessionUser()
				.getLoginOrg(), "STRING");
		// The earliest possible date is sent as "last updated", so the lookup is not limited by an
		// update date.
		parameters.addOptionalParameter("parameter.lastupdated", "01/01/1900",
				"DATE");
		query.delegate = this;
		query.connectionMode = ConnectionMode.ConnectedMode;
		query.getGrid("BCTERM", "", GridQueryType.GridQueryTypeList, 50, 1,
				parameters, null);
	}

	/**
	 * Clears the skip flag so that the BCTERM reply continues into install parameters and then
	 * `addDevice`.
	 */
	private void registerDevice() {
		blnSkipAddDevice = false;
		GetEAMServerVersion();
	}

	/**
	 * Builds the AddPrinter request that registers this device. Its success triggers `Login`
	 * again.
	 */
	private void addDevice(String typeCode, String notUsed, String organization) {
		if (GenericUtility.isEmptyString(organization)) {
			// An empty org becomes "*", the same default the BCINST handler uses when DEFORG is
			// absent.
			organization = "*";
		}
		Query query = new Query();
		QueryParameters parameters = new QueryParameters();
		String deviceName;
		deviceName = getDeviceName();
		parameters.addField("PRINTERCODE", 1);
		parameters.addField("PRINTERDESC", deviceName);
		parameters.addField("ORGANIZATIONCODE", organization);
		parameters.addField("DESTINATION", Variables.DEVICE_ID);
		parameters.addField("TYPECODE", typeCode);
		// NOTUSED is sent as true only when the passed value equals "NO", ignoring case. For any
		// other value, including the "YES" default, the field is left out.
		if (GenericUtility.isStringEqualIgnoreCase(notUsed.toUpperCase(Locale.US), "NO")) {
			parameters.addField("NOTUSED", true);
		}
		query.delegate = this;
		query.runRequest("AddPrinter", parameters);
	}

	/**
	 * Pushes the device model to the server in connected mode. The reply comes back as an R5DEVICE
	 * response with the sync request type.
	 */
	public void syncDevice(R5DEVICE deviceObj) {
		Query query = new Query();
		query.delegate = this;
		query.connectionMode = ConnectionMode.ConnectedMode;
		query.updateModel(deviceObj);
	}

	/**
	 * Prefers the Bluetooth adapter name and falls back to the model name.
	 */
	private String getDeviceName() {
		String deviceName;
		try {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			deviceName = bluetoothAdapter.getName();
		} catch (NullPointerException e) {
			// `getDefaultAdapter` returns null on hardware without Bluetooth, and the resulting
			// `NullPointerException` lands here.
			deviceName = Build.MODEL;
		}

		// An adapter that reports no name also falls back to the model.
		if (GenericUtility.isEmptyString(deviceName)) {
			deviceName = Build.MODEL;
		}
		return deviceName;
	}

	/**
	 * Builds the session user from the first row of the BCLOGIN grid, then persists it, marks it
	 * current and stores the server version.
	 */
	public void saveUser(GridData loginData) {
		User user = new User();
		user.setLoginOrg(loginData.getFieldAsString("usr_org", 0));
		user.setLoginOrgCommon(loginData.getFieldAsString("usr_common", 0));
		user.setId(loginData.getFieldAsString("usr_code", 0));
		user.setExternUser(loginInfo.externUser);
		user.setLang(loginData.getFieldAsString("usr_lang", 0));
		user.setGrp(loginData.getFieldAsString("usr_group", 0));
		user.setGrpOrg(loginData.getFieldAsString("uog_group", 0));
		user.setTimeDiff(GenericUtility.getTimeDiff(loginData
				.getFieldAsString("usr_time", 0)));
		user.setDesc(loginData.getFieldAsString("usr_desc", 0));
		user.setDateformat(loginData.getFieldAsString("loc_datefmt", 0));
		user.setMultiOrgInstallParam(loginData.getFieldAsString("usr_mos", 0));
		user.setMobOrgInstallParam(loginData.getFieldAsString("usr_moborg", 0));
		user.setIsMobAdmin(loginData.getFieldAsString("usr_mobileadm", 0));
		user.setEamCdKey(loginData.getFieldAsString("usr_cdkey", 0));
		// Only "ON", ignoring case, enables MFA. Any other value, including null, disables it.
		user.setIsMFAAuthEnabled(GenericUtility.isStringEqualIgnoreCase(
				loginData.getFieldAsString("usr_mfa", 0), "ON") ? true : false);
		user.setAllowMobileSettings(loginData
				.getFieldAsString("usr_allowmobilesettings", 0));

		GenericUtility.getSessionData().serverVersion = loginData
				.getFieldAsString("pvs_version", 0);

		// A blank build does not overwrite the build already held in the session.
		if (!GenericUtility.isStringBlank(loginData.getFieldAsString(
				"pvs_build", 0))) {
			GenericUtility.getSessionData().serverBuild = loginData
					.getFieldAsString("pvs_build", 0);
		}

		String getEmployeeNo = SQLUtility
				.getEmployeeForUser(user.getId());
		if (!GenericUtility.isStringBlank(getEmployeeNo)) {
			user.setEmployee(getEmployeeNo);
		}

		// The user is placed in the session before the server URL and tenant are set on the same
		// object, so later reads through the session see them.
		GenericUtility.getSessionData().setLogInUser(user);
		user.setServerURL(loginInfo.server);
		user.setTenant(loginInfo.tenant);

		DataSyncUtility.getLoginOrgTimeZone();
		saveUserToDB(user);
		setUserCurrent(user);
		// This runs after saveUserToDB and setUserCurrent, so it writes to the row of the user
		// who has just logged in.
		saveEAMVersion(GenericUtility.getSessionData().serverVersion,
				GenericUtility.getSessionData().serverBuild);

		// These two settings are copied straight from the login grid and replace the earlier
		// values on every login.
		GenericUtility.setAppSetting("USR_MOBSVSYN",
				loginData.getFieldAsString("USR_MOBSVSYN", 0));
		GenericUtility.setAppSetting("USR_QUERYVERSION",
				loginData.getFieldAsString("USR_QUERYVERSION", 0));

	}

	/**
	 * Sends the second password for checking. The result arrives as ValidateAuthenticationCode
	 * with a `PASS_MFA_VALIDATION` entry.
	 */
	private void validateMFACode(String Password) {
		Query query = new Query();
		QueryParameters parameters = new QueryParameters();
		parameters.addField("MFAPASSWORD", Password);

		query.delegate = this;
		query.connectionMode = ConnectionMode.ConnectedMode;
		query.runRequest("ValidateAuthenticationCode", parameters);
	}

	/**
	 * Requests the R5DEVICE model for the given code, and resets `mDevice` so the reply fills a
	 * fresh object.
	 */
	private void getDevice(String deviceCode) {
		Query query = new Query();
		QueryParameters parameters = new QueryParameters();
		mDevice = new R5DEVICE();
		String deviceName;
		deviceName = getDeviceName();
		parameters.addField("PRINTERCODE", deviceCode);
		parameters.addField("DESCRIPTION", deviceName);
		query.delegate = this;
		query.connectionMode = ConnectionMode.ConnectedMode;
		query.getModel("R5DEVICE", parameters);
	}

	/**
	 * Returns no record data for this controller.
	 */
	@Override
	public RecordData getRecordData() {
		return null;
	}

	@Override
	public void QueryOnComplete(QueryResponse response) {
		// Success results are routed by entity name. Anything else falls to the fault handling at
		// the end.
		if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
			if ((response.entityName.equals("BCLOGIN"))) {
				GridData loginData = response.gridData;
				Boolean isBioMatricShow = false;
				// Biometrics are enabled only when the login grid has a row whose
				// `usr_enablebiometrics` is exactly "+". An empty or null grid writes "NO".
				if(loginData != null && loginData.fieldValues.size() > 0 
						&& !GenericUtility.isStringBlank(loginData
								.getFieldAsString("usr_enablebiometrics", 0)) 
								&& loginData
								.getFieldAsString("usr_enablebiometrics", 0).equals("+")){
					isBioMatricShow = true;
				}
				if(isBioMatricShow){
					GenericUtility.setAppSetting("BASE_BIOMETRIC_ENABLE", "YES");
				} else {
					GenericUtility.setAppSetting("BASE_BIOMETRIC_ENABLE", "NO");
				}
				// A null or empty login grid is reported as a connection error. No user is saved.
				if (loginData == null || (loginData != null && loginData.fieldValues.size() == 0 )) {
					HashMap<String, Object> objHashMap = new HashMap<String, Object>();
					String msgLoginFailed = GenericUtility
							.getString("Error connecting to server. Please try again.");
					objHashMap.put("MSG", msgLoginFailed);

					notify(objHashMap, NotificationType.ShowMsg);
				} else if (loginData.fieldValues.size() > 0) {
					if(blnIsEnableRestoreData && GenericUtility.enableFeatureForVersion("11.7")) {
						HashMap<String, Object> objHashMap = new HashMap<String, Object>();
						String strUSR_ALLOWMOBILESYNCCONFIG = loginData.getFieldAsString("USR_ALLOWMOBILESYNCCONFIG", 0);
						String strUSR_ENABLEMOBILERESTOREUSER = loginData.getFieldAsString("USR_ENABLEMOBILERESTOREUSER", 0);
						objHashMap.put("usr_allowmobilesyncconfig",strUSR_ALLOWMOBILESYNCCONFIG);
						objHashMap.put("usr_enablemobilerestoreuser",strUSR_ENABLEMOBILERESTOREUSER);
						blnIsEnableRestoreData = false;
						notify(objHashMap, NotificationType.CheckRestorePermission);
						return;
					}
					String MFASetting = loginData
							.getFieldAsString("USR_MFA", 0);
					Variables.SERV_EAM_VERSION = loginData
							.getFieldAsString("PVS_VERSION", 0);
					String multiOrgInstallParam = loginData
							.getFieldAsString("USR_MOS", 0);
					String isCommon = loginData
							.getFieldAsString("USR_COMMON", 0);
					// Login is refused when multi-org is "YES" and the chosen org is a common one
					// ("+"). For example, USR_MOS="yes" with USR_COMMON="+" shows the message and
					// stops.
					if (GenericUtility.isStringEqualIgnoreCase(multiOrgInstallParam,
							"YES") && (GenericUtility.isStringEqualIgnoreCase(isCommon, "+"))) {
						HashMap<String, Object> objHashMap = new HashMap<String, Object>();
						String msg = GenericUtility
								.getString("Unable to log in, use a non-common Organization.");
						objHashMap.put("MSG", msg);
						notify(objHashMap, NotificationType.ShowMsg);
						return;
					}
					// When the 11.6 feature check passes and the row carries a device code, the
					// code is stored and the device record is fetched. The login itself goes on
					// without waiting for it.
					if (GenericUtility.enableFeatureForVersion("11.6")) {

						String deviceCode = loginData
								.getFieldAsString("DEV_CODE", 0);
						if (!GenericUtility.isStringBlank(deviceCode)){
							if(ReachabilityTest.isEAMServerAvailable()) {
								// save in session
								GenericUtility.setAppSetting("DEV_CODE", deviceCode);
								// Get device from EAM Server
								getDevice(deviceCode);
							}
						}
					}
					// When MFA is "ON" and the 11.2.1 feature check passes, the user is not saved
					// yet. The grid is kept until the code is validated, or until the second
					// password is requested from the screen.
					if (GenericUtility.isStringEqualIgnoreCase(MFASetting, "ON") && GenericUtility.enableFeatureForVersion("11.2.1")) {
						mBlnIsMFAOn = true;
						mLoginGridData = loginData;
						if (!GenericUtility.isEmptyString(loginInfo.password2)) {
							validateMFACode(loginInfo.password2);
						} else {
							HashMap<String, Object> objHashMap = new HashMap<String, Object>();
							String msg = GenericUtility
									.getString("Multi Factor Authentication is enabled for this server. Please enter the second password");
							objHashMap.put("MSG", msg);
							notify(objHashMap, NotificationType.ShowMsg);
							notify(null,
									NotificationType.logInActSecondPwdVisible);
						}
					} else {
						// Without MFA, the user is saved at once. If the current user row has no
						// stored server version, BCTERM is fetched first, and the main screen
						// opens from that reply.
						saveUser(loginData);
						// This reads the session user that `saveUser` has just set, so it checks
						// the freshly saved login.
						if (GenericUtility
								.isStringBlank(SessionData.getInstance()
										.getLogInUser().getServerVersion())) {
							GetEAMServerVersion();
							blnSkipAddDevice = true; // don't add device
						} else {
							openMainActivity(null, GenericUtility
									.getSessionData().getLogInUser());
						}
					}
				}
			} else if (response.entityName.equals("BCTERM")) {
				// Column 0 of the first row is taken as the version and column 1 as the build. An
				// empty grid skips the save but still continues below.
				GridData termData = response.gridData;
				if (termData.fieldValues.size() > 0) {
					Variables.SERV_EAM_VERSION = termData.fieldValues.get(0)[0];
					saveEAMVersion(Variables.SERV_EAM_VERSION,
							termData.fieldValues.get(0)[1]);
				}
				// The flag is cleared before opening the main screen, so the next BCTERM reply
				// defaults to the registration path.
				if (!blnSkipAddDevice) {
					getInstallParamsForDeviceRegister();
				} else {
					blnSkipAddDevice = false;
					openMainActivity(null, GenericUtility.getSessionData().getLogInUser());
				}
			} else if (response.entityName.equals("BCINST")) {
				// Collects DEFORG and MOBLCREG from the install parameters requested in
				// `getInstallParamsForDeviceRegister`. When either is missing, the defaults "*"
				// and "YES" are used.
				GridData installParamsData = response.gridData;
				String destinationOrg = "*";
				String notUsed = "YES";
				// Both DEFORG and MOBLCREG are read, so the loop runs over all rows
				for(int indexCounter = 0 ; indexCounter < installParamsData.fieldValues.size(); indexCounter++) {
					if ("DEFORG".equals(installParamsData.getFieldAsString("INS_CODE", indexCounter))) {
						destinationOrg = installParamsData.getFieldAsString("INS_DESC", indexCounter);
					}
					if ("MOBLCREG".equals(installParamsData.getFieldAsString("INS_CODE", indexCounter))) {
						notUsed = installParamsData.getFieldAsString("INS_DESC", indexCounter);
					}								
				}
				// Registers the device with the collected org and MOBLCREG value. Its AddPrinter
				// reply restarts the login.
				addDevice("ATAB",notUsed,destinationOrg);
			} else if (response.entityName.equals("AddPrinter")) {
				// After registration, the same login request is sent again, now with a known
				// device key.
				Login();
			} else if ((response.entityName.equals("R5DEVICE"))) {
				// A GetModel reply refreshes the local device object and sends it back with a
				// sync. The sync reply needs no further action.
				if (response.requestType == QueryRequestType.QueryRequestTypeGetModel) {
				if (response.data != null && response.data != null && ReachabilityTest.isEAMServerAvailable()) {		
					// Only the first returned model is used.
					R5DEVICE deviceData = (R5DEVICE) response.data.get(0);
					String deviceName = getDeviceName();
					
						mDevice.PRINTERCODE = deviceData.PRINTERCODE;
						mDevice.PRINTERDESC = deviceName;
						mDevice.RECORDID = deviceData.RECORDID;
						mDevice.ORGANIZATIONCODE = deviceData.ORGANIZATIONCODE;
						mDevice.DESTINATION = deviceData.DESTINATION;
						mDevice.TYPECODE = deviceData.TYPECODE;
						// The device is marked in use and stamped with the current time before the
						// sync.
						mDevice.NOTUSED = false;
						mDevice.LASTLOGINDATE = new Date();
					
					syncDevice(mDevice);
				}
				} else if(response.requestType == QueryRequestType.QueryRequestTypeSync) {
				}
			} else if (response.entityName.equals(
					"ValidateAuthenticationCode")) {
				// The reply's first data entry is a string map, and the check passes only for
				// "true", ignoring case.
				HashMap<String, String> objHashMap = (HashMap<String, String>) response.data
						.get(0);
				String mfaResult = objHashMap.get("PASS_MFA_VALIDATION");
				// On success, the user is saved from the grid stored at BCLOGIN time. This is why
				// validation must follow a BCLOGIN reply in the same instance.
				if (GenericUtility.isStringEqualIgnoreCase(mfaResult, "true")) {
					saveUser(mLoginGridData);
					GenericUtility.getSessionData().getLogInUser()
							.setIsMFAAuthenticated(true);
					openMainActivity(null,
							GenericUtility.getSessionData().getLogInUser());
				} else {
					// On failure, the session user is marked not MFA-authenticated and the message
					// asks for the code again.
					GenericUtility.getSessionData().getLogInUser()
							.setIsMFAAuthenticated(false);
					HashMap<String, Object> objHashMapResult = new HashMap<String, Object>();
					String msg = GenericUtility
							.getString("Please enter a valid Authenticate code.");
					objHashMapResult.put("MSG", msg);
					notify(objHashMapResult, NotificationType.ShowMsg);
				}
			}
		} else {
			// `ERROR_5` starts device registration instead of showing an error. Registration ends
			// by calling `Login` again.
			if (response != null && response.faultCode != null
					&& response.faultCode.equals(Constants.ERROR_5)) {
				registerDevice();
				return;
			}

			// For `ERROR_3`, the server fault is shown together with this device's key, so the key
			// can be read off the screen.
			if (response != null && response.faultCode != null
					&& response.faultCode.equals(Constants.ERROR_3)) {
				String deviceKeyStringResourceId = "Device Key";
				String translatedDeviceKey = GenericUtility
						.getString(deviceKeyStringResourceId);

				// The label is passed through `getString` before being joined with the device id.
				String msg = response.fault + "\n\n"
						+ translatedDeviceKey + ": " + Variables.DEVICE_ID;
				HashMap<String, Object> objHashMap = new HashMap<String, Object>();
				objHashMap.put("MSG", msg);
				notify(objHashMap, NotificationType.ShowMsg);
				return;
			}

			// Other fault codes show the server's text. Code "2000" is shown as a confirmation
			// with `certificateMsg` set to "yes" rather than as a plain message.
			if (response != null && response.faultCode != null) {
				String msg = response.fault;
				HashMap<String, Object> objHashMap = new HashMap<String, Object>();
				objHashMap.put("MSG", msg);
				if ("2000".equals(response.faultCode)) {
					objHashMap.put("certificateMsg", "yes");
					notify(objHashMap, NotificationType.ShowConfirmation);
				} else {
					notify(objHashMap, NotificationType.ShowMsg);
				}
			} else {
				String msg;
				HashMap<String, Object> objHashMap = new HashMap<String, Object>();
				// With no fault code, the message depends on the exception type. A
				// `SocketException` reports an unsupported URL, and anything else reports an
				// unknown host.
				if (response.exception instanceof SocketException) {
					msg = GenericUtility.getString("Unsupported URL");
				} else {
					msg = GenericUtility
							.getString("A server with the specified hostname could not be found");
				}
				objHashMap.put("MSG", msg);
				notify(objHashMap, NotificationType.ShowMsg);
			}
		}
	}

	/**
	 * True when no `R5LASTLOGIN` row matches the user id, org and tenant, with the server compared
	 * in lower case on both sides.
	 */
	@SuppressLint("DefaultLocale")
	public boolean isNewUser(LoginInfo loginInfo) {
		boolean isNew = true;
		DBManager db = new DBManager(true);
		// Values are escaped with `escapeSqlValue` and placed inside quoted literals. `getUser`
		// and `isCurrentUser` use the same match.
		String query = String
				.format("select * from R5LASTLOGIN where LST_USERID = '%s' and LST_ORG = '%s' and LST_TENANTID = '%s' and lower(LST_SERVER) = '%s'",
						escapeSqlValue(loginInfo.userName), escapeSqlValue(loginInfo.organization),
						escapeSqlValue(loginInfo.tenant), escapeSqlValue(loginInfo.server.toLowerCase(Locale.US)));
		GridData grid = db.getData(query);
		if (grid.fieldValues.size() == 0) {
			isNew = true;
		} else {
			isNew = false;
		}
		return isNew;
	}

	/**
	 * True only when a matching row exists and its `LST_CURRENT` is "1". Only the first matching
	 * row is read.
	 */
	@SuppressLint("DefaultLocale")
	public boolean isCurrentUser(LoginInfo loginInfo) {
		boolean isCurrent = false;
		DBManager db = new DBManager(true);
		String query = String
				.format("select * from R5LASTLOGIN where LST_USERID = '%s' and LST_ORG = '%s' and LST_TENANTID = '%s' and lower(LST_SERVER) = '%s'",
						escapeSqlValue(loginInfo.userName), escapeSqlValue(loginInfo.organization),
						escapeSqlValue(loginInfo.tenant), escapeSqlValue(loginInfo.server.toLowerCase(Locale.US)));
		GridData grid = db.getData(query);
		if (grid.fieldValues.size() > 0) {
			String LST_CURRENT = grid.getFieldAsString("LST_CURRENT", 0);
			if (GenericUtility.isStringEqualIgnoreCase(LST_CURRENT, "1")) {
				isCurrent = true;
			}
		}
		return isCurrent;
	}

	/**
	 * Loads the row flagged `LST_CURRENT` = 1. `setUserCurrent` keeps at most one such row, and
	 * null is returned when none exists.
	 */
	public User getCurrentUser() {
		User currentUser = null;
		DBManager db = new DBManager(true);
		String query = "select * from R5LASTLOGIN where LST_CURRENT = 1";
		GridData grid = db.getData(query);
		if (grid.fieldValues.size() == 0) {
			currentUser = null;
		} else {
			currentUser = new User();
			updateUser(currentUser, grid);
		}
		return currentUser;
	}

	/**
	 * Copies the first grid row into the user. `LST_MOTIONUSERID` carries the MFA flag that
	 * `saveUserToDB` writes as "MFA" or "NOMFA".
	 */
	private void updateUser(User currentUser, GridData grid) {
		currentUser.setUserTag(grid.getFieldAsString("LST_USERTAG", 0));
		currentUser.setId(grid.getFieldAsString("LST_USERID", 0));
		currentUser.setExternUser(grid.getFieldAsString("LST_EXTERNALUSERID", 0));
		currentUser.setDesc(grid.getFieldAsString("LST_USERDESC", 0));
		currentUser.setLoginOrg(grid.getFieldAsString("LST_ORG", 0));
		currentUser.setTenant(grid.getFieldAsString("LST_TENANTID", 0));
		currentUser.setServerURL(grid.getFieldAsString("LST_SERVER", 0));
		// `Double.parseDouble` throws when `LST_SERVEROFFSET` is empty or not a number, so the row
		// is expected to hold a numeric offset.
		currentUser.setServerOffset(Double.parseDouble(grid
				.getFieldAsString("LST_SERVEROFFSET", 0)));
		currentUser.setTimeDiff(grid.getFieldAsString("LST_TIMEDIFF", 0));
		currentUser.setUserLang(grid.getFieldAsString("LST_USERLANG", 0));
		currentUser.setDecimalSymbol(grid.getFieldAsString(
				"LST_DECIMALSYMBOL", 0));
		currentUser.setGrp(grid.getFieldAsString("LST_GROUPSYMBOL", 0));
		currentUser.setDateformat(grid.getFieldAsString("LST_DATEFORMAT", 0));
		currentUser.setLang(grid.getFieldAsString("LST_LANG", 0));
		currentUser.setServerVersion(grid.getFieldAsString("LST_EWSVERSION", 0));
		currentUser.setIsMobAdmin(grid.getFieldAsString("LST_MOBILEADM", 0));
		currentUser.setDBName(grid.getFieldAsString("LST_DBNAME", 0));
		// An empty value means no MFA. Otherwise only "MFA", ignoring case, turns it on.
		if (GenericUtility.isEmptyString(grid.getFieldAsString("LST_MOTIONUSERID", 0))) {
			currentUser.setIsMFAAuthEnabled(false);
		} else {
			currentUser.setIsMFAAuthEnabled(GenericUtility.isStringEqualIgnoreCase(
					grid.getFieldAsString("LST_MOTIONUSERID", 0), "MFA") ? true : false);
		}
		currentUser.setAllowMobileSettings(grid.getFieldAsString("LST_ALLOWMOBSETTING", 0));
		DBManager db = new DBManager();
		// The sync-config flag is not read from the row. It comes from `GenericUtility` for this
		// user id and is stored as "+" or "-".
		if (GenericUtility.isAllowMobileSyncConfig(grid.getFieldAsString("LST_USERID",
				0))) {
			currentUser.setAllowMobileSyncConfig("+");
		} else {
			currentUser.setAllowMobileSyncConfig("-");
		}
	}

	public void doLogin() {

	}

	public boolean doesUserDBExists(User user) {
		return false;
	}

	public void createDBForUser(User user) {

	}

	public String getCurrentUserDB() {
		return null;
	}

	/**
	 * Decides between a server login and an offline check against the locally stored password.
	 */
	public void authenticateUser() {
		String message;
		loadSetupParmPrefs();
		// The server is used for an unknown user, a user other than the current one, any active
		// MFA, or an ISION user who has logged out. Only the current, known user gets the offline
		// check.
		if (isNewUser(loginInfo) || !isCurrentUser(loginInfo)
				|| mBlnIsMFAOn
				|| (SessionData.getInstance().getISIONUser() && GenericUtility.IsLoggedOut())) {

			authenticateWithServer();
		} else {

			// The user row matched by `loginInfo`, which the checks above have shown to exist.
			User user = getUser(loginInfo);
			// Install parameter deciding whether the password check ignores case
			String password_Super = GenericUtility
					.getInstallParameterValue("PASSUPER");
			// Compare the password stored locally with the one from the Login Screen
			boolean isPasswordValid;
			// With PASSUPER "YES", the comparison ignores case. For example, "Secret" and "secret"
			// match only then. ISION users skip the check.
			if (!SessionData.getInstance().getISIONUser()) {
				if (GenericUtility.isStringEqualIgnoreCase(password_Super,
						"YES")) {
					// Compare Ignore Case
					isPasswordValid = loginInfo.password.equalsIgnoreCase(getUserPassword());
				} else {
						// Compare Case Sensitive
						isPasswordValid = loginInfo.password.equals(getUserPassword());
				}
			} else {
				isPasswordValid = true;
			}
			if (isPasswordValid) {
				// `getEAMVersion` reads the current row, which is this same user because
				// `isCurrentUser` held.
				getEAMVersion();
				GenericUtility.getSessionData().setLogInUser(user);
				user.setServerURL(loginInfo.server);
				String getEmployeeNo = SQLUtility.getEmployeeForUser(user.getId());
				if (!GenericUtility.isStringBlank(getEmployeeNo)) {
					GenericUtility.getSessionData().getLogInUser().setEmployee(getEmployeeNo);
				}
				// As in `EAMLogin`, ISION users do not have their password saved.
				if (!SessionData.getInstance().getISIONUser())
					saveLoginInfo(loginInfo);
				loadSetupParmPrefs();
				openMainActivity(null, user);
				// The device refresh runs after the main screen is requested, and only when a
				// device code was stored by an earlier server login.
				String deviceCode = GenericUtility.getAppSetting("DEV_CODE");
				if (!GenericUtility.isStringBlank(deviceCode)){
					if(ReachabilityTest.isEAMServerAvailable()) {

						getDevice(deviceCode);
					}
				}
			} else {
				// A wrong offline password asks, through a confirmation, whether to sync rather
				// than failing outright.
				message = GenericUtility.getString("Login failed because of invalid login credential. Do you want to sync?");
				HashMap<String, Object> objHashMap = new HashMap<String, Object>();
				objHashMap.put("MSG", message);
				notify(objHashMap, NotificationType.ShowConfirmation);
			}
		}
	}

	/**
	 * Switches the login to another org: the cached login info is reused with the org replaced,
	 * and the session user's org is updated before authenticating.
	 */
	public void authenticateUser(String databaseOrg) {
		loginInfo = getCurrentLoginInfo();
		loginInfo.organization = databaseOrg;
		GenericUtility.getSessionUser().setLoginOrg(databaseOrg);
		authenticateUser();
	}

	/**
	 * Inserts a copy of an existing `R5LASTLOGIN` row under a new tag and org, with its own
	 * database file name. `LST_CURRENT` is not among the copied columns.
	 */
	private void copyUserWithNewOrg(String databaseOrg, String oldUserTag,
			String newUserTag) {
		DBManager db = new DBManager(true);
		// The database file name is derived from the tag. For example, tag 42 gives
		// "EAMMobile42.sqlite", the same pattern `saveUserToDB` uses.
		String dbName = String.format("EAMMobile%s.sqlite", newUserTag);
		String query = String
				.format("insert into R5LASTLOGIN (LST_USERTAG, LST_USERID, LST_ORG, LST_SERVER, LST_PASSWORD, LST_TENANTID, LST_SERVEROFFSET, LST_TIMEDIFF, LST_USERLANG,LST_GROUPSYMBOL, LST_DATEFORMAT,LST_LANG, LST_USERDESC,LST_MOBILEADM, LST_MOTIONUSERID, LST_MOTIONPASSWORD, LST_EWSVERSION,LST_DBNAME, LST_EXTERNALUSERID) SELECT %s, LST_USERID, %s, LST_SERVER, LST_PASSWORD, LST_TENANTID, LST_SERVEROFFSET, LST_TIMEDIFF, LST_USERLANG,LST_GROUPSYMBOL, LST_DATEFORMAT,LST_LANG, LST_USERDESC,LST_MOBILEADM, LST_MOTIONUSERID, LST_MOTIONPASSWORD,LST_EWSVERSION, %s, LST_EXTERNALUSERID FROM R5LASTLOGIN WHERE LST_USERTAG = %s",
						db.sqlSafe(newUserTag), db.sqlSafe(databaseOrg),
						db.sqlSafe(dbName), db.sqlSafe(oldUserTag));
		db.mBypassAudit = true;
		db.executeNonQuery(query);
	}

	public void authenticateWithServer() {
		EAMLogin();
	}

	/**
	 * Builds the cached login info once from the current user row, or with empty strings when
	 * there is none. Later calls return the same static object.
	 */
	public LoginInfo getCurrentLoginInfo() {
		if (loginInfo == null) {
			User currentUser = getCurrentUser();
			loginInfo = new LoginInfo();
			if (currentUser != null) {
				loginInfo.userName = currentUser.getId();
				loginInfo.organization = currentUser.getLoginOrg();
				loginInfo.tenant = currentUser.getTenant();
				loginInfo.server = currentUser.getServerURL();
				loginInfo.externUser = currentUser.getExternUser();
				loginInfo.group = currentUser.getGrp();
			} else {
				loginInfo.userName = "";
				loginInfo.externUser = "";
				loginInfo.organization = "";
				loginInfo.tenant = "";
				loginInfo.server = "";
				loginInfo.group = "";
			}
			// The connection mode is taken from the global flag at the moment the info is first
			// built.
			loginInfo.connectionMode = Flags.CONNECTIONMODE;
		}
		return loginInfo;
	}

	/**
	 * Returns the decrypted password stored under the preference key, or the decryption of "" when
	 * it is absent.
	 */
	public String getUserPassword() {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		String password = sharedPrefs.getString("eam.android.pref.password",
				"");
		password = GlobalInfo.getDecryptedString(password);
		return password;
	}

	/**
	 * Inserts the user's `R5LASTLOGIN` row when no row has its tag, and otherwise updates it.
	 * Either way the password columns are written as NULL, and the password goes to preferences
	 * through `saveUserPassword`.
	 */
	@SuppressLint("DefaultLocale")
	public void saveUserToDB(User user) {
		String usertag = user.getUserTag();
		String username = user.getId();
		String databaseOrg = user.getLoginOrg();
		String server = user.getServerURL();
		// A null tenant is stored as "", which matches the empty tenant used by
		// `getCurrentLoginInfo`.
		String tenant = user.getTenant() != null ? user.getTenant() : "";
		double offset = user.getServerOffset();
		String timeDif = user.getTimeDiff();
		String group = user.getGrp();
		String dateformat = user.getDateformat();
		String lang = user.getLang();
		String userLang = user.getUserLang();
		String isMobAdm = user.getIsMobAdmin();
		String eWSVersion = user.getServerVersion();
		String dbName = String.format("EAMMobile%s.sqlite", usertag);
		String userDesc = user.getDesc();
		String motionUserID = user.getIsMFAAuthEnabled() ? "MFA" : "NOMFA";
		DBManager db = new DBManager(true);

		String extUser = user.getExternUser();
		String allowMobSettings = user.getAllowMobileSettings();

		// The tag is placed unquoted in both this select and the update's where clause.
		String select = String.format(
				"SELECT * FROM R5LASTLOGIN WHERE LST_USERTAG = %s", usertag);
		String insert = String
				.format("insert into R5LASTLOGIN (LST_USERTAG, LST_USERID, LST_ORG, LST_SERVER, LST_PASSWORD, LST_TENANTID, LST_SERVEROFFSET, LST_TIMEDIFF, LST_USERLANG,LST_GROUPSYMBOL, LST_DATEFORMAT,LST_LANG, LST_USERDESC,LST_MOBILEADM, LST_MOTIONUSERID, LST_MOTIONPASSWORD, LST_EWSVERSION,LST_DBNAME,LST_ALLOWMOBSETTING, LST_EXTERNALUSERID) VALUES (%s,%s, %s,%s, %s,%s,%s, %s,%s, %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)",
						db.sqlSafe(usertag), db.sqlSafe(username),
						db.sqlSafe(databaseOrg), db.sqlSafe(server),
						"NULL", db.sqlSafe(tenant), db.sqlSafe(offset),
						db.sqlSafe(timeDif), db.sqlSafe(userLang),
						db.sqlSafe(group), db.sqlSafe(dateformat),
						db.sqlSafe(lang), db.sqlSafe(userDesc),
						db.sqlSafe(isMobAdm), db.sqlSafe(motionUserID),
						"NULL", db.sqlSafe(eWSVersion), db.sqlSafe(dbName),
						db.sqlSafe(allowMobSettings), db.sqlSafe(extUser));
		String update = String
				.format("update R5LASTLOGIN set LST_PASSWORD = %s, LST_SERVEROFFSET = %s, LST_TIMEDIFF = %s,LST_USERLANG = %s, LST_GROUPSYMBOL = %s,LST_DATEFORMAT = %s,LST_LANG = %s,LST_MOBILEADM = %s,LST_MOTIONUSERID = %s,LST_MOTIONPASSWORD = %s, LST_DBNAME = %s, LST_EXTERNALUSERID = %s, LST_ALLOWMOBSETTING = %s where LST_USERTAG = %s ",
						"NULL", db.sqlSafe(Double.valueOf(offset)), db.sqlSafe(timeDif),
						db.sqlSafe(userLang), db.sqlSafe(group),
						db.sqlSafe(dateformat), db.sqlSafe(lang),
						db.sqlSafe(isMobAdm), db.sqlSafe(motionUserID),
						"NULL", db.sqlSafe(dbName), db.sqlSafe(extUser),
						db.sqlSafe(allowMobSettings), user.getUserTag());
		// The existence check runs before the audit and login flags are set, so only the write is
		// made with them.
		GridData grid = db.getData(select);
		db.mBypassAudit = true;
		db.setIsLogin(true);
		if (grid.fieldValues.size() == 0) {
			db.executeNonQuery(insert);
		} else {
			db.executeNonQuery(update);
		}
		// Stores the password from the static `loginInfo`, not from the user passed in.
		saveUserPassword(loginInfo, user);
	}

	/**
	 * Clears the flag on every row and then sets it on the user's tag, so at most one row stays
	 * current.
	 */
	public void setUserCurrent(User user) {
		DBManager db = new DBManager(true);
		db.mBypassAudit = true;
		db.executeNonQuery("update R5LASTLOGIN set LST_CURRENT = 0");
		db.executeNonQuery(String.format(
				"update R5LASTLOGIN set LST_CURRENT = 1 where LST_USERTAG = %s", user.getUserTag()));
		db.closeConnection();
		Logger.log("Login - setUserCurrrent", "User tag " + user.getUserTag());
	}

	/**
	 * The `loginInfo` argument's password is encrypted into the global property, and that stored
	 * form is copied into the shared preferences that `getUserPassword` reads.
	 */
	public void saveUserPassword(LoginInfo loginInfo, User user) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor edit = sharedPrefs.edit();

		// The encrypted value is read back from the global property, so the preference holds the
		// encrypted form, not the plain password.
		GlobalInfo.setEncGlobalInfoProperty("eam.android.pref.password",
				loginInfo.password);
		// store password in preferences
		edit.putString("eam.android.pref.password",
				(String) GlobalInfo
						.getGlobalInfoProperty("eam.android.pref.password"));
		edit.commit();
	}

	/**
	 * This method is used to update the preferences with the new password
	 * 
	 * @param loginInfo
	 *            - The user inputted loginInfo
	 */
	public void updateChangedPassword(LoginInfo loginInfo) {

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(GenericUtility.getApplicationContext());
		SharedPreferences.Editor edit = sharedPrefs.edit();

		GlobalInfo.setEncGlobalInfoProperty("eam.android.pref.password",
				loginInfo.password);
		// store password in preferences
		edit.putString("eam.android.pref.password",
				(String) GlobalInfo
						.getGlobalInfoProperty("eam.android.pref.password"));
		edit.commit();

		// Also refreshes the "password" property that `saveLoginInfo` writes, so both stored
		// copies change together.
		GlobalInfo.setEncGlobalInfoProperty("password",
				loginInfo.password);
	}


	/**
	 * Treated as different when either the matched user or the current user is missing, or when
	 * their tags differ.
	 */
	public boolean isDifferentUser(LoginInfo loginInfo) {
		User user = getUser(loginInfo);
		User currentUser = getCurrentUser();

		if (user == null || currentUser == null) {
			return true;
		}
		return !user.getUserTag().equals(currentUser.getUserTag());
	}

	/**
	 * Returns the `R5LASTLOGIN` row matching the login's user id, org, tenant and lower-cased
	 * server, or null when there is none.
	 */
	@SuppressLint("DefaultLocale")
	public User getUser(LoginInfo loginInfo) {
		User user = null;
		DBManager db = new DBManager(true);
		String query = String
				.format("select * from R5LASTLOGIN where LST_USERID = '%s' and LST_ORG = '%s' and LST_TENANTID = '%s' and lower(LST_SERVER) = '%s'",
						escapeSqlValue(loginInfo.userName), escapeSqlValue(loginInfo.organization),
						escapeSqlValue(loginInfo.tenant), escapeSqlValue(loginInfo.server.toLowerCase(Locale.US)));
		GridData grid = db.getData(query);
		if (grid.fieldValues.size() == 0) {
			user = null;
		} else {
			user = new User();
			updateUser(user, grid);
		}
		return user;
	}

	// Doubles single quotes so the value can be placed inside a quoted SQL literal
	private static String escapeSqlValue(String value) {
		// For example, the input a'b becomes a''b, and null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	// API call to query the install parameters needed to register the device
	private void getInstallParamsForDeviceRegister() {
		Query _query = new Query();
		_query.delegate =  this;
		_query.connectionMode =  ConnectionMode.ConnectedMode;

		QueryParameters parameters = new QueryParameters();
		// Limits the install parameters to MOBLCREG and DEFORG, the only two codes the BCINST
		// handler reads.
		parameters.addFilter("ins_code","'MOBLCREG','DEFORG'",QueryParameterOperatorType.QueryParameterOperatorIn);

		// The reply arrives as BCINST in `QueryOnComplete` with up to 500 rows.
		_query.getGrid("BCINST", "BCINST", GridQueryType.GridQueryTypeList,  500, 0, parameters,  null,  false);

	}
}
