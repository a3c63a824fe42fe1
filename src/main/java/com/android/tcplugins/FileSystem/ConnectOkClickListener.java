/*
 * Reads the firewall type and the server, user and password fields from the dialog, dismisses it,
 * then passes the four values to the activity's saveFirewallSettings.
 */
package com.android.tcplugins.FileSystem;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ghisler.tcplugins.FTP.R;

class ConnectOkClickListener implements View.OnClickListener {

	final ConnectActivity activity;
	final Dialog dialog;

	ConnectOkClickListener(ConnectActivity activity, Dialog dialog) {
		this.activity=activity;
		this.dialog=dialog;
	}
	
	public void onClick(View v) {
		// fwType is the spinner's zero-based position, not an item id.
		int fwType = ((Spinner) dialog.findViewById(R.id.firewallSpinner))
				.getSelectedItemPosition();
		String fwHost = ((EditText) dialog.findViewById(R.id.serverName)).getText()
				.toString();
		String fwUser = ((EditText) dialog.findViewById(R.id.userName)).getText()
				.toString();
		String fwPass = ((EditText) dialog.findViewById(R.id.password)).getText()
				.toString();
		dialog.dismiss();
		activity.saveFirewallSettings(fwType, fwHost, fwUser, fwPass);
	}
}
