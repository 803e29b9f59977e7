/*
 * Shows Toast messages; the debug variants check L.isDebug first, while the release variants
 * always show.
 */
package com.renrotix.instafax.Log;

import android.content.Context;
import android.widget.Toast;

public class T {

    /**
     * TAG and MSG are joined with no separator, so TAG "Scan" and MSG "done" display as
     * "Scandone".
     */
    public static void toastInDebugLong(Context context, String TAG, String MSG) {
        if (L.isDebug(context))
            Toast.makeText(context, TAG + MSG, Toast.LENGTH_LONG).show();
    }

    public static void toastInDebugShort(Context context, String TAG, String MSG) {
        if (L.isDebug(context))
            Toast.makeText(context, TAG + MSG, Toast.LENGTH_SHORT).show();
    }

    public static void toastInReleaseLong(Context context, String TAG, String MSG) {
        Toast.makeText(context, TAG + MSG, Toast.LENGTH_LONG).show();
    }

    public static void toastInReleaseShort(Context context, String TAG, String MSG) {
        Toast.makeText(context, TAG + MSG, Toast.LENGTH_SHORT).show();
    }
}
