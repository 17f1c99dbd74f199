// Stand-in for the vendor UI library's touch feedback: scale, alpha and tint that a view takes
// while pressed (DOWN) and released (UP).
package miuix.animation;

import android.view.View;

import miuix.animation.base.AnimConfig;

public interface ITouchStyle {
    enum TouchType {
        UP,
        DOWN
    }

    ITouchStyle setScale(float scale, TouchType... types);

    ITouchStyle setAlpha(float alpha, TouchType... types);

    ITouchStyle setTint(float a, float r, float g, float b);

    ITouchStyle setTint(int color);

    ITouchStyle setTintMode(int mode);

    ITouchStyle setTouchRadius(float... radius);

    void handleTouchOf(View view, AnimConfig... configs);

    void touchDown(AnimConfig... configs);

    void touchUp(AnimConfig... configs);
}
