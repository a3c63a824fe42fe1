/*
 * A dialog button handler whose click does nothing beyond the dialog's own closing.
 */
package com.android.tcplugins.FileSystem;

import android.content.DialogInterface;

class PrivacyOkListener implements DialogInterface.OnClickListener {

	final MainPreferenceActivity activity;

	PrivacyOkListener(MainPreferenceActivity activity) {
		this.activity=activity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		//dismissed itself
	}
}
