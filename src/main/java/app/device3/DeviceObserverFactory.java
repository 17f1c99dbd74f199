/*
 * Returns the content-provider-backed observer when the context's package name matches one fixed
 * value, otherwise a no-op observer.
 */
package app.device3;

import android.content.Context;

public abstract class DeviceObserverFactory {
  /** 根据包名创建设备观察者 */
  public static DeviceObserver2 create(Context context) {
    if (context.getPackageName().equals("com.drariro.service")) {
      return new VelvavioDeviceObserver();
    }
    return new NoopDeviceObserver();
  }
}
