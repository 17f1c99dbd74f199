/*
 * Wraps the miuix Folme animation library with shared ease configurations and helpers that build
 * and run view animation states. init fills the four static AnimConfig fields, which are null
 * until it runs; the show, hide, expand and narrow helpers then pass them to
 * Folme.useAt(view).state().to or to the visible-style API. getAnimState builds named target
 * states from scale, alpha and translation, and getIVisibleStyle sets up the show and hide looks
 * of a view.
 */
package com.miui.circulate.world.utils;

import android.view.View;

import androidx.annotation.NonNull;

import miuix.animation.Folme;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;

public class FolmeUtils {
    /**
     * 动画参数
     */
    private static AnimConfig showEase;
    private static AnimConfig hideEase;
    private static AnimConfig expendEase;
    private static AnimConfig narrowEase;
    /**
     * Show targets are full size and opaque; hide targets are 90 percent scale and fully
     * transparent.
     */
    private static final float SHOW_SCALE = 1f;
    private static final float SHOW_ALPHA = 1f;
    private static final float HIDE_SCALE = 0.9f;
    private static final float HIDE_ALPHA = 0.0f;

    public static void init(){
        // All four configs get the same first ease argument with different value pairs; hideEase
        // and narrowEase use identical values.
        showEase = new AnimConfig().setEase(-2, 0.8f, 0.35f);
        hideEase = new AnimConfig().setEase(-2, 0.95f, 0.15f);
        expendEase = new AnimConfig().setEase(-2, 0.90f, 0.30f);
        narrowEase = new AnimConfig().setEase(-2, 0.95f, 0.15f);
    }
    /**
     * Only showEase and hideEase are reset, so expendEase and narrowEase keep the configs from the
     * last init.
     */
    public static void clean(){
        showEase = null;
        hideEase = null;
    }
    public static AnimConfig getShowEase() {
        return showEase;
    }
    public static AnimConfig getHideEase() {
        return hideEase;
    }
    /**
     * Picks the show target (scale 1, alpha 1) or the hide target (scale 0.9, alpha 0), both with
     * translation Y set to tY.
     */
    public static AnimState getAnimState(@NonNull String name, boolean isShow, int tY) {
        return isShow ?
                FolmeUtils.getAnimState(name, FolmeUtils.SHOW_SCALE, FolmeUtils.SHOW_ALPHA, tY) :
                FolmeUtils.getAnimState(name, HIDE_SCALE, HIDE_ALPHA, tY);
    }

    /**
     * Scale is applied equally to X and Y; this overload also sets translation X, while the next
     * overload leaves it out of the state.
     */
    public static AnimState getAnimState(@NonNull String name, final float scale, final float alpha, int startX, int startY){
        return new AnimState(name)
                .add(ViewProperty.SCALE_Y, scale)
                .add(ViewProperty.SCALE_X, scale)
                .add(ViewProperty.ALPHA, alpha)
                .add(ViewProperty.TRANSLATION_X, startX)
                .add(ViewProperty.TRANSLATION_Y, startY);
    }
    public static AnimState getAnimState(@NonNull String name, final float scale, final float alpha, int startY){
        return new AnimState(name)
                .add(ViewProperty.SCALE_Y, scale)
                .add(ViewProperty.SCALE_X, scale)
                .add(ViewProperty.ALPHA, alpha)
                .add(ViewProperty.TRANSLATION_Y, startY);
    }
    public static void hide(IVisibleStyle iVisibleStyle){ iVisibleStyle.hide(hideEase); }
    public static void setHide(IVisibleStyle iVisibleStyle){
        iVisibleStyle.setHide();
    }
    public static void show(IVisibleStyle iVisibleStyle){
        iVisibleStyle.show(showEase);
    }
    public static void setShow(IVisibleStyle iVisibleStyle){
        iVisibleStyle.setShow();
    }
    public static IVisibleStyle getIVisibleStyle(View view){
        // A shrink scale of 1 means hiding only fades the view out, without shrinking it.
        return getIVisibleStyle(view, 1f);
    }
    /**
     * Hide gets alpha 0 and the given scale; show gets alpha 1 and scale 1.
     */
    public static IVisibleStyle getIVisibleStyle(View view, float shrinkScale){
        return Folme.useAt(view).visible()
                .setAlpha(HIDE_ALPHA, IVisibleStyle.VisibleType.HIDE)
                .setAlpha(SHOW_ALPHA, IVisibleStyle.VisibleType.SHOW)
                .setScale(shrinkScale, IVisibleStyle.VisibleType.HIDE)
                .setScale(SHOW_SCALE, IVisibleStyle.VisibleType.SHOW);
    }
    public static void AnimToShow(View holder,AnimState animState){
        Folme.useAt(holder).state().to(animState, showEase);
    }
    public static void AnimToHide(AnimState animState,View holder){
        Folme.useAt(holder).state().to(animState, hideEase);
    }
    public static void AnimToExpend(View holder,AnimState animState){
        Folme.useAt(holder).state().to(animState, expendEase);
    }
    /**
     * setTo jumps straight to the state without animating; the two AnimSetTo overloads differ only
     * in argument order.
     */
    public static void AnimSetTo(AnimState animState,View holder){
        Folme.useAt(holder).state().setTo(animState);
    }
    public static void AnimSetTo(View holder,AnimState animState){
        Folme.useAt(holder).state().setTo(animState);
    }
    public static void AnimToNarrow(AnimState animState,View holder){
        Folme.useAt(holder).state().to(animState, narrowEase);
    }
    public static void AnimTo(AnimState animState,View holder){
        // Runs with the default config of Folme rather than one of the shared eases.
        Folme.useAt(holder).state().to(animState);
    }
}
