package com.android.tcplugins.FileSystem;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ghisler.tcplugins.FTP.R;

import java.util.Locale;

/**
 * The service that the host app binds; it hands out the one PluginFunctions.
 */
public class PluginService extends Service {
    private static PluginService instance = null;
    static boolean keepForegroundService = false;
    static boolean permissionRequestPending = false;

    PluginFunctions pluginFunctions = null;
    boolean activityVisible = false;
    Locale locale = null;
    Locale defaultLocale = null;
    int theme = 0;
    ForegroundService foregroundService = null;
    ForegroundServiceConnection serviceConnection = null;

    public static PluginService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        defaultLocale = Locale.getDefault();
        pluginFunctions = new PluginFunctions(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return pluginFunctions;
    }

    static boolean needsWideDialogText() {
        return false;
    }

    /** Sets the theme that applyConfigChange chose on an activity before its views are made. */
    void applyTheme(Activity activity) {
        activity.setTheme(theme == 1 ? R.style.MainThemeLight : R.style.MainThemeBlack);
    }

    /** A nonzero value shows the connection in the foreground notification, zero removes it. */
    void updateStatus(Context context, int value, String extra) {
    }
}
