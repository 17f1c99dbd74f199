/*
 * Returns the string ActivityModule provides for the given activity, failing with
 * NullPointerException when that provider returns null.
 */
package di;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ActivityStringInjector implements Factory {
    public static String inject(Activity activity) {
        return Preconditions.checkNotNullFromProvides(ActivityModule.INSTANCE.provideString(activity));
    }
}
