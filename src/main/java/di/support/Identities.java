/*
 * Static helper that returns its single argument unchanged, for any object.
 */
package di.support;

public abstract class Identities {
  public static Object identity(Object x) {
    return x;
  }
}
