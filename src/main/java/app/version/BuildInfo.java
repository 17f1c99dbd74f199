/*
 * Abstract holder of a single boxed Long build constant.
 */
package app.version;

public abstract class BuildInfo {
  public static final Long BUILD_DATE = 20250417L;
}
