package com.renrotix.instafax.Activity.Scan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrotix.instafax.Log.L;
import com.renrotix.instafax.R;
import com.renrotix.instafax.Retrofit.RestInterface;
import com.renrotix.instafax.Retrofit.RetrofitError;
import com.renrotix.instafax.Retrofit.RetrofitUtil;
import com.renrotix.instafax.Utils.SharedPreferenceHelper;
import com.renrotix.instafax.Utils.StaticMethod;

import java.io.File;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads the created PDF to the user's portal ("P") or to OneDrive ("D").
 */
public class SendPortalActivity extends AppCompatActivity {

    ImageView mimgvw_back, mimgvw_thumbnail;
    TextView mtxt_docname;
    Button mbtn_portal, mbtn_onedrive;
    ProgressDialog mProgressDialog;
    private CoordinatorLayout mCoordinatorLayout;
    Snackbar mSnackbar;
    TextView mTextViewSnackbar;
    String mNewPath = "", mDocName = "", mDocTypeId = "", mSubDocTypeId = "", mPdfThumnailPath = "", mAmount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_portal);
        init();
        click();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mNewPath = extras.getString("NEW_PDF_PATH");
            mDocName = extras.getString("DOC_NAME");
            mDocTypeId = extras.getString("DOC_TYPE_ID");
            mSubDocTypeId = extras.getString("SUB_DOC_TYPE_ID");
            mPdfThumnailPath = extras.getString("PDF_THUMNAIL_PATH");
            mAmount = extras.getString("AMOUNT");
        }
        mtxt_docname.setText(mDocName);
        try {
            mimgvw_thumbnail.setImageBitmap(BitmapFactory.decodeStream(openFileInput(mPdfThumnailPath)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        mSnackbar = Snackbar.make(mCoordinatorLayout, "", Snackbar.LENGTH_LONG);
        View snackBarView = mSnackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        mTextViewSnackbar = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        mTextViewSnackbar.setTextColor(Color.WHITE);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);

        mimgvw_back = (ImageView) findViewById(R.id.imgvw_back);
        mimgvw_thumbnail = (ImageView) findViewById(R.id.imgvw_thumbnail);
        mtxt_docname = (TextView) findViewById(R.id.txt_docname);
        mbtn_portal = (Button) findViewById(R.id.btn_portal);
        mbtn_onedrive = (Button) findViewById(R.id.btn_onedrive);
    }

    private void click() {
        mimgvw_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mbtn_portal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upload("P");
            }
        });
        mbtn_onedrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upload("D");
            }
        });
    }

    /**
     * Uploads to the portal when uploadTo is "P", to OneDrive when it is "D", and on success opens
     * the confirmation for that same letter.
     */
    public void upload(final String uploadTo) {
        if (!StaticMethod.isConnected(getApplicationContext())) {
            mTextViewSnackbar.setText(R.string.noInternet);
            mSnackbar.show();
            return;
        }
        RestInterface service = RetrofitUtil.retrofit("https://api.example/webservice/v0/");
        mProgressDialog.show();
        Call<ResponseBody> call = service.UploadToPortalDrive(pref("emailAddress"), mDocName,
                pref("firstName") + " " + pref("lastName"), "YOUR_API_KEY", pref("authKey"), mDocName,
                mSubDocTypeId, mAmount, mDocTypeId, new String[]{new File(mNewPath).getName()}, uploadTo);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                L.log(SendPortalActivity.this, "onFailure1", response.code());
                if (response.isSuccessful()) {
                    try {
                        String strResponse = response.body().string();
                        L.log(SendPortalActivity.this, "Response", strResponse);
                        JSONObject jsonObject = new JSONObject(strResponse);
                        if (jsonObject.getString("statusCode").equals("0")) {
                            Intent intent = new Intent(SendPortalActivity.this, ConfirmationActivity.class);
                            intent.putExtra("SEND_TYPE", uploadTo);
                            startActivity(intent);
                        } else if (jsonObject.getString("statusCode").equals("4")) {
                            StaticMethod.logout(SendPortalActivity.this);
                        } else {
                            mTextViewSnackbar.setText(jsonObject.getString("message"));
                            mSnackbar.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mTextViewSnackbar.setText(RetrofitError.codeToErrorMessage(response.code()));
                    mSnackbar.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                mProgressDialog.dismiss();
                mTextViewSnackbar.setText(RetrofitError.showErrorMessage(t));
                mSnackbar.show();
            }
        });
    }

    String pref(String key) {
        return SharedPreferenceHelper.getStringFromSharedPrefernce(this, "UserDetailse", key);
    }
}
