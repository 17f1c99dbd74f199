package builder;

import android.view.View;

/**
 * setView returns the builder, so it can be chained into build.
 */
public interface ViewBuilder {
    hf.e_2 build();

    ViewBuilder setView(View view);
}
