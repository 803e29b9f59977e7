package com.renrotix.instafax.Activity.Scan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrotix.instafax.Adapter.RecyclerAdapterFavoriteFaxList;
import com.renrotix.instafax.Log.L;
import com.renrotix.instafax.R;
import com.renrotix.instafax.Retrofit.RestInterface;
import com.renrotix.instafax.Retrofit.RetrofitError;
import com.renrotix.instafax.Retrofit.RetrofitUtil;
import com.renrotix.instafax.Utils.SharedPreferenceHelper;
import com.renrotix.instafax.Utils.StaticMethod;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the created PDF by fax to a typed number, and keeps the user's favourite fax numbers.
 */
public class SendFaxActivity extends AppCompatActivity {

    ImageView mimgvw_back, mimgvw_thumbnail;
    TextView mtxt_docname;
    EditText medt_faxnumber;
    Button mbtn_add, mbtn_send;
    RecyclerView mlist_favorite;
    ArrayList<String> mFavoriteList = new ArrayList<>();
    RecyclerAdapterFavoriteFaxList mAdapter;
    ProgressDialog mProgressDialog;
    private CoordinatorLayout mCoordinatorLayout;
    Snackbar mSnackbar;
    TextView mTextViewSnackbar;
    String mNewPath = "", mDocName = "", mDocTypeId = "", mSubDocTypeId = "", mPdfThumnailPath = "";
    RestInterface service = RetrofitUtil.retrofit("https://api.example/webservice/v0/");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_fax);
        init();
        click();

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
            mimgvw_thumbnail.setImageBitmap(BitmapFactory.decodeStream(openFileInput(mPdfThumnailPath)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StaticMethod.isConnected(getApplicationContext())) {
            mProgressDialog.show();
            service.GetAllFavouriteFaxNumber("YOUR_API_KEY", pref("authKey")).enqueue(new ServiceCallback() {
                @Override
                void onSuccess(JSONObject jsonObject) throws Exception {
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        mFavoriteList.add(data.getString(i));
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            mTextViewSnackbar.setText(R.string.noInternet);
            mSnackbar.show();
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
        medt_faxnumber = (EditText) findViewById(R.id.edt_faxnumber);
        mbtn_add = (Button) findViewById(R.id.btn_add);
        mbtn_send = (Button) findViewById(R.id.btn_send);
        mlist_favorite = (RecyclerView) findViewById(R.id.list_favorite);
        mAdapter = new RecyclerAdapterFavoriteFaxList(mFavoriteList, R.layout.single_row_favorite, this, getApplicationContext());
        mlist_favorite.setLayoutManager(new LinearLayoutManager(this));
        mlist_favorite.setAdapter(mAdapter);
    }

    private void click() {
        mimgvw_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mbtn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String faxNumber = typedFaxNumber();
                if (faxNumber != null) {
                    mProgressDialog.show();
                    service.AddFaxNumebr("YOUR_API_KEY", pref("authKey"), faxNumber).enqueue(new ServiceCallback() {
                        @Override
                        void onSuccess(JSONObject jsonObject) {
                            mFavoriteList.add(faxNumber);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        mbtn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String faxNumber = typedFaxNumber();
                if (faxNumber != null) {
                    mProgressDialog.show();
                    service.UploadImageDetailseFax(faxNumber, pref("emailAddress"), mDocName,
                            pref("firstName") + " " + pref("lastName"), "YOUR_API_KEY", pref("authKey"),
                            mDocName, mSubDocTypeId, pref("faxAccessCode"), pref("faxDomain"), mDocTypeId,
                            new String[]{new File(mNewPath).getName()}).enqueue(new ServiceCallback() {
                        @Override
                        void onSuccess(JSONObject jsonObject) {
                            Intent intent = new Intent(SendFaxActivity.this, ConfirmationActivity.class);
                            intent.putExtra("SEND_TYPE", "F");
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * Called by RecyclerAdapterFavoriteFaxList once a delete is confirmed; the row goes once the
     * service has deleted the number.
     */
    public void deleteFax(final int position) {
        if (!StaticMethod.isConnected(getApplicationContext())) {
            mTextViewSnackbar.setText(R.string.noInternet);
            mSnackbar.show();
            return;
        }
        mProgressDialog.show();
        service.DeleteFaxNumebr("YOUR_API_KEY", pref("authKey"), mFavoriteList.get(position)).enqueue(new ServiceCallback() {
            @Override
            void onSuccess(JSONObject jsonObject) {
                mFavoriteList.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The typed fax number, or null after the snackbar has said why nothing can be sent.
     */
    String typedFaxNumber() {
        String faxNumber = medt_faxnumber.getText().toString().trim();
        if (faxNumber.equals("")) {
            mTextViewSnackbar.setText("Please Enter Fax Number");
            mSnackbar.show();
            return null;
        } else if (!StaticMethod.isConnected(getApplicationContext())) {
            mTextViewSnackbar.setText(R.string.noInternet);
            mSnackbar.show();
            return null;
        }
        return faxNumber;
    }

    String pref(String key) {
        return SharedPreferenceHelper.getStringFromSharedPrefernce(this, "UserDetailse", key);
    }

    /**
     * Dismisses the progress dialog and handles the reply: statusCode "0" goes to onSuccess, "4"
     * (unknown auth key) logs out, anything else shows the service's message.
     */
    abstract class ServiceCallback implements Callback<ResponseBody> {

        abstract void onSuccess(JSONObject jsonObject) throws Exception;

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            mProgressDialog.dismiss();
            L.log(SendFaxActivity.this, "onFailure1", response.code());
            if (response.isSuccessful()) {
                try {
                    String strResponse = response.body().string();
                    L.log(SendFaxActivity.this, "Response", strResponse);
                    JSONObject jsonObject = new JSONObject(strResponse);
                    if (jsonObject.getString("statusCode").equals("0")) {
                        onSuccess(jsonObject);
                    } else if (jsonObject.getString("statusCode").equals("4")) {
                        StaticMethod.logout(SendFaxActivity.this);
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
    }
}
