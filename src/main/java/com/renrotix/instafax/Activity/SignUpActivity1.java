/*
 * Takes the typed phone number, puts "1" in front of it and asks the web service to send an SMS to
 * it. A status of 0 in the reply opens SignUpActivity2 with that number. onCreate builds the
 * progress dialog and the snackbar, then init finds the input field and builds the snackbar again,
 * and then click attaches the button handler. The handler checks connectivity and then calls
 * smsVerification. Its asynchronous callback parses the JSON reply and then opens the next screen,
 * shows the server's message in a dialog, or does nothing. The progress dialog is dismissed when
 * the reply or the failure arrives.
 */
package com.renrotix.instafax.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrotix.instafax.Log.L;
import com.renrotix.instafax.R;
import com.renrotix.instafax.Retrofit.RestInterface;
import com.renrotix.instafax.Retrofit.RetrofitUtil;
import com.renrotix.instafax.Utils.StaticMethod;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity1 extends AppCompatActivity {

    /**
     * SERVICE_URL is the base address handed to RetrofitUtil.retrofit, and API_KEY is passed as
     * the first argument of the SmsVerification call.
     */
    private static final String SERVICE_URL = "https://api.example/webservice/v0/";
    private static final String API_KEY = "YOUR_API_KEY";

    ProgressDialog mProgressDialog;
    TextView mTxt_signup;
    Button mbtn_next;
    EditText medt_telephone;
    private CoordinatorLayout mCoordinatorLayout;
    Snackbar mSnackbar;
    TextView mTextViewSnackbar;
    String pin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up1);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading");
        mProgressDialog.setCancelable(false);
        //Initialization of coordinator layout
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // The Snackbar starts with empty text; the handlers set the message through
        // mTextViewSnackbar and then call show.
        mSnackbar = Snackbar.make(mCoordinatorLayout, "", Snackbar.LENGTH_LONG);
        View snackBarView = mSnackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        // The text view is found by the design library's own id, so its text and colour can be set
        // directly.
        mTextViewSnackbar = (TextView) snackBarView.findViewById(android.support.design.R.id.snackbar_text);
        mTextViewSnackbar.setTextColor(Color.RED);
        // init must run before click, because the listener is attached to mbtn_next, which init
        // assigns; in the other order setOnClickListener would be called on null.
        init();
        click();
    }

    public void init() {
        mbtn_next = (Button) findViewById(R.id.btn_next);
        medt_telephone = (EditText) findViewById(R.id.edt_telephone);
        InputFilter[] FilterArray = new InputFilter[1];
        // Caps the input at 10 characters, so with the "1" added on click the number sent has at
        // most 11 characters, e.g. "0123456789" becomes "10123456789".
        FilterArray[0] = new InputFilter.LengthFilter(10);
        medt_telephone.setFilters(FilterArray);

        //Initialization of coordinator layout
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        mSnackbar = Snackbar.make(mCoordinatorLayout, "", Snackbar.LENGTH_LONG);
        View snackBarView = mSnackbar.getView();
        snackBarView.setBackgroundColor(Color.BLACK);
        mTextViewSnackbar = (TextView) snackBarView.findViewById(android.support.design.R.id.snackbar_text);
        mTextViewSnackbar.setTextColor(Color.RED);

    }

    public void click() {
        mbtn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, no request is made and the snackbar shows the noInternet string
                // instead.
                if (StaticMethod.isConnected(getApplicationContext())) {
                    String phoneNumber = medt_telephone.getText().toString();
                    phoneNumber = "1" + phoneNumber;
                    try {
                        smsVerification(phoneNumber);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    mTextViewSnackbar.setText(R.string.noInternet);
                    mSnackbar.show();
                }
            }
        });

    }

    //SMS verification
    public void smsVerification(final String phoneNumber) throws IOException {
        // The dialog is not cancelable, so the screen stays blocked until a callback dismisses it.
        mProgressDialog.show();
        RestInterface service = RetrofitUtil.retrofit(SERVICE_URL);
        mProgressDialog.show();
        Call<ResponseBody> call = service.SmsVerification(API_KEY, phoneNumber);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can touch views and start activities.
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
                        // getInt throws if statusCode is missing or is not a number, and that
                        // exception lands in the catch below.
                        JSONObject jsonObject = new JSONObject(jsonString);
                        Log.e("statusCode", Integer.toString(jsonObject.getInt("statusCode")));

                        // The status is compared as its decimal string, so an int 0 gives "0". On
                        // 0 the number goes to SignUpActivity2 under the PHONENUMBER key, which
                        // that screen reads, and finish drops this screen from the back stack.
                        if (Integer.toString(jsonObject.getInt("statusCode")).equals("0")) {
                            Intent goToSignPage2 = new Intent(SignUpActivity1.this, SignUpActivity2.class);
                            goToSignPage2.putExtra("PHONENUMBER",phoneNumber);
                            startActivity(goToSignPage2);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            finish();
                        } else if (Integer.toString(jsonObject.getInt("statusCode")).equals("1")) {
                            String message = jsonObject.getString("message");
                            StaticMethod.showDialog(SignUpActivity1.this, message);
                        } else if (Integer.toString(jsonObject.getInt("statusCode")).equals("2")) {
                            String message = jsonObject.getString("message");
                            StaticMethod.showDialog(SignUpActivity1.this, message);
                        } else if (Integer.toString(jsonObject.getInt("statusCode")).equals("6")) {
                            String message = jsonObject.getString("message");
                            StaticMethod.showDialog(SignUpActivity1.this, message);
                        } else if (Integer.toString(jsonObject.getInt("statusCode")).equals("9")) {

                        }

                    } catch (Exception e) {
                        // Any exception here, such as a null body or bad JSON, is only printed,
                        // and execution still reaches the dismiss below.
                        e.printStackTrace();
                    }
                }
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only dismisses the dialog; the user sees no message.
                mProgressDialog.dismiss();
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
