package ball;

import androidx.lifecycle.LifecycleOwner;

import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.ui.devicelist.DeviceContentManager;

/**
 * Writes dependencies straight into AudioContentController's fields. onStart needs host and
 * lifecycleOwner to be set.
 */
public abstract class AudioContentControllerInjector implements ef.a_2 {
  public static void setDeviceManager(AudioContentController audioContentController, DeviceContentManager deviceContentManager) {
    audioContentController.deviceManager = deviceContentManager;
  }

  public static void setLifecycleOwner(AudioContentController audioContentController, LifecycleOwner lifecycleOwner) {
    audioContentController.lifecycleOwner = lifecycleOwner;
  }

  public static void setHost(AudioContentController audioContentController, CirculateStateHolder host) {
    audioContentController.host = host;
  }
}
