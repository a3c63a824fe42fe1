package com.android.tcplugins.FileSystem;

import android.app.Activity;
import android.app.Dialog;

/**
 * File chooser dialog (issue 5 fills it in).
 */
class FileOpenDialog {
    interface OnOpenListener {
        void onOpen(String path);
    }

    Dialog dialog = null;
    String filter = null;

    FileOpenDialog(Activity activity, String title, String filter, OnOpenListener listener) {
        this.filter = filter;
    }

    String getSelectedPath(int position) {
        return null;
    }

    boolean matchesFilter(String name) {
        return false;
    }
}
