/*
 * Static factories for miuix animation targets and configs. Each state method builds a fresh
 * AnimState holding the given view property values. transitionConfig builds the AnimConfig that
 * callers pair with such states, optionally carrying a listener.
 */
package animhelper;

import android.content.Context;

import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public abstract class AnimHelper {
    public static AnimState alphaState(float alpha) {
        return new AnimState()
                .add(ViewProperty.ALPHA, alpha);
    }

    public static AnimState translateState(float x, float y) {
        return new AnimState()
                .add(ViewProperty.TRANSLATION_X, x)
                .add(ViewProperty.TRANSLATION_Y, y);
    }

    public static AnimState translateAlphaState(float translateX, float translateY,
                                                float alpha) {
        return new AnimState()
                .add(ViewProperty.TRANSLATION_X, translateX)
                .add(ViewProperty.TRANSLATION_Y, translateY)
                .add(ViewProperty.ALPHA, alpha);
    }

    /**
     * Resolves a dimension resource in pixels through Resources.getDimension. Any exception, such
     * as an unknown id, is printed and turns into 0f, so callers cannot tell a failure from a real
     * zero size.
     */
    public static float dimensionOf(Context context, int id) {
        try {
            return context.getResources().getDimension(id);
        } catch (Exception e) {
            e.printStackTrace();
            return 0f;
        }
    }

    /**
     * 创建带缓动和延迟的动画配置
     *
     * @param listener     动画监听器，可为 null
     * @param duration     延迟时间(毫秒)
     * @param easeStyle    缓动参数一
     * @param easeDuration 缓动参数二
     * @return AnimConfig 配置对象
     */
    public static AnimConfig transitionConfig(TransitionListener listener, long duration,
                                              float easeStyle, float easeDuration) {
        // The duration argument becomes the start delay, not a length. easeStyle and easeDuration
        // are passed, in that order, as the two values of the ease style.
        AnimConfig config = new AnimConfig()
                .setEase(EaseManager.getStyle(-2, new float[]{easeStyle, easeDuration}))
                .setDelay(duration);
        if (listener != null) {
            config.addListeners(listener);
        }
        return config;
    }
}
