package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.LoginController;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.FirstrunActivity;
import com.branerix.android.eam.tablet.activity.LogInActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.SetupActivity;
import com.branerix.android.eam.tablet.activity.SplashActivity;
import com.branerix.android.eam.tablet.activity.UserConsentActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderListViewActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderViewActivity;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.SyncController;
import com.branerix.android.eam.tablet.fcm.FCMMessagingService;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.fragments.BasePanelViewFragment;
import com.branerix.android.eam.tablet.fragments.ChangePasswordFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ION sign-in, organization, password, maps consent, push notifications. */
public class SessionTest extends AppTest {

    /** Settings, Organization, ORG2: signed in again for that organization, with its own sync. */
    @Test
    public void switchOrganization() {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        firstScreen = null;
        settings(main, "Organization", "ORG2");
        waitUntilSynced(main);
        assertEquals("ORG2", GenericUtility.getSessionUser().getLoginOrg());
        assertEquals("ORG2", new LoginController().getCurrentUser().getLoginOrg());
        // the server's download for ORG2 holds no work order of ORG1
        assertEquals(0, localRows("SELECT 1 FROM R5EVENTS WHERE EVT_ORG = 'ORG1'").fieldValues.size());
    }

    /**
     * Settings, Change Password: the server takes the new password, the device keeps it, and
     * the next sign-in at the server (the full sync's) uses it.
     */
    @Test
    public void changePassword() {
        MainActivity main = loginAndSync("PWUSER", "pw123");
        EAMBaseDialogActivity dialog = openChangePassword(main);
        enterPasswords(dialog, "pw123", "pw123456", "pw123456");
        changePasswordFragment(dialog).saveButtonTapped();
        waitUntil(() -> "pw123456".equals(new LoginController().getCurrentLoginInfo().password) && dialog.mProgress == null, 15000);
        assertNull(dialogText());
        dialog.findViewById(R.id.ibClose).performClick();
        backToMain();

        settings(main, "Sync Data", "Full Sync");
        firstScreen = null;
        waitUntilSynced(main);
        assertNull(dialogText());
    }

    /** The current password must be right and the new one at least 6 characters long. */
    @Test
    public void changePasswordChecksTheInput() {
        MainActivity main = loginAndSync("TECH1", "tech123");
        EAMBaseDialogActivity dialog = openChangePassword(main);
        enterPasswords(dialog, "nope", "tech12345", "tech12345");
        changePasswordFragment(dialog).saveButtonTapped();
        assertEquals("The current password is incorrect. Correct it and try again.", dialogText());
        clickDialog("OK");
        enterPasswords(dialog, "tech123", "short", "short");
        changePasswordFragment(dialog).saveButtonTapped();
        assertEquals("The length of the password cannot be less than 6.", dialogText());
        assertEquals("tech123", new LoginController().getCurrentLoginInfo().password);
    }

    /**
     * Opening a work order whose map the user may see (BCBMAP, no GIS) first asks for the
     * maps consent; Accept stores it (R5MAPSCONSENT) and the work order loads. The app reads it as
     * accepted for a year, and a consent of more than a year ago no longer counts.
     */
    @Test
    public void mapsConsentFromWorkOrder() {
        ShadowBuild.setModel("google_sdk");
        MainActivity main = loginAndSync("TECH1", "tech123");
        assertFalse(Flags.IS_CONSENT_AGREED);
        main.openExecuteNavItem(2, 0);
        WorkOrderListViewActivity list = (WorkOrderListViewActivity) nextStartedActivity(main);
        PullToRefreshListView pull = list.findViewById(R.id.lvWOList);
        waitUntil(() -> pull.getGridData() != null && pull.getRefreshableView().getAdapter() != null
                && pull.getGridData().fieldValues.size() > 0, 15000);
        String code = pull.getGridData().getFieldAsString("EVT_CODE", 0);
        ListView rows = pull.getRefreshableView();
        // position 0 is the pull-to-refresh header
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        WorkOrderViewActivity wo = (WorkOrderViewActivity) nextStartedActivity(list);

        UserConsentActivity consent = (UserConsentActivity) nextStartedActivity(wo);
        consent.findViewById(R.id.Agree).performClick();
        waitUntil(consent::isFinishing, 10000);
        shadowOf(wo).receiveResult(shadowOf(wo).getNextStartedActivityForResult().intent,
                shadowOf(consent).getResultCode(), shadowOf(consent).getResultIntent());
        waitUntil(() -> String.valueOf(wo.getTitle()).contains(code), 10000);
        assertTrue(Flags.IS_CONSENT_AGREED);
        assertEquals(1, new DBManager().getData("select * from R5MAPSCONSENT where MCT_USERID = 'TECH1'").fieldValues.size());

        Flags.IS_CONSENT_AGREED = false;
        SyncController.setConsentFlag();
        assertTrue(Flags.IS_CONSENT_AGREED);
        new DBManager().executeNonQuery("update R5MAPSCONSENT set MCT_LASTUPDATED = datetime('now', '-400 days')");
        SyncController.setConsentFlag();
        assertFalse(Flags.IS_CONSENT_AGREED);
    }

    /**
     * A device with a push token registers it at the server after sign-in
     * (R5MOBILEPNREGISTRY), and a message that Firebase hands to the app's messaging service shows
     * as the app's notification.
     */
    @Test
    public void pushNotifications() {
        ShadowBuild.setModel("google_sdk");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("ANDROID", "token-123").commit();
        MainActivity main = loginAndSync("TECH1", "tech123");
        waitUntil(() -> serverLog().contains("add R5MOBILEPNREGISTRY"), 10000);

        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("Infor", "Work order 1001 was assigned to you");
        ResolveInfo service = main.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(main.getPackageName()), 0);
        assertEquals(FCMMessagingService.class.getName(), service.serviceInfo.name);
        Robolectric.buildService(FCMMessagingService.class, push).create().get().handleIntent(push);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(String.valueOf(shown.extras.get(Notification.EXTRA_TEXT_LINES) == null
                ? shown.extras.get(Notification.EXTRA_TEXT) : java.util.Arrays.toString(
                        shown.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES))).contains("Work order 1001"));
    }

    /**
     * ION: a scanned ION QR code sets the app up for ION; sign-in opens the ION authorization
     * page, and an answer of the page that refuses the sign-in is shown.
     */
    @Test
    public void ionSignInOpensTheAuthorizationPage() {
        ActivityController<LogInActivity> screen = ionSignIn();
        assertEquals(String.valueOf(authorizationPage), Intent.ACTION_VIEW, authorizationPage.getAction());
        assertEquals(ionUrl() + "/TENANT1/as/authorization.oauth2", authorizationPage.getData().buildUpon().clearQuery().build().toString());
        assertEquals("eam-client", authorizationPage.getData().getQueryParameter("client_id"));
        assertEquals("com.branerix.eam.manufacture://oidc_callback", authorizationPage.getData().getQueryParameter("redirect_uri"));

        screen.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.branerix.eam.manufacture://oidc_callback?error=access_denied&error_description=Sign-in+refused")));
        waitUntil(() -> "Sign-in refused".equals(dialogText()), 5000);
    }

    /**
     * ION: the user signs in on the authorization page (the ION stand-in); its redirect with a
     * code brings the app the tokens and the user's details, and the EAM server takes the token as
     * that user: the main screen with the initial sync. Sign-out revokes the token.
     */
    @Test
    public void ionSignInRunsToTheMainScreen() throws Exception {
        trustIonCertificate();
        ActivityController<LogInActivity> screen = ionSignIn();
        // the browser's part: the page's sign-in form, then its redirect handed to the app
        HttpsURLConnection page = (HttpsURLConnection) new URL(authorizationPage.getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        page.setDoOutput(true);
        page.getOutputStream().write("username=TECH1&password=tech123".getBytes("UTF-8"));
        assertEquals(302, page.getResponseCode());
        screen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));

        MainActivity main = mainScreen(nextStartedIntent(screen.get(), 30000));
        assertEquals("TECH1", GenericUtility.getSessionUser().getId());
        assertEquals("tech1@example.com", GenericUtility.getSessionUser().getExternUser());
        String token = GenericUtility.getSessionData().getAccessToken();
        assertNotEquals(401, eamCall(token));

        settings(main, "Sign Out", null);
        waitUntil(main::isFinishing, 10000);
        assertEquals(401, eamCall(token));
    }

    /** The authorization page the app opened last (ionSignIn). */
    private Intent authorizationPage;

    /**
     * From the start: an ION QR code scanned on the first-run screen (sign-in service: the ION
     * stand-in), setup, and Sign In on the login screen, which opens the authorization page.
     */
    private ActivityController<LogInActivity> ionSignIn() {
        // no managed configuration: as on a device, an empty one (Robolectric's default is none)
        RestrictionsManager restrictions = (RestrictionsManager) RuntimeEnvironment.getApplication().getSystemService(Context.RESTRICTIONS_SERVICE);
        shadowOf(restrictions).setApplicationRestrictions(new Bundle());
        serverUrl();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        FirstrunActivity firstrun = (FirstrunActivity) nextStartedActivity(splash);
        String qr = "{\"ti\":\"TENANT1\",\"ci\":\"eam-client\",\"pu\":\"" + ionUrl() + "/TENANT1/\","
                + "\"iu\":\"" + serverUrl() + "\",\"ru\":\"com.branerix.eam.manufacture://oidc_callback\","
                + "\"ot\":\"as/token.oauth2\",\"oa\":\"as/authorization.oauth2\",\"or\":\"as/revoke_token.oauth2\",\"ev\":\"PRD\"}";
        firstrun.notifyScannerInput(qr, new String[] { qr });
        SetupActivity setup = (SetupActivity) nextStartedActivity(firstrun);
        type(setup, R.id.etOrganization, "ORG1");
        setup.findViewById(R.id.btnDone).performClick();
        shadowOf(firstrun).receiveResult(setup.getIntent(), shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        ActivityController<LogInActivity> screen = Robolectric.buildActivity(LogInActivity.class, nextStartedIntent(firstrun, 5000)).setup();
        screen.get().findViewById(R.id.btnLogin).performClick();
        authorizationPage = nextStartedIntent(screen.get(), 5000);
        return screen;
    }

    /**
     * Trusts the ION stand-in's own certificate (made when it starts), as the device's user would
     * install it, for this JVM's HTTPS connections; the certificate is taken from a first handshake.
     */
    private static void trustIonCertificate() throws Exception {
        URL ion = new URL(ionUrl());
        SSLContext probe = SSLContext.getInstance("TLS");
        probe.init(null, new TrustManager[] { new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) { }
            public void checkServerTrusted(X509Certificate[] chain, String type) { }
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        } }, null);
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        try (SSLSocket socket = (SSLSocket) probe.getSocketFactory().createSocket(ion.getHost(), ion.getPort())) {
            store.setCertificateEntry("ion", socket.getSession().getPeerCertificates()[0]);
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    /** The HTTP status of a call to the EAM server's web services through ION with this token. */
    private static int eamCall(String token) throws java.io.IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(serverUrl() + "/TENANT1/EAM/APIServices").openConnection();
        http.setRequestProperty("Authorization", "Bearer " + token);
        http.setDoOutput(true);
        http.getOutputStream().write(new byte[0]);
        return http.getResponseCode();
    }

    private EAMBaseDialogActivity openChangePassword(MainActivity main) {
        settings(main, "Change Password", null);
        EAMBaseDialogActivity dialog = (EAMBaseDialogActivity) nextStartedActivity(main);
        waitUntil(() -> dialog.mProgress == null, 10000);
        return dialog;
    }

    private static ChangePasswordFragment changePasswordFragment(EAMBaseDialogActivity dialog) {
        return (ChangePasswordFragment) dialog.getFragmentManager().findFragmentById(R.id.llRecordView);
    }

    private static void enterPasswords(Activity screen, String current, String password, String confirm) {
        ChangePasswordFragment fragment = changePasswordFragment((EAMBaseDialogActivity) screen);
        type(fragment, "USR_CURRENT_PASSWORD", current);
        type(fragment, "USR_PASSWORD", password);
        type(fragment, "USR_CONFIRM_PASSWORD", confirm);
    }

    /** Types into the field the fragment's screen renderer made for the given name. */
    private static void type(ChangePasswordFragment fragment, String field, String text) {
        try {
            java.lang.reflect.Field renderer = BasePanelViewFragment.class.getDeclaredField("mScreenRenderer");
            renderer.setAccessible(true);
            ((EditText) ((ScreenRenderer) renderer.get(fragment)).getField(field)).setText(text);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
