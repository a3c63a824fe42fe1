/*
 * Dialog button handler that keeps its MainPreferenceActivity but takes no action when clicked.
 */
package com.android.tcplugins.FileSystem;

import android.content.DialogInterface;

class VersionOkListener implements DialogInterface.OnClickListener {

	final MainPreferenceActivity activity;

	VersionOkListener(MainPreferenceActivity activity) {
		this.activity=activity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		//dismissed itself
	}
}
