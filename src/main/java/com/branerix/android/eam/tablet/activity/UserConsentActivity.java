/*
 * Shows a consent page from the app's assets in a WebView, chosen by the user's language, and
 * records acceptance. Accept builds an R5MAPSCONSENT for the logged-in user and device and adds it
 * to a new Query with this activity as delegate. That happens once for the current connection
 * mode, plus once for disconnected mode when connected. QueryOnComplete sets
 * Flags.IS_CONSENT_AGREED from the response type and finishes with RESULT_OK on the first response
 * it receives. Leaving by Back finishes with REQ_CODE_USERCONSENTCLOSE instead.
 */
package com.branerix.android.eam.tablet.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.model.R5MAPSCONSENT;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.io.IOException;
import java.io.InputStream;

public class UserConsentActivity extends EAMBaseActivity implements QueryEventHandler {

	public static final String USER_CONSENT_HTML = "user_consent_%s.html";	

	public static final String FILE_ANDROID_ASSET_USER_CONSENT_HTML = "file:///android_asset/"
			+ USER_CONSENT_HTML;
	
	private WebView webView;

	@Override
	public void QueryOnComplete(QueryResponse response) {
		// Any response type other than success counts as not agreed, yet the activity closes with
		// RESULT_OK in both cases.
		if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
			Flags.IS_CONSENT_AGREED = true;
		} else {
			Flags.IS_CONSENT_AGREED = false;
		}
		setResult(android.app.Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.user_consent);

		((Button) findViewById(R.id.Agree)).setText(GenericUtility
				.getString("Accept"));
		((Button) findViewById(R.id.Back)).setText(GenericUtility
				.getString("Back"));
		
		webView = (WebView) findViewById(R.id.wvUserConsent);

		webView.getSettings().setJavaScriptEnabled(true);
        
		String userConstentUrl = getUserConsentHtml();
		
		webView.loadUrl(userConstentUrl);
	}
	
	// Falls back to the English page when no page exists for the user's language
	private String getUserConsentHtml() {
		
		// The bare asset name is checked with isAssetExists, but the full URL is returned; a
		// missing language file falls back to user_consent_EN.html.
		String currentUserLanguage = GenericUtility.getCurrentUserLanguage().toUpperCase();
		
		String userConsentHtmlFileName = String.format(USER_CONSENT_HTML, currentUserLanguage);
		
		String userConsentHtmlFilePath = String.format(FILE_ANDROID_ASSET_USER_CONSENT_HTML, currentUserLanguage);
		
		if(!isAssetExists(userConsentHtmlFileName)) {
			
			userConsentHtmlFilePath = String.format(FILE_ANDROID_ASSET_USER_CONSENT_HTML, "EN");
		}
		
		return userConsentHtmlFilePath;
	}

	/**
	 * On user interaction we touch the application session.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		getApp().touch();
	}
	
	@Override
	public void showHideDrawer(Boolean showHide) {

	}

	@Override
	public void onBackPressed() {
		setResult(Constants.REQ_CODE_USERCONSENTCLOSE);
		finish();
	}

	@Override
	public void showAlertBox(String message) {

		String strOK = GenericUtility.getString("OK");
		String strTitle = GenericUtility
				.getString("EAM Mobile");

	}

	public void onBackPressed(View v) {
		
		String userContentHtml = getUserConsentHtml();
		
		// If the user has navigated away from the consent page inside the WebView, Back reloads
		// it; otherwise it leaves like the system Back key.
		if (webView.canGoBack() && !webView.getOriginalUrl().equalsIgnoreCase(userContentHtml)) {
			webView.loadUrl(userContentHtml);
		} else {
			onBackPressed();
		}
	}

	public void onAgree(View v) {

		registerMapsConsent(Flags.CONNECTIONMODE);
		
		// Connected mode registers a second record for disconnected mode; disconnected mode
		// registers only once.
		if(Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
			registerMapsConsent(ConnectionMode.DisconnectedMode);
		}

	}
	
	private void registerMapsConsent(ConnectionMode connectionMode) {
		
		Query query = new Query();
		query.delegate = this;
		query.connectionMode = connectionMode;
		query.addModel(getR5MAPSCONSENT());
	}

	private R5MAPSCONSENT getR5MAPSCONSENT() {

		String MCT_USERID = Utility.getSession().getLogInUser().getId();

		R5MAPSCONSENT r5MAPSCONSENT = new R5MAPSCONSENT();
		r5MAPSCONSENT.MCT_APPID = GenericUtility.getAPPID();
		// The device ID is cut to its first 80 characters, so a 100-character ID keeps characters
		// 1 to 80.
		r5MAPSCONSENT.MCT_DEVICEID = Variables.DEVICE_ID.length() > 80 ? Variables.DEVICE_ID
				.substring(0, 80) : Variables.DEVICE_ID;
		r5MAPSCONSENT.MCT_PRODUCT = "GOOGLE";
		r5MAPSCONSENT.MCT_LASTUPDATED = GenericUtility.currentDate();
		r5MAPSCONSENT.MCT_USERID = MCT_USERID;

		return r5MAPSCONSENT;
	}

	private boolean isAssetExists(String path) {
		InputStream inputStream = null;
		try {
			// Opening the asset is the existence test: an IOException means it is absent and false
			// is returned, and the stream is closed in finally either way.
			inputStream = getAssets().open(path);
			if (inputStream != null) {
				return true;
			}
		} catch (IOException e) {

		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}
	
	
}
