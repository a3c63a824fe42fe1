/*
 * Handles the Enter key in the dialog that asks for an encoding name. It stores the text of
 * R.id.name in the activity's encodingName, closes the dialog, and saves settings only when the
 * name is not empty.
 */
package com.android.tcplugins.FileSystem;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ghisler.tcplugins.FTP.R;

class EnterKeyListener implements View.OnKeyListener
{
	final ConnectActivity activity;
	final Dialog dialog;
	
	EnterKeyListener(ConnectActivity activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		// Only key-down is handled, so one Enter press acts once and the matching key-up falls
		// through to return false.
		if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
            switch( keyCode ) {
            case KeyEvent.KEYCODE_ENTER:
	            EditText name = (EditText)dialog.findViewById(R.id.name);
	            activity.encodingName = name.getText().toString();
	            dialog.dismiss();
				// An empty name is still stored but not saved. Returning true consumes the Enter
				// key.
				if ( activity.encodingName.length() > 0 )
					activity.saveSettings(false);
                return true;
            }
        }
		return false;
	}
}
