/*
 * Builds a bare VelvavioController; VelvavioControllerInjector then sets its lifecycle, fragment
 * manager and state holder.
 */
package ball;

import dagger.internal.Factory;
import androidx.activity.ComponentActivity;

import com.miui.circulate.world.ui.devicelist.DeviceListAnimator;

public abstract class VelvavioControllerFactory implements Factory {
    public static VelvavioController create(ComponentActivity activity, DeviceListAnimator animator) {
        return new VelvavioController(activity, animator);
    }
}
