package ball;

import androidx.activity.ComponentActivity;

import com.miui.circulate.world.ui.devicelist.DeviceListAnimator;

/**
 * Builds a new controller on every call; no instance is reused.
 */
public abstract class VelvavioControllerFactory implements kg.a_2 {
    public static VelvavioController create(ComponentActivity activity, DeviceListAnimator animator) {
        return new VelvavioController(activity, animator);
    }
}
