/*
 * Holds two shared constants: a false flag default and an integer code default.
 */
package constants;

public abstract class Defaults {
  public static final Boolean DEFAULT_FLAG = false;

  public static final Integer DEFAULT_CODE = 5000003;
}
