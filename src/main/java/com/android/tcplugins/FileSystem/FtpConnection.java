package com.android.tcplugins.FileSystem;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * The FTP engine of one connection profile (issues 6 to 9 fill it in).
 */
public class FtpConnection {
    final PluginService service;
    final PluginFunctions owner;
    final String name;
    final Object lock = new Object();
    ConnectSettings session;
    String errorMessage = null;
    X509Certificate[] peerCertificates = null;
    String serverAuthType = null;

    public FtpConnection(PluginService service, PluginFunctions owner, String name) {
        this.service = service;
        this.owner = owner;
        this.name = name;
    }

    public void connect() {
    }

    public boolean isConnected() {
        return false;
    }

    public boolean reconnect() {
        return false;
    }

    public void disconnect() {
    }

    public void setAborted(boolean aborted) {
    }

    public List listDirectory(String dir) {
        return null;
    }

    public List listDirectoryForThread(int threadNumber, String dir) {
        return null;
    }

    public int makeDirectory(String dir) {
        return 1;
    }

    public int removeDirectory(String dir) {
        return 1;
    }

    public int deleteFile(String path) {
        return 1;
    }

    public int renameFile(String src, String dst, boolean move, boolean overwrite) {
        return 1;
    }

    public String executeShellCommand(String dir, String command) {
        return null;
    }

    public String resolveDirectory(FtpConnection con, String path) {
        return null;
    }

    public String getRemoteName(String path) {
        return null;
    }

    public boolean canResume(boolean upload) {
        return false;
    }

    public int storeFile(String localFile, IRemoteCopyCallback callback, String remotePath, boolean resume, long offset, long totalSize) {
        return 3;
    }

    public int retrieveFile(String remotePath, String localFile, boolean overwrite, long offset, long totalSize, boolean resume) {
        return 3;
    }

    public int write(byte[] data, int offset, int length) {
        return -1;
    }

    public int updateProgress(String path, long size) {
        return 1;
    }

    public void closeTransfer() {
    }
}
