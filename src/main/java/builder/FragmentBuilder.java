/*
 * Builder that binds a Fragment and builds a Hilt FragmentComponent.
 */
package builder;

import androidx.fragment.app.Fragment;

public interface FragmentBuilder {
    dagger.hilt.android.components.FragmentComponent build();

    FragmentBuilder setFragment(Fragment fragment);
}
