package com.android.tcplugins.FileSystem;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.ghisler.tcplugins.FTP.R;

class SecureCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final ConnectActivity activity;

    SecureCheckListener(ConnectActivity activity)
    {
    	this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton sender, boolean isChecked)
    {
    	CheckBox tls13Check = (CheckBox)activity.findViewById(R.id.tls13Check);
        EditText serverName = (EditText)activity.findViewById(R.id.serverName);
        String serverText = serverName.getText().toString();

        tls13Check.setEnabled(isChecked);
        
        if ( isChecked ) {
            if ( serverText.startsWith("ftp://") )
            	serverText = serverText.substring(6);
            if ( !serverText.startsWith("ftps://") && !serverText.startsWith("ftpes://") && !serverText.startsWith("ftpis://") )
            	serverText = "ftps://" + serverText;
            }
        else {
            if ( serverText.startsWith("ftps://") ) {
            	serverText = serverText.substring(7);
            } else if ( serverText.startsWith("ftpes://") ) {
            	serverText = serverText.substring(8);
            } else if ( serverText.startsWith("ftpis://") ) {
            	serverText = serverText.substring(8);
            }
        }
        // The field is rewritten even when the text did not change.
        serverName.setText(serverText);
    }
}
