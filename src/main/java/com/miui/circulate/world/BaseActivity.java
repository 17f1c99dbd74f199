/*
 * Injected base activity that shows a checking layout while an injected initializer runs, then
 * reacts to its state by showing a consent (CTA) screen, the content, or finishing. It records
 * where it was opened from and passes that to the tracker and the service manager. The activity
 * blurs itself on start and resume, and it changes the status bar on start and restores it on
 * stop. Finishing clears the blur first, with a two-second fallback. After a long pause it
 * restarts discovery, and on devices without a navigation bar it can add a swipe-up bar that
 * finishes the activity.
 */
package com.miui.circulate.world;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.world.stat.CirculateEventTracker;
import com.miui.circulate.world.stat.CirculateEventTrackerHelper;
import com.miui.circulate.world.ui.devicelist.CirculateIniter;
import com.miui.circulate.world.ui.devicelist.ServiceManager;
import com.miui.circulate.world.utils.BlurUtils;
import com.miui.circulate.world.utils.DisplayUtils;
import com.miui.circulate.world.utils.StageMarker;
import com.miui.circulate.world.utils.SystemBarUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public abstract class BaseActivity extends Hilt_BaseActivity {

    private static final String TAG = "BaseActivity";
    /**
     * 300000 ms; onResume restarts discovery only when the pause lasted longer than this.
     */
    private static final long DISCOVERY_AGAIN_DURATION = TimeUnit.MINUTES.toMillis(5);
    public static final String PARAM_REF = "ref";
    /**
     * Matched in onActivityResult to pick out the CTA screen's result.
     */
    public static final int REQUEST_CODE_CTA = 7;
    @Inject
    ServiceManager mServiceManager;
    @Inject
    CirculateIniter mCirculateIniter;

    private Handler mHandler;
    /**
     * Set after the first blur, so only that first blur is animated.
     */
    private boolean blurred = false;
    /**
     * Set by the first finish() call so that a second call skips the blur-clearing step.
     */
    private boolean finishNow = false;
    /**
     * Set only in onDestroy; finishNow returns early once it is true.
     */
    private boolean finished = false;
    /**
     * Uptime of the last onPause; 0 means never paused, which onResume treats as a zero pause.
     */
    private long mPauseTime = 0L;
    private View mCheckingLayout = null;

    private final DisplayUtils mDisplayUtils = new DisplayUtils();

    protected String mRef = "unknown";

    /**
     * Only hides the checking layout when it is visible; onCtaSuccess calls it.
     */
    protected void showBaseFragment() {
        if (isCheckingLayoutVisible()) {
            hideCheckingLayout();
        }
    }

    public ServiceManager getServiceManager() {
        return mServiceManager;
    }

    public String getRef() {
        return getRef(getIntent());
    }

    public DisplayUtils getDisplayUtils() {
        return mDisplayUtils;
    }

    /**
     * ORs the layout flags into the current ones so content can extend under the status and
     * navigation bars without dropping other flags, then makes the navigation bar transparent.
     * Does nothing without a window.
     */
    public void setupWindow() {
        if (getWindow() == null) {
            return;
        }

        getWindow().getDecorView().setSystemUiVisibility(
                getWindow().getDecorView().getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
        setNativationBarColor(getWindow(), Color.TRANSPARENT);
    }

    /**
     * Looks up StatusBarManager.disable(int) by reflection and passes 0; any failure is only
     * printed.
     */
    protected void enableStatusBar() {
        try {
            @SuppressLint("WrongConstant")
            Object service = getSystemService("statusbar");
            Class<?> statusbar = Class.forName("android.app.StatusBarManager");
            Method expand = statusbar.getMethod("disable", int.class);
            expand.invoke(service, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same reflective call as enableStatusBar but with 0x00010000; onStart calls this and onStop
     * undoes it.
     */
    protected void disableStatusBar() {
        try {
            @SuppressLint("WrongConstant")
            Object service = getSystemService("statusbar");
            Class<?> statusbar = Class.forName("android.app.StatusBarManager");
            Method expand = statusbar.getMethod("disable", int.class);
            expand.invoke(service, 0x00010000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added only after the reflective call succeeds; each
     * reflective failure is logged and swallowed.
     */
    public void setNativationBarColor(Window w, int color) {
        try {
            Method sStatusBar = w.getClass().getMethod("setNavigationBarColor", new Class[]{int.class});
            sStatusBar.invoke(w, color);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            Logger.i(TAG, "setNavigationBarColor success, color=" + color);
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "setNavigationBarColor " + e.toString());
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "setNavigationBarColor " + e.toString());
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "setNavigationBarColor " + e.toString());
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "setNavigationBarColor " + e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content is set before checking_layout is looked up, and that layout is shown before the
        // initializer starts, so it covers the page until init's callback reports success. The
        // stage mark only measures up to init.
        long beginTime = SystemClock.uptimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circulate_main_activity_layout);
        mCheckingLayout = findViewById(R.id.checking_layout);
        showCheckingLayout();
        mCirculateIniter.start();
        init(savedInstanceState);

        StageMarker.mark("BaseActivity_Super_onCreate_cost:" + (SystemClock.uptimeMillis() - beginTime));

        Logger.i(TAG, "onCreate: " + getClass().getSimpleName());
        mRef = getRef(getIntent());
        CirculateEventTracker.INSTANCE.setMiRef(mRef);
        Logger.i(TAG, "ref:" + mRef);
        // Removes every fragment already attached after super.onCreate, such as ones restored from
        // saved state, committing each at once.
        removeExistFragment();
        mServiceManager.onPageEnter(this, mRef);
    }

    /**
     * State 1 shows the CTA screen, but only on a fresh start, because a recreated activity has a
     * non-null bundle. Any state of 4 or more counts as success. Every other value, such as 2,
     * shows a retry toast and finishes without the blur-clearing step.
     */
    protected void init(Bundle savedInstanceStat) {
        mCirculateIniter.registerInitCallback((state -> {
            if (state == 1) {
                Logger.i(TAG, "cta fail");
                if (savedInstanceStat == null) {
                    showCta(false);
                }
            } else if (state >= 4) {
                Logger.i(TAG, "cta success");
                onCtaSuccess();
            } else {
                Logger.i(TAG, "invalid state");
                Toast.makeText(this, R.string.circulate_common_retry_later, Toast.LENGTH_SHORT).show();
                finishNow();
            }
        }));
    }

    protected void onCtaSuccess() {
        Logger.i(TAG, "show fragment");
        showBaseFragment();
    }

    // Ref comes from the intent data, then the extra, then the referrer package
    private String getRef(Intent intent) {
        // Example: data "...?ref=card" yields "card" even when the extra holds another value.
        String ref = null;
        if (intent != null && intent.getData() != null) {
            ref = intent.getData().getQueryParameter(PARAM_REF);
        }
        if (intent != null && TextUtils.isEmpty(ref)) {
            ref = intent.getStringExtra(PARAM_REF);
        }
        if (TextUtils.isEmpty(ref)) {
            // A null referrer becomes the text "null", which matches neither package, so the
            // method returns "unknown".
            String from = String.valueOf(getReferrer());
            if (from.contains("com.android.systemui")) {
                ref = "control_center";
            } else if (from.contains("com.miui.home")) {
                ref = "multitask";
            }
        }
        return TextUtils.isEmpty(ref) ? "unknown" : ref;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Undone in onStop by enableStatusBar.
        disableStatusBar();
        blur();
    }

    @Override
    protected void onResume() {
        super.onResume();

        blur();
        // Example: paused at uptime 1000 and resumed at 400000 gives 399000, which exceeds 300000,
        // so discovery restarts unless the checking layout is still shown.
        long pausedTime = mPauseTime > 0 ? SystemClock.uptimeMillis() - mPauseTime : 0;
        Logger.i(TAG, getClass().getSimpleName() + ", paused time:" + pausedTime);
        if (!isCheckingLayoutVisible() && pausedTime > DISCOVERY_AGAIN_DURATION) {
            mServiceManager.startDiscovery();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPauseTime = SystemClock.uptimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 退出时需要还原，不影响其他页面
        enableStatusBar();
    }

    /**
     * The main-looper handler is created on first use; onDestroy removes its pending callbacks.
     */
    private void postDelayed(Runnable runnable, long delayTime) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(runnable, delayTime);
    }

    /**
     * onStart and onResume both call this, so after the first animated blur every later call
     * applies the blur immediately.
     */
    private void blur() {
        if (!blurred) {
            BlurUtils.blurActivityAnimated(this, null);
            blurred = true;
        } else {
            BlurUtils.blurActivityImmediately(this);
        }
    }

    @Override
    public void finish() {
        Logger.i(TAG, "finish:" + getClass().getSimpleName());
        // The first call clears the blur and finishes from its callback, with a 2000 ms fallback;
        // a repeated call finishes at once.
        if (!finishNow) {
            finishNow = true;
            BlurUtils.clearActivityBlur(this, this::finishNow);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Fallback in case the animation end callback never runs
                    finishNow();
                }
            }, 2000);
        } else {
            finishNow();
        }
    }

    /**
     * Passing 0 and 0 to overridePendingTransition removes the close animation.
     */
    private void finishNow() {
        if (finished) {
            return;
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    public boolean getFinishedFlag() {
        return finished;
    }

    @Override
    protected void onDestroy() {
        // finished is set here, and the handler is cleared after super.onDestroy, so a pending
        // fallback posted by finish() does not run after destruction.
        mCirculateIniter.clearInitCallback();
        mServiceManager.onPageLeave(this);
        Logger.i(TAG, "onDestroy: " + getClass().getSimpleName());
        finished = true;
        BlurUtils.onActivityDestroy(this);
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stores the new intent so that later getIntent() calls return it.
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.i(TAG, "onNewIntent");
        setIntent(intent);
        super.onNewIntent(intent);

        // State 1 is the state that init treats as CTA failure, so a new intent shows the CTA
        // screen again.
        if (mCirculateIniter.getState() == 1) {
            showCta(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.i(TAG, "onConfigurationChanged");
    }

    /**
     * The flag travels as the "agree_selmelin" extra, and the result comes back under
     * REQUEST_CODE_CTA.
     */
    public void showCta(boolean agreeSelmeLin) {
        Logger.i(TAG, "show CTA");
        Intent intent = new Intent(this, CtaActivity.class);
        intent.putExtra("agree_selmelin", agreeSelmeLin);
        startActivityForResult(intent, REQUEST_CODE_CTA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK records consent and restarts the initializer, while result 10 finishes without
        // the blur-clearing step. Any other result leaves the activity as it is.
        if (requestCode == REQUEST_CODE_CTA) {
            if (resultCode == RESULT_OK) {
                mCirculateIniter.setAgreePrivacyForSelmeLin(true);
                mCirculateIniter.start();
            } else if (resultCode == 10) {
                finishNow();
            }
        }
    }

    /**
     * Skipped when a navigation bar exists. Otherwise a full-size overlay is added that takes a
     * touch only when it starts in the bottom activity_finish_bar height of the view, then
     * finishes on a long or fast upward swipe.
     */
    protected void addFinishBar(Runnable finish) {
        if (SystemBarUtils.hasNavigationBar(this)) {
            return;
        }
        FrameLayout layout = new FrameLayout(this);
        ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addContentView(layout, vl);
        double height = this.getApplicationContext().getResources().getDimension(R.dimen.activity_finish_bar);
        layout.setOnTouchListener(new View.OnTouchListener() {
            double downY;
            double h = height;
            long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning false here means the overlay gets no further events for this
                        // gesture.
                        if (event.getRawY() > v.getHeight() - h) {
                            downY = event.getRawY();
                            downTime = new Date().getTime();
                            return true;
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                        double y = event.getRawY();
                        long now = new Date().getTime();
                        // Example with h = 48: a swipe from 1900 up to 1780 moves 120, which
                        // exceeds 96 but not 144, so it finishes only if it took under 500 ms.
                        if (downY - y > h * 3 || (downY - y > h * 2 && now - downTime < 500)) {
                            if (finish != null) finish.run();
                            trackFinishBar();
                            BaseActivity.this.finish();
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void trackFinishBar() {
        // The last track argument is true only for the app_up page.
        String page = this instanceof AppCirculateActivity ? "app_up" : "world";
        CirculateEventTracker.INSTANCE.track(
                "click",
                CirculateEventTrackerHelper.trackerParam("page", page)
                        .trackerParam("name", "out")
                        .build(),
                false,
                page == "app_up"
        );
    }

    protected void addStatusPadding(int rootViewId) {
        addStatusPadding(findViewById(rootViewId));
    }

    /**
     * Replaces all four padding values with a top padding equal to the status bar height. It does
     * nothing for a null view or a zero height.
     */
    protected void addStatusPadding(View parentView) {
        if (parentView == null) {
            return;
        }

        int statusHeight = SystemBarUtils.getStatusBarHeight(this);

        if (statusHeight > 0) {
            parentView.setPadding(0, statusHeight, 0, 0);
        }
    }

    private void removeExistFragment() {
        getSupportFragmentManager().getFragments().forEach((fragment -> {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }));
    }

    private void showCheckingLayout() {
        if (mCheckingLayout != null) {
            mCheckingLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.checking).setVisibility(View.VISIBLE);
        }
    }

    private void hideCheckingLayout() {
        if (mCheckingLayout != null) {
            mCheckingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * onResume uses this to avoid restarting discovery while the checking layout still covers the
     * page.
     */
    private boolean isCheckingLayoutVisible() {
        return mCheckingLayout != null && mCheckingLayout.getVisibility() == View.VISIBLE;
    }
}
