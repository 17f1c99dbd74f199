/*
 * Returns the BluetoothManager2 that FragmentActivityModule builds for a fragment activity; the
 * Dagger null check turns a null result into NullPointerException.
 */
package di;

import androidx.fragment.app.FragmentActivity;

import com.miui.circulate.world.api.BluetoothManager2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ActivityWorldApiInjector implements Factory {
    public static BluetoothManager2 inject(FragmentActivity fragmentActivity) {
        return Preconditions.checkNotNullFromProvides(FragmentActivityModule.INSTANCE.provideBluetoothManager(fragmentActivity));
    }
}
