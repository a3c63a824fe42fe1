/*
 * Sends a broadcast naming an operation ("op") and the activity's connection name ("conn") on
 * MultiServer.BROADCAST_ACTION. As a Runnable it can be posted to a handler or thread.
 */
package com.android.tcplugins.FileSystem;

import android.content.Intent;

class BroadcastRunnable implements Runnable {
	final ConnectActivity activity;
	final String operation;
	
	BroadcastRunnable(ConnectActivity activity, String operation) {
		this.activity = activity;
		this.operation = operation;
	}
	
	@Override
	public void run() {
    	Intent intent = new Intent();
    	// Setting the package limits delivery to receivers in this app's own package.
    	intent.setPackage(this.activity.getPackageName());
    	intent.setAction(MultiServer.BROADCAST_ACTION);
    	intent.putExtra("op", this.operation);
    	intent.putExtra("conn", this.activity.connectionName);
		this.activity.sendBroadcast(intent);
	}
}
