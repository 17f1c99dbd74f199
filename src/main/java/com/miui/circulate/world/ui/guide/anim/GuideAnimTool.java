/*
 * Static helpers shared by the guide animations. They build Folme AnimState targets over
 * translation, scale and alpha, build AnimConfig eases with an optional completion listener, and
 * read dimension and float resources. getExitState combines getStartTranslationPoint and getCenter
 * to place a view part of the way toward its page's center, shrunk and faded out.
 */
package com.miui.circulate.world.ui.guide.anim;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public abstract class GuideAnimTool {

    /**
     * Fraction of the distance from a view's center to the page center that its exit position
     * covers.
     */
    public static final float CP_SC = 0.6f;

    /**
     * Returns the translation that moves the circle's on-screen center 0.6 of the way toward the
     * page center, keeping 0.4 of its current translation. Example: left 100, right 300 and
     * translationX 20 give s[0] = 220; a page 1000 wide gives e[0] = 500; (500 - 220) * 0.6 = 168,
     * and adding 20 gives 188. A null circle gives null.
     */
    public static int[] getStartTranslationPoint(View circle,ViewGroup page) {
        if(circle == null) {
            return null;
        }
        int[] s = getCenter(circle);
        // The compound assignment truncates the float translation to an int.
        s[0] += circle.getTranslationX();
        s[1] += circle.getTranslationY();

        int[] e = getCenter(page);

        int[] result = new int[]{
                (int)((e[0] - s[0]) * CP_SC),
                (int)((e[1] - s[1]) * CP_SC),
        };


        result[0] += circle.getTranslationX();
        result[1] += circle.getTranslationY();
        return result;
    }

    /**
     * Center of the view's layout box in its parent's coordinates, with translation not included.
     */
    public static int[] getCenter(View v) {
        if(v == null) {
            return null;
        }
        return new int[]{(v.getRight() + v.getLeft()) / 2, (v.getBottom() + v.getTop()) / 2};
    }

    /**
     * Center of the group in its own coordinates, taken from width and height only.
     */
    public static int[] getCenter(ViewGroup g) {
        if(g == null) {
            return null;
        }
        return new int[]{g.getWidth() / 2, g.getHeight() / 2};
    }

    public static void stopFolme(View... target) {
        for(View t : target) {
            Folme.useAt(target).state().to(new AnimState());
        }
    }

    public static AnimState getTranslationState(float x, float y){
        return new AnimState()
                .add(ViewProperty.TRANSLATION_X, x)
                .add(ViewProperty.TRANSLATION_Y, y);
    }

    public static AnimState getAlphaTranslationState(float x, float y, float alpha){
        return new AnimState()
                .add(ViewProperty.TRANSLATION_X, x)
                .add(ViewProperty.TRANSLATION_Y, y)
                .add(ViewProperty.ALPHA, alpha);
    }

    public static AnimState getScaleState(float scale){
        return new AnimState()
                .add(ViewProperty.SCALE_Y, (double) scale)
                .add(ViewProperty.SCALE_X, (double) scale);
    }

    public static AnimState getAlphaState(float alpha){
        return new AnimState()
                .add(ViewProperty.ALPHA, alpha);
    }

    public static AnimState getAlphaScaleState(float alpha, float scale){
        return new AnimState()
                .add(ViewProperty.ALPHA, alpha)
                .add(ViewProperty.SCALE_Y, (double) scale)
                .add(ViewProperty.SCALE_X, (double) scale);
    }

    public static AnimState getTranslationScaleState(float x,float y,float scale){
        return new AnimState()
                .add(ViewProperty.TRANSLATION_X, x)
                .add(ViewProperty.TRANSLATION_Y, y)
                .add(ViewProperty.SCALE_Y, (double) scale)
                .add(ViewProperty.SCALE_X, (double) scale);
    }

    public static AnimState getTranslationAlphaScaleState(float x,float y,float alpha,float scale){
        return new AnimState()
                .add(ViewProperty.TRANSLATION_X, x)
                .add(ViewProperty.TRANSLATION_Y, y)
                .add(ViewProperty.ALPHA, alpha)
                .add(ViewProperty.SCALE_Y, (double) scale)
                .add(ViewProperty.SCALE_X, (double) scale);
    }

    /**
     * Exit target: 0.4 times the view's current scale, alpha 0, and the translation from
     * getStartTranslationPoint. The translation keys are added only when that point is not null.
     */
    public static AnimState getExitState(View target,ViewGroup page){
        int[] p = getStartTranslationPoint(target,page);
        AnimState as = new AnimState()
                .add(ViewProperty.SCALE_X, target.getScaleX() * 0.4)
                .add(ViewProperty.SCALE_Y, target.getScaleY() * 0.4)
                .add(ViewProperty.ALPHA, 0.0);
        if(p != null) {
            as.add(ViewProperty.TRANSLATION_X, p[0])
                    .add(ViewProperty.TRANSLATION_Y, p[1]);
        }

        return as;
    }

    /**
     * Builds a config whose ease takes av1 and av2 as its two parameters and starts after delay
     * milliseconds. A null listener, such as getFolmeListener returns when there is no tool, is
     * simply not attached.
     */
    public static AnimConfig getConfig(TransitionListener l, long delay, float av1, float av2){
        AnimConfig config = new AnimConfig()
                .setEase(EaseManager.getStyle(-2, av1, av2))
                .setDelay(delay);
        if(l != null) {
            config.addListeners(l);
        }
        return config;
    }

    /**
     * Same as getConfig with no delay and the fixed values 0.9 and 0.2; every exit animation uses
     * it.
     */
    public static AnimConfig getExitConfig(TransitionListener l){
        AnimConfig config = new AnimConfig()
                .setEase(EaseManager.getStyle(-2, 0.9f, 0.2f));
        if(l != null) {
            config.addListeners(l);
        }
        return config;
    }

    /**
     * Returns the dimension in pixels. Any failure, such as an unknown id, logs the trace and
     * yields 0, which for an offset means no movement.
     */
    public static float getDimen(Context context, int id) {
        try {
            return context.getResources().getDimension(id);
        }catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Reads a resource stored as a float, with references resolved. On an exception it returns 0,
     * which used as a scale would shrink the view to nothing.
     */
    public static float getFloat(Context context, int id) {
        try {
            Resources res = context.getResources();
            TypedValue value = new TypedValue();
            res.getValue(id, value, true);
            return value.getFloat();
        }catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
