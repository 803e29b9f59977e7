/*
 * Collects a new user's first and last name, a four-digit pin typed into four one-character boxes,
 * and a profile picture chosen from a gallery picker, then posts them in a multipart sign-up
 * request. The pin token and phone number arrive as Intent extras and are sent with the same
 * request. onCreate has to call init before otpFunctunality, setFont and click, because those
 * three use the views that init looks up. Control runs from the Next button through
 * clientSideValidationChecking to signUp and then into the Retrofit callbacks. The snackbar and
 * progress dialog built in onCreate are shared by validation and both callbacks to report errors
 * and loading.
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

import com.renrotix.instafax.Font.Font;
import com.renrotix.instafax.Log.L;
import com.renrotix.instafax.R;
import com.renrotix.instafax.Retrofit.RestInterface;
import com.renrotix.instafax.Retrofit.RetrofitError;
import com.renrotix.instafax.Retrofit.RetrofitUtil;
import com.renrotix.instafax.Utils.AsteriskPasswordTransformationMethod;
import com.renrotix.instafax.Utils.StaticMethod;

import de.hdodenhof.circleimageview.CircleImageView;

import es.zenvavio.gallerymodule.GalleryHelper;
import es.zenvavio.gallerymodule.model.GalleryMedia;
import es.zenvavio.gallerymodule.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity3 extends AppCompatActivity {
	CircleImageView mprofile_image;
	TextView mtxt_camera,mtxt_gallery,mtxt_signup;
	EditText medt_firstname,medt_lastname,medt_telephone1,medt_telephone2,medt_telephone3,medt_telephone4;
	Button mbtn_next;

	//Snackbar
	private CoordinatorLayout mCoordinatorLayout;
	Snackbar mSnackbar;
	TextView mTextViewSnackbar;
	ProgressDialog mProgressDialog;
	/**
	 * onCreate fills the first two from the launching Intent. mImagePath keeps its initial value
	 * until a gallery pick sets it in onActivityResult, and signUp only sends a request when a
	 * file exists at that path.
	 */
	String mOneTimePinAuthToken="",mPhoneNumber="",mImagePath="";
	File mSourceFile;
	/**
	 * onActivityResult compares against this code to know a result came from the gallery picker.
	 */
	int REQUEST_CODE_GALLERY = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up3);
		Intent intent = getIntent();
		// These keys must match the extras the launching screen puts; a missing key gives null
		// here.
		mOneTimePinAuthToken = intent.getStringExtra("oneTimePinAuthToken");
		mPhoneNumber = intent.getStringExtra("PHONENUMBER");
		init();
		otpFunctunality();
		setFont();
		click();
		//initialize the mCoordinatorLayout
		mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
		// One snackbar is made with empty text and reused: each error path sets
		// mTextViewSnackbar's text and then calls show.
		mSnackbar = Snackbar.make(mCoordinatorLayout, "", Snackbar.LENGTH_LONG);
		View snackBarView = mSnackbar.getView();
		snackBarView.setBackgroundColor(Color.BLACK);
		// snackbar_text is the support library's id for the snackbar's message view, so red text
		// can be set on it directly.
		mTextViewSnackbar = (TextView) snackBarView.findViewById(R.id.snackbar_text);
		mTextViewSnackbar.setTextColor(Color.RED);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Loading...");
		// Not cancelable, so the user can't dismiss it while a request is in flight; onResponse,
		// onFailure and onDestroy each dismiss it.
		mProgressDialog.setCancelable(false);

	}


	public void init()
	{
		mprofile_image = (CircleImageView)findViewById(R.id.profile_image);
		mtxt_camera = (TextView)findViewById(R.id.txt_camera);
		mtxt_gallery = (TextView)findViewById(R.id.txt_gallery);
		medt_lastname = (EditText)findViewById(R.id.edt_lastname);
		medt_firstname = (EditText)findViewById(R.id.edt_firstname);
		medt_telephone1 = (EditText)findViewById(R.id.edt_telephone1);
		// Each pin box shows its digit as an asterisk.
		medt_telephone1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		medt_telephone2 = (EditText)findViewById(R.id.edt_telephone2);
		medt_telephone2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		medt_telephone3 = (EditText)findViewById(R.id.edt_telephone3);
		medt_telephone3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		medt_telephone4 = (EditText)findViewById(R.id.edt_telephone4);
		medt_telephone4.setTransformationMethod(new AsteriskPasswordTransformationMethod());

		mbtn_next = (Button)findViewById(R.id.btn_next);
	}
	public void otpFunctunality()
	{
		// move focus between the pin fields as digits are entered or deleted
		medt_telephone1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// When the box reaches one character, focus jumps to the next box. For example,
				// typing 7 in box 1 makes its length 1, and the cursor moves to box 2.
				if (medt_telephone1.length() == 1)
				{
					medt_telephone1.clearFocus();
					medt_telephone2.requestFocus();
					medt_telephone2.setCursorVisible(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Box 1 has no earlier box, so emptying it keeps focus on box 1 itself.
				if (medt_telephone1.length() == 0)
				{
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

				if (medt_telephone2.length() == 1)
				{
					medt_telephone2.clearFocus();
					medt_telephone3.requestFocus();
					medt_telephone3.setCursorVisible(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Deleting box 2's digit sends focus back to box 1, so repeated backspace walks
				// left across the boxes.
				if (medt_telephone2.length() == 0)
				{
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

				if (medt_telephone3.length() == 1)
				{
					medt_telephone3.clearFocus();
					medt_telephone4.requestFocus();
					medt_telephone4.setCursorVisible(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (medt_telephone3.length() == 0)
				{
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

				// The last box has no next box, so focus stays in it once it is filled.
				if (medt_telephone4.length() == 1)
				{
					medt_telephone4.requestFocus();
					medt_telephone4.setCursorVisible(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (medt_telephone4.length() == 0)
				{
					medt_telephone4.clearFocus();
					medt_telephone3.requestFocus();
					medt_telephone3.setCursorVisible(true);
				}
			}
		});
	}
	public void setFont()
	{
		// icon font for the camera and gallery buttons
		mtxt_camera.setTypeface(new Font().peIcon(this));
		mtxt_gallery.setTypeface(new Font().peIcon(this));
		mtxt_camera.setText("\uE66F");
		mtxt_gallery.setText("\uE626");
	}
	public void click()
	{
		mtxt_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openGallery();
			}
		});
		mtxt_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openGallery();
			}
		});
		mbtn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String firstName = medt_firstname.getText().toString().trim();
				String last_name=medt_lastname.getText().toString().trim();

				String tele1 = medt_telephone1.getText().toString();
				String tele2 = medt_telephone2.getText().toString();
				String tele3 = medt_telephone3.getText().toString();
				String tele4 = medt_telephone4.getText().toString();

				// The four box texts are joined without trimming. For example, 1, 2, 3 and 4 give
				// "1234".
				String password = tele1+tele2+tele3+tele4;
				clientSideValidationChecking(firstName,last_name,password);
			}
		});
	}

	public void clientSideValidationChecking(String firstName,String last_name,String password)
	{
		// Checks run in order: first name, last name, pin length, then connectivity. Only the
		// first failure is reported, and signUp runs only when all of them pass.
		int firstNameLength = firstName.trim().length();
		int lastNameLength = last_name.trim().length();
		int passsordLength = password.trim().length();
		L.log(getApplicationContext(),"password2",passsordLength);

		if (firstNameLength < 1 ) {
			medt_firstname.requestFocus();
			medt_firstname.setError("FirstName Required");
		}
		else if (lastNameLength < 1)
		{
			medt_lastname.requestFocus();
			medt_lastname.setError("LastName Required");
		}
		else if (passsordLength != 4)
		{
			mTextViewSnackbar.setText("Please enter Otp properly");
			mSnackbar.show();
		}
		else
		{
			// Connectivity is checked only after every field has passed.
			if (!StaticMethod.isConnected(getApplicationContext()))
			{
				mTextViewSnackbar.setText(R.string.noInternet);
				mSnackbar.show();
			}
			else
			{
				signUp(firstName,last_name,password);
			}
		}
	}
	public void openGallery()
	{
		// The result comes back in onActivityResult under REQUEST_CODE_GALLERY. Multiselection is
		// on but capped at one item.
		startActivityForResult(new GalleryHelper()
						.setMultiselection(true)
						.setMaxSelectedItems(1)
						.getCallingIntent(SignUpActivity3.this),
				REQUEST_CODE_GALLERY);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick or any other request code is ignored, so the previous mImagePath and
		// preview stay as they were.
		if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK) {
			ArrayList<GalleryMedia> resultList =
					data.getParcelableArrayListExtra("result_gallery_media_list");
			// Only the first selected item is used, which is the only one given the cap of one.
			// Its URI string becomes mImagePath and is loaded into the round preview at 512 by
			// 512.
			mImagePath = resultList.get(0).mediaUri();
			ImageUtils.loadImageFromUri(this,
					mImagePath,
					mprofile_image,
					512, 512);
		}
	}
	/**
	 * Builds every form value as a multipart/form-data part alongside the image part, enqueues the
	 * call, and reports the outcome through the shared snackbar or an alert dialog.
	 */
	public  void signUp(String firstName,String last_name, final String currentPin)
	{
		// source file picked from the gallery module
		mSourceFile = new File(mImagePath);

		// add all the parameters into the multipart body
		if (mSourceFile.exists())
		{
			RestInterface service = RetrofitUtil.retrofit("https://api.example/webservice/v0/");
			// The dialog is shown before enqueue, and every callback path dismisses it.
			mProgressDialog.show();
			//creates RequestBody instance from file
			RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), mSourceFile);

			//MultipartBody.Part is used to send also the actual filename
			MultipartBody.Part body = MultipartBody.Part.createFormData("userImage", mSourceFile.getName().replaceAll("\\s+",""), requestFile);

			RequestBody AccessToken = RequestBody.create(MediaType.parse("multipart/form-data"), "YOUR_ACCESS_TOKEN");
			RequestBody Pin = RequestBody.create(MediaType.parse("multipart/form-data"), currentPin);
			RequestBody FirstName = RequestBody.create(MediaType.parse("multipart/form-data"), firstName);
			RequestBody LastName=    RequestBody.create(MediaType.parse("multipart/form-data"), last_name);
			RequestBody Phonenumber = RequestBody.create(MediaType.parse("multipart/form-data"), mPhoneNumber);
			RequestBody otpAuthToken = RequestBody.create(MediaType.parse("multipart/form-data"), mOneTimePinAuthToken);
			Call<ResponseBody> call =  service.Register(body, body,AccessToken,Pin,FirstName,LastName,Phonenumber,otpAuthToken);

			// Retrofit runs the request off the main thread and, on Android, delivers these
			// callbacks on the main thread, so they can touch views.
			call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

					SignUpActivity3.this.mProgressDialog.dismiss();
					// isSuccessful only means an HTTP 2xx status. Sign-up success is decided next
					// by the body's statusCode.
					if (response.isSuccessful())
					{
						try {
							// An OkHttp response body can be read only once, so the string is kept
							// in r for logging and parsing.
							String r = response.body().string();
							L.log(getApplicationContext(),"Response",r);
							JSONObject jsonObject = new JSONObject(r);

							// getString throws when a key is missing. Control then jumps to the
							// outer catch, and no message is shown after the dialog closes.
							String status_code = jsonObject.getString("statusCode");

                                        	/*
                                        	*  on Sign up the user will get statusCode as 0
                                        	* */
							if (status_code.equals("0"))
							{
								String message = jsonObject.getString("message");

									StaticMethod.showAlertDialog(SignUpActivity3.this,"Updated Successfully",message);
								// firstName, lastName, phoneNumber, driverImage_file,
								// lastLoginDeviceType and pay are read without their own try. Any
								// one of them missing ends parsing in the outer catch, while each
								// optional field below falls back on its own.
								JSONObject data=jsonObject.getJSONObject("data");
								String firstName = data.getString("firstName");
								String lastName = data.getString("lastName");
								String phoneNumber = data.getString("phoneNumber");
								String driverImage_file = data.getString("driverImage_file");
								String lastLoginDeviceType = data.getString("lastLoginDeviceType");
											/*
                                    		* a newly signed up user may not have these fields, so a missing one is left as ""
                                    		* */
								String profileStatus = "";
								try {
									profileStatus = data.getString("profileStatus");
								} catch (Exception e) {
								}
								String truck_id = "";
								try {
									truck_id = data.getString("truckID");
								} catch (Exception e) {
								}
								String trailor_id = "";
								try {
									trailor_id = data.getString("trailerID");
								} catch (Exception e) {
								}
								String trackingStatus = "";
								try {
									trackingStatus = data.getString("trackingStatus");
								} catch (Exception e) {
								}
								String status = "";
								try {
									status = data.getString("status");
								} catch (Exception e) {
								}
								String profileRating = "";
								try {
									profileRating = data.getString("profileRating");
								} catch (Exception e) {
								}
								String profileRatingCount = "";
								try {
									profileRatingCount = data.getString("profileRatingCount");
								} catch (Exception e) {
								}
								String companyName = "";
								try {
									companyName = data.getString("companyName");
								} catch (Exception e) {
								}
								String driverId = "";
								try {
									driverId = data.getString("driver_id");
								} catch (Exception e) {
								}

								// A pay value of "1" picks the per-mile text; any other value
								// picks the percentage text. For example, mile_empty 1.5 and
								// mile_loaded 2 give "$1.5 Empty, $2 Loaded", and percentage 25
								// gives "25% Load Gross".
								String pay_type = data.getString("pay");
								if (pay_type.equals("1")) {

									String mile_loaded = data.getString("mile_loaded");
									String mile_empty = data.getString("mile_empty");
									pay_type = "$" + mile_empty + " Empty, $" + mile_loaded + " Loaded";
								} else {
									String percentage = data.getString("percentage");
									pay_type = percentage + "% Load Gross";
								}
							}
							else
							{
								// Any statusCode other than "0" shows the server's own message in
								// the snackbar.
								String err_message = jsonObject.getString("message");
								Log.e("res",err_message);
								mTextViewSnackbar.setText(err_message);
								mSnackbar.show();
							}


						} catch (Exception e) {
						}
					}
					else
					{
						// A non-2xx HTTP status is turned into text from its numeric code by
						// RetrofitError.
						String errorMessage = RetrofitError.codeToErrorMessage(response.code());
						mTextViewSnackbar.setText(errorMessage);
						mSnackbar.show();
					}


				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					// Reached when no HTTP response arrives or the call fails. The throwable
					// itself is mapped to the text shown.
					L.log(getApplicationContext(),"OnFailure",t.toString());
					SignUpActivity3.this.mProgressDialog.dismiss();

					String errorMessage = RetrofitError.showErrorMessage(t);
					mTextViewSnackbar.setText(errorMessage);
					mSnackbar.show();
				}
			});

		}

	}



	@Override
	protected void onDestroy() {
		// The dialog goes with the screen, so a reply that comes later closes no window that is gone.
		mProgressDialog.dismiss();
		super.onDestroy();
	}
}
