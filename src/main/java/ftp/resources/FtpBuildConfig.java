/*
 * Fixed build constants: a release build with debugging off, plus an application id, a version
 * code and a version name.
 */
package ftp.resources;

public final class FtpBuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.ghisler.tcplugins.FTP";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 69;

  public static final String VERSION_NAME = "2.49";
}
