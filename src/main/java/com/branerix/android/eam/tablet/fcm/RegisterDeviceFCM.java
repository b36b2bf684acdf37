/*
 * Registers this device for push notifications with the EAM server. registerPushNotificatoin first
 * reads a token saved in the default shared preferences. If there is none and Play services is
 * available, it asks Firebase for the instance token, saves it, and sends the registration on the
 * UI thread; otherwise it sends the saved token straight away. The registration builds an
 * R5MOBILEPNREGISTRY record and adds it to a connected-mode Query whose callback returns to this
 * class.
 */
package com.branerix.android.eam.tablet.fcm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.model.R5MOBILEPNREGISTRY;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.Utility;

public class RegisterDeviceFCM implements QueryEventHandler {
	/**
	 * Also serves as the shared-preferences key under which the token is stored.
	 */
	private static final String GOOGLE_PUSH_PLATFORM_ID = "ANDROID";

	private static final String TAG = "Android Push Notification:";

	private final Context mContext;
	private final String mPushPlatformID;
	private String mRegId;

	//Constructor initializes context and push platform.
	public RegisterDeviceFCM(Context context)
	{	
		mContext = context;
		
		//Get Push Provider
		String mPushProvider = GenericUtility.getInstallParameterValue("MOBPNS");
		mPushPlatformID = GOOGLE_PUSH_PLATFORM_ID;
		Logger.log("Push Notification Provider & Platform:", mPushProvider +  ":" + mPushPlatformID);
	}
	
	//Start here...
	public void registerPushNotificatoin() {
		mRegId = getRegistrationId();
		// getRegistrationId returns an empty string when nothing is stored, which leads to a fresh
		// Firebase request.
		if (GenericUtility.isEmptyString(mRegId)) {
			// If Play services is unavailable, no registration happens at all.
			if(Utility.googlePlayServiceAvailable(Utility.currentActivity)) {
				registerFCMPush();
			}
		} else {
			registerDeviceForPushNotificationWithEAM();
		}

	}
	
	//Google Firebase registration to get Registration ID and save it        
	private void registerFCMPush() {

		// Binding the listener to the current activity ties its delivery to that activity's
		// lifecycle.
		FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener
				(Utility.currentActivity, new OnSuccessListener<InstanceIdResult>() {
					@Override
					public void onSuccess(InstanceIdResult instanceIdResult) {
					mRegId = instanceIdResult.getToken();
					Log.d(TAG,"FireBase ID = " + mRegId);
					// A blank token is neither saved nor sent.
					if(!GenericUtility.isStringBlank(mRegId)){
						storeRegistrationId(mRegId);
						Utility.currentActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								registerDeviceForPushNotificationWithEAM();
							}
						});
					}
				}
				});
	}

	private void registerDeviceForPushNotificationWithEAM() {
		Logger.log(TAG,"Register Push Notification with EAM started " + mPushPlatformID + " - " + mRegId);

		Query query = new Query();
		String userId = Utility.getSession().getLogInUser().getId();
		R5MOBILEPNREGISTRY pn = new R5MOBILEPNREGISTRY();
		// Each MDM variant shares its base app's id; any other APPNAME leaves MPN_APPID unset.
		if(Variables.APPNAME.equals("EAMTRANSIT") || Variables.APPNAME.equals("EAMTRANSITMDM")) {
			pn.MPN_APPID = "AndroidTransit";
		} else
		if(Variables.APPNAME.equals("EAMMANUFACTURE") || Variables.APPNAME.equals("EAMMANUFACTUREMDM")) {
			pn.MPN_APPID = "AndroidManufacture";
		} else
		if(Variables.APPNAME.equals("EAMFLEET") || Variables.APPNAME.equals("EAMFLEETMDM")) {
			pn.MPN_APPID = "AndroidFleet";
		}


		String lDeviceId = Variables.DEVICE_ID;
		// Keeps only the first 30 characters; for example, a 36-character device id is sent as its
		// first 30.
		if(lDeviceId.length() > 30){
			lDeviceId = lDeviceId.substring(0, 30);
		}
		pn.MPN_DEVICEID = lDeviceId;
		pn.MPN_PLATFORM = mPushPlatformID;
		pn.MPN_TOKEN = mRegId;
		pn.MPN_USER = userId;
		// Setting the delegate routes the query's result to QueryOnComplete below.
		query.delegate = this;
		query.connectionMode = ConnectionMode.ConnectedMode;
		query.addModel(pn);
	}

	//Gets the stored registration ID.
	//If none is stored, then return empty string
	private String getRegistrationId() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		String registrationId = prefs.getString(mPushPlatformID, "");
                         
		return registrationId;
	}
	
	@SuppressLint("CommitPrefEdits")
	private void storeRegistrationId(String regId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(mPushPlatformID, regId);
		// commit writes synchronously, so the token is stored before the registration is sent.
		editor.commit();
	}
	
	@Override
	public void QueryOnComplete(QueryResponse query) {
	}


}
