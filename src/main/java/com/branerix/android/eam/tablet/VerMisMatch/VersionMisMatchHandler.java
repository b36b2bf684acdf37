/*
 * Checks whether this app's version matches the script version reported by the server, and warns
 * the user when they differ. getVersionDetails runs a ConnectionCheck. Its connectionCheck
 * callback sends a grid query, and QueryOnComplete compares the returned scriptversion with
 * mAppVersionNumber, stores results in app settings, toggles the red banner, shows a dialog and
 * reports to the delegate. A Timer runs VersionMisMatchTimerTask one hour after it is scheduled,
 * which starts the same check again. Every entry point does nothing unless
 * GenericUtility.enableFeatureForVersion("11.4.1") is true, and the delegate must be set before a
 * check completes because it is called without a null test.
 */
package com.branerix.android.eam.tablet.VerMisMatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.ConnectionCheck;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class VersionMisMatchHandler implements QueryEventHandler, ConnectionHandler {
	
	public IVersionMismatchCallbackDelegate mIVersionMismatchCallbackDelegate;
	/**
	 * App-setting key, not a value: holds the last scriptversion received, which isVersionMismatch
	 * and getNotificationMessage read back.
	 */
	public static String mServerVersionNumber = "SERVERVERSIONNUMBER";
	public static String mNewAppOldServerMSG = "The Infor EAM server you are connected to has not been updated to support the Infor EAM Mobile version you are using. Please contact your system administrator.";
	
	public static String mOldAppNewServerMSG = "The Infor EAM server you are connected to is updated to support a newer version of the Infor EAM Mobile app. Please download the latest version of EAM Mobile from the Google Play Store.";
	
	/**
	 * Set to mAcceptanceValue when the user dismisses a mismatch dialog, and reset to "" when
	 * versions match, so a later mismatch prompts again.
	 */
	public static String mAcceptanceKey = "USERACCEPTANCE";
	public static String mAcceptanceValue = "YES";
	
	public static String mNotificationKey = "SERVERNOTIFICATIONMSG"; 
	
	private String mAppName = "ANDTRANSIT";
	
	/**
	 * Sent to the server as parameter.appversion and compared numerically with the returned
	 * scriptversion.
	 */
	private String mAppVersionNumber = "11700";
	
	public Boolean mShowHideProgress = true; 

	private static VersionMisMatchHandler mVersionMisMatchHandler = null;
	
	private Timer mTimer;
	private VersionMisMatchTimerTask mTimertask;
	/**
	 * One-shot delay for the timer task: 60 * 60 * 1000 = 3,600,000 ms, one hour.
	 */
	private long mMillisInFuture = 60 * 60 * 1000;
	private String mMsg;
	
	
	/**
	 * The constructor schedules the timer, so the first getInstance call starts the hourly
	 * countdown.
	 */
	private VersionMisMatchHandler() {
		initTimer();
	}
	 
	public static VersionMisMatchHandler getInstance(){
		if(mVersionMisMatchHandler == null){
			mVersionMisMatchHandler = new VersionMisMatchHandler();
		}
		return mVersionMisMatchHandler;
	}
	 
	/**
	 * A cancelled java.util.Timer can never schedule again, so an existing timer is cancelled and
	 * replaced; a TimerTask also runs only once, so a new task is created each time.
	 */
	public void initTimer()	{
		
		if(GenericUtility.enableFeatureForVersion("11.4.1")){
			if(mTimer == null){
				mTimer= new Timer();
				mTimertask = new VersionMisMatchTimerTask();
			}else{
				
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
				mTimer = new Timer();
				mTimertask = new VersionMisMatchTimerTask();
				
			}
			mTimer.schedule(mTimertask, mMillisInFuture);
		}
	}
	
	/**
	 * Unlike initTimer, this always replaces both the timer and the task, restarting the full
	 * one-hour delay from now.
	 */
	public void startTimer()
	{
		
		if(GenericUtility.enableFeatureForVersion("11.4.1")){
			if(mTimer != null)
			{
				mTimer.cancel();
				mTimer.purge();
			}
			
			mTimertask = null;
			mTimertask = new VersionMisMatchTimerTask();
			mTimer= null;
			mTimer = new Timer();
			mTimer.schedule(mTimertask, mMillisInFuture);
			
		}
	}
	
	/**
	 * Cancels without clearing the reference; only startTimer or initTimer can schedule again.
	 */
	public void stopTimer()
	{		
		if(GenericUtility.enableFeatureForVersion("11.4.1")){
			
			if(mTimer != null)
			{
				mTimer.cancel();
				mTimer.purge();
			}
			
		}
	}
	 
	//Make a call to get the Scriptnumber from the Tic
	public void getVersionDetails(){
		// The check is asynchronous: ConnectionCheck reports back through connectionCheck on this
		// object.
		if(GenericUtility.enableFeatureForVersion("11.4.1")){
			ConnectionCheck lConnectionCheck = new ConnectionCheck();
			lConnectionCheck.observer = this;
			lConnectionCheck.execute();	
		}
	}

		@Override
		public void QueryOnComplete(QueryResponse response) {
			
			if(response.responseType == QueryResponseType.QueryResponseTypeSuccess)
			{

				Boolean isNotification = false;
				mMsg = null;
				
				if((response.gridData!=null) && (response.gridData.fieldValues!=null) && (response.gridData.fieldValues.size()>0)){

					GridData lGridData = response.gridData;
					String scriptVersion = lGridData.getFieldAsString("scriptversion", 0);
					String notification = lGridData.getFieldAsString("notification", 0);
					
					// Saved before parsing, so a non-numeric value is still stored;
					// isVersionMismatch then returns false for it.
					saveDataInAppSettings(mServerVersionNumber, scriptVersion);
					
					try {
						// A null or non-numeric value throws here; the catch reports the exception
						// text as a failure and skips the dialog.
						Integer n1 = Integer.parseInt(scriptVersion);
						Integer n2 = Integer.parseInt(mAppVersionNumber);
						if(n2 > n1) 
						{
							mMsg = mNewAppOldServerMSG;
							isNotification = false;
							showRedNotification(true);
						}
						else if(n2 < n1) 
						{
							mMsg = mOldAppNewServerMSG;
							isNotification = false;
							showRedNotification(true);
						}
						else 
						{
							if(n2.equals(n1))
							{
								saveDataInAppSettings(mAcceptanceKey, "");
								showRedNotification(false);
							}
							
							if(!GenericUtility.isStringBlank(notification))
							{
								saveDataInAppSettings(mNotificationKey, notification);
								mMsg = notification;
								isNotification = true;
							}
							 
						}
					}
					catch(Exception ex)
					{
						mMsg = ex.getLocalizedMessage();
						mIVersionMismatchCallbackDelegate.callbackdelegateFailedMethod(mMsg);
						return;
					}

				}
				
				// With an empty grid or equal versions and no notification, mMsg stays null and
				// the success callback receives null.
				if(!GenericUtility.isStringBlank(mMsg))
				{
					// A mismatch dialog is skipped once the user has accepted it, but
					// notifications are shown every time; when skipped, neither delegate method is
					// called here.
					if(GenericUtility.isStringBlank(getDataFromAppSettings(mAcceptanceKey)) || isNotification){
						showMsgDialog(GenericUtility.getString(mMsg), GenericUtility.getString("OK"), GenericUtility.getString("EAM Transit"), isNotification);
					}
				}
				else
				{
					mIVersionMismatchCallbackDelegate.callbackdelegateSuccessMethod(mMsg);
				}

			}
			else
			{
				String fault = response.fault;
				mIVersionMismatchCallbackDelegate.callbackdelegateFailedMethod(fault);
			}
			
		}
		
		//Version Check Method to verify app-version and server-version
		public Boolean isVersionMismatch()
		{

			String version = getDataFromAppSettings(mServerVersionNumber);

			if(!GenericUtility.isStringBlank(version)){

				Integer n1;
				try {
					n1 = Integer.parseInt(version);
				} catch (NumberFormatException ex) {
					return false;
				}
				Integer n2 = Integer.parseInt(mAppVersionNumber);

				if(n2 > n1)
				{
					return true;
				}
				else if(n2 < n1)
				{
					return true;
				}
			}

			return false;
		}  
	 
		@Override
		public void connectionCheck(Object[] arguments, Boolean connected) {
			if (connected) {
				Query lQuery = new Query();
				lQuery.connectionMode = ConnectionMode.ConnectedMode;
				QueryParameters lQueryParameters = new QueryParameters();
				lQueryParameters.addOptionalParameter("parameter.appid",mAppName, "text");
				lQueryParameters.addOptionalParameter("parameter.appversion",mAppVersionNumber, "text");
				lQuery.delegate = this;
				lQuery.getGrid("BCNTIC_IPAD", "", GridQueryType.GridQueryTypeList, 50L, 1L, lQueryParameters, null);

			}
			else{
				mIVersionMismatchCallbackDelegate.callbackdelegateFailedMethod(null);
			}		
		}

		public void showRedNotification(final Boolean pShowRedNotification)
		{	
			// Posted to the main looper because this can run on the Timer thread or a query
			// callback thread; the banner is shown only when the current activity is an
			// EAMBaseActivity.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					Activity activity = Utility.currentActivity;
					if(activity instanceof EAMBaseActivity)
					{
						((EAMBaseActivity)activity).showVersionMismatchNotification(pShowRedNotification);
					}
				}
			}, 1);
		}
	 
		/**
		 * Same comparison as isVersionMismatch, but returns the localized warning, or null when
		 * equal, blank or unparsable.
		 */
		public String getNotificationMessage()
		{	
			String version = getDataFromAppSettings(mServerVersionNumber);

			if(!GenericUtility.isStringBlank(version)){

				Integer n1;
				try {
					n1 = Integer.parseInt(version);
				} catch (NumberFormatException ex) {
					return null;
				}
				Integer n2 = Integer.parseInt(mAppVersionNumber);

				if(n2 > n1)
				{
					return GenericUtility.getString(mNewAppOldServerMSG);
				}
				else if(n2 < n1)
				{
					return GenericUtility.getString(mOldAppNewServerMSG);
				}
			}

			return null;
		}
		
		public void showMsgDialog(final String pMessage, final String pLabel, final String pTitle, final Boolean pIsNotification)
		{
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					AlertDialog alertDialog = new AlertDialog.Builder(Utility.currentActivity).create();
					alertDialog.setMessage(pMessage);
					alertDialog.setTitle(pTitle);
					alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
					// OK stores the notification text, or the acceptance flag for a mismatch, and
					// only then reports success with the shown message.
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, pLabel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(pIsNotification)
							{
								saveDataInAppSettings(mNotificationKey, pMessage);
							}
							else
							{
								saveDataInAppSettings(mAcceptanceKey, mAcceptanceValue);
							}
							dialog.cancel();
							mIVersionMismatchCallbackDelegate.callbackdelegateSuccessMethod(pMessage);
						}
					});
					alertDialog.show();
					// Outside taps cannot close the dialog, so it closes only through OK and the
					// callback always runs.
					alertDialog.setCanceledOnTouchOutside(false);
				}
			}, 1);


		}
		 
		private void saveDataInAppSettings(String pKey, String pValue)
		{
			GenericUtility.setAppSetting(pKey, pValue);
		}
		
		private String getDataFromAppSettings(String pKey)
		{
			return GenericUtility.getAppSetting(pKey);
		}
		
		/**
		 * Runs on the Timer thread and does not reschedule itself, so another check needs
		 * startTimer or initTimer.
		 */
		public class VersionMisMatchTimerTask extends TimerTask {

			@Override
			public void run() {
				VersionMisMatchHandler lMain = VersionMisMatchHandler.this;
				lMain.mShowHideProgress = false;
				lMain.getVersionDetails();
			}

		}
}
