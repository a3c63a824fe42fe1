/*
 * When an SSL handshake completes, stores the peer certificate chain in the factory and wakes one
 * thread waiting on the shared lock; HandshakeRunnable wakes the same lock when the handshake
 * fails.
 */
package com.android.tcplugins.FileSystem;

import java.security.cert.X509Certificate;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

class HandshakeCertListener implements HandshakeCompletedListener {

	final CustomSSLSocketFactory factory;
	final Object lock;
	
	HandshakeCertListener(CustomSSLSocketFactory factory, Object lockObject) {
		this.factory=factory;
		lock=lockObject;
	}
	
	public void handshakeCompleted(HandshakeCompletedEvent e) {
		try {
			// notify thread about success
			synchronized (lock) {
                // Assigned while holding the lock, so the woken thread sees the chain.
                factory.peerCertificates = (X509Certificate[])e.getPeerCertificates();
                lock.notify();
            }
		} catch (Exception e1) {
		}
	}

}
