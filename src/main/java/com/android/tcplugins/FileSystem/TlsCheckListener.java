/*
 * Handles clicks on the client-certificate checkbox. Checking it starts certificate selection;
 * unchecking it restores the label and clears the stored certificate file.
 */
package com.android.tcplugins.FileSystem;

import android.view.View;
import android.widget.CheckBox;

class TlsCheckListener implements View.OnClickListener
{
	final ConnectActivity activity;
	
	TlsCheckListener(ConnectActivity activity)
	{
		this.activity = activity;
	}

    @Override
    public void onClick(View sender) {
        CheckBox checkbox = (CheckBox) sender;
        if ( checkbox.isChecked() )
        	activity.chooseCertificate();
        else {
            // When unchecked, the box shows certLabel again and userCertFile is set to the empty
            // string.
            checkbox.setText( activity.certLabel );
            activity.settings.userCertFile = "";
        }
    }
}
