/*
 * OK-button handler of the encoding-name dialog. It copies the R.id.name text into the activity's
 * encodingName, dismisses the dialog, and saves settings only for a non-empty name.
 */
package com.android.tcplugins.FileSystem;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.ghisler.tcplugins.FTP.R;

class OkClickListener implements View.OnClickListener
{
	final ConnectActivity activity;
	final Dialog dialog;
	
	OkClickListener(ConnectActivity activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		EditText name = (EditText)dialog.findViewById(R.id.name);
		this.activity.encodingName = name.getText().toString();
        this.dialog.dismiss();
		// An empty name is still stored in encodingName, but saveSettings(false) is skipped.
		if ( this.activity.encodingName.length() > 0 )
			this.activity.saveSettings(false);
	}
}
