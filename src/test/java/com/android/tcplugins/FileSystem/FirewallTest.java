/*
 * Robolectric tests that list and download a 5000-byte file from a TlsHost server through firewall
 * profiles. Type 6 is tested with a SOCKS proxy, 7 with a SOCKS 5 proxy and 8 with HTTP CONNECT.
 * listAndDownload resets host.proxied, lists the profile root, copies f.bin to a local file,
 * compares its bytes and returns the proxy's connection count; each working case expects 3. The
 * failure test checks the host log for the message each bad profile produces.
 */
package com.android.tcplugins.FileSystem;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FirewallTest {
    TlsHost host;
    byte[] data;

    @Before
    public void start() throws Exception {
        host = new TlsHost();
        data = host.file("f.bin", 5000);
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Lists and downloads through the profile's firewall; answers how many connections the proxy saw. */
    int listAndDownload(int type, int port, String user, String password) throws Exception {
        // Naming the profile after the proxy port gives every call its own profile path.
        host.firewall("p" + port, type, port, user, password);
        host.proxied = 0;
        assertEquals("f.bin 5000 ", host.names(host.functions.listDirectory("/p" + port + "/")));
        // A nanoTime suffix keeps the local target file new on each call.
        File local = new File(host.root.getParentFile(), "down" + System.nanoTime());
        // Copies the remote f.bin to the local path; the result 0 means the transfer succeeded.
        assertEquals(0, host.functions.uploadFile("/p" + port + "/f.bin", new String[] {local.getPath()}, 0, 0, 0));
        assertTrue(Arrays.equals(data, Files.readAllBytes(local.toPath())));
        return host.proxied;
    }

    @Test
    public void socks5WithAndWithoutPassword() throws Exception {
        assertEquals(3, listAndDownload(7, host.socks(null), "", ""));
        assertEquals(3, listAndDownload(7, host.socks("fw"), "fw", "pw"));
    }

    @Test
    public void socks4AndHttpConnect() throws Exception {
        assertEquals(3, listAndDownload(6, host.socks(null), "", ""));
        assertEquals(3, listAndDownload(8, host.http("fw"), "fw", "pw"));
    }

    @Test
    public void wrongProxyPasswordNoProxyOrOtherTypeFail() throws Exception {
        host.firewall("s", 7, host.socks("fw"), "fw", "bad");
        host.firewall("h", 8, host.http("fw"), "fw", "bad");
        // Port 1 has no listener, so the connection is refused; type 2 is rejected as an
        // unsupported firewall type.
        host.firewall("off", 7, 1, "", "");
        host.firewall("old", 2, 2, "", "");
        for (String name : new String[] {"s", "h", "off", "old"}) assertNull(host.functions.listDirectory("/" + name + "/"));
        String log = host.log.toString();
        assertTrue(log.contains("SOCKS 5 firewall: wrong user name or password"));
        assertTrue(log.contains("HTTP firewall: HTTP/1.1 407"));
        assertTrue(log.contains("Connection refused"));
        assertTrue(log.contains("only SOCKS 4, SOCKS 5 and HTTP CONNECT"));
    }
}
