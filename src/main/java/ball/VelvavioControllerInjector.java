/*
 * Sets the three package-visible fields VelvavioController reads. onCreateContent observes
 * worldContext with lifecycle, and clicks and onDestroyContent pass fragmentManager to the popup,
 * so all three must be set before content is created.
 */
package ball;

import dagger.MembersInjector;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.miui.circulate.world.base.CirculateStateHolder;

public abstract class VelvavioControllerInjector implements MembersInjector {
    public static void injectLifecycle(VelvavioController instance, LifecycleOwner lifecycleOwner) {
        instance.lifecycle = lifecycleOwner;
    }

    public static void injectFragmentManager(VelvavioController instance, FragmentManager fragmentManager) {
        instance.fragmentManager = fragmentManager;
    }

    public static void injectStateHolder(VelvavioController instance, CirculateStateHolder worldContext) {
        instance.worldContext = worldContext;
    }
}
