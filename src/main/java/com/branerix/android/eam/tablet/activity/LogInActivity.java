/*
 * Runs the sign-in screen: it collects a user ID, password and optional second password, or starts
 * an ION token sign-on, and passes the result to a LoginController whose authenticateUser performs
 * the real authentication. The activity registers itself as the controller's observer and context;
 * the public methods that take a NotificationData (openMainActivity, ShowMsg, ShowConfirmation,
 * logInActSecondPwdVisible and others) are its entry points, and most of them first hide the
 * shared progress dialog. ION sign-on goes through an IONLogin object that reports back through
 * the two callbackdelegate methods, and the success path then also runs authenticateUser. State is
 * shared through the SessionData singleton, the controller's current LoginInfo, the static MFA
 * flag on LoginController and the static Variables.DEVICE_ID. The SYNCPROCESS intent extra
 * switches the screen into a dimmed popup that asks for the second password.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.util.concurrent.HandlerExecutor;
import com.branerix.android.eam.common.ION.IIONLoginCallbackdelegate;
import com.branerix.android.eam.common.ION.IONHelper;
import com.branerix.android.eam.common.ION.IONLogin;
import com.branerix.android.eam.common.ION.IONSettingsModel;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.LoginController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.LoginInfo;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.model.User;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.GlobalInfo;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.EAMAndroidApplication;
import com.branerix.android.eam.tablet.ExceptionHandler;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.authentication.AuthenticationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Implements the ION login delegate so that IONLogin instances created here, which get this
 * activity as callBackDelegate, report token success or failure back to it.
 */
public class LogInActivity extends FragmentActivity implements IIONLoginCallbackdelegate {

	/**
	 * Set true at the end of onCreate and false in onPause; onResume does not set it again, so
	 * after a pause it stays false until a new instance is created.
	 */
	public static boolean isLoginInstatiated;
	/**
	 * Always holds the LoginController built in onCreate; every use casts it back to
	 * LoginController, so any other subclass stored here would throw ClassCastException at the
	 * first cast.
	 */
	public EAMBaseController mDataController;
	/**
	 * The one progress dialog owned by showHideProgress; null means none is showing, which keeps
	 * repeated show calls from stacking dialogs.
	 */
	public ProgressDialog mProgress;
	/**
	 * Assigned only by IONLogin(); onResume and onNewIntent read it, while refershToken works with
	 * its own local instance and leaves this field unchanged.
	 */
	private IONLogin mIONLogin;
	private BiometricPrompt.PromptInfo mPromptInfo;
	/**
	 * True after a biometric success and reset to false by the Sign In button; while true,
	 * validateLoginFields skips the first-password check.
	 */
	public Boolean mIsBiometricLogin = false;
	private BiometricPrompt mBiometricPrompt;
	/**
	 * Main-thread executor for biometric callbacks; enableBioMetric assigns it only on API M and
	 * later.
	 */
	private Executor mExecutor;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A normal launch gets the full app theme; in sync mode the window is made transparent
		// with the background dimmed to half strength, so the screen shows as a popup over the
		// previous one.
		if (!getIntent().getBooleanExtra("SYNCPROCESS", false)) {
			setTheme(R.style.AppStyle);
		} else {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.dimAmount = 0.5F;
			getWindow().setAttributes(params);
			setScreenSize(); // Additional settings for popups
		}

		// The window feature must be requested before setContentView; Android throws if it is
		// requested after content has been set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayout());
		// for exception handling
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(LogInActivity.this));
		// Wires listeners and applies the intent's ION state before the controller exists; this is
		// fine because none of that code reads mDataController until a listener fires.
		setupControls();

		// Check if device has camera or not
		Flags.ISCAMERAEXISTS = Camera.getNumberOfCameras() > 0;

		
		// Loads any stored ION settings into IONHelper before the controller reads its login info.
		if (IONHelper.isIONDataAvailable(getApplicationContext()))
			IONHelper.getIONData(getApplicationContext());

		mDataController = new LoginController();
		mDataController.observer = this;
		mDataController.setContext(this);

		final LoginInfo loginInfo = ((LoginController) mDataController).getCurrentLoginInfo();
		// Clears the second password so an earlier MFA value cannot carry into a new attempt.
		loginInfo.password2 = "";

		// A normal launch seeds the session user from the stored login info; the sync popup keeps
		// the session user that is already set.
		if (!getIntent().getBooleanExtra("SYNCPROCESS", false)) {
			User loginUSer = new User();
			loginUSer.setId(loginInfo.userName);
			loginUSer.setLoginOrg(loginInfo.organization);
			loginUSer.setTenant(loginInfo.tenant);
			loginUSer.setServerURL(loginInfo.server);
			SessionData.getInstance().setLogInUser(loginUSer);
		}

		// Authenticate right away with the stored password when a user is already known
		if (!SessionData.getInstance().getIsLoggedout()) {
			// Auto-login runs only when the user is not logged out, the launching intent carries
			// both an action and a MIME type, and checkUser passes; the stored password is
			// decrypted from default preferences, read as an empty string when the key is missing.
			if (checkIntentExtras() && (((LoginController) mDataController).checkUser())) {
				loginInfo.password = GlobalInfo.getDecryptedString(PreferenceManager.getDefaultSharedPreferences(this).getString("eam.android.pref.password", ""));
				((LoginController) mDataController).authenticateUser();
			}
		}
		((Button) findViewById(R.id.btnLogin)).setText(GenericUtility.getString("Sign In"));
		((Button) findViewById(R.id.btnSetup)).setText(GenericUtility.getString("Setup").toUpperCase(Locale.US));
		((TextView) findViewById(R.id.tvAppName)).setText(GenericUtility.getString("Enterprise Asset Management"));

		EditText editTextUserName = (EditText) findViewById(R.id.etUsername);
		editTextUserName.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		editTextUserName.setHint(GenericUtility.getString("User ID"));
		EditText editTextPassword1 = (EditText) findViewById(R.id.etPassword);
		editTextPassword1.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		editTextPassword1.setHint(GenericUtility.getString("Password"));

		//To set user Name
		if(IONHelper.isIONDataAvailable(LogInActivity.this))
		{
			editTextUserName.setText(loginInfo.userName);
		}
		else {
			editTextUserName.setText(loginInfo.externUser);
		}

		EditText etPassword2 = findViewById(R.id.etPassword2);
		etPassword2.setHint(GenericUtility.getString("Password"));


		// Focuses the first empty field in the order user ID, password, then second password, and
		// the last only when the static MFA flag is already on.
		if (editTextUserName.getText().toString().equals(""))
			editTextUserName.requestFocus();
		else if (editTextPassword1.getText().toString().equals(""))
			editTextPassword1.requestFocus();
		else if (LoginController.mBlnIsMFAOn && etPassword2.getText().toString().equals(""))
			etPassword2.requestFocus();




		// Only sync mode shows the second password here; hiding it does not clear
		// LoginController.mBlnIsMFAOn.
		if (getIntent().getBooleanExtra("SYNCPROCESS", false)) {
			makeSecondPasswordVisible(true);
		} else {
			makeSecondPasswordVisible(false);
		}
		isLoginInstatiated = true;
		// The boolean result is ignored here; only the side effects of the permission check matter
		// at this point.
		Utility.hasAllRequiredPermission(this);

	}

	/**
	 * On Android O and later the ID comes from the background task, so Variables.DEVICE_ID may
	 * still be blank right after this returns and is filled in later by onPostExecute. Earlier
	 * versions use ANDROID_ID directly, and only while the ID is still blank.
	 */
	private void getDeviceID() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Fetch the advertising ID in the background; the task falls back to the Android ID itself
			new GetGAIDTask().execute();
			return;
		}


		if (GenericUtility.isStringBlank(Variables.DEVICE_ID))
			Variables.DEVICE_ID = Settings.Secure.getString(LogInActivity.this.getContentResolver(),
					Settings.Secure.ANDROID_ID);
	}

	/**
	 * Shows the biometric button only when the app setting MOBILE_BIOMETRIC_ENABLE equals "YES"
	 * exactly (case-sensitive) and BiometricManager reports BIOMETRIC_SUCCESS; in all other cases
	 * the button is hidden. On success the prompt logs in with the stored user name and the
	 * controller's saved password, with no second password.
	 */
	private void enableBioMetric() {
		final BiometricManager biometricManager = BiometricManager.from(this);
		final Button biometricLoginButton = (Button) findViewById(R.id.biometric_login);
		final EditText editTextUserName = (EditText) findViewById(R.id.etUsername);
		// When the system UI returns to fully visible (flag value 0), focus is pulled back onto
		// the biometric button.
		biometricLoginButton.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {


			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
					biometricLoginButton.requestFocusFromTouch();

				}
			}
		});
		if (!GenericUtility.isStringBlank(GenericUtility.getAppSetting("MOBILE_BIOMETRIC_ENABLE")) && "YES".equals(GenericUtility.getAppSetting("MOBILE_BIOMETRIC_ENABLE")) &&
				biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
			try {
				// onResume calls this only on P and later, so the getMainExecutor branch is the
				// one taken there; the HandlerExecutor branch covers M through O.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					mExecutor = this.getMainExecutor();
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					Looper mainLooper = Looper.getMainLooper();
					mExecutor = new HandlerExecutor(mainLooper);
				}
				mBiometricPrompt = new BiometricPrompt(LogInActivity.this, mExecutor, new BiometricPrompt.AuthenticationCallback() {
					@Override
					public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
						// Errors and failed matches only defer to the superclass, so a cancelled
						// or failed scan leaves the screen unchanged.
						super.onAuthenticationError(errorCode, errString);
					}

					@Override
					public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
						super.onAuthenticationSucceeded(result);
						mIsBiometricLogin = true;
						LoginInfo loginInfo = ((LoginController) mDataController).getCurrentLoginInfo();
						// onLoginDone still runs validateLoginFields, so the user ID must be
						// non-blank; the first-password check is skipped because mIsBiometricLogin
						// is now true.
						onLoginDone(loginInfo.userName, ((LoginController) mDataController).getUserPassword(), null);
					}

					@Override
					public void onAuthenticationFailed() {
						super.onAuthenticationFailed();
					}
				});
				// The title is localized, but the Cancel button label is passed as a fixed string.
				String title = GenericUtility.getString("Log in with biometrics.");
				mPromptInfo = new BiometricPrompt.PromptInfo.Builder()
						.setTitle(title)
						.setSubtitle("")
						.setNegativeButtonText("Cancel")
						.build();
				biometricLoginButton.setVisibility(View.VISIBLE);
				// Invalidates the root view so the newly visible button is redrawn.
				View v = getRootView();
				if (v != null)
					v.invalidate();
				biometricLoginButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LoginController loginController = (LoginController) mDataController;
						LoginInfo loginInfo = loginController.getCurrentLoginInfo();
						// The typed user name is written into the login info before the comparison
						// and stays there even when isCurrentUser rejects it.
						loginInfo.userName = editTextUserName.getText().toString();
						if (loginController.isCurrentUser(loginInfo)) {
							try {
								mBiometricPrompt.authenticate(mPromptInfo);
							} catch (Exception e) {
								Logger.printStackTrace(e);
								String errorMessage = GenericUtility.getString("Biometric hardware not found!");
								showAlertBox(errorMessage);
							}
						} else {
							String errorMessage = GenericUtility.getString("Login details have been changed, use previous login details to use Biometric login.");
							showAlertBox(errorMessage);
						}
					}
				});
			} catch (Exception e) {
				Logger.printStackTrace(e);
				biometricLoginButton.setVisibility(View.GONE);
				String errorMessage = GenericUtility.getString("Biometric hardware not found!");
				showAlertBox(errorMessage);
			}
		} else {
			biometricLoginButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the content view through the decor view and returns its root, retrying through
	 * findViewById if the root comes back null.
	 */
	private View getRootView() {
		View content = getWindow().getDecorView().findViewById(android.R.id.content);
		View rootView = content.getRootView();
		if (rootView == null) {
			content = findViewById(android.R.id.content);
			rootView = content.getRootView();
		}
		return rootView;
	}

	/**
	 * The timeout label appears only when the launching intent carries IONTIMEDOUT set to true.
	 */
	private void setSessiontimeoutVisibility() {
		boolean isIONTimeOut = getIntent().getBooleanExtra("IONTIMEDOUT", false);
		TextView tvSessiontimeout = (TextView) findViewById(R.id.tvSessionTimout);
		if (isIONTimeOut) {
			tvSessiontimeout.setVisibility(View.VISIBLE);
			tvSessiontimeout.setText(GenericUtility.getString("Your session has timed out."));
		} else
			tvSessiontimeout.setVisibility(View.GONE);
	}

	/**
	 * The request code is not checked; any returning activity that supplies result data re-applies
	 * the ION state, which is how a SetupActivity started by openSetup updates the form.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null)
			handleIONDataAndCheckbox(data);

	}

	/**
	 * ION mode applies when the intent flag IONAPICHECKED is set or stored ION data exists. In
	 * that case the user ID is cleared and locked, both password rows are hidden, and Sign In is
	 * enabled because no password is typed. Otherwise password entry is restored, the second
	 * password follows sync mode, and Sign In is enabled only while the first password is
	 * non-empty.
	 */
	private void handleIONDataAndCheckbox(Intent data) {
		boolean isIONAPIchecked = data.getBooleanExtra("IONAPICHECKED", false);
		EditText etUserName = (EditText) findViewById(R.id.etUsername);
		RelativeLayout passwordLayout = (RelativeLayout) findViewById(R.id.rlPassword);
		RelativeLayout mfapasswordLayout = (RelativeLayout) findViewById(R.id.rlPassword2);
		EditText etPassWord = (EditText) findViewById(R.id.etPassword);
		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		if (isIONAPIchecked || IONHelper.isIONDataAvailable(LogInActivity.this)) {
			SessionData.getInstance().setISIONUser(true);
			etUserName.setEnabled(false);
			etUserName.setText("");
			passwordLayout.setVisibility(View.GONE);
			mfapasswordLayout.setVisibility(View.GONE);
			btnLogin.setEnabled(true);
		} else {
			SessionData.getInstance().setISIONUser(false);
			etUserName.setEnabled(true);
			passwordLayout.setVisibility(View.VISIBLE);
			boolean isResync = getIntent().getBooleanExtra("SYNCPROCESS", false);
			if (isResync) {
				makeSecondPasswordVisible(true);
			} else {
				makeSecondPasswordVisible(false);
			}
			btnLogin.setEnabled(!etPassWord.getText().toString().equals(""));
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A single denied permission is enough to show the warning dialog, and the break keeps it
		// to one dialog per result.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				showRequiredPermissionsDialog(GenericUtility.getString("Please approve all required android permissions else app will not work properly."));
				break;
			}
		}
	}

	private void showRequiredPermissionsDialog(String mMsg) {
		String titleText = GenericUtility.getString("EAM Mobile");
		String buttontext = GenericUtility.getString("OK");
		DialogUtility.showAlertDialog(LogInActivity.this, mMsg, buttontext, titleText);
	}

	@Override
	protected void onResume() {
		super.onResume();

		final Button biometricLoginButton = (Button) findViewById(R.id.biometric_login);
		// Biometric login is offered only on Android P and later, so the inner M check is always
		// true whenever it is reached.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			if (!GenericUtility.isStringBlank(GenericUtility.getAppSetting("MOBILE_BIOMETRIC_ENABLE")) && "YES".equals(GenericUtility.getAppSetting("MOBILE_BIOMETRIC_ENABLE"))) {
				BiometricManager biometricManager = BiometricManager.from(this);
				if (biometricManager != null &&
						biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
					biometricLoginButton.setVisibility(View.VISIBLE);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						enableBioMetric();
					}
				} else {
					biometricLoginButton.setVisibility(View.GONE);
				}
			} else {
				biometricLoginButton.setVisibility(View.GONE);
			}
		} else {
			biometricLoginButton.setVisibility(View.GONE);
		}

		EditText etPassWord = (EditText) findViewById(R.id.etPassword);

		final Button btnLogin = (Button) findViewById(R.id.btnLogin);
		// The reset flag is a one-shot: it is cleared before the dialog appears so the message
		// shows once, and the password field is emptied so the user must type it again.
		if (EAMBaseActivity.mResetDataMsg) {
			EAMBaseActivity.mResetDataMsg = false;
			String text = GenericUtility.getString("User data has been reset for the logged in user. Enter password to login again.");
			String titleText = GenericUtility.getString("EAM Mobile");
			String buttontext = GenericUtility.getString("OK");
			DialogUtility.showAlertDialog(LogInActivity.this, text, buttontext, titleText);
			etPassWord.setText("");

		}
		if (!IONHelper.isIONDataAvailable(LogInActivity.this)) {
			// Each resume adds another watcher alongside the one from setupControls; every watcher
			// sets the same enabled state from the same text, so the number attached does not
			// change the result.
			etPassWord.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					btnLogin.setEnabled(!s.toString().equals(""));
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});
		}
		if (GenericUtility.isStringBlank(Variables.DEVICE_ID))
			getDeviceID();

		// Runs last so a pending ION progress dialog is hidden once the screen is back in the
		// foreground.
		checkIfIONcallbackreturned();

	}

	/**
	 * Hides the progress dialog when an ION sign-on was started, its callback has not arrived, and
	 * it is not in private mode; otherwise the dialog is left as it is.
	 */
	private void checkIfIONcallbackreturned() {
		if (mIONLogin != null) {
			if (!mIONLogin.ifIONCallbackCalled()) {
				if (!mIONLogin.isPrivateMode()) {
					showHideProgress(false);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isLoginInstatiated = false;
	}

	/**
	 * Tablets get a fraction of the display: in portrait 70% of the width and 66% of the height,
	 * for example 1200x1920 becomes 840x1267 after truncation; in landscape 66% of the width and
	 * 80% of the height. Phones keep the full width. The values are written into the window's
	 * attribute object.
	 */
	private void setScreenSize() {

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (GenericUtility.isTablet(LogInActivity.this)) {
			if (LogInActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				params.width = (int) (size.x * 0.7);
				params.height = (int) (size.y * 0.66);
			} else {
				params.width = (int) (size.x * 0.66);
				params.height = (int) (size.y * 0.8);
			}
		} else if (!GenericUtility.isTablet(LogInActivity.this)) {

			params.width = (int) (size.x * 1.0F);
		}
	}

	/**
	 * The static phone flag picks the phone layout; otherwise the tablet layout is used.
	 */
	private int getLayout() {
		if (Flags.ISPHONEAPP) {
			return R.layout.login_phone;
		} else {
			return R.layout.login;
		}
	}

	/**
	 * The identity check against Boolean.TRUE works because callers pass boolean literals, which
	 * autobox to the cached Boolean.TRUE and Boolean.FALSE. Showing the field also switches the
	 * static MFA flag on; hiding it leaves that flag as it was.
	 */
	private void makeSecondPasswordVisible(Boolean isVisible) {
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rlPassword2);
		EditText password2 = findViewById(R.id.etPassword2);
		if (isVisible == Boolean.TRUE) {
			rlLayout.setVisibility(View.VISIBLE);
			password2.setVisibility(View.VISIBLE);
			LoginController.mBlnIsMFAOn = true;
		} else {
			password2.setVisibility(View.GONE);
			rlLayout.setVisibility(View.GONE);
		}
	}

	private void setupControls() {
		setCopyRightYearAndVersion();

		final Button btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setEnabled(IONHelper.isIONDataAvailable(LogInActivity.this));
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		final EditText etUserName = (EditText) findViewById(R.id.etUsername);
		// AllCaps upper-cases the user ID as it is typed, so the stored name is always in
		// capitals.
		etUserName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
		final EditText etPassword = (EditText) findViewById(R.id.etPassword);
		// Without stored ION data, Sign In starts disabled and tracks whether the password field
		// has text; with ION data it starts enabled.
		if (!IONHelper.isIONDataAvailable(LogInActivity.this)) {
			etPassword.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					btnLogin.setEnabled(!s.toString().equals(""));
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});
		}
		etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// The keyboard is hidden only when a password was entered, and login proceeds only
				// when every required permission is granted. This path passes null for the second
				// password, so onLoginDone keeps whatever second password is already stored.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (!etPassword.getText().toString().equals("")) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
					}
					if (Utility.hasAllRequiredPermission(LogInActivity.this)) {
						if (!SessionData.getInstance().getISIONUser()) {
							onLoginDone(etUserName.getText().toString(), etPassword.getText().toString(), null);
						} else {
							IONLogin();
						}
					}
					// Returning true for Done stops the keyboard's default action from also
					// running.
					handled = true;
				}
				return handled;
			}
		});

		final EditText etPassword2 = findViewById(R.id.etPassword2);
		etPassword2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (!etPassword2.getText().toString().equals("")) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						// Hides the keyboard using the first password's window token; both fields
						// share one window, so the token is the same.
						imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
					}
					if (Utility.hasAllRequiredPermission(LogInActivity.this)) {
						if (!SessionData.getInstance().getISIONUser()) {
							onLoginDone(etUserName.getText().toString(), etPassword.getText().toString(), etPassword2.getText().toString());
						} else {
							IONLogin();
						}
					}
					handled = true;
				}
				return handled;
			}
		});

		RelativeLayout rlRelativeLayout = (RelativeLayout) findViewById(R.id.rlRelativeLayout);
		// A long press on the main layout opens the log setup screen; returning false reports that
		// the press was not consumed.
		rlRelativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				Intent i = new Intent(LogInActivity.this, LogSetupActivity.class);

				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				return false;
			}
		});
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the biometric flag so a manual sign-in always requires a typed password.
				// Unlike the keyboard Done actions, this path does not check permissions first.
				mIsBiometricLogin = false;
				if (!SessionData.getInstance().getISIONUser()) {
					onLoginDone(etUserName.getText().toString(), etPassword.getText().toString(), etPassword2.getText().toString());
				} else {
					IONLogin();
				}
			}
		});
		Button btnSetup = (Button) findViewById(R.id.btnSetup);
		btnSetup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSetup();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelLogin();
			}
		});

		RelativeLayout rlPopupLayout = (RelativeLayout) findViewById(R.id.rlPopupLayout);
		// The sync popup shows its own panel and hides the Setup button; a normal launch does the
		// opposite.
		if (getIntent().getBooleanExtra("SYNCPROCESS", false)) {
			rlPopupLayout.setVisibility(View.VISIBLE);
			btnSetup.setVisibility(View.GONE);
		} else {
			rlPopupLayout.setVisibility(View.GONE);
			btnSetup.setVisibility(View.VISIBLE);
		}
		// Applies the launching intent's ION state; onActivityResult later re-applies it with
		// returned data.
		handleIONDataAndCheckbox(getIntent());
		setSessiontimeoutVisibility();

	}

	/**
	 * Requires stored ION settings and valid setup fields, and otherwise opens setup. The progress
	 * dialog is shown and the delegate set before initiateAuthentication, so a result arriving at
	 * any point finds both in place.
	 */
	private void IONLogin() {
		if (!IONHelper.isIONSettingsModelBlank(getApplicationContext()) && validateSetupFields()) {
			showHideProgress(true);
			mIONLogin = new IONLogin();
			mIONLogin.setIONLoginContext(getApplicationContext());
			mIONLogin.setActivity(this);
			mIONLogin.callBackDelegate = this;
			saveIONConfig();
			mIONLogin.initiateAuthentication();
		} else {
			openSetup();
		}
	}

	/**
	 * Reloads the ION model, marks it checked, writes its tenant and host URL into a LoginInfo,
	 * and saves the QR code, a one-element settings list and the model. Any exception is only
	 * logged, so IONLogin continues to initiateAuthentication either way.
	 */
	private void saveIONConfig() {
		try {
			if (IONHelper.isIONDataAvailable(getApplicationContext())) {
				IONHelper.getIONData(this);
				IONSettingsModel mIONSettingsModel = IONHelper.getIONSettingsModel();
				ArrayList<IONSettingsModel> mIONSettingDataSource = new ArrayList<>();
				mIONSettingsModel.setChecked(true);
				mIONSettingDataSource.add(mIONSettingsModel);
				LoginController loginController = new LoginController();
				LoginInfo loginInfo = loginController.getCurrentLoginInfo();

				loginInfo.tenant = mIONSettingsModel.getTenantId();
				loginInfo.server = mIONSettingsModel.getIonHostUrl();
				IONHelper.saveQRCode(IONHelper.getQRCode(LogInActivity.this), this);
				IONHelper.saveIONData(mIONSettingDataSource, this);
				IONHelper.setIONSettingsModel(mIONSettingsModel);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	private void setCopyRightYearAndVersion() {
		TextView tvCopyright = (TextView) findViewById(R.id.inclCopyright);
		TextView tvEAMVerison = (TextView) findViewById(R.id.tvAppVersion);
		Calendar c = Calendar.getInstance();
		StringBuilder builder = new StringBuilder();
		builder.append("© Sample Corp ").append(c.get(Calendar.YEAR));
		tvCopyright.setText(builder.toString());
		tvEAMVerison.setText(Constants.ANDR_EAM_VERSION);
	}

	/**
	 * Field validation runs first and stops everything on failure. The user name is trimmed into
	 * both userName and externUser, while the password is stored as typed. A blank or null second
	 * password does not overwrite the stored one. If setup fields are missing, setup opens instead
	 * of authentication; otherwise the progress dialog is shown before authenticateUser, and the
	 * controller's callbacks hide it.
	 */
	private void onLoginDone(String userName, String password, String password2) {
		if (validateLoginFields()) {
			LoginInfo loginInfo = ((LoginController) mDataController).getCurrentLoginInfo();
			loginInfo.userName = userName.trim();
			loginInfo.externUser = userName.trim();
			loginInfo.password = password;
			if (!GenericUtility.isStringBlank(password2))
				loginInfo.password2 = password2;
			if (GenericUtility.getSessionUser() != null)
				GenericUtility.getSessionUser().setExternUser(loginInfo.userName);
			if (validateSetupFields()) {
				showHideProgress(true);
				if (SessionData.getInstance().getLogInUser() != null)
					SessionData.getInstance().getLogInUser().setExternUser(loginInfo.userName);
				((LoginController) mDataController).authenticateUser();
			} else {
				openSetup();
			}
		}
	}

	/**
	 * Stores any share-intent data in the session and clears the logged-out flags before returning
	 * to the main screen; this activity is not finished here.
	 */
	private void cancelLogin() {
		Intent i = new Intent(this, MainActivity.class);
		setupIntentExtras();
		GenericUtility.setIsLoggedOut(false);
		SessionData.getInstance().setIsLoggedout(false);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * Request code 0 routes the returned data to onActivityResult.
	 */
	private void openSetup() {
		Intent i = new Intent(this, SetupActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(i, 0);
	}

	/**
	 * Nothing is stored unless the intent has both an action and a MIME type; the EXTRA_STREAM URI
	 * is saved only when present.
	 */
	private void setupIntentExtras() {
		// Now check for intent extras and store them.
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		if (action == null || type == null) {
			return;
		}

		SessionData session = ((EAMAndroidApplication) getApplication()).getSession();
		session.setAction(action);
		session.setFileType(type);

		Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (uri != null) {
			session.setFileUri(uri);
		}
	}

	/**
	 * Uses the same action-and-type test as setupIntentExtras but stores nothing; onCreate uses it
	 * to decide on auto-login.
	 */
	private boolean checkIntentExtras() {
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		return (action != null && type != null);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// A redirect carrying a data string is handed to the authentication manager with the
		// pending IONLogin; in every other case an empty string is passed, and mIONLogin may be
		// null there.
		if (mIONLogin != null && intent != null && !GenericUtility.isStringBlank(intent.getDataString())) {
			AuthenticationManager.getInstance(LogInActivity.this.getApplicationContext()).getAccessTokenFromSignOnResponse(
					LogInActivity.this.getApplicationContext(), intent.getDataString(), mIONLogin);
		} else {
			AuthenticationManager.getInstance(LogInActivity.this.getApplicationContext()).getAccessTokenFromSignOnResponse(
					LogInActivity.this.getApplicationContext(), "", mIONLogin);
		}
		Bundle extras = intent.getExtras();
		String strIntentKey = "";
		if (extras != null)
			strIntentKey = extras.getString("intent.action.key");
		// A session-timeout intent only clears the password and skips super.onNewIntent; setIntent
		// is never called, so getIntent elsewhere still returns the launching intent.
		if ("intent.cmd.sessTimeout".equals(strIntentKey)) {
			EditText passWord = (EditText) findViewById(R.id.etPassword);
			passWord.setText("");
		} else
			super.onNewIntent(intent);

	}

	/**
	 * Moves to the main screen and finishes this one. When the sync popup succeeded with MFA and
	 * the version feature check passes, the main screen is told to sync through the SYNCDATA key.
	 */
	public void openMainActivity(NotificationData notification) {
		showHideProgress(false);
		GenericUtility.setIsLoggedOut(false);
		SessionData.getInstance().setIsLoggedout(false);
		Intent i = new Intent(this, MainActivity.class);
		setupIntentExtras();
		if (getIntent().getBooleanExtra("SYNCPROCESS", false) && GenericUtility.getSessionData().getLogInUser().getIsMFAAuthenticated() && GenericUtility.enableFeatureForVersion("11.2.1")) {
			i.putExtra("intent.action.key", "SYNCDATA");
		}
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	/**
	 * Finishes and restarts this activity with SYNCPROCESS set, which brings it back as the dimmed
	 * popup with the second password field.
	 */
	public void showLoginActivity(NotificationData notification) {
		showHideProgress(false);
		GenericUtility.setIsLoggedOut(false);
		SessionData.getInstance().setIsLoggedout(false);
		finish();
		Intent i = new Intent(this, LogInActivity.class);
		i.putExtra("SYNCPROCESS", true);
		setupIntentExtras();
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * Expects the message under the MSG key of userInfo; a value that is not a String fails the
	 * cast.
	 */
	public void ShowMsg(NotificationData notification) {
		showHideProgress(false);
		showAlertBox((String) notification.userInfo.get("MSG"));
	}

	public void showAlertBox(String Message) {
		String mTitleText = GenericUtility.getString("EAM Mobile");
		String mButtontext = GenericUtility.getString("OK");
		DialogUtility.showAlertDialog(LogInActivity.this, Message, mButtontext, mTitleText);
	}
	/**
	 * The new IONLogin is kept only in a local variable, so mIONLogin still refers to the previous
	 * attempt; results arrive through the delegate methods below.
	 */
	public void refershToken(NotificationData notification) {
		IONLogin mIonLogin = new IONLogin();
		mIonLogin.setIONLoginContext(getApplicationContext());
		mIonLogin.setActivity(this);
		mIonLogin.callBackDelegate = this;
		mIonLogin.refreshToken();
	}


	/**
	 * The dialog cannot be dismissed by back or an outside tap. Yes shows progress again and calls
	 * authenticateWithServer. No clears certificate data only when the notification carries a
	 * certificateMsg key, and leaves the progress dialog hidden.
	 */
	public void ShowConfirmation(final NotificationData Data) {
		showHideProgress(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(this );
		builder.setTitle(GenericUtility.getString("EAM Mobile"));
		builder.setMessage((String) Data.userInfo.get("MSG"));
		builder.setCancelable(false);
		builder.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showHideProgress(true);
				((LoginController) mDataController).authenticateWithServer();
			}
		});
		builder.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (Data.userInfo.containsKey("certificateMsg"))
					GenericUtility.clearCertificateData();
				dialog.cancel();
			}
		});
        builder.create().show();
	}




	/**
	 * Started without a result request, so returning from this setup screen does not reach
	 * onActivityResult.
	 */
	public void openSetupActivity(NotificationData notification) {
		showHideProgress(false);
		Intent i = new Intent(this, SetupActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * Once the field is visible, validateLoginFields requires it, so the next sign-in must include
	 * the second password.
	 */
	public void logInActSecondPwdVisible(NotificationData notification) {
		showHideProgress(false);
		makeSecondPasswordVisible(true);
	}

	/**
	 * Checks run in order and stop at the first failure, which marks that field with an error and
	 * focuses it. The first password is skipped for biometric logins, but a visible second
	 * password is always required.
	 */
	private boolean validateLoginFields() {
		EditText editTextUserName = (EditText) findViewById(R.id.etUsername);
		EditText editTextPassword1 = (EditText) findViewById(R.id.etPassword);
		EditText editTextPassword2 = (EditText) findViewById(R.id.etPassword2);
		if (GenericUtility.isStringBlank(editTextUserName.getText())) {
			editTextUserName.setError(GenericUtility.getString("Please enter the User ID."));
			editTextUserName.requestFocus();
			return false;
		}
		if (!mIsBiometricLogin) {
			if (GenericUtility.isStringBlank(editTextPassword1.getText())) {
				editTextPassword1.setError(GenericUtility.getString("Please enter Password."));
				editTextPassword1.requestFocus();
				return false;
			}
		}

		if (editTextPassword2.getVisibility() == View.VISIBLE &&
				GenericUtility.isStringBlank(editTextPassword2.getText())) {
			editTextPassword2.setError(GenericUtility.getString("Please enter Password."));
			editTextPassword2.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * When any login info exists or no MDM data is available, organization and server must both be
	 * non-blank; tenant is not checked. For example, a blank organization with a server set
	 * returns false, and callers then open setup. In the MDM case organization always comes from
	 * MDM, tenant and URL only when no ION data exists, and the method returns true whatever the
	 * copied values are.
	 */
	private boolean validateSetupFields() {
		LoginController loginController = (LoginController) mDataController;
		LoginInfo loginInfo = loginController.getCurrentLoginInfo();

		if(isLogInInfoAvailable() || !Utility.isMDMDataAvailable(LogInActivity.this)) {
			if (GenericUtility.isStringBlank(loginInfo.organization))
				return false;
			if (GenericUtility.isStringBlank(loginInfo.server))
				return false;
		}

		else {
			/**********	Start code setting data when MDM data is available *******/
			loginInfo.organization = (String) GlobalInfo.getGlobalInfoProperty("org");
			if(!IONHelper.isIONDataAvailable(LogInActivity.this)) {
				loginInfo.tenant = (String) GlobalInfo.getGlobalInfoProperty("tenant");
				loginInfo.server = (String) GlobalInfo.getGlobalInfoProperty("url");
			}
			if (SessionData.getInstance().getLogInUser() != null) {
				GenericUtility.getSessionUser().setLoginOrg(loginInfo.organization);
				if(!IONHelper.isIONDataAvailable(LogInActivity.this)) {
					GenericUtility.getSessionUser().setTenant(loginInfo.tenant);
					GenericUtility.getSessionUser().setServerURL(loginInfo.server);
				}
			}
			/**********	End code setting data when MDM data is available *******/
		}
		return true;
	}

	/**
	 * True as soon as any one of organization, tenant or server is non-blank.
	 */
	private boolean isLogInInfoAvailable() {
		boolean isLoginInfoAvailable = false;
		LoginController loginController = (LoginController) mDataController;
		LoginInfo loginInfo = loginController.getCurrentLoginInfo();
		if(!GenericUtility.isStringBlank(loginInfo.organization))
			isLoginInfoAvailable = true;
		else if(!GenericUtility.isStringBlank(loginInfo.tenant))
			isLoginInfoAvailable = true;
		else if(!GenericUtility.isStringBlank(loginInfo.server))
			isLoginInfoAvailable = true;
		return isLoginInfoAvailable;
	}

	/**
	 * The list is read by position: 0 is the access token, 1 the refresh token, 2 the external
	 * user name. A list of size 2, for example, stores both tokens but leaves the user name field
	 * unchanged. The login info then takes its tenant and server from the ION settings, and the
	 * progress dialog is re-created before authenticateUser continues the login.
	 */
	@Override
	public void callbackdelegateSuccessMethod(ArrayList<Object> arrayList) {
		showHideProgress(false);

		if (arrayList != null && arrayList.size() > 0) {
			SessionData.getInstance().setAccessToken((String) arrayList.get(0));
		}

		if (arrayList != null && arrayList.size() > 1) {
			SessionData.getInstance().setRefershToken((String) arrayList.get(1));
		}
		if (arrayList != null && arrayList.size() > 2) {
			SessionData.getInstance().getLogInUser().setExternUser((String) arrayList.get(2));
		}
		LoginInfo loginInfo = ((LoginController) mDataController).getCurrentLoginInfo();
		loginInfo.userName = "";
		loginInfo.tenant = IONHelper.getIONSettingsModel().getTenantId();
		loginInfo.server = IONHelper.getIONSettingsModel().getIonHostUrl();
		if (arrayList != null && arrayList.size() > 2) {
			loginInfo.externUser = (String) arrayList.get(2);
			EditText etUserName = (EditText) findViewById(R.id.etUsername);
			etUserName.setText(loginInfo.externUser);
		}
		IONHelper.saveSessionData(IONHelper.getIONSettingsModel());
		showHideProgress(true);
		((LoginController) mDataController).authenticateUser();
	}

	@Override
	public void callbackdelegateFailedMethod(String error) {
		showHideProgress(false);
		// Only a non-blank error is shown, through Utility's alert rather than this activity's
		// showAlertBox.
		if (!GenericUtility.isStringBlank(error))

			Utility.showAlertBox(error);
	}

	/**
	 * Calling show twice creates only one dialog, and calling hide with no dialog does nothing, so
	 * callbacks can call it freely.
	 */
	public void showHideProgress(boolean blnShow) {
		if (blnShow) {
			String message = GenericUtility.getString("Please wait...");
			if (null == mProgress)
				mProgress = DialogUtility.showProgressDialog(this, message);
		} else {
			if (null != mProgress) {
				mProgress.dismiss();
				mProgress = null;
			}
		}
	}



	public EAMAndroidApplication getApp() {
		return (EAMAndroidApplication) getApplication();
	}

	/**
	 * An inner class that keeps a reference to this activity while the lookup runs, which the lint
	 * suppression acknowledges.
	 */
	@SuppressLint("StaticFieldLeak")
	private class GetGAIDTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... arg0) {

			// The advertising ID call blocks, so it must run off the main thread, which is why it
			// sits in doInBackground. Any of the three caught exceptions, or an empty ID, leaves
			// the result null.
			AdvertisingIdClient.Info adInfo = null;
			String androidId = null;

			try {
				adInfo = AdvertisingIdClient.getAdvertisingIdInfo(LogInActivity.this.getApplicationContext());
				if (!GenericUtility.isEmptyString(adInfo.getId()))
					androidId = adInfo.getId();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			}
			return androidId;
		}


		@Override
		protected void onPostExecute(String result) {
			Variables.DEVICE_ID = result;

			if (!GenericUtility.isStringBlank(result) && Variables.DEVICE_ID.length() > 30) {
				Variables.DEVICE_ID = Variables.DEVICE_ID.substring(0, 30);
			} else if (GenericUtility.isStringBlank(Variables.DEVICE_ID)) {
				Variables.DEVICE_ID = Settings.Secure.getString(LogInActivity.this.getContentResolver(),
						Settings.Secure.ANDROID_ID);

			}
		}

	}
}
