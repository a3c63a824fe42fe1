package com.android.tcplugins.FileSystem;

import android.content.Intent;
import android.net.Uri;

class BroadcastCommandHandler implements Runnable {

	final CommandReceiver receiver;
	final Intent intent;
	
	BroadcastCommandHandler(CommandReceiver commandReceiver,Intent paramintent) {
		receiver=commandReceiver;
		intent=paramintent;
	}
	
	public void run() {		
		try {		
			String connection = intent.getStringExtra("conn");		
			String cmd=intent.getStringExtra("op");
			if(cmd.equals("getpass"))
			{				
				// request password using the dialog callback
				String  path=null;
				try {
					path = receiver.functions.dialogCallback.promptInput(102, connection, "");
				} catch (Exception e) {}
				if(path!=null)
				{
					Intent i2=new Intent(receiver.functions.service,ConnectActivity.class);
					i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i2.setData(Uri.fromParts("server", connection, ""));
					i2.putExtra("pass", path);					
					try {
						receiver.functions.startActivitySafely(i2);
					} catch (Exception e) {				
					}
				}				
			}
			else 
				if(cmd.equals("storepass"))
				{
					String  path=Utilities.decodePassword(MultiServer.getSetting(receiver.functions.service, connection, "password"));
					if(!path.equals("\t"))
					{
						try {
							receiver.functions.dialogCallback.promptInput(101, connection, path);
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
