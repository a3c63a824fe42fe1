/*
 * Trust manager tied to one FtpConnection: its server check throws nothing and only records the
 * handshake's auth type in that connection's serverAuthType, so unlike CertCaptureTrustManager the
 * value is per connection. The client check is empty and getAcceptedIssuers returns null.
 */
package com.android.tcplugins.FileSystem;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class FtpCertTrustManager implements X509TrustManager {

	final FtpConnection connection;
	
	FtpCertTrustManager(FtpConnection connection) {
		this.connection=connection;
	}

	/**
	 * 
	 *will never be called for client
	 */		
	public void checkClientTrusted(X509Certificate[] certificate, String authType) {			
	}

	/**
	 *accepts the server and remembers its auth type
	 */		
	public void checkServerTrusted(X509Certificate[] certificate, String authType)  throws CertificateException {			
		connection.serverAuthType = authType;
	}

	public X509Certificate[] getAcceptedIssuers() 
	{
		return null;
	}
}
