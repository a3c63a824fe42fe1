package com.android.tcplugins.FileSystem;

import android.view.View;

/**
 * Click listener that calls validateAndSave(false) on the activity and ignores its result.
 */
class ReconnectClickListener implements View.OnClickListener
{
	final ConnectActivity activity;
	
	ReconnectClickListener(ConnectActivity activity)
	{
		this.activity = activity;
	}

    @Override
    public void onClick(View sender) {
    	activity.validateAndSave(false);
    }
}
