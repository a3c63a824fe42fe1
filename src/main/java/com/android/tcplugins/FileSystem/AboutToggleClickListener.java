/*
 * On each click, calls the activity's launchTotalCommander when its tcInstalled flag is true and
 * openWebsite otherwise, reading the flag anew every time.
 */
package com.android.tcplugins.FileSystem;

import android.view.View;

class AboutToggleClickListener implements View.OnClickListener {
	final AboutActivity activity;
	
	AboutToggleClickListener(AboutActivity about) {
		activity=about;
	}
	
	public void onClick(View v) {
		if(activity.tcInstalled)
			activity.launchTotalCommander();
		else
			activity.openWebsite();
	}

}
