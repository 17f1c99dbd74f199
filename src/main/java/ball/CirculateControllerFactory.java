/*
 * Static factory that returns a new RemoteDeviceController, built from the given activity and
 * device-list animator, on each call.
 */
package ball;

import dagger.internal.Factory;
import androidx.activity.ComponentActivity;

import com.miui.circulate.world.ui.devicelist.DeviceListAnimator;

public abstract class CirculateControllerFactory implements Factory {
  public static RemoteDeviceController create(
      ComponentActivity componentActivity, DeviceListAnimator deviceListAnimator) {
    return new RemoteDeviceController(componentActivity, deviceListAnimator);
  }
}
