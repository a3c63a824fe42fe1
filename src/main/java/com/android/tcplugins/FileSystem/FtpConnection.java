package com.android.tcplugins.FileSystem;

import android.net.Uri;
import android.util.Base64;

import com.ghisler.tcplugins.FTP.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * The FTP engine of one connection profile: the control connection, its commands and replies, and
 * the data connections of listings and transfers.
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

    private volatile boolean aborted = false;
    private String charset = "UTF-8";
    private String features = "";
    private InputStream controlIn = null;
    private OutputStream controlOut = null;
    // extra sessions of listDirectoryForThread, by thread number
    private Hashtable threadConnections = new Hashtable();
    // the download that RemoteCopyCallbackImpl reads (write / updateProgress / closeTransfer)
    private InputStream transferIn = null;
    private CustomSSLSocketFactory tlsFactory = null;
    // the FTP server behind a tunnel; the control socket then goes to the firewall
    private String tunnelHost = null;
    private int tunnelPort = 0;

    public FtpConnection(PluginService service, PluginFunctions owner, String name) {
        this.service = service;
        this.owner = owner;
        this.name = name;
    }

    private void log(String text) {
        try {
            owner.progressCallback.logMessage(3, text);
        } catch (Exception e) {
        }
    }

    private boolean fail(String message) {
        errorMessage = message;
        try {
            owner.progressCallback.logMessage(1, message);
        } catch (Exception e) {
        }
        closeSockets();
        return false;
    }

    public void connect() {
        errorMessage = null;
        session = new ConnectSettings(service, name);
        String host = session.server.trim();
        String scheme = host.indexOf("://") > 0 ? host.substring(0, host.indexOf("://")).toLowerCase(Locale.US) : "ftp";
        session.secure = scheme.equals("ftps") || scheme.equals("ftpes") || scheme.equals("ftpis");
        session.useSsl = scheme.equals("ftpis");
        if (host.indexOf("://") > 0) host = host.substring(host.indexOf("://") + 3);
        int slash = host.indexOf('/');
        if (slash >= 0) host = host.substring(0, slash);
        host = splitPort(host, session.useSsl ? 990 : 21);
        if (session.firewallType >= 0 && session.firewallType <= 5) {
            fail("This firewall type cannot be used; only SOCKS 4, SOCKS 5 and HTTP CONNECT firewalls are supported");
            return;
        }
        tunnelHost = null;
        tlsFactory = null;
        if (session.firewallType >= 6) host = useTunnel(host);
        session.ipv6Preferred = session.useIpv6;
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            session.remoteAddress = addresses[0];
            for (int i = 0; i < addresses.length; i++) {
                if ((addresses[i] instanceof Inet6Address) == session.ipv6Preferred) {
                    session.remoteAddress = addresses[i];
                    break;
                }
            }
        } catch (Exception e) {
            fail("Cannot resolve " + host);
            return;
        }
        if (!openControlConnection() || !login()) return;
        session.loggedIn = true;
    }

    /** The control connection, made by SocketConnector on its own thread; setAborted ends the wait. */
    private boolean openControlConnection() {
        session.connecting = true;
        new Thread(new SocketConnector(this, session.remoteAddress)).start();
        synchronized (lock) {
            while (session.connecting && !aborted) {
                try {
                    lock.wait(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        if (aborted) return fail(service.getString(R.string.loginaborted));
        if (session.controlSocket == null) return fail(errorMessage != null ? errorMessage : "Cannot connect");
        try {
            session.controlSocket.setSoTimeout(60 * 1000);
            if (tunnelHost != null) openTunnel(session.controlSocket, tunnelHost, tunnelPort);
            session.localAddress = session.controlSocket.getLocalAddress();
            useControlSocket(session.controlSocket);
        } catch (IOException e) {
            return fail(e.getMessage());
        }
        return !session.useSsl || secureControlConnection();
    }

    /** Commands and replies go through this socket from now on (the TLS socket once secured). */
    void useControlSocket(Socket socket) throws IOException {
        controlIn = new BufferedInputStream(socket.getInputStream());
        controlOut = socket.getOutputStream();
    }

    /** Explicit TLS right after the greeting; plain connections have nothing to do here. */
    boolean startTls() {
        if (!session.secure) return true;
        if (!session.useSsl && sendCommand("AUTH TLS") != 234) return fail(session.lastResponse);
        if (!session.useSsl && !secureControlConnection()) return false;
        sendCommand("PBSZ 0");
        return sendCommand("PROT P") == 200 || fail(session.lastResponse);
    }

    /** Every data connection is made here. */
    Socket openDataSocket(String host, int port) throws IOException {
        Socket s = new Socket();
        if (tunnelHost != null) {
            s.connect(new InetSocketAddress(session.remoteAddress, session.remotePort), 30 * 1000);
            openTunnel(s, host, port);
            return s;
        }
        s.connect(new InetSocketAddress(host, port), 30 * 1000);
        return s;
    }

    /** Secures a data socket where the control connection is secure; plain ones stay as they are. */
    Socket secureDataSocket(Socket socket) throws IOException {
        if (!session.secure) return socket;
        try {
            tlsFactory.createSocket(socket, false);
            if (tlsFactory.handshake(false, 30)) return session.dataSslSocket;
        } catch (Exception e) {
            errorMessage = e.toString();
        }
        socket.close();
        throw new IOException(errorMessage);
    }

    boolean isAborted() {
        return aborted;
    }

    /** TLS on the control connection: from the first byte (implicit) or after AUTH TLS. */
    private boolean secureControlConnection() {
        try {
            if (tlsFactory == null) tlsFactory = new CustomSSLSocketFactory(this);
            tlsFactory.createSocket(session.controlSocket, true);
            if (tlsFactory.handshake(true, 30)) {
                useControlSocket(session.controlSslSocket);
                return true;
            }
        } catch (Exception e) {
            errorMessage = e.toString();
        }
        return fail(aborted ? service.getString(R.string.loginaborted) : errorMessage);
    }

    /** Keeps the FTP server's address for the tunnel and answers the firewall's host ("host:port"). */
    private String useTunnel(String host) {
        tunnelHost = host;
        tunnelPort = session.remotePort;
        session.passiveMode = true;
        return splitPort(session.firewallHost, session.firewallType == 8 ? 8080 : 1080);
    }

    /** Splits "host:port" ("[v6]:port" for IPv6) into session.remotePort (defaultPort where none is given) and the host it answers. */
    private String splitPort(String host, int defaultPort) {
        session.remotePort = defaultPort;
        int colon = host.lastIndexOf(':');
        if (colon > 0 && (host.indexOf(':') == colon || host.startsWith("["))) {
            try {
                session.remotePort = Integer.parseInt(host.substring(colon + 1));
            } catch (Exception e) {
            }
            host = host.substring(0, colon);
        }
        if (host.startsWith("[") && host.endsWith("]")) host = host.substring(1, host.length() - 1);
        return host;
    }

    /** Asks the firewall (6 SOCKS 4, 7 SOCKS 5, 8 HTTP CONNECT) on a socket connected to it for a tunnel to host:port. */
    private void openTunnel(Socket s, String host, int port) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        String user = session.firewallUser;
        String pass = session.firewallPassword;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] r = new byte[8];
        if (session.firewallType == 6) {
            b.write(new byte[] {4, 1, (byte) (port >> 8), (byte) port});
            b.write(InetAddress.getByName(host).getAddress());
            b.write(user.getBytes("UTF-8"));
            b.write(0);
            out.write(b.toByteArray());
            in.readFully(r);
            if (r[1] != 90) throw new IOException("SOCKS 4 firewall refused the connection (" + (r[1] & 255) + ")");
        } else if (session.firewallType == 7) {
            out.write(user.length() > 0 ? new byte[] {5, 2, 0, 2} : new byte[] {5, 1, 0});
            in.readFully(r, 0, 2);
            if (r[1] == 2) {
                b.write(1);
                b.write(user.length());
                b.write(user.getBytes("UTF-8"));
                b.write(pass.length());
                b.write(pass.getBytes("UTF-8"));
                out.write(b.toByteArray());
                b.reset();
                in.readFully(r, 0, 2);
                if (r[1] != 0) throw new IOException("SOCKS 5 firewall: wrong user name or password");
            } else if (r[1] != 0) throw new IOException("SOCKS 5 firewall: no accepted authentication method");
            b.write(new byte[] {5, 1, 0, 3, (byte) host.length()});
            b.write(host.getBytes("UTF-8"));
            b.write(port >> 8);
            b.write(port);
            out.write(b.toByteArray());
            in.readFully(r, 0, 4);
            if (r[1] != 0) throw new IOException("SOCKS 5 firewall refused the connection (" + r[1] + ")");
            in.readFully(new byte[(r[3] == 1 ? 4 : r[3] == 4 ? 16 : in.readUnsignedByte()) + 2]);
        } else {
            String request = "CONNECT " + host + ":" + port + " HTTP/1.1\r\nHost: " + host + ":" + port + "\r\n";
            if (user.length() > 0) request += "Proxy-Authorization: Basic "
                    + Base64.encodeToString((user + ":" + pass).getBytes("UTF-8"), Base64.NO_WRAP) + "\r\n";
            out.write((request + "\r\n").getBytes("UTF-8"));
            String status = readLine(in);
            String line = status;
            while (line != null && line.length() > 0) line = readLine(in);
            if (status == null || !status.matches("HTTP/\\S+ 2\\d\\d.*")) throw new IOException("HTTP firewall: " + status);
        }
    }

    private boolean login() {
        if (readReply() != 220) return fail(aborted ? service.getString(R.string.loginaborted) : session.lastResponse);
        if (!startTls()) return false;
        String user = session.username;
        String pass = session.password;
        if (user == null || user.length() == 0) {
            user = "anonymous";
            pass = "anonymous@";
        } else if ("\t".equals(pass)) {
            pass = owner.showDialog(PluginFunctions.DIALOG_PASSWORD, name, "");
            if (pass == null) aborted = true;
        }
        if (aborted) return fail(service.getString(R.string.loginaborted));
        int code = sendCommand("USER " + user);
        if (code == 331) code = sendCommand("PASS " + pass);
        if (aborted) return fail(service.getString(R.string.loginaborted));
        if (code != 230) return fail(session.lastResponse);
        if (sendCommand("FEAT") == 211) features = session.lastResponse.toUpperCase(Locale.US);
        charset = "UTF-8";
        if (session.codePage == -2 || session.codePage == -1) {
            if (features.contains("UTF8")) sendCommand("OPTS UTF8 ON");
            else if (session.codePage == -2) charset = "ISO-8859-1";
        } else {
            String cs = session.codePage == ConnectSettings.CODEPAGE_OTHER_INDEX - 2 ? session.customCodePage : ConnectSettings.CODEPAGE_JAVA_NAMES[session.codePage + 2];
            charset = session.codePage == 1 ? "IBM437" : cs.length() > 0 ? cs : "ISO-8859-1";
            if (!Charset.isSupported(charset)) charset = "ISO-8859-1";
        }
        if (session.sendCmds != null) {
            String[] cmds = session.sendCmds.split("\\|");
            for (int i = 0; i < cmds.length; i++)
                if (cmds[i].trim().length() > 0) sendCommand(cmds[i].trim());
        }
        return !session.controlSocket.isClosed() || fail(session.lastResponse);
    }

    public boolean isConnected() {
        return session != null && session.loggedIn && session.controlSocket != null && !session.controlSocket.isClosed();
    }

    public boolean reconnect() {
        closeSockets();
        connect();
        return isConnected();
    }

    public void disconnect() {
        if (isConnected() && !session.busy) {
            try {
                session.controlSocket.setSoTimeout(3000);
            } catch (Exception e) {
            }
            sendCommand("QUIT");
        }
        closeSockets();
        Enumeration e = threadConnections.elements();
        while (e.hasMoreElements()) ((FtpConnection) e.nextElement()).disconnect();
        threadConnections.clear();
    }

    private void closeSockets() {
        if (session == null) return;
        session.loggedIn = false;
        closeQuietly(session.dataSocket);
        closeQuietly(session.passiveSocket);
        closeQuietly(session.dataSslSocket);
        closeQuietly(session.controlSslSocket);
        closeQuietly(session.controlSocket);
        try {
            if (session.serverSocket != null) session.serverSocket.close();
        } catch (Exception e) {
        }
        session.dataSocket = null;
        session.serverSocket = null;
    }

    private static void closeQuietly(Object o) {
        try {
            if (o instanceof Socket) ((Socket) o).close();
            else if (o != null) ((Closeable) o).close();
        } catch (Exception e) {
        }
    }

    public void setAborted(boolean aborted) {
        this.aborted = aborted;
        synchronized (lock) {
            lock.notifyAll();
        }
        // a login that waits for the server ends here
        if (aborted && session != null && !session.loggedIn) closeQuietly(session.controlSocket);
    }

    /** Sends one command and reads its reply; the reply code, or -1 when the connection dropped. */
    int sendCommand(String command) {
        log(command.startsWith("PASS ") ? "PASS *****" : command);
        try {
            controlOut.write((command + "\r\n").getBytes(charset));
            controlOut.flush();
        } catch (Exception e) {
            return dropped(e);
        }
        return readReply();
    }

    private int dropped(Exception e) {
        session.replyCode = -1;
        session.lastResponse = e.getMessage() != null ? e.getMessage() : "Connection closed";
        log(session.lastResponse);
        closeSockets();
        return -1;
    }

    /** Reads a reply of one or more lines into session.replyCode and session.lastResponse. */
    int readReply() {
        StringBuilder text = new StringBuilder();
        try {
            String line = readLine(controlIn);
            if (line == null) throw new IOException("Connection closed by server");
            text.append(line);
            log(line);
            if (line.length() > 3 && line.charAt(3) == '-') {
                String end = line.substring(0, 3) + " ";
                do {
                    line = readLine(controlIn);
                    if (line == null) throw new IOException("Connection closed by server");
                    text.append('\n').append(line);
                    log(line);
                } while (!line.startsWith(end));
            }
            session.lastResponse = text.toString();
            session.replyCode = Integer.parseInt(line.substring(0, 3));
        } catch (SocketTimeoutException e) {
            session.replyCode = 0;
            session.lastResponse = "Timeout";
        } catch (Exception e) {
            return dropped(e);
        }
        return session.replyCode;
    }

    private String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                if (line.size() == 0) return null;
                break;
            }
            if (c != '\r') line.write(c);
        }
        return new String(line.toByteArray(), charset);
    }

    /** Opens the data connection of a command (passive or active) and sends the command, after REST where restart is above 0; null when refused. */
    private Socket openDataConnection(String command, long restart) {
        Socket data = null;
        try {
            boolean ipv6 = session.isIpv6Connected();
            if (session.passiveMode) {
                String host = session.remoteAddress.getHostAddress();
                int port;
                if (ipv6) {
                    if (sendCommand("EPSV") != 229) return null;
                    String r = session.lastResponse;
                    r = r.substring(r.indexOf('(') + 4, r.lastIndexOf(')') - 1);
                    port = Integer.parseInt(r);
                } else {
                    if (sendCommand("PASV") != 227) return null;
                    String r = session.lastResponse;
                    int i = r.indexOf('(');
                    String[] n = r.substring(i + 1, r.indexOf(')', i)).split(",");
                    host = n[0].trim() + "." + n[1] + "." + n[2] + "." + n[3];
                    port = Integer.parseInt(n[4].trim()) * 256 + Integer.parseInt(n[5].trim());
                }
                data = session.passiveSocket = openDataSocket(host, port);
                if (restart > 0 && sendCommand("REST " + restart) != 350 || sendCommand(command) / 100 != 1) {
                    closeQuietly(data);
                    return null;
                }
            } else {
                session.serverSocket = new ServerSocket(0, 1, session.localAddress);
                int port = session.serverSocket.getLocalPort();
                String addr = session.localAddress.getHostAddress();
                String cmd = ipv6 ? "EPRT |2|" + addr + "|" + port + "|"
                        : "PORT " + addr.replace('.', ',') + "," + (port >> 8) + "," + (port & 255);
                if (sendCommand(cmd) / 100 != 2 || restart > 0 && sendCommand("REST " + restart) != 350 || sendCommand(command) / 100 != 1) {
                    session.serverSocket.close();
                    return null;
                }
                session.serverSocket.setSoTimeout(30 * 1000);
                data = session.serverSocket.accept();
                session.serverSocket.close();
            }
            session.dataSocket = data = secureDataSocket(data);
            return data;
        } catch (Exception e) {
            log(e.toString());
            closeQuietly(data);
            return null;
        }
    }

    private boolean changeDirectory(String dir) {
        return sendCommand("CWD " + (dir.length() > 0 ? dir : "/")) / 100 == 2;
    }

    public List listDirectory(String dir) {
        if (!isConnected()) return null;
        session.busy = true;
        try {
            boolean mlsd = session.listMlsd == 2 || session.listMlsd == 0 && features.contains("MLST");
            if (!changeDirectory(dir)) return null;
            Socket data = openDataConnection(mlsd ? "MLSD" : session.listMlsd == 3 ? "LIST -la" : "LIST", 0);
            if (data == null) return null;
            List list = new ArrayList();
            InputStream in = new BufferedInputStream(data.getInputStream());
            String line;
            while ((line = readLine(in)) != null && !aborted) {
                PluginItem item = new PluginItem();
                if (mlsd) parseMlsdLine(line, item);
                else FtpDir.parseEntry(line, new int[]{FtpDir.TYPE_1}, item);
                if (item.name.length() > 0 && !item.name.equals(".") && !item.name.equals("..")) list.add(item);
            }
            if (aborted) {
                abortTransfer(data);
                return null;
            }
            data.close();
            return readReply() / 100 == 2 ? list : null;
        } catch (Exception e) {
            log(e.toString());
            return null;
        } finally {
            session.busy = false;
        }
    }

    /** One MLSD line: "fact=value;fact=value; name". */
    static void parseMlsdLine(String line, PluginItem item) {
        int sp = line.indexOf(' ');
        if (sp < 0) return;
        item.name = line.substring(sp + 1);
        String[] facts = line.substring(0, sp).split(";");
        for (int i = 0; i < facts.length; i++) {
            int eq = facts[i].indexOf('=');
            if (eq < 0) continue;
            String fact = facts[i].substring(0, eq).toLowerCase(Locale.US);
            String value = facts[i].substring(eq + 1);
            try {
                if (fact.equals("type")) {
                    String type = value.toLowerCase(Locale.US);
                    if (type.equals("cdir") || type.equals("pdir")) item.name = ".";
                    if (type.equals("dir")) {
                        item.directory = true;
                        item.attributes |= 0x10;
                    } else if (type.startsWith("os.unix=slink") || type.startsWith("os.unix=symlink")) {
                        item.attributes |= 0x40;
                    }
                } else if (fact.equals("size")) {
                    item.size = Long.parseLong(value);
                } else if (fact.equals("modify") && value.length() >= 14) {
                    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    c.clear();
                    c.set(Integer.parseInt(value.substring(0, 4)), Integer.parseInt(value.substring(4, 6)) - 1,
                            Integer.parseInt(value.substring(6, 8)), Integer.parseInt(value.substring(8, 10)),
                            Integer.parseInt(value.substring(10, 12)), Integer.parseInt(value.substring(12, 14)));
                    item.lastModified = c.getTimeInMillis();
                } else if (fact.equals("unix.mode")) {
                    item.permissions = Integer.parseInt(value, 8) & 0777;
                }
            } catch (Exception e) {
            }
        }
        if (item.directory) item.size = 0;
    }

    public List listDirectoryForThread(int threadNumber, String dir) {
        Integer key = Integer.valueOf(threadNumber);
        FtpConnection con = (FtpConnection) threadConnections.get(key);
        if (con == null || !con.isConnected()) {
            con = new FtpConnection(service, owner, name);
            con.connect();
            if (!con.isConnected()) return null;
            threadConnections.put(key, con);
        }
        return con.listDirectory(dir);
    }

    private int simpleCommand(String command) {
        if (!isConnected()) return 1;
        return sendCommand(command) / 100 == 2 ? 0 : 1;
    }

    public int makeDirectory(String dir) {
        return simpleCommand("MKD " + dir);
    }

    public int removeDirectory(String dir) {
        return simpleCommand("RMD " + dir);
    }

    public int deleteFile(String path) {
        return simpleCommand("DELE " + path);
    }

    public int renameFile(String src, String dst, boolean move, boolean overwrite) {
        if (!move || !isConnected()) return 1; // FTP has no copy inside a server
        if (!overwrite && (sendCommand("SIZE " + dst) == 213 || changeDirectory(dst))) return 2;
        if (sendCommand("RNFR " + src) != 350) return 1;
        return sendCommand("RNTO " + dst) / 100 == 2 ? 0 : 1;
    }

    public String executeShellCommand(String dir, String command) {
        if (!isConnected()) return null;
        if (dir.length() > 0) changeDirectory(dir);
        int code = sendCommand(command);
        if (code < 0) return null;
        return code >= 400 ? "\u0001" + session.lastResponse : session.lastResponse;
    }

    public String resolveDirectory(FtpConnection con, String path) {
        if (!con.isConnected() || !con.changeDirectory(path) || con.sendCommand("PWD") != 257) return null;
        String r = con.session.lastResponse;
        int start = r.indexOf('"');
        int end = r.lastIndexOf('"');
        if (start < 0 || end <= start) return null;
        return r.substring(start + 1, end).replace("\"\"", "\"");
    }

    public String getRemoteName(String path) {
        String dir = resolveDirectory(this, path);
        String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        if (dir == null || dir.equals(p)) return null;
        return dir;
    }

    public boolean canResume(boolean upload) {
        return features.contains("REST STREAM");
    }

    /** TYPE A or TYPE I for this file by PluginFunctions.transferMode; true for ASCII. */
    private boolean setTransferType(String path) {
        boolean ascii = owner.transferMode == 'A';
        if (owner.transferMode == 'X') {
            String fileName = Utilities.getLastPart(path, '/').toLowerCase(Locale.US);
            String[] masks = owner.transferModeArg.toLowerCase(Locale.US).split("[ ;,]+");
            for (int i = 0; i < masks.length; i++) {
                String regex = "";
                for (String part : masks[i].split("(?=[*?])|(?<=[*?])"))
                    regex += part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part);
                if (masks[i].length() > 0 && fileName.matches(regex)) ascii = true;
            }
        }
        sendCommand(ascii ? "TYPE A" : "TYPE I");
        return ascii;
    }

    /** ABOR for a running transfer; its replies are read, the control connection stays usable. */
    private void abortTransfer(Socket data) {
        try {
            controlOut.write("ABOR\r\n".getBytes(charset));
            controlOut.flush();
            log("ABOR");
        } catch (Exception e) {
        }
        closeQuietly(data);
        readReply();
        try {
            session.controlSocket.setSoTimeout(1500);
            readReply();
            session.controlSocket.setSoTimeout(60 * 1000);
        } catch (Exception e) {
        }
    }

    public int retrieveFile(String remotePath, String localFile, boolean overwrite, long offset, long totalSize, boolean resume) {
        if (!isConnected()) return 3;
        boolean content = localFile.startsWith("content:");
        long start = 0;
        if (resume) {
            if (content) {
                MediaFileFunctions.SizeTime st = MediaFileFunctions.getSizeTime(service, localFile);
                if (st != null && st.size > 0) start = st.size;
            } else {
                start = new File(localFile).length();
            }
        }
        OutputStream out = null;
        session.busy = true;
        try {
            boolean ascii = setTransferType(remotePath);
            Socket data = openDataConnection("RETR " + remotePath, start);
            if (data == null) return 3;
            try { // the local side is opened once the server sends the data
                if (content) out = service.getContentResolver().openOutputStream(Uri.parse(localFile), start > 0 ? "wa" : "wt");
                else out = new FileOutputStream(localFile, start > 0);
            } catch (Exception e) {
                abortTransfer(data);
                return 4;
            }
            InputStream in = data.getInputStream();
            byte[] buf = session.dataBuffer;
            boolean cr = false;
            int n;
            while (true) {
                try {
                    n = in.read(buf);
                } catch (IOException e) {
                    closeQuietly(data);
                    readReply();
                    return aborted ? 5 : 3;
                }
                if (aborted) {
                    abortTransfer(data);
                    return 5;
                }
                if (n < 0) break;
                if (ascii) { // CR LF becomes LF
                    int j = 0;
                    for (int i = 0; i < n; i++) {
                        if (cr && buf[i] != '\n') buf[j++] = '\r';
                        cr = buf[i] == '\r';
                        if (!cr) buf[j++] = buf[i];
                    }
                    n = j;
                }
                try {
                    out.write(buf, 0, n);
                } catch (IOException e) {
                    abortTransfer(data);
                    return 4;
                }
            }
            if (cr) out.write('\r');
            data.close();
            return readReply() / 100 == 2 ? 0 : 3;
        } catch (Exception e) {
            return 4;
        } finally {
            closeQuietly(out);
            session.busy = false;
        }
    }

    public int storeFile(String localFile, IRemoteCopyCallback callback, String remotePath, boolean resume, long offset, long totalSize) {
        if (!isConnected()) return 3;
        InputStream in = null;
        session.busy = true;
        try {
            if (localFile != null) {
                try {
                    if (localFile.startsWith("content:")) in = service.getContentResolver().openInputStream(Uri.parse(localFile));
                    else in = new FileInputStream(localFile);
                } catch (Exception e) {
                    return 3;
                }
                if (resume && sendCommand("SIZE " + remotePath) == 213)
                    in.skip(Long.parseLong(session.lastResponse.substring(4).trim()));
            }
            if (callback != null && !callback.checkProgress(0)) return 3; // a copy's source opens before the target
            setTransferType(remotePath);
            Socket data = openDataConnection((resume ? "APPE " : "STOR ") + remotePath, 0);
            if (data == null) return 4;
            OutputStream out = data.getOutputStream();
            byte[] buf = session.dataBuffer;
            while (true) {
                int n;
                try {
                    n = in != null ? in.read(buf) : callback.transferChunk(buf, buf.length);
                } catch (Exception e) {
                    abortTransfer(data);
                    return 3;
                }
                if (n <= 0) break;
                try {
                    out.write(buf, 0, n);
                } catch (IOException e) {
                    closeQuietly(data);
                    readReply();
                    return aborted ? 5 : 4;
                }
                if (callback != null && !callback.checkProgress(n)) aborted = true;
                if (aborted) {
                    abortTransfer(data);
                    return 5;
                }
            }
            data.close();
            return readReply() / 100 == 2 ? 0 : 4;
        } catch (Exception e) {
            return 4;
        } finally {
            closeQuietly(in);
            try {
                if (callback != null) callback.close();
            } catch (Exception e) {
            }
            session.busy = false;
        }
    }

    /** The next bytes of the download that updateProgress opened; -1 at its end, which the server's reply confirms. */
    public int write(byte[] data, int offset, int length) throws IOException {
        if (transferIn == null) return -1; // an abort is answered by updateProgress
        int n = transferIn.read(data, offset, length);
        if (n < 0) {
            closeTransfer();
            if (session.replyCode / 100 != 2) throw new IOException(session.lastResponse);
        }
        return n;
    }

    /** Opens the download of path on first use, later reports progress: 0 goes on, 1 stops. */
    public int updateProgress(String path, long size) {
        if (transferIn == null) {
            if (!isConnected()) return 1;
            session.busy = true;
            setTransferType(path);
            Socket data = openDataConnection("RETR " + path, 0);
            if (data == null) {
                session.busy = false;
                return 1;
            }
            try {
                transferIn = data.getInputStream();
            } catch (IOException e) {
                abortTransfer(data);
                session.busy = false;
                return 1;
            }
        }
        return aborted ? 1 : 0;
    }

    public void closeTransfer() {
        if (transferIn == null) return;
        transferIn = null;
        Socket data = session.dataSocket;
        try {
            if (data.getInputStream().read() >= 0) {
                abortTransfer(data);
            } else {
                data.close();
                readReply();
            }
        } catch (Exception e) {
            abortTransfer(data);
        }
        session.busy = false;
    }
}
