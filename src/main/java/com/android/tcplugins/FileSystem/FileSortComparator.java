/*
 * Orders TwoRowText entries by the mode, direction and folder rule set through setSortOrder; until
 * it is called the order is by name, ascending, with folders first.
 */
package com.android.tcplugins.FileSystem;

import java.util.Comparator;

/**
 * Sort order of the file chooser's list: 0 name, 1 extension, 2 size, 3 time.
 */
class FileSortComparator implements Comparator<Object> {
    private int sortMode = 0;
    private boolean descending = false;
    private boolean dirsFirst = true;

    void setSortOrder(int sortMode, boolean descending, boolean dirsFirst) {
        this.sortMode = sortMode;
        this.descending = descending;
        this.dirsFirst = dirsFirst;
    }

    /**
     * Negating at the end flips only the chosen key, never the folder-before-file split, which
     * returns earlier.
     */
    public int compare(Object a, Object b) {
        TwoRowText t1 = (TwoRowText) a;
        TwoRowText t2 = (TwoRowText) b;
        // Folders stay above files whichever way the rest is sorted.
        if (dirsFirst && t1.isDirectory() != t2.isDirectory())
            return t1.isDirectory() ? -1 : 1;
        int result;
        switch (sortMode) {
            case 1:
                result = t1.compareByExtension(t2);
                break;
            case 2:
                result = t1.compareBySize(t2);
                break;
            case 3:
                result = t1.compareByTime(t2);
                break;
            // Any mode other than 1, 2 or 3, including negative ones, falls back to name order.
            default:
                result = t1.compareByName(t2);
                break;
        }
        return descending ? -result : result;
    }
}
