/*
 * Obtains a LayoutInflater for a Context through the world ViewBaseModule, throwing
 * NullPointerException when that provider returns null.
 */
package di;

import android.content.Context;
import android.view.LayoutInflater;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LayoutInflaterInjector implements Factory {
    public static LayoutInflater inject(Context context) {
        return Preconditions.checkNotNullFromProvides(com.miui.circulate.world.di.ViewBaseModule.INSTANCE.provideLayoutInflater(context));
    }
}
