/*
 * Has only a private constructor, so it holds nothing and cannot be instantiated.
 */
package ftp.resources;

public final class ResourceHolder {
  private ResourceHolder() {
  }
}
