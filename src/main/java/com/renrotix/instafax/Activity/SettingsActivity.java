/*
 * Shows the account settings screen. On opening, it fetches the profile from the web service and
 * fills the read-only labels and the email box. On Save, it sends the current and new four-digit
 * PINs with the email to an update call. Both requests run asynchronously through Retrofit and
 * share one modal progress dialog, shown before enqueueing and dismissed in every callback branch,
 * plus one Snackbar whose text view is reused for every message. Eight one-character boxes, four
 * per PIN, are chained by text watchers so that typing moves focus forward and clearing moves it
 * back.
 */
package com.renrotix.instafax.Activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrotix.instafax.Log.L;
import com.renrotix.instafax.R;
import com.renrotix.instafax.Retrofit.RestInterface;
import com.renrotix.instafax.Retrofit.RetrofitError;
import com.renrotix.instafax.Retrofit.RetrofitUtil;
import com.renrotix.instafax.Utils.AsteriskPasswordTransformationMethod;
import com.renrotix.instafax.Utils.SharedPreferenceHelper;
import com.renrotix.instafax.Utils.StaticMethod;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivity extends AppCompatActivity {

/**
 * Back arrow; its click handler, set in click(), finishes the activity.
 */
ImageView imgvw_back;
/**
 * Labels filled only by a successful profile fetch; otherwise they keep whatever the layout gives
 * them.
 */
TextView txt_my_fax_number_value,txt_serial_code_value,txt_domain_code_value,
        txt_mytelephone_number_value,txt_fax_left,txt_upload_left;
    /**
     * The email box is filled from the fetched profile and sent trimmed on Save, while the four
     * temppin boxes joined in order form the current PIN.
     */
    EditText edt_myemailaddress,edt_temppin1,edt_temppin2,edt_temppin3,edt_temppin4;

    /**
     * Four one-character boxes whose contents, joined in order, form the new PIN sent to the
     * update call.
     */
    EditText medt_telephone1,medt_telephone2,medt_telephone3,medt_telephone4;

    Button btn_save;

    /**
     * One dialog serves both requests; it is non-cancelable, so it stays up until a callback
     * dismisses it.
     */
    ProgressDialog mProgressDialog;
    private CoordinatorLayout mCoordinatorLayout;
    /**
     * Built once in onCreate and reused; every message path only swaps the text of
     * mTextViewSnackbar and calls show.
     */
    Snackbar mSnackbar;
    TextView mTextViewSnackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);

        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // The Snackbar starts with empty text because each caller sets its own message first; the
        // colours applied here therefore carry over to every later message.
        mSnackbar = Snackbar.make(mCoordinatorLayout, "", Snackbar.LENGTH_LONG);
        View sbView = mSnackbar.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        // Uses the support design library's own id for the Snackbar text view so its colour can be
        // set to white.
        mTextViewSnackbar = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        mTextViewSnackbar.setTextColor(Color.WHITE);

        imgvw_back = findViewById(R.id.imgvw_back);

        // These views are bound before the fetch is enqueued because the response callback writes
        // into them.
        txt_my_fax_number_value = findViewById(R.id.txt_my_fax_number_value);
        txt_serial_code_value = findViewById(R.id.txt_serial_code_value);
        txt_domain_code_value = findViewById(R.id.txt_domain_code_value);
        txt_mytelephone_number_value = findViewById(R.id.txt_mytelephone_number_value);
        txt_fax_left = findViewById(R.id.txt_fax_left);
        txt_upload_left = findViewById(R.id.txt_upload_left);
        edt_myemailaddress = findViewById(R.id.edt_myemailaddress);

        // The key is read from the "UserDetailse" preferences under "authKey" and passed unchanged
        // to the fetch.
        String authKey = SharedPreferenceHelper.getStringFromSharedPrefernce(SettingsActivity.this,
                "UserDetailse","authKey");

        // When offline no request is sent, so the labels and email box stay unfilled and only the
        // no-internet message appears.
        if (StaticMethod.isConnected(getApplicationContext())) {
            // getProfileDetailse declares IOException, so the call is wrapped; errors from the
            // request itself arrive in its onFailure instead.
            try {
                getProfileDetailse(authKey);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mTextViewSnackbar.setText(R.string.noInternet);
            mSnackbar.show();
        }
        // The PIN boxes and the Save button are bound here, and click listeners attached, before
        // the watcher methods run, since those dereference the boxes bound in init.
        init();
        click();

        otpFunctunalityForNewPin();

        otpFunctunalityForTempPin();

    }

    /**
     * Binds the eight PIN boxes and the Save button, giving each box its own
     * AsteriskPasswordTransformationMethod instance so what is displayed goes through that
     * transformation.
     */
    private void init() {


        medt_telephone1 = findViewById(R.id.edt_telephone1);
        medt_telephone1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        medt_telephone2 = findViewById(R.id.edt_telephone2);
        medt_telephone2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        medt_telephone3 = findViewById(R.id.edt_telephone3);
        medt_telephone3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        medt_telephone4 = findViewById(R.id.edt_telephone4);
        medt_telephone4.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        edt_temppin1 = findViewById(R.id.edt_temppin1);
        edt_temppin1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        edt_temppin2 = findViewById(R.id.edt_temppin2);
        edt_temppin2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        edt_temppin3 = findViewById(R.id.edt_temppin3);
        edt_temppin3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        edt_temppin4 = findViewById(R.id.edt_temppin4);
        edt_temppin4.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        btn_save = findViewById(R.id.btn_save);
    }

    /**
     * Wires the back arrow to close the screen and the Save button to validate input and start the
     * update request.
     */
    private void click() {
        imgvw_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsActivity.this.finish();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The key is read again at click time rather than reused from onCreate, so the
                // value in preferences at that moment is what gets sent.
                String authKey = SharedPreferenceHelper.getStringFromSharedPrefernce(SettingsActivity.this,
                        "UserDetailse","authKey");
                String emailAddress = edt_myemailaddress.getText().toString().trim();

                String telepone1= medt_telephone1.getText().toString();
                String telepone2= medt_telephone2.getText().toString();
                String telepone3= medt_telephone3.getText().toString();
                String telepone4= medt_telephone4.getText().toString();

                // Joins the boxes in order; for example "1", "2", "3", "4" gives "1234", while an
                // empty box shortens the result so the length check below rejects it.
                String newPin = telepone1 + telepone2+ telepone3+telepone4;

                String edtpin1 = edt_temppin1.getText().toString();
                String edtpin2 = edt_temppin2.getText().toString();
                String edtpin3 = edt_temppin3.getText().toString();
                String edtpin4 = edt_temppin4.getText().toString();

                String currentpin = edtpin1 + edtpin2+edtpin3+edtpin4;
                // Only the joined length is checked, the current PIN before the new one. For
                // example, boxes "1", "2", "", "4" give "124", length 3, so the current-PIN prompt
                // shows and no request is sent.
                if (currentpin.length() != 4) {
                    mTextViewSnackbar.setText("Please Enter Current Pin");
                    mSnackbar.show();
                    return;
                } else if(newPin.length()!=4){
                    mTextViewSnackbar.setText("Please Enter New Pin");
                    mSnackbar.show();
                    return;
                }
                // Connectivity is checked after the PIN checks, so an offline user still sees PIN
                // prompts first.
                if (!StaticMethod.isConnected(getApplicationContext())) {
                    mTextViewSnackbar.setText(R.string.noInternet);
                    mSnackbar.show();
                    return;
                }
                try {
                    updateProfileDetailse(authKey,currentpin,newPin,emailAddress);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Shows the progress dialog and enqueues the profile fetch. The callback parses the JSON reply
     * and either fills the labels, logs out, or shows an error in the Snackbar.
     */
    public void getProfileDetailse(String authKey) throws IOException {

        // A fresh service is built on every call from the utility, with the base address given
        // here.
        RestInterface service = RetrofitUtil.retrofit("https://service.example/webservice/v0/");
        mProgressDialog.show();
        // The first argument is a fixed key string and the second is the stored auth key.
        Call<ResponseBody> userCall = service.FetchProfileDetailse("YOUR_API_KEY",authKey);
        userCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                L.log(SettingsActivity.this,"onFailure1",response.code());
                if (response.isSuccessful()) {
                    // The dialog is dismissed before parsing, so a parse failure in the try block
                    // still leaves it closed.
                    mProgressDialog.dismiss();
                    try {
                        // The body is read fully into a string once, then parsed as a JSON object.
                        String strResponse = response.body().string();
                        L.log(SettingsActivity.this,"Response", strResponse);
                        JSONObject jsonObject = new JSONObject(strResponse);
                        // A statusCode of "0" is treated as success. All seven data fields are
                        // read before any view is set, so a missing key throws into the catch and
                        // leaves every field untouched.
                        if (jsonObject.getString("statusCode").equals("0")) {

                            JSONObject jsonObjdata = jsonObject.getJSONObject("data");
                            String faxnumber = jsonObjdata.getString("faxNumber");
                            String faxaccesscode = jsonObjdata.getString("faxAccessCode");
                            String faxdomain = jsonObjdata.getString("faxDomain");
                            String telephonenumber = jsonObjdata.getString("phoneNumber");
                            String faxleft = jsonObjdata.getString("faxBalance");
                            String uploadleft = jsonObjdata.getString("uploadBalance");
                            String emailaddress = jsonObjdata.getString("emailAddress");

                            // Each value gets a leading space; for example, a faxBalance of "12"
                            // shows as " 12 FAXES LEFT".
                            txt_my_fax_number_value.setText(" "+faxnumber);
                            txt_serial_code_value.setText(" "+faxaccesscode);
                            txt_domain_code_value.setText(" "+faxdomain);
                            txt_mytelephone_number_value.setText(" "+telephonenumber);
                            txt_fax_left.setText(" "+faxleft + " " + "FAXES LEFT");
                            txt_upload_left.setText(" "+uploadleft + " " + "UPLOADS LEFT");
                            edt_myemailaddress.setText(emailaddress);
                        } else if(jsonObject.getString("has_error").equals("4")){
                            StaticMethod.logout(SettingsActivity.this);
                        }else {
                            // Any other error shows the server's "err_message" text.
                            String strMsg = jsonObject.getString("err_message");
                            mTextViewSnackbar.setText(strMsg);
                            mSnackbar.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mTextViewSnackbar.setText(RetrofitError.showErrorMessage(e));
                        mSnackbar.show();
                    }
                } else {
                    // A non-2xx HTTP reply is turned into a message from its status code alone;
                    // the body is not read.
                    mProgressDialog.dismiss();
                    String errorMessage = RetrofitError.codeToErrorMessage(response.code());
                    mTextViewSnackbar.setText(errorMessage);
                    mSnackbar.show();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                mProgressDialog.dismiss();
                String errorMessage = RetrofitError.showErrorMessage(t);
                mTextViewSnackbar.setText(errorMessage);
                mSnackbar.show();

            }

        });
    }


    /**
     * Chains the four new-PIN boxes. When a box reaches one character in onTextChanged, focus
     * moves to the next box; when a box becomes empty in afterTextChanged, focus moves to the
     * previous one. For example, typing "5" in box 2 jumps to box 3, and clearing box 3 returns to
     * box 2.
     */
    public void otpFunctunalityForNewPin() {

        medt_telephone1.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (medt_telephone1.length() == 1) {

                    medt_telephone1.clearFocus();
                    medt_telephone2.requestFocus();
                    medt_telephone2.setCursorVisible(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

                // The first box has no previous box, so on becoming empty it clears and
                // re-requests its own focus.
                if (medt_telephone1.length() == 0) {
                    medt_telephone1.clearFocus();
                    medt_telephone1.requestFocus();
                    medt_telephone1.setCursorVisible(true);
                }
            }
        });


        medt_telephone2.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (medt_telephone2.length() == 1) {
                    medt_telephone2.clearFocus();
                    medt_telephone3.requestFocus();
                    medt_telephone3.setCursorVisible(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

                if (medt_telephone2.length() == 0) {
                    medt_telephone2.clearFocus();
                    medt_telephone1.requestFocus();
                    medt_telephone1.setCursorVisible(true);
                }
            }
        });



        medt_telephone3.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (medt_telephone3.length() == 1) {

                    medt_telephone3.clearFocus();
                    medt_telephone4.requestFocus();
                    medt_telephone4.setCursorVisible(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

                if (medt_telephone3.length() == 0) {
                    medt_telephone3.clearFocus();
                    medt_telephone2.requestFocus();
                    medt_telephone2.setCursorVisible(true);
                }
            }
        });




        medt_telephone4.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last box has no next box, so a filled fourth digit only drops focus.
                if (medt_telephone4.length() == 1) {
                    medt_telephone4.clearFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

                if (medt_telephone4.length() == 0) {
                    medt_telephone4.clearFocus();
                    medt_telephone3.requestFocus();
                    medt_telephone3.setCursorVisible(true);
                }
            }
        });



    }


    /**
     * Same forward and back focus chain as the new-PIN boxes, applied to the four current-PIN
     * boxes.
     */
    public void otpFunctunalityForTempPin() {

        edt_temppin1.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edt_temppin1.length() == 1) {

                    edt_temppin1.clearFocus();
                    edt_temppin2.requestFocus();
                    edt_temppin2.setCursorVisible(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Emptying the first current-PIN box keeps focus on that box.
            public void afterTextChanged(Editable s) {

                if (edt_temppin1.length() == 0) {
                    edt_temppin1.clearFocus();
                    edt_temppin1.requestFocus();
                    edt_temppin1.setCursorVisible(true);
                }
            }
        });


        edt_temppin2.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edt_temppin2.length() == 1) {
                    edt_temppin2.clearFocus();
                    edt_temppin3.requestFocus();
                    edt_temppin3.setCursorVisible(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

                if (edt_temppin2.length() == 0) {
                    edt_temppin2.clearFocus();
                    edt_temppin1.requestFocus();
                    edt_temppin1.setCursorVisible(true);
                }
            }
        });



        edt_temppin3.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edt_temppin3.length() == 1) {

                    edt_temppin3.clearFocus();
                    edt_temppin4.requestFocus();
                    edt_temppin4.setCursorVisible(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

                if (edt_temppin3.length() == 0) {
                    edt_temppin3.clearFocus();
                    edt_temppin2.requestFocus();
                    edt_temppin2.setCursorVisible(true);
                }
            }
        });




        edt_temppin4.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filling the last current-PIN box only clears its focus.
                if (edt_temppin4.length() == 1) {
                    edt_temppin4.clearFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

                if (edt_temppin4.length() == 0) {
                    edt_temppin4.clearFocus();
                    edt_temppin3.requestFocus();
                    edt_temppin3.setCursorVisible(true);
                }
            }
        });



    }

    /**
     * Sends the current PIN, new PIN and email to the update call. Its callback mirrors the fetch:
     * dismiss the dialog, then handle success, logout, or error.
     */
    public void updateProfileDetailse(final String authKey, final String currentpin, final String newPin,
                                      final String emailaddress) throws IOException {

        RestInterface service = RetrofitUtil.retrofit("https://service.example/webservice/v0/");
        mProgressDialog.show();
        // Argument order is the fixed key, auth key, current PIN, new PIN, the literal platform
        // label "ANDROID", then the email.
        Call<ResponseBody> userCall = service.UpdateProfileDetailse("YOUR_API_KEY",
                authKey, currentpin,newPin,"ANDROID",emailaddress);
        userCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                L.log(SettingsActivity.this,"onFailure1",response.code());
                if (response.isSuccessful()) {
                    mProgressDialog.dismiss();
                    try {
                        String strResponse = response.body().string();
                        L.log(SettingsActivity.this,"Response", strResponse);
                        JSONObject jsonObject = new JSONObject(strResponse);
                        // On statusCode "0" the data object is only read, not used. A missing
                        // "data" key throws into the catch and shows an error, and no message is
                        // shown on success; the screen stays open.
                        if (jsonObject.getString("statusCode").equals("0")) {

                            jsonObject.getJSONObject("data");

                        } else if(jsonObject.getString("statusCode").equals("4")){
                            StaticMethod.logout(SettingsActivity.this);
                        }else {
                            // The update reply's error text is read from "message", while the
                            // fetch reads "err_message".
                            String strMsg = jsonObject.getString("message");
                            mTextViewSnackbar.setText(strMsg);
                            mSnackbar.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mTextViewSnackbar.setText(RetrofitError.showErrorMessage(e));
                        mSnackbar.show();
                    }
                } else {
                    // As in the fetch, a non-2xx reply is shown as a message mapped from its HTTP
                    // status code.
                    mProgressDialog.dismiss();
                    String errorMessage = RetrofitError.codeToErrorMessage(response.code());
                    mTextViewSnackbar.setText(errorMessage);
                    mSnackbar.show();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                mProgressDialog.dismiss();
                String errorMessage = RetrofitError.showErrorMessage(t);
                mTextViewSnackbar.setText(errorMessage);
                mSnackbar.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog goes with the screen, so a reply that comes later closes no window that is gone.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}
