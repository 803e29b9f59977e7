/*
 * Shows the closing screen after a document is sent, with a title and description picked by the
 * one-letter "SEND_TYPE" extra ("F", "E", "P" or "D"). Its one button starts the scan screen
 * again. onCreate binds the views in init before click and before setting the text, because both
 * use the view fields.
 */
package com.renrotix.instafax.Activity.Scan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrotix.instafax.Activity.ScanDocumentActivity;
import com.renrotix.instafax.R;

public class ConfirmationActivity extends AppCompatActivity {

    Button mbtn_great;
    TextView mtxt_title,mtxt_description;
    /**
     * Starts empty, so with no extras none of the branches below match and the layout's own text
     * stays.
     */
    String mSendType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        init();
        click();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mSendType = getIntent().getStringExtra("SEND_TYPE");
        }

        // The four codes give four messages; any other code leaves the layout text unchanged.
        if (mSendType.equals("F")){
            mtxt_title.setText("Your Fax has been sent!");
            mtxt_description.setText("You will receive a confirmation email about your document tranmission status within 5 mintues.");
        }else if(mSendType.equals("E")){
            mtxt_title.setText("Your email has been sent!");
            mtxt_description.setText("You will receive a confirmation email about your document tranmission status within 5 mintues.");
        }else if(mSendType.equals("P")){
            mtxt_title.setText("Your document has been Uploaded!..");
            mtxt_description.setText("Your document has been uploaded to your InstaFax! Portal. Please login with your Tel & PIN on \nhttp://docportal.example");
        }else if (mSendType.equals("D")){
            mtxt_title.setText("Your email has been Uploaded!..");
            mtxt_description.setText("Your email has been Uploaded to your OneDrive");
        }


    }

    private void click() {
        mbtn_great.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goScanDocument = new Intent(ConfirmationActivity.this, ScanDocumentActivity.class);
                // NEW_TASK with CLEAR_TASK empties the current task, so Back from the scan screen
                // cannot return here or to the send screens before it.
                goScanDocument.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(goScanDocument);
            }
        });
    }

    /**
     * Must run before click() and before the text is set, since both read these fields.
     */
    private void init() {

        mtxt_title = (TextView) findViewById(R.id.txt_title);
        mtxt_description = (TextView) findViewById(R.id.txt_description);
        mbtn_great = (Button) findViewById(R.id.btn_great);
    }

}
