package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.hardware.Camera;
import android.hardware.biometrics.BiometricManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.branerix.android.eam.common.controller.LoginController;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.User;
import com.branerix.android.eam.common.utils.GlobalInfo;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.activity.FirstrunActivity;
import com.branerix.android.eam.tablet.activity.LogInActivity;
import com.branerix.android.eam.tablet.activity.LogSetupActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.ScannerActivity;
import com.branerix.android.eam.tablet.activity.SetupActivity;
import com.branerix.android.eam.tablet.activity.SplashActivity;
import com.branerix.android.eam.tablet.activity.TimeOutActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderListViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setup, sign-in and the session. */
public class SetupLoginTest extends AppTest {

    /** Manual setup, first sign-in against the server, initial sync, first screen. */
    @Test
    public void manualSetupThenSignIn() {
        long start = System.currentTimeMillis();
        MainActivity main = loginAndSync("ADMIN", "admin123");
        System.out.println("loginAndSync took " + (System.currentTimeMillis() - start) + " ms");

        User user = new LoginController().getCurrentUser();
        assertEquals("ADMIN", user.getId());
        assertEquals("ORG1", user.getLoginOrg());
        assertEquals(serverUrl(), user.getServerURL());
        assertTrue(count("select * from R5EVENTS") > 0);
        assertEquals(WorkOrderListViewActivity.class.getName(), firstScreen.getComponent().getClassName());
        assertFalse(main.isFinishing());
    }

    /** A scanned JSON QR code (url, org, tenant) configures the app and leads to sign-in. */
    @Test
    public void qrCodeSetup() {
        FirstrunActivity firstrun = firstRunScreen();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        firstrun.findViewById(R.id.btnScanQR).performClick();
        Intent scanner = nextStartedIntent(firstrun, 5000);
        assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals("true", scanner.getStringExtra("QRCODE"));

        String qr = "{\"url\":\"" + serverUrl() + "\",\"org\":\"ORG1\",\"tenant\":\"\"}";
        ScannerActivity.mDelegate.notifyScannerInput(qr, new String[] { qr });
        LogInActivity login = (LogInActivity) nextStartedActivity(firstrun);
        assertTrue(firstrun.isFinishing());
        logIn(login, "TECH1", "tech123");
        assertEquals(serverUrl(), new LoginController().getCurrentUser().getServerURL());
    }

    /** A code that is no JSON: setup opens flagged "invalidcode" for manual entry. */
    @Test
    public void qrCodeThatIsNoSetupOpensManualSetup() {
        FirstrunActivity firstrun = firstRunScreen();
        firstrun.notifyScannerInput("PUMP-001", new String[] { "PUMP-001" });
        Intent setup = nextStartedIntent(firstrun, 5000);
        assertEquals(SetupActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra("invalidcode", false));
    }

    /**
     * The MDM restrictions configure the app; the start goes straight to sign-in, and only once
     * when the device turns during the splash (else a second sign-in screen comes before the main
     * screen).
     */
    @Test
    public void mdmSetup() {
        Bundle restrictions = new Bundle();
        restrictions.putString("url", serverUrl());
        restrictions.putString("org", "ORG1");
        RestrictionsManager manager = (RestrictionsManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.RESTRICTIONS_SERVICE);
        shadowOf(manager).setApplicationRestrictions(restrictions);

        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().recreate().get();
        assertEquals(serverUrl(), GlobalInfo.getGlobalInfoProperty("url"));
        LogInActivity login = (LogInActivity) nextStartedActivity(splash);
        logIn(login, "TECH1", "tech123");
        User user = new LoginController().getCurrentUser();
        assertEquals(serverUrl(), user.getServerURL());
        assertEquals("ORG1", user.getLoginOrg());
    }

    /** A known user: checked against the stored password on the device, no server round trip. */
    @Test
    public void knownUserSignsInOnTheDevice() {
        MainActivity main = loginAndSync("TECH1", "tech123");
        LogInActivity login = signOut(main);

        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Login failed because of invalid login credential. Do you want to sync?", dialogText());

        type(login, R.id.etPassword, "tech123");
        login.findViewById(R.id.btnLogin).performClick();
        // the local check answers at once, before any reply could arrive
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A wrong password on the first sign-in shows the server's fault. */
    @Test
    public void wrongPasswordShowsTheServersFault() {
        LogInActivity login = loginScreen();
        type(login, R.id.etUsername, "TECH1");
        type(login, R.id.etPassword, "nope");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> "Invalid username or password.".equals(dialogText()), 15000);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The user ID is required. */
    @Test
    public void emptyUserIdIsRefused() {
        LogInActivity login = loginScreen();
        type(login, R.id.etPassword, "tech123");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter the User ID.", String.valueOf(((EditText) login.findViewById(R.id.etUsername)).getError()));
    }

    /** An unknown device (reason code 5) registers itself (BCTERM, BCINST, AddPrinter) and signs in. */
    @Test
    public void unregisteredDeviceRegisters() {
        String key = "robo" + Long.toHexString(System.nanoTime());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, key);
        loginAndSync("TECH1", "tech123");
        assertTrue("the server registered " + key, serverLog().contains("device " + key + " registered"));
    }

    /** With MFA on, the server asks for the second password; the right one signs in. */
    @Test
    public void secondPasswordForMfa() {
        LogInActivity login = loginScreen();
        type(login, R.id.etUsername, "MFA1");
        type(login, R.id.etPassword, "mfa123");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> login.findViewById(R.id.etPassword2).getVisibility() == View.VISIBLE, 15000);
        assertTrue(dialogText().startsWith("Multi Factor Authentication is enabled"));

        type(login, R.id.etPassword2, "111111");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> "Please enter a valid Authenticate code.".equals(dialogText()), 15000);

        type(login, R.id.etPassword2, "246810");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(MainActivity.class.getName(), nextStartedIntent(login, 15000).getComponent().getClassName());
    }

    /**
     * Biometrics: the server allows them for BIO1, the user turns them on in setup, and the
     * sign-in screen offers the biometric sign-in, which opens the system prompt.
     */
    @Test
    public void biometricSignInIsOffered() {
        deviceHasBiometrics();
        MainActivity main = loginAndSync("BIO1", "bio123");
        LogInActivity login = signOut(main);
        assertEquals(View.GONE, login.findViewById(R.id.biometric_login).getVisibility());
        login.findViewById(R.id.btnSetup).performClick();
        SetupActivity setup = (SetupActivity) nextStartedActivity(login);
        CheckBox biometrics = setup.findViewById(R.id.chkBioMetric);
        assertEquals(View.VISIBLE, biometrics.getVisibility());
        biometrics.setChecked(true);
        setup.findViewById(R.id.btnDone).performClick();

        LogInActivity again = Robolectric.buildActivity(LogInActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.biometric_login).getVisibility());
        again.findViewById(R.id.biometric_login).performClick();
        waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 5000);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(MainActivity.class.getName(), nextStartedIntent(again, 5000).getComponent().getClassName());
    }

    /** For a user the server allows no biometrics, setup does not offer them. */
    @Test
    public void noBiometricsWithoutTheServersLeave() {
        deviceHasBiometrics();
        MainActivity main = loginAndSync("TECH1", "tech123");
        LogInActivity login = signOut(main);
        login.findViewById(R.id.btnSetup).performClick();
        SetupActivity setup = (SetupActivity) nextStartedActivity(login);
        assertEquals(View.GONE, setup.findViewById(R.id.chkBioMetric).getVisibility());
    }

    /** The session timer runs out; the user signs in again on the timeout screen. */
    @Test
    public void reauthenticateAfterTimeout() {
        MainActivity main = loginAndSync("TECH1", "tech123");
        TimeOutActivity timeout = sessionTimesOut(main);
        assertEquals("TECH1", ((EditText) timeout.findViewById(R.id.etUsername)).getText().toString());

        type(timeout, R.id.etPassword, "wrong");
        timeout.findViewById(R.id.btnLogin).performClick();
        assertEquals("Invalid Password. Please try again", dialogText());

        type(timeout, R.id.etPassword, "tech123");
        timeout.findViewById(R.id.btnLogin).performClick();
        assertTrue(timeout.isFinishing());
    }

    /** Switch user: the timeout screen leads back to sign-in. */
    @Test
    public void switchUserAfterTimeout() {
        MainActivity main = loginAndSync("TECH1", "tech123");
        TimeOutActivity timeout = sessionTimesOut(main);
        timeout.findViewById(R.id.btnSwitchUser).performClick();
        assertEquals(LogInActivity.class.getName(), nextStartedIntent(timeout, 5000).getComponent().getClassName());
        assertTrue(timeout.isFinishing());
    }

    /** A long press on the sign-in screen opens log setup; the log is turned on and e-mailed. */
    @Test
    public void logSetup() {
        LogInActivity login = loginScreen();
        login.findViewById(R.id.rlRelativeLayout).performLongClick();
        LogSetupActivity logSetup = (LogSetupActivity) nextStartedActivity(login);
        CheckBox enable = logSetup.findViewById(R.id.checkBoxEnableLog);
        enable.setChecked(!enable.isChecked());
        assertEquals(enable.isChecked(), Logger.isLogPreferenceEnabled);
        enable.setChecked(true);

        logSetup.findViewById(R.id.buttonEmailLog).performClick();
        Intent chooser = nextStartedIntent(logSetup, 5000);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static void deviceHasBiometrics() {
        BiometricManager biometrics = RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class);
        ((ShadowBiometricManager) Shadow.extract(biometrics)).setCanAuthenticate(true);
    }

    private FirstrunActivity firstRunScreen() {
        serverUrl();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        return (FirstrunActivity) nextStartedActivity(splash);
    }

    /** The sign-in screen after manual setup of the server stand-in. */
    private LogInActivity loginScreen() {
        FirstrunActivity firstrun = firstRunScreen();
        firstrun.findViewById(R.id.btnManConfig).performClick();
        SetupActivity setup = (SetupActivity) nextStartedActivity(firstrun);
        type(setup, R.id.etServerAddr, serverUrl());
        type(setup, R.id.etOrganization, "ORG1");
        setup.findViewById(R.id.btnDone).performClick();
        shadowOf(firstrun).receiveResult(setup.getIntent(), shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        return (LogInActivity) nextStartedActivity(firstrun);
    }

    /** The application's session timer fires (its interval is 30 minutes). */
    private TimeOutActivity sessionTimesOut(MainActivity main) {
        EAMAndroidApplication app = (EAMAndroidApplication) RuntimeEnvironment.getApplication();
        app.new MyTimerTask().run();
        return (TimeOutActivity) nextStartedActivity(main);
    }

    /** Settings, Sign Out: back on the sign-in screen. */
    private LogInActivity signOut(MainActivity main) {
        settings(main, "Sign Out", null);
        assertTrue(main.isFinishing());
        return (LogInActivity) nextStartedActivity(main);
    }

    private static int count(String sql) {
        return new DBManager().getData(sql).fieldValues.size();
    }
}
