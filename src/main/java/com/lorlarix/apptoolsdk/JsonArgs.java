/*
 * Read-only wrapper over a JSONObject of tool arguments, where a null object is treated as empty.
 */
package com.lorlarix.apptoolsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonArgs {
  private final JSONObject json;

  public JsonArgs(JSONObject json) {
    this.json = json == null ? new JSONObject() : json;
  }

  public JSONArray getArray(String key) {
    return json.optJSONArray(key);
  }

  public Boolean getBoolean(String key) {
    // Absent keys and explicit JSON null both return null. Otherwise org.json coercion applies, so
    // the string "true" gives true and an unconvertible value gives the false fallback.
    if (!json.has(key) || json.isNull(key)) return null;
    return json.optBoolean(key, false);
  }

  public boolean hasKey(String key) {
    return json.has(key) && !json.isNull(key);
  }

  public Integer getInteger(String key) {
    if (!json.has(key) || json.isNull(key)) return null;
    // A value of 3.9 yields 3, the string "12" yields 12, and a non-numeric value yields 0 rather
    // than null.
    return json.optInt(key, 0);
  }

  public Long getLong(String key) {
    if (!json.has(key) || json.isNull(key))  return null;
    return json.optLong(key, 0L);
  }

  public Double getDouble(String key) {
    if (!json.has(key) || json.isNull(key)) return null;
    return json.optDouble(key, 0.0d);
  }

  public JSONObject getObject(String key) {
    return json.optJSONObject(key);
  }

  public String getString(String key) {
    // Non-string values come back in string form, so 5 gives "5".
    return hasKey(key) ? json.optString(key, null) : null;
  }
}
