/*
 * Holds the request codes and permission lists the app passes when asking for runtime permissions.
 */
package com.renrotix.instafax.Permission;

public class PermissionClass {
        /**
         * Each code is a distinct int so a permission result can be matched to the request that
         * caused it.
         */
        public static final int ALL_REQUEST_CODE = 0;
        public static final int WRITE_EXTERNAL_STORAGE = 1;
        public static final int READ_EXTERNAL_STORAGE = 2;
        public static final int CAMERA = 3;
        public static final int SCAN_REQUEST_CODE = 4;
        public static final int READ_PHONE_STATE = 5;

        /**
         * Both arrays name the same three permissions in the same order.
         */
        public static final String[] ALL_PERMISSIONS = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA"
        };

        public static final String[] SCAN_PERMISSIONS = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA"
        };

}
