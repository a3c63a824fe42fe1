/*
 * Runs an SSL handshake on a background thread; success does nothing here, while an exception
 * notifies the shared lock so a waiting thread is not left waiting, with peerCertificates left
 * untouched.
 */
package com.android.tcplugins.FileSystem;

import javax.net.ssl.SSLSocket;

class HandshakeRunnable implements Runnable {

	final CustomSSLSocketFactory factory;
	final SSLSocket socket;
	final Object lock;

	HandshakeRunnable(CustomSSLSocketFactory factory, SSLSocket socket, Object lockObject) {
		this.factory=factory;
		this.socket=socket;
		lock=lockObject;
	}
	
	public void run() {
		try {
			socket.startHandshake();
		} catch (Exception e) {
			try {
				synchronized (lock) {
					lock.notify();
				}
			} catch (Exception e1) {
			}
		}
	}

}
