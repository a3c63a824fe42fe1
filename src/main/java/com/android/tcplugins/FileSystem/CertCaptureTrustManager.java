/*
 * Trust manager for CustomSSLSocketFactory whose server check throws nothing and only writes the
 * negotiated auth type into the static serverAuthType field, so the value is shared by every
 * factory instance and the last handshake wins. The client check is empty and getAcceptedIssuers
 * returns null.
 */
package com.android.tcplugins.FileSystem;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class CertCaptureTrustManager implements X509TrustManager {
	
	final CustomSSLSocketFactory factory;
	
	CertCaptureTrustManager(CustomSSLSocketFactory factory) {
		this.factory=factory;
	}

	/**
	 * 
	 *will never be called for client
	 */		
	public void checkClientTrusted(X509Certificate[] ch, String authType) {			
	}

	/**
	 *accepts the server and remembers its auth type
	 */		
	public void checkServerTrusted(X509Certificate[] ch, String authType)  throws CertificateException {			
		CustomSSLSocketFactory.serverAuthType = authType;
	}

	public X509Certificate[] getAcceptedIssuers() 
	{
		return null;
	}

}
