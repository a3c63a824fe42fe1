/*
 * Runs the TLS handshake on the control connection's SSL socket, meant for its own thread. On
 * failure it leaves an error text in messages[0] for the caller and wakes one thread waiting on
 * the connection's lock. A successful handshake returns here without writing a message or
 * notifying.
 */
package com.android.tcplugins.FileSystem;

import android.os.Build;

import javax.net.ssl.SSLHandshakeException;

class ControlHandshakeRunnable implements Runnable
{
     final FtpConnection connection;
     /**
      * The caller's array; only element 0 is written, and only when the handshake fails.
      */
     final String[] messages;

     ControlHandshakeRunnable(FtpConnection connection, String[] messages) {
         this.connection = connection;
         this.messages = messages;
     }

     @Override
     public void run() {
         try {
        	 this.connection.session.controlSslSocket.startHandshake();
          } catch( Exception e ) {
        	  if ( e instanceof SSLHandshakeException ) {
        		  Throwable err = e.getCause();
        		  // For handshake failures the message comes from the cause where there is
        		  // one, else from the exception itself.
        		  messages[0] = err != null ? err.getMessage() : e.getMessage();
        		  
        		  // The hint that suggests TLS 1.3 is given only on KitKat or later, and only when
        		  // the session doesn't already use TLS 1.3. For example, a cause message holding
        		  // "TLSV1_ALERT_PROTOCOL_VERSION" becomes the fixed advice text.
        		  if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !connection.session.useTls13 ) {
        			  if ( messages[0] != null ) {
	        			  if ( messages[0].contains("TLSV1_ALERT_PROTOCOL_VERSION") )
	        				  messages[0] = "TLS version not supported.\nTry enabling TLS 1.3 for this connection!";
        			  }
        		  }
        	  } else {
        		  messages[0] = e.getMessage();
        	  }
              // The notify comes after messages[0] is set, so the woken waiter can read the error.
              // Exceptions from notifying are dropped.
              try {
                  synchronized( this.connection.lock ) {
                      this.connection.lock.notify();
                  }
              } catch ( Exception e2 ) {
              }
          }
      }
 }
