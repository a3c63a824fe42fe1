/*
 * Dialog button listener holding the connect activity. Its onClick ignores the dialog and button
 * and has no effect.
 */
package com.android.tcplugins.FileSystem;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener
{
	final ConnectActivity activity;

	DialogClickListener(ConnectActivity activity)
	{
		this.activity = activity;
	}
    
    @Override
    public void onClick(DialogInterface dialog, int button) {
 
    }
}
