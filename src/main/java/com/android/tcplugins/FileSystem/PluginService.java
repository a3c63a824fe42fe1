package com.android.tcplugins.FileSystem;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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

    /** Material dialogs (SDK 21 on) size to their content, so their text needs the full width. */
    static boolean needsWideDialogText() {
        return Utilities.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Sets the theme that applyConfigChange chose on an activity before its views are made. */
    void applyTheme(Activity activity) {
        activity.setTheme(theme == 1 ? R.style.MainThemeLight : R.style.MainThemeBlack);
    }

    /** A nonzero value shows the connection in the foreground notification, zero removes it. */
    void updateStatus(Context context, int value, String extra) {
        Context c = context != null ? context : this;
        try {
            if (value != 0) {
                // A running ForegroundService is bound already and updates its notification in
                // place; its worker thread is busy waiting, so a second start would wait behind it.
                if (keepForegroundService && foregroundService != null) {
                    foregroundService.showNotification(value, extra);
                    return;
                }
                keepForegroundService = true;
                Intent i = new Intent(c, ForegroundService.class);
                i.putExtra(ForegroundService.VALUE_KEY, value);
                i.putExtra(ForegroundService.EXTRA_KEY, extra);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    c.startForegroundService(i);
                else
                    c.startService(i);
                // Bound from the service itself, which outlives a calling activity.
                serviceConnection = new ForegroundServiceConnection(this, this);
                bindService(new Intent(this, ForegroundService.class), serviceConnection, 0);
            } else {
                // Ends the worker's wait, so the service stops once the notification is gone.
                keepForegroundService = false;
                if (foregroundService != null)
                    foregroundService.showNotification(0, "");
                foregroundService = null;
            }
        } catch (Throwable t) {
        }
    }
}
