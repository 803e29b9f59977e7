/*
 * Fetches the user's scan history from a web service and shows it as one vertical list split into
 * four sections. onCreate builds the views in init, reads the stored auth key and calls
 * getScanHistory only when a connection is reported; otherwise the snackbar shows the no-internet
 * text. getScanHistory shows a non-cancelable progress dialog and enqueues the request. Its
 * callback parses the JSON reply into mScanModelArrayList, the list the adapter shares, and then
 * notifies the adapter. Every failure path ends in a red-on-black snackbar message, and onDestroy
 * cancels any pending call and dismisses the dialog.
 */
package com.renrotix.instafax.Activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrotix.instafax.Adapter.RecyclerAdapterScanHistory;
import com.renrotix.instafax.Log.L;
import com.renrotix.instafax.Model.ScanModel;
import com.renrotix.instafax.R;
import com.renrotix.instafax.Retrofit.RestInterface;
import com.renrotix.instafax.Retrofit.RetrofitError;
import com.renrotix.instafax.Retrofit.RetrofitUtil;
import com.renrotix.instafax.Utils.SharedPreferenceHelper;
import com.renrotix.instafax.Utils.StaticMethod;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScanHistoryActivity extends AppCompatActivity {

    RecyclerView mListScanHistory;
    /**
     * The adapter gets this same instance in init, so rows are appended here and the adapter is
     * then notified; assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<ScanModel> mScanModelArrayList = new ArrayList<>();
    RecyclerAdapterScanHistory mRecyclerAdapterScanHistory;
    ProgressDialog mProgressDialog;
    private CoordinatorLayout mCoordinatorLayout;
    Snackbar mSnackbar;
    TextView mTextViewSnackbar;
    ImageView mimgvw_back;
    TextView mtxt_subheader;
    /**
     * Kept so onDestroy can cancel the request; it stays null when onCreate found no connection
     * and getScanHistory never ran.
     */
    Call<ResponseBody> mCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_history);
        init();
        click();
        // The key is read from the "UserDetailse" preference file and sent as the second argument
        // of the request.
        String authKey = SharedPreferenceHelper.getStringFromSharedPrefernce(
                ScanHistoryActivity.this, "UserDetailse",
                "authKey");
        // The connection is checked once per creation, and nothing retries later when it was
        // missing.
        if (StaticMethod.isConnected(getApplicationContext())) {
            try {
                // This catch covers only the synchronous setup; network and parsing errors arrive
                // later through the callback, not here.
                getScanHistory(authKey);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mTextViewSnackbar.setText(R.string.noInternet);
            mSnackbar.show();
        }
    }

    private void click() {

    }

    /**
     * Must run before getScanHistory, because the callback uses the dialog, snackbar text view and
     * adapter created here.
     */
    private void init() {
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        mSnackbar = Snackbar.make(mCoordinatorLayout, "", Snackbar.LENGTH_LONG);
        View snackBarView = mSnackbar.getView();
        snackBarView.setBackgroundColor(Color.BLACK);
        // snackbar_text is the support library's id for the message view; each later show()
        // displays whatever text was last set on it.
        mTextViewSnackbar = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        mTextViewSnackbar.setTextColor(Color.RED);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading");
        // With cancel disabled, the user cannot dismiss the dialog mid-request; it is closed in
        // both callbacks and in onDestroy.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mListScanHistory = (RecyclerView) findViewById(R.id.listScanHisatory);
        mRecyclerAdapterScanHistory = new RecyclerAdapterScanHistory(R.layout.activity_scan_history,
                ScanHistoryActivity.this,
                mScanModelArrayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListScanHistory.setLayoutManager(linearLayoutManager);
        mListScanHistory.setAdapter(mRecyclerAdapterScanHistory);
    }

    public void getScanHistory(String authKey) throws IOException {
        // A Retrofit service is built on every call to this method, not cached in a field.
        RestInterface service = RetrofitUtil.retrofit("https://api.example/webservice/v0/");
        mProgressDialog.show();
        mCall = service.ScanHistory(
                "API_KEY_PLACEHOLDER",
                authKey);
        // enqueue sends the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they can touch the views directly.
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mProgressDialog.dismiss();
                L.log(ScanHistoryActivity.this, "onFailure1", response.code());
                // Only a 2xx reply is parsed; any other code is mapped to a message by
                // codeToErrorMessage.
                if (response.isSuccessful()) {
                    try {
                        // The body can be read only once, so the whole text is kept in this string
                        // for logging and parsing.
                        String responseText = response.body().string();
                        L.log(ScanHistoryActivity.this, "Response", responseText);
                        JSONObject jsonObject = new JSONObject(responseText);
                        // org.json's getString turns a numeric 0 into "0" as well, so both forms
                        // of success match; any other status shows the server's message.
                        if (jsonObject.getString("statusCode").equals("0")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Header row and entries of type F
                            ScanModel cModelF = new ScanModel("F", "", "", "", "", "");
                            // Section headers carry the type letter in the first field and empty
                            // strings elsewhere, while data rows carry "1". For data [E, F, F] the
                            // list becomes F header, two F rows, E header, one E row, D header, P
                            // header; a header is added even when its section has no entries.
                            mScanModelArrayList.add(cModelF);
                            // These five strings are shared by all four loops; each row still gets
                            // its own values because every key is read again before the row is
                            // built.
                            String docTypeID = "";
                            String file_name = "";
                            String postedTime = "";
                            String receiptTypeID = "";
                            String amount = "";
                            // Each of the four passes walks the whole array, so an entry whose
                            // type is none of F, E, D or P ends up in no section.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jobj = data.getJSONObject(i);
                                String type = jobj.getString("type");
                                if (type.equals("F")) {
                                    // A missing key throws JSONException, which ends parsing; rows
                                    // already appended stay in the list.
                                    docTypeID = jobj.getString("docTypeID");
                                    file_name = jobj.getString("file_name");
                                    postedTime = jobj.getString("postedtime");
                                    receiptTypeID = jobj.getString("receiptTypeID");
                                    amount = jobj.getString("amount");
                                    ScanModel cModel = new ScanModel("1", file_name, docTypeID, postedTime, receiptTypeID, amount);
                                    mScanModelArrayList.add(cModel);
                                }
                            }
                            // Header row and entries of type E
                            ScanModel cModelE = new ScanModel("E", "", "", "", "", "");
                            mScanModelArrayList.add(cModelE);
                            // Same pass as above, selecting type E.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jobj = data.getJSONObject(i);
                                String type = jobj.getString("type");
                                if (type.equals("E")) {
                                    docTypeID = jobj.getString("docTypeID");
                                    file_name = jobj.getString("file_name");
                                    postedTime = jobj.getString("postedtime");
                                    receiptTypeID = jobj.getString("receiptTypeID");
                                    amount = jobj.getString("amount");
                                    ScanModel cModel = new ScanModel("1", file_name, docTypeID, postedTime, receiptTypeID, amount);
                                    mScanModelArrayList.add(cModel);
                                }
                            }
                            // Header row and entries of type D
                            ScanModel cModelD = new ScanModel("D", "", "", "", "", "");
                            mScanModelArrayList.add(cModelD);
                            // Same pass, selecting type D.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jobj = data.getJSONObject(i);
                                String type = jobj.getString("type");
                                if (type.equals("D")) {
                                    docTypeID = jobj.getString("docTypeID");
                                    file_name = jobj.getString("file_name");
                                    postedTime = jobj.getString("postedtime");
                                    receiptTypeID = jobj.getString("receiptTypeID");
                                    amount = jobj.getString("amount");
                                    ScanModel cModel = new ScanModel("1", file_name, docTypeID, postedTime, receiptTypeID, amount);
                                    mScanModelArrayList.add(cModel);
                                }
                            }
                            // Header row and entries of type P
                            ScanModel cModelP = new ScanModel("P", "", "", "", "", "");
                            mScanModelArrayList.add(cModelP);
                            // Same pass, selecting type P, which fills the last section of the
                            // list.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jobj = data.getJSONObject(i);
                                String type = jobj.getString("type");
                                if (type.equals("P")) {
                                    docTypeID = jobj.getString("docTypeID");
                                    file_name = jobj.getString("file_name");
                                    postedTime = jobj.getString("postedtime");
                                    receiptTypeID = jobj.getString("receiptTypeID");
                                    amount = jobj.getString("amount");
                                    ScanModel cModel = new ScanModel("1", file_name, docTypeID, postedTime, receiptTypeID, amount);
                                    mScanModelArrayList.add(cModel);
                                }
                            }
                            // The adapter is notified once, after all four sections have been
                            // appended.
                            mRecyclerAdapterScanHistory.notifyDataSetChanged();
                        } else {
                            // A missing message key throws JSONException, which falls into the
                            // catch below and shows a generic error instead.
                            String err_message = jsonObject.getString("message");
                            mTextViewSnackbar.setText(err_message);
                            mSnackbar.show();
                        }
                    } catch (Exception e) {
                        // Rows added before the failure are shown, with a message.
                        e.printStackTrace();
                        // Notifying here makes the adapter show the partial list built before the
                        // exception.
                        mRecyclerAdapterScanHistory.notifyDataSetChanged();
                        mTextViewSnackbar.setText(RetrofitError.showErrorMessage(e));
                        mSnackbar.show();
                    }
                } else {
                    // The HTTP status code alone chooses the text shown to the user.
                    String error = RetrofitError.codeToErrorMessage(response.code());
                    mTextViewSnackbar.setText(error);
                    mSnackbar.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // Retrofit also reports a call cancelled in onDestroy through this method.
                mProgressDialog.dismiss();
                String errorMessage = RetrofitError.showErrorMessage(t);
                mTextViewSnackbar.setText(errorMessage);
                mSnackbar.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A reply still on its way is dropped with the dialog; a recreated screen asks again.
        if (mCall != null) {
            mCall.cancel();
        }
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}
