/*
 * Builder that binds a ViewModelLifecycle and a SavedStateHandle, each setter returning the
 * builder, then builds a Hilt ViewModelComponent.
 */
package builder;

import androidx.lifecycle.SavedStateHandle;

public interface ViewModelBuilder {
    dagger.hilt.android.components.ViewModelComponent build();

    ViewModelBuilder setCleanable(dagger.hilt.android.ViewModelLifecycle clearableListener);

    ViewModelBuilder setViewModelStoreOwner(SavedStateHandle viewModelStoreOwner);
}
