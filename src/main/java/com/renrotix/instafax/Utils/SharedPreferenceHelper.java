/*
 * Keeps the signed-in user's details in a named private preference file. The writer stores eight
 * values under fixed keys, and readers such as SendActivity.pref look them up by the same names.
 */
package com.renrotix.instafax.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the signed-in user's details in a private preference file.
 */
public class SharedPreferenceHelper {

    /**
     * Returns "" when nothing is stored under the key.
     */
    public static String getStringFromSharedPrefernce(Context context, String file, String key) {
        // The default "" makes a missing key read as empty, never as null.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void addUserDetailsinSharedPreference(Context context, String file, String authKey, String firstName,
                                                        String lastName, String phoneNumber, String userImage,
                                                        String emailAddress, String faxAccessCode, String faxDomain) {
        // All eight values go into one editor, so they are saved together.
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putString("authKey", authKey);
        editor.putString("firstName", firstName);
        editor.putString("lastName", lastName);
        editor.putString("phoneNumber", phoneNumber);
        editor.putString("userImage", userImage);
        editor.putString("emailAddress", emailAddress);
        editor.putString("faxAccessCode", faxAccessCode);
        editor.putString("faxDomain", faxDomain);
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }
}
