package com.android.tcplugins.FileSystem;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

/**
 * Makes the TLS sockets of a connection. Both of its SSLContexts present the profile's client
 * certificate (userCertFile: the path of a PEM file with the certificate and an unencrypted
 * PKCS#8 key); the control socket's one trusts through FtpCertTrustManager, the data
 * sockets' one through CertCaptureTrustManager. TLS 1.3 is offered only where the profile's switch
 * is on. The handshakes run on their own threads and wake the connection's lock; the server's
 * certificate is checked against the fingerprint stored in the profile.
 */
class CustomSSLSocketFactory {
    static String serverAuthType = null;
    X509Certificate[] peerCertificates = null;
    final FtpConnection connection;
    final String[] protocols;

    CustomSSLSocketFactory(FtpConnection connection) throws Exception {
        this.connection = connection;
        ConnectSettings session = connection.session;
        KeyManager[] keyManagers = loadKeyManagers(session.userCertFile);
        session.controlSslContext = SSLContext.getInstance("TLS");
        session.controlSslContext.init(keyManagers, new TrustManager[] { new FtpCertTrustManager(connection) }, null);
        session.dataSslContext = SSLContext.getInstance("TLS");
        session.dataSslContext.init(keyManagers, new TrustManager[] { new CertCaptureTrustManager(this) }, null);
        // Sorted, the TLS versions stand in order, so everything up to the highest one allowed is kept.
        StringComparator comparator = new StringComparator(this);
        String[] all = session.controlSslContext.getDefaultSSLParameters().getProtocols();
        Arrays.sort(all, comparator);
        String highest = session.useTls13 ? "TLSv1.3" : "TLSv1.2";
        ArrayList<String> list = new ArrayList<String>();
        for (String p : all)
            if (p.startsWith("TLS") && comparator.compareStrings(p, highest) <= 0) list.add(p);
        protocols = list.toArray(new String[0]);
    }

    /** The certificate chain and key of a PEM file; null where the profile has none. */
    static KeyManager[] loadKeyManagers(String certFile) throws Exception {
        if (certFile == null || certFile.length() == 0) return null;
        byte[] data = new byte[(int) new File(certFile).length()];
        FileInputStream in = new FileInputStream(certFile);
        Utilities.readFully(in, data, 0, data.length);
        in.close();
        String pem = new String(data, "US-ASCII");
        ArrayList<Certificate> chain = new ArrayList<Certificate>();
        byte[] keyData = null;
        Matcher m = Pattern.compile("-----BEGIN ([A-Z ]+)-----([^-]*)-----END").matcher(pem);
        while (m.find()) {
            byte[] der = Base64.decode(m.group(2), Base64.DEFAULT);
            if (m.group(1).equals("CERTIFICATE"))
                chain.add(CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der)));
            else if (m.group(1).equals("PRIVATE KEY"))
                keyData = der;
        }
        if (keyData == null || chain.isEmpty()) throw new Exception("No certificate and PKCS#8 key in " + Utilities.getLastPart(certFile, '/'));
        PrivateKey key = KeyFactory.getInstance(chain.get(0).getPublicKey().getAlgorithm()).generatePrivate(new PKCS8EncodedKeySpec(keyData));
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        store.setKeyEntry("client", key, new char[0], chain.toArray(new Certificate[0]));
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(store, new char[0]);
        return factory.getKeyManagers();
    }

    /** Lays TLS over a connected socket; the control socket and data sockets are kept in the session. */
    SSLSocket createSocket(Socket plain, boolean control) throws Exception {
        ConnectSettings session = connection.session;
        SSLContext context = control ? session.controlSslContext : session.dataSslContext;
        SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(plain,
                plain.getInetAddress().getHostAddress(), plain.getPort(), true);
        socket.setUseClientMode(true);
        socket.setEnabledProtocols(protocols);
        if (control) session.controlSslSocket = socket;
        else session.dataSslSocket = socket;
        return socket;
    }

    /**
     * Runs the handshake of the session's control or data socket on its own thread and waits on
     * the lock until it ends, fails, times out or the connection is aborted. A control handshake
     * then checks the server's certificate. On failure the message is in errorMessage.
     */
    boolean handshake(boolean control, int timeoutSeconds) throws Exception {
        SSLSocket socket = control ? connection.session.controlSslSocket : connection.session.dataSslSocket;
        String[] messages = new String[1];
        Thread thread;
        if (control) {
            connection.peerCertificates = null;
            socket.addHandshakeCompletedListener(new CertificateListener(connection));
            thread = new Thread(new ControlHandshakeRunnable(connection, messages));
        } else {
            socket.addHandshakeCompletedListener(new HandshakeNotifier(connection));
            socket.addHandshakeCompletedListener(new HandshakeCertListener(this, connection.lock));
            thread = new Thread(new HandshakeStarter(connection));
        }
        long end = System.currentTimeMillis() + timeoutSeconds * 1000L;
        synchronized (connection.lock) {
            thread.start();
            // A failed handshake closes its socket; a control one is done once its certificates are in.
            while ((thread.isAlive() || !socket.isClosed() && control && connection.peerCertificates == null)
                    && !connection.isAborted() && System.currentTimeMillis() < end)
                connection.lock.wait(100);
        }
        if (thread.isAlive() || socket.isClosed() || control && connection.peerCertificates == null) {
            connection.errorMessage = messages[0] != null ? messages[0] : thread.isAlive() ? "TLS handshake timed out" : "TLS handshake failed";
            socket.close();
            return false;
        }
        return !control || checkFingerprint();
    }

    /** Compares the server's certificate with the profile's; the host is asked about a new or changed one. */
    boolean checkFingerprint() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(connection.peerCertificates[0].getEncoded());
        StringBuilder fingerprint = new StringBuilder();
        for (byte b : digest) fingerprint.append(fingerprint.length() > 0 ? ":" : "").append(String.format("%02X", b));
        String stored = connection.session.getFingerprint();
        if (fingerprint.toString().equals(stored)) return true;
        String text = (stored == null || stored.length() == 0 ? "Unknown server certificate" : "The server certificate has CHANGED!")
                + "\n" + connection.peerCertificates[0].getSubjectX500Principal().getName()
                + "\nSHA-256 (" + connection.serverAuthType + "):\n" + fingerprint + "\n\nAccept it?";
        String answer = connection.owner.showDialog(PluginFunctions.DIALOG_TYPE_9, connection.name, text);
        if (answer == null || answer.length() == 0) {
            connection.errorMessage = "Server certificate not accepted";
            return false;
        }
        connection.session.setFingerprint(fingerprint.toString());
        return true;
    }
}
