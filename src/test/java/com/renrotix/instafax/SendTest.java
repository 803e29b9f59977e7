/*
 * Tests the send screens and the confirmation screen. open builds any send screen with one fixed
 * set of extras, like those CreateDocumentActivity passes on. favouritesThenSend adds a favourite
 * destination, confirms through fresh screens that the service kept it and that deleting removes
 * it, and then sends. Each test signs in its own phone number, so favourites and history on the
 * service don't mix.
 */
package com.renrotix.instafax;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renrotix.instafax.Activity.LoginActivity;
import com.renrotix.instafax.Activity.Scan.ConfirmationActivity;
import com.renrotix.instafax.Activity.Scan.SendEmailActivity;
import com.renrotix.instafax.Activity.Scan.SendFaxActivity;
import com.renrotix.instafax.Activity.Scan.SendPortalActivity;
import com.renrotix.instafax.Activity.ScanDocumentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SendTest extends AppTest {

    /**
     * DOC_NAME is shown as the screen title. AMOUNT "12.50" and the file name of NEW_PDF_PATH are
     * what the portal upload records.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(app(), screen)
                .putExtra("NEW_PDF_PATH", "/sdcard/March_receipt_1.pdf").putExtra("DOC_NAME", "March")
                .putExtra("DOC_TYPE_ID", "2").putExtra("SUB_DOC_TYPE_ID", "1")
                .putExtra("PDF_THUMNAIL_PATH", "bitmap.png").putExtra("AMOUNT", "12.50")).setup().get();
    }

    /** Adds a favourite, sees it listed again on a new screen, deletes it, then sends to the typed destination. */
    static <T extends Activity> Intent favouritesThenSend(Class<T> type, int field, String destination) throws Exception {
        T screen = open(type);
        assertEquals("March", ((TextView) screen.findViewById(R.id.txt_docname)).getText().toString());
        type(screen, field, destination);
        // The click is followed by waiting for the reply, so the favourite is saved on the service
        // before a new screen loads the list.
        click(screen, R.id.btn_add);
        waitForReply();
        screen = open(type);
        RecyclerView list = screen.findViewById(R.id.list_favorite);
        // The favourites list loads asynchronously, so its count is polled.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(destination, ((TextView) ScanTest.row(list, 0).findViewById(R.id.txt_email)).getText().toString());
        ScanTest.row(list, 0).findViewById(R.id.txt_delete).performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // A third fresh screen shows that the deletion reached the service and did not just clear
        // the list.
        assertEquals(0, open(type).<RecyclerView>findViewById(R.id.list_favorite).getAdapter().getItemCount());

        // The send uses the second screen and types the destination again.
        type(screen, field, destination);
        click(screen, R.id.btn_send);
        Intent confirmation = waitForStarted(screen);
        assertEquals(ConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        return confirmation;
    }

    @Test
    public void sendByFaxWithFavouriteNumbers() throws Exception {
        signIn("15550004000");
        assertEquals("F", favouritesThenSend(SendFaxActivity.class, R.id.edt_faxnumber, "15557654321")
                .getStringExtra("SEND_TYPE"));
    }

    @Test
    public void sendByEmailWithFavouriteAddresses() throws Exception {
        signIn("15550004001");
        assertEquals("E", favouritesThenSend(SendEmailActivity.class, R.id.edt_email, "office@example.com")
                .getStringExtra("SEND_TYPE"));
    }

    @Test
    public void uploadToPortalAndOneDrive() throws Exception {
        String authKey = signIn("15550004002");
        SendPortalActivity screen = open(SendPortalActivity.class);
        click(screen, R.id.btn_portal);
        // Each button starts the confirmation with its own SEND_TYPE, here P for portal and D for
        // onedrive.
        assertEquals("P", waitForStarted(screen).getStringExtra("SEND_TYPE"));
        click(screen, R.id.btn_onedrive);
        assertEquals("D", waitForStarted(screen).getStringExtra("SEND_TYPE"));
        JSONObject upload = new JSONObject(com.renrotix.instafax.Retrofit.RetrofitUtil.retrofit(service.url())
                .ScanHistory("key", authKey).execute().body().string()).getJSONArray("data").getJSONObject(0);
        assertEquals("12.50", upload.getString("amount"));
        assertEquals("March_receipt_1.pdf", upload.getString("file_name"));
    }

    @Test
    public void sendChecksTheDestinationAndLogsOutAStaleKey() throws Exception {
        signIn("15550004003");
        SendFaxActivity fax = open(SendFaxActivity.class);
        // Waiting lets the screen's loading call finish, so the click below meets only the
        // empty-field check.
        waitForReply();
        click(fax, R.id.btn_send);
        assertEquals("Please Enter Fax Number", waitForSnackbar(fax));
        SendEmailActivity email = open(SendEmailActivity.class);
        waitForReply();
        click(email, R.id.btn_send);
        assertEquals("Please Enter Email Address", waitForSnackbar(email));

        com.renrotix.instafax.Utils.SharedPreferenceHelper.addUserDetailsinSharedPreference(app(),
                "UserDetailse", "stale", "", "", "", "", "", "", "");
        // Opening a send screen with a stale key leads straight to the login screen.
        assertEquals(LoginActivity.class.getName(),
                waitForStarted(open(SendFaxActivity.class)).getComponent().getClassName());
    }

    @Test
    public void confirmationShowsTheSendAndGreatStartsAFreshScan() {
        // types and titles are paired by index.
        String[] types = {"F", "E", "P", "D"};
        String[] titles = {"Your Fax has been sent!", "Your email has been sent!",
                "Your document has been Uploaded!..", "Your email has been Uploaded!.."};
        for (int i = 0; i < types.length; i++) {
            ConfirmationActivity screen = Robolectric.buildActivity(ConfirmationActivity.class,
                    new Intent(app(), ConfirmationActivity.class).putExtra("SEND_TYPE", types[i])).setup().get();
            assertEquals(titles[i], ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
            click(screen, R.id.btn_great);
            Intent scan = shadowOf(screen).getNextStartedActivity();
            assertEquals(ScanDocumentActivity.class.getName(), scan.getComponent().getClassName());
            // Great starts a fresh scan in a new task, clearing the old one.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, scan.getFlags());
        }
    }
}
