/*
 * Fixed release-build constants with debugging off, plus a package name string.
 */
package gms.config;

public final class PlayServicesConfig {
  public static final boolean DEBUG = false;

  public static final String PLAY_PACKAGE = "com.google.android.gms";

  public static final String BUILD_TYPE = "release";
}
