package ball;

import androidx.activity.ComponentActivity;

import kg.a_2;

/**
 * Creates a VideoContentController for the given activity; keeps no state.
 */
abstract public class VideoContentControllerProvider implements a_2 {
    public static VideoContentController createController(ComponentActivity activity) {
        return new VideoContentController(activity);
    }
}
