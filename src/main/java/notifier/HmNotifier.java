package notifier;

import android.app.Activity;

/**
 * The settings screen's notifier, set on its HMindNetHelper under the business name ("hmind") and
 * dropped when the helper is released. It holds the screen's activity.
 */
public class HmNotifier {
    private final Activity activity;

    public HmNotifier(Activity activity) {
        this.activity = activity;
    }
}
