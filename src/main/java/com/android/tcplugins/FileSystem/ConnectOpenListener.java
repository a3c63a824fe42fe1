/*
 * Forwards the path chosen in a file dialog to the activity's loadServerTypesFile.
 */
package com.android.tcplugins.FileSystem;

class ConnectOpenListener implements FileOpenDialog.OnOpenListener {

	final ConnectActivity activity;
	
	ConnectOpenListener(ConnectActivity activity) {
		this.activity=activity;
	}
	
	public void onOpen(String s) {
		activity.loadServerTypesFile(s);
	}
}
