/*
 * Handles the connect button. Once validateAndSave(true) succeeds, it posts a
 * PasswordRequestRunnable, built from this listener, to the activity's handler to run 100 ms
 * later.
 */
package com.android.tcplugins.FileSystem;

import android.view.View;

class ConnectClickListener implements View.OnClickListener
{
	final ConnectActivity activity;
	
	ConnectClickListener(ConnectActivity activity)
	{
		this.activity = activity;
	}

    @Override
    public void onClick(View sender) {
    	if ( activity.validateAndSave(true) )
    		activity.handler.postDelayed(new PasswordRequestRunnable(this), 100);
    }
}
