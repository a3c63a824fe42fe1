/*
 * Handles a dialog button click for the about screen by doing nothing; the AboutActivity reference
 * is kept but not used in onClick.
 */
package com.android.tcplugins.FileSystem;

import android.content.DialogInterface;

class AboutDialogClickListener implements DialogInterface.OnClickListener {

	final AboutActivity activity;
	
	AboutDialogClickListener(AboutActivity about) {
		activity=about;
	}
	
	public void onClick(DialogInterface dialogInterface, int i) {
		//dismissed itself
	}

}
