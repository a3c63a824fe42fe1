/*
 * Stores connection profiles in SharedPreferences. The list container decides which profiles exist
 * and maps each name to its server URL. Each profile's own container holds that profile's settings
 * as strings. editProfile and createConnection put the profile into the list at once but hand back
 * an uncommitted editor, while writeProfileValue, copyConnection and deleteConnection commit on
 * their own. The path helpers split a plug-in path whose first segment is the profile name.
 */
package com.android.tcplugins.FileSystem;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Connection profiles, kept in SharedPreferences: one container per profile holds its values
 * (ConnectSettings' keys), and the list container maps each profile name to its server.
 */
public class MultiServer {
    public static final String BROADCAST_ACTION = "com.ghisler.tcplugins.FTP.COMMAND";
    // Name of the SharedPreferences container that lists the profiles:
    static final String CONNECTIONS_PREFS = "FTPCONNECTIONS";
    // Prefix of the SharedPreferences container of each profile:
    static final String PROFILE_PREFIX = "FTP_";

    private static SharedPreferences openList(Context context) {
        return context.getSharedPreferences(CONNECTIONS_PREFS, Context.MODE_PRIVATE);
    }

    static SharedPreferences openProfile(Context context, String profileName) {
        return context.getSharedPreferences(PROFILE_PREFIX + profileName, Context.MODE_PRIVATE);
    }

    // A missing value reads as "":
    static String readValue(SharedPreferences preferences, String key) {
        return preferences.getString(key, "");
    }

    // Lists the profile with its server; the caller writes the values and commits.
    static SharedPreferences.Editor editProfile(Context context, String profileName, String server) {
        // The list entry is committed here, before any profile value, so the profile already
        // counts for connectionExists and getConnectionList even if the returned editor is never
        // committed.
        openList(context).edit().putString(profileName, server).commit();
        return openProfile(context, profileName).edit();
    }

    static void writeValue(SharedPreferences.Editor editor, String key, String value) {
        editor.putString(key, value);
    }

    static String readProfileValue(Context context, String profileName, String key) {
        return readValue(openProfile(context, profileName), key);
    }

    static void writeProfileValue(Context context, String profileName, String key, String value) {
        SharedPreferences.Editor editor = openProfile(context, profileName).edit();
        writeValue(editor, key, value);
        editor.commit();
    }

    static String getSetting(Context context, String profileName, String key) {
        return readProfileValue(context, profileName, key);
    }

    static void setSetting(Context context, String profileName, String key, String value) {
        writeProfileValue(context, profileName, key, value);
    }

    static SharedPreferences.Editor createConnection(Context context, String profileName, String server) {
        SharedPreferences.Editor editor = editProfile(context, profileName, server);
        // The server is stored twice: once as the list entry's value and once under SERVER_KEY
        // inside the profile.
        writeValue(editor, ConnectSettings.SERVER_KEY, server);
        return editor;
    }

    static boolean connectionExists(Context context, String profileName) {
        return openList(context).contains(profileName);
    }

    static boolean copyConnection(Context context, String from, String to) {
        if (!connectionExists(context, from)) return false;
        // The target is listed with the source's server URL, which replaces any earlier list entry
        // of the same name.
        SharedPreferences.Editor editor = editProfile(context, to, getServerUrl(context, from));
        // SharedPreferences applies clear before the puts at commit, whatever the call order, so
        // the target ends up holding exactly the source's values.
        editor.clear();
        // Each value is stored back as a string through String.valueOf; for example, a Boolean
        // true becomes "true".
        for (Map.Entry<String, ?> e : openProfile(context, from).getAll().entrySet())
            writeValue(editor, e.getKey(), String.valueOf(e.getValue()));
        return editor.commit();
    }

    static boolean deleteConnection(Context context, String profileName) {
        if (!connectionExists(context, profileName)) return false;
        // Only the profile's values are cleared. The method returns the result of removing the
        // list entry.
        openProfile(context, profileName).edit().clear().commit();
        return openList(context).edit().remove(profileName).commit();
    }

    static String getServerUrl(Context context, String profileName) {
        return readValue(openList(context), profileName);
    }

    // The saved profiles by name, behind a first item for the new-connection entry:
    static List getConnectionList(Context context) {
        List<String> names = new ArrayList<String>(openList(context).getAll().keySet());
        // Case-insensitive order puts "alpha" before "Beta".
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        List list = new ArrayList();
        // This leading item keeps its defaults: an empty name and null info.
        list.add(new PluginItem());
        for (String name : names) {
            PluginItem item = new PluginItem();
            item.name = name;
            item.info = getServerUrl(context, name);
            list.add(item);
        }
        return list;
    }

    // "/name/dir/file" gives "name":
    static String getConnectionName(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        int i = p.indexOf('/');
        // "name" with no slash comes back whole, and "/" gives "".
        return i < 0 ? p : p.substring(0, i);
    }

    // "/name/dir/file" gives "/dir/file", and "/name" gives "":
    static String getPathInConnection(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        int i = p.indexOf('/');
        // "/name/" gives "/", because the slash after the name is kept as the start of the path.
        return i < 0 ? "" : p.substring(i);
    }
}
