/*
 * Shows the settings menu as an expandable list popup and carries out the action chosen from it:
 * syncing, changing organization, opening other screens, logging out, restoring user data and
 * uploading the mobile log. loadData fills two structures that the adapter renders: settings,
 * holding the group rows as label/value pairs, and settingsCollection, mapping a group label to
 * its child rows. The adapter receives this popup and calls its public methods when a row is used.
 * Several controllers receive the popup as observer, and the methods taking NotificationData
 * handle their outcomes. Restoring data runs in order: a reachability and permission check, a
 * confirmation, a basemap question, deleteUserData, then MainActivity is reopened.
 */
package com.branerix.android.eam.tablet.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.esri.arcgisruntime.security.AuthenticationManager;
import com.branerix.android.eam.common.ION.IIONLoginCallbackdelegate;
import com.branerix.android.eam.common.ION.IONLogin;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.DocumentsDataController;
import com.branerix.android.eam.common.controller.LoginController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.dal.DBAdmin;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.dal.SQLiteHelper;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.R5USER;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.model.User;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.OnDemandSync;
import com.branerix.android.eam.common.service.ReachabilityTest;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.IExecuteMethodInBackground;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.VerMisMatch.VersionMisMatchHandler;
import com.branerix.android.eam.tablet.activity.ChangeBackgroundImage;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.FlexMainActivity;
import com.branerix.android.eam.tablet.activity.GISMapConfigurationListActivity;
import com.branerix.android.eam.tablet.activity.LogInActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.ScreenDesignerActivity;
import com.branerix.android.eam.tablet.activity.SyncConfigActivity;
import com.branerix.android.eam.tablet.activity.TranscLogActivity;
import com.branerix.android.eam.tablet.adapter.SettingsListAdapter;
import com.branerix.android.eam.tablet.fragments.EAMBaseFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class SettingsPopup2 extends EAMBasePopup implements
		IExecuteMethodInBackground, IIONLoginCallbackdelegate {

	/**
	 * Child rows are stored under the same localized label used for the group row, so the adapter
	 * can find a group's children only if both were built with the same GenericUtility.getString
	 * text.
	 */
	ExpandableListView listView;
	ArrayList<String[]> settings;
	LinkedHashMap<String, List<String[]>> settingsCollection;

	/**
	 * Cast from Utility.currentActivity in the full constructor, so that constructor throws
	 * ClassCastException unless the current activity is a MainActivity.
	 */
	MainActivity act;
	private Context mContext;
	private LoginController loginController;
	private LoginController mLoginController;
	/**
	 * Organization in effect just before changeOrganization runs; ShowMsg writes it back when
	 * re-authentication fails.
	 */
	private String mOldLoginOrg;

	/**
	 * Kept in a field so the same listener instance is registered with the content view's
	 * ViewTreeObserver.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
	/**
	 * Cleared at the start of deleteUserData and set in its catch block; the dialog handlers read
	 * it right after their synchronous delete call to choose between an error alert and reopening
	 * MainActivity.
	 */
	private boolean mUserDataResetFailed = false;
	/**
	 * uploadLog overwrites this before calling createLogPath, which uses it as the prefix of the
	 * temporary zip file.
	 */
	private String zipFileName = "EAMMobileLog";

	public SettingsPopup2(Context context) {
		super(context, R.layout.settings2);

		// Initializing the page title and the close action
		TextView tvPageTitle = (TextView) getContentView().findViewById(
				R.id.tvPageTitle);
		ImageButton ibClose = (ImageButton) getContentView().findViewById(
				R.id.ibClose);

		tvPageTitle.setText(GenericUtility.getString("Settings"));
		ibClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// This controller gets the popup as observer and the caller's context.
		mLoginController = new LoginController();
		mLoginController.observer = this;
		mLoginController.setContext(context);
		mContext = context;

		// act must be set before loadData and before any action method, because those methods
		// start their activities from it.
		act = (MainActivity) Utility.currentActivity;
		// loadData both assigns the settings and settingsCollection fields and returns the map, so
		// the adapter below sees the data it has just built.
		settingsCollection = loadData();

		listView = (ExpandableListView) getContentView().findViewById(
				R.id.settingslist);

		SettingsListAdapter adapter = new SettingsListAdapter(mContext,
				settings, settingsCollection);
		listView.setAdapter(adapter);
		adapter.setListView(listView);
		// Lets the adapter call back into this popup's action methods when a row is selected.
		adapter.popup = this;
		setAnimationStyle(R.style.SettingAnimation);
		// A PopupWindow needs a background drawable for outside touches to dismiss it on older
		// platform versions, so setOutsideTouchable relies on this empty BitmapDrawable.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reset the app timer.
				Utility.currentActivity.getApp().touch();

				// Returning false leaves the touch to the popup's normal handling; the interceptor
				// only refreshes the inactivity timer.
				return false;
			}
		});
		// resizeLayout runs on every global layout pass of the content view, not only once.
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				resizeLayout();
			}
		};
		getContentView().getViewTreeObserver().addOnGlobalLayoutListener(
				layoutListener);

	}

	/**
	 * Only phone builds are resized, to the full display size read from the current activity; on
	 * tablets the popup keeps the size set elsewhere.
	 */
	private void resizeLayout() {

		Display display = Utility.currentActivity
				.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		if (Flags.ISPHONEAPP) {
			setWidth(size.x);
			setHeight(size.y);
		}
	}

	/**
	 * Builds only the base popup with the given layout. None of the other constructor's setup
	 * runs, so act, mContext, the list and the controller stay null.
	 */
	public SettingsPopup2(Context context, int layout) {
		super(context, layout);
	}

	/**
	 * Group rows appear in the order of the addSetting calls. Child lists exist only for Sync Data
	 * (disconnected mode only), About and Organization.
	 */
	protected LinkedHashMap<String, List<String[]>> loadData() {
		settings = new ArrayList<String[]>();
		settingsCollection = new LinkedHashMap<String, List<String[]>>();

		addSetting(settings, GenericUtility.getString("User ID"), getUser());

		addSetting(settings, GenericUtility.getString("Sync Data"), "");

		// A user counts as mobile admin only when getIsMobAdmin is exactly "+".
		boolean isMobAdmin = GenericUtility.isStringEqual("+", GenericUtility
				.getSessionData().getLogInUser().getIsMobAdmin());
		if (isMobAdmin) {
			addSetting(settings, GenericUtility.getString("Screen Designer"),
					"");
		}

		// Add Flex menu item to the settings popup.
		Boolean isFlexEnabled = Boolean.valueOf(GenericUtility
				.isStringEqual("11.2.1", Variables.SERV_EAM_VERSION)
				|| GenericUtility.enableFeatureForVersionAndBuild("11.2",
						"201605"));
		// Each of these checks only narrows the flag, so Flex appears only when the version test,
		// admin status, disconnected mode and BCFLEX select permission all hold. Example: server
		// 11.2.1 and an admin user in connected mode gives false at the second step, so the item
		// is hidden.
		if (isFlexEnabled.booleanValue()) {
			isFlexEnabled = Boolean.valueOf(isFlexEnabled.booleanValue()
					&& isMobAdmin);
		}
		if (isFlexEnabled.booleanValue()) {
			isFlexEnabled = Boolean.valueOf(isFlexEnabled.booleanValue()
					&& Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode);
		}
		if (isFlexEnabled.booleanValue()) {
			isFlexEnabled = Boolean.valueOf(isFlexEnabled.booleanValue()
					&& PermissionsController.getPermissions("BCFLEX").select);
		}
		if (isFlexEnabled.booleanValue()) {
			addSetting(settings,
					GenericUtility.getString("Flex Business Rules"), "");
		}

		addSetting(settings, GenericUtility.getString("Organization"), getOrg());

		addSetting(settings, GenericUtility.getString("Sync Config"), "");

		addSetting(settings, GenericUtility.getString("Documents Storage"), "");

		addSetting(settings, GenericUtility.getString("Change Background Image"), "");
		if (PermissionsController.getPermissions("BCBGIS").select) {
			addSetting(settings, GenericUtility.getString("GIS Settings"), "");
		}

		// The mobile log is offered unless MOBLOG is set to OFF
		Logger.loadLogPreference();
		// Requires both the 11.7 version test and the stored log preference. A non-blank MOBLOG
		// can only hide the item further: "off" in any letter case sets it to false, and any other
		// value leaves it as it was.
		Boolean isMobileLogAvailable = GenericUtility.enableFeatureForVersion("11.7") && Logger.isLogPreferenceEnabled;
		if(!GenericUtility.isStringBlank(Variables.MOBLOG))
		{
			isMobileLogAvailable = !GenericUtility.isStringEqualIgnoreCase("OFF", Variables.MOBLOG) && isMobileLogAvailable;
		}
		if(isMobileLogAvailable){
			addSetting(settings, GenericUtility.getString("Upload Log"), "");
		}

        addSetting(settings, GenericUtility.getString("Restore User Data"), "");

		// show "Change Password" setting item only for non-ION users with
		// standard login (LGNMOB = STD)
		if(SessionData.getInstance().getISIONUser() || !(GenericUtility.isStringEqual(GenericUtility.getInstallParameterValue("LGNMOB"), "STD")))
		{
			Logger.log("Password", String.format("Making the Change Password text to empty in case of ION Login %s or Enternal Login Enabled, Value of install parameter %s", (SessionData.getInstance().getISIONUser() ? "YES" : "NO"), GenericUtility.getInstallParameterValue("LGNMOB")));
		}
		else
		{
			addSetting(settings, GenericUtility.getString("Change Password"), "");
		}
		addSetting(settings, GenericUtility.getString("About"), "");

		if (Flags.DEBUGMODE) {
			addSetting(settings, GenericUtility.getString("Sign Out"), "");
		} else {
			addSetting(settings, GenericUtility.getString("Sign Out"), "");
		}

		// In connected mode Sync Data has no child list, so it appears without the Upload Only,
		// Full Sync and Transaction Log children.
		if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
			ArrayList<String[]> list = new ArrayList<String[]>();
			addChildSetting(list, GenericUtility.getString("Upload Only"), "");
			addChildSetting(list, GenericUtility.getString("Full Sync"), "");
			addChildSetting(list, GenericUtility.getString("Transaction Log"), "");
			settingsCollection.put(GenericUtility.getString("Sync Data"), list);
		}

		ArrayList<String[]> list = new ArrayList<String[]>();
		addChildSetting(list, GenericUtility.getString("Version"),
				Constants.ANDR_EAM_VERSION);

		String serverVersion = GenericUtility.getSessionData().serverVersion;
		String serverBuild = GenericUtility.getSessionData().serverBuild;
		String eamVersion = serverVersion;
		// Both parts must be non-empty to combine them. For example, version "11.7" with build "5"
		// gives "11.7 Build 5"; if either part is empty, the version alone is shown.
		if (!GenericUtility.isEmptyString(serverVersion)
				&& !GenericUtility.isEmptyString(serverBuild)) {
			eamVersion = String.format("%s %s %s", serverVersion,
					GenericUtility.getString("Build"), serverBuild);
		}

		addChildSetting(list, GenericUtility.getString("EAM Version"),
				eamVersion);

		addChildSetting(list, GenericUtility.getString("User ID"), getUser());
		addChildSetting(list, GenericUtility.getString("Organization"),
				getOrg());
		addChildSetting(list, GenericUtility.getString("Connection ID"),
				getConnectionID());
		addChildSetting(list, GenericUtility.getString("Server Address"),
				getServerAddress());
		addChildSetting(list, GenericUtility.getString("Device Name"),
				getDeviceName());
		addChildSetting(list, GenericUtility.getString("Device Key"),
				getDeviceKey());

		if (GenericUtility.isStringBlank(GenericUtility.getAppSetting("GISCopyrightInfo"))) {
			GenericUtility.setAppSetting("GISCopyrightInfo", GenericUtility.getString("Mapping API provided by ESRI ArcGIS Runtime SDK for Android."));
		}
		addChildSetting(list, "", GenericUtility.getAppSetting("GISCopyrightInfo"));

		settingsCollection.put(GenericUtility.getString("About"), list);

		// The Organization children are the query rows of getUserOrgs, cast directly from
		// fieldValues, with columns name and an empty value.
		GridData gd = getUserOrgs();
		ArrayList<String[]> orgChildList = (ArrayList<String[]>) gd.fieldValues;
		settingsCollection.put(GenericUtility.getString("Organization"), orgChildList);

		return settingsCollection;
	}

	/**
	 * Every row, group or child, is a two-element array: index 0 is the label and index 1 is the
	 * displayed value.
	 */
	private void addChildSetting(ArrayList<String[]> list, String str,
			String str2) {
		String[] item = new String[2];
		item[0] = str;
		item[1] = str2;
		list.add(item);
	}

	private void addSetting(ArrayList<String[]> list, String str, String str2) {
		String[] item = new String[2];
		item[0] = str;
		item[1] = str2;
		list.add(item);

	}

	protected String getOrg() {
		return GenericUtility.getSessionUser().getLoginOrg();
	}

	protected String getUser() {
		return GenericUtility.getSessionUser().getId();
	}

	/**
	 * When the tenant is empty, two spaces are returned instead of an empty string.
	 */
	protected String getConnectionID() {
		String currentConnection = GenericUtility.getSessionUser().getTenant();
		if(GenericUtility.isEmptyString(currentConnection)){
			currentConnection = "  ";
		}
		return currentConnection;
	}

	protected String getServerAddress() {
		return GenericUtility.getSessionUser().getServerURL();
	}

	/**
	 * Any mode other than ConnectedMode is reported as Disconnected.
	 */
	protected String getConnectionMode() {
		if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode)
			return GenericUtility.getString("Connected");
		return GenericUtility.getString("Disconnected");
	}

	protected String getDeviceName() {
		return Build.MODEL;
	}

	protected String getDeviceKey() {
		return Variables.DEVICE_ID;
	}

	protected String getAppVersion() {
		return Constants.ANDR_EAM_VERSION;
	}

	protected String getServerVersion() {
		return Variables.SERV_EAM_VERSION;
	}

	/**
	 * String.valueOf turns a null user id into the text "null" instead of throwing. Only rows
	 * whose UOG_COMMON is '-' are returned.
	 */
	protected GridData getUserOrgs() {
		// Escape single quotes so the user id cannot break out of the SQL literal
		String sql = String
				.format("select uog_org as name, '' as value from R5USERORGANIZATION WHERE uog_user = '%s' AND UOG_COMMON = '-'",
						String.valueOf(getUser()).replace("'", "''"));
		DBManager dbManager = new DBManager();
		return dbManager.getData(sql);
	}

	public void openScreenDesigner() {
		Intent sd = new Intent(act, ScreenDesignerActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing ScreenDesignerActivity
		// instance instead of stacking a second one.
		sd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		act.startActivity(sd);

		this.dismiss();
	}
	
	public void openFlex() {
		// Open the Flex main activity.
		Intent flexIntent = new Intent(act, FlexMainActivity.class);
		flexIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		act.startActivity(flexIntent);

		this.dismiss();
	}

	/**
	 * Starts an upload-only setup (getSetupData(false)). The else-if is the exact negation of the
	 * first test, so exactly one branch runs. A running upload only shows a notice and returns
	 * with the popup still open. Otherwise the popup is dismissed, either after starting the setup
	 * directly when no sync runs or after showing the confirmation dialog when a sync is running.
	 */
	public void uploadData() {
		// Start the sync only when no upload is in progress
		if(!AutoSync.getInstance(act).isUploadRunning() && !OnDemandSync.getInstance().isUploadRunning())
		{
			if(!AutoSync.getInstance(act).isRunning() && !OnDemandSync.getInstance().isRunning()) {
				// The version mismatch timer is stopped before each setup call here and in
				// syncData and AutoSyncAlert.
				VersionMisMatchHandler.getInstance().stopTimer();
				act.mMainController.getSetupData(false);
			} else{
				String message = GenericUtility.getString("Background sync is running. Do you want to continue?");
				String positiveButtonText = GenericUtility.getString("Yes");
				String negativeButtonText = GenericUtility.getString("No");
				AutoSyncAlert(act, message, positiveButtonText, negativeButtonText, false);
			}
		}
		else if(AutoSync.getInstance(act).isUploadRunning() || OnDemandSync.getInstance().isUploadRunning()){
			String displayMsg = GenericUtility.getString("Upload is in progress, please try again later.");
			act.showNotification(displayMsg);
			return;
		}

		this.dismiss();
	}

	/**
	 * Follows the same three cases as uploadData but requests a full sync through
	 * getSetupData(true).
	 */
	public void syncData() {
		if(!AutoSync.getInstance(act).isUploadRunning() && !OnDemandSync.getInstance().isUploadRunning())
		{
			if(!AutoSync.getInstance(act).isRunning() && !OnDemandSync.getInstance().isRunning()) {
				VersionMisMatchHandler.getInstance().stopTimer();
				act.mMainController.getSetupData(true);
			} else {
				String message = GenericUtility.getString("Background sync is running. Do you want to continue?");
				String positiveButtonText = GenericUtility.getString("Yes");
				String negativeButtonText = GenericUtility.getString("No");
				AutoSyncAlert(act, message, positiveButtonText, negativeButtonText, true);
			}
		}
		else if(AutoSync.getInstance(act).isUploadRunning() || OnDemandSync.getInstance().isUploadRunning()){
			String displayMsg = GenericUtility.getString("Upload is in progress, please try again later.");
			act.showNotification(displayMsg);
			return;
		}

		this.dismiss();
	}
	/**
	 * pActivity must be an EAMBaseActivity because Yes casts it to obtain AutoSync. Yes stops
	 * whichever of AutoSync and OnDemandSync is running, then starts the setup through act's
	 * controller with the requested full or upload-only mode. No only logs and cancels the dialog.
	 */
	public void AutoSyncAlert(final Activity pActivity, String message, String positiveButtonText, String negativeButtonText, final boolean isFullSync) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				pActivity);
		builder.setMessage(
				message)
				.setCancelable(false)
				.setPositiveButton(positiveButtonText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int id) {
								if(AutoSync.getInstance((EAMBaseActivity) pActivity).isRunning())
								{
									AutoSync.getInstance((EAMBaseActivity) pActivity).stop();
								}
								if(OnDemandSync.getInstance().isRunning())
								{
									OnDemandSync.getInstance().stop();
								}
								VersionMisMatchHandler.getInstance().stopTimer();
								act.mMainController.getSetupData(isFullSync);
								dialog.dismiss();
							}
						})
				.setNegativeButton(negativeButtonText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int id) {
								Logger.log("LOG", "Selected No to ovveride the current sync");
								dialog.cancel();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void openSyncConfig() {
		Intent sd = new Intent(act, SyncConfigActivity.class);
		act.startActivity(sd);

		this.dismiss();
	}

	/**
	 * A standard user is logged out at once. For an ION user a progress indicator is shown and the
	 * server logout is started; both the success and the failure callback hide the progress and
	 * call logOutUser, so the local logout happens whatever the server returns.
	 */
	public void logOut() {
		VersionMisMatchHandler.getInstance().stopTimer();
		//Online Login
		if(!SessionData.getInstance().getISIONUser())
		{
			logOutUser();
		}
		else //ION Login
		{
			Utility.currentActivity.showHideProgress(true);

			IONLogin mION = new IONLogin();
			mION.setIONLoginContext(mContext);
			mION.callBackDelegate = this;
			mION.logOut();
		}
	}

	/**
	 * Location collection stops and the logout broadcast is sent before the login screen starts.
	 * NEW_TASK together with CLEAR_TASK clears the whole task, and the logged-out flags are set
	 * before act finishes.
	 */
	private void logOutUser()
	{
		EAMLocationServices.sharedInstance(mContext).stopCollectingLocations();
		Intent intent = new Intent();
		intent.setAction("com.package.ACTION_LOGOUT");
		act.sendBroadcast(intent);
		Intent sd = new Intent(act, LogInActivity.class);
		// Passes whether the session used ION login to the login screen.
		sd.putExtra("IONAPICHECKED", SessionData.getInstance().getISIONUser());

		sd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		act.startActivity(sd);
		GenericUtility.setIsLoggedOut(Boolean.TRUE);
		SessionData.getInstance().setIsLoggedout(true);
		act.finish();
		this.dismiss();
	}
	public void openTransactionLog() {
		Intent sd = new Intent(act, TranscLogActivity.class);
		act.startActivity(sd);

		this.dismiss();
	}

	/**
	 * The popup is dismissed and the current organization is recorded before comparing, so
	 * mOldLoginOrg is updated even when the same organization is chosen and nothing else happens.
	 * A different organization starts re-authentication on a new controller observed by this
	 * popup.
	 */
	public void changeOrganization(String orgName) {
		this.dismiss();

		mOldLoginOrg = getOrg();
		if (orgName.equals(getOrg()))
			return;

		loginController = new LoginController();
		loginController.observer = this;
		loginController.setContext(mContext);
		loginController.authenticateUser(orgName);

	}

	public void changeBackgroundImage() {
		Intent sd = new Intent(act, ChangeBackgroundImage.class);
		act.startActivity(sd);

		this.dismiss();
	}

	/**
	 * Unlike the other actions, this leaves the popup open and delegates to MainActivity.
	 */
	public void showDocumentPopup() {
		MainActivity mainActivity = (MainActivity) Utility.currentActivity;
		mainActivity.createDocumentPopup();
	}

	public void gisSettings()
	{
		Intent sd = new Intent(act, GISMapConfigurationListActivity.class);
		act.startActivity(sd);

		this.dismiss();
	}

	/**
	 * Decrypts the base database file and then the current user's database, naming each one to
	 * SQLiteHelper.decrypt.
	 */
	public void decryptDatabase(){
		dismiss();
		SQLiteHelper.decrypt("EAMMobileBase.sqlite");
		SQLiteHelper.decrypt(DBAdmin.getCurrentDBName());
	}

	/**
	 * Shows the MSG entry of userInfo, then writes mOldLoginOrg back into the current user, the
	 * current login info and the session user. If changeOrganization never ran, mOldLoginOrg is
	 * null and null is written.
	 */
	public void ShowMsg(NotificationData data) {
		Utility.showAlertBox((String) data.userInfo.get("MSG"));
		// Re-authentication Failed, so should revert back to earlier
		// Organization
		LoginController loginController = new LoginController();
		loginController.setContext(mContext);
		User user = loginController.getCurrentUser();
		user.setLoginOrg(mOldLoginOrg);
		loginController.getCurrentLoginInfo().organization = mOldLoginOrg;
		loginController.setUserCurrent(user);
		GenericUtility.getSessionData().setLogInUser(user);
	}

	/**
	 * Asks the current MainActivity to sync if it needs to; the notification data is not read.
	 */
	public void openMainActivity(NotificationData data) {
		MainActivity mainActivity = (MainActivity) Utility.currentActivity;
		mainActivity.syncDataIfRequired();
	}

	/**
	 * Lists only directories directly inside the app cache directory as name and size-in-KB pairs.
	 * An empty cache gives null, while a cache holding only files gives an empty list.
	 */
	private ArrayList<String[]>  getDocumentStorege(){
		String[] childDirList =  GenericUtility.getApplicationContext().getCacheDir().list();
		ArrayList<File> childFile = null;
		for (int i = 0; i < childDirList.length; i++) {
			if(childFile == null)
			{
				childFile = new ArrayList<File>();
			}
			File file = new File(GenericUtility.getApplicationContext().getCacheDir(), childDirList[i]);
			if(file.isDirectory())
			{
				childFile.add(file);
			}


		}

		ArrayList<String[]> childItems = null;
		if(childFile != null)
		{
			childItems = new ArrayList<String[]>();
			for (int i = 0; i < childFile.size(); i++) {

				String[] child = { childFile.get(i).getName(), String.valueOf(getFolderSize(childFile.get(i))) + " KB" };
				childItems.add(child);
			}
		}

		return childItems;

	}

	/**
	 * Adds up file lengths in bytes, recursing into subfolders, and integer-divides the total by
	 * 1024. For example, files of 3000 and 2000 bytes give 5000 / 1024 = 4.
	 */
	private long getFolderSize(File dir) {
		long usedSpace = 0;
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				System.out.println(files[i].getName() + " "
						+ files[i].getTotalSpace());
				usedSpace += files[i].length();
			} else {
				usedSpace += getFolderSize(files[i]);
			}
		}

		return usedSpace / (1024);
	}

	/**
	 * An unreachable server only shows an alert. When the 11.7 version test holds, a user whose
	 * IsMobAdmin is "+" or "true" in any letter case goes straight to the confirmation, and
	 * everyone else goes through the server permission check. When the version test fails, the
	 * confirmation is shown without that check.
	 */
	public void openResetUserDataMessage() {
		if (ReachabilityTest.isEAMServerAvailable()) {
			// Check for version condition
			if(GenericUtility.enableFeatureForVersion("11.7"))
			{
				if ("+".equalsIgnoreCase(SessionData.getInstance().getLogInUser().getIsMobAdmin())
						|| "true".equalsIgnoreCase(SessionData.getInstance().getLogInUser().getIsMobAdmin())) {
					applyResetUserOption();
				} else {
					checkResetUserOption();
				}
			}
			else
			{
				applyResetUserOption();
			}

		} else {
			Utility.showAlertBox(GenericUtility.getString("The system was unable to communicate with the server."));
		}

	}

	/**
	 * The popup is the controller's observer, and CheckRestorePermission is the handler that acts
	 * on the restore flag.
	 */
	private void checkResetUserOption() {
		LoginController loginController = new LoginController();
		loginController.observer = this;
		loginController.setContext(mContext);
		// Ask the server whether the user may restore data
		loginController.blnIsEnableRestoreData = true;
		loginController.EAMLogin();

	}

	/**
	 * AutoSync is stopped before the question is asked, so it stays stopped even when the user
	 * presses Cancel, which does nothing. OK leads on to the basemap question.
	 */
	private void applyResetUserOption() {
		StringBuilder builderMsg = new StringBuilder();
		// Stop the auto sync
		AutoSync autoSync = AutoSync.getInstance(Utility.currentActivity);
		if (autoSync != null) {
			autoSync.stop();
		}

		builderMsg
				.append(GenericUtility
						.getString("Restoring the user data will delete all data on the mobile device, for the logged in user-organization combination. Do you want to continue?"));
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				Utility.currentActivity);
		dialog.setTitle(GenericUtility.getString("EAM Mobile"));
		dialog.setMessage(builderMsg.toString());
		dialog.setCancelable(false);
		dialog.setPositiveButton(GenericUtility.getString("OK"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						openIncludeBasemapsMessage();
					}
				});
		dialog.setNegativeButton(GenericUtility.getString("Cancel"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Just do nothing
					}
				});
		dialog.create().show();
	}

	/**
	 * Both buttons dismiss the popup before deleting, so no settings rows stay on screen over the
	 * data being removed.
	 */
	private void openIncludeBasemapsMessage() {
		String message = GenericUtility.getString("Would you like to delete the basemap data as well?");
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				Utility.currentActivity);
		dialog.setTitle(GenericUtility.getString("EAM Mobile"));
		dialog.setMessage("" + message);
		dialog.setCancelable(false);
		dialog.setPositiveButton(GenericUtility.getString("Yes"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both answers delete the data and then, unless that failed, reopen
						// MainActivity with intent.action.key=SYNCDATA. Only the basemap flag
						// passed to deleteUserData differs.
						dismiss();
						deleteUserDataAndBasemaps();
						if (mUserDataResetFailed) {
							Utility.showAlertBox(GenericUtility.getString("Restoring the user data failed."));
							return;
						}
						Intent intent = new Intent(Utility.currentActivity,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("intent.action.key", "SYNCDATA");
						Utility.currentActivity.startActivity(intent);
					}
				});
		dialog.setNegativeButton(GenericUtility.getString("No"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
						deleteUserDataOnly();
						if (mUserDataResetFailed) {
							Utility.showAlertBox(GenericUtility.getString("Restoring the user data failed."));
							return;
						}
						Intent intent = new Intent(Utility.currentActivity,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("intent.action.key", "SYNCDATA");
						Utility.currentActivity.startActivity(intent);
					}
				});
		dialog.create().show();
	}

	/**
	 * Delegates to deleteUserData with false, so basemap files are kept.
	 */
	public void deleteUserDataOnly() {
		deleteUserData(Boolean.FALSE);
	}

	/**
	 * Delegates to deleteUserData with true, so GIS basemap files are cleared as well.
	 */
	public void deleteUserDataAndBasemaps() {
		deleteUserData(Boolean.TRUE);
	}

	/**
	 * The steps run in order inside one try. An exception is logged and sets mUserDataResetFailed,
	 * and the remaining steps, including recreating the database, are skipped after it.
	 */
	public void deleteUserData(Boolean deleteBaseMap) {
		// Reset first so that an earlier failed attempt does not make this run look failed.
		mUserDataResetFailed = false;
		try {
			// Reset the setting for configure deployment before restore user data
			GenericUtility.setAppSetting("GISSETTINGDISPLAYED",
					"NO");

			// Clear the GIS settings and files, including basemaps if requested
			GISSettingsManager.clearSettingsAndFiles(deleteBaseMap);
			// Both the helper's OAuth cache and the ArcGIS runtime credential cache are emptied,
			// so no stored map credentials survive the restore.
			GISHelper.clearOAuthCredentialCache();
			AuthenticationManager.CredentialCache.clear();

			// Reset the setting for sync config displayed
			GenericUtility.setAppSetting("SYNCONFIGDISPLAYED",
					"false");

			// Clear the LRS data for Documents
			GenericUtility.clearLRSData();

			// Delete the stored database
			String dbPath = DBAdmin.getDBPath();
			File dbFile = new File(dbPath);
			if (dbFile.exists()) {
				dbFile.delete();
			}

			// Also delete the journal file
			File logFile = new File(DBAdmin.getDBPath() + "-journal");
			if (logFile.exists()) {
				logFile.delete();
			}

			// Also clear the cache directory for the current user
			File cacheFileName = new File(GenericUtility.getApplicationContext()
					.getCacheDir(), SessionData.getInstance().getLogInUser()
					.getId());
			// Only direct entries are deleted. File.delete returns false rather than throwing, so
			// an entry or folder that cannot be removed does not set the failure flag.
			if (cacheFileName.isDirectory()) {
				String[] fileNames = cacheFileName.list();
				for (int i = 0; i < fileNames.length; i++) {
					File deleteFile = new File(cacheFileName, fileNames[i]);
					deleteFile.delete();
				}
			}
			// Also delete current user cache directory
			cacheFileName.delete();

			// Called with the same path whose file was just deleted, then a DBManager connection
			// is closed.
			DBAdmin.copyDatabaseIfNeeded(dbPath);
			DBManager dbManager = new DBManager();
			dbManager.closeConnection();
		} catch (Exception exception) {
			mUserDataResetFailed = true;
			Logger.printStackTrace(exception);
			Logger.log("Crash while reset user data", exception.getLocalizedMessage());
		}
	}

	/**
	 * Opens the change password fragment inside EAMBaseDialogActivity, selected by the
	 * FRAGMENT_TAG extra, and passes it a new, empty R5USER.
	 */
	public void openChangePassword() {
		// Open Change Password Screen With required Details
		Intent eamBaseActivity = new Intent(Utility.currentActivity,
				EAMBaseDialogActivity.class);
		eamBaseActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		R5USER oR5user = new R5USER();
		eamBaseActivity.putExtra(
				"FRAGMENT_TAG",
				"ChangePasswordFragment");
		eamBaseActivity.putExtra("R5USER", oR5user);
		Utility.currentActivity.startActivity(eamBaseActivity);
		this.dismiss();
	}

	public void openLogInActivity() {
		Intent main = new Intent(Utility.currentActivity, LogInActivity.class);
		main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Set the reset data message flag before returning to the login screen
		EAMBaseActivity.mResetDataMsg = Boolean.TRUE;
		Utility.currentActivity.startActivity(main);
		Utility.currentActivity.finish();
	}

	@Override
	public void onPostMethodExecution(Enum notificationType) {
		// Only the openLogInActivity notification is handled; every other type is ignored.
		if (notificationType == EAMBaseActivity.NotificationType.openLogInActivity) {
			Utility.currentActivity.showHideProgress(false);
			openLogInActivity();
		}

	}

	@Override
	public void callbackdelegateSuccessMethod(ArrayList<Object> list) {
		Utility.currentActivity.showHideProgress(false);
		logOutUser();
	}

	@Override
	public void callbackdelegateFailedMethod(String errorMessage) throws Exception {
		Utility.currentActivity.showHideProgress(false);
		// A failed ION logout is only logged; the local logout still runs.
		Logger.log("Logout Error", errorMessage);
		logOutUser();
	}

	/**
	 * Restore goes ahead only when usr_enablemobilerestoreuser is "+" or "true" in any letter
	 * case. A missing value reads as null and gets the insufficient-privileges alert.
	 */
	public void CheckRestorePermission(NotificationData aNotificationData) {
		String strUsrResMobileRestore = (String) aNotificationData.userInfo
				.get("usr_enablemobilerestoreuser");
		if ("+".equalsIgnoreCase(strUsrResMobileRestore)
				|| "true".equalsIgnoreCase(strUsrResMobileRestore)) {
			applyResetUserOption();
		} else {
			Utility.showAlertBox(GenericUtility
					.getString("You do not have sufficient privileges to perform this function, contact your System Administrator."));
		}
	}

	/**
	 * Two names come from the same user, date text, tenant and app name. The description keeps the
	 * raw date text, while the zip name has spaces and colons replaced by underscores; both are
	 * capped by getSupportedFileNameLen. The progress shown here is hidden in UploadLogSuccess or
	 * UploadLogFailed.
	 */
	public void uploadLog() {
		if (ReachabilityTest.isEAMServerAvailable()) {
			Utility.currentActivity.showHideProgress(true);

			StringBuilder fileName = new StringBuilder();
			String text_date = GenericUtility.formateDateTimeMedium(new Date());
			fileName.append(SessionData.getInstance().getLogInUser().getId()
					+ "_" + text_date + "_"
					+ SessionData.getInstance().getLogInUser().getTenant()
					+ "_" + Variables.APPNAME);
			String fileDesc = getSupportedFileNameLen(fileName.toString());

			StringBuilder builder = new StringBuilder();
			zipFileName = builder
					.append(SessionData.getInstance().getLogInUser().getId()
							+ "_"
							+ text_date.replace(" ", "_").replace(":", "_")
							+ "_"
							+ SessionData.getInstance().getLogInUser()
									.getTenant() + "_" + Variables.APPNAME)
					.toString();
			// zipFileName must hold its final value before createLogPath runs on the next line,
			// because that method reads the field.
			zipFileName = getSupportedFileNameLen(zipFileName);
			R5DOCUMENTS document = EAMBaseFragment.getR5DOCUMENTS(createLogPath());
			document.DOC_DESC = fileDesc;
			document.DOC_ISMOBILELOG = "+";
			DocumentsDataController docDataController = new DocumentsDataController();
			docDataController.mRecordValue = document;
			docDataController.entity = "LOG";
			docDataController.observer = this;
			docDataController.addDocInConnectedMode();

		} else {
			Utility.showAlertBox(GenericUtility
					.getString("The system was unable to communicate with the server."));
		}
	}
	// Names longer than 80 characters are cut to their first 79 characters
	private String getSupportedFileNameLen(String name) {
		StringBuilder builder = new StringBuilder(name);
		// For example, an 81-character name comes back as 79 characters, while a name of exactly
		// 80 is returned unchanged.
		if (builder.length() > 80) {
			return builder.substring(0, 79);
		}
		return name;
	}

	public void UploadLogSuccess(NotificationData aNotificationData) {
		Utility.currentActivity.showHideProgress(false);
	}

	public void UploadLogFailed(NotificationData aNotificationData) {
		Utility.currentActivity.showHideProgress(false);
		Utility.showAlertBox(GenericUtility.getString("Upload log failed."));
	}

	/**
	 * Returns the path of a zip of the log files, or null when the required permissions are
	 * missing or creating or zipping the file throws IOException.
	 */
	private String createLogPath() {
		String strFileName;

		if(!Utility.hasAllRequiredPermission(act)) {
			return null;
		}

		try {
			// createTempFile puts generated characters between the zipFileName prefix and ".zip"
			// in the app's external Documents directory, so repeated uploads do not overwrite each
			// other; it rejects a prefix shorter than three characters.
			File logPath = File.createTempFile(zipFileName, ".zip", mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS));
			Logger.zipLogFiles(logPath);
			strFileName = logPath.getPath();
		}
		catch (IOException e) {
			e.printStackTrace();
			strFileName = null;
		}

		return strFileName;
	}
}
