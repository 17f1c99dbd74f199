/*
 * Base screen for the circulate pages. onCreate works out where the launch came from, sets the
 * shared layout and pads it below the status bar, draws edge to edge, adds a bottom swipe-up that
 * finishes the page, hands the source to the event tracker and drops any fragments already held.
 * onStart disables the status bar and blurs the window, and onStop re-enables the status bar.
 * finish clears the blur before it really finishes, with a two-second fallback. The destroyed flag
 * and the handler cleanup in onDestroy turn any finish that arrives late into a no-op.
 */
package com.miui.circulate.world.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.tracking.CirculateEventTracker;
import app.tracking.TrackParams;

import circulate.logutil.CirculateLog;

import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;
import com.miui.circulate.world.utils.BlurUtils;
import com.miui.circulate.world.utils.MaterialUtils;
import com.miui.circulate.world.utils.StatusBarUtils;
import com.miui.circulate.world.utils.WindowUiUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import miuix.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created lazily by postDelayedOnMain; onDestroy drops every callback still queued on it.
     */
    private Handler handler;
    /**
     * Sent as the "page" parameter of the exit event and compared with "app_up" to pick that
     * event's last flag.
     */
    private final String pageName;
    /**
     * False until the first applyBlur call, which animates the blur; every later call blurs at
     * once.
     */
    private boolean blurred = false;
    /**
     * Set by the first finish that starts clearing the blur, so a repeated finish skips straight
     * to finishNow instead of starting a second clear.
     */
    private boolean finishing = false;
    /**
     * Set in onDestroy; finishNow checks it, so the blur callback and the two-second fallback do
     * nothing after destruction.
     */
    private boolean destroyed = false;
    /**
     * The first focus change is skipped because onStart has already called applyBlur.
     */
    private boolean ignoreFirstFocus = true;

    /**
     * Runnable that finishes the activity through a weak reference.
     */
    private static class FinishNowRunnable implements Runnable {
        /**
         * Weak, so a pending blur-clear callback does not keep the activity alive; run does
         * nothing once it has been collected.
         */
        private final WeakReference<BaseActivity> activityRef;

        FinishNowRunnable(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            BaseActivity activity = activityRef.get();
            if (activity != null) activity.finishNow();
        }
    }

    public BaseActivity(String pageName) {
        this.pageName = pageName;
    }

    /**
     * ORs the three layout flags into the current ones, so flags set earlier are kept, then makes
     * the navigation bar transparent so content drawn behind it shows through.
     */
    private void setupEdgeToEdge() {
        if (getWindow() == null) return;

        Window window = getWindow();
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(flags);

        applyNavigationBarColor(window, Color.TRANSPARENT);
    }

    /**
     * Because the layout is drawn edge to edge, the content view is pushed down by the status bar
     * height; its left, right and bottom padding become 0, and nothing changes when the view is
     * missing or the height is 0.
     */
    private void applyTopPadding(int viewId) {
        View contentView = findViewById(viewId);
        if (contentView == null) return;
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        if (statusBarHeight > 0) {
            contentView.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Passes the material-support result for the content view to setBackgroundTransparent, then
     * blurs: animated the first time, immediately on every later call (from onStart again or on
     * regaining focus).
     */
    private void applyBlur() {
        CirculateLog.logDebug("BaseActivity", "blurred " + blurred);
        View targetView = findViewById(R.id.activity_content_view);
        boolean isMaterialSupported = MaterialUtils.isMaterialSupported(targetView);
        MaterialUtils.setBackgroundTransparent(targetView, isMaterialSupported);
        CirculateLog.logDebug(
                "BaseActivity",
                "Material blur " + (isMaterialSupported ? "supported" : "not supported"));
        if (blurred) {
            BlurUtils.blurActivityImmediately(this);
        } else {
            BlurUtils.blurActivityAnimated(this, null);
            blurred = true;
        }
    }

    /**
     * Calls StatusBarManager.disable by reflection with a fixed flag value; any exception is
     * printed and ignored, leaving the status bar as it was. Paired with enableStatusBar in
     * onStop.
     */
    private void disableStatusBar() {
        try {
            Object statusBarService = getSystemService("statusbar");
            Class<?> clazz = Class.forName("android.app.StatusBarManager");
            Method disable = clazz.getMethod("disable", int.class);
            disable.invoke(statusBarService, 0x00010000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing 0 clears the disable flags that disableStatusBar set in onStart.
     */
    private void enableStatusBar() {
        try {
            Object statusBarService = getSystemService("statusbar");
            Class<?> clazz = Class.forName("android.app.StatusBarManager");
            Method disable = clazz.getMethod("disable", int.class);
            disable.invoke(statusBarService, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * May run twice, from the blur callback and from the fallback; after onDestroy both calls are
     * skipped. A 0,0 transition removes the exit animation.
     */
    private void finishNow() {
        if (!destroyed) {
            super.finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * commitNowAllowingStateLoss runs the removal at once and does not throw if state has already
     * been saved.
     */
    private void removeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
    }

    /**
     * Order of lookup: the "ref" query parameter of the intent URI, then the "ref" extra, then the
     * referrer package, then "unknown", so the result is never null or empty. For example, no
     * query or extra with a referrer containing com.android.systemui gives "control_center".
     */
    private String resolveRef(Intent intent) {
        String ref;
        if (intent != null && intent.getData() != null) {
            ref = intent.getData().getQueryParameter("ref");
        } else {
            ref = null;
        }

        if ((intent != null) && TextUtils.isEmpty(ref)) {
            ref = intent.getStringExtra("ref");
        }

        if (TextUtils.isEmpty(ref)) {
            // String.valueOf turns a null referrer into "null", so contains never sees null.
            String referrer = String.valueOf(getReferrer());
            if (referrer.contains("com.android.systemui")) {
                ref = "control_center";
            } else if (referrer.contains("com.miui.home")) {
                ref = "multitask";
            }
        }

        if (TextUtils.isEmpty(ref)) {
            ref = "unknown";
        }

        return ref;
    }

    /**
     * The handler is bound to the main looper, so the runnable runs on the UI thread whichever
     * thread posts it.
     */
    private void postDelayedOnMain(Runnable runnable, long delayMs) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(runnable, delayMs);
    }

    /**
     * Called at the end of onCreate, so any fragment the manager already holds, such as one
     * restored from saved state, is removed before the page is used.
     */
    private void removeAllFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        fragments.forEach(this::removeFragment);
    }

    /**
     * Sets the colour by reflection; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets the window
     * paint the bar colour. On a reflective failure a warning is logged and the flag is not added.
     */
    private void applyNavigationBarColor(Window window, int color) {
        try {
            window.getClass().getMethod("setNavigationBarColor", int.class).invoke(window, color);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            CirculateLog.logDebug("BaseActivity", "setNavigationBarColor success, color=" + color);
        } catch (NoSuchMethodException
                | IllegalAccessException
                | IllegalArgumentException
                | InvocationTargetException e) {
            CirculateLog.logWarning("BaseActivity", "setNavigationBarColor " + e.toString());
        }
    }

    /**
     * Skipped in multi-window mode and when isFsgNavBarEnabled is true. Otherwise a transparent
     * full-size FrameLayout is laid over the content to catch the swipe.
     */
    private void setupBottomSwipeFinish() {
        if (isInMultiWindowMode()) return;

        if (StatusBarUtils.isFsgNavBarEnabled(this)) return;

        FrameLayout layout = new FrameLayout(this);
        addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Dimension in pixels; it sets both the height of the bottom touch zone and the swipe
        // distance thresholds.
        double height =
                getApplicationContext()
                        .getResources()
                        .getDimension(R.dimen.activity_finish_bar);

        layout.setOnTouchListener(
                new View.OnTouchListener() {
                    // Kept between ACTION_DOWN and ACTION_UP of one gesture.
                    double downY;
                    long downTime;

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                {
                                    CirculateLog.logDebug(
                                            "BaseActivity",
                                            "ACTION_DOWN: downY: "
                                                    + motionEvent.getRawY()
                                                    + ", v.getHeight(): "
                                                    + view.getHeight()
                                                    + ", h: "
                                                    + height);
                                    // Only a press in the bottom `height` pixels of the overlay is
                                    // taken; returning false lets every other touch reach the
                                    // views below. With a 2000 px overlay and height 50, only
                                    // presses below 1950 count.
                                    if (motionEvent.getRawY() > view.getHeight() - height) {
                                        downY = motionEvent.getRawY();
                                        downTime = new Date().getTime();
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            case MotionEvent.ACTION_UP:
                                {
                                    double upY = motionEvent.getRawY();
                                    long upTime = new Date().getTime();
                                    CirculateLog.logDebug(
                                            "BaseActivity",
                                            "ACTION_UP: downY: "
                                                    + downY
                                                    + ", h: "
                                                    + height
                                                    + ", upTime-downTime: "
                                                    + (upTime - downTime)
                                                    + ", downY-upY: "
                                                    + (downY - upY));
                                    // Finishes when the finger rose more than 3×height, or more
                                    // than 2×height within 500 ms. With height 50: 120 px in 300
                                    // ms finishes, 120 px in 800 ms does not, and 160 px finishes
                                    // at any speed.
                                    if ((downY - upY > height * 3)
                                            || ((downY - upY > height * 2)
                                                    && (upTime - downTime < 500))) {
                                        trackExitClick();
                                        finish();
                                    }
                                    return true;
                                }
                            // Move events are consumed so that the gesture goes on to ACTION_UP.
                            case MotionEvent.ACTION_MOVE:
                                {
                                    return true;
                                }
                            // Other actions, ACTION_CANCEL among them, are not handled.
                            default:
                                {
                                    return false;
                                }
                        }
                    }
                });
    }

    /**
     * Logs the "out" click for this page; the last argument is true only when pageName is
     * "app_up".
     */
    private void trackExitClick() {
        CirculateEventTracker.INSTANCE.trackEvent(
                "click",
                TrackParams.with("page", this.pageName).with("name", "out").create(),
                false,
                Objects.equals(this.pageName, "app_up"));
    }

    public boolean isActivityDestroyed() {
        return this.destroyed;
    }

    /**
     * Worked out again from the current intent on each call, so it reflects any intent set in
     * onNewIntent.
     */
    public String getRefSource() {
        return resolveRef(getIntent());
    }

    /**
     * When privacy is accepted and no finish is under way, the blur is cleared first and the page
     * finishes from its callback, with finishNow also posted after 2000 ms in case that callback
     * never runs. Otherwise, including a repeated call while finishing, the page finishes at once.
     */
    @Override
    public void finish() {
        CirculateLog.logDebug("BaseActivity", "finish:" + getClass().getSimpleName());
        if (!finishing && ConnectivityHelper.isInterconnectionPrivacyAccepted(this)) {
            finishing = true;
            BlurUtils.clearActivityBlur(this, new FinishNowRunnable(this));
            postDelayedOnMain(this::finishNow, 2000L);
        } else {
            finishNow();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CirculateLog.logDebug("BaseActivity", "onConfigurationChanged");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent, the method returns right after super, so no layout, padding, gesture or
        // tracking ref is set up.
        if (intent == null) return;
        String ref = resolveRef(intent);
        CirculateLog.logDebug("BaseActivity", "onCreate: " + getClass().getSimpleName() + ", ref: " + ref + ", action: " + intent.getAction());
        WindowUiUtils.applyDisplayCutoutFixes(this);
        // The layout must be set before applyTopPadding looks up the content view and before
        // setupBottomSwipeFinish adds its overlay on top.
        setContentView(R.layout.circulate_main_activity_layout);
        applyTopPadding(R.id.activity_content_view);
        setupEdgeToEdge();
        setupBottomSwipeFinish();
        CirculateEventTracker.INSTANCE.setRef(ref);
        removeAllFragments();
    }

    @Override
    protected void onDestroy() {
        CirculateLog.logDebug("BaseActivity", "onDestroy: " + getClass().getSimpleName());
        // Marked destroyed before the queued callbacks are removed, so finishNow stays a no-op
        // from here on.
        this.destroyed = true;
        BlurUtils.onActivityDestroy(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        CirculateLog.logDebug("BaseActivity", "onNewIntent");
        // Replacing the intent makes getRefSource read the new one.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Disabled here and re-enabled in onStop, so the change lasts only while the page is
        // started.
        disableStatusBar();
        applyBlur();
    }

    @Override
    protected void onStop() {
        super.onStop();
        enableStatusBar();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first call only clears the flag; after that, each regained focus blurs the window
        // again.
        if (ignoreFirstFocus) {
            ignoreFirstFocus = false;
            return;
        }
        if (hasFocus) {
            applyBlur();
        }
    }
}
