/*
 * A ScalableMaskImageView that can serve as an animator's update listener and lifecycle listener.
 * Each lifecycle event (start, end, cancel, repeat) is logged and then forwarded to the listener
 * field when that field is non-null. Update ticks are ignored, so the drawing is not driven by
 * animated values here.
 */
package com.drariro.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AnimatedScalableMaskImageView extends ScalableMaskImageView implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    private Point startPoint = new Point();
    private Point endPoint = new Point();

    /**
     * Receives the forwarded lifecycle events; while it is null, events are only logged.
     */
    private Animator.AnimatorListener listener;

    public AnimatedScalableMaskImageView(Context context) {
        this(context, null);
    }

    public AnimatedScalableMaskImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedScalableMaskImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The three shorter constructors chain here, passing null attributes and zero styles as
     * needed.
     */
    public AnimatedScalableMaskImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Intentionally empty: animated values do not change what this view draws.
     */
    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
    }

    @Override
    public void onAnimationStart(@NonNull Animator animator) {
        Log.d("AnimatedView", "onAnimationStart");
        if (listener != null) {
            listener.onAnimationStart(animator);
        }
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animator) {
        Log.d("AnimatedView", "onAnimationEnd");
        if (listener != null) {
            listener.onAnimationEnd(animator);
        }
    }

    @Override
    public void onAnimationCancel(@NonNull Animator animator) {
        Log.d("AnimatedView", "onAnimationCancel");
        if (listener != null) {
            listener.onAnimationCancel(animator);
        }
    }

    @Override
    public void onAnimationRepeat(@NonNull Animator animator) {
        Log.d("AnimatedView", "onAnimationRepeat");
        if (listener != null) {
            listener.onAnimationRepeat(animator);
        }
    }
}
