/*
 * Builds a bare VideoContentController for an activity; its injected fields stay unset until the
 * injector helpers run.
 */
package ball;

import androidx.activity.ComponentActivity;

import dagger.internal.Factory;

abstract public class VideoContentControllerProvider implements Factory {
    public static VideoContentController createController(ComponentActivity activity) {
        return new VideoContentController(activity);
    }
}
