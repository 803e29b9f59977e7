/*
 * Login screen with a phone field and four one-character PIN boxes whose focus moves forward as
 * they fill and back as they empty. Tapping login checks the input, prefixes "1" to the phone
 * number and calls login, which posts the phone number and PIN with Retrofit. A "0" status stores
 * the user details in shared preferences, opens HomeActivity and finishes this screen; other
 * replies and failures show a dialog or the shared snackbar. onCreate must look up the views in
 * init before click and otpFunctunalityForNewPin attach listeners to them, and it also requests
 * the app's permissions at startup.
 */
package com.renrotix.instafax.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renrotix.instafax.Log.L;
import com.renrotix.instafax.Permission.PermissionClass;
import com.renrotix.instafax.R;
import com.renrotix.instafax.Retrofit.RestInterface;
import com.renrotix.instafax.Retrofit.RetrofitError;
import com.renrotix.instafax.Retrofit.RetrofitUtil;
import com.renrotix.instafax.Utils.AsteriskPasswordTransformationMethod;
import com.renrotix.instafax.Utils.SharedPreferenceHelper;
import com.renrotix.instafax.Utils.StaticMethod;
import com.mukesh.permissions.AppPermissions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity{
    Button mbtn_login,mbtn_signup;
    /**
     * medt_phone holds the ten-digit number; the four telephone fields each hold one PIN digit and
     * are joined in order 1 to 4 when login is tapped.
     */
    EditText medt_phone,medt_telephone1,medt_telephone2,medt_telephone3,medt_telephone4;

    //Loading Dialog
    ProgressDialog mProgressDialog;

    //Snackbar
    Snackbar mSnackbar;
    private CoordinatorLayout mCoordinatorLayout;
    TextView mTextViewSnackbar;

    boolean isLoginButtonEnable=false;

    //Runtime Permission
    AppPermissions mRuntimePermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // init runs first because click and otpFunctunalityForNewPin add listeners to the fields
        // it looks up; reversed, they would call methods on null fields.
        init();
        click();
        otpFunctunalityForNewPin();
        permissionChecking();
        // The dialog and snackbar are built after the listeners are set, but nothing uses them
        // until a click or a network callback, and those run only after onCreate returns.
        mProgressDialog=new ProgressDialog(this);
        mProgressDialog.setMessage("Loading");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mCoordinatorLayout=(CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        // One snackbar is made here with empty text and reused: each message is set on
        // mTextViewSnackbar and then shown.
        mSnackbar = Snackbar.make(mCoordinatorLayout,"" , Snackbar.LENGTH_LONG);
        View snackBarView =mSnackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        // snackbar_text is the id of the message TextView inside the support library's snackbar
        // view, so its text can be recoloured and replaced.
        mTextViewSnackbar = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        mTextViewSnackbar.setTextColor(Color.RED);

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

    public void init(){

        mbtn_login= (Button) findViewById(R.id.btn_login);
        mbtn_signup= (Button) findViewById(R.id.btn_signup);

        medt_phone= (EditText) findViewById(R.id.edt_phone);
        InputFilter[] FilterArray = new InputFilter[1];
        // The ten-character cap, together with the phone.length()<10 check in click, lets only
        // exactly ten characters through.
        FilterArray[0] = new InputFilter.LengthFilter(10);
        medt_phone.setFilters(FilterArray);

        medt_telephone1= (EditText) findViewById(R.id.edt_telephone1);
        // The transformation only changes what is drawn; getText still returns the typed
        // characters, which is what click joins into the PIN.
        medt_telephone1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        medt_telephone2= (EditText) findViewById(R.id.edt_telephone2);
        medt_telephone2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        medt_telephone3= (EditText) findViewById(R.id.edt_telephone3);
        medt_telephone3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        medt_telephone4= (EditText) findViewById(R.id.edt_telephone4);
        medt_telephone4.setTransformationMethod(new AsteriskPasswordTransformationMethod());

    }

    public void click(){
        Toast.makeText(this, "clk", Toast.LENGTH_SHORT).show();
        mbtn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(LoginActivity.this, "clk", Toast.LENGTH_SHORT).show();
                // Only the phone is trimmed; the PIN boxes are read as typed.
                String phone=medt_phone.getText().toString().trim();
                String Enter_pin1=medt_telephone1.getText().toString();
                String Enter_pin2=medt_telephone2.getText().toString();
                String Enter_pin3=medt_telephone3.getText().toString();
                String Enter_pin4=medt_telephone4.getText().toString();
                // Example: boxes "1", "2", "" and "4" give "124", length 3, which hits the "Pin
                // must be four" branch.
                String Enter_Pin= Enter_pin1+Enter_pin2+Enter_pin3+Enter_pin4;
                // The checks run in order (phone length, empty PIN, short PIN, connectivity), and
                // only the first that fails shows its message.
                if (phone.length()<10){
                    Toast.makeText(LoginActivity.this, "Please EnterPhone Number", Toast.LENGTH_LONG).show();

                }else if (Enter_Pin.length()==0){
                    StaticMethod.showAlertDialog(LoginActivity.this,"No PIN entry.","Please enter your PIN. ");

                }else if (Enter_Pin.length()<4){
                    StaticMethod.showAlertDialog(LoginActivity.this,"Wrong PIN entry.","Pin must be four");
                }else if (!StaticMethod.isConnected(getApplicationContext())){
                    mTextViewSnackbar.setText("No Internet Connection");
                    mSnackbar.show();
                }else {
                    // Example: "0123456789" is sent as "10123456789".
                    phone="1"+phone;
                    try {
                        // login declares IOException; here it is only printed and the user sees
                        // nothing.
                        login(phone,Enter_Pin, "ANDROID");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Runs on every edit of the phone field; it changes no field and shows a snackbar only in
        // its offline branch.
        medt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String carrierMc="";
                String phone=medt_phone.getText().toString().trim();
                Log.e("length",Integer.toString(carrierMc.length()));
                if (phone.length()==10&&carrierMc.length()>0){
                    if (StaticMethod.isConnected(getApplicationContext())){
                        phone="1"+phone;
                    }else {
                        mTextViewSnackbar.setText(R.string.noInternet);
                        mSnackbar.show();
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mbtn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so pressing back on the sign-up screen returns
                // here.
                Intent goToSignPage1 = new Intent(LoginActivity.this, SignUpActivity1.class);
                startActivity(goToSignPage1);
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
            }
        });
    }

    /**
     * Wires the four PIN boxes as one row: a box holding one character passes focus to the next,
     * and an emptied box passes it to the previous one.
     */
    public void otpFunctunalityForNewPin(){
        medt_telephone1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged fires after the edit, so length() already counts the new text;
                // example: typing "7" in box 1 gives length 1 and focus moves to box 2.
                if (medt_telephone1.length()==1){
                    medt_telephone1.clearFocus();
                    medt_telephone2.requestFocus();
                    medt_telephone2.setCursorVisible(true);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Box 1 has no box before it, so emptying it just keeps focus on itself.
                if (medt_telephone1.length()==0){
                    medt_telephone1.clearFocus();
                    medt_telephone1.requestFocus();
                    medt_telephone1.setCursorVisible(true);
                }
            }
        });
        medt_telephone2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (medt_telephone2.length()==1){
                    medt_telephone2.clearFocus();
                    medt_telephone3.requestFocus();
                    medt_telephone3.setCursorVisible(true);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Deleting the digit in box 2 sends focus back to box 1, so repeated backspace
                // walks left through the row.
                if (medt_telephone2.length()==0){
                    medt_telephone2.clearFocus();
                    medt_telephone1.requestFocus();
                    medt_telephone1.setCursorVisible(true);
                }
            }
        });
        medt_telephone3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (medt_telephone3.length()==1){
                    medt_telephone3.clearFocus();
                    medt_telephone4.requestFocus();
                    medt_telephone4.setCursorVisible(true);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (medt_telephone3.length()==0){
                    medt_telephone3.clearFocus();
                    medt_telephone2.requestFocus();
                    medt_telephone2.setCursorVisible(true);
                }
            }
        });
        medt_telephone4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Box 4 is the last, so filling it only drops focus and no box takes it.
                if (medt_telephone4.length()==1){
                    medt_telephone4.clearFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (medt_telephone4.length()==0){
                    medt_telephone4.clearFocus();
                    medt_telephone3.requestFocus();
                    medt_telephone3.setCursorVisible(true);
                }
            }
        });
    }
    public void login(String phone ,String pin ,String deviceId) throws IOException {
        mProgressDialog.show();
        // The service is built again on every login call from the base URL passed in.
        RestInterface service = RetrofitUtil.retrofit("https://fax-service.example/webservice/v0/");
          mProgressDialog.show();
        // Arguments go in this order: a fixed key, the phone with its leading "1", the joined PIN,
        // and the device string, which click passes as "ANDROID".
        Call<ResponseBody> call = service.Login("YOUR_APP_KEY", phone,pin,deviceId);
        // enqueue returns at once; on Android, Retrofit delivers onResponse and onFailure on the
        // main thread, so the callbacks can touch views.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response){
                  // The dialog is closed before isSuccessful is checked. A non-2xx response
                  // shows a message for its HTTP code.
                  mProgressDialog.dismiss();
                L.log(getApplicationContext(), "onSuceess", "onSuceess");
                if (response.isSuccessful()) {
                    try {
                            // An OkHttp body can be read only once, so it is read into r and then
                            // reused for logging and parsing.
                            String r=response.body().string();
                            L.log(getApplicationContext(),"Response",r);
                            JSONObject jsonObject=new JSONObject(r);
                            // statusCode is compared as a string. "0" means success; any other
                            // value shows the server's message. A missing key throws and is caught
                            // below, which shows a message.
                            if (jsonObject.getString("statusCode").equals("0")){

                                String message=jsonObject.getString("message");
                                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                                // Every field is read with getString, so if any one is missing,
                                // nothing is stored and the screen only shows a message.
                                String auth_key=jsonObject.getString("authKey");
                                JSONObject data=jsonObject.getJSONObject("data");
                                String firstName=data.getString("firstName");
                                String lastName=data.getString("lastName");
                                String phoneNumber=data.getString("phoneNumber");
                                String userImage=data.getString("userImage");
                                String emailAddress=data.getString("emailAddress");
                                String faxAccessCode=data.getString("faxAccessCode");
                                String faxDomain=data.getString("faxDomain");
                                SharedPreferenceHelper.addUserDetailsinSharedPreference(LoginActivity.this,"UserDetailse",auth_key,firstName,lastName,phoneNumber,userImage,emailAddress,faxAccessCode,faxDomain);
                                Intent goToAfterSignPage = new Intent(LoginActivity.this, HomeActivity.class);
                                startActivity(goToAfterSignPage);
                                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                                // Finishing removes the login screen from the back stack, so back
                                // from HomeActivity does not return here.
                                finish();

                            }else if (jsonObject.getString("statusCode").equals("1")){
                                String message=jsonObject.getString("message");
                                StaticMethod.showDialog(LoginActivity.this,message);

                            }
                            else{
                                String message=jsonObject.getString("message");
                                StaticMethod.showDialog(LoginActivity.this,message);
                            }
                    } catch (Exception e) {
                        // Reached on JSON errors and on IO errors while reading the body;
                        // RetrofitError turns the exception into the snackbar text.
                        e.printStackTrace();
                        mTextViewSnackbar.setText(RetrofitError.showErrorMessage(e));
                        mSnackbar.show();
                    }
                } else {
                    // Non-2xx replies never reach the JSON parsing; only the HTTP code decides the
                    // message.
                    mTextViewSnackbar.setText(RetrofitError.codeToErrorMessage(response.code()));
                    mSnackbar.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // onFailure covers calls that got no HTTP response at all, and it closes the
                // dialog before showing the error.
                mProgressDialog.dismiss();
                String errrorMessage = RetrofitError.showErrorMessage(t);
                mTextViewSnackbar.setText(errrorMessage);
                mSnackbar.show();
            }
        });
    }

    /*Permission checking*/
    public void permissionChecking() {
        // Requests every permission in ALL_PERMISSIONS at startup with ALL_REQUEST_CODE, the code
        // onRequestPermissionsResult checks for.
        mRuntimePermission = new AppPermissions(LoginActivity.this) ;
        // The request is made only when hasPermission returns false for the whole set.
        if (!mRuntimePermission.hasPermission(PermissionClass.ALL_PERMISSIONS)) {
            mRuntimePermission.requestPermission(PermissionClass.ALL_PERMISSIONS, PermissionClass.ALL_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored here.
        if (requestCode == PermissionClass.ALL_REQUEST_CODE) {
            // grantResults is copied into a boxed list so that contains can search it for
            // PERMISSION_DENIED.
            List<Integer> results = new ArrayList<>();
            for (int i : grantResults) {
                results.add(i);
            }
            // This tests whether any requested permission was refused.
            if (results.contains(PackageManager.PERMISSION_DENIED)) {
            }
        }
    }
}
