package com.android.tcplugins.FileSystem;

import android.content.Intent;
import android.content.SharedPreferences;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** The FTP tests' host and server: Apache FtpServer on 127.0.0.1 over a temporary folder, the bound plug-in, and its callbacks. */
class FtpHost extends IRemoteProgressCallback.Stub {
    final File root;
    final int port;
    final FtpServer server;
    final StringBuilder log = new StringBuilder();
    final List<String> prompts = new ArrayList<String>();
    final List<Intent> intents = new ArrayList<Intent>();
    Runnable onPrompt = null;
    final PluginService service;
    final PluginFunctions pf;
    final IPluginFunctions functions;

    /** rate: bytes per second of each transfer, 0 unlimited; noFeat: a server whose FEAT offers nothing. */
    FtpHost(int rate, boolean noFeat) throws Exception {
        root = Files.createTempDirectory("ftp").toFile();
        // Binding port 0 lets the system pick a free port, and closing the socket releases that
        // port for the FTP listener to bind.
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("user");
        user.setPassword("pw");
        user.setHomeDirectory(root.getPath());
        // The transfer rate applies to both downloads and uploads. For example, at 600000 bytes
        // per second a 300000-byte file takes about half a second, which gives the abort threads
        // in the tests time to act mid-transfer.
        user.setAuthorities(Arrays.<Authority>asList(new WritePermission(), new TransferRatePermission(rate, rate)));
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        if (noFeat) {
            CommandFactoryFactory commands = new CommandFactoryFactory();
            // The replacement FEAT handler answers 211 with no feature lines, so the plug-in sees
            // a server that lists no extensions.
            commands.addCommand("FEAT", (session, context, request) -> session.write(new DefaultFtpReply(211, "None")));
            factory.setCommandFactory(commands.createCommandFactory());
        }
        server = factory.createServer();
        server.start();
        // The service is built and created without a real Android process, and onBind hands back
        // its binder. pf is the service's own PluginFunctions object, which tests use to reach
        // connection internals directly.
        service = Robolectric.buildService(PluginService.class).create().get();
        functions = IPluginFunctions.Stub.asInterface(service.onBind(new Intent()));
        pf = service.pluginFunctions;
        // Every prompt is recorded as "type text" and runs onPrompt first if one is set, then
        // always answers "pw". Every intent is recorded and answered with 1.
        functions.setCallbacks(this, new IRemoteDialogCallback.Stub() {
            public String promptInput(int type, String text, String value) {
                prompts.add(type + " " + text);
                if (onPrompt != null) onPrompt.run();
                return "pw";
            }

            public int handleIntent(Intent intent, int requestCode) {
                intents.add(intent);
                return 1;
            }
        });
    }

    /** A profile on this server as user/pw; more settings as key, value pairs. */
    void profile(String name, String... settings) {
        // The password is stored encoded, as the plug-in reads it. The settings are taken in key,
        // value pairs, so an odd count throws at settings[i + 1]. For example, profile("s",
        // SERVER_KEY, url) overrides the server URL written by createConnection.
        SharedPreferences.Editor e = MultiServer.createConnection(service, name, "ftp://127.0.0.1:" + port);
        MultiServer.writeValue(e, ConnectSettings.USERNAME_KEY, "user");
        MultiServer.writeValue(e, ConnectSettings.PASSWORD_KEY, Utilities.encodePassword("pw"));
        for (int i = 0; i < settings.length; i += 2) MultiServer.writeValue(e, settings[i], settings[i + 1]);
        e.commit();
    }

    /** A file of random bytes under the server's folder. */
    byte[] file(String path, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding Random with the size makes the content depend only on the size, so two files of
        // equal size hold equal bytes. A size of 0 gives an empty file, which tests use to create
        // folders such as "to".
        new Random(size).nextBytes(data);
        File f = new File(root, path);
        // Creates any missing parent folders, for example "to" for the path "to/x".
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        return data;
    }

    byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(root, path).toPath());
    }

    /**
     * Returns a copy of the active sessions on the "default" listener, so later session changes do
     * not alter the returned list.
     */
    List<FtpIoSession> sessions() {
        return new ArrayList<FtpIoSession>(((DefaultFtpServer) server).getListener("default").getActiveSessions());
    }

    /**
     * Each item becomes "name/ " for a directory or "name size " for a file, and the strings are
     * then sorted and joined. For example, a folder "to" and a 300000-byte "big.bin" give "big.bin
     * 300000 to/ ".
     */
    String names(List list) {
        List<String> names = new ArrayList<String>();
        for (Object o : list) {
            PluginItem item = (PluginItem) o;
            names.add(item.name + (item.directory ? "/ " : " " + item.size + " "));
        }
        Collections.sort(names);
        return String.join("", names);
    }

    int count(String text) {
        // The limit -1 keeps trailing empty parts, so n matches always yield n + 1 parts. For
        // example, the log "a\nREST x\n" split on "REST" gives 2 parts, so the count is 1. The
        // text is used as a regular expression.
        return log.toString().split(text, -1).length - 1;
    }

    void stop() {
        server.stop();
    }

    public void logMessage(int type, String text) {
        // The message type is dropped; each message becomes one line of the log.
        log.append(text).append('\n');
    }

    public void setTransferNames(String source, String target) {
        log.append("names ").append(source).append(" > ").append(target).append('\n');
    }

    public void notifyEvent(int event, String text) {
    }
}
