/*
 * Tests the plug-in's root folder of saved connection profiles through a ProfileHost. The host
 * records prompts and intents and answers prompts with host.answer. The cases cover the root
 * listing, creating a profile from the new-entry item, opening, properties, copying, moving and
 * deleting profiles, broadcasts from the connect screen, and backup and restore. JUnit builds a
 * new instance for each test method, so each test starts with a fresh host.
 */
package com.android.tcplugins.FileSystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Looper;

import com.ghisler.tcplugins.FTP.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiServerTest {
    final ProfileHost host;

    public MultiServerTest() throws Exception {
        host = new ProfileHost();
    }

    /**
     * Wraps the path in a one-element array because executeCommand can write a new path back into
     * it.
     */
    String[] at(String path) {
        return new String[] {path};
    }

    /**
     * With no profiles saved, the root holds 2 entries: the new-entry item and About.
     */
    int rootSize() throws Exception {
        return host.functions.listDirectory("/").size();
    }

    void assertOpened(Intent i, Class activity, String data) {
        assertEquals(activity.getName(), i.getComponent().getClassName());
        assertEquals(data, i.getDataString());
    }

    @Test
    public void rootListsNewEntryProfilesAndAbout() throws Exception {
        host.save("b", "ftp://b.example", "x");
        host.save("A", "ftps://a.example", "");
        List list = host.functions.listDirectory("/");
        String names = "";
        for (Object o : list) names += ((PluginItem) o).name + ";";
        // The root starts with the new-entry item, then the profiles, then About. A profile's info
        // field carries its server URL.
        assertEquals(host.service.getString(R.string.newItem) + ";A;b;<About & Privacy>;", names);
        assertEquals("ftps://a.example", ((PluginItem) list.get(1)).info);
    }

    @Test
    public void openNewEntryCreatesProfileAndOpensConnectActivity() throws Exception {
        String[] r = at("/" + host.service.getString(R.string.newItem));
        // '/' and '\' in the typed name become '_'. The call returns -2 and rewrites the path to
        // "///", and ConnectActivity is opened for "server:my_new_conn".
        host.answer = "my/new\\conn";
        assertEquals(-2, host.functions.executeCommand(r, "open"));
        assertEquals("///", r[0]);
        assertTrue(host.prompts.get(0).startsWith(PluginFunctions.DIALOG_INPUT + " "));
        assertTrue(MultiServer.connectionExists(host.service, "my_new_conn"));
        assertOpened(host.intents.get(0), ConnectActivity.class, "server:my_new_conn");
    }

    @Test
    public void cancelledNameCreatesNothing() throws Exception {
        // A cancelled name returns 0, leaves the root at its 2 fixed entries and opens nothing.
        host.answer = null;
        assertEquals(0, host.functions.executeCommand(at("/" + host.service.getString(R.string.newItem)), "open"));
        assertEquals(2, rootSize());
        assertTrue(host.intents.isEmpty());
    }

    @Test
    public void openProfileLinksToItsFolderAndAboutOpensPreferences() throws Exception {
        host.save("p", "ftp://p.example", "");
        MultiServer.setSetting(host.service, "p", ConnectSettings.REMOTE_DIR_KEY, "pub");
        String[] r = at("/p");
        assertEquals(-2, host.functions.executeCommand(r, "open"));
        // Opening a profile returns -2 and rewrites the path to the profile folder plus its remote
        // directory, "pub".
        assertEquals("///p/pub", r[0]);
        host.handled = 0;
        // With host.handled at 0, About returns 0, and MainPreferenceActivity is found among the
        // service's own started activities.
        assertEquals(0, host.functions.executeCommand(at("/<About & Privacy>"), "open"));
        Intent started = shadowOf(host.service).getNextStartedActivity();
        assertEquals(MainPreferenceActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void propertiesAskHostKeptPasswordOrShowAbout() throws Exception {
        // With the stored password "\t", properties asks the host for the password and passes the
        // answer to ConnectActivity as the "pass" extra.
        host.save("p", "ftp://p.example", "\t");
        host.answer = "secret";
        assertEquals(0, host.functions.executeCommand(at("/p"), "properties"));
        assertEquals(PluginFunctions.DIALOG_PASSWORD + " p ", host.prompts.get(0));
        assertOpened(host.intents.get(0), ConnectActivity.class, "server:p");
        assertEquals("secret", host.intents.get(0).getStringExtra("pass"));
        // Properties on the root shows the About prompt instead.
        assertEquals(0, host.functions.executeCommand(at("/"), "properties"));
        assertTrue(host.prompts.get(1).startsWith(PluginFunctions.DIALOG_ABOUT + " FTP FTP "));
    }

    @Test
    public void moveCopiesRenamesAndRemoveDeletesProfiles() throws Exception {
        host.save("a", "ftp://a.example", "pw");
        // The first call copies a to b and the second moves a to c, each after a prompt. The third
        // call targets the existing c and returns 1 with no prompt.
        assertEquals(0, host.functions.moveFile("/a", "/b", false, false, 0, 0));
        assertEquals(0, host.functions.moveFile("/a", "/c", true, false, 0, 0));
        assertEquals(1, host.functions.moveFile("/b", "/c", false, false, 0, 0));
        assertEquals("[104 a b, 105 a c]", host.prompts.toString());
        assertFalse(MultiServer.connectionExists(host.service, "a"));
        assertEquals("pw", new ConnectSettings(host.service, "c").password);
        assertEquals("ftp://a.example", MultiServer.getServerUrl(host.service, "b"));
        // Deleting b asks for confirmation, which leaves the new-entry item, c and About.
        assertTrue(host.functions.removeDirectory("/b"));
        assertEquals(PluginFunctions.DIALOG_DELETE_CONNECTION + " b ", host.prompts.get(2));
        assertEquals(3, rootSize());
    }

    void broadcast(String op) {
        // The intent is limited to the plug-in's own package. Idling the main looper delivers the
        // broadcast before the method returns.
        Intent i = new Intent(MultiServer.BROADCAST_ACTION).setPackage(host.service.getPackageName());
        host.service.sendBroadcast(i.putExtra("op", op).putExtra("conn", "p"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectActivityBroadcastsReachTheHost() throws Exception {
        host.save("p", "ftp://p.example", "secret");
        // Properties first records a prompt and the ConnectActivity intent that the later
        // broadcasts refer to.
        host.functions.executeCommand(at("/p"), "properties");
        host.answer = "typed";
        // "getpass" makes the host prompt again and send a second intent carrying the typed
        // answer.
        broadcast("getpass");
        ProfileHost.await(() -> host.intents.size() > 1);
        assertEquals("typed", host.intents.get(1).getStringExtra("pass"));
        // "storepass" changes the stored password to "\t". The wait polls until the change has
        // been made.
        broadcast("storepass");
        ProfileHost.await(() -> MultiServer.getSetting(host.service, "p", "password").equals("\t"));
        broadcast("refresh");
        ProfileHost.await(() -> host.prompts.size() > 2);
        // Each step adds its prompt in order, and "refresh" ends with event 8.
        assertEquals("[102 p , 101 p secret, event 8]", host.prompts.toString());
        assertEquals("\t", MultiServer.getSetting(host.service, "p", "password"));
    }

    @Test
    public void backupListsAndReadsRestoreOnlyAddsFiles() throws Exception {
        String pkg = "com.example.android.TotalCommander";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = ApplicationInfo.FLAG_ALLOW_BACKUP;
        // Installs a package that allows backup and gives the calling uid that package's name, so
        // backup calls are accepted for this caller.
        shadowOf(host.service.getPackageManager()).installPackage(info);
        shadowOf(host.service.getPackageManager()).setNameForUid(Binder.getCallingUid(), pkg);
        host.save("p", "ftp://p.example", "");
        String[] r = at("");
        // With flags -1, "backup:name" returns 100002. With flags 0 it writes a path into r[0] and
        // returns that path's length.
        assertEquals(100002, host.functions.uploadFile("backup:name", r, -1, 0, 0));
        int length = host.functions.uploadFile("backup:name", r, 0, 0, 0);
        assertEquals(r[0].length(), length);
        File dir = new File(r[0]).getParentFile();
        String[] text = at("");
        File profile = new File(dir, MultiServer.PROFILE_PREFIX + "p.xml");
        // "backup:" plus a file path returns the file's text in the array, here the saved profile
        // including its URL.
        assertTrue(host.functions.uploadFile("backup:" + profile.getPath(), text, 0, 0, 0) > 0);
        assertTrue(text[0].contains("ftp://p.example"));
        // Restoring over an existing profile file returns 0. A new name is written and returns the
        // text length.
        assertEquals(0, host.functions.uploadFile("restore:" + profile.getName(), at("x"), 0, 0, 0));
        assertEquals(text[0].length(), host.functions.uploadFile("restore:FTP_q.xml", text, 0, 0, 0));
        assertTrue(new File(dir, "FTP_q.xml").isFile());
        // A name that climbs out of the folder returns 0 and writes nothing. The original profile
        // stays unchanged.
        assertEquals(0, host.functions.uploadFile("restore:../x.xml", at("x"), 0, 0, 0));
        assertFalse(new File(dir.getParentFile(), "x.xml").exists());
        assertEquals("ftp://p.example", MultiServer.getServerUrl(host.service, "p"));
    }
}
