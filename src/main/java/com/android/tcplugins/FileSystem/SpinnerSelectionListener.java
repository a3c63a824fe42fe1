/*
 * Opens the firewall dialog when the selected item's id is 1; other items and an empty selection
 * do nothing, and the selection itself is left as is.
 */
package com.android.tcplugins.FileSystem;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

	final ConnectActivity activity;
	SpinnerSelectionListener(ConnectActivity activity) {
		this.activity=activity;
	}
	
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		if (id == 1) {
			activity.showFirewallDialog(null);
		}
	}

	public void onNothingSelected(AdapterView parent) {
	}

}
