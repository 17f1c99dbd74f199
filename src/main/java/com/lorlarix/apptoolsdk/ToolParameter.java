/*
 * Describes one tool parameter as a name, a JSON-style type word, a description, a required flag
 * and an enum list. Instances come only from the static factories, because the constructor is
 * private. Each of the four types has a plain factory that fixes required to false and a Required
 * variant that takes the flag from its caller. Every factory passes null for enumValues.
 */
package com.lorlarix.apptoolsdk;

import java.util.List;

public class ToolParameter {
  private final String name;

  private final String type;

  private final String description;

  private final boolean required;

  private final List enumValues;

  private ToolParameter(String name, String type, String description, boolean required, List enumValues) {
    this.name = name;
    this.type = type;
    this.description = description;
    this.required = required;
    this.enumValues = enumValues;
  }

  public static ToolParameter ofBoolean(String name, String description) {
    return new ToolParameter(name, "boolean", description, false, null);
  }

  /**
   * Passing false here produces the same parameter as ofBoolean with the same name and
   * description.
   */
  public static ToolParameter ofRequiredBoolean(String name, String description, boolean required) {
    return new ToolParameter(name, "boolean", description, required, null);
  }

  public static ToolParameter ofInteger(String name, String description) {
    return new ToolParameter(name, "integer", description, false, null);
  }

  public static ToolParameter ofRequiredInteger(String name, String description, boolean required) {
    return new ToolParameter(name, "integer", description, required, null);
  }

  public static ToolParameter ofNumber(String name, String description) {
    return new ToolParameter(name, "number", description, false, null);
  }

  public static ToolParameter ofRequiredNumber(String name, String description, boolean required) {
    return new ToolParameter(name, "number", description, required, null);
  }

  public static ToolParameter ofString(String name, String description) {
    return new ToolParameter(name, "string", description, false, null);
  }

  public static ToolParameter ofRequiredString(String name, String description, boolean required) {
    return new ToolParameter(name, "string", description, required, null);
  }
}
