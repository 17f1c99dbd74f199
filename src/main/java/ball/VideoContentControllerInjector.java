/*
 * Static helpers that write each dependency into a VideoContentController's package-private
 * fields; all of them must run before onCreateContent or onClick use those fields.
 */
package ball;

import androidx.lifecycle.LifecycleOwner;

import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.ui.devicelist.DeviceContentManager;
import com.miui.circulate.world.ui.devicelist.DeviceListAnimator;

import dagger.MembersInjector;

abstract public class VideoContentControllerInjector implements MembersInjector {
    /**
     * Used by onClick to fetch the self controller and start the connection.
     */
    public static void injectDeviceContentManager(VideoContentController controller, DeviceContentManager deviceListController) {
        controller.deviceListController = deviceListController;
    }

    /**
     * Scopes the connected-device observation made in onCreateContent.
     */
    public static void injectLifecycle(VideoContentController controller, LifecycleOwner lifecycleOwner) {
        controller.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Supplies the root layout that is collapsed after a successful connect.
     */
    public static void injectDeviceListAnimator(VideoContentController controller, DeviceListAnimator deviceListHost) {
        controller.deviceListHost = deviceListHost;
    }

    public static void injectStateHolder(VideoContentController controller, CirculateStateHolder baseController) {
        controller.baseController = baseController;
    }
}
