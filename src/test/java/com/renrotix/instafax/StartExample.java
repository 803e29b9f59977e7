package com.renrotix.instafax;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrotix.instafax.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (mvn -q test -Dtest=StartExample): launches the app as Android starts its launcher,
 * against the web service stand-in, waits out the splash and prints the screen that opens.
 */
public class StartExample extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("Web service stand-in at " + service.url());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStarted(splash);
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Opened " + screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView());
    }

    static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + (text.getHint() == null ? "" : text.getHint()) + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
