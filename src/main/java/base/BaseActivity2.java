package base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the camera server's full-screen activity.
 */
public class BaseActivity2 extends Activity {
    /** The lifecycle state: 1 created, 2 started, 3 resumed, 4 paused, 5 stopped, 6 destroyed. */
    public int lifeCycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifeCycle = 1;
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifeCycle = 2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifeCycle = 3;
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifeCycle = 4;
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifeCycle = 5;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifeCycle = 6;
    }
}
