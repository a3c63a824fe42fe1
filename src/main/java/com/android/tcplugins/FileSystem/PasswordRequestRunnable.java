/*
 * Sends a "getpass" broadcast limited to this app's package, carrying the activity's
 * connectionName; the "op" and "conn" extras are the ones BroadcastCommandHandler reads.
 */
package com.android.tcplugins.FileSystem;

import android.content.Intent;

class PasswordRequestRunnable implements Runnable {

	final ConnectClickListener listener;
	
	PasswordRequestRunnable(ConnectClickListener holder) {
		listener=holder;
	}
	
	public void run() {
		Intent intent=new Intent();
		intent.setPackage(listener.activity.getPackageName());
		intent.setAction(MultiServer.BROADCAST_ACTION);
		intent.putExtra("op", "getpass");
		intent.putExtra("conn",listener.activity.connectionName);	
		listener.activity.sendBroadcast(intent);
	}


}
