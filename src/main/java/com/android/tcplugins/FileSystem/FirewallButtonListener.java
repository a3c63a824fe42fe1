package com.android.tcplugins.FileSystem;

import android.view.View;

class FirewallButtonListener implements View.OnClickListener {

	final ConnectActivity activity;

	FirewallButtonListener(ConnectActivity activity) {
		this.activity=activity;
	}

	public void onClick(View v) {
		//TODO issue 5: open FirewallActivity
	}
}
