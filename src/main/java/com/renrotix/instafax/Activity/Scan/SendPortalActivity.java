/*
 * Offers two upload targets for the created PDF, and each button calls upload with its letter.
 * upload checks the network, shows the dialog, and sends the user details, the document ids, the
 * amount from the extras and the file name in one service call, together with that letter. On
 * success the confirmation screen opens with the same letter as SEND_TYPE.
 */
package com.renrotix.instafax.Activity.Scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renrotix.instafax.R;

import java.io.File;

import org.json.JSONObject;

/**
 * Uploads the created PDF to the user's portal ("P") or to OneDrive ("D").
 */
public class SendPortalActivity extends SendActivity {

    Button mbtn_portal, mbtn_onedrive;
    /**
     * Empty until onCreate reads the AMOUNT extra; it becomes null if the extras lack that key.
     */
    String mAmount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout, dialog and snackbar first; the two buttons are looked up in that
        // layout.
        show(R.layout.activity_send_portal);
        mbtn_portal = (Button) findViewById(R.id.btn_portal);
        mbtn_onedrive = (Button) findViewById(R.id.btn_onedrive);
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

        // Read after the listeners are set, but still before any click, since clicks are delivered
        // only after onCreate returns.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAmount = extras.getString("AMOUNT");
        }
    }

    /**
     * Uploads to the portal when uploadTo is "P", to OneDrive when it is "D", and on success opens
     * the confirmation for that same letter.
     */
    public void upload(final String uploadTo) {
        if (!connected()) {
            return;
        }
        mProgressDialog.show();
        // One request serves both targets; only the last argument, uploadTo, differs.
        service.UploadToPortalDrive(pref("emailAddress"), mDocName,
                pref("firstName") + " " + pref("lastName"), "YOUR_API_KEY", pref("authKey"), mDocName,
                mSubDocTypeId, mAmount, mDocTypeId, new String[]{new File(mNewPath).getName()}, uploadTo)
                .enqueue(new ServiceCallback() {
                    @Override
                    void onSuccess(JSONObject jsonObject) {
                        Intent intent = new Intent(SendPortalActivity.this, ConfirmationActivity.class);
                        intent.putExtra("SEND_TYPE", uploadTo);
                        startActivity(intent);
                    }
                });
    }
}
