/*
 * Static helpers for the tablet app that share one piece of state: the static currentActivity,
 * which hosts alert dialogs, seeds the geocoder and serves as the context for the ION helper calls
 * in the managed-configuration methods, so it must be set before those run. One group injects
 * linear-reference subsections into a ScreenRenderer's JSON: findObject locates an existing
 * subsection by secid, then removeJSONArray followed by addJSONArray swaps in the new one at the
 * same index, or it is appended. Another group requests runtime permissions with request code 1
 * and returns false; the matching show*Message methods are meant to be fed the grant results
 * afterwards. The rest copies managed-configuration (app restrictions) values and ION QR settings
 * into GlobalInfo, IONHelper and the login info.
 */
package com.branerix.android.eam.tablet;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Camera;
import android.location.Address;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.branerix.android.eam.common.ION.IONHelper;
import com.branerix.android.eam.common.ION.IONSettingsModel;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.LoginController;
import com.branerix.android.eam.common.model.LoginInfo;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.GlobalInfo;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.activity.ScannerActivity;
import com.branerix.android.eam.tablet.activity.UserConsentActivity;
import com.branerix.android.eam.tablet.custom.Geocoder_custom;
import com.branerix.android.eam.tablet.custom.ScannerInputHandler;
import com.branerix.android.eam.tablet.fragments.EAMBaseFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
	public static Context sharedContext;
	/**
	 * Holds the activity used as dialog host, geocoder context and ION helper context; every
	 * caller of showAlertBox, searchLocationByName, storeSetupCredentials and resetMDMData relies
	 * on it being set.
	 */
	public static EAMBaseActivity currentActivity;
	
	/**
	 * isApplicationBroughtToBackground reports true exactly when this list is empty.
	 */
	public static ArrayList<String> activityInBackground = new ArrayList<String>();
	public static SessionData getSession(){
		return  EAMAndroidApplication.getApp().getSession() ;
	}

	public static Resources getResources(){
		return EAMAndroidApplication.getApp().getResources();
	}
	public static String getString(int resId){
		return GenericUtility.getString(resId);
	}
	
	/**
	 * Positional arguments: 1 secid, 2 label field id, 3 label text, 4 label field type, 5 value
	 * field id, 6 value text. Each "%%" becomes a literal percent after formatting, so disp ends
	 * up as "%s:" and the layouts read LBL40% and LBL60%.
	 */
	private static final String mFieldTemplate = "{ \"subsections\":[ { \"secid\":\"%1$s\",\"pct\":\"100\", \"fields\":" +
		"[[{\"id\":\"%2$s\", \"lbl\":\"%3$s\", \"disp\":\"%%s:\", \"type\":\"%4$s\", \"margin\": \"0,0,5,5\", \"layout\":\"LBL40%%\", \"style\":\"NRL\", \"rq\":\"YES\", \"hid\":\"NO\" }," +
		" { \"id\":\"%5$s\", \"type\":\"CHAR\", \"lbl\":\"%6$s\", \"layout\":\"LBL60%%\", \"margin\": \"0,0,0,5\", \"style\":\"NRV\",\"rq\":\"YES\",\"hid\":\"NO\"}] ] } ]}";
	
	/**
	 * Positional arguments: 1 secid, 2 field id, 3 title text; it yields a subsection holding a
	 * single title-styled field.
	 */
	private static final String mTitleTemplate = "{ \"subsections\":[ { \"secid\":\"%1$s\",\"pct\":\"100\", \"fields\":" +
	"[[{\"id\":\"%2$s\", \"lbl\":\"%3$s\", \"disp\":\"\", \"type\":\"CHAR\", \"margin\": \"0,25,0,10\", \"layout\":\"TTL\", \"style\":\"TTL\", \"rq\":\"YES\", \"hid\":\"NO\" }] ] } ]}";
	
	/**
	 * Shows the message on currentActivity with a localized header and OK button.
	 */
	public static void showAlertBox(String message){
		String header = GenericUtility.getString("EAM Mobile");
		String buttonCaption = GenericUtility.getString("OK");
		DialogUtility.showAlertDialog(currentActivity, message, buttonCaption, header);
	}
	
	
	/**
	 * Returns null when the Play Services check fails, when no address matches, or when an
	 * IOException or limit error is caught and logged; only one result is requested.
	 */
	public static Address searchLocationByName(String location) {
		Address loc = null;
		boolean flag  = googlePlayServiceAvailable(currentActivity);

		if (!flag)
			return null;
		Geocoder_custom coder = new Geocoder_custom(currentActivity);
		try {
			List<Address> addresses = coder.getFromLocationName(location, 1);

			// The last returned address wins.
			for (Address add : addresses) {
				loc = add;
				add.getAddressLine(1);
			}
		} catch (IOException e) {
			Logger.printStackTrace(e);
		} catch (Geocoder_custom.LimitExceededException e) {
			Logger.printStackTrace(e);
		}
		return loc;

	}
	/*
	 *  checks whether google play services are available in device or not and present or not
	 * 
	 */
	public static boolean googlePlayServiceAvailable(final Activity currentActivity) {
		return checkGooglePlaySevices(currentActivity);
	}
	
	/**
	 * ConnectionResult success is 0, so that code always returns true; any other code returns true
	 * only when Build.MODEL is exactly "google_sdk". A blank model or any other model yields
	 * false.
	 */
	public static boolean checkGooglePlaySevices(final Activity activity) {
		String deviceModel = Build.MODEL;
		
		int returnCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if(returnCode != 0) {
			if(GenericUtility.isStringBlank(deviceModel)) {
				return false;
			}  else if(!deviceModel.equals("google_sdk"))
				return false;
		}
		
		return true;
	}
	
	
	
	
	public static boolean isApplicationBroughtToBackground(){
		
		return activityInBackground.size()>0?false:true;
	}

	/**
	 * Create a panel for display extra fields in Work Order List to display
	 * Linear Reference Sections.
	 * 
	 * For presenting a QuickDetail extra field panel in WOList screen, a ScreenDefinition 
	 * JSONObject is given to display the panel.
	 * 
	 * @param screenDefinition
	 * @param map
	 * @param fieldId
	 */
	public static void createLinearReferenceFieldsPanel(
			ScreenRenderer screenDefinition,
			HashMap<String, String> map, String fieldId) {
		int mapLength = 0;
		// Get the size of the HashMap which holds the LBL/DISP pairs.
		if (map != null)
			mapLength = map.size();

		// Only go on if there are any values to populate.
		// Initialise all relevant variables.
		if (mapLength > 0) {

			// The screen definition is only rewritten after every entry has been built; if any
			// JSONException is thrown first, the catch below leaves mJsonObject untouched.
			try {
				// Only required if working going to work with ScreenDefinition.
				JSONArray sectionsArray = new JSONArray(
						screenDefinition.mJsonObject.optString("sections"));				
				
				// Create a new JSONObject and intialise for a subsection.
				String titletext = String.format(mTitleTemplate,
						"LRSECTION", "LRSECTION", GenericUtility.getString(fieldId));
				JSONObject lrSubSection = new JSONObject(titletext);
				JSONArray _sectionsArray;

				// When found, the old subsection is removed and the new one inserted at the same
				// index, keeping its place in the section order.
				int arrayPositionToStartInsertion = findObject(sectionsArray,"LRSECTION");
				
				if(arrayPositionToStartInsertion != -1 ) {
				_sectionsArray =  addJSONArray(removeJSONArray(sectionsArray, arrayPositionToStartInsertion), lrSubSection, arrayPositionToStartInsertion);
				} else {
				// Add this value to section array.
				sectionsArray.put(lrSubSection);
				_sectionsArray = sectionsArray;
				}
				// Start looping 
				String lbl, disp,uniqueId;
				// Each entry becomes its own subsection; they follow HashMap iteration order, not
				// the order the pairs were put in.
				for (Map.Entry<String, String> curPair : map.entrySet()) {

					lbl = curPair.getKey();
					disp = curPair.getValue();

					
					// Point and length values are reformatted for display before the id is built,
					// so the id carries the displayed value.
					if(GenericUtility.isStringEqual(lbl, GenericUtility.getString("From Point")) || GenericUtility.isStringEqual(lbl, GenericUtility.getString("To Point"))) {
					disp = UtilNum.getDisplayNumberValue(disp);
					}
					
					if(GenericUtility.isStringEqual(lbl, GenericUtility.getString("Equipment Length"))) {
					disp = UtilNum.getDisplayNumberValue(disp);
					}
					
					// Built before the empty checks below, so a null value gives an id such as
					// "Status:null" through string concatenation. For label "Status" and value
					// "Open" the id is "Status:Open".
					uniqueId = lbl+":"+disp;
					
					if (GenericUtility.isEmptyString(lbl))
						lbl = "";
					if (GenericUtility.isEmptyString(disp))
						disp = "";
					// Format the JSON string.
					String label = String.format(mFieldTemplate,
							escapeJson(uniqueId),escapeJson(uniqueId), escapeJson(lbl), "CHAR", escapeJson(lbl), escapeJson(disp));

					// Create the JSONObject from above created JSON string.
					JSONObject curField = new JSONObject(label);
				
					// Because the id contains the value, an identical label and value replaces its
					// earlier subsection in place, while the same label with a new value is
					// appended as a further subsection.
					int position = findObject(_sectionsArray,uniqueId);
				
					if(position != -1 ) {
					// Add this value to section array.
						_sectionsArray =   addJSONArray(removeJSONArray(_sectionsArray, position), curField, position);
					} else {
						_sectionsArray.put(curField);
					}

				}
				
				// Updating the definition.
				screenDefinition.mJsonObject.remove("sections");
				screenDefinition.mJsonObject.put("sections", _sectionsArray);

			} catch (JSONException ex) {
				ex.printStackTrace();
			}

		}
	}
		
	/**
	 * Matches only on the secid of the first subsection of each record; records lacking a
	 * "subsections" array are logged and skipped, and -1 means no match.
	 */
	private static int findObject(JSONArray json, String sectionName) {
		for (int i = 0; i < json.length(); ++i) {
			try {
				JSONObject rec = json.getJSONObject(i);
				JSONArray subsections = rec.getJSONArray("subsections");
				if (subsections.length() <= 0) {
					continue;
				}
				// Defaults to "" when secid is missing, so such a record matches only when the
				// name sought is "".
				Object obj = subsections.getJSONObject(0).optString("secid","");
				if (sectionName.equals(obj)) {
					return i;
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return -1;
	}
	
	/**
	 * JSONObject.quote escapes the text and wraps it in double quotes; cutting the first and last
	 * characters leaves only the escaped body. Example: a"b becomes "a\"b" and then a\"b.
	 */
	private static String escapeJson(String s) {
		String quoted = JSONObject.quote(s);
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * Copies every element except the one at index; an index outside the array yields a full copy.
	 */
	private static JSONArray removeJSONArray(JSONArray jArray, int index){
		JSONArray newArray = new JSONArray();
		try {
		for(int i = 0; i < jArray.length(); i++)
		    if (i != index) newArray.put(jArray.get(i));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return newArray;
	}
	
	/**
	 * Inserts element at index by copying into a list. Paired with removeJSONArray at the same
	 * index, [A,B,C] at index 1 becomes [A,C] and then [A,X,C]. If a non-object element or an
	 * index beyond the size raises an exception, it is printed and an empty array is returned.
	 */
	private static JSONArray addJSONArray(JSONArray jArray, JSONObject element, int index){
		JSONArray newArray = new JSONArray();
		try {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();

		if( jArray != null ) { 
			   for (int i=0;i<jArray.length();i++){ 
				   list.add((JSONObject)jArray.get(i));
			   } 
		}

		  list.add(index, element);
		  newArray = new JSONArray(list);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return newArray;
	}
	/**
	 * Launches the consent screen only when consent is not yet agreed, Play Services pass the
	 * check and the maps consent web service exists. A true return means the answer arrives
	 * through onActivityResult with REQ_CODE_USERCONSENTACTIVITY.
	 */
	public static  boolean showConsentDialog(final Activity activity)
	{
		final boolean flag  = googlePlayServiceAvailable(activity);
		if(!Flags.IS_CONSENT_AGREED && flag && GenericUtility.isMapsConsentWebserviceExists()){
			Intent intent = new Intent(activity, UserConsentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivityForResult(intent, Constants.REQ_CODE_USERCONSENTACTIVITY);
			return true;
		} else
		{
				return false;
		}
		
	
	}
	/**
	 * When camera permission is missing, it starts the request with code 1 and returns false; the
	 * grant result reaches the activity's onRequestPermissionsResult, where
	 * showCameraPermissionMessage can open the scanner.
	 */
	public static Boolean hasCameraPermission(Activity activity)
	{
		if (ContextCompat.checkSelfPermission(activity,Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity,
					new String[]{Manifest.permission.CAMERA},
					1);
			return false;
		}
		
		return true;
	}
	/**
	 * Below API 23 permissions are granted at install time, so true is returned without a check.
	 * The request goes through the fragment, so the result arrives at the fragment's own callback.
	 */
	public static Boolean hasCameraPermission(EAMBaseFragment fragment)
	{
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(fragment.getContext(),Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				fragment.requestPermissions(
						new String[]{Manifest.permission.CAMERA},
						1);
				return false;
			}
			else
			{
				return true;
			}
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Checks five permissions and asks for every missing one in a single request with code 1. It
	 * returns false if any was missing, even though the user may grant them afterwards.
	 */
	public static Boolean hasAllRequiredPermission(Activity activity)
	{
		Boolean isAllPermissionStored = true;
		ArrayList<String> neededPermissions =  new ArrayList<String>();
		
		if (ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			neededPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			isAllPermissionStored = false;
		}
		if (ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			neededPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			if(isAllPermissionStored)
				isAllPermissionStored = false;
		}
		if (ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			neededPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			
			if(isAllPermissionStored)
				isAllPermissionStored = false;
				
		}
		if (ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			neededPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			if(isAllPermissionStored)
				isAllPermissionStored = false;
		}
		if (ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_NETWORK_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			neededPermissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
			if(isAllPermissionStored)
				isAllPermissionStored = false;
		}
		if(neededPermissions.size()>0)
		{
			// The request API takes an array, so the collected names are copied into one of the
			// same size.
			String[] permissionNeed = new String[neededPermissions.size()];
			for(int i = 0;i<neededPermissions.size();i++)
			{
				permissionNeed[i]  = neededPermissions.get(i);
			}
			ActivityCompat.requestPermissions(activity,
					permissionNeed,
					1);
		}
		return isAllPermissionStored;
	}
	
	/**
	 * Shows a single alert at the first denied result and stops; an empty results array shows
	 * nothing.
	 */
	public static void showRequiredPermissionMessages(int[] grantResults)
	{
		for(int i =0 ; i < grantResults.length ;i++)
		{
			if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
			{
				String alertMsg = GenericUtility.getString("Please approve all required android permissions else app will not work properly.");
				Utility.showAlertBox(alertMsg);
				return ;
			}
			
		}
		
	}
	/**
	 * Only the first result is examined, since only the camera permission is requested. An empty
	 * array, which a cancelled request can produce, does nothing.
	 */
	public static void showCameraPermissionMessage(int[] grantResults,final Activity activity,final ScannerInputHandler delegate)
	{
		
		if(grantResults.length > 0)
		{
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				
				String alertMsg = GenericUtility.getString("Please approve camera permissions to open camera.");
				Utility.showAlertBox(alertMsg);
				return ;
			} else {
				showCamera(activity, delegate);
			}
		}
	}
	
	/**
	 * Hands the delegate to the scanner through the static field ScannerActivity.mDelegate before
	 * starting it. On a device with no camera nothing is launched.
	 */
	public static void showCamera(Activity activity,ScannerInputHandler mDelegate)
	{
		int numberOfCameras = Camera.getNumberOfCameras();
		if (numberOfCameras > 0) 
		{
			ScannerActivity.mDelegate = mDelegate;
			Intent intent = new Intent(activity, ScannerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Setup and first-run screens launch the scanner with the QRCODE extra set to "true";
			// all other callers send no extra.
			if(GenericUtility.isStringEqual(activity.getClass().getSimpleName(), "SetupActivity") || GenericUtility.isStringEqual(activity.getClass().getSimpleName(), "FirstrunActivity"))
			{
				intent.putExtra("QRCODE", "true");
			}
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Like showRequiredPermissionMessages, it alerts once at the first denial and ignores an empty
	 * array.
	 */
	public static void showRecordAudioPermissionMessage(int[] grantResults)
	{
		
		for(int i =0 ; i < grantResults.length ;i++)
		{
			if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
			{
				String alertMsg = GenericUtility.getString("Please approve audio recording permissions to record audio.");
				Utility.showAlertBox(alertMsg);
				return ;
			}
			
		}
	}
	
	/**
	 * For org, tenant, url and keepionsession, a present key is stored and an absent key is reset
	 * to "" and logged, so a value removed from the managed configuration also clears the stored
	 * copy. A null bundle changes nothing.
	 */
	public static void storeSetupCredentials(Bundle bundle)
	{

		if(bundle!=null)
		{
			if(bundle.containsKey("org"))
			{
				GlobalInfo.setGlobalInfoProperty("org", bundle.getString("org"));
			}
			else if(!bundle.containsKey("org"))
			{
				Logger.log("IONTEST", "!!org data reset for MDM!!");
				GlobalInfo.setGlobalInfoProperty("org", "");
			}
			if(bundle.containsKey("tenant"))
			{
				GlobalInfo.setGlobalInfoProperty("tenant", bundle.getString("tenant"));
			}
			else if(!bundle.containsKey("tenant"))
			{
				Logger.log("IONTEST", "!!tenant data reset for MDM!!");
				GlobalInfo.setGlobalInfoProperty("tenant", "");
			}
			if(bundle.containsKey("url"))
			{
				GlobalInfo.setGlobalInfoProperty("url", bundle.getString("url"));
			}
			else if(!bundle.containsKey("url"))
			{
				Logger.log("IONTEST", "!!url data reset for MDM!!");
				GlobalInfo.setGlobalInfoProperty("url", "");
			}

			if(bundle.containsKey("keepionsession"))
			{
				GlobalInfo.setGlobalInfoProperty("keepionsession", bundle.getString("keepionsession"));
			}
			else if(!bundle.containsKey("keepionsession"))
			{
				Logger.log("IONTEST", "!!keepionsession data reset for MDM!!");
				GlobalInfo.setGlobalInfoProperty("keepionsession", "");
			}
			if(bundle.containsKey("ionqrcode"))
			{
				try
				{

					String qrString = bundle.getString("ionqrcode");

					JSONObject jsonObj = new JSONObject(qrString);

					// These flags are set as soon as the QR string parses as JSON, even if the
					// model check or the URL check below then fails.
					IONHelper.setMdmSetting(true);
					IONHelper.setManualEntry(false);

					if(IONHelper.isIONModel(jsonObj))
					{
						IONSettingsModel ionSetting =IONHelper.getIONSettingsModel(jsonObj,currentActivity);

						String model=IONHelper.getQRCode(currentActivity);
						IONHelper.checkIsQRCodechanged(currentActivity, model, qrString);

						if(IONHelper.isValidQRCode(ionSetting.getRedirectUrl()))
						{
							ionSetting.setChecked(true);
							ArrayList<IONSettingsModel> list=new ArrayList<IONSettingsModel>();
							list.add(ionSetting);
							// A valid ION QR code overwrites the tenant and url stored from the
							// plain keys above.
							GlobalInfo.setGlobalInfoProperty("tenant", ionSetting.getTenantId());
							GlobalInfo.setGlobalInfoProperty("url", ionSetting.getIonHostUrl());

							IONHelper.saveQRCode(qrString,currentActivity);
							IONHelper.saveIONData(list,currentActivity);

							Logger.log("IONTEST", "!!ION Data saved!!");
						}
						else
						{
							// An invalid redirect URL is only logged; the stored tenant, url and
							// ION data keep their earlier values.
							Logger.log("MOBILERROR",GenericUtility.getString("mdm ionqrcode is not intended for this application."));
						}
					}
				}
				catch (Exception e) 
				{
					Logger.printStackTrace(e);
					Logger.log("MOBILERROR",GenericUtility.getString("mdm ionqrcode setup causing exception."));
					e.printStackTrace();
				}
			}
		}
	}
	

	/**
	 * Clears the same four keys that storeSetupCredentials writes and removes the saved ION data
	 * through currentActivity.
	 */
	public static void resetMDMData(){
		GlobalInfo.setGlobalInfoProperty("org", "");
		GlobalInfo.setGlobalInfoProperty("tenant", "");
		GlobalInfo.setGlobalInfoProperty("url", "");
		GlobalInfo.setGlobalInfoProperty("keepionsession", "");
		IONHelper.removeIONData(currentActivity);
		IONHelper.clearIONData(currentActivity);
	}
	
	/**
	 * True only from API 21 on and when the restrictions hold org, tenant, url or ionqrcode.
	 * keepionsession alone does not count, and a present but empty value does count.
	 */
	public static Boolean isMDMDataAvailable(final Activity activity)
	{
		if (android.os.Build.VERSION.SDK_INT >= 21) { 
			RestrictionsManager myRestrictionsMgr;       

			myRestrictionsMgr = (RestrictionsManager) activity.getSystemService(Context.RESTRICTIONS_SERVICE);
			Bundle restrictionsBundle = myRestrictionsMgr.getApplicationRestrictions();

			if(restrictionsBundle!=null  && (restrictionsBundle.containsKey("org") || restrictionsBundle.containsKey("tenant") || restrictionsBundle.containsKey("url") || restrictionsBundle.containsKey("ionqrcode"))) {
				return true;
			} 
		}
		return false;
	}
	/**
	 * The key must be present and hold a non-blank string. For "ionqrcode", a value that parses as
	 * an ION model also qualifies.
	 */
	public static Boolean isMDMDataAvailableforEntity(final Activity activity,String entity)
	{
		if (android.os.Build.VERSION.SDK_INT >= 21) { 
			RestrictionsManager myRestrictionsMgr;       

			myRestrictionsMgr = (RestrictionsManager) activity.getSystemService(Context.RESTRICTIONS_SERVICE);
			Bundle restrictionsBundle = myRestrictionsMgr.getApplicationRestrictions();
			if(restrictionsBundle!=null  && restrictionsBundle.containsKey(entity) && ((entity.equals("ionqrcode") && isIONQrCode(restrictionsBundle)) || !GenericUtility.isStringBlank(restrictionsBundle.getString(entity)))){
				return true;
			} 
		}
		return false;
	}

	/**
	 * A blank value gives false, and so does a value that fails to parse, after logging.
	 */
	private static boolean isIONQrCode(Bundle restrictionsBundle)
	{
		String model= restrictionsBundle.getString("ionqrcode");
		if(!GenericUtility.isStringBlank(model))
		{
			try 
			{
				JSONObject jsonObj = new JSONObject(model);
					return IONHelper.isIONModel(jsonObj);
			} 
			catch (Exception e) 
			{
				Logger.printStackTrace(e);
			}
		}
		return false;
	}


	/**
	 * Manual-entry counterpart of the ionqrcode branch in storeSetupCredentials, with the opposite
	 * flags. It writes tenant and server into the current login info instead of GlobalInfo, saves
	 * samplecode as the QR code with the settings, and marks the session as an ION user.
	 */
	public static void setIONData(String samplecode,IONSettingsModel ionSetting,LoginController loginController,Context context)
	{
		IONHelper.setMdmSetting(false);
		IONHelper.setManualEntry(true);

		ArrayList<IONSettingsModel> list=new ArrayList<IONSettingsModel>();
		ionSetting.setChecked(true);
		list.add(ionSetting);
		LoginInfo curLoginInfo = loginController.getCurrentLoginInfo();
		curLoginInfo.tenant = ionSetting.getTenantId();
		curLoginInfo.server = ionSetting.getIonHostUrl();
		IONHelper.saveQRCode(samplecode, context);
		IONHelper.saveIONData(list,context);
		IONHelper.setIONSettingsModel(ionSetting);
		SessionData.getInstance().setISIONUser(true);
	}
}
