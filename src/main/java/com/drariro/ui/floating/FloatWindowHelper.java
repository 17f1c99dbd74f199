/*
 * Manages a floating small-window overlay that shows a screen thumbnail during casting, plus a
 * full-screen animation window used for the enter and exit transitions in orientation 1. show2 is
 * the entry point: it validates the cast app, refreshes FloatParams and lazily builds the layout
 * params and views. It then either asks FloatActivity for overlay permission or posts a delayed
 * show that captures a screenshot, publishes the shared state and attaches the windows. A
 * broadcast receiver re-lays out the view on rotation or posture changes, and a settings observer
 * on cast_mode exits the view or updates an island notification. release unregisters both
 * listeners and detaches the windows.
 */
package com.drariro.ui.floating;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.drariro.server.MirrorCastManager;
import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.feature.FeatureCastConstant;
import com.drariro.ui.feature.SmallWindowTipActivity;
import com.drariro.util.CommonUtil2;
import com.drariro.util.DrariRoLog;
import com.drariro.util.MiuiFolmeHelper;
import com.drariro.util.ScreenUtils;
import com.drariro.util.SystemPropertyUtil;
import com.drariro.util.SystemUtils2;
import com.drariro.util.ThreadUtil;
import notification.NotificationUtil;
import tracking2.TrackerManager;
import app.cydaza.DrariRoReflect;
import com.drariro.data.sp.PrefWrapper;

import org.json.JSONException;

public class FloatWindowHelper{
    /**
     * Last rotation and posture seen by OrientationReceiver; -1 is the starting value that the
     * first broadcast is compared against.
     */
    private int orientation = -1;
    private int posture = -1;
    /**
     * True from showViews until exitCastView or removeViews clears it; show2 checks it to avoid
     * scheduling a second show while the view is attached.
     */
    private boolean castShown = false;
    private final Context context;
    private final FloatParams floatParams;
    /**
     * Both are created by createLayoutParams on the first show2 and are null until then.
     */
    private WindowManager.LayoutParams castParams;
    private WindowManager.LayoutParams animParams;
    /**
     * Main-looper handler, so the delayed show runs on the UI thread; release clears its pending
     * posts.
     */
    private Handler handler;
    private WindowManager windowManager;
    public FloatCastView castView;
    private FloatAnimView animView;
    private StatusChangeListener statusListener;
    private OrientationReceiver orientationReceiver;
    private CastModeObserver castModeObserver;

    /**
     * Registers the orientation receiver and the cast_mode observer immediately, so each instance
     * needs release to unregister them.
     */
    public FloatWindowHelper() {
        this.context = DrariRoApplication.getSharedAppContext();
        this.floatParams = new FloatParams(this.context);
        this.handler = new Handler(Looper.getMainLooper());
        this.windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        this.orientationReceiver = new OrientationReceiver();
        IntentFilter filters = new IntentFilter();
        filters.addAction("com.drariro.service.orientation.changed");
        // Registered as not exported, so other apps cannot deliver this action to it.
        this.context.registerReceiver(this.orientationReceiver, filters, Context.RECEIVER_NOT_EXPORTED);
        this.castModeObserver = new CastModeObserver();
        this.context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("cast_mode"), false, this.castModeObserver);
    }




    private class OrientationReceiver extends BroadcastReceiver {
        public OrientationReceiver() {

        }

        public void onReceive(Context context, Intent intent) {
            if(TextUtils.equals(intent.getAction(), "com.drariro.service.orientation.changed")) {
                int currOrientation = ScreenUtils.getRotation2(FloatWindowHelper.this.context);
                int currPosture = SystemPropertyUtil.getDevicePosture(FloatWindowHelper.this.context);
                DrariRoLog.logInfoWithTag("ML::FloatWindow", "orientation= " + currOrientation + ", mCurrOrientation= " + FloatWindowHelper.this.orientation);
                DrariRoLog.logInfoWithTag("ML::FloatWindow", "posture= " + currPosture + ", mPosture= " + FloatWindowHelper.this.posture);
                // Both values must match the cache to skip; a change in either one triggers a
                // relayout.
                if(currOrientation == FloatWindowHelper.this.orientation && currPosture == FloatWindowHelper.this.posture) {
                    return;
                }

                FloatWindowHelper.this.orientation = currOrientation;
                FloatWindowHelper.this.posture = currPosture;
                // The cache is updated even when no view is attached; only an attached view is
                // re-laid out.
                if(FloatWindowHelper.this.castView != null && FloatWindowHelper.this.castView.getParent() != null) {
                    // The pending auto-hide is cancelled before the params are reloaded and
                    // rescheduled afterwards, so the timer restarts after the new layout.
                    FloatWindowHelper.this.castView.cancelHide();
                    FloatWindowHelper.this.floatParams.loadParams(FloatWindowHelper.this.context);
                    FloatWindowHelper.this.castView.setDefaultViewLayout();
                    FloatWindowHelper.this.castView.scheduleHide();
                    MiuiFolmeHelper.startAlphaAnimation(FloatWindowHelper.this.castView,null);
                }


            }

        }
    }

    private class CastModeObserver extends ContentObserver {
        public CastModeObserver() {
            // new Handler() binds to the looper of the thread that constructs the helper, which
            // must have one; onChange is delivered on that thread.
            super(new Handler());
        }

        public void onChange(boolean selfChange) {
            // A missing setting or any other failure is swallowed, and the change is then ignored.
            try {


                int settingsCastMode = Settings.Secure.getInt(FloatWindowHelper.this.context.getContentResolver(), "cast_mode");
                // Read before the switch; with no current device info the name is null.
                String devicesName = MirrorCastManager.getInstance().getCurrentDeviceInfo() != null ? MirrorCastManager.getInstance().getCurrentDeviceInfo().getName() : null;
                String castAppId = SystemPropertyUtil.getCastSessionInfo(FloatWindowHelper.this.context);
                boolean isRoutable = SystemUtils2.isRoutableApp(castAppId);
                // Only modes 0 and 1 act, and any other value is ignored. Mode 0 exits without the
                // gesture animation and, where islands are supported, posts state 1 with the
                // routable flag. Mode 1 posts state 2 with valid forced to true.
                switch(settingsCastMode) {
                    case 0:
                        DrariRoLog.logInfoWithTag("ML::FloatWindow", "exit from SettingsProvider: cast_mode=" + settingsCastMode);
                        FloatWindowHelper.this.exitCastView(false);
                        if (SystemUtils2.isSupportIsland()) {
                            FloatWindowHelper.this.updateNotification(devicesName, 1, isRoutable);
                        }
                        break;
                    case 1:
                        if(SystemUtils2.isSupportIsland()) {
                            DrariRoLog.logInfoWithTag("ML::FloatWindow", "enter from SettingsProvider: cast_mode=" + settingsCastMode);
                            FloatWindowHelper.this.updateNotification(devicesName, 2, true);
                        }
                        break;
                }

            } catch(Exception ignored) {
            }
        }
    }

    public interface StatusChangeListener {
        void onStatusChanged(boolean show);
    }

    /**
     * Called by the delayed show after updateShareState(true). Orientation codes 2 and 3 show the
     * thumbnail immediately with its auto-hide. Code 1 keeps the thumbnail invisible and attaches
     * the full-screen anim window to run the enter animation. animView exists whenever castView
     * does, because createViews builds both.
     */
    private void showViews() {
        if(this.castView == null) {
            return;
        }
        this.castShown = true;
        this.castView.setDefaultViewLayout();
        if(this.castView.getParent() == null) {
            // Adding only when the view has no parent avoids adding the same view twice, which the
            // window manager rejects.
            this.windowManager.addView(castView, this.castParams);
        }

        if(this.floatParams.orientation != 1) {
            this.castView.setVisibility(View.VISIBLE);
            this.castView.scheduleHide();
        } else {
            this.castView.setVisibility(View.INVISIBLE);
            if(this.animView.getParent() == null) {
                this.windowManager.addView(animView, this.animParams);
            }

            this.animView.setVisibility(View.VISIBLE);
            this.animView.startEnterAnimation();
        }

        // Records the show event with the virtual cast app that show2 set.
        TrackerManager.getInstance().recordStringEvent("feature_small_window", FeatureCastConstant.getInstance().getVirtualCastApp());

    }

    private void scheduleShow() {
        Runnable r = new Runnable() {
            public void run() {
                FloatWindowHelper.this.updateScreenshot();
                FloatWindowHelper.this.updateShareState(true);
                FloatWindowHelper.this.showViews();
            }
        };
        // Runs 500 ms later; release removes the post if it is still pending.
        this.handler.postDelayed(r, 500L);
    }

    /**
     * Builds and posts the notification on the serial executor, so successive updates post in the
     * order they are submitted. The app named is the virtual cast app, or this package's name when
     * none is set. A JSONException from the builder is logged and nothing is posted.
     */
    private void updateNotification( String title, int state, boolean valid) {
        ThreadUtil.executeSerial(new Runnable() {
            public void run() {
                DrariRoLog.logInfoWithTag("ML::FloatWindow", "updatePhoneNotification: title = " + title + ", enable = " + valid);
                if(FloatWindowHelper.this.context == null) {
                    DrariRoLog.logErrorWithTag("ML::FloatWindow", "updatePhoneNotification: context is null");
                } else {
                    try {
                        Notification notification = NotificationUtil.buildIslandNotification(FloatWindowHelper.this.context, title, state, !TextUtils.isEmpty(FeatureCastConstant.getInstance().getVirtualCastApp()) ? FeatureCastConstant.getInstance().getVirtualCastApp() : FloatWindowHelper.this.context.getPackageName(), valid, "");
                        NotificationUtil.postNotification(FloatWindowHelper.this.context, notification);
                    } catch(JSONException e) {
                        DrariRoLog.logErrorWithThrowable("ML::FloatWindow", "Failed to update notification by state: ", e);
                    }

                }
            }
        });
    }

    /**
     * Returns true only when castAppId is neither a launcher package nor available per
     * checkPackageAvailable, and isNotTrustedPackage accepts it. Every other path shows feedback
     * and returns false: the unsupported toast, the tip activity while the tip preference is
     * unset, or the small-window toast.
     */
    private boolean checkSmallWindowSupported(String castAppId) {
        if(!SystemUtils2.isLauncherPackage(castAppId) && !SystemPropertyUtil.checkPackageAvailable(castAppId)) {
            if(!SystemUtils2.isNotTrustedPackage(castAppId)) {
                Toast.makeText(FloatWindowHelper.this.context,  R.string.small_window_not_supported, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if(!PrefWrapper.isWindowCastTip(FloatWindowHelper.this.context)) {
                SmallWindowTipActivity.start(FloatWindowHelper.this.context);
                return false;
            }

            Toast.makeText(FloatWindowHelper.this.context, FloatWindowHelper.this.context.getResources().getString(R.string.toast_title_for_small_window), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void createLayoutParams() {
        this.castParams = new WindowManager.LayoutParams();
        this.castParams.format = PixelFormat.TRANSLUCENT;
        // The window takes no focus and is not touch-modal, so key input goes elsewhere and
        // touches outside it reach the windows below; no-limits lets it extend past the screen
        // edges.
        this.castParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.castParams.setTitle("com.drariro.service.ui.PrivateWindow");
        this.castParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Top-left gravity makes castParams.x and y, set by setPosition, offsets from the top-left
        // corner.
        this.castParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.castParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.castParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        this.animParams = new WindowManager.LayoutParams();
        // The anim window copies every cast setting and differs only in filling the screen.
        this.animParams.copyFrom(this.castParams);
        this.animParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.animParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        // Applies only above API level R; a failure of either reflective call is caught and
        // logged, and setup continues.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            try {
                DrariRoReflect.invokeMethod(castParams, "setTrustedOverlay", castParams.getClass(), null);
                DrariRoReflect.invokeMethod(animParams, "setTrustedOverlay", animParams.getClass(), null);
                DrariRoLog.logDebug("ML::FloatWindow", "setTrustedOverlay success");
            } catch (Throwable e) {
                DrariRoLog.logErrorWithTag("ML::FloatWindow", "setTrustedOverlay failed, " + e.toString());
            }
        }
    }
    private void createViews() {
        // The thumbnail starts invisible; showViews or showCastView makes it visible.
        this.castView = new FloatCastView(this.context, this, this.floatParams);
        this.castView.setLayoutParams(this.castParams);
        this.castView.setVisibility(View.INVISIBLE);
        this.animView = new FloatAnimView(this.context, this, this.floatParams);
        this.animView.setLayoutParams(this.animParams);
    }
     /**
      * Detaches whatever is attached. Only detaching the cast view calls updateShareState(false),
      * which clears the virtual cast app and notifies the listener. Animations on the anim window
      * are cancelled before it is removed.
      */
     private void removeViews() {
         if (this.castView == null) {
             return;
         }

         if (this.castView.getParent() != null) {
             this.windowManager.removeView(this.castView);
             this.castShown = false;
             this.updateShareState(false);
         }

         if (this.animView.getParent() != null) {
             this.animView.cancelAnimations(false);
             this.windowManager.removeView(this.animView);
         }

         this.castView.cancelHide();
     }

    private void requestOverlayPermission() {
        this.castParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // onSuccess re-enters the delayed show path; onFail clears the virtual cast app that show2
        // set, so nothing is shown.
        FloatActivity.start(this.context,new FloatActivityCallback() {
            @Override
            public void onSuccess() {
                FloatWindowHelper.this.scheduleShow();
            }

            @Override
            public void onFail() {
                DrariRoLog.logDebug("ML::FloatWindow", "onFail()");
                FeatureCastConstant.getInstance().setVirtualCastApp(null);
            }
        });
    }

    private void updateScreenshot() {
        int rotation = ScreenUtils.getRotation2(this.context);
        // Captured at full screen size; a null result skips both updates and leaves the previous
        // images in place.
        Bitmap screenshoot = ScreenUtils.createBitmap(floatParams.screenWidth, this.floatParams.screenHeight, rotation);
        if(screenshoot != null) {
            if(this.animView != null) {
                this.animView.setScreenshotBitmap(screenshoot);
            }

            // Scaled to the FloatParams thumbnail size without filtering, then copied to a mutable
            // RGB_565 bitmap for the thumbnail view.
            Bitmap thumbSource = Bitmap.createScaledBitmap(screenshoot, this.floatParams.thumbWidth, FloatWindowHelper.this.floatParams.thumbHeight, false);

            Bitmap thumbBitmap;
            thumbBitmap = thumbSource.copy(Bitmap.Config.RGB_565, true);
            if(this.castView != null) {
                this.castView.setScreenSpotImage(thumbBitmap, rotation);
            }
        }

    }

    /**
     * Passing false also clears the virtual cast app; the state is then written through
     * CommonUtil2 and passed to the listener when one is set.
     */
    private void updateShareState( boolean enabled) {
        DrariRoLog.logDebug("ML::FloatWindow", "setSharference showState: " + enabled);
        if(!enabled) {
            FeatureCastConstant.getInstance().setVirtualCastApp(null);
        }
        CommonUtil2.setMirrorScreenSmallWindow(enabled,context);
        if(this.statusListener != null) {
            this.statusListener.onStatusChanged(enabled);
        }

    }
    /**
     * The app check must pass before the virtual cast app is recorded, and the params are
     * refreshed before the views are built so they size from current values. A view that is not
     * yet attached goes through the overlay permission activity. An attached view that is not
     * shown only reschedules the show.
     */
    public void show2() {
        DrariRoLog.logInfoWithTag("ML::FloatWindow", "show");
        String castAppId = SystemPropertyUtil.getCastSessionInfo(this.context);
        if(!this.checkSmallWindowSupported(castAppId)) {
            return;
        }

        FeatureCastConstant.getInstance().setVirtualCastApp(castAppId);
        this.floatParams.loadParams(this.context);
        if(this.castView == null) {
            this.createLayoutParams();
            this.createViews();
        }

        if(this.castView.getParent() == null) {
            requestOverlayPermission();
        } else {
            if(!castShown) {
                scheduleShow();
            }

        }
    }

    /**
     * castParams must already exist, so call this after the first show2; the layout is pushed only
     * while the view is attached, otherwise it is stored for the next add.
     */
    public void setPosition(int x, int y) {
        this.castParams.x = x;
        this.castParams.y = y;
        if(this.castView != null && this.castView.getParent() != null) {
            this.windowManager.updateViewLayout(castView, this.castParams);
        }

    }

    /**
     * Returns 0 before the views exist; the measured size is also 0 until the view has been
     * measured.
     */
    public int getCastHeight() {
        return this.castView != null?this.castView.getMeasuredHeight():0;
    }

    public int getCastWidth() {
        return this.castView != null?this.castView.getMeasuredWidth():0;
    }

    public int getPositionX() {
        return this.castParams != null?this.castParams.x:0;
    }

    public int getPositionY() {
        return this.castParams != null?this.castParams.y:0;
    }

    /**
     * Cancels the auto-hide first, then returns unless the thumbnail is both shown and attached.
     * Only a gesture exit in orientation 1 with screenshot rotation 0 plays the exit animation,
     * and that branch does not call updateShareState itself. Every other exit hides the thumbnail
     * and clears the shared state at once. The windows stay attached in both cases.
     */
    public void exitCastView( boolean isFromGesture) {
        if(this.castView == null) {
            return;
        }

        this.castView.cancelHide();
        if(!castShown || this.castView.getParent() == null) {
            return;
        }

        this.castShown = false;
        if(isFromGesture && this.floatParams.orientation == 1 && this.castView.getScreenSpotRotation() == 0) {
            this.animView.setVisibility(View.VISIBLE);
            this.animView.startExitAnimation();
        } else {
            this.castView.setVisibility(View.INVISIBLE);
            this.updateShareState(false);
        }

    }

    public void setOnStatusChangeListener( StatusChangeListener listener) {
        this.statusListener = listener;
    }

    /**
     * Assumes both views exist; it swaps the anim window for the thumbnail and starts the
     * thumbnail's auto-hide.
     */
    public void showCastView() {
        this.castView.setVisibility(View.VISIBLE);
        this.castView.scheduleHide();
        this.animView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides both windows without detaching them and clears the shared state; both views must
     * exist.
     */
    public void hideViews() {
        this.castView.setVisibility(View.INVISIBLE);
        this.animView.setVisibility(View.INVISIBLE);
        this.updateShareState(false);
    }

    /**
     * Drops any pending delayed show first, so it cannot attach views afterwards, then unregisters
     * both listeners and detaches the views. Once castView is null, the methods that check it
     * return early.
     */
    public void release() {
        DrariRoLog.logDebug("ML::FloatWindow", "cleanUp");
        this.handler.removeCallbacksAndMessages(null);
        if(this.castModeObserver != null) {
            this.context.getContentResolver().unregisterContentObserver(this.castModeObserver);
        }
        if (this.orientationReceiver != null) {
            this.context.unregisterReceiver(this.orientationReceiver);
        }
        if (this.castView != null) {
            this.removeViews();
            this.castView = null;
            this.animView = null;
        }


    }
}
