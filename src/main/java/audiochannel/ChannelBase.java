/*
 * Abstract transport: subclasses implement send, and incoming bytes are passed to dispatch, which
 * hands them to the single DataListener that setListener last set.
 */
package audiochannel;

public abstract class ChannelBase {
  DataListener listener;
  
  public void dispatch(String sender, byte[] data) {
    // Reads the field once so the null check and the call use the same listener.
    DataListener dataListener = this.listener;
    if (dataListener != null)
      dataListener.onData(sender, data); 
  }
  
  public abstract void send(String[] receivers, byte[] data);
  
  public void setListener(DataListener listener) {
    this.listener = listener;
  }
  
  public static interface DataListener {
    void onData(String sender, byte[] data);
  }
}
