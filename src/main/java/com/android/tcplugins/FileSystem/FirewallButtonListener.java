package com.android.tcplugins.FileSystem;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.ghisler.tcplugins.FTP.R;

class FirewallButtonListener implements View.OnClickListener {

	final ConnectActivity activity;

	FirewallButtonListener(ConnectActivity activity) {
		this.activity=activity;
	}

	public void onClick(View v) {
		// Edits the firewall selected in the spinner; "-" and the "new" entry start a new one.
		int pos = ((Spinner) activity.findViewById(R.id.firewallSpinner)).getSelectedItemPosition();
		Intent intent = new Intent(activity, FirewallActivity.class);
		if (pos > 1)
			intent.putExtra("name", activity.firewallNames[pos]);
		activity.startActivity(intent);
	}
}
