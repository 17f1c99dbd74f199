package builder;

import androidx.lifecycle.c0_2;

/**
 * Both setters return the builder, so they can be chained into build.
 */
public interface ViewModelBuilder {
    hf.f_2 build();

    ViewModelBuilder setCleanable(gf.c_2 clearableListener);

    ViewModelBuilder setViewModelStoreOwner(c0_2 viewModelStoreOwner);
}
