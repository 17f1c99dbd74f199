/*
 * Hands out the ComponentActivity that the world ViewBaseModule derives from a FragmentActivity,
 * throwing NullPointerException instead of passing on a null from that provider.
 */
package di;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ComponentActivityInjector implements Factory {
    public static ComponentActivity inject(FragmentActivity fragmentActivity) {
        return Preconditions.checkNotNullFromProvides(com.miui.circulate.world.di.ViewBaseModule.INSTANCE.provideComponentActivity(fragmentActivity));
    }
}
