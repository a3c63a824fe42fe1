package com.android.tcplugins.FileSystem;

import android.app.Activity;
import android.content.Context;

/**
 * Runtime permission calls of Android 6 and later (issue 3 fills it in).
 */
class AndroidMFunctions {
    static boolean hasStoragePermission(Context context) {
        return false;
    }

    static void requestStoragePermission(Activity activity, int requestCode) {
    }
}
