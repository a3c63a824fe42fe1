/*
 * Keeps an ongoing notification up, and the service in the foreground, while the plugin service
 * runs. A start Intent carries VALUE and EXTRA extras, and onHandleIntent hands them on its single
 * worker thread to showNotification. A nonzero value posts notification id 1, promoting the
 * service with startForeground on the first call and updating it with notify afterwards. A value
 * of 0 leaves the foreground and cancels the notification. The worker thread then polls the static
 * PluginService.keepForegroundService once a second, so the IntentService lives until that flag is
 * cleared; onDestroy tears the notification down and clears the flag.
 */
package com.android.tcplugins.FileSystem;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.ghisler.tcplugins.FTP.R;

public class ForegroundService extends IntentService {
    private int lastAction = -1;
    private int startFlags = -1;
    /**
     * Records whether startForeground has succeeded; it picks startForeground or notify on show,
     * and gates the teardown on value 0.
     */
    private boolean isForeground = false;
    /**
     * Fetched lazily on the first showNotification call and reused for every later notify and
     * cancel.
     */
    private NotificationManager notificationManager = null;
    private final IBinder binder = new LocalBinder();

    /**
     * Binder that gives clients access to this service.
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the running instance, so clients bound in the same process can call
         * showNotification directly.
         */
        ForegroundService getService() {
            return ForegroundService.this;
        }
    }

    /**
     * Intents without extras are ignored. A missing VALUE key reads as 0 through Bundle.getInt,
     * which takes the teardown path.
     */
    private void handleStartIntent(Intent intent) {
        if (intent == null)
            return;

        Bundle b = intent.getExtras();
        if (b != null) {
            int value = b.getInt(VALUE_KEY);
            String extra = b.getString(EXTRA_KEY);
            showNotification(value, extra);
        }
    }

    public static final String VALUE_KEY = "VALUE";
    public static final String EXTRA_KEY = "EXTRA";
    /**
     * Every Throwable is swallowed. If startForeground throws, isForeground stays false because
     * the assignment after it is never reached.
     */
    void showNotification(int value, String extra) {

        try {
            if (notificationManager == null)
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (value != 0) {
                String title = getString(R.string.connectionName);
                // Tapping the notification opens a fixed launcher activity in another package, in
                // a new task, with extras telling it which location to show.
                Intent notificationIntent = new Intent();
                notificationIntent.setClassName("com.ghisler.android.TotalCommander",
                        "com.ghisler.android.TotalCommander.TotalCommander");
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.putExtra("ghisler_fileName", "///FTP");
                notificationIntent.putExtra("plugin", true);
                // FLAG_IMMUTABLE is only added from API 23, where it exists. FLAG_UPDATE_CURRENT
                // lets a repeated request code 0 replace the extras of an earlier PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
                Notification notification = Utilities.buildNotification(this, null, title, extra, pendingIntent,
                        R.drawable.notification, true, notificationManager, null);
                // Ongoing plus no-clear keeps the user from swiping the notification away while a
                // connection is active.
                notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
                // The first show must go through startForeground to promote the service; from API
                // 33 the data-sync service type is passed. Later shows reuse id 1, so notify
                // replaces the visible notification in place.
                if (!isForeground) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                    else
                        startForeground(1, notification);
                } else
                    notificationManager.notify(1, notification);
                isForeground = true;
            } else {
                // Teardown only runs while foreground, so a second value-0 call, such as the one
                // from onDestroy after an earlier hide, does nothing.
                if (isForeground) {
                    lastAction = 0;
                    stopForegroundService();
                    try {
                        // The cancel has its own guard so that a failure here still lets
                        // isForeground be reset below.
                        notificationManager.cancel(1);
                    } catch (Throwable th) {
                    }
                    isForeground = false;
                }
            }
        } catch (Throwable th) {
        }
    }

    void stopForegroundService() {
        try {
            // stopForeground(int) exists from API 24; STOP_FOREGROUND_REMOVE matches the boolean
            // true used below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                stopForeground(STOP_FOREGROUND_REMOVE);
            else
                stopForeground(true);
        } catch (Throwable th) {
        }
    }
    private static final Class[] mSetForegroundSignature = new Class[] {boolean.class};
    private static final Class[] startForegroundSignature = new Class[] {int.class, Notification.class};
    private static final Class[] stopForegroundSignature = new Class[] {boolean.class};
    /**
     * Constructor with a custom worker thread name.
     *
     * @param name Used to name the worker thread.
     */
    public ForegroundService(String name) {
        super(name);
    }

    public ForegroundService() {
        // The system creates services through the no-argument constructor; this supplies the
        // worker thread name.
        super("TCPluginForegroundService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Hides the notification and clears the flag, so a loop still waiting in onHandleIntent
        // ends within a second.
        showNotification(0,"");
        PluginService.keepForegroundService = false;
        super.onDestroy();
    }

    /**
     * Shows the requested notification on the worker thread and keeps the
     * service alive while the plugin service is running.
     *
     * @param intent The value passed to {@link android.content.Context#startService(android.content.Intent)}.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        handleStartIntent(intent);
        // Wait for onDestroy() as long as the plugin service is running
        while (PluginService.keepForegroundService) {
            try {
                Thread.sleep(1000);
            } catch (Throwable th) {
            }
        }
    }
}
