/*
 * Base class for a tool. Subclasses supply execute, which takes call arguments as JsonArgs and
 * returns an AppResult. The constructor stores the name, the description and the parameters,
 * replacing null parameters with an empty list.
 */
package com.lorlarix.apptoolsdk;

import java.util.Collections;
import java.util.List;

public abstract class AppTool {
  private final String name;

  private final String description;

  private final List parameters;

  protected AppTool(String name, String description, List parameters) {
    this.name = name;
    this.description = description;
    this.parameters = (parameters == null) ? Collections.emptyList() : parameters;
  }

  public abstract AppResult execute(JsonArgs jsonArgs);

  public String getName() {
    return name;
  }
}
