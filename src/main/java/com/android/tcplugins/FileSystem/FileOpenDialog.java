package com.android.tcplugins.FileSystem;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File chooser dialog: starts in external storage, lists the folders first, then the files whose
 * names end with the filter ("" lists every file). Picking a folder opens it, picking a file
 * closes the dialog and hands its path to the listener.
 */
class FileOpenDialog {
    interface OnOpenListener {
        void onOpen(String path);
    }

    Dialog dialog = null;
    String filter = null;
    private File currentDir;
    private List<TwoRowText> items = new ArrayList<TwoRowText>();
    private final TwoRowTextListAdapter adapter;

    FileOpenDialog(Activity activity, String title, String filter, OnOpenListener listener) {
        this.filter = filter;
        adapter = new TwoRowTextListAdapter(activity);
        currentDir = Environment.getExternalStorageDirectory();
        readDirectory();
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new FileOpenItemClickListener(this, listener));
        dialog = new Dialog(activity);
        dialog.setTitle(title);
        dialog.setContentView(list);
        dialog.show();
    }

    private void readDirectory() {
        items = new ArrayList<TwoRowText>();
        File[] files = currentDir.listFiles(new NonDirectoryFilter(this));
        if (files != null) {
            for (File f : files)
                items.add(new TwoRowText(f.getName(), f.isDirectory(), f.length(), f.lastModified(), null, 0));
        }
        adapter.setItems(items);
        adapter.sortItems(0, false, true);
        // ".." to the parent folder stays on top, outside the sort
        if (currentDir.getParentFile() != null)
            items.add(0, new TwoRowText("..", "", null, false));
        adapter.notifyDataSetChanged();
    }

    /** The path of a picked file, or null when a folder was picked and is now shown. */
    String getSelectedPath(int position) {
        TwoRowText item = items.get(position);
        if (!item.isSpecial())
            currentDir = currentDir.getParentFile();
        else if (item.isDirectory())
            currentDir = new File(currentDir, item.getName());
        else
            return new File(currentDir, item.getName()).getPath();
        readDirectory();
        return null;
    }

    boolean matchesFilter(String name) {
        return name.toLowerCase().endsWith(filter.toLowerCase());
    }
}
