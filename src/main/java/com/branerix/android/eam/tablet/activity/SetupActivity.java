/*
 * Lets the user set the organization, connection ID and server address used for login, by typing
 * them, scanning a QR code or taking them from stored ION data. onCreate sizes the window on
 * tablets and inflates the layout. It then runs setIONControls to fill in stored ION data and
 * setupControls to attach the listeners, makes a LoginController the data controller, and fills
 * the fields through displayLoginInfo. Done copies the trimmed field text into the current
 * LoginInfo and returns RESULT_OK; Cancel, shown only on tablets, returns RESULT_CANCELED. Three
 * boolean flags are shared by the checkbox listener, the scan buttons and notifyScannerInput, so
 * that one scan session applies at most one ION result and shows at most one error alert.
 */
package com.branerix.android.eam.tablet.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.biometric.BiometricManager;

import com.branerix.android.eam.common.ION.IONHelper;
import com.branerix.android.eam.common.ION.IONSettingsModel;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.LoginController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.LoginInfo;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.GlobalInfo;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.ScannerInputHandler;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class SetupActivity extends EAMBaseActivity implements AdapterView.OnItemSelectedListener, ScannerInputHandler {

    /**
     * One dialog is built at the end of setupControls and reused by showAlertDialog, so repeated
     * parse failures never stack several dialogs on screen.
     */
    private AlertDialog mAD = null;
    /**
     * Tracks the ION checkbox as last handled by its change listener. Done and Cancel report this
     * flag, not the checkbox itself, as the IONAPICHECKED extra.
     */
    boolean mIONCheckboxChecked = false;
    /**
     * Set once an error alert has been shown for a scan. Later error alerts stay hidden until a
     * scan button resets the flag.
     */
    boolean mErrorReceived = false;
    /**
     * Set once a scanned ION code has been applied. Later ION results are ignored until a scan
     * button or onResume resets it.
     */
    boolean mIONDataReceived = false;


    /**
     * Picks which of the three fields validateIONMDMData checks. The constant names match the
     * GlobalInfo property keys and the JSON keys read from a plain QR code.
     */
    private enum MDMFieldType {
        org,
        tenant,
        url
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent invalidIntent = getIntent();
        // The launching intent can carry "invalidcode" to report a failed earlier scan; the alert
        // is shown after the fields have been filled.
        Boolean invalidQRCode = invalidIntent.getBooleanExtra("invalidcode", false);
        if (Flags.ISPHONEAPP) {
            setTheme(R.style.AppStyle);
            UIUtility.setActionBarProp(this, true);
            setTitle(GenericUtility.getString("Setup"));
        } else {
            // Tablet set window size
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The dialog-style window takes two thirds of the display width. For example, a
            // display 1200 px wide gives (int)(1200 * 0.66) = 792 px.
            params.width = (int) (size.x * 0.66);
            getWindow().setAttributes(params);
            // Android requires window features to be requested before setContentView, which is why
            // this runs before super.onCreate and the layout call.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        // This must run after setContentView because it looks up views. It also runs before
        // setupControls, so checking the ION box here does not fire the checkbox listener, which
        // would clear the fields.
        setIONControls();

        setupControls();
        // The controller is created after setupControls. The Done listener reads mDataController
        // only on click, but displayLoginInfo reads it right away, so it must come after this
        // assignment.
        mDataController = new LoginController();
        mDataController.observer = this;
        mDataController.setContext(this);
        if (!Flags.ISPHONEAPP) {
            ((TextView) this.findViewById(R.id.tvPageTitle)).setText(GenericUtility.getString("Setup"));
        }

        ((TextView) this.findViewById(R.id.tvOrganization)).setText(GenericUtility.getString("Organization"));
        ((TextView) this.findViewById(R.id.tvConnectionID)).setText(GenericUtility.getString("Connection ID"));
        ((TextView) this.findViewById(R.id.tvServerAddr)).setText(GenericUtility.getString("Server Address"));
        ((Button) this.findViewById(R.id.btnScanQR)).setText(GenericUtility.getString("Scan QR Code"));

        //Set hint Text
        EditText etOrganization = (EditText) this.findViewById(R.id.etOrganization);
        etOrganization.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // Converts typed organization text to upper case as it is entered.
        etOrganization.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        etOrganization.setHint(GenericUtility.getString("Required"));
        EditText etConnectionID = (EditText) this.findViewById(R.id.etConnectionID);
        etConnectionID.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        etConnectionID.setHint(GenericUtility.getString("Optional"));
        EditText etServerAddr = (EditText) this.findViewById(R.id.etServerAddr);
        etServerAddr.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        etServerAddr.setHint(GenericUtility.getString("Required"));

        displayLoginInfo();

        // Runs after displayLoginInfo, so the alert appears over the already filled form.
        if(invalidQRCode){
            Utility.showAlertBox("The QR code scanned is not valid. Please try again or Manually Configure");
        }
        // An ION session user keeps the connection ID and server address locked, because both come
        // from the ION settings.
        if (SessionData.getInstance().getISIONUser()) {
            etConnectionID.setEnabled(false);
            etServerAddr.setEnabled(false);
        }
        // Both flags start cleared, so the first scan can apply a result or show an error.
        mIONDataReceived = false;
        mErrorReceived = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, the next scanned ION code is accepted again.
        mIONDataReceived = false;
    }

    /**
     * Runs only when stored ION data exists. It ticks the ION checkbox, marks the session as an
     * ION user, and loads the stored settings. The settings model is then saved back as a
     * one-entry checked list, with its tenant and host copied into a LoginInfo. Last, the ION
     * controls are enabled or disabled according to the MDM data.
     */
    private void setIONControls() {
        if (IONHelper.isIONDataAvailable(getApplicationContext())) {
            CheckBox ionCheckBox = (CheckBox) SetupActivity.this.findViewById(R.id.chkIONAPI);
            ionCheckBox.setChecked(true);
            mIONCheckboxChecked = true;
            SessionData.getInstance().setISIONUser(true);

            IONHelper.getIONData(this);
            IONSettingsModel ionSettingsModel = IONHelper.getIONSettingsModel();
            if (ionSettingsModel != null) {
                ArrayList<IONSettingsModel> ionEnvironmentList = new ArrayList<>();
                // Saved as the single checked entry, so the stored list marks this environment as
                // the selected one.
                ionSettingsModel.setChecked(true);
                ionEnvironmentList.add(ionSettingsModel);
                LoginInfo currentLoginInfo = new LoginController().getCurrentLoginInfo();
                currentLoginInfo.tenant = ionSettingsModel.getTenantId();
                currentLoginInfo.server = ionSettingsModel.getIonHostUrl();
                IONHelper.saveQRCode(IONHelper.getQRCode(this), Utility.currentActivity);
                IONHelper.saveIONData(ionEnvironmentList, this);
                IONHelper.setIONSettingsModel(ionSettingsModel);
                setIONControlForMDM();
            }
        }
    }

    private int getLayout() {
        return Flags.ISPHONEAPP ? R.layout.setup_phone : R.layout.setup;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action-bar home button is handled; it closes the screen with no result set.
        if (item.getItemId() == android.R.id.home) {
            // App icon in Action Bar clicked; close setup
            finish();
            return true;
        }
        return false;
    }

    /**
     * Wires every control on the form. It needs the layout already inflated. It ends by creating
     * the shared alert dialog, which later scan errors rely on.
     */
    private void setupControls() {
        //Enables Biometric if Enabled in Base Settings and Device Supports it
        setBioMetricControl();

        //SetUp Copyright Year
        setCopyRightYear();

        final EditText etOrganization = (EditText) Utility.currentActivity.findViewById(R.id.etOrganization);
        final EditText etConnectionID = (EditText) Utility.currentActivity.findViewById(R.id.etConnectionID);
        etOrganization.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        final EditText etServerAddr = (EditText) Utility.currentActivity.findViewById(R.id.etServerAddr);
        etServerAddr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty change, such as a cleared field, leaves any error indicator in place.
                if (charSequence == null || charSequence.length() <= 0)
                    return;

                // Removes the validation error as soon as the server address gets non-empty text.
                if( etServerAddr.getError() != null) etServerAddr.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        Button btnDone = (Button) this.findViewById(R.id.btnDone);
        btnDone.setText(GenericUtility.getString("Done"));
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unticking the ION box and pressing Done deletes any stored ION data, so the next
                // launch does not restore ION mode in setIONControls.
                boolean isIONChecked = ((CheckBox) SetupActivity.this.findViewById(R.id.chkIONAPI)).isChecked();
                if (!isIONChecked && IONHelper.isIONDataAvailable(SetupActivity.this)) {
                    IONHelper.removeIONData(SetupActivity.this);
                }
                LoginController loginController = (LoginController) mDataController;
                LoginInfo currentLoginInfo = loginController.getCurrentLoginInfo();
                // Values are trimmed before they are stored. For example, " srv.example.com "
                // becomes "srv.example.com".
                currentLoginInfo.organization = etOrganization.getText().toString().trim();
                currentLoginInfo.tenant = etConnectionID.getText().toString().trim();
                currentLoginInfo.server = etServerAddr.getText().toString().trim();

                // If a user is already logged in, the session user gets the same three values, so
                // the change takes effect without logging in again.
                if (SessionData.getInstance().getLogInUser() != null) {
                    GenericUtility.getSessionUser().setLoginOrg(currentLoginInfo.organization);
                    GenericUtility.getSessionUser().setTenant(currentLoginInfo.tenant);
                    GenericUtility.getSessionUser().setServerURL(currentLoginInfo.server);
                }

                Intent intent;
                // When the caller passed "IONLogin", the original intent is returned, so its
                // extras go back to the caller along with IONAPICHECKED.
                if (getIntent().hasExtra("IONLogin")) {
                    intent = getIntent();
                } else {
                    intent = new Intent();
                }
                intent.putExtra("IONAPICHECKED", mIONCheckboxChecked);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        });

        //Set Labels and set ION Checkbox Logic
        ((TextView) this.findViewById(R.id.tvIONAPI)).setText(GenericUtility.getString("Use ION API for Authentication"));

        ((CheckBox) this.findViewById(R.id.chkIONAPI)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking the box, or any change while the flag is false, clears and locks the
                // connection ID and server address, which ION supplies. Unticking after ION was
                // active clears all three fields, unlocks them and drops the session's ION-user
                // mark.
                if (!mIONCheckboxChecked || isChecked) {
                    mIONCheckboxChecked = isChecked;
                    etConnectionID.setText("");
                    etConnectionID.setEnabled(false);
                    etServerAddr.setText("");
                    etServerAddr.setEnabled(false);
                } else {
                    etOrganization.setText("");
                    etConnectionID.setText("");
                    etConnectionID.setEnabled(true);
                    etServerAddr.setText("");
                    etServerAddr.setEnabled(true);
                    mIONCheckboxChecked = false;
                    SessionData.getInstance().setISIONUser(false);
                }
            }
        });

        Button btnScanQR = (Button) this.findViewById(R.id.btnScanQR);
        btnScanQR.setText(GenericUtility.getString("Scan QR Code"));
        btnScanQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera opens only when permission is already granted. Otherwise
                // onRequestPermissionsResult handles the user's answer.
                if (Utility.hasCameraPermission(SetupActivity.this)) {
                    // A new scan session starts: both flags are reset, so this scan can apply an
                    // ION result and show one error.
                    mIONDataReceived = false;
                    mErrorReceived = false;
                    Utility.showCamera(SetupActivity.this, SetupActivity.this);
                }
            }
        });

        // Add listener for the QR code image button
        ((ImageButton) findViewById(R.id.rqrcode)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Does the same as the Scan QR Code button, for the QR image button.
            if (Utility.hasCameraPermission(SetupActivity.this)) {
                mIONDataReceived = false;
                mErrorReceived = false;
                Utility.showCamera(SetupActivity.this, SetupActivity.this);
                    }
            }
        });

        // Cancel exists only in the tablet layout. On phones the action-bar home button closes the
        // screen instead.
        if (!Flags.ISPHONEAPP) {
            Button btnCancel = (Button) this.findViewById(R.id.btnCancel);
            btnCancel.setText(GenericUtility.getString("Cancel"));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("IONAPICHECKED", mIONCheckboxChecked);
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }
            });

        }
        // Created last so that it exists before any scan result can reach showAlertDialog.
        mAD = new AlertDialog.Builder(this).create();
    }

    /**
     * Shows the biometric option only when BASE_BIOMETRIC_ENABLE is "YES" (any case), the device
     * can authenticate (canAuthenticate returns 0, BIOMETRIC_SUCCESS), and the user is not an ION
     * user. notifyScannerInput calls it again after an ION scan, so the option is hidden once ION
     * takes over.
     */
    private void setBioMetricControl() {
        BiometricManager biometricManager = BiometricManager.from(this);
        CheckBox chkBioMetric = (CheckBox) SetupActivity.this.findViewById(R.id.chkBioMetric);
        TextView tvBioMetric = (TextView) SetupActivity.this.findViewById(R.id.tvBioMetric);
        if (!GenericUtility.isStringBlank(GenericUtility.getAppSetting("BASE_BIOMETRIC_ENABLE")) &&
                GenericUtility.isStringEqualIgnoreCase("YES",
                        GenericUtility.getAppSetting("BASE_BIOMETRIC_ENABLE")) &&
                biometricManager.canAuthenticate() == 0 && !isIONUser()) {

            chkBioMetric.setVisibility(View.VISIBLE);
            tvBioMetric.setVisibility(View.VISIBLE);
            tvBioMetric.setText(GenericUtility.getString("Enable BioMetrics"));

            // The user's own choice is compared case-sensitively, so only an exact "YES" ticks the
            // box.
            if (!GenericUtility.isStringBlank(GenericUtility.getAppSetting("MOBILE_BIOMETRIC_ENABLE")) &&
                    GenericUtility.getAppSetting("MOBILE_BIOMETRIC_ENABLE").equals("YES")) {
                chkBioMetric.setChecked(true);
            } else {
                chkBioMetric.setChecked(false);
            }
        } else {
            chkBioMetric.setVisibility(View.GONE);
            tvBioMetric.setVisibility(View.GONE);
        }

        // The listener stores each toggle as "YES" or "NO" straight away; there is no separate
        // save step.
        chkBioMetric.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    GenericUtility.setAppSetting("MOBILE_BIOMETRIC_ENABLE", "YES");
                } else {
                    GenericUtility.setAppSetting("MOBILE_BIOMETRIC_ENABLE", "NO");
                }
            }
        });
    }

    private Boolean isIONUser() {
        // Counts as ION when stored ION data exists, even if the session flag was not set, or when
        // the session flag is set.
        return IONHelper.isIONDataAvailable(getApplicationContext()) || SessionData.getInstance().getISIONUser();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission answer is passed to Utility, which shows a message based on the grant
        // results and gets this activity as the scanner input handler.
        Utility.showCameraPermissionMessage(grantResults, this, this);
    }

    @Override
    public void ShowMsg(NotificationData notification) {
        // Controller notifications carry their text under the "MSG" key of userInfo.
        showAlertBox((String) notification.userInfo.get("MSG"));
    }

    private void setCopyRightYear() {
        // Only the phone layout has this view; the year comes from the device clock each time the
        // screen is built.
        if (Flags.ISPHONEAPP)
            ((TextView) this.findViewById(R.id.inclCopyright)).setText("\u00a9 Example Corp " + Calendar.getInstance().get(Calendar.YEAR));
    }

    @Override
    public void notifyScannerInput(String scanType, String[] scannedValues) {
        LoginController loginController = new LoginController();
        LoginInfo currentLoginInfo = loginController.getCurrentLoginInfo();
        EditText etConnectionID = (EditText) this.findViewById(R.id.etConnectionID);
        EditText etServerAddr = (EditText) this.findViewById(R.id.etServerAddr);
        CheckBox cbIONAPI = (CheckBox) this.findViewById(R.id.chkIONAPI);
        // Both fields are unlocked first, so a non-ION scan leaves them editable. The ION path
        // locks them again.
        etConnectionID.setEnabled(true);
        etServerAddr.setEnabled(true);
        if (scannedValues.length > 0) {
            String qrString = scannedValues[0];
            final String invalidCode = GenericUtility.getString("The QR code scanned is not valid. Please try again or Manually Configure");
            try {
                JSONObject qrCodeJSON = new JSONObject(qrString);
                // Once an ION result has been applied in this session, further ION codes fall
                // through to the else branch. That branch ignores ION codes, so they do nothing.
                if (IONHelper.isIONModel(qrCodeJSON) && !mIONDataReceived) {
                    IONSettingsModel ionSettingsModel = IONHelper.getIONSettingsModel(qrCodeJSON, this);
                    if (IONHelper.isValidQRCode(ionSettingsModel.getRedirectUrl())) {
                        Utility.setIONData(qrString, ionSettingsModel, loginController, this);
                        // Ticking the box here fires its listener, which clears both fields. The
                        // scanned tenant and host are therefore written after this call, not
                        // before.
                        cbIONAPI.setChecked(true);
                        etConnectionID.setText(ionSettingsModel.getTenantId());
                        etServerAddr.setText(ionSettingsModel.getIonHostUrl());
                        etConnectionID.setEnabled(false);
                        etServerAddr.setEnabled(false);
                        setBioMetricControl();
                        mIONDataReceived = true;
                    } else {
                        // Only the first rejected ION code in a scan session raises an alert.
                        // Later ones fall through silently, without returning.
                        if(!mErrorReceived) {
                            Utility.showAlertBox(GenericUtility.getString("This QR code is not intended for this application."));
                            mErrorReceived = true;
                            return;
                        }
                    }
                } else {
                    if (!IONHelper.isIONModel(qrCodeJSON)) {
                        // A plain QR code without a usable "url" is rejected. getString throws
                        // when a key is missing, which also ends in the catch block.
                        if (GenericUtility.isEmptyString(qrCodeJSON.getString("url"))) {
                            if (!mErrorReceived) {
                                Utility.showAlertBox(invalidCode);
                                mErrorReceived = true;
                            }
                            return;
                        }
                        currentLoginInfo.organization = qrCodeJSON.getString("org");
                        currentLoginInfo.tenant = qrCodeJSON.getString("tenant");
                        currentLoginInfo.server = qrCodeJSON.getString("url");
                        // Unticking the box fires its listener. If ION had been active, that
                        // clears and unlocks the fields before displayLoginInfo fills them again.
                        cbIONAPI.setChecked(false);
                        displayLoginInfo();
                    }
                }
            } catch (Exception ex) {
                // Uses the shared dialog rather than Utility.showAlertBox, so a burst of
                // unparsable scans shows only one dialog.
                showAlertDialog(invalidCode);
                Logger.printStackTrace(ex);
            }
        }
    }

    // show the alert dialog
    private void showAlertDialog(String message) {
        // If the dialog is already open, the call does nothing, and the new message is dropped.
        if (!mAD.isShowing()) {
            mAD.setMessage(message);
            mAD.setTitle(GenericUtility.getString("EAM Mobile"));
            mAD.setIcon(android.R.drawable.ic_dialog_alert);
            mAD.setButton(DialogInterface.BUTTON_POSITIVE, GenericUtility.getString("OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            mAD.show();
            // Set after show, so tapping outside the dialog does not close it; only OK does.
            mAD.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Nothing is done on selection; this empty body and the next one are only there to meet the
     * AdapterView.OnItemSelectedListener interface.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    /**
     * Fills each of the three fields from the controller's current LoginInfo, with the matching
     * GlobalInfo property as a fallback. When validateIONMDMData says MDM applies and the
     * LoginInfo value is blank, the GlobalInfo property is used. Otherwise a non-blank LoginInfo
     * value replaces the field text. For example, a stored tenant "T1" with an empty field sets
     * the field to "T1".
     */
    private void displayLoginInfo() {
        EditText etConnectionID = (EditText) this.findViewById(R.id.etConnectionID);
        EditText etServerAddr = (EditText) this.findViewById(R.id.etServerAddr);
        EditText etOrganization = (EditText) this.findViewById(R.id.etOrganization);
        // The current field text is read once, before any field is changed, and each comparison
        // below uses these snapshots.
        String connID = etConnectionID.getText().toString();
        String serverAddr = etServerAddr.getText().toString();
        String orgValue = etOrganization.getText().toString();
        LoginController loginController = (LoginController) mDataController;
        LoginInfo currentLoginInfo = loginController.getCurrentLoginInfo();

        // The MDM check reads the live field text; the organization is set before the tenant and
        // URL checks run, but those checks read only their own fields.
        if (validateIONMDMData(MDMFieldType.org)){
            if(GenericUtility.isStringBlank(currentLoginInfo.organization)) {
                Logger.log("IONTEST", "MDM ION Organization.");
                etOrganization.setText((String) GlobalInfo.getGlobalInfoProperty("org"));
            }
            else
            {
                if(!GenericUtility.isStringEqual(currentLoginInfo.organization, orgValue)) {
                    Logger.log("IONTEST", "MDM not ION Organization.");
                    if(!GenericUtility.isStringBlank(currentLoginInfo.organization))
                        etOrganization.setText(currentLoginInfo.organization);
                    else
                        etOrganization.setText((String) GlobalInfo.getGlobalInfoProperty("org"));
                }
                else{
                    if(!GenericUtility.isStringBlank(currentLoginInfo.organization))
                        etOrganization.setText(currentLoginInfo.organization);
                }
            }
        }
        else {

            // Without MDM, a blank stored value that differs from the field text falls back to the
            // GlobalInfo "org" property.
            if(!GenericUtility.isStringEqual(currentLoginInfo.organization, orgValue)) {
                Logger.log("IONTEST", "MDM not ION Organization.");
                if(!GenericUtility.isStringBlank(currentLoginInfo.organization))
                    etOrganization.setText(currentLoginInfo.organization);
                else
                    etOrganization.setText((String) GlobalInfo.getGlobalInfoProperty("org"));
            }
            else{
                if(!GenericUtility.isStringBlank(currentLoginInfo.organization))
                    etOrganization.setText(currentLoginInfo.organization);
            }
        }

        // Same rules as the organization block, applied to the tenant and the "tenant" property.
        if (validateIONMDMData(MDMFieldType.tenant)){
                if (GenericUtility.isStringBlank(currentLoginInfo.tenant)) {

                    Logger.log("IONTEST", "MDM ION Connection ID.");
                    etConnectionID.setText((String) GlobalInfo.getGlobalInfoProperty("tenant"));
                }
            else
            {
                if(!GenericUtility.isStringEqual(currentLoginInfo.tenant, connID)) {
                    Logger.log("IONTEST", "MDM not ION Connection ID.");
                    if(!GenericUtility.isStringBlank(currentLoginInfo.tenant))
                        etConnectionID.setText(currentLoginInfo.tenant);
                    else
                        etConnectionID.setText((String) GlobalInfo.getGlobalInfoProperty("tenant"));
                }
                else{
                    if(!GenericUtility.isStringBlank(currentLoginInfo.tenant))
                        etConnectionID.setText(currentLoginInfo.tenant);
                }
            }
        }
        else {
            // Without MDM, the stored tenant wins when non-blank; otherwise the GlobalInfo
            // "tenant" property fills the field if it differs.
            if(!GenericUtility.isStringEqual(currentLoginInfo.tenant, connID)) {
                Logger.log("IONTEST", "MDM not ION Connection ID.");
                if(!GenericUtility.isStringBlank(currentLoginInfo.tenant))
                    etConnectionID.setText(currentLoginInfo.tenant);
                else
                    etConnectionID.setText((String) GlobalInfo.getGlobalInfoProperty("tenant"));
            }
            else{
                if(!GenericUtility.isStringBlank(currentLoginInfo.tenant))
                    etConnectionID.setText(currentLoginInfo.tenant);
            }
        }

        // Same rules again, for the server address and the "url" property.
        if (validateIONMDMData(MDMFieldType.url)){
            if (GenericUtility.isStringBlank(currentLoginInfo.server)) {
                Logger.log("IONTEST", "MDM ION Connection ID.");
                etServerAddr.setText((String) GlobalInfo.getGlobalInfoProperty("url"));
            }
            else
            {
                if(!GenericUtility.isStringEqual(currentLoginInfo.server, serverAddr)) {
                    Logger.log("IONTEST", "MDM not ION Connection ID.");
                    if(!GenericUtility.isStringBlank(currentLoginInfo.server))
                        etServerAddr.setText(currentLoginInfo.server);
                    else
                        etServerAddr.setText((String) GlobalInfo.getGlobalInfoProperty("url"));
                }
                else{
                    if(!GenericUtility.isStringBlank(currentLoginInfo.server))
                        etServerAddr.setText(currentLoginInfo.server);
                }
            }
        }
        else {
            // Without MDM, a non-blank stored server replaces the field text; a blank one falls
            // back to the GlobalInfo "url" property.
            if(!GenericUtility.isStringEqual(currentLoginInfo.server, serverAddr)) {
                Logger.log("IONTEST", "MDM not ION Connection ID.");
                if(!GenericUtility.isStringBlank(currentLoginInfo.server))
                    etServerAddr.setText(currentLoginInfo.server);
                else
                    etServerAddr.setText((String) GlobalInfo.getGlobalInfoProperty("url"));
            }
            else{
                if(!GenericUtility.isStringBlank(currentLoginInfo.server))
                    etServerAddr.setText(currentLoginInfo.server);
            }
        }
    }
    /**
     * Returns true for a field when either its text is blank and some MDM data is available, or
     * MDM supplies that entity and the GlobalInfo value differs from the LoginInfo value. For
     * example, an empty organization field with MDM data present returns true, even if MDM has no
     * "org" entry.
     */
    private boolean validateIONMDMData(MDMFieldType fieldType){
        EditText etConnectionID = (EditText) this.findViewById(R.id.etConnectionID);
        EditText etServerAddr = (EditText) this.findViewById(R.id.etServerAddr);
        EditText etOrganization = (EditText) this.findViewById(R.id.etOrganization);
        String connID = etConnectionID.getText().toString();
        String serverAddr = etServerAddr.getText().toString();
        String orgValue = etOrganization.getText().toString();
        LoginController loginController = (LoginController) mDataController;
        LoginInfo currentLoginInfo = loginController.getCurrentLoginInfo();
        if(fieldType == MDMFieldType.org){
            Logger.log("IONTEST", "!!set ION org for MDM!!");
            Boolean orgBlankMDMAvailable = GenericUtility.isStringBlank(orgValue) && Utility.isMDMDataAvailable(this);
            String ionApiOrg = (String)GlobalInfo.getGlobalInfoProperty("org");
            Boolean ionORgChangedMDMAvailable = Utility.isMDMDataAvailableforEntity(this, "org") && !GenericUtility.isStringEqual(ionApiOrg, currentLoginInfo.organization);
            if (orgBlankMDMAvailable || ionORgChangedMDMAvailable)
                return true;
            else
                return false;

        }

        if(fieldType == MDMFieldType.tenant){
            Logger.log("IONTEST", "!!set ION connectionID for MDM!!");
            Boolean tCIDBlankMDMAvailable = GenericUtility.isStringBlank(connID) && Utility.isMDMDataAvailable(this);
            String ionApiTenant = (String)GlobalInfo.getGlobalInfoProperty("tenant");
            Boolean ionTenantChangedMDMAvailable =  Utility.isMDMDataAvailableforEntity(this, "tenant") && !GenericUtility.isStringEqual(ionApiTenant, currentLoginInfo.tenant);
            if (tCIDBlankMDMAvailable || ionTenantChangedMDMAvailable)
                return true;
            else
                return false;
        }

        if(fieldType == MDMFieldType.url){
            Logger.log("IONTEST", "!!set ION url for MDM!!");
            Boolean urlBlankMDMAvailable =  GenericUtility.isStringBlank(serverAddr) && Utility.isMDMDataAvailable(this);
            String ionApiURL =  (String)GlobalInfo.getGlobalInfoProperty("url");
            Boolean ionApiURLChangedMDMAvailable = Utility.isMDMDataAvailableforEntity(this, "url") && !GenericUtility.isStringEqual(ionApiURL, currentLoginInfo.server);
            if (urlBlankMDMAvailable || ionApiURLChangedMDMAvailable)
                return true;
            else
                return false;
        }

        // Only reached for a field type with no branch; the three enum constants all return
        // earlier.
        return false;
    }

    private void setIONControlForMDM(){
        Logger.log("IONTEST", "!!set ION control state for MDM!!");
        // When MDM supplies "ionqrcode", the ION checkbox and both scan buttons are disabled, so
        // the user cannot change the managed ION setup; otherwise all three are enabled.
        Boolean state = !Utility.isMDMDataAvailableforEntity(this, "ionqrcode");
        setIONControlEnablity(state);
    }

    /**
     * Sets the enabled state of the ION checkbox and both QR scan buttons together, so they always
     * match.
     */
    private void setIONControlEnablity(Boolean state){
        ((CheckBox) this.findViewById(R.id.chkIONAPI)).setEnabled(state);
        ((Button) findViewById(R.id.btnScanQR)).setEnabled(state);
        ((ImageButton) findViewById(R.id.rqrcode)).setEnabled(state);
    }
}
