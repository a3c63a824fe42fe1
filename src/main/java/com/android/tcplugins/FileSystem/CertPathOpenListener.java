/*
 * When the file dialog returns a path, stores it as the activity's userCertFile and relabels the
 * certificate checkbox with certLabel plus the last '/'-separated part, e.g. "/sdcard/a/me.p12"
 * adds "me.p12".
 */
package com.android.tcplugins.FileSystem;

import android.widget.CheckBox;

import com.ghisler.tcplugins.FTP.R;

class CertPathOpenListener implements FileOpenDialog.OnOpenListener {

	final ConnectActivity activity;
	
	CertPathOpenListener(ConnectActivity activity) {
		this.activity=activity;
	}
	
	public void onOpen(String s) {
		activity.settings.userCertFile = s;
		((CheckBox) activity.findViewById(R.id.certTextView)).setText(
				activity.certLabel + " "
						+ Utilities.getLastPart(activity.settings.userCertFile, '/'));
	}

}
