/*
 * Holds static helpers for the screens: a network check, two alert dialogs with an OK button, and
 * logout.
 */
package com.renrotix.instafax.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renrotix.instafax.Activity.LoginActivity;

public class StaticMethod {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void showAlertDialog(Activity activity, String title, String message) {
        // A null listener on OK just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Forgets the stored user and opens Login on a new task, so Back cannot return into the
     * signed-in screens.
     */
    public static void logout(Activity activity) {
        // Clears the whole "UserDetailse" file that SendActivity.pref reads, so every stored
        // detail goes, not only authKey.
        activity.getSharedPreferences("UserDetailse", Context.MODE_PRIVATE).edit().clear().apply();
        Intent goLogin = new Intent(activity, LoginActivity.class);
        // CLEAR_TASK works only together with NEW_TASK; with both, the task's existing activities,
        // the caller included, are finished before Login starts.
        goLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(goLogin);
    }
}
