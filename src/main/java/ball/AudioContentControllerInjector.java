/*
 * Static setters that each write one package-private field of AudioContentController. The host and
 * lifecycleOwner fields must be injected before onCreateContent, which uses both. The
 * deviceManager field must be injected before any audio callback or inflation completes.
 */
package ball;

import dagger.MembersInjector;
import androidx.lifecycle.LifecycleOwner;

import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.ui.devicelist.DeviceContentManager;

public abstract class AudioContentControllerInjector implements MembersInjector {
  public static void injectDeviceContentManager(AudioContentController audioContentController, DeviceContentManager deviceContentManager) {
    audioContentController.deviceManager = deviceContentManager;
  }

  public static void injectLifecycle(AudioContentController audioContentController, LifecycleOwner lifecycleOwner) {
    audioContentController.lifecycleOwner = lifecycleOwner;
  }

  public static void injectStateHolder(AudioContentController audioContentController, CirculateStateHolder host) {
    audioContentController.host = host;
  }
}
