package ball;

import androidx.lifecycle.LifecycleOwner;

import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.ui.devicelist.DeviceContentManager;
import com.miui.circulate.world.ui.devicelist.DeviceListAnimator;

import ef.a_2;

/**
 * Field setters for VideoContentController. baseController and lifecycleOwner must be injected
 * before onStart, and deviceListController and deviceListHost before the first click.
 */
abstract public class VideoContentControllerInjector implements a_2 {
    public static void injectDeviceListController(VideoContentController controller, DeviceContentManager deviceListController) {
        controller.deviceListController = deviceListController;
    }

    public static void injectLifecycleOwner(VideoContentController controller, LifecycleOwner lifecycleOwner) {
        controller.lifecycleOwner = lifecycleOwner;
    }

    public static void injectDeviceListHost(VideoContentController controller, DeviceListAnimator deviceListHost) {
        controller.deviceListHost = deviceListHost;
    }

    public static void injectBaseController(VideoContentController controller, CirculateStateHolder baseController) {
        controller.baseController = baseController;
    }
}
