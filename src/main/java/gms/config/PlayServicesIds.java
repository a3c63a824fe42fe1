/*
 * Holds one int identifier constant; the private constructor prevents instances.
 */
package gms.config;

public final class PlayServicesIds {
  public static final int gmsIdA = 0x7f040000;

  private PlayServicesIds() {
  }
}
