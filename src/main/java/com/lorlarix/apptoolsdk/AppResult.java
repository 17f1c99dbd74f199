/*
 * Holds an immutable pair of a name and a required flag. Instances come only from the required and
 * optional factories, because the constructor is private.
 */
package com.lorlarix.apptoolsdk;

/**
 * 表示应用工具的执行结果。
 *
 * @see AppTool#execute(JsonArgs)
 */
public class AppResult {
  private final String name;
  private final boolean required;

  private AppResult(String name, boolean required) {
    this.name = name;
    this.required = required;
  }

  public static AppResult required(String name) {
    return new AppResult(name, true);
  }

  public static AppResult optional(String name) {
    return new AppResult(name, false);
  }

  public String getName() {
    return name;
  }

  public boolean isRequired() {
    return required;
  }
}
