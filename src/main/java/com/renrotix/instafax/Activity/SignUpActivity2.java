/*
 * Second sign-up step: reads the number passed under PHONENUMBER and collects a four-character
 * code typed across four masked fields. It then sends the number and the code to the web service
 * for validation, and a status of 0 opens SignUpActivity3 with the returned token and the number.
 * onCreate runs init, which finds the views and builds the snackbar and dialog, then
 * otpFunctunality, which moves focus between the fields, then click, which attaches the button
 * handlers. That order is needed because the last two use views that init assigns. Resend repeats
 * the first step's SMS request without leaving this screen. Both network methods block the screen
 * with a progress dialog until their callback dismisses it.
 */
package com.renrotix.instafax.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrotix.instafax.Log.L;
import com.renrotix.instafax.Log.T;
import com.renrotix.instafax.R;
import com.renrotix.instafax.Retrofit.RestInterface;
import com.renrotix.instafax.Retrofit.RetrofitUtil;
import com.renrotix.instafax.Utils.AsteriskPasswordTransformationMethod;
import com.renrotix.instafax.Utils.StaticMethod;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity2 extends AppCompatActivity {

    /**
     * The same base address and key as the first step; API_KEY is the first argument of both calls
     * below.
     */
    private static final String SERVICE_URL = "https://api.example/webservice/v0/";
    private static final String API_KEY = "YOUR_API_KEY";

    TextView mtxt1;
    /**
     * The four fields each hold one part of the code; click joins them in order 1 to 4.
     */
    EditText medt_telephone1, medt_telephone2, medt_telephone3, medt_telephone4;
    Button mbtn_next, mbtn_back;
    ProgressDialog mProgressDialog;
    String mPhoneNumber;
    long millisStart;
    private CoordinatorLayout mCoordinatorLayout;
    Snackbar mSnackbar;
    TextView mTextViewSnackbar;
    Button mbtn_resend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up2);
        // If the extra is absent this is null, and the prompt below would then read "Enter the
        // code send to null".
        mPhoneNumber = getIntent().getStringExtra("PHONENUMBER");
        init();
        otpFunctunality();
        click();
        // Wall-clock time in milliseconds, taken once setup has finished.
        millisStart = Calendar.getInstance().getTimeInMillis();
        T.toastInDebugShort(getApplicationContext(),"pin",mPhoneNumber);
    }

    //initialization of widget
    public void init() {
        mtxt1 = (TextView) findViewById(R.id.txt1);
        mtxt1.setText("Enter the code send to " + mPhoneNumber);
        medt_telephone1 = (EditText) findViewById(R.id.edt_telephone1);
        medt_telephone1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        medt_telephone2 = (EditText) findViewById(R.id.edt_telephone2);
        medt_telephone2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        medt_telephone3 = (EditText) findViewById(R.id.edt_telephone3);
        medt_telephone3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        medt_telephone4 = (EditText) findViewById(R.id.edt_telephone4);
        medt_telephone4.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        mbtn_next = (Button) findViewById(R.id.btn_next);
        mbtn_back = (Button) findViewById(R.id.btn_back);
        mbtn_resend = (Button) findViewById(R.id.btn_resend);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        mSnackbar = Snackbar.make(mCoordinatorLayout, "", Snackbar.LENGTH_LONG);
        View snackBarView = mSnackbar.getView();
        snackBarView.setBackgroundColor(Color.BLACK);
        mTextViewSnackbar = (TextView) snackBarView.findViewById(android.support.design.R.id.snackbar_text);
        mTextViewSnackbar.setTextColor(Color.RED);
        // The dialog is created here, so onDestroy can only dismiss it after init has run.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
    }

    // initilizing click of button
    public void click() {
        mbtn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joining the four fields gives the code; e.g. "1", "2", "" and "4" give "124",
                // which has length 3 and is rejected below.
                String s1 = medt_telephone1.getText().toString();
                String s2 = medt_telephone2.getText().toString();
                String s3 = medt_telephone3.getText().toString();
                String s4 = medt_telephone4.getText().toString();
                String s = s1 + s2 + s3 + s4;

                // Connectivity is checked before length, so when offline the noInternet message
                // wins even for a short code.
                if (StaticMethod.isConnected(getApplicationContext())) {
                    // Only the joined length is checked, so "12", "3", "4" and "" also pass as
                    // "1234".
                    if (s.length() == 4) {
                        try {
                            validatePhone(mPhoneNumber, s);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mTextViewSnackbar.setText("Please enter Otp properly");
                        mSnackbar.show();
                    }
                } else {
                    mTextViewSnackbar.setText(R.string.noInternet);
                    mSnackbar.show();
                }
            }
        });


        mbtn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StaticMethod.isConnected(getApplicationContext())) {
                    try {
                        // mPhoneNumber already carries the "1" added on the first screen, so it is
                        // sent unchanged.
                        smsVerification(mPhoneNumber);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    mTextViewSnackbar.setText(R.string.noInternet);
                    mSnackbar.show();
                }
            }
        });

        mbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen without sending any request.
                finish();
            }
        });
    }

    //OTP editText Functunality
    public void otpFunctunality() {
        // Each watcher moves focus forward in onTextChanged when its field holds exactly one
        // character, and moves it back in afterTextChanged when the field becomes empty; e.g.
        // typing into field 2 moves focus to field 3, and clearing field 2 moves it to field 1.
        medt_telephone1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (medt_telephone1.length() == 1) {
                    medt_telephone1.clearFocus();
                    medt_telephone2.requestFocus();
                    medt_telephone2.setCursorVisible(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Field 1 has no earlier field, so emptying it keeps focus on itself.
                if (medt_telephone1.length() == 0) {
                    medt_telephone1.clearFocus();
                    medt_telephone1.requestFocus();
                    medt_telephone1.setCursorVisible(true);
                }

            }
        });
        medt_telephone2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (medt_telephone2.length() == 1) {
                    medt_telephone2.clearFocus();
                    medt_telephone3.requestFocus();
                    medt_telephone3.setCursorVisible(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (medt_telephone2.length() == 0) {
                    medt_telephone2.clearFocus();
                    medt_telephone1.requestFocus();
                    medt_telephone1.setCursorVisible(true);
                }
            }
        });
        medt_telephone3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (medt_telephone3.length() == 1) {
                    medt_telephone3.clearFocus();
                    medt_telephone4.requestFocus();
                    medt_telephone4.setCursorVisible(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (medt_telephone3.length() == 0) {
                    medt_telephone3.clearFocus();
                    medt_telephone2.requestFocus();
                    medt_telephone2.setCursorVisible(true);
                }
            }
        });

        medt_telephone4.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Field 4 is last, so a filled field 4 keeps focus rather than moving on.
                if (medt_telephone4.length() == 1) {
                    medt_telephone4.requestFocus();
                    medt_telephone4.setCursorVisible(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying field 4 sends focus back to field 3.
                if (medt_telephone4.length() == 0) {
                    medt_telephone4.clearFocus();
                    medt_telephone3.requestFocus();
                    medt_telephone3.setCursorVisible(true);
                }
            }
        });

    }

    //SMS verification
    public void smsVerification(final String phoneNumber) throws IOException {
        // Same request and reply handling as the first step's smsVerification, except that status
        // 0 stays on this screen.
        mProgressDialog.show();
        RestInterface service = RetrofitUtil.retrofit(SERVICE_URL);
        mProgressDialog.show();
        Call<ResponseBody> call = service.SmsVerification(API_KEY, phoneNumber);
        // Retrofit delivers these callbacks on the Android main thread, so they can show dialogs
        // directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                L.log(getApplicationContext(), "onSuceess", "onSuceess");
                // A non-2xx reply is not parsed; only the dialog is dismissed.
                if ((response.isSuccessful())) {

                    String jsonString = null;
                    try {
                        jsonString = response.body().string();
                        L.log(getApplicationContext(), "Response", jsonString);
                        JSONObject jsonObject = new JSONObject(jsonString);
                        Log.e("statusCode", Integer.toString(jsonObject.getInt("statusCode")));

                        // Status 0 needs no action: the user stays here to type the new code, and
                        // the dialog is dismissed after the chain.
                        if (Integer.toString(jsonObject.getInt("statusCode")).equals("0")) {

                        } else if (Integer.toString(jsonObject.getInt("statusCode")).equals("1")) {
                            // Statuses 1, 2 and 6 show the server's message text; 9 and any other
                            // value do nothing here.
                            String message = jsonObject.getString("message");
                            StaticMethod.showDialog(SignUpActivity2.this, message);
                        } else if (Integer.toString(jsonObject.getInt("statusCode")).equals("2")) {
                            String message = jsonObject.getString("message");
                            StaticMethod.showDialog(SignUpActivity2.this, message);
                        } else if (Integer.toString(jsonObject.getInt("statusCode")).equals("6")) {
                            String message = jsonObject.getString("message");
                            StaticMethod.showDialog(SignUpActivity2.this, message);
                        } else if (Integer.toString(jsonObject.getInt("statusCode")).equals("9")) {

                        }

                    } catch (Exception e) {
                        // Any exception here, such as a missing statusCode or a null body, is only
                        // printed, and execution still reaches the dismiss below.
                        e.printStackTrace();
                    }
                }
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is not reported to the user; only the dialog closes.
                mProgressDialog.dismiss();
            }
        });
    }

    public void validatePhone(final String phoneNumber, String pin) throws IOException {
        mProgressDialog.show();
        RestInterface service = RetrofitUtil.retrofit(SERVICE_URL);
        mProgressDialog.show();
        // Sends the key, the prefixed phone number and the joined four-character code.
        Call<ResponseBody> call = service.ValidateTempPin(API_KEY, phoneNumber, pin);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                L.log(getApplicationContext(), "onSuceess", "onSuceess");
                // Only a 2xx reply is parsed; any other reply just dismisses the dialog.
                if ((response.isSuccessful())) {

                    String jsonString = null;
                    try {
                        jsonString = response.body().string();
                        L.log(getApplicationContext(), "Response", jsonString);
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // The token is read before the status is checked; an error reply may lack
                        // it, so it is read as "" then and the status still decides.
                        String oneTimePinAuthToken = jsonObject.optString("oneTimePinAuthToken");

                        // On status 0, SignUpActivity3 receives the token under
                        // oneTimePinAuthToken and the number under PHONENUMBER, and finish removes
                        // this screen so Back does not return to it.
                        if (Integer.toString(jsonObject.getInt("statusCode")).equals("0")) {
                            Intent goToSignPage3 = new Intent(SignUpActivity2.this, SignUpActivity3.class);
                            goToSignPage3.putExtra("oneTimePinAuthToken", oneTimePinAuthToken);
                            goToSignPage3.putExtra("PHONENUMBER",phoneNumber);
                            startActivity(goToSignPage3);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            finish();
                        } else if (Integer.toString(jsonObject.getInt("statusCode")).equals("1")) {
                            String message = jsonObject.getString("message");
                            StaticMethod.showDialog(SignUpActivity2.this, message);
                        } else if (Integer.toString(jsonObject.getInt("statusCode")).equals("2")) {
                            String message = jsonObject.getString("message");
                            StaticMethod.showDialog(SignUpActivity2.this, message);
                        } else if (Integer.toString(jsonObject.getInt("statusCode")).equals("6")) {
                            String message = jsonObject.getString("message");
                            StaticMethod.showDialog(SignUpActivity2.this, message);
                        } else if (Integer.toString(jsonObject.getInt("statusCode")).equals("9")) {

                        }

                    } catch (Exception e) {
                        // Any exception here, including a failure to start the next screen, is
                        // only printed; the dismiss below still runs.
                        e.printStackTrace();
                    }
                }
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the dialog, and the entered code stays in the
                // fields for another try.
                mProgressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The dialog goes with the screen, so a reply that comes later closes no window that is gone.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}
