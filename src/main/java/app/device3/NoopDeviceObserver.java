/*
 * Observer that does nothing on init or unInit and returns null from every device lookup.
 */
package app.device3;

import android.content.Context;

import com.miui.circulate.device.api.DeviceInfo;

public class NoopDeviceObserver implements DeviceObserver2 {
  @Override
  public void init(Context context) {
  }

  @Override
  public void unInit() {
  }

  @Override
  public DeviceInfo getDevice(String id) {
    return null;
  }
}
