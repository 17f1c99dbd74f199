/*
 * Returns the FragmentManager that the world ViewBaseModule provides for a FragmentActivity,
 * turning a null return from that module into NullPointerException.
 */
package di;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class FragmentManagerInjector implements Factory {
    public static FragmentManager inject(FragmentActivity fragmentActivity) {
        return Preconditions.checkNotNullFromProvides(com.miui.circulate.world.di.ViewBaseModule.INSTANCE.provideFragmentManager(fragmentActivity));
    }
}
