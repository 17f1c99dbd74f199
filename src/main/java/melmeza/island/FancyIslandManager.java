/*
 * Shows a status-bar strong toast for a connecting, success or failed state and announces its text
 * to accessibility services. The public methods keep the device icon name in pendingText and post
 * numbered messages to a Handler on the given handler's Looper. IslandMessageHandler then builds
 * the toast parameters and calls StatusBarController on that Looper's thread, in posting order.
 * showLoading must come first, because it stores the icon that showSuccess and showFailed consume.
 * All three send only while uiStarted is false and collapsed is true. dismiss clears the stored
 * icon and asks for the toast to be hidden.
 */
package melmeza.island;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.miui.circulate.log.Logger2;
import com.miui.miplay.audio.pusher.R;
import com.xiaomi.dist.statusbar.StatusBarController;
import com.xiaomi.dist.statusbar.StatusBarGuideParams;

import java.util.concurrent.atomic.AtomicBoolean;

public class FancyIslandManager {

    /**
     * Runs on the Looper thread. message.what 0 hides the toast, 1 shows connecting, 2 shows
     * success and 3 shows failure, and message.obj carries the icon name. hideAtMillis holds the
     * wall-clock time at which the last toast's duration ends.
     */
    private static class IslandMessageHandler implements Handler.Callback {
        /**
         * Success and failure toasts are given 3000 ms, and the connecting toast is given 10000
         * ms, passed as the duration to showStrongToast.
         */
        private static final Long SHORT_DURATION = 3000L;
        private static final Long LONG_DURATION = 10000L;
        private final StatusBarController statusBar;
        private final Context context;
        private long hideAtMillis = 0L;

        public IslandMessageHandler(Context context) {
            this.context = context;
            this.statusBar = new StatusBarController(context);
        }

        /**
         * Only status -1 gets the red color; every other status uses the normal one.
         */
        private int toastColor(int status) {
            int colorResId = R.color.strong_toast_nomal;
            if (status == -1) {
                colorResId = R.color.strong_toast_red;
            }

            return ResourcesCompat.getColor(context.getResources(), colorResId, null);
        }

        /**
         * Any status other than -1, 0 or 1 yields an empty string.
         */
        private String toastText(int status) {
            String text = "";
            Resources res = context.getResources();
            switch (status) {
                case -1:
                    text = res.getString(R.string.head_toast_fail);
                    break;
                case 0:
                    text = res.getString(R.string.head_toast_connecting);
                    break;
                case 1:
                    text = res.getString(R.string.head_toast_success);
                    break;
            }
            return text;
        }

        private void hideStatusBar() {
            Logger2.info("MiuiFancyIslandManager", "hideStatusBar :");
            // The hide call is made only before the last toast's duration has run out. For
            // example, after a 3000 ms toast shown at time t, a dismiss handled at t+4000 skips
            // the call.
            if (System.currentTimeMillis() < hideAtMillis) {
                statusBar.hideStrongToast();
            }
        }

        private void showToast(StatusBarGuideParams statusBarGuideParams, long duration) {
            Logger2.info("MiuiFancyIslandManager", "params :" + statusBarGuideParams.toString());
            statusBar.showStrongToast("text_bitmap", statusBarGuideParams, duration);
            // The end time is measured after showStrongToast returns and is compared in
            // hideStatusBar.
            this.hideAtMillis = System.currentTimeMillis() + duration;
        }

        /**
         * The left text and its color come from the status, and the right icon comes from the name
         * passed in message.obj.
         */
        private StatusBarGuideParams buildParams(int status, String icon) {
            return new StatusBarGuideParams.Builder()
                    .setLeftText(new StatusBarGuideParams.TextParams(toastText(status), toastColor(status)))
                    .setRightIcon(new StatusBarGuideParams.IconParams(icon, 0, "svg", "drawable")).create();
        }

        private void showFailedToast(String icon) {
            StatusBarGuideParams statusBarGuideParams = buildParams(-1, icon);
            showToast(statusBarGuideParams, SHORT_DURATION);
            announceAccessibility(context, toastText(-1));
        }

        private void showConnectingToast(String icon) {
            StatusBarGuideParams statusBarGuideParams = buildParams(0, icon);
            showToast(statusBarGuideParams, LONG_DURATION);
            announceAccessibility(context, toastText(0));
        }

        private void showSuccessToast(String icon) {
            StatusBarGuideParams statusBarGuideParams = buildParams(1, icon);
            showToast(statusBarGuideParams, SHORT_DURATION);
            announceAccessibility(context, toastText(1));
        }

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    hideStatusBar();
                    break;
                case 1:
                    showConnectingToast((String) message.obj);
                    break;
                case 2:
                    showSuccessToast((String) message.obj);
                    break;
                case 3:
                    showFailedToast((String) message.obj);
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which is empty for
            // a plain Handler.
            return false;
        }

    }

    private final Handler handler;
    private final Context context;
    private final AtomicBoolean uiStarted;
    private final AtomicBoolean collapsed;
    private String pendingText;

    public FancyIslandManager(Context context, Handler handler, AtomicBoolean uiStarted, AtomicBoolean collapsed) {
        this.context = context;
        // Only the Looper of the passed handler is used; its callback is not involved.
        this.handler = new Handler(handler.getLooper(), new IslandMessageHandler(context));
        this.uiStarted = uiStarted;
        this.collapsed = collapsed;
    }


    /**
     * This is static so the static nested handler can call it. It returns quietly when the service
     * is missing or accessibility is disabled.
     */
    private static void announceAccessibility(Context context, String text) {
        AccessibilityManager am = ContextCompat.getSystemService(context, AccessibilityManager.class);
        if ((am == null) || !am.isEnabled()) return;
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setContentDescription(text);
        event.setPackageName(context.getPackageName());
        event.setClassName(FancyIslandManager.class.getName());
        am.sendAccessibilityEvent(event);
    }

    public void dismiss() {
        Logger2.info("MiuiFancyIslandManager", "dismiss");
        // Clearing the stored icon keeps a later showSuccess or showFailed from showing anything
        // until showLoading runs again.
        this.pendingText = null;
        Message message = this.handler.obtainMessage(0);
        this.handler.sendMessage(message);
    }

    public void showFailed() {
        Logger2.info("MiuiFancyIslandManager", "showFailed");
        Message message = this.handler.obtainMessage(3);
        // The toast is skipped, and pendingText kept, when there is no icon from showLoading, when
        // the UI has started or when the bar is not collapsed.
        if ((pendingText != null) && !uiStarted.get() && collapsed.get()) {
            message.obj = pendingText;
            this.handler.sendMessage(message);
            this.pendingText = null;
        }
    }

    public void showLoading(String text) {
        Logger2.info("MiuiFancyIslandManager", "showLoading");
        Message message = this.handler.obtainMessage(1);
        // The icon is stored even when the toast is not shown, so a later showSuccess or
        // showFailed can still use it if the state allows by then.
        this.pendingText = text;
        if (!uiStarted.get() && collapsed.get()) {
            message.obj = text;
            this.handler.sendMessage(message);
        } else {
            Logger2.info("MiuiFancyIslandManager", "showLoading but uiStart: " + uiStarted.get() + ", status Collapsed: " + collapsed.get());
        }
    }

    public void showSuccess() {
        Logger2.info("MiuiFancyIslandManager", "showSuccess");
        Message message = this.handler.obtainMessage(2);
        if ((pendingText != null) && !uiStarted.get() && collapsed.get()) {
            message.obj = pendingText;
            this.handler.sendMessage(message);
            // Clearing the icon means a second showSuccess with no new showLoading does nothing.
            this.pendingText = null;
        }
    }
}
