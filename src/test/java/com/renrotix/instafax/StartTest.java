package com.renrotix.instafax;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.renrotix.instafax.Activity.HomeActivity;
import com.renrotix.instafax.Activity.LoginActivity;
import com.renrotix.instafax.Activity.SplashActivity;
import com.renrotix.instafax.Utils.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void splashOpensLoginWithoutAuthKeyAndHomeWithOne() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        SharedPreferenceHelper.addUserDetailsinSharedPreference(app(), "UserDetailse", "key",
                "Ada", "Byron", "15550000001", "me.png", "", "1234", "fax.example");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
    }
}
