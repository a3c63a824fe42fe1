/*
 * Opens the control TCP socket to the given address on the session's remote port, meant for its
 * own thread. On failure it leaves controlSocket null and, when there is a message, sets
 * errorMessage. In every case it then clears the session's connecting flag under the connection's
 * lock.
 */
package com.android.tcplugins.FileSystem;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

class SocketConnector implements Runnable
{
     final InetAddress addr;
     final FtpConnection connection;

     SocketConnector(FtpConnection connection, InetAddress addr) {
         this.connection = connection;
         this.addr = addr;
     }

     @Override
     public void run() {
          try {
              // Connect with a 30 second timeout
              InetSocketAddress socketaddr = new InetSocketAddress(addr, this.connection.session.remotePort);
              connection.session.controlSocket = new Socket();
              // The timeout is in milliseconds, so 30 * 1000 = 30000.
              connection.session.controlSocket.connect(socketaddr, 30 * 1000);
          } catch( Exception e ) {
              // A failure with a null message keeps the previous errorMessage.
              if ( e.getMessage() != null )
            	  this.connection.errorMessage = e.getMessage();
              try {
            	  this.connection.session.controlSocket = null;
              } catch( Exception e2 ){
              }
          }
          // This runs whether or not the connect succeeded. It only clears the flag and does not
          // notify the lock.
          synchronized( this.connection.lock ) {
              try {
                  this.connection.session.connecting = false;
              } catch ( Exception e ) {
              }
          }
      }
 }
