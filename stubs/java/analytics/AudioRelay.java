// Stand-in for the vendor account SDK's (passport) page statistics: the tracker its activities
// report views and clicks to. No statistics service is here, so events are only logged.
package analytics;

import android.util.Log;

public class AudioRelay {
    private static final AudioRelay INSTANCE = new AudioRelay();

    public static AudioRelay getInstance() {
        return INSTANCE;
    }

    public void track(String event, String name, String key, String value) {
        Log.d("AudioRelay", event + " " + name + " " + key + "=" + value);
    }
}
