package com.renrotix.instafax.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renrotix.instafax.R;
import com.renrotix.instafax.Utils.SharedPreferenceHelper;

/**
 * Splash screen held for 3 seconds, then opens Login when no auth key is stored, otherwise Home.
 */
public class SplashActivity extends AppCompatActivity {

	Thread background;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		// Read once on the main thread, before the delay starts.
		final String userAuthKey = SharedPreferenceHelper.getStringFromSharedPrefernce(SplashActivity.this, "UserDetailse", "authKey");
		background = new Thread() {
			@Override
			public void run() {

				try {
					// Thread will sleep for 3 seconds
					sleep(3 * 1000);
					// An empty stored key means no signed-in user.
					if (userAuthKey.equals(""))
					{
						// After 3 seconds redirect to another intent
						Intent in = new Intent(SplashActivity.this, LoginActivity.class);
						// finish() follows so Back does not return to the splash.
						startActivity(in);
						overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
						//Remove activity
						finish();
					}
					else
					{
						// After 3 seconds redirect to another intent
						Intent in = new Intent(SplashActivity.this, HomeActivity.class);
						startActivity(in);
						overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
						//Remove activity
						finish();
					}
				} catch (Exception e) {
					// Any exception, including an interrupted sleep, is only printed and no next
					// screen opens.
					e.printStackTrace();
				}
			}
		};

		// start thread
		background.start();


	}

	@Override
	protected void onDestroy() {
		// A splash left before its 3 seconds are up opens no next screen.
		background.interrupt();
		super.onDestroy();
	}
}
