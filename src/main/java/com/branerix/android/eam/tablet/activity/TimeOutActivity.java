/*
 * Shows a re-authentication screen after a session time-out, with the user ID filled in from the
 * login controller's current login info, so only the password has to be typed. The keyboard Done
 * action and the Sign In button both check that the password is not blank, store it in that login
 * info and call authenticateUser. openMainActivity restarts the app timer, AutoSync and location
 * collection, then closes this screen. ShowConfirmation counts failures and forces a logout on the
 * third. Switching user and the forced logout both stop location collection, broadcast the logout
 * action, open LogInActivity in a cleared task and set both logged-out flags.
 */
package com.branerix.android.eam.tablet.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.LoginController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.LoginInfo;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.AutoSync;
import com.branerix.android.eam.tablet.custom.EAMLocationServices;

import java.util.Calendar;

public class TimeOutActivity extends EAMBaseActivity {
	/**
	 * Counts failed attempts reported to ShowConfirmation: values 0 and 1 allow another try, so
	 * the third failure triggers the logout alert.
	 */
	private Integer loginCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Phone builds get timeout_phone and others get timeout, as chosen by getLayout.
		setContentView(getLayout());
		EAMBaseController login = new LoginController();
		// mDataController must be set before setupControls, which reads the controller's current
		// login info to fill in the user ID and later writes the password into it.
		mDataController = login;
		login.observer = this;
		mDataController.setContext(this);
		setupControls();
	}

	private void setupControls() {

		((TextView) findViewById(R.id.tvAppVersion)).setText(Constants.ANDR_EAM_VERSION);
		((TextView) findViewById(R.id.inclCopyright)).setText("© Infor " + Calendar.getInstance().get(Calendar.YEAR));
		final LoginInfo currentLoginInfo = ((LoginController) mDataController).getCurrentLoginInfo();
		EditText etUsername = (EditText) findViewById(R.id.etUsername);
		etUsername.setHint(GenericUtility.getString("User ID"));
		etUsername.setText(currentLoginInfo.userName);
		final EditText etPassword = (EditText) findViewById(R.id.etPassword);
		etPassword.setHint(GenericUtility.getString("Password"));

		etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// The keyboard is hidden only when a password was typed; with a blank field it
					// stays up while validateLoginFields shows the error and moves focus back.
					if (!etPassword.getText().toString().equals("")) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
					}

					if (validateLoginFields()) {
						((LoginController) mDataController).getCurrentLoginInfo().password = etPassword.getText()
								.toString();
						((LoginController) mDataController).authenticateUser();
					}
					// Done is reported as handled even when validation fails, which consumes the
					// action instead of letting the editor run its default Done behaviour.
					handled = true;
				}

				return handled;
			}
		});

		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setText(GenericUtility.getString("Sign In"));
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (validateLoginFields()) {
					((LoginController) mDataController).getCurrentLoginInfo().password = etPassword.getText()
							.toString();
					((LoginController) mDataController).authenticateUser();
				}
			}
		});

		Button btnSwitchUser = (Button) findViewById(R.id.btnSwitchUser);

		btnSwitchUser.setText(GenericUtility.getString("SWITCH USER").toUpperCase());

		btnSwitchUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves without authenticating and sends the user to the full login screen.
				logOutUser();
			}
		});
		TextView txtmsg = (TextView) findViewById(R.id.txtmsg);
		txtmsg.setText(GenericUtility.getString("Your session has timed out."));
	}

	private void logOutUser() {
		// this code stops all the running services and activities and redirects the user to login page
        EAMLocationServices.sharedInstance(this).stopCollectingLocations();
		
		Intent intent = new Intent();
		intent.setAction("com.package.ACTION_LOGOUT");
		sendBroadcast(intent);
		Intent logInIntent = new Intent(this, LogInActivity.class);
		// Passes the session's ION flag under the same IONAPICHECKED extra that SplashActivity
		// sets.
		logInIntent.putExtra("IONAPICHECKED", SessionData.getInstance().getISIONUser());
		// NEW_TASK together with CLEAR_TASK removes every activity in the task, so back cannot
		// return to the timed-out screens.
		logInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(logInIntent);
		// Both logged-out flags are set; SplashActivity checks both before it handles a deep link
		// at once.
		GenericUtility.setIsLoggedOut(Boolean.TRUE);
		SessionData.getInstance().setIsLoggedout(true);
		finish();
	}

	private boolean validateLoginFields() {
		EditText etPassword = (EditText) findViewById(R.id.etPassword);
		etPassword.setHint(GenericUtility.getString("Password"));
		// Only the password is validated, because the user ID comes filled in from the login info.
		if (GenericUtility.isStringBlank(etPassword.getText())) {
			etPassword.setError(GenericUtility.getString("Please enter Password."));
			etPassword.requestFocus();
			return false;
		}
		return true;
	}

	public void openMainActivity(NotificationData notificationData) {
		// Opens nothing itself: finishing this screen reveals the activity beneath it once the
		// timer, sync and location collection are running again.
		getApp().startTimer();

		startAutoRunningTasks();
		finish();
	}

	private void startAutoRunningTasks() {

		// AutoSync needs Utility.currentActivity; if none is recorded, sync is skipped but
		// location collection still starts.
		EAMBaseActivity topActivity = Utility.currentActivity;

		if (topActivity != null) {
			AutoSync.getInstance(topActivity).start();
			
		}
		EAMLocationServices.sharedInstance(this).startCollectingLocations();
	}

	public void ShowConfirmation(NotificationData notificationData) {
		if (this.loginCount < 2) {
			showAlertBox(GenericUtility.getString("Invalid Password. Please try again"));
			this.loginCount += 1;
		} else {
			// The OK handler stops location collection, broadcasts logout, opens login and sets the
			// logged-out flags.
			showCustomAlert(GenericUtility.getString("Too many invalid attempts. You will be logged out."));
		}

	}

	public void showCustomAlert(String alertMessage) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		AlertDialog dialog = alert.create();
		dialog.setMessage(alertMessage);
		dialog.setTitle(GenericUtility.getString("EAM Mobile"));
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		// Not cancelable, so only OK can close it, and the logout always follows.
		dialog.setCancelable(false);
		DialogInterface.OnClickListener OkListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				EAMLocationServices.sharedInstance(TimeOutActivity.this).stopCollectingLocations();
				Intent intent = new Intent();
				intent.setAction("com.package.ACTION_LOGOUT");
				sendBroadcast(intent);
				// Unlike logOutUser, this path adds no IONAPICHECKED extra to the login intent.
				Intent logInIntent = new Intent(getApplicationContext(), LogInActivity.class);
				logInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(logInIntent);
				GenericUtility.setIsLoggedOut(Boolean.TRUE);
				SessionData.getInstance().setIsLoggedout(true);
				finish();

			}
		};
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, GenericUtility.getString("OK"), OkListener);
		dialog.show();
	}

	/**
	 * Left empty so the back key cannot dismiss the time-out screen.
	 */
	@Override
	public void onBackPressed() {
	}

    private int getLayout() {
        return (Flags.ISPHONEAPP) ? R.layout.timeout_phone : R.layout.timeout;
    }
}
