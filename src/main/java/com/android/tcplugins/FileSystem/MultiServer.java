package com.android.tcplugins.FileSystem;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection profiles, kept in SharedPreferences (issue 4 fills it in).
 */
public class MultiServer {
    public static final String BROADCAST_ACTION = "com.ghisler.tcplugins.FTP.COMMAND";

    static SharedPreferences openProfile(Context context, String profileName) {
        return null;
    }

    static String readValue(SharedPreferences preferences, String key) {
        return "";
    }

    static SharedPreferences.Editor editProfile(Context context, String profileName, String server) {
        return null;
    }

    static void writeValue(SharedPreferences.Editor editor, String key, String value) {
    }

    static String readProfileValue(Context context, String profileName, String key) {
        return "";
    }

    static void writeProfileValue(Context context, String profileName, String key, String value) {
    }

    static String getSetting(Context context, String profileName, String key) {
        return "";
    }

    static void setSetting(Context context, String profileName, String key, String value) {
    }

    static SharedPreferences.Editor createConnection(Context context, String profileName, String server) {
        return null;
    }

    static boolean connectionExists(Context context, String profileName) {
        return false;
    }

    static boolean copyConnection(Context context, String from, String to) {
        return false;
    }

    static boolean deleteConnection(Context context, String profileName) {
        return false;
    }

    static String getServerUrl(Context context, String profileName) {
        return "";
    }

    static List getConnectionList(Context context) {
        return new ArrayList();
    }

    static String getConnectionName(String path) {
        return "";
    }

    static String getPathInConnection(String path) {
        return "";
    }
}
