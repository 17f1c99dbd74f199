/*
 * Wraps the Folme animation library for two view effects: touch feedback and a fade-in. Each
 * method catches and logs any exception from the library, so a failure leaves the view without
 * animation instead of throwing to the caller.
 */
package com.drariro.util;

import android.view.View;

import miuix.animation.Folme;
import miuix.animation.IFolme;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public abstract class MiuiFolmeHelper {
    public static void applyTouchAnimation(View v, boolean isHoveredAndFocused) {
        try {
            // The same value is used for all three colour channels, so the tint is white when
            // hovered and focused, and black otherwise.
            float mTintToIndex = isHoveredAndFocused ? 1.0f : 0.0f;

            IFolme iFolme = Folme.useAt(v);
            // A scale of 1 on both DOWN and UP keeps the view from shrinking on press, so only the
            // tint gives visible feedback.
            iFolme.touch().setScale(1f, ITouchStyle.TouchType.DOWN);
            iFolme.touch().setScale(1f, ITouchStyle.TouchType.UP);
            iFolme.touch().setTint(0.06f, mTintToIndex, mTintToIndex, mTintToIndex);
            // The effect takes hold only once the view is handed to handleTouchOf.
            iFolme.touch().handleTouchOf(v);
        } catch (Exception e) {
            DrariRoLog.logErrorWithTag("ML::MiuiFolme", "miui folme anim error: " + e.getMessage());
        }
    }

    /**
     * Fades the view from alpha 0 to 1 between two named states. The listener is optional and,
     * when given, receives the transition callbacks.
     */
    public static void startAlphaAnimation(View v, TransitionListener listener) {
        try {
            String mAnimStart = "alphaStart";
            String mAnimEnd = "alphaEnd";
            AnimState from = new AnimState(mAnimStart).add(ViewProperty.ALPHA, 0.0);
            AnimState to = new AnimState(mAnimEnd).add(ViewProperty.ALPHA, 1.0);
            IFolme iFolme = Folme.useAt(v);
            AnimConfig animConfig = new AnimConfig();
            if (listener != null) {
                animConfig.addListeners(listener);
            }
            iFolme.state().fromTo(from, to, animConfig);
        } catch (Exception e) {
            DrariRoLog.logErrorWithTag("ML::MiuiFolme", "miui folme anim error: " + e.getMessage());
        }
    }
}
