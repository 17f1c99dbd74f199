/*
 * Builder that binds a View and builds a Hilt ViewComponent.
 */
package builder;

import android.view.View;

public interface ViewBuilder {
    dagger.hilt.android.components.ViewComponent build();

    ViewBuilder setView(View view);
}
