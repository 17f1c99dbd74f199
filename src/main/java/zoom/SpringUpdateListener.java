package zoom;

import android.animation.ValueAnimator;

import com.xiaomi.vtcamera.view.slider.HorizontalZoomView;

/** Moves the slider's spring-back offset along the animation and redraws it. */
public final class SpringUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final HorizontalZoomView view;

    public SpringUpdateListener(HorizontalZoomView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.springOffset = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
