/*
 * Finishes FirewallActivity on click without calling its saveSettings.
 */
package com.android.tcplugins.FileSystem;

import android.view.View;

class FirewallCloseClickListener implements View.OnClickListener  {

	final FirewallActivity activity;
	FirewallCloseClickListener(FirewallActivity firewallActivity) {
		activity=firewallActivity;
	}
	
	public void onClick(View v) {
		activity.finish();
	}
}
