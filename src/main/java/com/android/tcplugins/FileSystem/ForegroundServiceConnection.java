/*
 * Receives the binder from a ForegroundService binding, stores the service object in
 * PluginService.foregroundService, then unbinds the connection held in service.serviceConnection,
 * so the binding lasts only long enough to fetch the reference.
 */
package com.android.tcplugins.FileSystem;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

class ForegroundServiceConnection implements ServiceConnection {

	final PluginService service;
	final Context context;
	ForegroundServiceConnection(PluginService service,Context context) {
		this.service=service;
		this.context=context;
	}
	
	public void onServiceConnected(ComponentName name, IBinder binder) {
		try
	    {
			// A binder of another type makes this cast throw; the catch swallows it, leaving
			// foregroundService unchanged and the binding in place.
			service.foregroundService=((ForegroundService.LocalBinder)binder).getService();
	        // unbind
			context.unbindService(service.serviceConnection);
	    }
	    catch(Throwable t)
	    {
	    }
	}
	
	public void onServiceDisconnected(ComponentName name) {}
}
