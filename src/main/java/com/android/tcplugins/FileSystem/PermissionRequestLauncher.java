/*
 * Opens PermissionRequestActivity as a new task after marking a permission request as pending. If
 * startActivitySafely returns false or anything throws, Utilities.permissionResult is set to -1.
 */
package com.android.tcplugins.FileSystem;

import android.content.Context;
import android.content.Intent;

class PermissionRequestLauncher implements Runnable {
	
	final Context context;
	final PluginFunctions functions;
	
	PermissionRequestLauncher(Context context,PluginFunctions functions) {
		this.context=context;
		this.functions=functions;
	}
	
	public void run() {
		try {
			// show dialog to request permission
			Intent i = new Intent(context, PermissionRequestActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PluginService.permissionRequestPending = true;
			if (!functions.startActivitySafely(i)) {
				Utilities.permissionResult = -1;
			}
		} catch (Throwable t) {
			// failed
			Utilities.permissionResult = -1;
		}

	}

}
