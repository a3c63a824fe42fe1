/*
 * Opens the privacy policy web page in a viewer app; if starting the view intent throws, for
 * instance when no app can handle it, the activity shows the policy itself.
 */
package com.android.tcplugins.FileSystem;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class PrivacyPolicyClickListener implements View.OnClickListener {
	final AboutActivity activity;
	PrivacyPolicyClickListener(AboutActivity about) {
		activity=about;
	}
	
	public void onClick(View v) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.plugin-vendor.example/ftp_plugin_privacy_policy.htm")));
		} catch (Throwable t) {
			activity.showPrivacyPolicy();
		}
	}
}
