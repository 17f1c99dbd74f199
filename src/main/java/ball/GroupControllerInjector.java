package ball;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.miui.circulate.world.base.CirculateStateHolder;

/**
 * Sets fields that onCreateContent depends on. All three must be set before it runs, because
 * observeGroup reads lifecycle and worldContext.
 */
public abstract class GroupControllerInjector implements ef.a_2 {
    public static void injectLifecycle(GroupController instance, LifecycleOwner lifecycleOwner) {
        instance.lifecycle = lifecycleOwner;
    }

    public static void injectFragmentManager(GroupController instance, FragmentManager fragmentManager) {
        instance.fragmentManager = fragmentManager;
    }

    public static void injectWorldContext(GroupController instance, CirculateStateHolder worldContext) {
        instance.worldContext = worldContext;
    }
}
