/*
 * Backend that sends one named event with its fields and reports an instance ID.
 */
package com.xiaomi.melmeza.report;

import java.util.Map;

public interface IReporter {
  public void track(String eventName, Map<String, Object> map);

  public String getInstanceId();

}
