/*
 * Supplies the command name and optional JSON payload that AudioControlChannel copies into each
 * get or set request.
 */
package audiochannel;

import org.json.JSONObject;

public interface ControlTarget {
  String getCmd();
  
  JSONObject getData();
}
