/*
 * Records the server's certificate chain on the FtpConnection once a TLS handshake completes. It
 * then wakes one thread waiting on the connection's lock.
 */
package com.android.tcplugins.FileSystem;

import java.security.cert.X509Certificate;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

class CertificateListener implements HandshakeCompletedListener
{
    final FtpConnection connection;

    CertificateListener(FtpConnection connection)
    {
      this.connection = connection;
    }

    @Override
    public void handshakeCompleted(HandshakeCompletedEvent event) {
      try {
            // Writing the field and notifying under the same lock lets the waiter see the
            // certificates once it wakes. If getting or casting the certificates throws, the
            // exception is dropped, the field stays as it was and no waiter is woken.
            synchronized( this.connection.lock ) {
                this.connection.peerCertificates = (X509Certificate[]) event.getPeerCertificates();
                this.connection.lock.notify();
            }
        } catch( Exception e ){
        }
    }
 }
