/*
 * Builder that binds a View and builds a Hilt ViewWithFragmentComponent.
 */
package builder;

import android.view.View;

public interface ViewScopedBuilder {
    dagger.hilt.android.components.ViewWithFragmentComponent build();

    ViewScopedBuilder setScopedView(View view);
}
