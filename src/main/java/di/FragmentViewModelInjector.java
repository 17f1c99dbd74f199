package di;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the LifecycleOwner for a fragment. A null from the module throws NullPointerException.
 */
public abstract class FragmentViewModelInjector implements Factory {
    public static LifecycleOwner inject(Fragment fragment) {
        return Preconditions.checkNotNullFromProvides(com.miui.circulate.world.di.ControllerModule.INSTANCE.provideControllerLifecycleOwner(fragment));
    }
}
