/*
 * Receives broadcasts and hands each intent to a new thread running BroadcastCommandHandler, so
 * onReceive returns at once instead of waiting on password prompts.
 */
package com.android.tcplugins.FileSystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CommandReceiver extends BroadcastReceiver {
	
	final PluginFunctions functions;
	
	CommandReceiver(PluginFunctions pluginFunctions) {
		functions=pluginFunctions;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		new Thread(new BroadcastCommandHandler(this, intent)).start();
	}

}
