/*
 * Carries out one broadcast command chosen by the "op" extra for the connection named in "conn".
 * "getpass" prompts for a password and, if one is returned, opens ConnectActivity with it;
 * "storepass" passes the saved password to the dialog callback and then overwrites the setting
 * with a tab; "refresh" sends a progress event. Unknown ops do nothing, and a missing op makes cmd
 * null, which ends silently in the outer catch.
 */
package com.android.tcplugins.FileSystem;

import android.content.Intent;
import android.net.Uri;

class BroadcastCommandHandler implements Runnable {

	final CommandReceiver receiver;
	final Intent intent;
	
	BroadcastCommandHandler(CommandReceiver commandReceiver,Intent intent) {
		receiver=commandReceiver;
		this.intent=intent;
	}
	
	public void run() {		
		try {		
			String connection = intent.getStringExtra("conn");		
			String cmd=intent.getStringExtra("op");
			if(cmd.equals("getpass"))
			{				
				// request password using the dialog callback
				String  password=null;
				try {
					password = receiver.functions.dialogCallback.promptInput(PluginFunctions.DIALOG_TYPE_102, connection, "");
				} catch (Exception e) {}
				if(password!=null)
				{
					Intent connectIntent=new Intent(receiver.functions.service,ConnectActivity.class);
					// NEW_TASK is required when starting an activity from a context that is not an
					// activity, as with the plugin's service context here.
					connectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Builds a URI with scheme "server" whose scheme-specific part is the
					// connection name.
					connectIntent.setData(Uri.fromParts("server", connection, ""));
					connectIntent.putExtra("pass", password);					
					try {
						receiver.functions.startActivitySafely(connectIntent);
					} catch (Exception e) {				
					}
				}				
			}
			else 
				if(cmd.equals("storepass"))
				{
					String  password=Utilities.decodePassword(MultiServer.getSetting(receiver.functions.service, connection, "password"));
					if(!password.equals("\t"))
					{
						try {
							receiver.functions.dialogCallback.promptInput(PluginFunctions.DIALOG_TYPE_101, connection, password);
						} catch (Exception e) {}
						// clear password in preferences
						MultiServer.setSetting(receiver.functions.service, connection, "password", "\t");
					}
				}
				else if(cmd.equals("refresh")) {
				try {
					receiver.functions.progressCallback.notifyEvent(8, "refresh list");
				} catch (Exception e) {}
		    }
		} catch (Throwable t) {

		}

	}

}
