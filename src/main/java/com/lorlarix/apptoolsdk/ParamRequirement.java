package com.lorlarix.apptoolsdk;

/**
 * 表示应用工具的参数需求。
 *
 * @see AppTool#execute(JsonArgs)
 */
public class ParamRequirement {
  /**
   * Name and flag are immutable. Instances come only from required() or optional(), since the
   * constructor is private.
   */
  private final String name;
  private final boolean required;

  private ParamRequirement(String name, boolean required) {
    this.name = name;
    this.required = required;
  }

  public static ParamRequirement required(String name) {
    return new ParamRequirement(name, true);
  }

  public static ParamRequirement optional(String name) {
    return new ParamRequirement(name, false);
  }

  public String getName() {
    return name;
  }

  public boolean isRequired() {
    return required;
  }
}
