package com.android.tcplugins.FileSystem;

import android.content.Context;

/**
 * Access to documents behind "content:" URIs (issue 7 fills it in).
 */
class MediaFileFunctions {
    static class SizeTime {
        long size = -1;
        long time = -1;
    }

    static SizeTime getSizeTime(Context context, String uri) {
        return null;
    }
}
