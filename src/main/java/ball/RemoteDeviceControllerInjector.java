package ball;

import dagger.MembersInjector;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.miui.circulate.world.base.CirculateStateHolder;

/**
 * Writes dependencies straight into RemoteDeviceController's fields. Note that host is stored as
 * deviceStore.
 */
public abstract class RemoteDeviceControllerInjector implements MembersInjector {
  public static void injectLifecycle(RemoteDeviceController remoteDeviceController, LifecycleOwner lifecycleOwner) {
    remoteDeviceController.lifecycleOwner = lifecycleOwner;
  }

  public static void injectFragmentManager(RemoteDeviceController remoteDeviceController, FragmentManager fragmentManager) {
    remoteDeviceController.fragmentManager = fragmentManager;
  }

  public static void injectStateHolder(RemoteDeviceController remoteDeviceController, CirculateStateHolder host) {
    remoteDeviceController.deviceStore = host;
  }
}
