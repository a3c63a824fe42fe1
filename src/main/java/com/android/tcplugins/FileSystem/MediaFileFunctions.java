/*
 * Looks up a "content:" document through the ContentResolver and reports its size. The cursor is
 * closed on every path out of the method.
 */
package com.android.tcplugins.FileSystem;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * Access to documents behind "content:" URIs.
 */
class MediaFileFunctions {
    static class SizeTime {
        long size = -1;
    }

    /** Size of the document, or null when it does not exist. */
    static SizeTime getSizeTime(Context context, String uri) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Uri.parse(uri), null, null, null, null);
            // Having no cursor, or a cursor with no row, counts as a missing document; any
            // exception below is treated the same way.
            if (c == null || !c.moveToFirst()) return null;
            SizeTime st = new SizeTime();
            int i = c.getColumnIndex(OpenableColumns.SIZE);
            // If the size column is missing or null, an object is still returned, with size left
            // at -1.
            if (i >= 0 && !c.isNull(i)) st.size = c.getLong(i);
            return st;
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) c.close();
        }
    }
}
