/*
 * When the item with id 1 is picked, moves the spinner back to item 0 and opens the server types
 * file chooser; resetting first lets item 1 be picked again, since a spinner reports only changes.
 */
package com.android.tcplugins.FileSystem;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class SpinnerResetListener implements AdapterView.OnItemSelectedListener {

	final ConnectActivity activity;
	final Spinner spinner;

	SpinnerResetListener(ConnectActivity connectActivity, Spinner spinner) {
		activity=connectActivity;
		this.spinner=spinner;
	}

	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		if (id == 1) {
			spinner.setSelection(0, false);
			activity.chooseServerTypesFile(null);
		}
	}

	public void onNothingSelected(AdapterView parent) {
	}
}
