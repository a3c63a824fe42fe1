/*
 * Finishes the permission request activity when the bound view is clicked, with no other action.
 */
package com.android.tcplugins.FileSystem;

import android.view.View;

class PermissionCloseClickListener implements View.OnClickListener {
	
	final PermissionRequestActivity activity;

	PermissionCloseClickListener(PermissionRequestActivity permissionRequestActivity) {
		activity = permissionRequestActivity;
	}	
	public void onClick(View v) {
		activity.finish();
	}

}
