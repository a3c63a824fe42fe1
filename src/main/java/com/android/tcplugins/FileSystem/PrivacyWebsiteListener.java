/*
 * A dialog button handler that opens a fixed web page, using an ACTION_VIEW intent started from
 * the activity it holds.
 */
package com.android.tcplugins.FileSystem;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class PrivacyWebsiteListener implements DialogInterface.OnClickListener {

	final MainPreferenceActivity activity;

	PrivacyWebsiteListener(MainPreferenceActivity activity) {
		this.activity=activity;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		//opens the vendor's website in a browser
		try {
			// If no app can handle the intent, the exception is swallowed and the click does
			// nothing.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example")));
		} catch (Exception e) {}
	}
}
