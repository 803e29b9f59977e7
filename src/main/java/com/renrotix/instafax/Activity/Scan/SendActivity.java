/*
 * Gives the send screens a shared base. show(layout) sets the layout, builds one accent-coloured
 * snackbar and a non-cancelable progress dialog, and wires Back to finish. It also copies the PDF
 * path, name, type ids and thumbnail path from the Intent extras into fields the subclasses read
 * when they build a request. connected() guards each request, and ServiceCallback closes the
 * dialog the caller opened before enqueueing, parses the JSON reply and routes it by statusCode.
 * show must run before connected() or any callback, because they use the snackbar and dialog it
 * creates.
 */
package com.renrotix.instafax.Activity.Scan;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrotix.instafax.Log.L;
import com.renrotix.instafax.R;
import com.renrotix.instafax.Retrofit.RestInterface;
import com.renrotix.instafax.Retrofit.RetrofitError;
import com.renrotix.instafax.Retrofit.RetrofitUtil;
import com.renrotix.instafax.Utils.SharedPreferenceHelper;
import com.renrotix.instafax.Utils.StaticMethod;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What the fax, e-mail and portal screens share: the created PDF that CreateDocumentActivity hands
 * on, its name and thumbnail, the back button, the snackbar, the progress dialog and the service.
 */
public abstract class SendActivity extends AppCompatActivity {

    ImageView mimgvw_back, mimgvw_thumbnail;
    TextView mtxt_docname;
    ProgressDialog mProgressDialog;
    private CoordinatorLayout mCoordinatorLayout;
    Snackbar mSnackbar;
    TextView mTextViewSnackbar;
    /**
     * Empty strings until show reads the extras; an absent extra turns the field to null, since
     * Bundle.getString returns null for a missing key.
     */
    String mNewPath = "", mDocName = "", mDocTypeId = "", mSubDocTypeId = "", mPdfThumnailPath = "";
    /**
     * Built once per screen instance when the fields are initialised, so each activity has its own
     * service on the base address or the system property RetrofitUtil reads.
     */
    RestInterface service = RetrofitUtil.retrofit("https://api.example/webservice/v0/");

    /**
     * Shows the screen's layout with the document's name and thumbnail, and reads the extras.
     */
    void show(int layout) {
        setContentView(layout);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // One snackbar is reused for every message: callers set mTextViewSnackbar's text and then
        // show it.
        mSnackbar = Snackbar.make(mCoordinatorLayout, "", Snackbar.LENGTH_LONG);
        View snackBarView = mSnackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        // The text view inside the snackbar's own layout, looked up by the support library's id so
        // its colour and text can be changed.
        mTextViewSnackbar = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        mTextViewSnackbar.setTextColor(Color.WHITE);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading");
        // Cannot be dismissed by the user while a request runs; it closes when ServiceCallback
        // gets a reply or a failure, or in onDestroy.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);

        mimgvw_back = (ImageView) findViewById(R.id.imgvw_back);
        mimgvw_thumbnail = (ImageView) findViewById(R.id.imgvw_thumbnail);
        mtxt_docname = (TextView) findViewById(R.id.txt_docname);
        mimgvw_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // When the screen is opened without extras, the fields keep their empty defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mNewPath = extras.getString("NEW_PDF_PATH");
            mDocName = extras.getString("DOC_NAME");
            mDocTypeId = extras.getString("DOC_TYPE_ID");
            mSubDocTypeId = extras.getString("SUB_DOC_TYPE_ID");
            mPdfThumnailPath = extras.getString("PDF_THUMNAIL_PATH");
        }
        mtxt_docname.setText(mDocName);
        try {
            // openFileInput resolves the thumbnail path as a file in the app's private files
            // directory; a missing or unreadable file only prints its stack trace and the image
            // stays empty.
            mimgvw_thumbnail.setImageBitmap(BitmapFactory.decodeStream(openFileInput(mPdfThumnailPath)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether there is a connection; without one the snackbar says so.
     */
    boolean connected() {
        if (StaticMethod.isConnected(getApplicationContext())) {
            return true;
        }
        mTextViewSnackbar.setText(R.string.noInternet);
        mSnackbar.show();
        return false;
    }

    String pref(String key) {
        // Every user detail comes from the "UserDetailse" preference file, the one
        // StaticMethod.logout clears; a missing key reads as "".
        return SharedPreferenceHelper.getStringFromSharedPrefernce(this, "UserDetailse", key);
    }

    /**
     * Dismisses the progress dialog and handles the reply: statusCode "0" goes to onSuccess, "4"
     * (unknown auth key) logs out, anything else shows the service's message.
     */
    abstract class ServiceCallback implements Callback<ResponseBody> {

        /**
         * Runs on the main thread with the parsed reply, and only when statusCode is "0"; any
         * exception it throws is caught and printed by onResponse.
         */
        abstract void onSuccess(JSONObject jsonObject) throws Exception;

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // Dismissed first, so every outcome below, a parse error included, closes the dialog.
            mProgressDialog.dismiss();
            L.log(SendActivity.this, "onFailure1", response.code());
            if (response.isSuccessful()) {
                try {
                    // string() consumes the body, so it is read once and kept in strResponse.
                    String strResponse = response.body().string();
                    L.log(SendActivity.this, "Response", strResponse);
                    JSONObject jsonObject = new JSONObject(strResponse);
                    // statusCode is compared as a string; a reply without it throws JSONException,
                    // which is printed and shows no snackbar.
                    if (jsonObject.getString("statusCode").equals("0")) {
                        onSuccess(jsonObject);
                    } else if (jsonObject.getString("statusCode").equals("4")) {
                        // Code "4" clears the stored user and opens login on a fresh task.
                        StaticMethod.logout(SendActivity.this);
                    } else {
                        mTextViewSnackbar.setText(jsonObject.getString("message"));
                        mSnackbar.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A non-2xx status is mapped to a short message, e.g. 404 shows "Not found".
                mTextViewSnackbar.setText(RetrofitError.codeToErrorMessage(response.code()));
                mSnackbar.show();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            t.printStackTrace();
            // Reached when no reply arrived; the message is picked by exception type, e.g. a
            // SocketTimeoutException shows the "taking too long" text.
            mProgressDialog.dismiss();
            mTextViewSnackbar.setText(RetrofitError.showErrorMessage(t));
            mSnackbar.show();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog goes with the screen, so a reply that comes later closes no window that is gone.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}
