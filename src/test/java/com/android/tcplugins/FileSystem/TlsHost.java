package com.android.tcplugins.FileSystem;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.bbottema.javasocksproxyserver.SocksServer;
import org.bbottema.javasocksproxyserver.auth.UsernamePasswordAuthenticator;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ConnectHandler;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.net.ServerSocketFactory;

/** FtpHost with TLS servers on its folder and user, SOCKS and HTTP proxies on 127.0.0.1, and the certificate dialog's answer. */
class TlsHost extends FtpHost {
    String answer = "yes";
    final List<String> questions = new ArrayList<String>();
    int proxied = 0;
    final List<Object> started = new ArrayList<Object>();

    TlsHost() throws Exception {
        super(0, false);
        functions.setCallbacks(this, new IRemoteDialogCallback.Default() {
            public String promptInput(int type, String text, String value) {
                questions.add(type + " " + value);
                return answer;
            }
        });
    }

    /** A PKCS#12 key store (password "secret") made by the JDK's keytool. */
    static File store(String name) throws Exception {
        File f = new File(System.getProperty("java.io.tmpdir"), name + ".p12");
        if (!f.exists()) new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "EC",
                "-alias", name, "-dname", "CN=" + name, "-keystore", f.getPath(), "-storepass", "secret").start().waitFor();
        return f;
    }

    /** The PEM file of client.p12's certificate and PKCS#8 key. */
    static String clientPem() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream(store("client")), "secret".toCharArray());
        File f = new File(System.getProperty("java.io.tmpdir"), "client.pem");
        Base64.Encoder e = Base64.getMimeEncoder();
        Files.write(f.toPath(), ("-----BEGIN CERTIFICATE-----\n" + e.encodeToString(ks.getCertificate("client").getEncoded())
                + "\n-----END CERTIFICATE-----\n-----BEGIN PRIVATE KEY-----\n"
                + e.encodeToString(ks.getKey("client", "secret".toCharArray()).getEncoded()) + "\n-----END PRIVATE KEY-----\n").getBytes());
        return f.getPath();
    }

    /** A TLS server with the key store's certificate; clientAuth: it needs client.p12's certificate. Answers its port. */
    int ftps(String store, boolean implicit, boolean clientAuth, String... protocols) throws Exception {
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(store(store));
        ssl.setKeystorePassword("secret");
        if (protocols.length > 0) ssl.setSslProtocol(protocols);
        if (clientAuth) {
            ssl.setClientAuthentication("NEED");
            ssl.setTruststoreFile(store("client"));
            ssl.setTruststorePassword("secret");
        }
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        listener.setSslConfiguration(ssl.createSslConfiguration());
        listener.setImplicitSsl(implicit);
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(((DefaultFtpServer) server).getUserManager());
        FtpServer s = factory.createServer();
        s.start();
        started.add(s);
        return ((DefaultFtpServer) s).getListener("default").getPort();
    }

    /** A SOCKS 4/5 server that counts its connections; with a user, SOCKS 5 needs user/pw. */
    int socks(final String user) throws Exception {
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        SocksServer s = new SocksServer(port).setFactory(new ServerSocketFactory() {
            public ServerSocket createServerSocket(int p) throws java.io.IOException {
                return new ServerSocket(p, 50, InetAddress.getLoopbackAddress()) {
                    public Socket accept() throws java.io.IOException {
                        Socket c = super.accept();
                        proxied++;
                        return c;
                    }
                };
            }

            public ServerSocket createServerSocket(int p, int b) throws java.io.IOException {
                return createServerSocket(p);
            }

            public ServerSocket createServerSocket(int p, int b, InetAddress a) throws java.io.IOException {
                return createServerSocket(p);
            }
        });
        if (user != null) s.setAuthenticator(new UsernamePasswordAuthenticator(false) {
            public boolean validate(String u, String p) {
                return u.equals(user) && p.equals("pw");
            }
        });
        s.start();
        started.add(s);
        return port;
    }

    /** An HTTP CONNECT proxy that counts its tunnels; with a user, it needs basic authentication user/pw. */
    int http(final String user) throws Exception {
        Server s = new Server();
        ServerConnector c = new ServerConnector(s);
        c.setHost("127.0.0.1");
        s.addConnector(c);
        s.setHandler(new ConnectHandler() {
            protected boolean handleAuthentication(Request request, Response response, String address) {
                proxied++;
                return user == null || ("Basic " + Base64.getEncoder().encodeToString((user + ":pw").getBytes()))
                        .equals(request.getHeaders().get("Proxy-Authorization"));
            }
        });
        s.start();
        started.add(s);
        return c.getLocalPort();
    }

    /** A firewall profile (type, host:port, user, password; only type and host:port where there is no user), named by the profile. */
    void firewall(String profile, int type, int port, String user, String password) {
        service.getSharedPreferences(ConnectSettings.FIREWALLS_PREFS, 0).edit().putString("fw" + port, type + "\t127.0.0.1:" + port
                + (user.length() > 0 ? "\t" + user + "\t" + Utilities.encodePassword(password) : "")).commit();
        profile(profile, ConnectSettings.FIREWALL_KEY, "fw" + port);
    }

    FtpConnection connection(String name) {
        return pf.getConnection(name);
    }

    @Override
    void stop() {
        super.stop();
        for (Object s : started) {
            try {
                if (s instanceof FtpServer) ((FtpServer) s).stop();
                else if (s instanceof SocksServer) ((SocksServer) s).stop();
                else ((Server) s).stop();
            } catch (Exception e) {
            }
        }
    }
}
