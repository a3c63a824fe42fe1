package com.android.tcplugins.FileSystem;

import java.util.Comparator;

/**
 * Sort order of the file chooser's list (issue 5 fills it in).
 */
class FileSortComparator implements Comparator<Object> {
    void setSortOrder(int sortMode, boolean descending, boolean dirsFirst) {
    }

    public int compare(Object a, Object b) {
        return 0;
    }
}
