package com.android.tcplugins.FileSystem;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ghisler.tcplugins.FTP.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class PluginFunctions extends IPluginFunctions.Stub {
    public char transferMode='I';
    public String transferModeArg="";
    PluginService service=null;
    private boolean aborted=false;
    public IRemoteProgressCallback progressCallback=null;
    public IRemoteDialogCallback dialogCallback=null;

    private String newItemName="";
    public Hashtable connections=null;  //hash by connection name
    private int lastResult=0;
    private boolean receiverRegistered=false;
    private FtpConnection pendingConnection=null;
	File[] prefsFiles=null;
	BroadcastReceiver loginReceiver=new com.android.tcplugins.FileSystem.CommandReceiver(this);

	private float displayDensity=0.0f;

    //dialog request types
    public final static int DIALOG_INPUT=0;
    public final static int DIALOG_TYPE_1=1;
    public final static int DIALOG_TYPE_2=2;
    public final static int DIALOG_TYPE_3=3;
    public final static int DIALOG_TYPE_4=4;
    public final static int DIALOG_TYPE_5=5;
    public final static int DIALOG_TYPE_6=6;
    public final static int DIALOG_TYPE_7=7;
    public final static int DIALOG_ABOUT=8;
    public final static int DIALOG_TYPE_9=9;
    public final static int DIALOG_TYPE_10=10;
    public static final int DIALOG_TYPE_99=99;
    public static final int DIALOG_TYPE_100=100;
    public static final int DIALOG_TYPE_101=101;
    public static final int DIALOG_TYPE_102=102;
    public static final int DIALOG_PASSWORD=103;
    public static final int DIALOG_COPY_CONNECTION=104;
    public static final int DIALOG_RENAME_CONNECTION=105;
    public static final int DIALOG_DELETE_CONNECTION=106;
    public static final int DIALOG_TYPE_200=200;

    //capability flags
    public static final int CAPABILITY_BIT_0=1;
    public static final int CAPABILITY_BIT_1=2;
    public static final int CAPABILITY_BIT_2=4;
    public static final int CAPABILITY_BIT_3=8;
    public static final int CAPABILITY_BIT_4=16;
    public static final int CAPABILITY_BIT_5=32;
    public static final int CAPABILITY_BIT_6=64;
    public static final int CAPABILITY_BIT_7=128;
    public static final int CAPABILITY_BIT_8=256;
    public static final int CAPABILITY_BIT_9=512;
    public static final int CAPABILITY_BIT_10=1024;
    public static final int CAPABILITY_BIT_11=2048;
    public static final int CAPABILITY_BIT_12=4096;
    public static final int CAPABILITY_BIT_13=8192;
    public static final int CAPABILITY_BIT_14=16384;
    public static final int CAPABILITY_BIT_15=32768;
    public static final int CAPABILITY_BIT_17=131072;
    public static final int CAPABILITY_BIT_18=262144;
    public static final int CAPABILITY_BIT_19=524288;
    public static final int CAPABILITY_BIT_20=1048576;
    public static final int CAPABILITY_BIT_21=2097152;
    public static final int CAPABILITY_BIT_22=4194304;
    public static final int CAPABILITY_BIT_23=8388608;
    public static final int CAPABILITY_BIT_24=16777216;

    //configuration change types
    public static final int CONFIG_TYPE_2048=2048;
    public static final int CONFIG_LANGUAGE=4096;
    public static final int CONFIG_THEME=0x1001;

    //copy flags:
    private static final int COPYFLAG_MOVE=1;
    private static final int COPYFLAG_OVERWRITE=2;

    private static final int COPYFLAG_RESUME=4;
    private static final int COPYFLAG_EXISTS_SAMECASE=8;
    private static final int COPYFLAG_EXISTS_DIFFERENTCASE=16;

    public final static int RESULT_CODE_1=1;
    public final static int RESULT_CODE_2=2;
    public final static int RESULT_CODE_3=3;
    public final static int RESULT_CODE_4=4;
    public final static int RESULT_CODE_5=5;
    public final static int RESULT_CODE_6=6;
    public final static int RESULT_CODE_7=7;
    public final static int RESULT_CODE_8=8;

    //file operation results:
    private final static int FILE_OK=0;
    private final static int FILE_EXISTS=1;
    private final static int FILE_NOTFOUND=2;
    private final static int FILE_READERROR=3;
    private final static int FILE_WRITEERROR=4;
    private final static int FILE_USERABORT=5;
    private final static int FILE_NOTSUPPORTED=6;
    private final static int FILE_EXISTSRESUMEALLOWED=7;

    //command results:
    private final static int EXEC_OK=0;
    private final static int EXEC_ERROR=1;
    private final static int EXEC_YOURSELF=-1;
    private final static int EXEC_SYMLINK=-2;

    final FtpConnection getConnection(String name) {
        if (connections==null) return(null);
        return((FtpConnection)connections.get(name));
    }



    private int accessPrefsFile(String remoteName, String[] localName, int i) {
        try {
			if (!(remoteName.startsWith("backup:") || remoteName.startsWith("restore:"))) return(-1);

			//check if caller is TC:
			String pn=PluginService.getInstance().getPackageManager().getNameForUid(Binder.getCallingUid());
			if (pn.equals("com.example.android.TotalCommander")) {

				//check if backup/restore is enabled:
				if (!Utilities.isBackupEnabled(service,pn)) {
					return(0);
				}

				String sharedPrefsFolderPath=null;

				try {
					String filesDirPath=Utilities.normalizePath(service.getApplicationContext().getFilesDir().getAbsolutePath());
					int pos=filesDirPath.lastIndexOf('/');
					if (pos>0) sharedPrefsFolderPath=filesDirPath.substring(0,pos+1)+"shared_prefs";
				} catch(Exception ex) {}

				if (sharedPrefsFolderPath==null) {
					return(0);
				}

				if (prefsFiles==null) {
					File sdir=new File(sharedPrefsFolderPath);
					if (!sdir.exists()) sdir.mkdirs();

					prefsFiles=sdir.listFiles();
				}

				//write to or read from prefs file:
				if (remoteName.startsWith("restore:") && !remoteName.contains("/..") && !remoteName.startsWith("restore:..")) { //write to file if it doesn't exist already
					String shortName=remoteName.substring(8);
					File pref=new File(sharedPrefsFolderPath+"/"+shortName);
					if (!pref.exists()) {

						FileOutputStream fos=new FileOutputStream(pref);
						byte []data=Utilities.stringToBytes(localName[0],"UTF-8");
						try {
							fos.write(data);
						} finally {
							fos.close();
						}
						return(data.length);
					} else {
						return(0);
					}
				} else {
					String backupName=remoteName.substring(7);
					if (backupName.equals("name")) {
						//return file name:
						if (prefsFiles!=null) {
							if (i==-1) return(100000+prefsFiles.length); //number of files
							else if (i<prefsFiles.length && i>=0) {
								localName[0]=prefsFiles[i].getAbsolutePath();
								return(localName[0].length());
							}

						}
					} else {
						//return content of the prefs file
						File pref=new File(backupName);
						if (isInsideFolder(pref,sharedPrefsFolderPath) && pref.isFile() && pref.length()<1048576) {
							FileInputStream fis=new FileInputStream(pref);
							int ilen=(int)pref.length();
							byte buf[]=new byte[ilen];
							int bufPos;
							try {
								bufPos=Utilities.readFully(fis,buf,0,ilen);
							} finally {
								fis.close();
							}
							if (bufPos>0) {
								localName[0]=Utilities.bytesToString(buf,"UTF-8");
								return(localName[0].length());
							}
						}
					}
				}
			}
        } catch(Throwable t) {
            t.printStackTrace();
        }
        return(0);
    }

    private static boolean isInsideFolder(File f, String folderPath) {
        try {
            String base=new File(folderPath).getCanonicalPath();
            String p=f.getCanonicalPath();
            return(p.startsWith(base+File.separator));
        } catch(Exception ex) {
            return(false);
        }
    }

    private String sanitizeFileName(String name, int nameStart) {
		StringBuilder sb=new StringBuilder(name.substring(0,nameStart)); //name up to nameStart
		int fnameLen=name.length()-nameStart;
		int[] fileNameChars= new int[fnameLen];
		int count=0;
		int max=name.length();
		for (int i=nameStart;i<max;i++) {
			int c=name.codePointAt(i);
			i+=Character.charCount(c)-1;
			if (c<32) c=' ';
			switch(c) {
				case '>':
				case '<':
				case '"':
				case '\\':
				case '/':
				case ':':
				case '?':
				case '*':
				case '|':
					c='_';
					break;
			}
			fileNameChars[count]=c;
			count++;
		}
		sb.append(new String(fileNameChars,0,count));
		return(sb.toString());
	}

    private void putConnection(String name,FtpConnection con) {
        if (connections==null) connections=new Hashtable(10);
        if (con!=null) connections.put(name,con);
        else connections.remove(name);
    }

    private void showAboutDialog() {
        try {
            String vname="";
            try {
                vname=service.getPackageManager().getPackageInfo(service.getPackageName(), PackageManager.GET_META_DATA).versionName;
            } catch(Exception ex) {};
            String vinfo="FTP "+vname+"\nCopyright \u00A9\n2011-2024 Example Developer,\nExample Software GmbH\nhttp://www.software.example";
            //request dialog:
            dialogCallback.promptInput(DIALOG_ABOUT, "FTP",vinfo);
        } catch(Exception ex) {}
    }


    void openConnectActivity(String connectionName) {
        //open activity for configuring this connection

        Intent i=new Intent(service,ConnectActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.fromParts("server",connectionName,""));
        String storedPassword= MultiServer.getSetting(service,connectionName,"password");
        String pass=null;
        if (storedPassword.equals("\t")) {
            try {
                pass=dialogCallback.promptInput(DIALOG_PASSWORD, connectionName,"");
            } catch(Exception ex) {}
        }
        if (pass!=null) i.putExtra("pass",pass);
        if (!receiverRegistered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                service.registerReceiver(loginReceiver,new IntentFilter(MultiServer.BROADCAST_ACTION),Context.RECEIVER_NOT_EXPORTED);

            } else {
                service.registerReceiver(loginReceiver,new IntentFilter(MultiServer.BROADCAST_ACTION));
            }
            receiverRegistered=true;
        }
        startActivitySafely(i);
    }

    void openPreferences() {
        //show preferences activity:
        Intent i=new Intent(service,MainPreferenceActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivitySafely(i);
        } catch (Exception ex) {}
    }

    public boolean startActivitySafely(Intent intent) {
        boolean ok=false;
        try {
            ok=dialogCallback.handleIntent(intent,-1)==1;

        } catch (Throwable t) {}
        if (!ok) {
            try {
                service.startActivity(intent);
            } catch (Exception e2) {
            }

        }
        return(ok);
    }

    @Override
    public List listDirectory(String path) throws RemoteException {
        try {
            if (path.equals("/")) {
                List lst=MultiServer.getConnectionList(service);
                if (lst!=null && lst.size()>0) {
                    ((PluginItem)lst.get(0)).name=newItemName;
                }
                PluginItem pi=new PluginItem();
                pi.name="<About & Privacy>";
                pi.info=" ";
                pi.flags=1;
                lst.add(pi);
                return(lst);
            }
            progressCallback.logMessage(3,service.getString(R.string.getDirectory)+path);
            if (!Utilities.checkPermissions(service,this)) {
                if (Utilities.getSdkVersion()<Build.VERSION_CODES.TIRAMISU) return(null);
            }
            int threadNumber=-1;
            String conName;
            int threadPos=path.indexOf('/');
            if (threadPos>0) { //contains extra info
                threadNumber=Integer.parseInt(path.substring(0,threadPos)); //from form threadNum/name
                path=path.substring(threadPos);
            }
            conName=MultiServer.getConnectionName(path);

            FtpConnection con=getConnection(conName);
            String dir=MultiServer.getPathInConnection(path);


            boolean isLoggedIn=false;
            List li;
            if (threadNumber>=0) {
                //list on a separate transfer thread of an existing connection
                if (con==null) return(null);
                return con.listDirectoryForThread(threadNumber,dir);
            }
            if (con==null) {
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
					boolean tcLoading=service.activityVisible;
					if (!tcLoading) {
						Intent i=new Intent(service,LoadingActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("extra",conName);
						startActivitySafely(i); //show loading activity
					} else {
						//modify UI
						service.updateStatus(null, 1, conName);
					}
                }

                con=new FtpConnection(service,this,conName);
                pendingConnection=con;
                con.connect();
                pendingConnection=null;

                if (!con.isConnected()) { //if not connected
                    service.updateStatus(null,0,conName);
                    return(null);
                }
                putConnection(conName,con);
            } else if (!con.isConnected()) {
                //cached connection, not connected anymore
                con.connect();
            } else {
                isLoggedIn=true;
            }

            if (aborted) {
                progressCallback.logMessage(1,service.getString(R.string.loginaborted));
                if (!isLoggedIn) {
                    con.disconnect();
                    putConnection(conName,null);
                    service.updateStatus(null, 0, conName); //modify UI
                }
                return(null);
            }

            li=con.listDirectory(dir);
            if (li==null) {
                if (!isLoggedIn) {
                    con.disconnect();
                    service.updateStatus(null,0,conName); //modify UI
                    putConnection(conName,null);
                    return(null);
                } else if (!con.isConnected()) {
                    //re-establish connection
                    progressCallback.logMessage(1,service.getString(R.string.connlost));
                    if (con.reconnect()) {
                        li=con.listDirectory(dir);
                    }
                    if (li!=null) progressCallback.logMessage(1,service.getString(R.string.reconnectsucceeded));
                    else return(null);
                }
            }
            if (!isLoggedIn) {
                progressCallback.logMessage(1,"CONNECT "+conName);
            }
            return(li);
        } catch(Exception ex) {
        }
        return(null);
    }






    @Override
    public void setAborted(String path, boolean val) throws RemoteException {
        //abort current op
        try {
            aborted=val;
            FtpConnection con=getConnection(MultiServer.getConnectionName(path));
            if (con!=null) {
                con.setAborted(val);
            }
            if (pendingConnection!=null) {
                pendingConnection.setAborted(val); //during login stage
            }
        } catch(Exception ex) {}
    }

    @Override
    public String getNote(String path, String bNotifyTC) throws RemoteException {
        return(null);
    }

    @Override
    public Bitmap getIcon(String path) throws RemoteException {
        try {
            Bitmap ret=null;
            String conName;

            int pos=path.lastIndexOf('/');
            if (!(pos==0 || pos==path.length()-1)) return(null);
            conName = MultiServer.getConnectionName((path));
            if (conName==null || conName.length()<=0) return(null);
            String serverUrl=MultiServer.getServerUrl(service,conName);

            //secure connections get their own icon:
            BitmapDrawable draw=null;
            if (serverUrl.length()>6 && (serverUrl.substring(0,5).equalsIgnoreCase("ftps:") || serverUrl.substring(0,6).equalsIgnoreCase("ftpes:") || serverUrl.substring(0,6).equalsIgnoreCase("ftpis:"))) {
                draw=(BitmapDrawable) service.getResources().getDrawable(com.ghisler.tcplugins.FTP.R.drawable.connection_secure);
            } else {
                draw=(BitmapDrawable) service.getResources().getDrawable(com.ghisler.tcplugins.FTP.R.drawable.connection);
            }
            ret=draw.getBitmap();
            if (ret!=null) {
				if (displayDensity==0.0f) {
					WindowManager wm=(WindowManager)service.getSystemService(Context.WINDOW_SERVICE);
					if (wm!=null) {
						DisplayMetrics metrics=new DisplayMetrics();
						Display display=wm.getDefaultDisplay();
						metrics.density=0.0F;
						display.getMetrics(metrics);
						displayDensity=metrics.density;
					}
				}
                return Utilities.scaleBitmap(ret,displayDensity);
            }
        } catch (Exception ex) {}
        return(null);
    }


    @Override
    public int uploadFile(String remoteName, String[] localName, int iflags, long offset, long totalSize) throws RemoteException {
        try {
            int ret=accessPrefsFile(remoteName,localName,iflags);
            if (ret>=0) return(ret);

            lastResult=0;

            boolean overwrite=false;
            boolean move=false;
            boolean resumeUpload=false;

            if ((iflags&COPYFLAG_OVERWRITE)!=0) overwrite=true;
            if ((iflags&COPYFLAG_RESUME)!=0) resumeUpload=true;
            if ((iflags&COPYFLAG_MOVE)!=0) move=true;

            if (remoteName.length()<3) return(FILE_NOTFOUND);
            if (remoteName.substring(1).compareTo(newItemName)==0) {
                return(FILE_NOTFOUND);
            }

            int pp=localName[0].lastIndexOf('/');
            if (pp>=0) {
                localName[0]=sanitizeFileName(localName[0],pp+1);
            }
            progressCallback.setTransferNames(remoteName,localName[0]);
            if (aborted) return(FILE_USERABORT);
            String conName=MultiServer.getConnectionName(remoteName);
            FtpConnection con=getConnection(conName);
            if (con==null) return(FILE_READERROR);
            String dir=MultiServer.getPathInConnection(remoteName);

            if (localName[0].startsWith("content:")) {
                if (!resumeUpload && !overwrite) {
                    MediaFileFunctions.SizeTime st=MediaFileFunctions.getSizeTime(service,localName[0]);
                    if (st!=null) {
                        if (st.size>=0) return(FILE_EXISTSRESUMEALLOWED); //file exists
                    }
                }
            } else {
                if (overwrite) {
                    File lf=new File(localName[0]);
                    if (lf.isFile()) lf.delete();
                } else {
                    File lfe=new File(localName[0]);
                    if (!resumeUpload && lfe.isFile()) {
                        boolean srcCanAppend=con.canResume(false);
                        return(srcCanAppend? FILE_EXISTSRESUMEALLOWED:FILE_EXISTS);
                    }
                }
            }
            int result=con.retrieveFile(dir,localName[0],true,offset, totalSize,resumeUpload);
            if (result!=0 && aborted) return(FILE_USERABORT);
            switch (result) {
                default:
                    ret= FILE_OK;
                    break;
                case 2:
                    ret= FILE_EXISTS;
                    break;
                case 3:
                    ret= FILE_READERROR;
                    break;
                case 4:
                    ret= FILE_WRITEERROR;
                    break;
                case 5:
                    ret= FILE_USERABORT;
                    break;
            }
            return(ret);
        } catch (Exception ex) {
            return(FILE_READERROR);
        }
    }

    @Override
    public int moveFile(String src, String dst, boolean move, boolean overwrite, long offset, long totalSize) throws RemoteException {
        try {
            lastResult=0;
            String srcCon=MultiServer.getConnectionName(src);
            FtpConnection con=getConnection(srcCon);
            String dstCon=MultiServer.getConnectionName(dst);
            FtpConnection dstConnection=getConnection(dstCon);
            if (con==null && dstConnection==null && !srcCon.equals(dstCon)) {
                if (MultiServer.connectionExists(service,dstCon)) return(FILE_EXISTS);
                if (MultiServer.copyConnection(service,srcCon,dstCon)) {
                    if (move) {
                        dialogCallback.promptInput(DIALOG_RENAME_CONNECTION,srcCon,dstCon);
                        MultiServer.deleteConnection(service,srcCon);
                    } else {
                        dialogCallback.promptInput(DIALOG_COPY_CONNECTION,srcCon,dstCon);
                    }
                    return(FILE_OK);
                }
                return(FILE_NOTFOUND);
            }
            int res;
            if (con==dstConnection && con!=null) {
                res=con.renameFile(MultiServer.getPathInConnection(src),MultiServer.getPathInConnection(dst),move,overwrite);
                switch (res) {
                    case 0:
                        return(FILE_OK);
                    case 2:
                        return(FILE_EXISTS);
                }
            }
        } catch (Exception e) {}
        return(FILE_NOTFOUND);
    }


    @Override
    public void applyConfigChange(String value, int ordinal, int changeType) throws RemoteException {
        if (changeType==CONFIG_LANGUAGE) {
            //language changed
            try {
                String currentLanguage="";
                if (service!=null && service.locale!=null) currentLanguage=service.locale.getLanguage();
                if (!value.equalsIgnoreCase(currentLanguage) && (value.length()>0 || service.locale!=null)) {
                    if (value.length()>0) service.locale=new Locale(value);
                    else service.locale=service.defaultLocale;
                    Locale.setDefault(service.locale);
                    Configuration config=new Configuration(service.getBaseContext().getResources().getConfiguration());
                    config.locale=service.locale;
                    service.getBaseContext().getResources().updateConfiguration(config, service.getBaseContext().getResources().getDisplayMetrics());
                    newItemName=service.getString(R.string.newItem);
                }
            } catch (Exception e) {}
        } else if (changeType==CONFIG_THEME) {
            PluginService.getInstance().theme=(value.equals("LIGHT")?1:0);
        }
    }



	@Override
    public int getFile(String localFile, String remoteFile, int iflags) throws RemoteException {
        try {
            lastResult=0;

            boolean overwrite=false;
            boolean move=false;
            boolean resume=false;

            if ((iflags&COPYFLAG_OVERWRITE)!=0) overwrite=true;
            if ((iflags&COPYFLAG_RESUME)!=0) resume=true;
            if ((iflags&COPYFLAG_MOVE)!=0) move=true;

            if (remoteFile.length()<3) return(FILE_WRITEERROR);

            String conName=MultiServer.getConnectionName(remoteFile);
            FtpConnection con=getConnection(conName);
            if (con==null) return(FILE_READERROR);
            String dir=MultiServer.getPathInConnection(remoteFile);

            if ((iflags & (COPYFLAG_EXISTS_SAMECASE|COPYFLAG_EXISTS_DIFFERENTCASE))!=0) {
                if (!(overwrite | resume)) { //initial existence check:
                    if (con.canResume(true))  return(FILE_EXISTSRESUMEALLOWED);
                    return(FILE_EXISTS);
                }
            }
            progressCallback.setTransferNames(localFile,remoteFile);
            if (aborted) return(FILE_USERABORT);

            if (resume && !con.canResume(true)) {
                return(FILE_NOTSUPPORTED);  /* Cannot resume */
            }

            int result=con.storeFile(localFile,null,dir,resume,0,0);

            if (result==0) return(FILE_OK);
            else if (result==2) {
                if (con.canResume(true)) return(FILE_EXISTSRESUMEALLOWED);
                else return(FILE_EXISTS);
            } else if (result==3) return(FILE_READERROR);
            else if (result==4) return(FILE_WRITEERROR);
            else if (result==5) return(FILE_USERABORT);
        } catch(Exception e) {}
        return(FILE_NOTFOUND);
    }

    @Override
    public String getRealPath(String remoteName) throws RemoteException {
        return(null);
    }

    @Override
    public String disconnect(String remoteName) throws RemoteException {
        try {
            String conName=MultiServer.getConnectionName(remoteName);
            FtpConnection con=getConnection(conName);
            if (con!=null) {
                con.disconnect();
                putConnection(conName,null);
                service.updateStatus(null,0,conName);
            }
        } catch(Exception ex) {}
        return("/");
    }

    @Override
    public void setCallbacks(IRemoteProgressCallback pch, IRemoteDialogCallback dch) throws RemoteException {
        //registers remote callbacks
        progressCallback=pch;
        dialogCallback=dch;
    }

    @Override
    public boolean makeDirectory(String remoteName) throws RemoteException {
        int result;
        try {
            if (remoteName.length()<3) return(false);
            String conName=MultiServer.getConnectionName(remoteName);
            FtpConnection con=getConnection(conName);
            if (con==null) return(false);
            String dir=MultiServer.getPathInConnection(remoteName);

            lastResult=0;
            result=con.makeDirectory(dir);

            return(result==0);
        } catch(Exception ex) {}
        return(false);
    }

    @Override
    public int getCapabilities() throws RemoteException {
		return (Utilities.supportsExtendedCapability()?CAPABILITY_BIT_17:0) | 0x104e7ed | CAPABILITY_BIT_20;
	}

    @Override
    public boolean deleteFile(String remoteName) throws RemoteException {
        int result;
        try {
            if (remoteName.length()<3) return(false);
            String conName=MultiServer.getConnectionName(remoteName);
            FtpConnection con=getConnection(conName);
            if (con==null) return(false);
            String dir=MultiServer.getPathInConnection(remoteName);

            result=con.deleteFile(dir);

            return(result==0);
        } catch(Exception ex) {}
        return(false);
    }


    public String showDialog(int id,String title,String comment) {
        try {
            return(dialogCallback.promptInput(id,title,comment));
        } catch(Exception ex) {
            return(null);
        }
    }

    @Override
    public int getFileWithProgress(IRemoteCopyCallback pcb, String remoteName, int iflags, long offset, long totalSize) throws RemoteException {
        try {
            lastResult=0;
            boolean overwrite=false;
            boolean move=false;
            boolean resume=false;

            if ((iflags&COPYFLAG_OVERWRITE)!=0) overwrite=true;
            if ((iflags&COPYFLAG_RESUME)!=0) resume=true;
            if ((iflags&COPYFLAG_MOVE)!=0) move=true;

            if (remoteName.length()<3) return(FILE_WRITEERROR);

            String conName=MultiServer.getConnectionName(remoteName);
            FtpConnection con=getConnection(conName);
            if (con==null) return(FILE_READERROR);
            String dir=MultiServer.getPathInConnection(remoteName);

            if ((iflags & (COPYFLAG_EXISTS_SAMECASE|COPYFLAG_EXISTS_DIFFERENTCASE))!=0) {
                if (!(overwrite | resume)) { //initial existence check:
                    if (con.canResume(true)) return(FILE_EXISTSRESUMEALLOWED);
                    else return(FILE_EXISTS);
                }
            }

            progressCallback.setTransferNames(null,remoteName);
            if (aborted) return(FILE_USERABORT);

            if (resume && !con.canResume(true)) {
                return(FILE_NOTSUPPORTED);  /* Cannot resume */
            }

            int result=con.storeFile(null,pcb,dir,resume,offset, totalSize);
            if (result==0) return(FILE_OK);
            else if (result==2) {
                if (con.canResume(true)) return(FILE_EXISTSRESUMEALLOWED);
                else return(FILE_EXISTS);
            }
            else if (result==3) return(FILE_READERROR);
            else if (result==4) return(FILE_WRITEERROR);
            else if (result==5) return(FILE_USERABORT);
        } catch(Exception e) {}
        return(FILE_NOTFOUND);
    }

    @Override
    public boolean removeDirectory(String remoteName) throws RemoteException {
        try {
            if (remoteName.length()<2) return(false);
            String conName=MultiServer.getConnectionName(remoteName);
            String dir=MultiServer.getPathInConnection(remoteName);
            if (dir.length()<=0) {
                //remove connection
                dialogCallback.promptInput(DIALOG_DELETE_CONNECTION,conName,"");

                return(MultiServer.deleteConnection(service,conName));
            }
            FtpConnection con=getConnection(conName);
            if (con==null) return(false);

            lastResult=0;
            int result=con.removeDirectory(dir);
            return(result==0);
        } catch(Exception ex) {}
        return(false);
    }

    @Override
    public IRemoteCopyCallback createCopyCallback(String remoteName) throws RemoteException {
        IRemoteCopyCallback callback=null;
        try {
            callback=new RemoteCopyCallbackImpl(this,remoteName);
        } catch(Throwable t) {}
        return(callback);
    }

    @Override
    public int executeCommand(String[] result, String command) throws RemoteException {
        String conName="";
        try {conName=result[0].substring(1);        }        catch(Exception ex) {}
        try {
            if (command.compareTo("getremotename")==0) {
                String con=MultiServer.getConnectionName(result[0]);
                String path=MultiServer.getPathInConnection(result[0]);

                FtpConnection cn=getConnection(con);
                if (cn!=null) {
                    String remotePath=cn.getRemoteName(path);
                    if (remotePath!=null) {
                        result[0]="/"+con+remotePath;
                        return(EXEC_SYMLINK);
                    }
                }
                return(EXEC_ERROR);
            }
            if (command.compareTo("open")==0 && dialogCallback!=null) {
                if (conName.compareTo(newItemName)==0) {
                        //ask for the name of the new connection
                        String input=service.getString(R.string.connectionName);
                        String title=service.getString(R.string.title_newConnection);

                        String ret=dialogCallback.promptInput(DIALOG_INPUT,title,input);
                        if (ret!=null && ret.length()>0) {
                            ret=ret.replace('/','_');
                            ret=ret.replace('\\','_');
                            MultiServer.createConnection(service,ret,"").commit();
                            openConnectActivity(ret);
                            result[0]="///";
                            return(EXEC_SYMLINK);
                        } else return(EXEC_OK);
                    }
                if (conName.indexOf('/')<0) {
                    if (conName.equals("<About & Privacy>")) {
                        openPreferences();
                        return(EXEC_OK);
                    }
                    result[0]="///"+conName;
                    ConnectSettings cset=new ConnectSettings(service,conName);
                    if (cset.remoteDir!=null && cset.remoteDir.length()>0) {
                        if (!cset.remoteDir.startsWith("/")) result[0]=Utilities.addTrailingSlash(result[0]);
                        result[0]+=cset.remoteDir;
                    }
                    return(EXEC_SYMLINK);
                }

                String conname=MultiServer.getConnectionName(result[0]);
                String remoteDir=MultiServer.getPathInConnection(result[0]);
                boolean changeConfig=remoteDir.equals("/~");
                FtpConnection cn=getConnection(conname);
                if (cn!=null) {
                    remoteDir=cn.resolveDirectory(cn,remoteDir);
                    if (remoteDir!=null) {
                        int pos;
                        int l=result[0].length();
                        for (pos=1;pos<l; pos++) if (result[0].charAt(pos)=='/') break;
                        if (pos<l) {
                            result[0]="//"+result[0].substring(0,pos)+Utilities.normalizePath(remoteDir);
                            return(EXEC_SYMLINK);
                        }
                    }
                }

                if (!changeConfig) {
                    return(EXEC_YOURSELF);
                } else {
                    return(EXEC_ERROR);
                }
            } else if (command.compareTo("properties")==0 && dialogCallback!=null) {
                //properties shall show the dialog for editing the connection
                if (conName.compareTo(newItemName)==0 || conName.indexOf('/')>=0) return(EXEC_YOURSELF);
                if (conName.length()==0) {
                    //about dialog:
                    showAboutDialog();
                } else {
                    //show config form for conName connection
                    openConnectActivity(conName);
                }
                return(EXEC_OK);
            } else if (command.startsWith("MODE ") && command.length()>5) {
                transferMode=command.charAt(5);
                if (transferMode=='X') transferModeArg=command.substring(6);
            } else if (command.startsWith("sh ") && dialogCallback!=null) {
                //execute shell command
                String con=MultiServer.getConnectionName(result[0]);
                String dir=MultiServer.getPathInConnection(result[0]);
                FtpConnection cn=getConnection(con);
                if (cn!=null) {
                    String ret=cn.executeShellCommand(dir,command.substring(3));
                    if (ret!=null) {
                        if (ret.startsWith("\u0001")) {
                            result[0]=ret.substring(1);
                            return(EXEC_ERROR);
                        } else {
                            result[0]=ret;
                            return(EXEC_OK);
                        }
                    }
                }
                return(EXEC_ERROR);
            }
        } catch(Exception ex) {
            return(EXEC_ERROR);
        }
        return(EXEC_OK);
    }


	public PluginFunctions(Service ser) {
        service=(PluginService)ser;
        newItemName=service.getString(R.string.newItem);

    }

}
