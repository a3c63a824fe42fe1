package com.android.tcplugins.FileSystem;

/**
 * Runs startHandshake on the data connection's SSL socket. Only when the handshake throws does it
 * notify the connection's lock itself.
 */
class HandshakeStarter implements Runnable
 {
     final FtpConnection connection;

     HandshakeStarter(FtpConnection connection)
     {
    	 this.connection = connection;
     }

     @Override
     public void run() {
         try {
        	 this.connection.session.dataSslSocket.startHandshake();
         } catch( Exception e ) {
             synchronized( this.connection.lock ) {
                 this.connection.lock.notify();
             }
         }
     }
 }
