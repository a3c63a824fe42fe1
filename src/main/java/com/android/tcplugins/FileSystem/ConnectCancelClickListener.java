/*
 * Closes the given dialog on click without saving anything; the ConnectActivity reference is
 * stored but not used here.
 */
package com.android.tcplugins.FileSystem;

import android.app.Dialog;
import android.view.View;

class ConnectCancelClickListener implements View.OnClickListener {

	final ConnectActivity activity;
	final Dialog dialog;

	ConnectCancelClickListener(ConnectActivity activity, Dialog dialog) {
		this.activity=activity;
		this.dialog=dialog;
	}
	
	public void onClick(View v) {
		dialog.dismiss();
	}
}
