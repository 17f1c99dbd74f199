/*
 * Builder that binds an Activity and builds a Hilt ActivityComponent.
 */
package builder;

import android.app.Activity;

public interface ActivityBuilder {
    dagger.hilt.android.components.ActivityComponent build();

    ActivityBuilder setActivity(Activity activity);
}
