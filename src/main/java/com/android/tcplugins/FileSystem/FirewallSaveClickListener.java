/*
 * On click, saves the firewall settings through the activity and then finishes it, so saving runs
 * before the screen closes.
 */
package com.android.tcplugins.FileSystem;

import android.view.View;

class FirewallSaveClickListener implements View.OnClickListener{

	final FirewallActivity activity;
	
	FirewallSaveClickListener(FirewallActivity firewallActivity) {
		activity=firewallActivity;
	}
	
	public void onClick(View v) {
		activity.saveSettings();
		activity.finish();

	}

}
