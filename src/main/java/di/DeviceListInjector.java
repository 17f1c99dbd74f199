/*
 * Supplies the device list animator from FragmentActivityModule, taking no arguments and rejecting
 * a null result with NullPointerException.
 */
package di;

import com.miui.circulate.world.ui.devicelist.DeviceListAnimator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DeviceListInjector implements Factory {
    public static DeviceListAnimator inject() {
        return Preconditions.checkNotNullFromProvides(FragmentActivityModule.INSTANCE.provideDeviceListAnimator());
    }
}
