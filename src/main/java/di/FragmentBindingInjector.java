/*
 * Creates the PlaybackController for a fragment and layout inflater by delegating to
 * FragmentModule; a null controller from the module surfaces here as NullPointerException.
 */
package di;

import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import playback.PlaybackController;

public abstract class FragmentBindingInjector implements Factory {
    public static PlaybackController inject(Fragment fragment, LayoutInflater layoutInflater) {
        return Preconditions.checkNotNullFromProvides(FragmentModule.INSTANCE.providePlaybackController(fragment, layoutInflater));
    }
}
