/*
 * Turns a tap in the file list into a chosen path: the dialog maps the tapped position to a path,
 * and only a non-null result closes the dialog and reaches the open listener.
 */
package com.android.tcplugins.FileSystem;

import android.view.View;
import android.widget.AdapterView;

class FileOpenItemClickListener implements AdapterView.OnItemClickListener {

	final FileOpenDialog dialog;
	final FileOpenDialog.OnOpenListener listener;
	
	FileOpenItemClickListener(FileOpenDialog dialog,
			FileOpenDialog.OnOpenListener listener) {
		this.dialog=dialog;
		this.listener=listener;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		String f=dialog.getSelectedPath(position);
		if (f != null) {
			dialog.dialog.dismiss();
			listener.onOpen(f);
		}
	}

}
