/*
 * Abstract base for controllers built on a ComponentActivity, handed straight to ControllerBase;
 * every subclass must supply a label string.
 */
package ball;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;

import base.ControllerBase;

public abstract class ActivityController extends ControllerBase {
  public ActivityController(@NonNull ComponentActivity componentActivity) {
    super(componentActivity);
  }

  public abstract String getLabel();
}
