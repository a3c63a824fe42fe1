package com.android.tcplugins.FileSystem;

import java.security.cert.X509Certificate;

/**
 * Makes the TLS sockets of a connection (issue 8 fills it in).
 */
class CustomSSLSocketFactory {
    static String serverAuthType = null;
    X509Certificate[] peerCertificates = null;
}
