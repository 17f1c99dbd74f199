/*
 * Message record that AudioControlChannel fills from incoming JSON or builds for outgoing requests
 * and serializes with toJsonBytes. Fields are package-private and set directly, with getters for
 * readers outside the package.
 */
package audiochannel;

import android.util.Log;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelMessage {
  String cmd;
  
  int code;
  
  JSONObject data;
  
  String message;
  
  String requestId;
  
  String type;
  
  public String getCmd() {
    return this.cmd;
  }
  
  public int getCode() {
    return this.code;
  }
  
  public JSONObject getData() {
    return this.data;
  }
  
  public String getMessage() {
    return this.message;
  }
  
  public String getRequestId() {
    return this.requestId;
  }
  
  public String getType() {
    return this.type;
  }
  
  public byte[] toJsonBytes() {
    JSONObject json = new JSONObject();
    try {
      // In org.json, put with a null value removes the key, so a null type or cmd is left out of
      // the output while code is always written.
      json.put("type", this.type);
      json.put("cmd", this.cmd);
      json.put("code", this.code);
      // Writing type again replaces the same key with the same value, so the output does not
      // change.
      json.put("type", this.type);
      if (this.data != null)
        json.put("data", this.data); 
      if (this.requestId != null)
        json.put("requestId", this.requestId); 
      if (this.message != null)
        json.put("message", this.message); 
      String text = json.toString();
      Log.i("ChannelData", "toJsonStringBytes: " + text);
      return text.getBytes(StandardCharsets.UTF_8);
    } catch (JSONException jsonException) {
      return null;
    } 
  }
}
