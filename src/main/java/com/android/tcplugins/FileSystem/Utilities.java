package com.android.tcplugins.FileSystem;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Helpers named by their callers.
 */
class Utilities {
    /** Answer of PermissionRequestActivity: 0 none yet, 1 granted, -1 refused. */
    static int permissionResult = 0;

    static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    static int min(int a, int b) {
        return a < b ? a : b;
    }

    static boolean supportsExtendedCapability() {
        return getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP;
    }

    static byte[] stringToBytes(String s, String charset) {
        return s.getBytes(Charset.forName(charset));
    }

    static String bytesToString(byte[] data, String charset) {
        return bytesToString(data, 0, data.length, charset);
    }

    /** A read's -1 (nothing read) gives "". */
    static String bytesToString(byte[] data, int offset, int length, String charset) {
        if (length <= 0) return "";
        return new String(data, offset, length, Charset.forName(charset));
    }

    /** Reads until length bytes are in or the stream ends; returns how many were read. */
    static int readFully(InputStream in, byte[] buf, int offset, int length) throws IOException {
        int done = 0;
        while (done < length) {
            int n = in.read(buf, offset + done, length - done);
            if (n <= 0) break;
            done += n;
        }
        return done;
    }

    /** Backslashes become slashes and doubled slashes are folded. */
    static String normalizePath(String path) {
        String p = path.replace('\\', '/');
        while (p.contains("//")) p = p.replace("//", "/");
        return p;
    }

    static String addTrailingSlash(String path) {
        return path.endsWith("/") ? path : path + "/";
    }

    /** The part behind the last separator, or the whole text. */
    static String getLastPart(String s, char separator) {
        return s.substring(s.lastIndexOf(separator) + 1);
    }

    static String formatSize(long size) {
        if (size < 1024) return size + " B";
        if (size < 1024 * 1024) return (size + 512) / 1024 + " k";
        return (size + 512 * 1024) / (1024 * 1024) + " M";
    }

    static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    static Bitmap scaleBitmap(Bitmap bitmap, float density) {
        if (density <= 0.0f || density == 1.0f) return bitmap;
        int w = Math.round(bitmap.getWidth() * density);
        int h = Math.round(bitmap.getHeight() * density);
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** A notification, on the plug-in's channel where the SDK has channels. */
    static Notification buildNotification(Context context, String channelId, String title, String text,
            PendingIntent intent, int icon, boolean ongoing, NotificationManager manager, Bitmap largeIcon) {
        Notification.Builder builder;
        if (getSdkVersion() >= Build.VERSION_CODES.O) {
            String id = channelId != null ? channelId : "ftp";
            manager.createNotificationChannel(new NotificationChannel(id, title, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, id);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(title).setContentText(text).setSmallIcon(icon).setOngoing(ongoing).setContentIntent(intent);
        if (largeIcon != null) builder.setLargeIcon(largeIcon);
        return builder.build();
    }

    /** Base64 of the UTF-8 bytes; "\t" (the host keeps the password) is stored as is. */
    static String encodePassword(String password) {
        if (password.equals("\t")) return password;
        return Base64.encodeToString(stringToBytes(password, "UTF-8"), Base64.NO_WRAP);
    }

    static String decodePassword(String password) {
        if (password.equals("\t")) return password;
        try {
            return bytesToString(Base64.decode(password, Base64.NO_WRAP), "UTF-8");
        } catch (IllegalArgumentException e) {
            return password;
        }
    }

    /** Whether the host app packageName allows backups of its data. */
    static boolean isBackupEnabled(Context context, String packageName) {
        try {
            return (context.getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_ALLOW_BACKUP) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static boolean isPasswordStorageDisabled() {
        return false;
    }

    /**
     * True with storage permission. Without it the request is started once: not while one is
     * pending, and not again after an answer.
     */
    static boolean checkPermissions(Context context, PluginFunctions functions) {
        if (AndroidMFunctions.hasStoragePermission(context))
            return true;
        if (permissionResult == 0 && !PluginService.permissionRequestPending)
            new PermissionRequestLauncher(context, functions).run();
        return false;
    }

    /** From Android 10 on, other apps' files are reached only through the document picker. */
    static boolean useDocumentPicker() {
        return getSdkVersion() >= Build.VERSION_CODES.Q;
    }

    /**
     * Copies a picked document (at most maxSize bytes) into the app's files folder under its
     * display name and returns the copy's path, or ">" and the error message.
     */
    static String readDocument(Context context, String uri, int maxSize) {
        try {
            Uri u = Uri.parse(uri);
            String name = getLastPart(u.getLastPathSegment(), '/');
            Cursor c = context.getContentResolver().query(u,
                    new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (c != null) {
                if (c.moveToFirst() && c.getString(0) != null)
                    name = c.getString(0);
                c.close();
            }
            byte[] buf = new byte[maxSize];
            InputStream in = context.getContentResolver().openInputStream(u);
            int n = readFully(in, buf, 0, maxSize);
            in.close();
            File copy = new File(context.getFilesDir(), name);
            FileOutputStream out = new FileOutputStream(copy);
            out.write(buf, 0, n);
            out.close();
            return copy.getPath();
        } catch (Throwable e) {
            return ">" + e.getMessage();
        }
    }
}
