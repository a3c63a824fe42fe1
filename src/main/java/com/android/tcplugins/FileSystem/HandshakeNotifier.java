package com.android.tcplugins.FileSystem;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

/**
 * Wakes one thread waiting on the connection's lock when a TLS handshake completes. It passes
 * nothing to the waiter.
 */
class HandshakeNotifier implements HandshakeCompletedListener
 {
     final FtpConnection connection;

     HandshakeNotifier(FtpConnection connection) {
         this.connection = connection;
     }

     @Override
     public void handshakeCompleted(HandshakeCompletedEvent event) {
         synchronized( this.connection.lock ) {
             this.connection.lock.notify();
         }
     }
 }
