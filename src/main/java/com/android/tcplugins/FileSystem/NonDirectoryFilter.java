/*
 * Accepts every directory, and accepts a file only when the dialog has no filter or matchesFilter
 * accepts its name.
 */
package com.android.tcplugins.FileSystem;

import java.io.File;
import java.io.FileFilter;

class NonDirectoryFilter implements FileFilter {

	final FileOpenDialog dialog;
	
	NonDirectoryFilter(FileOpenDialog dialog) {
		this.dialog=dialog;
	}
	public boolean accept(File file) {
		if(!file.isDirectory() && dialog.filter!=null)
				return dialog.matchesFilter(file.getName());
		return true;
	}
}
