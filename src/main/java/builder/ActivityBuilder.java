package builder;

import android.app.Activity;

/**
 * setActivity returns the builder, so it can be chained into build.
 */
public interface ActivityBuilder {
    hf.a_2 build();

    ActivityBuilder setActivity(Activity activity);
}
