/*
 * Animates a search wave of two circles inside the wave view found under root. A looping
 * AnimatorSet scales and fades the circles, while Folme alpha transitions fade the whole wave view
 * in and out. showWave sets showRequested and posts the start, the fade-in's completion sets
 * shown, and hideWave or stopWave set hiding and run a fade-out that cancels the loop.
 * visibleRequested keeps the caller's latest wish, so a hide that arrives during fade-in, or a
 * show that arrives during fade-out, is applied once the running transition completes.
 */
package com.miui.circulateplus.world.ui.appcirculate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miui.circulateplus.world.R;

import circulate.logutil.CirculateLog;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public class SearchWaveViewController {
    private static final AnimState SHOW_STATE = new AnimState("show").add(ViewProperty.ALPHA, 1.0);
    private static final AnimState HIDE_STATE = new AnimState("hide").add(ViewProperty.ALPHA, 0.0);

    /** 动画时长 */
    private static final int WAVE_ANIMATOR_TIME = 1500;

    private final View waveView;
    /**
     * Replaced on every playWaveAnimation run, so later cancel and start calls act on the most
     * recent set.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    private ImageView circle1;
    private ImageView circle2;
    /**
     * Set when showWave runs before circle1 exists; onViewReady consumes it.
     */
    private boolean pendingStart = false;
    /**
     * showRequested lasts from showWave until the fade-in completes, shown from the fade-in's
     * completion until the fade-out's completion, and hiding for the length of the fade-out; each
     * one blocks repeated requests.
     */
    private boolean showRequested = false;
    private boolean shown = false;
    private boolean hiding = false;
    /**
     * The caller's latest show or hide wish, read when a transition completes to decide whether to
     * reverse it.
     */
    private boolean visibleRequested = false;
    /** 动画开始时的缩放 */
    private float startScale;
    /** 动画中点的缩放 */
    private float midScale;
    /** 动画结束时的缩放 */
    private float endScale;

    public SearchWaveViewController(ViewGroup root) {
        waveView = root.findViewById(R.id.appcirculate_search_wave);
        findCircles();
        // Posted so that onViewReady runs from the message queue after construction returns.
        circle1.post(this::onViewReady);
    }

    /** 把需要在 UI 构建之后的初始化步骤放在这里。  */
    private void onViewReady() {
        if (pendingStart) {
            pendingStart = false;
            waveView.post(this::showWave);
        }
    }

    private void findCircles() {
        circle1 = waveView.findViewById(R.id.appcirculate_circle1);
        circle2 = waveView.findViewById(R.id.appcirculate_circle2);
    }

    /**
     * Example: an 800×1000 view with 200 px circles gives endScale 1000/(200*0.95/2)≈10.53,
     * startScale 0.5 because height exceeds width, and midScale (10.53-0.5)/2+0.5≈5.51. A zero
     * height together with a zero circle width yields NaN.
     */
    private void computeWaveScales() {
        int width = waveView.getWidth();
        int height = waveView.getHeight();
        int circleSize = circle1.getWidth();

        // 结束时缩放大小
        endScale = (float) (height / (circleSize * 0.95 / 2.0));

        // 开始的时候缩放大小
        if (height > width) {
            startScale = 0.5f;
        } else {
            startScale = 0.3f;
        }

        // 中间缩放大小取开始与结束的中点
        midScale = (endScale - startScale) / 2 + startScale;

        // 缩放的时候向上移动
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) circle1.getLayoutParams();
        // Both circles receive the same params object, which raises them by half the circle width.
        params.topMargin = -(circleSize / 2);
        circle1.setLayoutParams(params);
        circle2.setLayoutParams(params);
    }

    /** 播放等待水波动画，对水波做停顿循环动画  */
    private void playWaveAnimation() {
        computeWaveScales();

        // When layout sizes give a NaN scale, no set is built or started.
        if (Float.isNaN(startScale) || Float.isNaN(endScale)) {
            return;
        }

        // circle1 grows from start to mid and fades in over the first sixth (250 ms). circle2
        // continues from mid to end; its ten alpha keyframes are spaced 1500/9≈167 ms apart, so it
        // reaches 0.5 at 500 ms and 0 at about 667 ms.
        animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(circle1, View.SCALE_Y, startScale, midScale))
                .with(ObjectAnimator.ofFloat(circle1, View.SCALE_X, startScale, midScale))
                .with(ObjectAnimator.ofFloat(circle1, "alpha", 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f))
                .with(ObjectAnimator.ofFloat(circle2, View.SCALE_Y, midScale, endScale))
                .with(ObjectAnimator.ofFloat(circle2, View.SCALE_X, midScale, endScale))
                .with(ObjectAnimator.ofFloat(circle2, "alpha", 1.0f, 1.0f, 1.0f, 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f));

        // 1500 毫秒是整个动画的时长
        animatorSet.setDuration(WAVE_ANIMATOR_TIME);
        animatorSet.setInterpolator(new LinearInterpolator());
        // The set restarts itself on each natural end, which forms the loop; a cancel sets the
        // flag so the end that follows hides both circles instead, and then clears it.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (cancelled) {
                    cancelled = false;
                    circle1.setVisibility(View.INVISIBLE);
                    circle2.setVisibility(View.INVISIBLE);
                } else {
                    startAnimator();
                }
            }
        });
        startAnimator();
    }

    /** 隐藏控件 */
    private void runStateTransition(Runnable r, long delay) {
        AnimConfig config = new AnimConfig()
                .setEase(EaseManager.getStyle(1, delay))
                .addListeners(
                        new TransitionListener() {
                            @Override
                            public void onCancel(Object toTag) {
                                super.onCancel(toTag);
                                if (r != null) r.run();
                            }

                            @Override
                            public void onComplete(Object toTag) {
                                // The flags are cleared before any restart, because showWave
                                // returns early while shown is true.
                                shown = false;
                                hiding = false;
                                circle1.setVisibility(View.INVISIBLE);
                                circle2.setVisibility(View.INVISIBLE);
                                if (r != null) {
                                    r.run();
                                }

                                if (visibleRequested) {
                                    showWave();
                                }
                            }
                        });

        Folme.useAt(waveView).state().fromTo(SHOW_STATE, HIDE_STATE, config);
    }

    private void prepareAndStartWave() {
        playWaveAnimation();
        fadeInWave();
    }

    private void startAnimator() {
        // A failed start is logged and swallowed, which leaves the circles without a running loop
        // instead of throwing into the caller.
        try {
            animatorSet.start();
        } catch (Exception e) {
            CirculateLog.logWarning("SearchWaveViewController", "searchWaveView startAnimation error: " + e);
        }
    }

    /** 显示控件 */
    private void fadeInWave() {
        AnimConfig showConfig = new AnimConfig().setEase(EaseManager.getStyle(1, 1000.0f))
                .addListeners(new TransitionListener() {
                    @Override
                    public void onComplete(Object toTag) {
                        shown = true;
                        showRequested = false;
                        // hideWave ignores requests while shown is false, so a hide issued during
                        // fade-in is replayed here once shown is set.
                        if (!visibleRequested) {
                            hideWave();
                        }
                    }
                });
        Folme.useAt(waveView).state().fromTo(HIDE_STATE, SHOW_STATE, showConfig);
        circle1.setVisibility(View.VISIBLE);
        circle2.setVisibility(View.VISIBLE);
    }

    public void release() {
        // Cancelling takes the listener's cancelled path, which hides the circles instead of
        // restarting the loop.
        animatorSet.cancel();
        Folme.clean(waveView);
        Folme.clean(circle1);
        Folme.clean(circle2);
    }

    /**
     * Runs the same fade-out as hideWave, but with 0 instead of 1000; before the wave is shown,
     * only the request is recorded, and fadeInWave's completion acts on it.
     */
    public void stopWave() {
        visibleRequested = false;
        if (!shown || hiding) {
            return;
        }
        hiding = true;

        runStateTransition(animatorSet::cancel, 0);
    }

    public void showWave() {
        visibleRequested = true;
        // visibleRequested is set before this check, so a show requested during fade-out restarts
        // the wave when that fade completes.
        if (shown || showRequested) {
            return;
        }
        showRequested = true;

        if (circle1 == null) {
            // circles not found yet; onViewReady starts the animation later
            pendingStart = true;
            return;
        }
        circle1.post(this::prepareAndStartWave);
    }

    public void hideWave() {
        visibleRequested = false;
        if (!shown || hiding) {
            return;
        }
        hiding = true;
        runStateTransition(animatorSet::cancel, 1000);
    }
}
