/*
 * Runs one JUnit test that drives the plug-in as a host would. It first either reuses the FTP
 * server named by the system property ftp.server or starts an embedded Apache FtpServer and
 * publishes its address in that same property. It then takes the plug-in's interface from
 * PluginService's binder and registers progress and dialog callbacks. The walk opens the
 * new-connection entry, fills and confirms ConnectActivity, then lists, transfers, renames and
 * deletes on the saved connection, printing each call through print. The dialog callback supplies
 * the connection name, the password and the certificate answer, and handleIntent keeps the intent
 * that the ConnectActivity step needs.
 */
package com.android.tcplugins.FileSystem;

import android.content.Intent;
import android.os.IBinder;
import android.widget.EditText;

import com.ghisler.tcplugins.FTP.R;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * The example of the README: plays the host app under Robolectric. It binds PluginService, sets
 * its callbacks and walks a user's first session against an FTP server, printing each call and
 * its answer. Run with `mvn -B -q -Pexample test`; the system properties are in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * The name typed into the DIALOG_INPUT prompt; the saved connection then shows up as "/" +
     * NAME, and every later path is built from it.
     */
    private static final String NAME = System.getProperty("example.name", "example");
    /**
     * Filled by handleIntent during executeCommand(open) and read right after to build
     * ConnectActivity, so that call must come first.
     */
    private Intent pendingIntent = null;

    private static void print(String what, Object answer) {
        System.out.println(what + " -> " + answer);
    }

    /**
     * Each element is cast to PluginItem; directories get a trailing "/", e.g. the generated
     * sample.txt prints as "\n    sample.txt  15", its 15 bytes of text.
     */
    private static String names(List list) {
        StringBuilder sb = new StringBuilder();
        if (list == null) return "null";
        for (Object o : list) {
            PluginItem item = (PluginItem) o;
            sb.append("\n    ").append(item.name).append(item.directory ? "/" : "").append("  ").append(item.size);
        }
        return sb.toString();
    }

    /**
     * The root is ftp.dir when set, else a fresh temp folder seeded with sample.txt; the single
     * user's home is that root.
     */
    private static FtpServer startServer(String user, String password) throws Exception {
        File root;
        if (System.getProperty("ftp.dir") != null) {
            root = new File(System.getProperty("ftp.dir"));
        } else {
            root = Files.createTempDirectory("ftp-example").toFile();
            Files.write(new File(root, "sample.txt").toPath(), "A sample file.\n".getBytes(StandardCharsets.UTF_8));
        }
        int port;
        // Binding port 0 lets the OS pick a free port; the socket is closed again before the
        // listener binds that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        serverFactory.addListener("default", listener.createListener());
        BaseUser u = new BaseUser();
        u.setName(user);
        u.setPassword(password);
        u.setHomeDirectory(root.getAbsolutePath());
        // WritePermission is the user's only authority and is what lets the later upload, mkdir,
        // rename and delete calls succeed.
        u.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        serverFactory.getUserManager().save(u);
        FtpServer server = serverFactory.createServer();
        server.start();
        // firstSession reads ftp.server after this call returns, so the embedded server's address
        // reaches walk through this property.
        System.setProperty("ftp.server", "127.0.0.1:" + port);
        System.out.println("Apache FtpServer on 127.0.0.1:" + port + " over " + root);
        return server;
    }

    @Test
    public void firstSession() throws Exception {
        String user = System.getProperty("ftp.user", "demo");
        String password = System.getProperty("ftp.password", "demo");
        // A server is started only when ftp.server is unset; for an external server this stays
        // null and finally leaves it running.
        FtpServer server = System.getProperty("ftp.server") == null ? startServer(user, password) : null;
        try {
            walk(System.getProperty("ftp.server"), user, password);
        } finally {
            if (server != null) server.stop();
        }
    }

    private void walk(String address, String user, String password) throws Exception {
        // Robolectric creates the service in-process, so onBind hands back a local binder and
        // asInterface calls straight through to it.
        PluginService service = Robolectric.buildService(PluginService.class).create().get();
        IBinder binder = service.onBind(new Intent(service, PluginService.class));
        IPluginFunctions plugin = IPluginFunctions.Stub.asInterface(binder);
        // The callbacks are set before the first listing so that logging and prompts raised while
        // connecting already reach them.
        plugin.setCallbacks(new IRemoteProgressCallback.Stub() {
            public void logMessage(int type, String text) {
                System.out.println("  log: " + text);
            }

            public void setTransferNames(String source, String target) {
                System.out.println("  transfer: " + source + " -> " + target);
            }

            public void notifyEvent(int event, String text) {
                System.out.println("  event " + event + ": " + text);
            }
        }, new IRemoteDialogCallback.Stub() {
            // Other prompt types get null; an empty example.certificate makes checkFingerprint
            // treat the certificate as not accepted.
            public String promptInput(int type, String text, String value) {
                String answer = null;
                if (type == PluginFunctions.DIALOG_INPUT) answer = NAME;
                else if (type == PluginFunctions.DIALOG_PASSWORD) answer = password;
                else if (type == PluginFunctions.DIALOG_TYPE_9) answer = System.getProperty("example.certificate", "yes");
                System.out.println("  dialog " + type + " [" + text + "] [" + value + "] -> " + answer);
                return answer;
            }

            // Only keeps the intent; ConnectActivity is started by hand later.
            public int handleIntent(Intent intent, int requestCode) {
                pendingIntent = intent;
                return 1;
            }
        });

        // The first entry of "/" is taken as the new-connection entry; an empty list would throw
        // on get(0).
        List root = plugin.listDirectory("/");
        print("listDirectory(\"/\")", names(root));
        // A one-element array because executeCommand may rewrite its text; result[0] is printed
        // after the call.
        String[] result = {"/" + ((PluginItem) root.get(0)).name};
        print("executeCommand(open) on the new-connection entry", plugin.executeCommand(result, "open") + " " + result[0]);

        // the host shows the ConnectActivity that the plug-in handed over
        ConnectActivity screen = Robolectric.buildActivity(ConnectActivity.class, pendingIntent).setup().get();
        ((EditText) screen.findViewById(R.id.serverName)).setText(address);
        ((EditText) screen.findViewById(R.id.userName)).setText(user);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        // performClick only queues the work; idling the main looper runs it, so isFinishing
        // reflects whether the form saved and closed.
        screen.findViewById(R.id.OK).performClick();
        ShadowLooper.idleMainLooper();
        print("ConnectActivity: server, user, password filled in, OK pressed; finishing", screen.isFinishing());

        // This listing should now include the entry named NAME.
        print("listDirectory(\"/\")", names(plugin.listDirectory("/")));
        result = new String[] {"/" + NAME};
        print("executeCommand(open) on " + NAME, plugin.executeCommand(result, "open") + " " + result[0]);
        String dir = "/" + NAME + "/";
        print("listDirectory(" + dir + ")", names(plugin.listDirectory(dir)));

        // getFile takes the local path first and writes it to the server as upload.txt; the
        // following listing shows it.
        File local = File.createTempFile("upload", ".txt");
        Files.write(local.toPath(), "Uploaded by the example.\n".getBytes(StandardCharsets.UTF_8));
        print("getFile(" + local + ", " + dir + "upload.txt)", plugin.getFile(local.getPath(), dir + "upload.txt", 0));
        print("listDirectory(" + dir + ")", names(plugin.listDirectory(dir)));
        File back = new File(local.getParentFile(), "downloaded-" + local.getName());
        // Deleting any earlier copy makes sure the content printed below was written by this
        // download.
        back.delete();
        String[] target = {back.getPath()};
        // uploadFile reads the server file into target[0]; readAllBytes throws if no file was
        // written there.
        print("uploadFile(" + dir + "upload.txt, " + back + ")", plugin.uploadFile(dir + "upload.txt", target, 0, 0, 0)
                + " content: " + new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8).trim());
        print("makeDirectory(" + dir + "folder)", plugin.makeDirectory(dir + "folder"));
        print("moveFile(upload.txt -> folder/renamed.txt)", plugin.moveFile(dir + "upload.txt", dir + "folder/renamed.txt", true, false, 0, 0));
        print("listDirectory(" + dir + "folder)", names(plugin.listDirectory(dir + "folder")));
        // The folder must be empty before removeDirectory below can succeed, so the delete comes
        // first.
        print("deleteFile(" + dir + "folder/renamed.txt)", plugin.deleteFile(dir + "folder/renamed.txt"));
        print("listDirectory(" + dir + ")", names(plugin.listDirectory(dir)));
        print("removeDirectory(" + dir + "folder)", plugin.removeDirectory(dir + "folder"));
        result = new String[] {dir};
        // result[0] is set to the connection folder and printed after the call, as executeCommand
        // may replace it.
        print("executeCommand(sh SYST)", plugin.executeCommand(result, "sh SYST") + " " + result[0]);
        print("disconnect(" + dir + ")", plugin.disconnect(dir));
    }
}
