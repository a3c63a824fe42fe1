/*
 * Two int identifiers with adjacent values; the private constructor prevents instances.
 */
package ftp.resources;

public final class StyleIds {
  public static final int styleA = 0x7f080000;

  public static final int styleB = 0x7f080001;

  private StyleIds() {
  }
}
