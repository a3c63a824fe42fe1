package com.android.tcplugins.FileSystem;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runtime permission calls of Android 6 and later; below that the manifest grants them.
 */
class AndroidMFunctions {
    static boolean hasStoragePermission(Context context) {
        if (Utilities.getSdkVersion() < android.os.Build.VERSION_CODES.M)
            return true;
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** The answer arrives in the activity's onRequestPermissionsResult under requestCode. */
    static void requestStoragePermission(Activity activity, int requestCode) {
        if (Utilities.getSdkVersion() >= android.os.Build.VERSION_CODES.M)
            activity.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
