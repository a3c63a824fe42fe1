/*
 * Holds two int identifiers with adjacent values; the private constructor prevents instances.
 */
package ftp.resources;

public final class AttrIds {
  public static final int attrA = 0x7f010000;

  public static final int attrB = 0x7f010001;

  private AttrIds() {
  }
}
