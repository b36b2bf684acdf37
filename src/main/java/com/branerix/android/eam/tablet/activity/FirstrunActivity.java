/*
 * First-run screen for an app that is not configured yet: it logs device details, shows a welcome
 * text chosen by app name, asks for permissions and offers a QR scan or manual setup. A scanned QR
 * JSON follows one of two paths. An ION model has its settings stored through Utility.setIONData
 * and opens SetupActivity. A plain model copies org, tenant and url into the current login info
 * and goes straight to LogInActivity. An OK result from setup also leads to LogInActivity and
 * closes this screen. Two flags keep repeated scanner callbacks from reopening setup or repeating
 * an alert.
 */
package com.branerix.android.eam.tablet.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branerix.android.eam.common.ION.IONHelper;
import com.branerix.android.eam.common.ION.IONSettingsModel;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.LoginController;
import com.branerix.android.eam.common.model.LoginInfo;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.ScannerInputHandler;

import org.json.JSONObject;

public class FirstrunActivity extends EAMBaseActivity implements ScannerInputHandler {
	
	/**
	 * mErrorReceived limits the invalid-code alert to one per scan; mIONDataReceived blocks a
	 * second ION setup launch. Both reset when scanning starts, and the ION flag also resets on
	 * resume.
	 */
	boolean mErrorReceived = false, mIONDataReceived = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.firstrun);

		logDeviceInfo();
		setupControls();
		
		TextView tvWelcome = ((TextView)findViewById(R.id.tvWelcome));
		// No default case, so an unlisted app name keeps the layout's own welcome text.
		switch(Variables.APPNAME) {
		    case "EAMTRANSIT":
				tvWelcome.setText(GenericUtility.getString("Welcome to EAM Transit"));
			    break;
		    case "EAMTRANSITMDM":
				tvWelcome.setText(GenericUtility.getString("Welcome to EAM Transit MDM"));
			    break;
		    case "EAMFLEETMDM":
				tvWelcome.setText(GenericUtility.getString("Welcome to EAM Fleet MDM"));
			    break;
		    case "EAMMANUFACTURE":
				tvWelcome.setText(GenericUtility.getString("Welcome to EAM Manufacture"));
			    break;
		    case "EAMMANUFACTUREMDM":
				tvWelcome.setText(GenericUtility.getString("Welcome to EAM Manufacture MDM"));
			    break;
		    case "EAMFLEET":
				tvWelcome.setText(GenericUtility.getString("Welcome to EAM Fleet"));
			    break;

		}
		((TextView)findViewById(R.id.tvVersion)).setText(Constants.ANDR_EAM_VERSION);
		
		((TextView)findViewById(R.id.tvConfDesc)).setText(GenericUtility.getString("Before using this app it must be configured."));
		((Button)findViewById(R.id.btnScanQR)).setText(GenericUtility.getString("Scan QR Code"));
		((Button)findViewById(R.id.btnManConfig)).setText(GenericUtility.getString("Manually Configure"));

		// The answers to any permission prompt arrive in onRequestPermissionsResult.
		Utility.hasAllRequiredPermission(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to this screen, e.g. from setup, allows a new ION code to be handled.
		mIONDataReceived = false;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// More than one result means the full required-permission request; zero or one is treated
		// as the camera prompt.
		if (grantResults.length > 1)
		{
			Utility.showRequiredPermissionMessages(grantResults);
		}
		else
			Utility.showCameraPermissionMessage(grantResults,this,this);
	}

	private void setupControls() {
		Button btnScanQR = (Button)findViewById(R.id.btnScanQR);
		btnScanQR.setText(GenericUtility.getString("Scan QR Code"));
		btnScanQR.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Without camera permission the tap does nothing here.
				if (Utility.hasCameraPermission(FirstrunActivity.this))
				{
					mIONDataReceived = false;
					mErrorReceived = false;
					Utility.showCamera(FirstrunActivity.this, FirstrunActivity.this);
				}
			}

		});
				
		Button btnManualConfig = (Button)findViewById(R.id.btnManConfig);
		btnManualConfig.setText(GenericUtility.getString("Manually Configure"));
		btnManualConfig.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(FirstrunActivity.this, SetupActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 0; an OK result is handled in onActivityResult.
				startActivityForResult(i, 0);
			}
		});
	}
	
	@Override
	public void notifyScannerInput(String input, String[] scanResults) {
		// Empty results are ignored and only the first one is used.
		if (scanResults.length > 0) {
			String qrData = scanResults[0];
			String message = GenericUtility.getString("The QR code scanned is not valid. Please try again or Manually Configure");

			LoginController logInController = new LoginController();
			// Fields of this login info object are overwritten in place on the plain QR path.
			LoginInfo loginInfo = logInController.getCurrentLoginInfo();

			try {
				JSONObject jobject = new JSONObject(qrData);
				// An ION code arriving after one was already accepted matches neither branch and
				// is silently ignored.
				if (IONHelper.isIONModel(jobject) && !mIONDataReceived) {
					IONSettingsModel ionSettingsModel = IONHelper.getIONSettingsModel(jobject, this);
					String redirectURl = ionSettingsModel.getRedirectUrl();

					if (IONHelper.isValidQRCode(redirectURl)) {
						Utility.setIONData(qrData, ionSettingsModel, logInController, FirstrunActivity.this);
						Intent setupActivity = new Intent(this, SetupActivity.class);
						setupActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						setupActivity.putExtra("IONLogin", 0);
						startActivityForResult(setupActivity, 0);
						mIONDataReceived = true;
					} else {
						if (!mErrorReceived) {
							Utility.showAlertBox(GenericUtility.getString("This QR code is not intended for this application."));
							mErrorReceived = true;
						}
					}
				} else if (!IONHelper.isIONModel(jobject)) {
					// getString throws when url, org or tenant is missing, just as non-JSON text
					// fails in the constructor; both cases end in the catch below.
					String url = jobject.getString("url");
					if (!GenericUtility.isEmptyString(url)) {
						loginInfo.organization = jobject.getString("org");
						loginInfo.tenant = jobject.getString("tenant");
						loginInfo.server = jobject.getString("url");

						Intent swipIntent = new Intent(FirstrunActivity.this, LogInActivity.class);
						swipIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(swipIntent);

						finish();
					} else if (!mErrorReceived) {
						Utility.showAlertBox(message);
						mErrorReceived = true;
					}
				}
			} catch (Exception err) {
				err.printStackTrace();

				// Any parse or lookup failure opens manual setup with the invalidcode flag,
				// without waiting for a result.
				Intent setupActivity = new Intent(FirstrunActivity.this, SetupActivity.class);
				setupActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				setupActivity.putExtra("invalidcode", true);
				startActivity(setupActivity);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result, from either setup launch, moves on to login and forwards IONAPICHECKED,
		// defaulting to false.
		if (resultCode == RESULT_OK){
			Intent intent = new Intent(FirstrunActivity.this, LogInActivity.class);
			intent.putExtra("IONAPICHECKED", data.getBooleanExtra("IONAPICHECKED", false));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

	}

	private void logDeviceInfo() {
		// Temporarily enable debug mode so the device info is always logged
		int enabledHere = 1;

		// enabledHere records whether this method switched debug mode on, so it is only switched
		// back off if it was off before the call.
		if (Flags.DEBUGMODE == false) {
			Flags.DEBUGMODE = true;
		} else {
			enabledHere = 0;
		}

		Logger.log("Device Manufacturer", Build.MANUFACTURER);
		Logger.log("Device Model", Build.MODEL);
		Logger.log("Android SDK build number", String.valueOf(Build.VERSION.SDK_INT));
		Logger.log("Android SDK version", Build.VERSION.RELEASE);
		Logger.log("App Release version", Constants.ANDR_EAM_VERSION);

		if (enabledHere == 1) {
			Flags.DEBUGMODE = false;
		}
	}
}
