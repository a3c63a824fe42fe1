/*
 * Closes the about screen: a click on the bound view finishes the AboutActivity passed in.
 */
package com.android.tcplugins.FileSystem;

import android.view.View;

class AboutCloseClickListener implements View.OnClickListener{

	final AboutActivity activity;
	
	AboutCloseClickListener(AboutActivity about) {
		activity=about;
	}
	
	public void onClick(View v) {
		activity.finish();
	}

}
