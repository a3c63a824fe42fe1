/*
 * Holds one int identifier constant, 0x7f090000; the class cannot be instantiated.
 */
package ftp.resources;

public final class RawIds {
  public static final int rawA = 0x7f090000;

  private RawIds() {
  }
}
