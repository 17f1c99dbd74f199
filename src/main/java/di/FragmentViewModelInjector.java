package di;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.p_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the p_2 for a fragment. A null from the module throws NullPointerException.
 */
public abstract class FragmentViewModelInjector implements Factory {
    public static p_2 inject(Fragment fragment) {
        return Preconditions.checkNotNullFromProvides(FragmentModule.INSTANCE.provideLifecycle(fragment));
    }
}
