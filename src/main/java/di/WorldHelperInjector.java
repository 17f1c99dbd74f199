/*
 * Returns the AppExecutors from WorldModule, which builds a new instance on every call, so the
 * check always passes.
 */
package di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.executors.AppExecutors;

public abstract class WorldHelperInjector implements Factory {
    public static AppExecutors inject() {
        return Preconditions.checkNotNullFromProvides(WorldModule.INSTANCE.provideWorldHelper());
    }
}
