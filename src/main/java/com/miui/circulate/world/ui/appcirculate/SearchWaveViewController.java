/*
 * Runs a repeating two-ring ripple inside the appcirculate_search_wave container and fades that
 * container in and out around it. playAnimation builds an AnimatorSet that scales and fades two
 * circle views and restarts itself after each natural end, while a Folme alpha transition fades
 * the root in. stopAnimation fades the root out and then cancels the set. The willPlaying flag
 * records the latest request, and each fade's completion callback compares it with the current
 * state to reverse a request made mid-transition.
 */
package com.miui.circulate.world.ui.appcirculate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miui.circulate.world.R;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public class SearchWaveViewController {

    private static final AnimState SHOW_STATE = new AnimState("show").add(ViewProperty.ALPHA, 1.0);
    private static final AnimState HIDE_STATE = new AnimState("hide").add(ViewProperty.ALPHA, 0.0);
    private static final long ALPHA_CHANGE_TIME = 1000L;

    private View root;
    private ImageView waveView1;
    private ImageView waveView2;
    private float circleSizeStart;
    private float circleSizeMid;
    private float circleSizeEnd;
    private AnimatorSet animatorSet = new AnimatorSet();
    private boolean waitForStart = false;//特殊情况 在还未进行初始化时被要求播放
    /**
     * starting is true from playAnimation until the fade-in completes. playing is true from then
     * until the fade-out completes, and ending is true only during the fade-out.
     */
    private boolean starting = false;
    private boolean playing = false;
    private boolean ending = false;
    private boolean willPlaying = false;

    public SearchWaveViewController(ViewGroup viewGroup) {
        root = viewGroup.findViewById(R.id.appcirculate_search_wave);
        bindView();
        waveView1.post(new Runnable() {
            @Override
            public void run() {
                checkStart();
            }
        });
    }

    private void bindView() {
        waveView1 = root.findViewById(R.id.appcirculate_circle1);
        waveView2 = root.findViewById(R.id.appcirculate_circle2);
    }

    private void checkStart() {
        if (waitForStart) {
            waitForStart = false;
            playAnimation();
        }
    }

    public void playAnimation() {
        // The request is recorded before the early returns. A call made during a fade-out is
        // therefore honoured when that fade completes and calls playAnimation again.
        willPlaying = true;
        if (playing) return;
        if (starting) return;
        starting = true;
        if (waveView1 == null) {
            waitForStart = true;
            return;
        }
        // Posting defers the size reads in drawCircleAnimation to a later turn of the UI thread's
        // message queue.
        waveView1.post(new Runnable() {
            @Override
            public void run() {
                addAnimation();
                visibleAnimation(null);
            }
        });
    }

    public void stopAnimation() {
        willPlaying = false;
        // A stop made during the fade-in only clears willPlaying. The fade-in's completion
        // callback then sees this and calls stopAnimation itself.
        if (!playing) return;
        if (ending) return;
        ending = true;
        // The ripple keeps looping while the root fades out over ALPHA_CHANGE_TIME, and the set is
        // cancelled only once that fade finishes.
        invisibleAnimation(new Runnable() {
            @Override
            public void run() {
                if (animatorSet == null) return;
                animatorSet.cancel();
            }
        }, ALPHA_CHANGE_TIME);
    }

    /**
     * Cancels the loop and all Folme animations on the three views, but leaves the state flags as
     * they are.
     */
    public void clear() {
        animatorSet.cancel();
        Folme.clean(root);
        Folme.clean(waveView1);
        Folme.clean(waveView2);
    }

    /**
     * Follows the same path as stopAnimation but with a zero-length fade, so the views are hidden
     * and the set cancelled as soon as Folme completes the transition.
     */
    public void immediatelyStopAnimation() {
        willPlaying = false;
        if (!playing) return;
        if (ending) return;
        ending = true;
        invisibleAnimation(new Runnable() {
            @Override
            public void run() {
                if (animatorSet == null) return;
                animatorSet.cancel();
            }
        }, 0);
    }

    private void drawCircleAnimation() {
        int parentWidth = root.getWidth();
        int parentHeight = root.getHeight();
        int circleSize = waveView1.getWidth();
        //父布局高度/原始圆的半径 得到放大的圆大小
        circleSizeEnd = (float) (parentHeight / (((double) circleSize * 0.95) / 2));
        if (parentHeight > parentWidth) {
            circleSizeStart = 0.5f;
        } else {
            circleSizeStart = 0.3f;
        }
        //中间值取起止值的中点
        circleSizeMid = (circleSizeEnd - circleSizeStart) / 2 + circleSizeStart;
        RelativeLayout.LayoutParams circleParams = (RelativeLayout.LayoutParams) waveView1.getLayoutParams();
        // A negative top margin of half the circle's size lifts it by half its height. The same
        // LayoutParams object is then shared by both views.
        circleParams.topMargin = -(circleSize / 2);
        waveView1.setLayoutParams(circleParams);
        waveView2.setLayoutParams(circleParams);
    }

    private void addAnimation() {
        drawCircleAnimation();
        animatorSet = new AnimatorSet();
        int animatorDuration = 1500;
        // waveView1 grows from the start to the mid scale while waveView2 continues from mid to
        // end, so within each cycle the pair reads as one expanding ring.
        animatorSet.play(ObjectAnimator.ofFloat(waveView1, View.SCALE_Y, circleSizeStart, circleSizeMid))
                .with(ObjectAnimator.ofFloat(waveView1, View.SCALE_X, circleSizeStart, circleSizeMid))
                .with(ObjectAnimator.ofFloat(waveView1, "alpha", 0f, 1f, 1f, 1f, 1f, 1f, 1f))
                .with(ObjectAnimator.ofFloat(waveView2, View.SCALE_Y, circleSizeMid, circleSizeEnd))
                .with(ObjectAnimator.ofFloat(waveView2, View.SCALE_X, circleSizeMid, circleSizeEnd))
                .with(ObjectAnimator.ofFloat(waveView2, "alpha", 1f, 1f, 1f, 0.5f, 0f, 0f, 0f, 0f, 0f, 0f));
        // Keyframes are evenly spaced over 1500 ms. waveView1's seven alpha values reach 1 after
        // one sixth (250 ms). waveView2's ten values hold 1 until 2/9 (about 333 ms), drop to 0.5
        // at 3/9 and reach 0 at 4/9 (about 667 ms).
        animatorSet.setDuration(animatorDuration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {

            // AnimatorSet calls onAnimationCancel before onAnimationEnd, so this flag lets the end
            // callback tell a cancel from a finished cycle. It is reset there for the next run.
            private boolean cancel = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancel = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (cancel) {
                    cancel = false;
                    waveView1.setVisibility(View.INVISIBLE);
                    waveView2.setVisibility(View.INVISIBLE);
                } else {
                    // A natural end restarts the same set, which keeps the ripple looping until it
                    // is cancelled.
                    startAnimation();
                }
            }
        });
        startAnimation();
    }

    private void visibleAnimation(Runnable after) {
        AnimConfig config = new AnimConfig()
                .setEase(EaseManager.getStyle(1, ALPHA_CHANGE_TIME))
                .addListeners(new TransitionListener() {
                    @Override
                    public void onComplete(Object toTag) {
                        // The ripple counts as playing only once the fade-in finishes, and any
                        // stop requested in the meantime is applied here.
                        playing = true;
                        starting = false;
                        if (after != null) after.run();
                        if (!willPlaying) {
                            stopAnimation();
                        }
                    }
                });
        // Fades the root from alpha 0 to 1 over ALPHA_CHANGE_TIME using EaseManager style 1. The
        // circles are made visible just after this transition starts.
        Folme.useAt(root).state().fromTo(HIDE_STATE, SHOW_STATE, config);
        waveView1.setVisibility(View.VISIBLE);
        waveView2.setVisibility(View.VISIBLE);
    }

    private void invisibleAnimation(Runnable after, long time) {
        AnimConfig config = new AnimConfig()
                .setEase(EaseManager.getStyle(1, time))
                .addListeners(new TransitionListener() {
                    @Override
                    public void onComplete(Object toTag) {
                        playing = false;
                        ending = false;
                        waveView1.setVisibility(View.INVISIBLE);
                        waveView2.setVisibility(View.INVISIBLE);
                        if (after != null) after.run();
                        // A play request made during the fade-out restarts the whole sequence,
                        // including a new AnimatorSet from addAnimation.
                        if (willPlaying) {
                            playAnimation();
                        }
                    }

                    @Override
                    public void onCancel(Object toTag) {
                        // A cancelled fade still runs the after action, so the ripple set is
                        // cancelled even when the fade is interrupted.
                        super.onCancel(toTag);
                        if (after != null) after.run();
                    }
                });
        Folme.useAt(root).state().fromTo(SHOW_STATE, HIDE_STATE, config);
    }

    private void startAnimation() {
        if (animatorSet != null) {
            animatorSet.start();
        }
    }
}
