package com.android.tcplugins.FileSystem;

import android.view.View;

/**
 * Click listener that closes the connect activity by calling finish().
 */
class FinishClickListener implements View.OnClickListener
{
	final ConnectActivity activity;
	
	FinishClickListener(ConnectActivity activity)
	{
		this.activity = activity;
	}
    @Override
    public void onClick(View sender) {
    	this.activity.finish();
    }
}
