/*
 * Tests FTPS connections against a TlsHost that serves f.txt, a 10-byte file, and opens TLS
 * listeners on demand through ftps(...). Each test points profile "s" at such a listener and
 * checks the certificate question, the stored fingerprint, the negotiated protocol, client
 * certificates, implicit TLS, aborts and transfers. list() disconnects after each listing, so
 * every call goes through a fresh handshake and certificate check.
 */
package com.android.tcplugins.FileSystem;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FtpsTest {
    TlsHost host;

    @Before
    public void start() throws Exception {
        host = new TlsHost();
        host.file("f.txt", 10);
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Returns null when the listing fails, otherwise the rendered names. The disconnect makes the
     * next call reconnect.
     */
    String list(String name) throws Exception {
        java.util.List list = host.functions.listDirectory("/" + name + "/");
        host.functions.disconnect("/" + name + "/");
        return list == null ? null : host.names(list);
    }

    /**
     * The fingerprint accepted for profile "s". It is empty when no certificate was accepted.
     */
    String fingerprint() {
        return MultiServer.readProfileValue(host.service, "s", ConnectSettings.FINGERPRINT_KEY);
    }

    @Test
    public void explicitTlsAsksOnceThenListsEncrypted() throws Exception {
        host.profile("s", ConnectSettings.SERVER_KEY, "ftps://127.0.0.1:" + host.ftps("a", false, false));
        assertNotNull(host.functions.listDirectory("/s/"));
        assertTrue(host.connection("s").session.dataSslSocket.getSession().getProtocol().startsWith("TLS"));
        assertEquals("f.txt 10 ", list("s"));
        // Only the first connection asks about the unknown certificate "CN=a", and the later
        // reconnect at the end asks nothing more.
        assertEquals(1, host.questions.size());
        assertTrue(host.questions.get(0), host.questions.get(0).startsWith(PluginFunctions.DIALOG_TYPE_9 + " Unknown server certificate\nCN=a"));
        assertTrue(host.log.toString().contains("PROT P"));
        // 95 characters matches 32 bytes written as hex pairs joined by colons, which is 64 + 31.
        assertEquals(95, fingerprint().length());
        assertEquals("f.txt 10 ", list("s"));
        assertEquals(1, host.questions.size());
    }

    @Test
    public void refusedCertificateKeepsNoConnection() throws Exception {
        host.profile("s", ConnectSettings.SERVER_KEY, "ftpes://127.0.0.1:" + host.ftps("a", false, false));
        // A null answer refuses the certificate, so no connection is kept and no fingerprint is
        // stored.
        host.answer = null;
        assertNull(host.functions.listDirectory("/s/"));
        assertNull(host.connection("s"));
        assertEquals("", fingerprint());
        assertTrue(host.log.toString().contains("Server certificate not accepted"));
    }

    @Test
    public void anotherCertificateIsAskedAsChanged() throws Exception {
        host.profile("s", ConnectSettings.SERVER_KEY, "ftps://127.0.0.1:" + host.ftps("a", false, false));
        list("s");
        String first = fingerprint();
        // The same profile now points at a listener with a different certificate. The second
        // question reports the certificate as changed, and the stored fingerprint is replaced.
        host.profile("s", ConnectSettings.SERVER_KEY, "ftps://127.0.0.1:" + host.ftps("b", false, false));
        assertEquals("f.txt 10 ", list("s"));
        assertTrue(host.questions.get(1).contains("CHANGED"));
        assertNotEquals(first, fingerprint());
    }

    @Test
    public void implicitTls() throws Exception {
        host.profile("s", ConnectSettings.SERVER_KEY, "ftpis://127.0.0.1:" + host.ftps("a", true, false));
        assertEquals("f.txt 10 ", list("s"));
        // The profile uses the ftpis scheme, and the log has no 234 reply, the code that answers
        // an explicit AUTH request.
        assertFalse(host.log.toString().contains("234 "));
    }

    @Test
    public void abortEndsAStuckHandshake() throws Exception {
        // This socket accepts TCP connections but never sends anything, so the TLS handshake hangs
        // until the thread raises the abort flag after 1 s.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        host.profile("s", ConnectSettings.SERVER_KEY, "ftpis://127.0.0.1:" + silent.getLocalPort());
        new Thread(() -> {
            try {
                Thread.sleep(1000);
                host.functions.setAborted("/s/", true);
            } catch (Exception e) {
            }
        }).start();
        assertNull(host.functions.listDirectory("/s/"));
        assertTrue(host.log.toString().contains(host.service.getString(com.ghisler.tcplugins.FTP.R.string.loginaborted)));
        silent.close();
    }

    @Test
    public void tls13OnlyWithTheSwitch() throws Exception {
        // A server offering both versions negotiates TLSv1.2 when the switch is "0" and TLSv1.3
        // when it is "1".
        int port = host.ftps("a", false, false, "TLSv1.2", "TLSv1.3");
        String[] expected = {"TLSv1.2", "TLSv1.3"};
        for (int on = 0; on < 2; on++) {
            host.profile("s", ConnectSettings.SERVER_KEY, "ftps://127.0.0.1:" + port, ConnectSettings.TLS13_KEY, "" + on);
            assertNotNull(host.functions.listDirectory("/s/"));
            assertEquals(expected[on], host.connection("s").session.controlSslSocket.getSession().getProtocol());
            host.functions.disconnect("/s/");
        }
        // Against a server that offers only TLSv1.3, with the switch off, the listing fails and
        // the log suggests enabling TLS 1.3.
        host.profile("s", ConnectSettings.SERVER_KEY, "ftps://127.0.0.1:" + host.ftps("a", false, false, "TLSv1.3"), ConnectSettings.TLS13_KEY, "0");
        assertNull(list("s"));
        assertTrue(host.log.toString(), host.log.toString().contains("Try enabling TLS 1.3 for this connection!"));
    }

    @Test
    public void clientCertificateWhereTheServerNeedsOne() throws Exception {
        String url = "ftps://127.0.0.1:" + host.ftps("a", false, true);
        host.profile("s", ConnectSettings.SERVER_KEY, url);
        // This listener is created with the third argument true. Without USER_CERT_KEY the listing
        // fails; with the client PEM set it succeeds.
        assertNull(list("s"));
        host.profile("s", ConnectSettings.SERVER_KEY, url, ConnectSettings.USER_CERT_KEY, TlsHost.clientPem());
        assertEquals("f.txt 10 ", list("s"));
    }

    @Test
    public void downloadAndUploadOverTls() throws Exception {
        host.profile("s", ConnectSettings.SERVER_KEY, "ftps://127.0.0.1:" + host.ftps("a", false, false));
        byte[] data = host.file("big.bin", 300000);
        host.functions.listDirectory("/s/");
        // The local file sits beside the server folder, and nanoTime keeps its name unique between
        // runs.
        File local = new File(host.root.getParentFile(), "down" + System.nanoTime());
        assertEquals(0, host.functions.uploadFile("/s/big.bin", new String[] {local.getPath()}, 0, 0, 0));
        assertTrue(Arrays.equals(data, Files.readAllBytes(local.toPath())));
        assertEquals(0, host.functions.getFile(local.getPath(), "/s/up.bin", 0));
        assertTrue(Arrays.equals(data, host.read("up.bin")));
        assertTrue(host.connection("s").session.dataSslSocket.getSession().getProtocol().startsWith("TLS"));
    }
}
