/*
 * Writes log messages only when the app is built debuggable, sending every overload's message at
 * error priority through android.util.Log after turning numbers and booleans into strings.
 */
package com.renrotix.instafax.Log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class L {

    public static void log(Context context, String TAG, String MSG) {
        if (isDebug(context))
            Log.e(TAG, MSG);
    }

    public static void log(Context context, String TAG, int MSG) {
        if (isDebug(context))
            Log.e(TAG, Integer.toString(MSG));
    }

    public static void log(Context context, String TAG, boolean MSG) {
        if (isDebug(context))
            Log.e(TAG, Boolean.toString(MSG));
    }

    public static void log(Context context, String TAG, double MSG) {
        if (isDebug(context))
            Log.e(TAG, Double.toString(MSG));
    }

    public static boolean isDebug(Context context) {

        // Masking the application's flags with FLAG_DEBUGGABLE leaves a nonzero value only when
        // that bit is set, as in debug builds.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return true;
        } else
            return false;
    }
}
