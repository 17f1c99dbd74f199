/*
 * Fills the three package-visible fields GroupController needs once content is created.
 * observeGroup reads lifecycle and worldContext, and the click handler passes fragmentManager to
 * the popup, so each setter must run before onCreateContent.
 */
package ball;

import dagger.MembersInjector;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.miui.circulate.world.base.CirculateStateHolder;

public abstract class GroupControllerInjector implements MembersInjector {
    public static void injectLifecycle(GroupController instance, LifecycleOwner lifecycleOwner) {
        instance.lifecycle = lifecycleOwner;
    }

    public static void injectFragmentManager(GroupController instance, FragmentManager fragmentManager) {
        instance.fragmentManager = fragmentManager;
    }

    public static void injectStateHolder(GroupController instance, CirculateStateHolder worldContext) {
        instance.worldContext = worldContext;
    }
}
