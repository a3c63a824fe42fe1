/*
 * Receives a remote copy in chunks and writes it to the FTP connection named by the remote name's
 * connection part, using the path part for progress reports. The caller sends data through
 * transferChunk, polls checkProgress and ends with close.
 */
package com.android.tcplugins.FileSystem;

import android.os.RemoteException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Remote copy callback that writes the received data to an FTP connection.
 */
class RemoteCopyCallbackImpl extends IRemoteCopyCallback.Stub {
	String path = null;
	FtpConnection connection;
	final PluginFunctions functions;

	public RemoteCopyCallbackImpl(PluginFunctions pluginFunctions, String remoteName)
			throws FileNotFoundException, IOException {
		functions = pluginFunctions;
		connection = functions.getConnection(MultiServer.getConnectionName(remoteName));
		path = MultiServer.getPathInConnection(remoteName);
	}

	@Override
	public int transferChunk(byte[] data, int dataSize) throws RemoteException {
		try {
			// Any failure becomes a bare RemoteException, so the original cause is not passed
			// back.
			return connection.write(data, 0,dataSize);
		} catch (Throwable t) {
			throw new RemoteException();
		}
	}

	@Override
	public boolean checkProgress(long size) throws RemoteException {
		try {
			return (connection.updateProgress(path, size) == 0);
		} catch (Throwable t) {
			close();
			return false;
		}
	}

	@Override
	public void close() throws RemoteException {
		try {
			connection.closeTransfer();
		} catch (Exception e) {
		}
	}
}
