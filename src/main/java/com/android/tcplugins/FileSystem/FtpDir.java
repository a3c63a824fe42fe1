/*
 * Parses one line of an FTP directory listing into a PluginItem: name, directory and link flags,
 * permission bits, size and modification time. parseEntry is the entry point: it resets the item
 * and picks a parser from the listing style. Only styles 1 and 20, plus style 3 lines that carry a
 * permission field, reach parseListingLine. That method finds the type character and permissions,
 * locates where the name starts by scanning for a month name followed by a day and a time or year,
 * and then reads size and date from the text before the name. The scanners search uppercased
 * copies padded with two NUL characters, so look-ahead a character or two past the text reads NUL
 * instead of throwing.
 */
package com.android.tcplugins.FileSystem;

import java.util.Calendar;
import java.util.Date;

public class FtpDir {
    /**
     * Expected letter for each of the nine permission positions; a match at position k sets bit
     * 8-k. For example, "rwxr-x---" gives 256+128+64+32+8 = 488, octal 0750.
     */
    private static String permissionPattern = "RWXRWXRWX";
    /**
     * Letters that matchPermissions allows in place of a letter from permissionPattern. In an
     * execute position they pass, but only lowercase s and t also set the bit; in a read or write
     * position they fail the match.
     */
    private static String typeChars = "LST";
    /**
     * Listing style codes held in style[0] for parseEntry. Only 1 and 20 are parsed; 3 is parsed
     * as 1 when the line has a permission field.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_18 = 18;
    public static final int TYPE_19 = 19;
    public static final int TYPE_20 = 20;

    /**
     * Bits set in entry.attributes; parseListingLine forces the size to 0 when either bit is set.
     */
    private static final int FLAG_DIR = 0x10;
    private static final int FLAG_LINK = 0x40;
    /**
     * Characters trimmed from the line end before the name or date is searched.
     */
    private static String whitespaceChars = " \r\n\t";
    /**
     * Characters that may directly follow a month name in findNameOffset.
     */
    private static String dateSeparators = " \t-,";
    /**
     * Characters accepted around a month name and between the month and its number. It differs
     * from dateSeparators by also allowing '/'.
     */
    private static String timeSeparators = " \t-,/";

    // Month names; entries above 12 are other languages' names, mapped back by subtracting 12
    private static String[] monthNames = {
            "",
            "JAN", "FEB", "MAR", "APR", "MAY", "JUN",
            "JUL", "AUG", "SEP", "OCT", "NOV", "DEC",
            "",	"",
            "MÄR", "",
            "MAI", "",
            "", "", "", "OKT", "",
            "DEZ", "",
            "FEV", "MRZ", "AVR", "", "JUI",
            "", "", "", "", "", ""
    };

    /**
     * For example, "12:30" at position 0 stores 12 and returns 3, the index of '3'. A number
     * directly followed by a letter, as in "12K", gives -1. So does a digit run that reaches the
     * end of the string, because charAt then throws; that is why callers append NUL padding.
     */
    private static int ParseNumberField(String str, int startpos, int[] numvalue) {
        /*
         * Reads the number starting at startpos into numvalue[0].
         * Returns the position behind the delimiter that follows the number,
         * or -1 if there is no number.
         */

        int pos;

        try {
            pos = startpos;
            int len = str.length();
            while (pos < len && isDigit(str.charAt(pos)))
                pos++;

            /* Last read digit is Str[pos-1] */
            char c = Character.toUpperCase(str.charAt(pos));
            // Requires at least one digit, and a delimiter that is not a letter A to Z.
            if (pos != startpos && (c < 'A' || c > 'Z') && pos - startpos > 0) {
                // Digit runs too long for an int throw NumberFormatException and end up as -1.
                numvalue[0] = Integer.valueOf(str.substring(startpos, pos));
                pos++; /* pos points behind the delimiter */
            } else {
                pos = -1;
            }
        } catch (Exception e) {
            pos = -1;
        }

        return pos;
    }

    /**
     * Fallback name position: the text after the last space, once trailing whitespace and any " ->
     * target" are dropped. Only suffixes are removed, so the offset is valid in the original line.
     * For example, "foo bar -> baz" gives 4, so a name containing spaces keeps only its last word
     * here.
     */
    private static int findNameStart(String fs) {
        int i;
        // Trimming stops at length 2, so a line of spaces is never cut below two characters.
        for (i = fs.length(); i > 2 && whitespaceChars.indexOf(fs.charAt(i - 1)) >= 0; i--) {
        }
        fs = fs.substring(0, i);

        int arrow = fs.lastIndexOf(" -> ");
        if (arrow > 0)
            fs = fs.substring(0, arrow);
        i = fs.lastIndexOf(' ');
        if (i >= 0) {
            return i + 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns where the name starts. It first looks for a month name followed by a day, and takes
     * the smallest resulting offset over all matches as the start of the time or year field. It
     * then parses that field and skips past it. When nothing fits, it falls back to findNameStart.
     */
    private static int findNameOffset(String fs, boolean lookForTime) {
        /* format of line is
           blahblah date   12:34  NAME
           blahblah date size  NAME
           date name

           Spaces at end of line are ignored
        */

        String line = fs;
        boolean found = true;
        int[] numvalue = new int[1];
        int offs;
        int len = offs = fs.length();
        while (offs > 2 && whitespaceChars.indexOf(fs.charAt(offs - 1)) >= 0)
            offs--;
        if (offs < len)
            line = fs.substring(0, offs); // ignore trailing spaces

        // Month matching uses uppercase text, while the second phase reads the original-case line
        // at the same offsets.
        String upper = line.toUpperCase() + "\0\0";
        int days_offset = -1;

        // Each nonempty table entry is tried, including the other-language names at 13 to 36.
        for (int i = 1; i <= 36; i++)
            if (monthNames[i].length() > 0) {
                int stp = 0;
                boolean ok = false;
                int fdpos;
                do {
                    fdpos = upper.indexOf(monthNames[i], stp);
                    // An occurrence exactly at the search start is skipped; for the first search
                    // this rejects a month at column 0, which has no separator in front of it.
                    if (fdpos >= 0 && fdpos != stp) {
                        int mf; // length of month name including a following separator
                        // When the character after the name is not a separator, one extra letter
                        // is allowed if a separator follows it (mf = 4). Otherwise this occurrence
                        // is rejected and the search moves on.
                        if (dateSeparators.indexOf(upper.charAt(fdpos + 3)) < 0) {
                            if (timeSeparators.indexOf(upper.charAt(fdpos + 4)) >= 0) {
                                ok = true;
                                mf = 4;
                            } else {
                                ok = false;
                                mf = 3;
                            }
                        } else {
                            ok = true;
                            mf = 3;
                        }
                        if (ok) {
                            // The character just before the month must be a separator. The one
                            // before that is checked for '.', which marks a day written in front
                            // of the month, as in "15. MAR".
                            fdpos -= 2;
                            if (timeSeparators.indexOf(upper.charAt(fdpos + 1)) < 0)
                                ok = false;
                            boolean dotted = upper.charAt(fdpos) == '.';
                            fdpos += 2;
                            if (ok) {
                                fdpos += mf;
                                // allow up to 3 separators between month name and day
                                for (int j = 1; j <= 3; j++)
                                    if (timeSeparators.indexOf(upper.charAt(fdpos)) >= 0)
                                        fdpos++;

                                // For a dotted day, the number after the month is already the time
                                // or year field. Otherwise it is the day, which is parsed and
                                // skipped to reach that field.
                                if (isDigit(upper.charAt(fdpos))) {
                                    if (!dotted) {
                                        fdpos = ParseNumberField(upper, fdpos, numvalue);
                                        if (fdpos >= 0) {
                                            while (upper.charAt(fdpos) == ' ')
                                                fdpos++;
                                        } else
                                            ok = false;
                                    }
                                    if (ok && (days_offset == -1 || fdpos < days_offset))
                                        days_offset = fdpos;
                                } else
                                    ok = false;
                            }
                        }
                    }
                    // The next search starts one past the last candidate. If ParseNumberField
                    // returned -1, fdpos is negative and the search for this month name stops.
                    if (fdpos >= 0)
                        stp = fdpos + 1;
                } while (!ok && fdpos >= 0);
            }

        // Phase two: the number at days_offset is either a year, possibly followed by a time, or
        // the hour of a time.
        if (days_offset >= 0) {
            int p = ParseNumberField(line, days_offset, numvalue);
            if (p > 0) {
                char c = line.charAt(p - 1);
                int pos = p;
                // A number not ending in ':' or in '.' followed by a digit is a year. A time may
                // follow it, but only if more than five characters remain.
                if (c != ':' && (c != '.' || !isDigit(line.charAt(pos)))) {
                    // the number is followed by a year or a time field
                    int q;
                    for (q = pos; line.charAt(q) == ' '; q++) {
                    }
                    if (line.substring(q).length() > 5) {
                        int hourEnd = ParseNumberField(line, q, numvalue);
                        if (hourEnd >= 0) {
                            char d = line.charAt(hourEnd - 1);
                            int hour = numvalue[0];
                            // A time counts only with hour 0 to 24, a ':' or '.' delimiter, and
                            // minutes 0 to 59 followed by a space or tab.
                            if (hour <= 24 && hour >= 0 && (d == ':' || d == '.' && isDigit(line.charAt(hourEnd)))) {
                                int minEnd = ParseNumberField(line, hourEnd, numvalue);
                                if (minEnd > 0) {
                                    char sep = line.charAt(minEnd - 1);
                                    if (sep == ' ' || sep == '\t') {
                                        int min = numvalue[0];
                                        if (min < 60 && min >= 0) {
                                            // skip an optional "am" or "pm"
                                            if (line.charAt(minEnd + 1) == 'm') {
                                                pos = minEnd + 2;
                                                if (line.charAt(pos) != ' '
                                                        || line.charAt(minEnd) != 'a' && line.charAt(minEnd) != 'p')
                                                    pos = minEnd;
                                            } else
                                                pos = minEnd;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // The number was the hour of a time such as "10:20"; this parses the minutes.
                    pos = ParseNumberField(line, pos, numvalue);
                    if (pos < 0)
                        found = false;
                    if (lookForTime && found)
                        pos += 8; // skip the time field
                }
                if (found) {
                    while (line.charAt(pos) == ' ')
                        pos++;
                    return pos;
                }
            }
        }
        // Reached when no month or date pattern fits, or when the number after the month cannot be
        // parsed.
        return findNameStart(line);
    }


    /**
     * Ignores its inputs: it always names the entry "." and returns 1000.
     */
    public static int ParseSpecialEntry(String dirline, String path, String filename, PluginItem entry, boolean[] returnvalue) {
        entry.name = ".";
        return 1000;
    }

    /**
     * Returns the index of the type character, or -1. For "drwxr-xr-x 2 ..." it returns 0 and
     * stores 493 (octal 0755). Start positions 0 to 10 are tried. maxoffs keeps the nine
     * permission characters inside the line, and lines under 10 characters are never scanned.
     */
    private static int parseTypeAndPermissions(String line, PluginItem entry) {
        if (isBlankLine(line))
            return -1;

        entry.permissions = 0;
        int maxoffs = (line.length() - 10 > 10) ? 10 : (line.length() - 10);
        /* scan the first positions for a file type character followed by permissions */
        for (int startpos = 0; startpos <= maxoffs; startpos++) {
            if ("-DLFBCP|".indexOf(Character.toUpperCase(line.charAt(startpos))) >= 0) {
                /* startpos is file type, permissions follow at offset 1 */
                int thisperm = matchPermissions(line, startpos + 1);

                // A bracketed group such as a non-Unix rights field also counts as a permission
                // field, with permission bits 0.
                if (thisperm < 0 && isBracketed(line, startpos + 1))
                    thisperm = 0;

                if (thisperm >= 0) {
                    entry.permissions = thisperm;
                    return startpos;
                }
            }
        }
        return -1;
    }

    /**
     * Word-based size lookup. It skips the first word, a second word if it starts with a digit (a
     * link count), and the next two words, then reads the digits there. For "-rw-r--r-- 1 user
     * group 1234 Mar ..." this yields 1234. Without a link count, "user" and "group" are still the
     * two skipped words. It returns -1 when no digits follow or the number overflows a long.
     */
    private static long parseFileSize(String fs) {
        int length = fs.length();
        int pos;

        /* skip over first word */
        for (pos = 0; pos < length && fs.charAt(pos) != ' '; pos++) {
        }
        while (pos < length && fs.charAt(pos) == ' ')
            pos++;

        /* skip over second word if it starts with a digit */
        if (pos < length && isDigit(fs.charAt(pos))) {
            while (pos < length && fs.charAt(pos) != ' ')
                pos++;
            while (pos < length && fs.charAt(pos) == ' ')
                pos++;
        }

        /* skip over the next two words */
        while (pos < length && fs.charAt(pos) != ' ')
            pos++;
        while (pos < length && fs.charAt(pos) == ' ')
            pos++;
        while (pos < length && fs.charAt(pos) != ' ')
            pos++;
        while (pos < length && fs.charAt(pos) == ' ')
            pos++;

        if (pos < length && isDigit(fs.charAt(pos))) {
            int sizeEnd;

            /* read the size */
            for (sizeEnd = pos; sizeEnd < length && isDigit(fs.charAt(sizeEnd)); sizeEnd++)
                ;
            try {
                return Long.valueOf(fs.substring(pos, sizeEnd));
            } catch (Exception e) {
            }
        }
        return -1;
    }

    /**
     * An empty string also counts as blank.
     */
    private static boolean isBlankLine(String line) {
        // lines of only spaces and dashes carry no entry
        for (int i = 0; i < line.length(); i++) {
            if (line.charAt(i) != ' ' && line.charAt(i) != '-') return false;
        }
        return true;
    }

    /**
     * Reads size, day, and time or year around the month name; sets entry.size and entry.lastModified
     * in milliseconds, both -1 when not found.
     */
    private static void parseDate(String line, PluginItem entry) {
        int[] numvalue = new int[1];

        entry.lastModified = -1;
        // Positions refer to this uppercased, NUL-padded copy. Callers pass only the text before
        // the name.
        line = line.toUpperCase() + "\0\0";
        entry.size = -1; /* preset size with error condition */

        // Entries are tried in table order, and the first one with a valid occurrence wins, not
        // the leftmost match. If none is found, monthpos ends at -1.
        int monthnum = 1;
        int monthpos = -1;
        while (true) {
            if (monthnum > 36) {
                monthnum = 0;
                break;
            }
            if (monthNames[monthnum].length() > 0) {
                monthpos = line.indexOf(monthNames[monthnum], 0);
                if (monthpos >= 0) {
                    boolean ok;
                    do {
                        int separatorpos;
                        // Unlike findNameOffset, a month at position 0 is accepted here without
                        // checking a preceding separator.
                        if (monthpos != 0) {
                            if (timeSeparators.indexOf(line.charAt(monthpos + 3)) < 0) {
                                if (timeSeparators.indexOf(line.charAt(monthpos + 4)) < 0) {
                                    separatorpos = 3;
                                    ok = false;
                                } else {
                                    separatorpos = 4;
                                    ok = true;
                                }
                            } else {
                                separatorpos = 3;
                                ok = true;
                            }
                            if (ok) {
                                if (timeSeparators.indexOf(line.charAt(monthpos - 1)) < 0)
                                    ok = false;
                            }
                        } else {
                            separatorpos = 3;
                            ok = true;
                        }
                        if (ok) {
                            /* allow up to 3 separators between month name and digits */
                            int pos = separatorpos + monthpos;
                            for (int k = 1; k <= 3; k++)
                                if (timeSeparators.indexOf(line.charAt(pos)) >= 0)
                                    pos++;
                            if (!isDigit(line.charAt(pos)))
                                ok = false;
                        }
                        if (!ok)
                            monthpos = line.indexOf(monthNames[monthnum], monthpos + 1);
                    } while (!ok && monthpos >= 0);
                    if (ok) {
                        /* Date correctly found. */
                        while (monthnum > 12)
                            monthnum -= 12;
                        break;
                    }
                }
            }
            monthnum++;
        }

        // A month at position 0, or no month at all, falls through to the word-based size lookup,
        // and lastModified stays -1.
        if (monthpos > 0) {
            int p = monthpos - 1; // separator!
            int k;
            int day;
            boolean hasday;
            boolean sizeFromWordScan;

            if (p > 0) {
                k = p - 1;
                // For "1234 15. MAR", the digits before the dot give day 15, and k moves back past
                // the day and its separator to reach the size column.
                if (line.charAt(k) == '.') { // day number in front of the month, separated by a dot
                    int daynum;
                    for (daynum = k - 1; daynum > 0 && isDigit(line.charAt(daynum)); daynum--)
                        ;
                    if (daynum > 0)
                        daynum++;
                    int value = 0;
                    try {
                        value = Integer.parseInt(line.substring(daynum, k));
                    } catch (Exception e) {
                    }
                    hasday = true;
                    day = value < 0 || value > 31 ? 0 : value;
                    k = daynum > 1 ? daynum - 2 : daynum;
                } else {
                    day = 0;
                    hasday = false;
                }
                while (k > 0 && line.charAt(k) == ' ')
                    k--;
                // The size is the digit run ending just before the month or day. In "-rw-r--r-- 1
                // user group 1234 MAR" that is 1234. If no digits are there, the empty substring
                // fails to parse and the size becomes 0, not -1.
                int sizeEnd = k + 1;

                // scan back over the size
                while (k > 0 && isDigit(line.charAt(k)))
                    k--;
                if (!isDigit(line.charAt(k)))
                    k++;

                long size = 0;
                try {
                    size = Long.valueOf(line.substring(k, sizeEnd));
                } catch (Exception e) {
                }
                entry.size = size;
                sizeFromWordScan = false;
            } else {
                // The month sits at position 1, leaving no room for a size column in front of it.
                k = p;
                sizeFromWordScan = true;
                day = 0;
                hasday = false;
            }

            if (sizeFromWordScan)
                entry.size = parseFileSize(line);

            // Moves to the first field after the month name.
            int pos = line.indexOf(' ', p + 1);

            if (pos >= 0) {
                while (line.charAt(pos) == ' ')
                    pos++;

                // Without a dotted day, the number after the month is read as the day, and pos
                // moves past it to the time or year field.
                if (!hasday) {
                    int pp;
                    for (pp = pos; isDigit(line.charAt(pp)); pp++)
                        ;
                    int next;
                    for (next = pp; timeSeparators.indexOf(line.charAt(next)) >= 0; next++)
                        ;
                    day = 0;
                    try {
                        day = Integer.parseInt(line.substring(pos, pp));
                    } catch (Exception e) {
                    }
                    // A day over 31 means the number before the month was the day. For "1234 15
                    // MAR 2003", the size read was 15, so day becomes 15 and the size is re-read
                    // from the column before it as 1234. pos stays on "2003", which is then read
                    // as the year.
                    if (day > 31) {
                        long size = entry.size;
                        if (size >= 1 && size <= 31) {
                            /* the number in front of the month was the day, read the size from the column before */
                            day = (int) size;
                            int q;
                            for (q = k - 1; q > 0 && line.charAt(q) == ' '; q--)
                                ;
                            int sizeEnd = q + 1;
                            for (; q > 0 && isDigit(line.charAt(q)); q--)
                                ;
                            long value = 0;
                            try {
                                value = Long.valueOf(line.substring(q + 1, sizeEnd));
                            } catch (Exception e) {
                            }
                            entry.size = value;
                            if (!isDigit(line.charAt(q + 1)))
                                entry.size = parseFileSize(line);

                            line = line.concat(" ");
                        } else {
                            // Neither reading gives a valid day, so no date is stored.
                            pos = next;
                            day = 0;
                        }
                    } else
                        pos = next;
                }

                // A date is only built when a day was found and a field follows it. That field
                // must end in a space; otherwise lastModified stays -1.
                if (day > 0 && line.charAt(pos) != '\0') {
                    int timeposi = line.indexOf(' ', pos); // position of the space behind the field

                    if (timeposi >= 0) {
                        int nextField = timeposi + 1;
                        int colon_pos = line.indexOf(':', pos);
                        int year, hour, min, sec;
                        boolean timefound;

                        // A colon means a time. "10:20" gives no year, while "10:20:30 2003" also
                        // reads seconds and a four-digit year from the next field.
                        if (colon_pos >= 0) {
                            hour = 0;
                            try {
                                hour = Integer.parseInt(line.substring(pos, colon_pos));
                            } catch (Exception e) {
                            }
                            boolean seconds_present = line.charAt(colon_pos + 3) == ':';
                            int minpos = colon_pos + 1;
                            int minEnd = line.indexOf(':', minpos);
                            if (minEnd < 0)
                                minEnd = minpos + 2;
                            min = 0;
                            try {
                                min = Integer.parseInt(line.substring(minpos, minEnd));
                            } catch (Exception e) {
                            }

                            if (seconds_present) {
                                int secpos = minEnd + 1;
                                int secEnd = line.indexOf(' ', secpos);
                                sec = 0;
                                try {
                                    sec = Integer.parseInt(line.substring(secpos, secEnd));
                                } catch (Exception e) {
                                }
                                try {
                                    year = Integer.parseInt(line.substring(nextField, nextField + 4));
                                } catch (Exception e) {
                                    year = 0;
                                }
                            } else {
                                sec = 0;
                                year = 0;
                            }
                            // A missing year is inferred so that the date is not in the future.
                            // Date.getMonth is 0-based, so getMonth()+1 is the current month. In
                            // month 6, month 8 belongs to last year; month 7 belongs to last year
                            // when its day is above 2; month 6 when its day lies more than two
                            // days ahead.
                            if (year == 0) {
                                Date now = Calendar.getInstance().getTime();
                                int thisYear = now.getYear() + 1900;
                                /* dates that would lie in the future belong to the previous year */
                                year = monthnum > now.getMonth() + 2 || monthnum > now.getMonth() + 1 && day > 2
                                        || monthnum == now.getMonth() + 1 && day > now.getDate() + 2 ? thisYear - 1 : thisYear;
                            }
                            timefound = true;
                        } else {
                            // no colon: year field, possibly followed by a time
                            year = 0;
                            try {
                                // No colon: this field is a four-character year. A failed parse
                                // leaves 0.
                                year = Integer.parseInt(line.substring(pos, pos + 4));
                            } catch (Exception e) {
                            }
                            // Values under 100 get 1900 added, then anything under 1980 gets 100
                            // more. So 85 becomes 1985, 5 becomes 2005, and a failed parse gives
                            // 2000.
                            if (year < 100)
                                year += 1900;
                            if (year < 1980)
                                year += 100;

                            while (line.charAt(nextField) == ' ')
                                nextField++;

                            int timeEnd = -1;
                            int hourEnd = ParseNumberField(line, nextField, numvalue);

                            if (hourEnd >= 0) {
                                hour = numvalue[0];

                                char d = line.charAt(hourEnd - 1);
                                if (d == ':' || (d == '.' && isDigit(line.charAt(hourEnd)))) {
                                    timeEnd = ParseNumberField(line, hourEnd, numvalue);
                                    if (timeEnd >= 0) {
                                        min = numvalue[0];
                                        // timeEnd points past the delimiter after the minutes, so
                                        // "10:20 PM " reads "PM " and gives hour 22, while "12:05
                                        // AM " gives hour 0.
                                        if (line.substring(timeEnd, timeEnd + 3).equals("PM ")) {
                                            if (hour != 12)
                                                hour += 12;
                                        } else if (line.substring(timeEnd, timeEnd + 3).equals("AM ") && hour == 12) {
                                            hour = 0;
                                        }
                                    } else
                                        min = 0;
                                } else
                                    min = 0;
                            } else {
                                timeEnd = hourEnd;
                                hour = 0;
                                min = 0;
                            }

                            if (timeEnd < 0) {
                                hour = 0;
                                sec = 0;
                                timefound = false;
                                min = 0;
                            } else {
                                sec = 0;
                                timefound = true;
                            }
                        }
                        // Years before 1970 are clamped to 1 January 1970, the epoch.
                        if (year < 1970 /* out of date range */) {
                            monthnum = 1;
                            year = 1970;
                            day = 1;
                        }

                        if (!timefound) {
                            hour = 0;
                            min = 0;
                            sec = 0;
                        }

                        // The Date constructor takes the year minus 1900 and a 0-based month. It
                        // interprets the fields in the default time zone and rolls over
                        // out-of-range values instead of rejecting them.
                        entry.lastModified = new Date(year - 1900, monthnum - 1, day, hour, min, sec).getTime();
                    }
                }
            }
        } else
            entry.size = parseFileSize(line);
    }

    // Owner field is not evaluated
    private static void parseOwnerField(String listline, PluginItem entry) {
    }

    // Group field is not evaluated
    private static void parseGroupField(String listline, PluginItem entry) {
    }

    // Link field is not evaluated
    private static void parseLinkField(String listline, PluginItem entry) {
    }

    // Time field is not evaluated
    private static void parseTimeField(String listline, PluginItem entry) {
    }

    // Size field is not evaluated
    private static void parseSizeField(String listline, PluginItem entry) {
    }

    /**
     * Reads the nine characters from startpos. The caller keeps them inside the line, and a '-'
     * leaves its bit clear.
     */
    private static int matchPermissions(String line, int startpos) {
        boolean failed = false;
        int permbits = 0;
        for (int k = 0; k <= 8; k++) {
            char c = line.charAt(startpos + k);
            if (c != '-') {
                if (Character.toUpperCase(c) == permissionPattern.charAt(k)) {
                    permbits |= 1 << (8 - k);
                } else if ((permissionPattern.charAt(k) == 'X') == (typeChars.indexOf(Character.toUpperCase(c)) < 0)) {
                    failed = true;
                    break;
                } else if (c == 's' || c == 't')
                    permbits |= 1 << (8 - k); //sticky bit (and suid or sgid)!
            }
        }
        if (!failed) /* if all is correct, return permission bits */
            return permbits;
        else /* otherwise return -1 */
            return -1;
    }

    // Checks whether a bracketed expression of at least 6 characters
    // without spaces starts at linepos (leading spaces are skipped).

    static boolean isBracketed(String line, int linepos) {
        while (linepos < line.length() && line.charAt(linepos) == ' ') // skip spaces
            linepos++;
        if (linepos >= line.length())
            return false;

        boolean isBractedExpr = (line.charAt(linepos) == '[');
        if (isBractedExpr) {
            int e = line.indexOf(']', linepos);
            // The closing bracket must lie at least six positions after '['. For example,
            // "[ABCDE]" passes, and any space up to the ']' rejects it.
            if (e < 0 || e - linepos < 6) // need at least 6 chars in brackets
                return false;
            for (int i = linepos + 1; i <= e; i++) {
                if (line.charAt(i) == ' ')
                    isBractedExpr = false;
            }
        }
        return isBractedExpr;
    }

    /**
     * Fills one item from a Unix-style line. It clears the fields, rejects short and TOTAL lines
     * and lines without a permission field, then sets the link and directory flags, the name, and
     * the size and date.
     */
    private static void parseListingLine(String line, PluginItem entry, boolean lookForTime) {
        //Reset file information in case of faulty answers
        entry.attributes = 0;
        entry.permissions = 0;
        entry.size = -1;
        entry.lastModified = -1;

        if (line.length() < 5)
            return;

        if (line.substring(0, 5).toUpperCase().equals("TOTAL")) //some UNIX servers add a TOTAL line in front of the listing
            return;

        int typepos = parseTypeAndPermissions(line, entry);

        if (typepos < 0)
            return;
        int startp = findNameOffset(line, lookForTime);

        entry.attributes = 0;
        // Only a lowercase 'l' marks a link, although parseTypeAndPermissions also accepts an
        // uppercase one.
        if (line.charAt(typepos) == 'l')
            entry.attributes |= FtpDir.FLAG_LINK;

        // The name runs from the computed offset to the line end, so inner spaces survive when a
        // date was found.
        String aName = line.substring(startp);
        // strip the link target
        int arwpos = aName.lastIndexOf(" -> ");

        if (arwpos > 0)
            aName = aName.substring(0, arwpos);

        // check if we got a dir
        if (line.charAt(typepos) == 'd' ? !aName.equals(".") && !aName.equals("..")
                : line.charAt(typepos) != 'f' &&
                line.charAt(typepos) != '-' && //no file -> probably dir
                (aName.contains("<DIR>") ||
                        aName.contains("<dir>"))) {
            entry.attributes |= FtpDir.FLAG_DIR;
            entry.directory = true;
        }

        entry.name = aName;
        // Only the text before the name is given to parseDate, so digits or month names inside the
        // name are not read as size or date.
        parseDate(line.substring(0, startp), entry);

        if ((entry.attributes & (FLAG_LINK | FLAG_DIR)) != 0) //directories and symlinks are always zero length
            entry.size = 0;
    }

    /**
     * Returns 0 for any input and leaves the entry untouched.
     */
    private static int parseUnsupported(int style, String listline, PluginItem entry) {
        return 0;
    }

    /**
     * style[0] is read and rewritten: it selects the parser, becomes 1 when a style 3 line has a
     * permission field, and 0 for an unknown style.
     */
    public static void parseEntry(String line, int[] style, PluginItem entry) {
        // Every field is reset first, so an item reused across lines carries nothing over from the
        // previous one.
        entry.name = "";
        entry.extraInfo = null;
        entry.attributes = 0;
        entry.permissions = 0;
        entry.size = -1;
        entry.lastModified = -1;

        // style 3 lines with a permission field are parsed like style 1
        if (style[0] == FtpDir.TYPE_3 && parseTypeAndPermissions(line, entry) >= 0)
            style[0] = FtpDir.TYPE_1;

        switch (style[0]) {
            case FtpDir.TYPE_1:
            case FtpDir.TYPE_20:
                parseListingLine(line, entry, style[0] == FtpDir.TYPE_20);
                break;

            // These styles leave the entry as reset, with an empty name and size and date of -1.
            case FtpDir.TYPE_2:
            case FtpDir.TYPE_3:
            case FtpDir.TYPE_8:
            case FtpDir.TYPE_18:
            case FtpDir.TYPE_19:
                break;

            default:
                // Unknown styles become 0, so later calls with the same array also land here.
                style[0] = FtpDir.TYPE_NONE;
        }
    }

    /**
     * Accepts only ASCII digits, unlike Character.isDigit, so the NUL padding and other scripts'
     * digits end numbers.
     */
    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }
}
