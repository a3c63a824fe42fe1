/*
 * Plain JUnit tests of directory-listing parsing. FtpDir.parseEntry fills a PluginItem from one
 * LIST line using a style held in a one-element array, which the parser may change.
 * FtpConnection.parseMlsdLine reads MLSD fact lines. entry() packs name, size, local date and
 * attributes into one string for compact asserts.
 */
package com.android.tcplugins.FileSystem;

import static org.junit.Assert.*;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FtpDirTest {
    static PluginItem parse(String line) {
        PluginItem item = new PluginItem();
        FtpDir.parseEntry(line, new int[]{FtpDir.TYPE_1}, item);
        return item;
    }

    /** name|size|date|flags of a listing line. */
    static String entry(String line) {
        PluginItem item = parse(line);
        // A negative lastModified means no date was read and shows as "-".
        String date = item.lastModified < 0 ? "-" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(item.lastModified));
        return item.name + "|" + item.size + "|" + date + "|" + item.attributes;
    }

    @Test
    public void unixLines() {
        // A line with a time but no year takes a parsed year, so the regex accepts any year.
        assertTrue(entry("-rw-r--r--   1 user  group    1024 Mar 12 14:05 my file.txt").matches("my file.txt\\|1024\\|\\d{4}-03-12 14:05\\|0"));
        // Directories get size 0 and attribute 16, and links get 64 with the " -> target" part
        // dropped from the name.
        assertEquals("dir|0|2019-01-05 00:00|16", entry("drwxr-xr-x   2 user  group    4096 Jan  5  2019 dir"));
        assertEquals("ln|0|2020-02-28 00:00|64", entry("lrwxrwxrwx   1 user  group       7 Feb 28  2020 ln -> target"));
        assertEquals(0644, parse("-rw-r--r--   1 user  group    1024 Mar 12 14:05 a").permissions);
        // Words that look like a date inside the name stay part of it.
        assertEquals("my jun 5x.txt", parse("-rw-r--r--   1 user  group    1024 Mar 12 14:05 my jun 5x.txt").name);
    }

    @Test
    public void otherLanguagesAndDottedDay() {
        // German and French month names parse, as does a day written "12." before the month.
        assertEquals("de.txt|100|2021-10-03 00:00|0", entry("-rw-r--r--   1 user  group     100 Okt  3  2021 de.txt"));
        assertEquals("dez|5|2018-12-24 00:00|0", entry("-rw-r--r--   1 user  group       5 Dez 24  2018 dez"));
        assertEquals("fr.txt|100|2021-04-03 00:00|0", entry("-rw-r--r--   1 user  group     100 avr  3  2021 fr.txt"));
        assertEquals("x.txt|100|2021-05-12 00:00|0", entry("-rw-r--r--   1 user  group     100 12. Mai 2021 x.txt"));
    }

    @Test
    public void totalShortAndSizeBesideDay() {
        // "total" lines and cut-off lines leave the name empty and the size at -1.
        assertEquals("|-1|-|0", entry("total 12"));
        assertEquals("|-1|-|0", entry("-rw-"));
        // The day may come before the month, and the listing may have fewer columns.
        assertEquals("s.txt|2048|2019-03-12 00:00|0", entry("-rw-r--r--   1 user  group  2048 12 Mar 2019 s.txt"));
        assertEquals("s.txt|2048|2019-03-12 00:00|0", entry("-rw-r--r-- user 2048 12 Mar 2019 s.txt"));
    }

    @Test
    public void styleThreeAndTimeWithSeconds() {
        PluginItem item = new PluginItem();
        int[] style = {FtpDir.TYPE_3};
        FtpDir.parseEntry("-rw-r--r--   1 user  group    1024 Mar 12 14:05 a", style, item);
        // Reading a Unix line in TYPE_3 switches the style to TYPE_1.
        assertEquals(FtpDir.TYPE_1 + " a", style[0] + " " + item.name);
        // TYPE_20 reads a time with seconds followed by a year.
        FtpDir.parseEntry("-rw-r--r--   1 user  group    1024 Mar 12 12:34:56 2019 full.txt", new int[]{FtpDir.TYPE_20}, item);
        assertEquals("full.txt 2019-03-12 12:34:56", item.name + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(item.lastModified)));
    }

    @Test
    public void mlsdLines() {
        PluginItem item = new PluginItem();
        FtpConnection.parseMlsdLine("type=file;size=1234;modify=20200102030405;UNIX.mode=0644; a b.txt", item);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The modify time is read as UTC, and UNIX.mode 0644 is octal, giving 420.
        assertEquals("a b.txt 1234 2020-01-02 03:04:05 420", item.name + " " + item.size + " " + utc.format(new Date(item.lastModified)) + " " + item.permissions);
        item = new PluginItem();
        FtpConnection.parseMlsdLine("Type=dir;Modify=20200102030405; sub", item);
        // Fact names match in any letter case, and directories get size 0.
        assertTrue(item.directory && item.size == 0 && item.name.equals("sub"));
        item = new PluginItem();
        FtpConnection.parseMlsdLine("type=cdir; /x", item);
        // A cdir entry is named "." whatever path it gives.
        assertEquals(".", item.name);
    }
}
