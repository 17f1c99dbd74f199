package zoom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.xiaomi.vtcamera.view.slider.HorizontalZoomView;

/** Clears the slider's spring-back offset when the animation ends or is cancelled. */
public final class SpringEndListener extends AnimatorListenerAdapter {
    private final HorizontalZoomView view;

    public SpringEndListener(HorizontalZoomView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.springOffset = 0;
        view.invalidate();
    }
}
