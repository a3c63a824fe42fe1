/*
 * Holds one int identifier constant; the private constructor prevents instances.
 */
package ftp.resources;

public final class MenuIds {
  public static final int menuA = 0x7f060000;

  private MenuIds() {
  }
}
