/*
 * OK-button listener for a dialog; it keeps the ConnectActivity but does nothing itself on click.
 */
package com.android.tcplugins.FileSystem;

import android.content.DialogInterface;

class FirewallSslOkListener implements DialogInterface.OnClickListener {

	final ConnectActivity activity;

	FirewallSslOkListener(ConnectActivity activity) {
		this.activity=activity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		//dismissed itself
	}
}
