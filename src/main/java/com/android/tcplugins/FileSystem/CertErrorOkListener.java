/*
 * Dialog button listener holding a ConnectActivity reference that performs no action of its own
 * when clicked.
 */
package com.android.tcplugins.FileSystem;

import android.content.DialogInterface;

class CertErrorOkListener implements DialogInterface.OnClickListener {

	final ConnectActivity activity;

	CertErrorOkListener(ConnectActivity activity) {
		this.activity=activity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		//dismissed itself
	}
}
