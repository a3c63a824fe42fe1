/*
 * Tests PluginService through its binder. The cases cover host callbacks, the storage permission
 * request, the transaction proxy, capabilities, icons, locale and theme changes, the foreground
 * notification, LoadingActivity and the preference dialogs. bind() resets the static flags, which
 * would otherwise carry over between tests in the same JVM, then binds the service. It wraps the
 * host callbacks in RemoteProgressCallbackProxy and RemoteDialogCallbackProxy, so every callback
 * passes through a proxy. calls collects, in order, everything either callback receives.
 */
package com.android.tcplugins.FileSystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.ghisler.tcplugins.FTP.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginServiceTest {
    Application app;
    PluginService service;
    IPluginFunctions pf;
    final List<String> calls = new ArrayList<>();
    static final String REQUEST = PermissionRequestActivity.class.getName();

    /** The host's callbacks, reached through their proxies as from another process. */
    class HostProgress extends IRemoteProgressCallback.Stub {
        /**
         * Each callback appends one string, in a format the assertions match exactly.
         */
        public void logMessage(int type, String text) { calls.add(type + " " + text); }
        public void setTransferNames(String source, String target) { calls.add(source + ">" + target); }
        public void notifyEvent(int event, String text) { calls.add(event + text); }
    }

    class HostDialog extends IRemoteDialogCallback.Stub {
        /**
         * Every prompt is declined with null, and every intent is answered with 0 after its target
         * class is recorded.
         */
        public String promptInput(int type, String text, String value) { calls.add(type + ":" + text); return null; }
        public int handleIntent(Intent intent, int requestCode) { calls.add(intent.getComponent().getClassName()); return 0; }
    }

    @Before
    public void bind() throws Exception {
        // These statics outlive a test, so each test resets them first.
        Utilities.permissionResult = 0;
        PluginService.permissionRequestPending = false;
        PluginService.keepForegroundService = false;
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(PluginService.class).create().get();
        pf = IPluginFunctions.Stub.asInterface(service.onBind(new Intent()));
        pf.setCallbacks(new RemoteProgressCallbackProxy(new HostProgress()), new RemoteDialogCallbackProxy(new HostDialog()));
    }

    private List<String> started() {
        List<String> names = new ArrayList<>();
        // Drains the queue of started activities, so each call sees only the activities started
        // since the previous call.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) names.add(i.getComponent().getClassName());
        return names;
    }

    @Test
    public void listingWithoutPermissionCallsHostCallbacksAndRequestsPermissionOnce() throws Exception {
        pf.listDirectory("/conn/dir");
        // The first callback is the log line of the listing, with type 3.
        assertEquals("3 Get directory: /conn/dir", calls.get(0));
        // The host's dialog callback is asked first; it declines, so the service starts it.
        assertEquals(REQUEST, calls.get(1));
        assertTrue(started().contains(REQUEST));
        assertTrue(PluginService.permissionRequestPending);
        // With a request already pending, the second listing starts no new request.
        pf.listDirectory("/conn/dir");
        assertFalse(started().contains(REQUEST));
    }

    @Test
    public void listingWithPermissionStartsNoRequest() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pf.listDirectory("/conn/dir");
        assertFalse(calls.contains(REQUEST));
        assertFalse(PluginService.permissionRequestPending);
    }

    @Test
    public void permissionRequestActivityAsksStoresAnswerAndCloses() {
        PluginService.permissionRequestPending = true;
        PermissionRequestActivity a = Robolectric.buildActivity(PermissionRequestActivity.class).create().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Empty permission arrays count as not granted. The activity stores -1, clears the pending
        // flag and finishes.
        a.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(-1, Utilities.permissionResult);
        assertFalse(PluginService.permissionRequestPending);
        assertTrue(a.isFinishing());
    }

    @Test
    public void proxyOverOnTransactAnswersAsTheDirectCall() throws Exception {
        // Unlike asInterface, this proxy sends every call through transact and onTransact, which
        // exercises the parcel code.
        IPluginFunctions proxy = new PluginFunctionsProxy(service.onBind(new Intent()));
        assertEquals(0x104e7ed | 0x100000 | PluginFunctions.CAPABILITY_BIT_17, proxy.getCapabilities());
        assertEquals(pf.getCapabilities(), proxy.getCapabilities());
        List direct = pf.listDirectory("/"), remote = proxy.listDirectory("/");
        assertEquals(direct.size(), remote.size());
        PluginItem last = (PluginItem) remote.get(remote.size() - 1);
        assertEquals("<About & Privacy>", last.name);
        // The last root entry is About, with flags 1.
        assertEquals(1, last.flags);
        String[] a = {"/x:y?z"}, b = {"/x:y?z"};
        // Both paths sanitise ":" and "?" to "_", and the proxy writes the rewritten name back
        // into the caller's array.
        assertEquals(pf.uploadFile("/conn/f", a, 0, 0, 0), proxy.uploadFile("/conn/f", b, 0, 0, 0));
        assertEquals("/x_y_z", b[0]);
        assertEquals(a[0], b[0]);
    }

    @Test
    public void getIconIsTheSecureOneForFtpsProfiles() throws Exception {
        MultiServer.createConnection(service, "sec", "ftps://127.0.0.1").commit();
        MultiServer.createConnection(service, "plain", "ftp://127.0.0.1").commit();
        Bitmap secure = ((BitmapDrawable) service.getResources().getDrawable(R.drawable.connection_secure)).getBitmap();
        // Only the ftps profile gets the secure connection icon.
        assertTrue(pf.getIcon("/sec").sameAs(secure));
        assertFalse(pf.getIcon("/plain").sameAs(secure));
    }

    @Test
    public void applyConfigChangeSetsLocaleAndTheme() throws Exception {
        // "de" sets the language, and an empty string restores the default locale. With the third
        // argument 4097, "LIGHT" and "DARK" select the theme that AboutActivity picks up.
        pf.applyConfigChange("de", 0, 4096);
        assertEquals("de", service.locale.getLanguage());
        pf.applyConfigChange("", 0, 4096);
        assertEquals(service.defaultLocale, service.locale);
        pf.applyConfigChange("LIGHT", 0, 4097);
        assertEquals(R.style.MainThemeLight, Robolectric.buildActivity(AboutActivity.class).create().get().getThemeResId());
        pf.applyConfigChange("DARK", 0, 4097);
        assertEquals(R.style.MainThemeBlack, Robolectric.buildActivity(AboutActivity.class).create().get().getThemeResId());
    }

    @Test
    public void updateStatusShowsAndRemovesTheNotification() throws Exception {
        ForegroundService fs = Robolectric.buildService(ForegroundService.class).create().get();
        // Binding to ForegroundService returns the test's own instance, so updateStatus connects
        // to fs.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ForegroundService.class), fs.onBind(null));
        service.updateStatus(null, 1, "myserver");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(fs, service.foregroundService);
        // The system's part: deliver the start intent to the service's worker thread.
        fs.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 100 times 50 ms, that is 5 s, because the notification is posted from the
        // service's worker thread.
        for (int i = 0; i < 100 && nm.getActiveNotifications().length == 0; i++) Thread.sleep(50);
        StatusBarNotification[] shown = nm.getActiveNotifications();
        assertEquals("myserver", shown[0].getNotification().extras.getString("android.text"));
        assertTrue(PluginService.keepForegroundService);
        // Status 0 removes the notification and clears the keep flag.
        service.updateStatus(null, 0, null);
        assertEquals(0, nm.getActiveNotifications().length);
        assertFalse(PluginService.keepForegroundService);
    }

    @Test
    public void loadingActivityShowsMessageAndUpdatesStatus() {
        Intent i = new Intent(app, LoadingActivity.class).putExtra("extra", "myserver");
        // LoadingActivity finishes at once after showing its extra as a toast, sets the keep flag
        // and starts a service with the same text as "EXTRA".
        assertTrue(Robolectric.buildActivity(LoadingActivity.class, i).create().get().isFinishing());
        assertEquals("myserver", ShadowToast.getTextOfLatestToast());
        assertTrue(PluginService.keepForegroundService);
        assertEquals("myserver", shadowOf(app).getNextStartedService().getStringExtra("EXTRA"));
    }

    @Test
    public void preferenceItemsShowVersionAndPrivacyDialogs() {
        MainPreferenceActivity a = Robolectric.buildActivity(MainPreferenceActivity.class).create().get();
        a.onPreferenceTreeClick(a.getPreferenceScreen(), a.findPreference("version_info"));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("FTP 2.49\n"));
        a.onPreferenceTreeClick(a.getPreferenceScreen(), a.findPreference("privacy"));
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Privacy Policy", shadowOf(privacy).getTitle().toString());
        // The positive button of the privacy dialog starts an activity whose data is the vendor
        // web address.
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://www.vendor.example", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
