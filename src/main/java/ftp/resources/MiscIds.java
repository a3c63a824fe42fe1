/*
 * Five int identifiers with the consecutive values 0x7f050000 to 0x7f050004; the private
 * constructor prevents instances.
 */
package ftp.resources;

public final class MiscIds {
  public static final int miscA = 0x7f050000;

  public static final int miscB = 0x7f050001;

  public static final int miscC = 0x7f050002;

  public static final int miscD = 0x7f050003;

  public static final int miscE = 0x7f050004;

  private MiscIds() {
  }
}
