package builder;

import androidx.fragment.app.Fragment;

/**
 * setFragment returns the builder, so it can be chained into build.
 */
public interface FragmentBuilder {
    hf.c_2 build();

    FragmentBuilder setFragment(Fragment fragment);
}
