/*
 * Screen offering three ways to add a document, each sending a one-letter "Type" code to
 * ScanImagesActivity. Each tap builds a permission helper and opens the scan screen only if
 * SCAN_PERMISSIONS are held. If they are not, it asks for ALL_PERMISSIONS and does nothing else,
 * so after granting, the user has to tap again.
 */
package com.renrotix.instafax.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.renrotix.instafax.Permission.PermissionClass;
import com.renrotix.instafax.R;
import com.mukesh.permissions.AppPermissions;

public class ScanDocumentActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout mll_browse,mll_onedrive,mll_scandocument;

    //Runtime Permission
    AppPermissions mRuntimePermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_document);
        setUi();
    }
    private void setUi(){
        mll_browse= (LinearLayout) findViewById(R.id.ll_browse);
        mll_browse.setOnClickListener(this);
        mll_onedrive= (LinearLayout) findViewById(R.id.ll_onedrive);
        mll_onedrive.setOnClickListener(this);
        mll_scandocument= (LinearLayout) findViewById(R.id.ll_scandocument);
        mll_scandocument.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each id maps to a fixed code, "G", "O" or "C", which permissionChecking passes on
        // unchanged as the "Type" extra.
        switch (view.getId()){
            case R.id.ll_browse:
                permissionChecking("G");
                break;
            case R.id.ll_onedrive:
                permissionChecking("O");
                break;
            case R.id.ll_scandocument:
                permissionChecking("C");
                break;
            default:
                break;
        }
    }

    /*Permission checking*/
    public void permissionChecking(String param) {
        // A new helper is built on every tap; the field keeps only the latest one.
        mRuntimePermission = new AppPermissions(ScanDocumentActivity.this) ;
        if (mRuntimePermission.hasPermission(PermissionClass.SCAN_PERMISSIONS)) {
            Intent goToScanPage = new Intent(ScanDocumentActivity.this, ScanImagesActivity.class);
            goToScanPage.putExtra("Type",param);
            startActivity(goToScanPage);
            overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
        } else {
            // The request uses the ALL set and code, not the SCAN set that was checked, and this
            // class handles no permission result, so nothing opens after the user grants.
            mRuntimePermission.requestPermission(PermissionClass.ALL_PERMISSIONS, PermissionClass.ALL_REQUEST_CODE);
        }
    }
}
