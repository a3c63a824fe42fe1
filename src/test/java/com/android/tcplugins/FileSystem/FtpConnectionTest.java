/*
 * Robolectric tests of the FTP client, driven through IPluginFunctions against an FtpHost test
 * server. The server holds a.bin (1000 bytes) and sub/b.txt (20 bytes) and is reached through
 * profile p. Plugin paths start with the profile name, and a leading digit as in "1/p/sub/" uses
 * another session. The host records its command log, the intents started, the prompts shown and
 * its live sessions, so the tests check both protocol traffic and UI requests.
 */
package com.android.tcplugins.FileSystem;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FtpConnectionTest {
    FtpHost host;
    IPluginFunctions f;

    @Before
    public void setUp() throws Exception {
        host = new FtpHost(0, false);
        f = host.functions;
        host.file("a.bin", 1000);
        host.file("sub/b.txt", 20);
        host.profile("p");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void openThenListShowsFilesAndReusesSession() throws Exception {
        String[] result = {"/p"};
        // On a profile root, open returns -2 and rewrites the path to "///p".
        assertEquals(-2, f.executeCommand(result, "open"));
        assertEquals("///p", result[0]);
        List list = f.listDirectory("/p/");
        assertEquals("a.bin 1000 sub/ ", host.names(list));
        assertTrue(((PluginItem) list.get(0)).lastModified > 0);
        // The first connect starts LoadingActivity with the profile name as its extra.
        assertEquals("p", host.intents.get(0).getStringExtra("extra"));
        assertEquals(LoadingActivity.class.getName(), host.intents.get(0).getComponent().getClassName());
        assertTrue(host.log.toString().contains("CONNECT p"));
        assertEquals("b.txt 20 ", host.names(f.listDirectory("/p/sub/")));
        // The second listing reuses the session, so USER is sent only once.
        assertEquals(1, host.count("USER user"));
    }

    @Test
    public void wrongPasswordOrNoServerGivesNull() throws Exception {
        // profile() overrides stored settings given as key and value pairs.
        host.profile("bad", ConnectSettings.PASSWORD_KEY, "nope");
        assertNull(f.listDirectory("/bad/"));
        assertTrue(host.log.toString().contains("530"));
        host.profile("off", ConnectSettings.SERVER_KEY, "127.0.0.1:1");
        assertNull(f.listDirectory("/off/"));
        assertTrue(host.log.toString().contains("refused"));
        // Failed connects leave no connection kept.
        assertTrue(host.pf.connections == null || host.pf.connections.isEmpty());
    }

    @Test
    public void droppedConnectionReconnects() throws Exception {
        f.listDirectory("/p/");
        // Closing the session on the server side makes the next listing reconnect.
        host.sessions().get(0).closeNow().awaitUninterruptibly();
        assertEquals("b.txt 20 ", host.names(f.listDirectory("/p/sub/")));
        assertTrue(host.log.toString().contains("Reconnect succeeded"));
    }

    @Test
    public void abortDuringLogin() throws Exception {
        host.profile("ask", ConnectSettings.PASSWORD_KEY, "\t");
        // The tab password makes the client ask for a password, and aborting from inside that
        // prompt makes the login fail.
        host.onPrompt = () -> {
            try {
                f.setAborted("/ask", true);
            } catch (Exception e) {
            }
        };
        assertNull(f.listDirectory("/ask/"));
        assertTrue(host.prompts.contains(PluginFunctions.DIALOG_PASSWORD + " ask"));
        assertTrue(host.log.toString().contains("Login aborted"));
    }

    @Test
    public void secondSessionLists() throws Exception {
        f.listDirectory("/p/");
        assertEquals("b.txt 20 ", host.names(f.listDirectory("1/p/sub/")));
        assertEquals(2, host.sessions().size());
    }

    @Test
    public void changeServer() throws Exception {
        f.listDirectory("/p/");
        assertTrue(f.makeDirectory("/p/new"));
        assertTrue(new File(host.root, "new").isDirectory());
        assertTrue(f.removeDirectory("/p/new"));
        assertFalse(new File(host.root, "new").exists());
        // moveFile returns 0 on success and 1 when the target b.txt already exists; with the first
        // flag false the same source gives 2.
        assertEquals(0, f.moveFile("/p/a.bin", "/p/c.bin", true, false, 0, 0));
        assertEquals(0, f.moveFile("/p/c.bin", "/p/sub/c.bin", true, false, 0, 0));
        assertEquals(1, f.moveFile("/p/sub/c.bin", "/p/sub/b.txt", true, false, 0, 0));
        assertEquals(2, f.moveFile("/p/sub/c.bin", "/p/d.bin", false, false, 0, 0));
        // c.bin is still in sub, so it can be deleted there.
        assertTrue(f.deleteFile("/p/sub/c.bin"));
        assertEquals("b.txt 20 ", host.names(f.listDirectory("/p/sub/")));
    }

    @Test
    public void rawCommands() throws Exception {
        f.listDirectory("/p/");
        String[] result = {"/p/sub"};
        // An "sh " prefix sends a raw command: a 2xx reply gives 0, an error reply gives 1, and
        // the reply text goes to result[0].
        assertEquals(0, f.executeCommand(result, "sh SYST"));
        assertTrue(result[0].startsWith("215 "));
        result[0] = "/p/";
        assertEquals(1, f.executeCommand(result, "sh BOGUS"));
        assertTrue(result[0].startsWith("502 "));
    }

    @Test
    public void openFolderAndRemoteName() throws Exception {
        f.listDirectory("/p/");
        String[] result = {"/p/sub"};
        // open returns -2 for a folder and -1 for a file; getremotename returns 1.
        assertEquals(-2, f.executeCommand(result, "open"));
        assertEquals("///p/sub", result[0]);
        result[0] = "/p/a.bin";
        assertEquals(-1, f.executeCommand(result, "open"));
        result[0] = "/p/sub";
        assertEquals(1, f.executeCommand(result, "getremotename"));
    }

    @Test
    public void disconnectClosesSessions() throws Exception {
        // While the activity is visible, a connection turns on keepForegroundService, and
        // disconnect turns it off again.
        host.service.activityVisible = true;
        f.listDirectory("/p/");
        assertTrue(PluginService.keepForegroundService);
        assertEquals("/", f.disconnect("/p"));
        assertFalse(PluginService.keepForegroundService);
        assertNull(host.pf.getConnection("p"));
        f.listDirectory("/p/");
        FtpConnection con = host.pf.getConnection("p");
        // LoadingActivity started with the disconnect extra posts the "99 " prompt and closes the
        // connection.
        Robolectric.buildActivity(LoadingActivity.class, new Intent().putExtra("disconnect", true)).create();
        assertTrue(host.prompts.contains("99 "));
        assertFalse(con.isConnected());
        // Waits up to five seconds for the server to see its sessions end.
        for (int i = 0; i < 50 && host.sessions().size() > 0; i++) Thread.sleep(100);
        assertEquals(0, host.sessions().size());
    }

    @Test
    public void activeModeListingModesAndSendCommands() throws Exception {
        String[] modes = {"1", "2", "3"};
        for (String mode : modes) {
            // Each profile uses one listing mode, active mode and two send commands separated by
            // "|".
            host.profile("m" + mode, ConnectSettings.LIST_MLSD_KEY, mode, ConnectSettings.PASSIVE_MODE_KEY, "0",
                    ConnectSettings.SEND_CMDS_KEY, "NOOP|SITE STAT");
            assertEquals("a.bin 1000 sub/ ", host.names(f.listDirectory("/m" + mode + "/")));
        }
        String log = host.log.toString();
        // The three modes together must produce plain LIST, MLSD and LIST -la.
        assertTrue(log.contains("\nLIST\n") && log.contains("\nMLSD\n") && log.contains("\nLIST -la\n"));
        // Active mode sends PORT with the loopback address and never PASV.
        assertTrue(log.contains("\nPORT 127,0,0,1,") && !log.contains("PASV"));
        // The send commands go out after login.
        assertTrue(log.indexOf("NOOP") > log.indexOf("PASS") && log.contains("SITE STAT"));
    }
}
