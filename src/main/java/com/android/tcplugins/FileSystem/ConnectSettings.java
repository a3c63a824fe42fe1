package com.android.tcplugins.FileSystem;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Build;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

// Connect settings of a server profile:
public class ConnectSettings
{

	/* Configuration keys: */
	static int MAX_CMD_LENGTH = 259;
	/**
	 * Both sizes are read when each instance allocates its buffers, so changing them affects only
	 * later instances. commandBuffer gets MAX_CMD_LENGTH + 1 = 260 bytes.
	 */
	static int BUFFER_SIZE = 512;
	// Name of SharedPreferences container for firewall profiles:
	public static final String FIREWALLS_PREFS   = "FTPFIREWALLS";
        // Name of SharedPreferences container for server types:
        public static final String SERVERTYPES_PREFS = "FTPSERVERTYPES";
	// Key in profiles for the server name:
	public static final String SERVER_KEY        = "server";
	// Key in profiles for username:
	public static final String USERNAME_KEY      = "username";
	// Key in profiles for password:
	public static final String PASSWORD_KEY      = "password";
	// Key in profiles for target dir:
	public static final String REMOTE_DIR_KEY    = "remotedir";
	// Key in profiles for commands to send:
	public static final String SEND_CMDS_KEY     = "sendcmds";
	// Key in profiles for server type:
	public static final String SERVER_TYPE_KEY   = "servertype";
	// Key in profiles for character set:
	public static final String CODEPAGE_KEY      = "codepage"; 
	// Key in profiles for firewall name:
	public static final String FIREWALL_KEY      = "firewall";
	// Key in profiles for passive mode:
	public static final String PASSIVE_MODE_KEY  = "passivemode";
	// Key for certificate fingerprint:
	public static final String FINGERPRINT_KEY  = "fingerprint";
	// Key for client certificate
	public static final String USER_CERT_KEY  = "usercertfile";
	// Key in profiles for MLSD listing
	public static final String LIST_MLSD_KEY     = "listmlsd";
	public static final String TLS13_KEY = "tls13";
 
	public static final String IPV6_KEY  = "ipv6";
	// Array of character set names
	public static String[] CODEPAGE_NAMES = {
		"Auto-detect"           , "UTF-8", 
		"ANSI (local) (0)"      , "ASCII/DOS (1)", "MacOS (2)",
		"Eastern Europe (1250)",  "Cyrillic Windows (1251)", "Western Latin1 (1252)",
		"Greek (1253)"          , "Turkish (1254)", "Hebrew (1255)",
		"Arabic (1256)"         , "Baltic (1257)", "Vietnamese (1258)",
		"Chinese Main Land (936)", "Chinese Taiwan (950)", "Japanese (932)",
		"Korean (949)",           "Thai (874)",
		"DOS-USA (IBM-437)"     , "DOS-LATIN1 (IBM-850)", "Cyrillic KOI8-R",
		"Other (enter manually)" };

   // Array of Java codepage names that directly correspond to array above
   public static String[] CODEPAGE_JAVA_NAMES = {
       "", "UTF-8", "", "", "macintosh",
       "windows-1250", "windows-1251", "windows-1252",
       "windows-1253", "windows-1254", "windows-1255",
       "windows-1256", "windows-1257", "windows-1258",
       "GB2312",       "BIG5",         "shift_jis",
       "EUC-KR",       "windows-874",  "IBM-437",
       "IBM-850",      "KOI8-R",       ""
  };

   // Index of the custom character set entry (last in the list)
   public static int CODEPAGE_OTHER_INDEX=CODEPAGE_JAVA_NAMES.length-1;


	int mode;
	/* Cache for server type settings: */
	int serverTypeIndex;
	int serverTypeCount;          // how many server types?
	byte[] serverTypeNames[];     // server type names as UTF-8
	boolean serverTypeFlags[];    // true where a backslash was found
	boolean hasFlaggedServerTypes; // true if any flag in serverTypeFlags is set
	boolean keepAlive;
	boolean ipv6Preferred;
	String lastResponse;
	long lastActivityTime;
	InetAddress localAddress;
	int localPort;
	InetAddress remoteAddress;
	int remotePort;
	boolean connecting;
	boolean loggedIn;
	boolean closing;
	boolean useSsl;

	 // SSL stuff
SSLContext controlSslContext;
SSLContext dataSslContext;
SSLSocket controlSslSocket;
SSLSocket dataSslSocket;

	 String lastCommand;
	 int replyCode;
	 public boolean busy;
	 public Socket dataSocket;
	 String firewallHost;
	 String firewallUser;
	 String firewallPassword;
	 boolean secure;
	 int timeout;
	
                Socket controlSocket;
                Socket passiveSocket;
                ServerSocket serverSocket;
       

       /**
        * Used only when codePage is CODEPAGE_OTHER_INDEX - 2 (20); the constructor leaves it empty
        * otherwise.
        */
       public String customCodePage = "" ;
       /**
        * 0 when the stored value is missing or not a number.
        */
       public int listMlsd = 0 ;
       char placeholderChar= '?';

       InetAddress address = null;

        byte[] commandBuffer = new byte[MAX_CMD_LENGTH + 1];

        byte[] dataBuffer = new byte[BUFFER_SIZE];
   

	 boolean binaryMode = false;
        boolean asciiMode = false;

	public int retryCount = 0;
	public int depth = 0;

     // context for obtaining settings:
       ContextWrapper context;

 
       String profileName;
       String server;
       String username;
       String password; 
       String remoteDir;
       String userCertFile;
       String sendCmds;
       String serverType;
       boolean initialized;
       /**
        * Holds the CODEPAGE_NAMES index minus 2. So -2 is Auto-detect (index 0), -1 is UTF-8, 0 is
        * ANSI, and 20 is the manual entry at CODEPAGE_OTHER_INDEX 22.
        */
       int codePage;
       String firewallProfile;
       int firewallType;                  // -1 if none
       boolean passiveMode;

  boolean useTls13;
       boolean useIpv6;   // prefer IPv6 or IPv4?

       // Load firewall from SharedPreferences by name:
        private void loadFirewall(String firewallName) {
                // Stored format is type TAB host TAB user TAB encoded password, e.g.
                // "8\thost\tuser\t..." gives type 8.
                String s="";
		int i;

		SharedPreferences preferences = context.getSharedPreferences(FIREWALLS_PREFS, Context.MODE_PRIVATE);
		s = preferences.getString(firewallName, "");

		// Fields are reset first, so an empty entry keeps no values from an earlier load and
		// leaves the type at -1.
		firewallHost = "";
		firewallUser = "";
		firewallPassword = "";
		firewallType = -1;

		if (s.length() == 0) return;

		i = s.indexOf(9); 
		if (i < 0) i = s.length();
	 	// A non-numeric type becomes -1, the same as no firewall, but the remaining fields are
	 	// still read.
	 	try { firewallType=Integer.parseInt(s.substring(0, i)); } catch (Exception e) {firewallType=-1;}
                s=s.substring(Math.min(i+1, s.length()));
		
		i = s.indexOf(9); 
		if (i < 0) i = s.length();
   		firewallHost = s.substring(0, i);
		s=s.substring(Math.min(i+1, s.length()));

		i = s.indexOf(9); 
		if (i < 0) i = s.length();
		firewallUser = s.substring(0, i);
		s=s.substring(Math.min(i+1, s.length()));

		// Everything after the third tab is taken as the password, tabs included.
		this.firewallPassword=Utilities.decodePassword(s);
        }  // end loadFirewall

       // Load all server types from prefs, from a list of strings:
         private void loadServerTypes(String typeConfig) {
                 // The count is newlines + 1, so "A\nB\nC" gives 3 types. A trailing newline adds
                 // an empty last name: "A\n" gives "A" and "".
                 int i,j,k;
                 SharedPreferences preferences = context.getSharedPreferences(SERVERTYPES_PREFS, Context.MODE_PRIVATE);
                 String configNames = preferences.getString(typeConfig, "");
                 // When the key is missing or empty, the arrays stay null and serverTypeCount
                 // keeps its value.
                 if (configNames.length() > 0) {
                       // find number of server types to load:
                       serverTypeCount = 0;
                       i = -1;
                       do {
                         serverTypeCount++;
                         i = configNames.indexOf('\n', i + 1);
                       } while (i >= 0);
                       serverTypeNames = new byte[serverTypeCount][];
                       serverTypeFlags = new boolean[serverTypeCount];
                       hasFlaggedServerTypes = false;

                       i = -1;
                       j = 0;
                       do {
                         i++;
                         // With no further newline the piece runs to the end, and k < 0 ends the
                         // loop.
                         k = configNames.indexOf('\n', i);
                         String typeName;
                         if (k < 0) typeName = configNames.substring(i);
                         else typeName = configNames.substring(i, k);
                         serverTypeNames[j] = Utilities.stringToBytes(typeName, "utf-8");  // name as UTF-8 bytes
                         serverTypeFlags[j] = (typeName.indexOf('\\') >= 0); // true if this entry contains a backslash
				hasFlaggedServerTypes |= serverTypeFlags[j];
                         j++;
                         i = k;
                       } while (k >= 0);
              } // end if found
        } // end loadServerTypes

       /**
        * Read from the profile on every call; not cached in this object.
        */
       public String getFingerprint() {
          return MultiServer.readProfileValue(context, profileName, FINGERPRINT_KEY);
       }

       public boolean isIpv6Connected() {
         try{
           // IPv4 addresses are 4 bytes and IPv6 addresses 16. An unconnected socket has no
           // address, which ends in the catch and returns false.
           if (controlSocket!=null && controlSocket.getInetAddress().getAddress().length>4) return true;
         } catch (Throwable e) {}
         return false;
       }

      public void saveSettings() {
            // Without a profile name nothing is written.
            if (profileName != null && profileName.length() > 0) {
                SharedPreferences.Editor preferences = MultiServer.editProfile(context, profileName, server);
                MultiServer.writeValue(preferences, SERVER_KEY      , server);
                MultiServer.writeValue(preferences, USERNAME_KEY    , username);
                MultiServer.writeValue(preferences, PASSWORD_KEY,     password.equals("\t")?password:Utilities.encodePassword(password)); // a tab is saved as is
                MultiServer.writeValue(preferences, REMOTE_DIR_KEY  , remoteDir);
                MultiServer.writeValue(preferences, SEND_CMDS_KEY   , sendCmds);
                MultiServer.writeValue(preferences, SERVER_TYPE_KEY , serverType);
                // A custom set is stored by its name, any other choice by its number. The
                // constructor treats any value that does not parse as such a name.
                MultiServer.writeValue(preferences, CODEPAGE_KEY    , codePage!=(CODEPAGE_OTHER_INDEX-2)?""+codePage:customCodePage);
                MultiServer.writeValue(preferences, LIST_MLSD_KEY   , ""+listMlsd);
		MultiServer.writeValue(preferences, FIREWALL_KEY,  firewallProfile);
                // Booleans are stored as "1" or "0", and the constructor compares them against
                // "1".
                MultiServer.writeValue(preferences, PASSIVE_MODE_KEY, passiveMode?"1":"0");
		MultiServer.writeValue(preferences, IPV6_KEY, this.useIpv6?"1": "0");
		// useTls13 is loaded as false below API 19, so saving there without changing it writes "0"
		// over a stored "1".
		MultiServer.writeValue(preferences, TLS13_KEY, this.useTls13?"1":"0");
    MultiServer.writeValue(preferences, USER_CERT_KEY, userCertFile);

                // Nothing reaches storage until commit, which writes synchronously.
                preferences.commit();
	    }
      } // end saveSettings()

      // Stores the certificate fingerprint:
      public void setFingerprint(String fp) {
         MultiServer.writeProfileValue(context, profileName, FINGERPRINT_KEY, fp);
      }

   public ConnectSettings(ContextWrapper _context, String _profileName) {
           context       = _context;
           profileName   = _profileName;
           SharedPreferences preferences = MultiServer.openProfile(context, profileName);
           server        = MultiServer.readValue(preferences,SERVER_KEY);
           username      = MultiServer.readValue(preferences,USERNAME_KEY);
           password      = Utilities.decodePassword(MultiServer.readValue(preferences,PASSWORD_KEY));
           remoteDir     = MultiServer.readValue(preferences,REMOTE_DIR_KEY);
           userCertFile  = MultiServer.readValue(preferences,USER_CERT_KEY);
           sendCmds      = MultiServer.readValue(preferences,SEND_CMDS_KEY);
           serverType    = MultiServer.readValue(preferences,SERVER_TYPE_KEY);
           initialized   = true;

	   String codeP = MultiServer.readValue(preferences, CODEPAGE_KEY);
           customCodePage = "";
	   // -2 selects Auto-detect (index 0) when no code page is stored.
	   codePage = -2;
           if (!codeP.equals("")) {
                // A non-numeric value is a custom character set name.
                try { codePage = Integer.parseInt(codeP); } catch (Exception e) { codePage=CODEPAGE_OTHER_INDEX-2; customCodePage = codeP; }
           }
           
           String tmpMlsd = MultiServer.readValue(preferences, LIST_MLSD_KEY);

          try{
           // Missing or non-numeric values fall back to 0.
           if (tmpMlsd != null)
            listMlsd = Integer.parseInt(tmpMlsd);
           else 
            listMlsd = 0;
         } catch (Throwable e) { listMlsd = 0; }

           firewallProfile = MultiServer.readValue(preferences,FIREWALL_KEY);
           // Without a firewall profile only the type is set. Host, user and password then stay
           // null rather than empty.
           if (firewallProfile != null && firewallProfile.length() > 0) loadFirewall(firewallProfile);
           else firewallType = -1;

           String tmpPassive = MultiServer.readValue(preferences,PASSIVE_MODE_KEY);
           // Passive mode defaults to on when unset; IPv6 and TLS 1.3 default to off.
           passiveMode = (tmpPassive==null || tmpPassive.length()==0) ? true : tmpPassive.compareTo("1")==0;

	   String tmpIpv6 = MultiServer.readValue(preferences,IPV6_KEY);
	   useIpv6 = (tmpIpv6!=null && tmpIpv6.compareTo("1")==0);
    
  // SSL 
	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
		{
		// The TLS 1.3 setting is read only on API 19 and later; below that it is forced off.
		String tmpTls13 = MultiServer.readValue(preferences,TLS13_KEY);
		useTls13= (tmpTls13!=null && tmpTls13.compareTo("1")==0) ;
		}
		else useTls13=false;
  

       	   // try to load the server types for this profile:
 
                if (serverType.length() > 0) loadServerTypes(serverType);

   }  // end constructor  for ConnectSettings
} // end class ConnectSettings
