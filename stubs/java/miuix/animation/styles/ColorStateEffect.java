// Stand-in for the vendor UI library's state-color effect: picks the color for the drawable state
// (disabled, pressed, hovered, focused, checked, activated, normal) and hands it to the observer,
// animated by an android.animation.ValueAnimator when animation is enabled.
package miuix.animation.styles;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;

public class ColorStateEffect {
    public interface ColorObserver {
        void onColorChanged(int color);
    }

    public int normalColor;
    public int pressedColor;
    public int hoveredColor;
    public int focusedColor;
    public int checkedColor;
    public int activatedColor;
    public int hoveredCheckedColor;
    public int disabledColor;

    private final ColorObserver observer;
    private boolean enableAnim = true;
    private int stateColor;
    private ValueAnimator animator;

    public ColorStateEffect(ColorObserver observer) {
        this.observer = observer;
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    public void initStates() {
        stateColor = normalColor;
    }

    public int getStateColor() {
        return stateColor;
    }

    public void draw(Canvas canvas) {
        // Colors are pushed to the observer by the animator; nothing to draw here.
    }

    public void jumpToCurrentState() {
        if (animator != null) {
            animator.end();
        }
    }

    public boolean onStateChange(int[] stateSet) {
        boolean enabled = true;
        boolean pressed = false;
        boolean hovered = false;
        boolean focused = false;
        boolean checked = false;
        boolean activated = false;
        if (stateSet != null) {
            for (int s : stateSet) {
                if (s == -android.R.attr.state_enabled) {
                    enabled = false;
                } else if (s == android.R.attr.state_pressed) {
                    pressed = true;
                } else if (s == android.R.attr.state_hovered) {
                    hovered = true;
                } else if (s == android.R.attr.state_focused) {
                    focused = true;
                } else if (s == android.R.attr.state_checked) {
                    checked = true;
                } else if (s == android.R.attr.state_activated) {
                    activated = true;
                }
            }
        }
        int color;
        if (!enabled) {
            color = disabledColor;
        } else if (pressed) {
            color = pressedColor;
        } else if (hovered) {
            color = checked ? hoveredCheckedColor : hoveredColor;
        } else if (focused) {
            color = focusedColor;
        } else if (checked) {
            color = checkedColor;
        } else if (activated) {
            color = activatedColor;
        } else {
            color = normalColor;
        }
        if (color == stateColor) {
            return false;
        }
        int from = stateColor;
        stateColor = color;
        if (animator != null) {
            animator.cancel();
        }
        if (!enableAnim || android.os.Looper.myLooper() == null) {
            observer.onColorChanged(color);
            return true;
        }
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, color);
        animator.setDuration(150);
        animator.addUpdateListener(a -> observer.onColorChanged((Integer) a.getAnimatedValue()));
        animator.start();
        return true;
    }
}
