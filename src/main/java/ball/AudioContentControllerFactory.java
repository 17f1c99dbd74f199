/*
 * Static factory that builds a new AudioContentController for the given activity on each call.
 */
package ball;

import dagger.internal.Factory;
import androidx.activity.ComponentActivity;

public abstract class AudioContentControllerFactory implements Factory {
  public static AudioContentController create(ComponentActivity componentActivity) {
    return new AudioContentController(componentActivity);
  }
}
