/*
 * Sends get and set control requests as JSON over a ChannelBase and turns incoming JSON bytes back
 * into ChannelMessage objects for one registered callback. The constructor and setChannel register
 * this object as the channel's DataListener, so ChannelBase.dispatch lands in onData. onData
 * decodes UTF-8 text, reads each field on its own and forwards the result with the sender id.
 * sendGet and sendSet build a message from a ControlTarget, tag it with a fresh random UUID and
 * return that requestId so a caller can match it against the requestId of a later response.
 */
package audiochannel;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioControlChannel implements ChannelBase.DataListener {
  /**
   * Receiver of parsed messages; null until setCallback, and while it is null onData parses and
   * then drops each message.
   */
  ControlCallback callback;
  
  ChannelBase channel;
  
  String tag = "AudioControlChannel";
  
  public AudioControlChannel(ChannelBase channel) {
    this.channel = channel;
    channel.setListener(this);
  }
  
  /**
   * A missing key gives null instead of throwing. A value that is not of the given type,
   * including JSON null, also gives null, so the caller's cast is safe.
   */
  private Object getJsonValueSafely(JSONObject json, String name, Class type) {
    try {
      Object value = json.get(name);
      return type.isInstance(value) ? value : null;
    } catch (Exception exception) {
      Log.e(this.tag, "safeGetJsonValue Error: " + exception.getMessage());
      return null;
    } 
  }
  
  @Override
  public void onData(String sender, byte[] data) {
    String text = new String(data, StandardCharsets.UTF_8);
    Log.i(this.tag, "AudioControlChannel onReceiver!!! :" + text);
    try {
      JSONObject json = new JSONObject(text);
      // Each field is read separately, so a message that lacks some keys still yields a
      // ChannelMessage with null in those slots.
      String cmd = (String)getJsonValueSafely(json, "cmd", String.class);
      String requestId = (String)getJsonValueSafely(json, "requestId", String.class);
      String type = (String)getJsonValueSafely(json, "type", String.class);
      // A code that org.json parses as a Long or Double, or a quoted string, fails the Integer
      // check and becomes -1 below.
      Integer code = (Integer)getJsonValueSafely(json, "code", Integer.class);
      String message = (String)getJsonValueSafely(json, "message", String.class);
      JSONObject payload = (JSONObject)getJsonValueSafely(json, "data", JSONObject.class);
      ChannelMessage channelMessage = new ChannelMessage();
      channelMessage.type = type;
      channelMessage.cmd = cmd;
      channelMessage.data = payload;
      channelMessage.requestId = requestId;
      int resultCode;
      // -1 marks a missing or non-integer code, the same value sendGet and sendSet put on outgoing
      // requests.
      if (code == null) {
        resultCode = -1;
      } else {
        resultCode = code.intValue();
      } 
      channelMessage.code = resultCode;
      channelMessage.message = message;
      if (this.callback != null)
        this.callback.onResponse(channelMessage, sender); 
      return;
    } catch (JSONException jsonException) {
      Log.e(this.tag, "onReceiver Error: " + jsonException.getMessage());
    } 
  }
  
  public String sendGet(ControlTarget target, String[] receivers) {
    ChannelMessage channelMessage = new ChannelMessage();
    channelMessage.type = "get";
    channelMessage.cmd = target.getCmd();
    channelMessage.data = target.getData();
    // A new random id per request, returned to the caller so the reply can be paired with it.
    channelMessage.requestId = String.valueOf(UUID.randomUUID());
    channelMessage.code = -1;
    channelMessage.message = null;
    this.channel.send(receivers, channelMessage.toJsonBytes());
    return channelMessage.requestId;
  }
  
  public String sendSet(ControlTarget target, String[] receivers) {
    ChannelMessage channelMessage = new ChannelMessage();
    channelMessage.type = "set";
    channelMessage.cmd = target.getCmd();
    channelMessage.data = target.getData();
    channelMessage.requestId = String.valueOf(UUID.randomUUID());
    channelMessage.code = -1;
    channelMessage.message = null;
    this.channel.send(receivers, channelMessage.toJsonBytes());
    return channelMessage.requestId;
  }
  
  public void setCallback(ControlCallback callback) {
    this.callback = callback;
  }
  
  /**
   * Only the new channel gets this listener; the previous channel keeps its own listener field as
   * it was.
   */
  public void setChannel(ChannelBase channel) {
    this.channel = channel;
    channel.setListener(this);
  }
  
  public static interface ControlCallback {
    void onResponse(ChannelMessage message, String sender);
  }
}
