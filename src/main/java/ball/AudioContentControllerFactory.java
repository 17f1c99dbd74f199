package ball;

import androidx.activity.ComponentActivity;

public abstract class AudioContentControllerFactory implements kg.a_2 {
  /**
   * Returns a new controller on every call.
   */
  public static AudioContentController create(ComponentActivity componentActivity) {
    return new AudioContentController(componentActivity);
  }
}
