package com.renrotix.instafax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.renrotix.instafax.Activity.SignUpActivity1;
import com.renrotix.instafax.Activity.SignUpActivity2;
import com.renrotix.instafax.Activity.SignUpActivity3;
import com.renrotix.instafax.Retrofit.RetrofitUtil;

import es.zenvavio.gallerymodule.GalleryActivity;
import es.zenvavio.gallerymodule.model.GalleryMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

public class SignUpTest extends AppTest {
    static final int[] PIN = {R.id.edt_telephone1, R.id.edt_telephone2, R.id.edt_telephone3, R.id.edt_telephone4};

    @Test
    public void stepOneTextsACodeAndOpensStepTwo() throws Exception {
        SignUpActivity1 screen = Robolectric.buildActivity(SignUpActivity1.class).setup().get();
        type(screen, R.id.edt_telephone, "5550001000");
        click(screen, R.id.btn_next);
        Intent next = waitForStarted(screen);
        assertEquals(SignUpActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("15550001000", next.getStringExtra("PHONENUMBER"));
        assertNotNull(service.textedCode("15550001000"));
    }

    @Test
    public void stepOneShowsTheServiceMessageAndNoConnection() throws Exception {
        signUp("15550001001", "1234");
        SignUpActivity1 screen = Robolectric.buildActivity(SignUpActivity1.class).setup().get();
        type(screen, R.id.edt_telephone, "5550001001");
        click(screen, R.id.btn_next);
        assertTrue(waitForAlert().contains("already"));
        assertNull(shadowOf(screen).getNextStartedActivity());

        offline();
        click(screen, R.id.btn_next);
        assertEquals("No Internet Connection", waitForSnackbar(screen));
    }

    @Test
    public void stepTwoRejectsAWrongCodeThenResendsAndValidates() throws Exception {
        String phone = "15550001002";
        RetrofitUtil.retrofit(service.url()).SmsVerification("key", phone).execute();
        SignUpActivity2 screen = Robolectric.buildActivity(SignUpActivity2.class,
                new Intent(app(), SignUpActivity2.class).putExtra("PHONENUMBER", phone)).setup().get();
        type(screen, R.id.edt_telephone1, "1");
        click(screen, R.id.btn_next);
        assertEquals("Please enter Otp properly", waitForSnackbar(screen));

        String wrong = String.format("%04d", (Integer.parseInt(service.textedCode(phone)) + 1) % 10000);
        typePin(screen, wrong, PIN);
        click(screen, R.id.btn_next);
        assertNotEquals("", waitForAlert());

        click(screen, R.id.btn_resend);
        waitForReply();
        typePin(screen, service.textedCode(phone), PIN);
        click(screen, R.id.btn_next);
        Intent next = waitForStarted(screen);
        assertEquals(SignUpActivity3.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("PHONENUMBER"));
        assertFalse(next.getStringExtra("oneTimePinAuthToken").isEmpty());
    }

    static SignUpActivity3 stepThree(String phone) throws Exception {
        RetrofitUtil.retrofit(service.url()).SmsVerification("key", phone).execute();
        String token = new JSONObject(RetrofitUtil.retrofit(service.url())
                .ValidateTempPin("key", phone, service.textedCode(phone)).execute().body().string())
                .getString("oneTimePinAuthToken");
        return Robolectric.buildActivity(SignUpActivity3.class, new Intent(app(), SignUpActivity3.class)
                .putExtra("PHONENUMBER", phone).putExtra("oneTimePinAuthToken", token)).setup().get();
    }

    static File picture() throws Exception {
        File file = File.createTempFile("my photo", ".png");
        new FileOutputStream(file).close();
        return file;
    }

    static void pick(Activity screen, File picture) {
        ArrayList<GalleryMedia> picked = new ArrayList<>();
        picked.add(GalleryMedia.create(1, picture.getPath(), "image/png", 0, 0));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("result_gallery_media_list", picked));
    }

    @Test
    public void stepThreeRegistersWithNamesPictureAndPin() throws Exception {
        SignUpActivity3 screen = stepThree("15550001003");
        type(screen, R.id.edt_firstname, "Ada");
        type(screen, R.id.edt_lastname, "Byron");
        typePin(screen, "2468", PIN);
        click(screen, R.id.txt_camera);
        pick(screen, picture());
        click(screen, R.id.btn_next);
        waitForAlert();
        assertEquals("Updated Successfully", alertTitle());
        assertEquals("0", new JSONObject(RetrofitUtil.retrofit(service.url())
                .Login("key", "15550001003", "2468", "ANDROID").execute().body().string()).getString("statusCode"));
    }

    @Test
    public void stepThreeChecksNamesPinAndPicture() throws Exception {
        SignUpActivity3 screen = stepThree("15550001004");
        click(screen, R.id.btn_next);
        assertEquals("FirstName Required", ((EditText) screen.findViewById(R.id.edt_firstname)).getError());
        type(screen, R.id.edt_firstname, "Ada");
        click(screen, R.id.btn_next);
        assertEquals("LastName Required", ((EditText) screen.findViewById(R.id.edt_lastname)).getError());
        type(screen, R.id.edt_lastname, "Byron");
        typePin(screen, "24", PIN);
        click(screen, R.id.btn_next);
        assertEquals("Please enter Otp properly", waitForSnackbar(screen));

        typePin(screen, "2468", PIN);
        click(screen, R.id.btn_next);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The media store of a device with two pictures, the newer one first; it deletes what it is asked to. */
    public static class Pictures extends ContentProvider {
        static String newest;
        static int deleted;

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{2L, newest, "image/png", 2000L});
            cursor.addRow(new Object[]{1L, "/sdcard/old.png", "image/png", 1000L});
            return cursor;
        }

        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { deleted++; return 1; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void galleryPicksAPictureForTheProfileImage() throws Exception {
        Pictures.newest = picture().getPath();
        ShadowContentResolver.registerProviderInternal("media", new Pictures());
        SignUpActivity3 screen = stepThree("15550001005");
        click(screen, R.id.txt_gallery);
        Intent pickerIntent = shadowOf(screen).getNextStartedActivity();
        GalleryActivity picker = Robolectric.buildActivity(GalleryActivity.class, pickerIntent).setup().get();
        GridView grid = picker.findViewById(R.id.gallery_grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<GalleryMedia> picked = shadowOf(picker).getResultIntent()
                .getParcelableArrayListExtra("result_gallery_media_list");
        assertEquals(Pictures.newest, picked.get(0).mediaUri());

        shadowOf(screen).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ImageView image = screen.findViewById(R.id.profile_image);
        waitFor(() -> !(image.getDrawable() instanceof ColorDrawable));
    }
}
