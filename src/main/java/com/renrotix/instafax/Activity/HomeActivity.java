/*
 * Home screen that reads the stored auth key from shared preferences when it is created and logs
 * only whether one is present, then sends clicks on four views to one handler. onClick picks an
 * action from the clicked view's id: three entries open other screens with a slide animation, and
 * the logout button hands off to StaticMethod.logout.
 */
package com.renrotix.instafax.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renrotix.instafax.R;
import com.renrotix.instafax.Utils.SharedPreferenceHelper;
import com.renrotix.instafax.Utils.StaticMethod;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout mll_scan,mscan_history,mll_start_tracking;
    Button mbtn_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The preference file name "UserDetailse" matches the one LoginActivity passes when it
        // stores the login reply, so a key saved there is read back here.
        String auth_key= SharedPreferenceHelper.getStringFromSharedPrefernce(HomeActivity.this,"UserDetailse","authKey");
        // Only log whether a key is stored, never the key itself
        Log.e("authKey",auth_key == null || auth_key.isEmpty() ? "missing" : "present");
        // setUi has to run after setContentView, because findViewById searches the inflated layout
        // and would return null before it.
        setUi();
    }

    private void setUi() {
        mbtn_logout= (Button) findViewById(R.id.btn_logout);
        mbtn_logout.setOnClickListener(this);
        mll_scan= (LinearLayout) findViewById(R.id.ll_scan);
        mll_scan.setOnClickListener(this);
        mscan_history= (LinearLayout) findViewById(R.id.scan_history);
        mscan_history.setOnClickListener(this);
        mll_start_tracking= (LinearLayout) findViewById(R.id.ll_start_tracking);
        mll_start_tracking.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case matches one of the four ids registered in setUi; any other id falls to default
        // and does nothing.
        switch (view.getId()){
            case R.id.ll_scan:
                Toast.makeText(this, "hi", Toast.LENGTH_SHORT).show();
                Intent goScanDocument = new Intent(this, ScanDocumentActivity.class);
                startActivity(goScanDocument);
                // Called right after startActivity, so the slide animation replaces the default
                // one for this transition only.
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                break;
            case R.id.scan_history:
                Intent goScanHistory = new Intent(this, ScanHistoryActivity.class);
                startActivity(goScanHistory);
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                break;
            case R.id.ll_start_tracking:
                Intent goSettings = new Intent(this, SettingsActivity.class);
                startActivity(goSettings);
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                break;

            case R.id.btn_logout:
                Toast.makeText(this, "hi", Toast.LENGTH_SHORT).show();
                // This activity does not call finish itself here; anything beyond that is left to
                // StaticMethod.logout.
                StaticMethod.logout(HomeActivity.this);
                break;

            default:
                break;
        }
    }
}
