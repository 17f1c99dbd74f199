/*
 * Plays the transition between a full-screen screenshot and the small floating cast window.
 * startEnterAnimation shrinks the screenshot from scale 1 to the thumb scale while sliding its
 * center from the screen center to the cast window's center. startExitAnimation runs the same
 * three 400 ms animators in reverse, and it must follow an enter because it reuses the cast size
 * and scale that the enter stored. Only the scale animator reports completion: its end posts a
 * message to AnimHandler, which calls helper.showCastView after expanding or helper.hideViews
 * after collapsing, unless the cancelled flag is set.
 */
package com.drariro.ui.floating;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drariro.service.R;

import java.lang.ref.WeakReference;


@SuppressLint("ViewConstructor")
public class FloatAnimView extends FrameLayout {
    /**
     * Message codes posted by the scale animator's end listener and dispatched by AnimHandler, one
     * for each direction.
     */
    private static final int ANIMATION_EXPANDED = 2;
    private static final int ANIMATION_COLLAPSED = 4;
    private Context context;
    private View screenshotHolder;
    private ImageView screenshotView;
    private FloatWindowHelper helper;
    private FloatParams displayInfo;
    private ValueAnimator scaleAnimator;
    private ValueAnimator yAnimator;
    private ValueAnimator xAnimator;
    private float thumbScale;                    //cast比例，与屏幕比例
    /**
     * Screen center in pixels; the translation listeners subtract half the screen size, so these
     * points map to a zero offset.
     */
    private int centerX;                         //正中央位置
    private int centerY;
    /**
     * Center of the cast window in the same coordinates, recomputed by initLayout from the
     * helper's current position.
     */
    private int thumbX;                          //cast 位置
    private int thumbY;
    /**
     * Cast window size captured in startEnterAnimation and reused by later exits.
     */
    private int viewWidth;
    private int viewHeight;
    private AnimHandler handler;
    /**
     * Suppresses the scale animator's completion message; set only by cancelAnimations(false) and
     * cleared whenever a scale animation starts.
     */
    private boolean cancelled = false;

    public FloatAnimView(Context context, FloatWindowHelper window, FloatParams displayInfo) {
        super(context);
        this.context = context;
        this.displayInfo = displayInfo;
        this.helper = window;
        View view = LayoutInflater.from(context).inflate(R.layout.float_anim_view, this);
        screenshotView = view.findViewById(R.id.small_window_screenshot);
        screenshotHolder = view.findViewById(R.id.screenshot_holder);

        // Negative margins extend the holder above by the status bar height and below by the nav
        // bar height, past both bars.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) screenshotHolder.getLayoutParams();

        layoutParams.topMargin = -getStatusBarHeight();
        layoutParams.bottomMargin = -getNavBarHeight();
        screenshotHolder.setLayoutParams(layoutParams);
        handler = new AnimHandler(this);
    }

    private int getNavBarHeight() {
        return displayInfo.navBarHeight;
    }

    private int getScreenHeight() {
        return displayInfo.screenHeight;
    }

    private int getScreenOrientation() {
        return displayInfo.orientation;
    }

    private int getScreenWidth() {
        return displayInfo.screenWidth;
    }

    private int getStatusBarHeight() {
        return displayInfo.statusBarHeight;
    }

    private int getThumbHeight() {
        return displayInfo.thumbHeight;
    }

    private int getThumbWidth() {
        return displayInfo.thumbWidth;
    }

    /**
     * 初始化动画相关的参数
     */
    private void initLayout() {
        // Recomputed on every enter and exit, so thumbX and thumbY follow the window if the helper
        // moved it since the last animation.
        centerX = getScreenWidth() / 2;
        centerY = getScreenHeight() / 2;
        thumbX = calcThumbX();
        thumbY = calcThumbY();
    }

    /**
     * Center x of the cast window: positionX 700 with a cast width of 300 gives 850.
     */
    private int calcThumbX() {
        return helper.getPositionX() + viewWidth / 2;
    }

    private int calcThumbY() {
        // The holder's negative top margin moves the screenshot's origin up by the status bar
        // height, so that height is added back. Example: viewHeight 640, status bar 80, positionY
        // 300 gives 320 + 80 + 300 = 700.
        return viewHeight / 2 + getStatusBarHeight() + helper.getPositionY();
    }

    /**
     * All three animators share duration, delay and easing, so scale and position stay in step;
     * only the scale animator carries the finish message.
     */
    private void runEnterAnimations() {
        animateScale(1, thumbScale, 400, 0, new ExpoOutInterpolator(), ANIMATION_EXPANDED);
        animateY(centerY, thumbY, 400, 0, new ExpoOutInterpolator());
        animateX(centerX, thumbX, 400, 0, new ExpoOutInterpolator());
    }

    private void onExpandFinished() {
        helper.showCastView();

    }


    private void onCollapseFinished() {
        helper.hideViews();
    }

    /**
     * Scale is applied to both axes of the ImageView. Animator.cancel also fires onAnimationEnd,
     * which is why the end listener checks the cancelled flag instead of relying on
     * onAnimationCancel.
     */
    private void animateScale(float start, float end, long duration, long startDelay, Interpolator interpolator, final int message) {
        scaleAnimator = ValueAnimator.ofFloat(start, end);
        scaleAnimator.setDuration(duration);
        scaleAnimator.setStartDelay(startDelay);
        scaleAnimator.setInterpolator(interpolator);
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Reset here so a fresh animation reports completion even after an earlier
                // cancelAnimations(false).
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    handler.sendEmptyMessage(message);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.d("FloatWindow", "cancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.d("FloatWindow", "repeat");
            }

        });
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (float) valueAnimator.getAnimatedValue();
                screenshotView.setScaleX(val);
                screenshotView.setScaleY(val);
            }
        });
        scaleAnimator.start();

    }

    private void animateX(float start, float end, long duration, long startDelay, Interpolator interpolator) {
        xAnimator = ValueAnimator.ofFloat(start, end);
        xAnimator.setInterpolator(interpolator);
        xAnimator.setDuration(duration);
        xAnimator.setStartDelay(startDelay);
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (float) valueAnimator.getAnimatedValue();
                // Translation is relative to the view's laid-out center: on a 1080 px wide screen
                // with thumbX 850, the offset ends at 850 - 540 = 310. The half width uses integer
                // division.
                float offset = val - (getScreenWidth() / 2);
                screenshotView.setTranslationX(offset);
            }
        });
        xAnimator.start();
    }

    private void animateY(float start, float end, long duration, long startDelay, Interpolator interpolator) {
        yAnimator = ValueAnimator.ofFloat(start, end);
        yAnimator.setInterpolator(interpolator);
        yAnimator.setDuration(duration);
        yAnimator.setStartDelay(startDelay);
        yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (float) valueAnimator.getAnimatedValue();
                // Same mapping as for x: centerY gives offset 0 and thumbY gives thumbY minus half
                // the screen height.
                float offset = val - (getScreenHeight() / 2);
                screenshotView.setTranslationY(offset);
            }
        });
        yAnimator.start();
    }

    /**
     * Captures the cast size before initLayout, which needs viewWidth and viewHeight. The float
     * cast avoids integer division: thumbWidth 270 on a 1080 px screen gives thumbScale 0.25
     * instead of 0.
     */
    public void startEnterAnimation() {
        viewWidth = helper.getCastWidth();
        viewHeight = helper.getCastHeight();
        thumbScale = (float) getThumbWidth() / getScreenWidth();
        initLayout();
        runEnterAnimations();
    }

    /**
     * Relies on viewWidth, viewHeight and thumbScale left by the last startEnterAnimation; without
     * one, thumbScale is 0 and the screenshot starts at zero size.
     */
    public void startExitAnimation() {
        initLayout();
        animateScale(thumbScale, 1, 400, 0, new ExpoOutInterpolator(), ANIMATION_COLLAPSED);
        animateY(thumbY, centerY, 400, 0, new ExpoOutInterpolator());
        animateX(thumbX, centerX, 400, 0, new ExpoOutInterpolator());
    }

    /**
     * Holds the view through a WeakReference, so a message that arrives after the view has been
     * collected is dropped. It runs on the Looper of the thread that created it.
     */
    private static class AnimHandler extends Handler {

        WeakReference owner;

        AnimHandler(FloatAnimView view) {
            owner = new WeakReference(view);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case ANIMATION_EXPANDED:
                    if (owner.get() != null) {
                        ((FloatAnimView) owner.get()).onExpandFinished();
                    }
                    break;
                case ANIMATION_COLLAPSED:
                    if (owner.get() != null) {
                        ((FloatAnimView) owner.get()).onCollapseFinished();
                    }
                    break;
                default:
                    super.handleMessage(message);
            }

        }
    }

    public void setScreenshotBitmap(Bitmap bitmap) {
        if (screenshotView != null) {
            screenshotView.setImageBitmap(bitmap);
        }

    }

    /**
     * Exponential ease-out 1 - 2^(-10x): x = 0.5 gives 1 - 1/32 = 0.96875, so most of the movement
     * happens early. The x == 1 branch returns exactly 1, where the formula alone would give 1 -
     * 1/1024.
     */
    public static class ExpoOutInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float x) {
            return x == 1.0f ? 1.0f : (float) (-Math.pow(2.0, -10.0f * x) + 1.0f);
        }
    }

    /**
     * Pending messages are removed first. With isExit false, the flag also stops the end callback
     * that cancel triggers on a running scale animator from posting a new message; with isExit
     * true, that callback still posts its completion message.
     */
    public void cancelAnimations(boolean isExit) {
        Log.d("FloatWindow", "cancel " + isExit);
        if (!isExit) {
            cancelled = true;
        }
        handler.removeCallbacksAndMessages(null);
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        if (yAnimator != null) {
            yAnimator.cancel();
        }
        if (xAnimator != null) {
            xAnimator.cancel();
        }
    }
}
