/*
 * Collects a name, a document type, an optional receipt type and an amount for a scanned PDF. It
 * then renames the file and hands it to one of three send screens: portal, fax or email. onCreate
 * reads the PDF path, thumbnail path and scanned image list from the intent. When online, it
 * fetches the document and receipt types from a web service to fill two spinners. Spinner
 * listeners store the chosen ids in fields that each send button checks before renaming and
 * starting its screen. All messages use one shared Snackbar.
 */
package com.renrotix.instafax.Activity.Scan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrotix.instafax.Adapter.CustomAdapterSpinner;
import com.renrotix.instafax.Font.Font;
import com.renrotix.instafax.Log.L;
import com.renrotix.instafax.Log.T;
import com.renrotix.instafax.R;
import com.renrotix.instafax.Retrofit.RestInterface;
import com.renrotix.instafax.Retrofit.RetrofitError;
import com.renrotix.instafax.Retrofit.RetrofitUtil;
import com.renrotix.instafax.Utils.SharedPreferenceHelper;
import com.renrotix.instafax.Utils.StaticMethod;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateDocumentActivity extends AppCompatActivity {

    RelativeLayout mrltv_instafax,mrltv_email, mrltv_fax;
    EditText medt_documentname,medt_ammount;
    /**
     * Parallel lists: the name at index i belongs to the id at index i. Both start with a
     * placeholder, so the spinner position indexes them directly.
     */
    ArrayList<String> arrayListDocmentName = new ArrayList<>();
    ArrayList<String> arrayListDocmentId = new ArrayList<>();

    /**
     * Parallel like the document lists, but with no placeholder, so index 0 is a real receipt
     * type.
     */
    ArrayList<String> arrayListReceiptName = new ArrayList<>();
    ArrayList<String> arrayListReceiptId = new ArrayList<>();

    ArrayList<String> scannedImagePathList = new ArrayList<>();

    Spinner mspn_doctype,mspn_reciepttype;
    TextView mtxt_spindrop,mbtn_signup;
    ArrayAdapter<String> dataAdapter, dataAdapter1;
    ProgressDialog mProgressDialog;
    private CoordinatorLayout mCoordinatorLayout;
    Snackbar mSnackbar;
    TextView mTextViewSnackbar;
    LinearLayout mll_reciept;
    /**
     * mSelelectedId starts at "0", the placeholder id, so every send is refused until a real type
     * is picked. mSubSeletedId starts empty, which blocks type "2" until a receipt type is set.
     */
    String path="",mSelelectedId="0",mSelectedName="",mSubSeletedId="";
    String mDocName="",mAmount="",mNewPath="",mPdfThumnailPath="";
    TextView mtxt_filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_document);
        // Keeps the keyboard open and resizes the layout, so the name and amount fields stay in
        // view.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initialization();
        click();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // path is the PDF that renameFile later moves; it stays empty when no extras arrive.
            path = extras.getString("PDF_PATH");
            mPdfThumnailPath = getIntent().getStringExtra("PDF_THUMNAIL_PATH");
            scannedImagePathList = getIntent().getStringArrayListExtra("SCANED_IMAGES");

        }
        T.toastInDebugShort(getApplicationContext(),"CreatDocumentActivity.this",path + "\n"+scannedImagePathList.size());

        // The auth key saved under the "UserDetailse" preferences is sent with the type request.
        String authKey = SharedPreferenceHelper.getStringFromSharedPrefernce(CreateDocumentActivity.this, "UserDetailse",
                "authKey");

        // With no connection the spinners are never filled, so mSelelectedId stays "0" and each
        // send shows "Please Select Doc Type".
        if (StaticMethod.isConnected(getApplicationContext())) {
            try {
                getDocumentType(authKey);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mTextViewSnackbar.setText(R.string.noInternet);
            mSnackbar.show();
        }

    }

    public void click() {
        mrltv_instafax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the portal button reads the amount and passes it on as AMOUNT.
                mDocName = medt_documentname.getText().toString().trim();
                mAmount = medt_ammount.getText().toString().trim();

                // Checks run in order and stop at the first failure: name, then type, then receipt
                // for type "2", then connection.
                if (mDocName.equals("")) {
                    mTextViewSnackbar.setText("Please Ente Doc Name");
                    mSnackbar.show();
                } else if (mSelelectedId.equals("0")) {
                    mTextViewSnackbar.setText("Please Select Doc Type");
                    mSnackbar.show();
                } else if (mSelelectedId.equals("2") && mSubSeletedId.equals("")) {
                    mTextViewSnackbar.setText("Please Select Receipt Type");
                    mSnackbar.show();
                } else if (!StaticMethod.isConnected(CreateDocumentActivity.this)) {
                    mTextViewSnackbar.setText("Please Check your intenet Connection");
                    mSnackbar.show();
                } else {
                    // Seconds since the epoch make the name unique per send. For example, name
                    // "Invoice", type "Tax Receipt" and second 1234 give
                    // "Invoice_tax_receipt_1234.pdf".
                    final long unixTime = System.currentTimeMillis() / 1000L;
                    mNewPath = mDocName + "_" +formateString(mSelectedName) + "_" + unixTime + ".pdf";
                    // path follows the renamed PDF, so a later send renames it again.
                    path = mNewPath = renameFile(path,mNewPath);
                    // Extras carry the renamed path and the chosen ids; the receiver reads them by
                    // these keys.
                    Intent intent = new Intent(CreateDocumentActivity.this, SendPortalActivity.class);
                    intent.putExtra("NEW_PDF_PATH",mNewPath);
                    intent.putExtra("DOC_NAME",mDocName);
                    intent.putExtra("DOC_TYPE_ID",mSelelectedId);
                    intent.putExtra("SUB_DOC_TYPE_ID",mSubSeletedId);
                    intent.putExtra("PDF_THUMNAIL_PATH",mPdfThumnailPath);
                    intent.putExtra("AMOUNT",mAmount);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            }
        });
        mrltv_fax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same checks and renaming as the portal button, but it sends no amount.
                mDocName = medt_documentname.getText().toString().trim();

                if (mDocName.equals("")) {
                    mTextViewSnackbar.setText("Please Ente Doc Name");
                    mSnackbar.show();
                } else if (mSelelectedId.equals("0")) {
                    mTextViewSnackbar.setText("Please Select Doc Type");
                    mSnackbar.show();
                } else if (mSelelectedId.equals("2") && mSubSeletedId.equals("")) {
                    mTextViewSnackbar.setText("Please Select Receipt Type");
                    mSnackbar.show();
                } else if (!StaticMethod.isConnected(CreateDocumentActivity.this)) {
                    mTextViewSnackbar.setText("Please Check your intenet Connection");
                    mSnackbar.show();
                } else {
                    final long unixTime = System.currentTimeMillis() / 1000L;
                    mNewPath = mDocName + "_" +formateString(mSelectedName) + "_" + unixTime + ".pdf";
                    // renameFile returns an absolute path on success, so NEW_PDF_PATH is a full
                    // path, not the bare file name built above.
                    path = mNewPath = renameFile(path,mNewPath);
                    Intent intent = new Intent(CreateDocumentActivity.this, SendFaxActivity.class);
                    intent.putExtra("NEW_PDF_PATH",mNewPath);
                    intent.putExtra("DOC_NAME",mDocName);
                    intent.putExtra("DOC_TYPE_ID",mSelelectedId);
                    intent.putExtra("SUB_DOC_TYPE_ID",mSubSeletedId);
                    intent.putExtra("PDF_THUMNAIL_PATH",mPdfThumnailPath);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            }
        });
        mrltv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same checks and renaming as the fax button, but it opens the email screen.
                mDocName = medt_documentname.getText().toString().trim();
                Log.e("mSelelectedId", mSelelectedId);

                if (mDocName.equals("")) {
                    mTextViewSnackbar.setText("Please Ente Doc Name");
                    mSnackbar.show();
                } else if (mSelelectedId.equals("0")) {
                    mTextViewSnackbar.setText("Please Select Doc Type");
                    mSnackbar.show();
                } else if (mSelelectedId.equals("2") && mSubSeletedId.equals("")) {
                    mTextViewSnackbar.setText("Please Select Receipt Type");
                    mSnackbar.show();
                } else if (!StaticMethod.isConnected(CreateDocumentActivity.this)) {
                    mTextViewSnackbar.setText("Please Check your intenet Connection");
                    mSnackbar.show();
                } else {
                    final long unixTime = System.currentTimeMillis() / 1000L;
                    mNewPath = mDocName + "_" + formateString(mSelectedName) + "_" + unixTime + ".pdf";
                    path = mNewPath = renameFile(path,mNewPath);
                    Intent intent = new Intent(CreateDocumentActivity.this, SendEmailActivity.class);
                    intent.putExtra("NEW_PDF_PATH",mNewPath);
                    intent.putExtra("DOC_NAME",mDocName);
                    intent.putExtra("DOC_TYPE_ID",mSelelectedId);
                    intent.putExtra("SUB_DOC_TYPE_ID",mSubSeletedId);
                    intent.putExtra("PDF_THUMNAIL_PATH",mPdfThumnailPath);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                }
            }
        });

        mspn_doctype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {

                // Position 0 is the placeholder, so picking it resets mSelelectedId to "0" and
                // blocks sending again.
                mSelelectedId = arrayListDocmentId.get(i);
                mSelectedName = arrayListDocmentName.get(i);

                if (i != 0) {
                    final long unixTime = System.currentTimeMillis() / 1000L;
                    mNewPath = mDocName + "_" +formateString(mSelectedName) + "_" + unixTime + ".pdf";
                    // The receipt row is shown for type id "2", the id that the send checks treat as
                    // a receipt.
                    if(mSelelectedId.equals("2")){
                        mll_reciept.setVisibility(View.VISIBLE);
                    }else {
                        mll_reciept.setVisibility(View.GONE);
                    }
                } else {
                    // Choosing the placeholder clears the shown file path.
                    mtxt_filePath.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mspn_reciepttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {

                // Any position is a real receipt id, since this list has no placeholder.
                mSubSeletedId = arrayListReceiptId.get(i);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Must run before click() and before any Snackbar use, since both read the views bound here.
     */
    public void initialization() {

        mrltv_instafax = (RelativeLayout) findViewById(R.id.rltv_instafax);
        mrltv_email = (RelativeLayout) findViewById(R.id.rltv_email);
        medt_documentname = (EditText) findViewById(R.id.edt_documentname);
        medt_ammount = (EditText) findViewById(R.id.edt_ammount);
        mll_reciept = (LinearLayout) findViewById(R.id.ll_reciept);

        mspn_doctype = (Spinner) findViewById(R.id.spn_doctype);
        mspn_reciepttype = (Spinner) findViewById(R.id.spn_reciepttype);

        mtxt_spindrop = (TextView) findViewById(R.id.txt_spindrop);

        mrltv_fax = (RelativeLayout) findViewById(R.id.rltv_fax);
        mtxt_filePath = (TextView) findViewById(R.id.txt_filePath);

        // The drop-down arrow text is drawn with an icon font.
        mtxt_spindrop.setTypeface(new Font().fontAwesome(CreateDocumentActivity.this));

        mbtn_signup = (TextView) findViewById(R.id.btn_signup);

        // Set up once and reused by getDocumentType. It cannot be cancelled, so the user waits for
        // the reply.
        mProgressDialog = new ProgressDialog(CreateDocumentActivity.this);
        mProgressDialog.setMessage("Loading");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);

        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // One Snackbar is built here and reused; each message only swaps the text on its inner
        // TextView.
        mSnackbar = Snackbar.make(mCoordinatorLayout, "", Snackbar.LENGTH_LONG);
        View snackBarView = mSnackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        // The Snackbar's text view is found by the support library's id so its color can be set to
        // white.
        mTextViewSnackbar = (TextView) snackBarView.findViewById(android.support.design.R.id.snackbar_text);
        mTextViewSnackbar.setTextColor(Color.WHITE);
    }


    /**
     * Fills both spinners from one request. The dialog shows until the reply or failure arrives,
     * and every path below dismisses it.
     */
    public void getDocumentType(String authKey) throws IOException {

        RestInterface service = RetrofitUtil.retrofit("https://docportal.example/webservice/v0/");
        mProgressDialog.show();
        // The request carries a fixed app token and the user's auth key.
        Call<ResponseBody> call = service.DocumentType("YOUR_APP_TOKEN", authKey);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Logs the HTTP status of every reply, successful or not.
                L.log(CreateDocumentActivity.this, "onFailure1", response.code());
                if (response.isSuccessful()) {
                    mProgressDialog.dismiss();
                    try {
                        // The body is read once as a string and then parsed as JSON.
                        String r = response.body().string();
                        L.log(CreateDocumentActivity.this, "Response", r);
                        JSONObject jsonObject = new JSONObject(r);
                        // statusCode "0" means success. Otherwise has_error "4" logs the user out,
                        // and any other error shows err_message.
                        if (jsonObject.getString("statusCode").equals("0")) {
                            JSONArray document_type = jsonObject.getJSONObject("data").getJSONArray("document_type");
                            // The placeholder goes in first, so server entries start at index 1.
                            // For example, a reply of [{id "1", "Bill"}, {id "2", "Receipt"}]
                            // gives names ["Select Document Type", "Bill", "Receipt"] and ids
                            // ["0", "1", "2"].
                            arrayListDocmentName.add("Select Document Type");
                            arrayListDocmentId.add("0");
                            for (int i = 0; i < document_type.length(); i++) {
                                String id = document_type.getJSONObject(i).getString("id");
                                String title = document_type.getJSONObject(i).getString("title");
                                arrayListDocmentName.add(title);
                                arrayListDocmentId.add(id);
                            }

                            JSONArray receipt_type = jsonObject.getJSONObject("data").getJSONArray("receipt_type");
                            for (int i = 0; i < receipt_type.length(); i++) {

                                String id = receipt_type.getJSONObject(i).getString("id");
                                String title = receipt_type.getJSONObject(i).getString("title");
                                arrayListReceiptName.add(title);
                                arrayListReceiptId.add(id);
                            }


                            // Adapters are built only after both lists are filled, so each spinner
                            // shows the full list.
                            dataAdapter = new CustomAdapterSpinner(CreateDocumentActivity.this, R.layout.list_item_spinner, arrayListDocmentName);
                            mspn_doctype.setAdapter(dataAdapter);

                            dataAdapter1 = new CustomAdapterSpinner(CreateDocumentActivity.this, R.layout.list_item_spinner, arrayListReceiptName);
                            mspn_reciepttype.setAdapter(dataAdapter1);

                        } else {

                            if (jsonObject.getString("has_error").equals("4")) {
                                StaticMethod.logout(CreateDocumentActivity.this);
                            } else {
                                String err_message = jsonObject.getString("err_message");
                                mTextViewSnackbar.setText(err_message);
                                mSnackbar.show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // error case
                    mProgressDialog.dismiss();
                    // A non-2xx status is turned into a message from its code.
                    String error = RetrofitError.codeToErrorMessage(response.code());
                    mTextViewSnackbar.setText(error);
                    mSnackbar.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                mProgressDialog.dismiss();
                // Network failures with no HTTP reply get a message built from the exception.
                String message = RetrofitError.showErrorMessage(t);
                mTextViewSnackbar.setText(message);
                mSnackbar.show();
            }
        });
    }

    // Renames the file at oldPath to newPath in its own folder; returns the new path, or oldPath
    // when the file could not be renamed
    public String renameFile(String oldPath,String newPath){
        // A slash in newPath becomes "_", so the new name stays in the folder of oldPath.
        final File sdcard = Environment.getExternalStorageDirectory();
        // Starts as oldPath, so any failed step returns the path unchanged.
        String sdcardPath = oldPath;
        // The rename is tried only when the external storage directory exists.
        if(sdcard.exists()){
            File from      = new File(oldPath);
            File to        = new File(from.getParentFile(),newPath.replace("/","_"));
            // exists() is checked first, so renameTo runs only on a file that is there. A false
            // result from renameTo leaves sdcardPath as oldPath.
            if(from.exists() && from.renameTo(to)) {
                L.log(getApplicationContext(),"to",to.getAbsolutePath());
                L.log(getApplicationContext(),"from",from.getAbsolutePath());
                sdcardPath = to.getAbsolutePath();
            }
        }
        return sdcardPath;
    }

    /**
     * Lowercases the type name and turns each space into "_", so "Tax Receipt" becomes
     * "tax_receipt". Other whitespace is kept.
     */
    String formateString(String data){
        data = data.toLowerCase().replace(" ","_");
        return data;
    }

    @Override
    protected void onDestroy() {
        // The dialog goes with the screen, so a reply that comes later closes no window that is gone.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}
