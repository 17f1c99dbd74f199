/*
 * Supplies FragmentModule's NameIdResolver with no inputs, throwing NullPointerException if the
 * module yields null.
 */
package di;

import com.miui.circulate.world.headset.ui.NameIdResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class HeadsetUiInjector implements Factory {
    public static NameIdResolver inject() {
        return Preconditions.checkNotNullFromProvides(FragmentModule.INSTANCE.provideNameIdResolver());
    }
}
