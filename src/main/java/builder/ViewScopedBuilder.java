package builder;

import android.view.View;

/**
 * setScopedView returns the builder, so it can be chained into build.
 */
public interface ViewScopedBuilder {
    hf.g_2 build();

    ViewScopedBuilder setScopedView(View view);
}
