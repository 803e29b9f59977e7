/*
 * Base class for the Robolectric tests. It starts one WebService per JVM on a free port and points
 * the app at it through the instafax.service.url system property. Screens are driven by setting
 * text and clicking views. The waiting helpers then run the main looper, where replies are
 * delivered, until a dialog, snackbar or started activity appears. signUp and signIn call the
 * service directly through RetrofitUtil, and signIn stores the user under "UserDetailse" so
 * screens start out logged in.
 */
package com.renrotix.instafax;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renrotix.instafax.Retrofit.RestInterface;
import com.renrotix.instafax.Retrofit.RetrofitUtil;
import com.renrotix.instafax.Utils.SharedPreferenceHelper;
import com.renrotix.instafax.service.WebService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app against the web service stand-in, which it starts once on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Being static, the service is shared by every test class in the JVM. It is null only until
     * the first startService.
     */
    protected static WebService service;

    /**
     * This runs before each test class. The null check keeps a single service, while the property
     * is set again each time because some tests repoint it. Port 0 lets the service take any free
     * port.
     */
    @BeforeClass
    public static void startService() throws Exception {
        if (service == null) {
            service = WebService.start(0);
        }
        System.setProperty("instafax.service.url", service.url());
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every task already queued on the main looper, such as reply callbacks posted there.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where the replies arrive, until done or 10 s have passed. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 000 ms from now. The condition is checked before idling, so a
        // condition that is already true returns without running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            // Sleeping between checks lets background network threads make progress before the
            // looper runs again.
            Thread.sleep(10);
        }
    }

    /** The next screen the activity started, passing over permission requests. */
    protected static Intent nextStarted(Activity activity) {
        Intent started;
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (started != null && started.getComponent() == null);
        return started;
    }

    protected static Intent waitForStarted(Activity activity) throws InterruptedException {
        // The lambda cannot assign a local variable, so the one-element array holds the intent it
        // found.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted(activity)) != null);
        return started[0];
    }

    /** The text of the activity's reused snackbar once it shows. */
    protected static String waitForSnackbar(Activity activity) throws InterruptedException {
        View root = activity.findViewById(R.id.coordinatorLayout);
        // The snackbar view is searched from the window's root view. Finding the view is not
        // enough, because a hidden view may be left in the tree, so isShown must also be true.
        waitFor(() -> root.getRootView().findViewById(R.id.snackbar_text) != null
                && ((View) root.getRootView().findViewById(R.id.snackbar_text)).isShown());
        return ((TextView) root.getRootView().findViewById(R.id.snackbar_text)).getText().toString();
    }

    /** Waits until the latest dialog (the progress dialog of a call) is closed. */
    protected static void waitForReply() throws InterruptedException {
        // This is also true at once if no progress dialog was ever opened, so it only waits for a
        // call whose dialog is already open.
        waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
    }

    /** The message of the alert dialog that the screen shows next. */
    protected static String waitForAlert() throws InterruptedException {
        waitFor(() -> alert() != null);
        return shadowOf(alert()).getMessage().toString();
    }

    /** The alert dialog on screen, leaving out progress dialogs. */
    protected static AlertDialog alert() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, hence the explicit exclusion. The first matching
            // dialog in shown order is returned, or null if none matches.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    protected static String alertTitle() {
        // AlertDialog has no public title getter, so the private mAlert controller and its mTitle
        // field are read by reflection; this relies on those field names.
        Object controller = ReflectionHelpers.getField(alert(), "mAlert");
        return ReflectionHelpers.getField(controller, "mTitle").toString();
    }

    protected static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no connection. This lasts until the test restores
        // the network or ends.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Puts one digit per box, e.g. "12" fills only the first two boxes and leaves the rest as they
     * were. A PIN longer than the id list throws ArrayIndexOutOfBoundsException.
     */
    protected static void typePin(Activity activity, String pin, int... ids) {
        for (int i = 0; i < pin.length(); i++) {
            type(activity, ids[i], pin.substring(i, i + 1));
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Signs a user up with the service the way the three sign-up screens do. */
    protected static void signUp(String phone, String pin) throws Exception {
        // The order matters. The SMS request makes the service record a code for the phone, that
        // code is exchanged for a one-time token, and Register requires the token.
        RestInterface rest = RetrofitUtil.retrofit(service.url());
        rest.SmsVerification("key", phone).execute();
        String token = new JSONObject(rest.ValidateTempPin("key", phone, service.textedCode(phone))
                .execute().body().string()).getString("oneTimePinAuthToken");
        // An empty temporary PNG serves as the picture, and the same part is passed for both image
        // parameters.
        File picture = File.createTempFile("mine", ".png");
        new FileOutputStream(picture).close();
        MultipartBody.Part part = MultipartBody.Part.createFormData("userImage", picture.getName(),
                RequestBody.create(MediaType.parse("image/png"), picture));
        rest.Register(part, part, text("key"), text(pin), text("Ada"), text("Byron"), text(phone),
                text(token)).execute();
    }

    /**
     * Each plain field is sent as its own multipart text body.
     */
    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    /** Signs a new user up and in, storing the details as the login screen does; returns the auth key. */
    protected static String signIn(String phone) throws Exception {
        // Every signed-in user has PIN "1234", which other tests type as the current PIN.
        signUp(phone, "1234");
        JSONObject reply = new JSONObject(RetrofitUtil.retrofit(service.url())
                .Login("key", phone, "1234", "ANDROID").execute().body().string());
        JSONObject data = reply.getJSONObject("data");
        // The phone number stored is the one passed in; every other value comes from the login
        // reply.
        SharedPreferenceHelper.addUserDetailsinSharedPreference(app(), "UserDetailse",
                reply.getString("authKey"), data.getString("firstName"), data.getString("lastName"),
                phone, data.getString("userImage"), data.getString("emailAddress"),
                data.getString("faxAccessCode"), data.getString("faxDomain"));
        return reply.getString("authKey");
    }
}
