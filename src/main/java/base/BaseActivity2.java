package base;

import android.app.Activity;

/**
 * Base of the camera server's full-screen activity.
 */
public class BaseActivity2 extends Activity {
}
