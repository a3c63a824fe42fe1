package com.android.tcplugins.FileSystem;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;

import com.ghisler.tcplugins.FTP.R;

/**
 * Started by PermissionRequestLauncher: asks for the storage permission, leaves the answer in
 * Utilities.permissionResult and closes.
 */
public class PermissionRequestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PluginService plugin = PluginService.getInstance();
        if (plugin != null)
            plugin.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission);
        Button closeButton = (Button) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new PermissionCloseClickListener(this));
        AndroidMFunctions.requestStoragePermission(this, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty answer means the request was cancelled, which counts as refused.
        Utilities.permissionResult = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? 1 : -1;
        PluginService.permissionRequestPending = false;
        finish();
    }
}
