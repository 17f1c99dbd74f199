/*
 * Declares init and unInit lifecycle calls plus a device lookup by id.
 */
package app.device3;

import android.content.Context;

import com.miui.circulate.device.api.DeviceInfo;

public interface DeviceObserver2 {
  void init(Context context);

  void unInit();

  DeviceInfo getDevice(String id);
}
