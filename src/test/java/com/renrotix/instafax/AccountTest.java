/*
 * Robolectric tests of the scan history and settings screens, run against the web service that
 * AppTest starts. Most tests sign in a phone number used by no other test, so each user's records
 * on the service stay separate. They then build the activity, poll the main looper until the
 * replies arrive, and check the views. The stale-key cases store the auth key "stale" before
 * building a screen, so the screen's first request is refused.
 */
package com.renrotix.instafax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrotix.instafax.Activity.LoginActivity;
import com.renrotix.instafax.Activity.ScanHistoryActivity;
import com.renrotix.instafax.Activity.SettingsActivity;
import com.renrotix.instafax.Retrofit.RestInterface;
import com.renrotix.instafax.Retrofit.RetrofitUtil;
import com.renrotix.instafax.Utils.SharedPreferenceHelper;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTest {
    /**
     * The four one-digit boxes for the current PIN, in order; typePin puts the i-th digit of the
     * PIN into box i.
     */
    static final int[] CURRENT_PIN = {R.id.edt_temppin1, R.id.edt_temppin2, R.id.edt_temppin3, R.id.edt_temppin4};

    /**
     * Reads the text of the view with this id inside the row; the cast fails if that view is not a
     * TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsTheSendsInFourSections() throws Exception {
        // The returned auth key is passed to both uploads, so they are recorded for this user and
        // appear in that user's history.
        String authKey = signIn("15550005000");
        RestInterface rest = RetrofitUtil.retrofit(service.url());
        rest.UploadToPortalDrive("", "March", "Ada Byron", "key", authKey, "March", "1", "12.50", "2",
                new String[]{"March_receipt_1.pdf"}, "P").execute();
        // The second record is a fax send to a number, with document type "1" and no amount.
        rest.UploadImageDetailseFax("15557654321", "", "April", "Ada Byron", "key", authKey, "April", "",
                "", "", "1", new String[]{"April_invoice_2.pdf"}).execute();

        // The history loads asynchronously, so the adapter is empty until the reply is handled on
        // the main looper.
        ScanHistoryActivity screen = Robolectric.buildActivity(ScanHistoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.listScanHisatory);
        // The six items are four section rows plus the two sends. For each position, the sections
        // array names the view that must be visible there: the fax body at position 1 and the
        // portal body at position 5.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        int[] sections = {R.id.rltv_fax, R.id.rltv_body, R.id.rltv_email, R.id.rltv_uploadonedrive,
                R.id.rltv_instafax, R.id.rltv_body};
        for (int i = 0; i < sections.length; i++) {
            assertEquals(View.VISIBLE, ScanTest.row(list, i).findViewById(sections[i]).getVisibility());
        }
        View fax = ScanTest.row(list, 1);
        assertEquals("April_invoice_2.pdf", text(fax, R.id.txt_title));
        assertEquals("Document Type : 1", text(fax, R.id.txt_document_type));
        // A fax row hides the receipt type and the amount, which the portal row at position 5
        // shows.
        assertEquals(View.GONE, fax.findViewById(R.id.txt_receipt_type).getVisibility());
        assertEquals(View.GONE, fax.findViewById(R.id.txt_ammount).getVisibility());
        View portal = ScanTest.row(list, 5);
        assertEquals("Receipt Type : 1", text(portal, R.id.txt_receipt_type));
        assertEquals("Amount : 12.50", text(portal, R.id.txt_ammount));
        // The date has a four-digit year, a two-digit month and day, then hours and minutes.
        assertTrue(text(portal, R.id.txt_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void historyShowsTheServiceMessageForAStaleKeyAndDropsARequestWhenRecreated() throws Exception {
        // With the stale key the history request is refused. Only the presence of some snackbar
        // text is checked, not its wording.
        SharedPreferenceHelper.addUserDetailsinSharedPreference(app(), "UserDetailse", "stale", "", "", "", "", "", "", "");
        ScanHistoryActivity screen = Robolectric.buildActivity(ScanHistoryActivity.class).setup().get();
        assertTrue(waitForSnackbar(screen).length() > 0);

        // A service that has not answered yet when the screen is recreated, as on rotation.
        try (ServerSocket silent = new ServerSocket(0)) {
            // This socket is bound but never accepts or answers, so the screen's request stays
            // pending with its progress dialog open.
            System.setProperty("instafax.service.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            ActivityController<ScanHistoryActivity> history = Robolectric.buildActivity(ScanHistoryActivity.class).setup();
            // The dialog of the pending request is captured before recreate, while it still
            // belongs to the first activity.
            Dialog pending = ShadowDialog.getLatestDialog();
            history.recreate();
            // After recreation the old screen's dialog must no longer be showing.
            assertFalse(pending.isShowing());
            history.pause().stop().destroy();
            // This checks that destroying the recreated screen leaves no progress dialog showing.
            waitForReply();
        } finally {
            // The property is restored even when an assertion fails, so later tests in the run
            // still reach the service.
            System.setProperty("instafax.service.url", service.url());
        }
    }

    @Test
    public void settingsShowTheProfileAndSaveANewPinAndEmail() throws Exception {
        signIn("15550005001");
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitForReply();
        // Each profile value is shown with a leading space. The access code is compared with the
        // value signIn stored from the login reply.
        assertEquals(" " + SharedPreferenceHelper.getStringFromSharedPrefernce(app(), "UserDetailse", "faxAccessCode"),
                text(screen.getWindow().getDecorView(), R.id.txt_serial_code_value));
        assertEquals(" fax.example", text(screen.getWindow().getDecorView(), R.id.txt_domain_code_value));
        assertEquals(" 15550005001", text(screen.getWindow().getDecorView(), R.id.txt_mytelephone_number_value));
        // A newly signed-up account shows ten faxes left.
        assertEquals(" 10 FAXES LEFT", text(screen.getWindow().getDecorView(), R.id.txt_fax_left));

        type(screen, R.id.edt_myemailaddress, "ada@example.com");
        // "1234" is the PIN that signIn registers. The new PIN goes into the boxes the sign-up
        // screen also uses.
        typePin(screen, "1234", CURRENT_PIN);
        typePin(screen, "4321", SignUpTest.PIN);
        click(screen, R.id.btn_save);
        waitForReply();
        // A login that succeeds with "4321" proves the PIN changed, and its reply shows whether
        // the email was saved.
        JSONObject login = new JSONObject(RetrofitUtil.retrofit(service.url())
                .Login("key", "15550005001", "4321", "ANDROID").execute().body().string());
        assertEquals("ada@example.com", login.getJSONObject("data").getString("emailAddress"));
    }

    @Test
    public void settingsCheckThePinsAndLogOutAStaleKey() throws Exception {
        signIn("15550005002");
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitForReply();
        // With nothing typed, the current PIN is checked first.
        click(screen, R.id.btn_save);
        assertEquals("Please Enter Current Pin", waitForSnackbar(screen));
        // A wrong current PIN is not caught here. The missing new PIN is reported first, and the
        // wrong PIN only after the service answers.
        typePin(screen, "9999", CURRENT_PIN);
        click(screen, R.id.btn_save);
        assertEquals("Please Enter New Pin", waitForSnackbar(screen));
        typePin(screen, "4321", SignUpTest.PIN);
        click(screen, R.id.btn_save);
        waitForReply();
        assertEquals("Current PIN is wrong", waitForSnackbar(screen));

        // With a stale key the settings screen's first request is refused, and the screen starts
        // the login screen.
        SharedPreferenceHelper.addUserDetailsinSharedPreference(app(), "UserDetailse", "stale", "", "", "", "", "", "", "");
        screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), waitForStarted(screen).getComponent().getClassName());
    }
}
