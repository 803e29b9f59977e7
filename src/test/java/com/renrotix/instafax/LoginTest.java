/*
 * Tests of the login screen and the home screen. Users are created with signUp directly against
 * the service. The login screen is then driven by typing a phone number and PIN and clicking.
 * Results are checked through started intents, dialogs, snackbars, toasts and the stored user
 * details that stored() reads back.
 */
package com.renrotix.instafax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renrotix.instafax.Activity.HomeActivity;
import com.renrotix.instafax.Activity.LoginActivity;
import com.renrotix.instafax.Activity.ScanDocumentActivity;
import com.renrotix.instafax.Activity.ScanHistoryActivity;
import com.renrotix.instafax.Activity.SettingsActivity;
import com.renrotix.instafax.Utils.SharedPreferenceHelper;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
    /**
     * These are the same four PIN box ids that SignUpTest uses.
     */
    static final int[] PIN = SignUpTest.PIN;

    /**
     * Reads one stored user field, or whatever the helper returns for a missing key.
     */
    static String stored(String key) {
        return SharedPreferenceHelper.getStringFromSharedPrefernce(app(), "UserDetailse", key);
    }

    @Test
    public void loginStoresTheUserAndOpensHome() throws Exception {
        signUp("15550002000", "1234");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The number is typed without its leading "1", yet "15550002000" is stored, so the screen
        // adds that prefix.
        type(screen, R.id.edt_phone, "5550002000");
        typePin(screen, "1234", PIN);
        click(screen, R.id.btn_login);
        assertEquals(HomeActivity.class.getName(), waitForStarted(screen).getComponent().getClassName());
        assertFalse(stored("authKey").isEmpty());
        assertEquals("Ada", stored("firstName"));
        assertEquals("15550002000", stored("phoneNumber"));
    }

    @Test
    public void loginChecksPhonePinConnectionAndTheServiceAnswer() throws Exception {
        signUp("15550002001", "1234");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Nine digits fail the phone check, which reports through a toast before any PIN check or
        // request.
        type(screen, R.id.edt_phone, "555000200");
        click(screen, R.id.btn_login);
        assertEquals("Please EnterPhone Number", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.edt_phone, "5550002001");
        click(screen, R.id.btn_login);
        // Each alert is dismissed so that alert() finds the next alert, not this one.
        assertEquals("Please enter your PIN. ", waitForAlert());
        alert().dismiss();
        // Only two of the four boxes are filled.
        typePin(screen, "12", PIN);
        click(screen, R.id.btn_login);
        assertEquals("Pin must be four", waitForAlert());
        alert().dismiss();

        // "9999" overwrites all four boxes. The service rejects it, and no screen is started.
        typePin(screen, "9999", PIN);
        click(screen, R.id.btn_login);
        assertEquals("Invalid phone number or PIN", waitForAlert());
        assertNull(nextStarted(screen));

        int closedPort;
        // The port is bound and released at once, so connecting to it is expected to be refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("instafax.service.url", "http://127.0.0.1:" + closedPort + "/webservice/v0/");
        click(screen, R.id.btn_login);
        assertEquals("Unable to reach the server, please check your connection", waitForSnackbar(screen));
        // Points the property back at the running service for the rest of this test.
        startService();

        // The connection check fails on a freshly built screen, before any request is sent.
        offline();
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.edt_phone, "5550002001");
        typePin(screen, "1234", PIN);
        click(screen, R.id.btn_login);
        assertEquals("No Internet Connection", waitForSnackbar(screen));
    }

    @Test
    public void homeTilesOpenTheirScreensAndLogoutForgetsTheUser() throws Exception {
        signIn("15550002002");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.ll_scan);
        // getNextStartedActivity consumes the queue, so each assertion sees only the intent from
        // its own click.
        assertEquals(ScanDocumentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.scan_history);
        assertEquals(ScanHistoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.ll_start_tracking);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        click(home, R.id.btn_logout);
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout clears the task so that back cannot return to home, and it empties the stored
        // auth key.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("", stored("authKey"));
    }
}
