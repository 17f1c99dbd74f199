package ball;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.miui.circulate.world.base.CirculateStateHolder;

/**
 * Writes dependencies straight into RemoteDeviceController's fields. Note that host is stored as
 * deviceStore.
 */
public abstract class CirculateControllerInjector implements ef.a_2 {
  public static void setLifecycleOwner(RemoteDeviceController remoteDeviceController, LifecycleOwner lifecycleOwner) {
    remoteDeviceController.lifecycleOwner = lifecycleOwner;
  }

  public static void setFragmentManager(RemoteDeviceController remoteDeviceController, FragmentManager fragmentManager) {
    remoteDeviceController.fragmentManager = fragmentManager;
  }

  public static void setHost(RemoteDeviceController remoteDeviceController, CirculateStateHolder host) {
    remoteDeviceController.deviceStore = host;
  }
}
