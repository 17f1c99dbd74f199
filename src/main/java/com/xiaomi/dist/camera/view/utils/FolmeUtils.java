/*
 * Wraps the Folme animation library for the camera list items and panels. It fades and shrinks
 * items out or in, slides one panel out while another slides in, animates height changes, toggles
 * a connecting animated drawable and adds a press tint. Each animation drives the view's Folme
 * state. Visibility is switched in transition listeners, so a view becomes GONE only after hiding
 * finishes and VISIBLE as showing begins.
 */
package com.xiaomi.dist.camera.view.utils;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.view.View;

import com.xiaomi.dist.camera.view.R;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.base.AnimSpecialConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

/**
 * FolmeUtils
 */
public class FolmeUtils {

    /**
     * 自定义View删除动画
     *
     * @param view 待删除View
     */
    public static void hideItemWithAnim(View view) {
        // Height collapses to 0 along with the fade and scale, so the items below move up. Height
        // has no special config and uses the default ease.
        AnimState hideState = new AnimState()
                .add(ViewProperty.ALPHA, 0.0f)
                .add(ViewProperty.SCALE_X, 0.9f)
                .add(ViewProperty.SCALE_Y, 0.9f)
                .add(ViewProperty.HEIGHT, 0.0f);
        AnimConfig animConfig = new AnimConfig()
                .setSpecial(ViewProperty.ALPHA,
                        (AnimSpecialConfig) new AnimSpecialConfig()
                                .setEase(-2, 0.95f, 0.25f)
                                .setDelay(100L))
                .setSpecial(ViewProperty.SCALE_X,
                        (AnimSpecialConfig) new AnimSpecialConfig()
                                .setEase(-2, 0.95f, 0.35f)
                                .setDelay(100L))
                .setSpecial(ViewProperty.SCALE_Y,
                        (AnimSpecialConfig) new AnimSpecialConfig()
                                .setEase(-2, 0.95f, 0.35f)
                                .setDelay(100L));
        animConfig.addListeners(new TransitionListener() {
            @Override
            public void onComplete(Object toTag) {
                super.onComplete(toTag);
                // The view is set to GONE only on completion, so the hide animation stays on
                // screen while it runs.
                view.setVisibility(View.GONE);
            }
        });
        Folme.useAt(view).state().to(hideState, animConfig);
    }

    /**
     * 自定义View出现动画
     *
     * @param view 待出现View
     */
    public static void showItemWithAnim(View view, float height) {
        AnimState notShowState = new AnimState()
                .add(ViewProperty.ALPHA, 0.0f)
                .add(ViewProperty.SCALE_X, 0.9f)
                .add(ViewProperty.SCALE_Y, 0.9f)
                .add(ViewProperty.HEIGHT, 0.0f);
        AnimState showState = new AnimState()
                .add(ViewProperty.ALPHA, 1.0f)
                .add(ViewProperty.SCALE_X, 1.0f)
                .add(ViewProperty.SCALE_Y, 1.0f)
                .add(ViewProperty.HEIGHT, height);
        AnimConfig animConfig = new AnimConfig()
                .setSpecial(ViewProperty.ALPHA,
                        (AnimSpecialConfig) new AnimSpecialConfig()
                                .setEase(-2, 0.95f, 0.35f)
                                .setDelay(100L))
                .setSpecial(ViewProperty.SCALE_X,
                        (AnimSpecialConfig) new AnimSpecialConfig()
                                .setEase(-2, 0.95f, 0.35f)
                                .setDelay(100L))
                .setSpecial(ViewProperty.SCALE_Y,
                        (AnimSpecialConfig) new AnimSpecialConfig()
                                .setEase(-2, 0.95f, 0.35f)
                                .setDelay(100L));
        animConfig.addListeners(new TransitionListener() {
            @Override
            public void onBegin(Object toTag) {
                super.onBegin(toTag);
                view.setVisibility(View.VISIBLE);
            }
        });
        // setTo jumps to the hidden state first, so the item always grows from zero height and
        // alpha to the given height, even if it was partly visible.
        Folme.useAt(view).state().setTo(notShowState).to(showState, animConfig);
    }

    /**
     *
     * @param view1   view1
     * @param view2   view2
     * @param dis     transactionX
     * @param reverse pre -> back
     */
    public static void slideViewAnim(View view1, View view2, float dis, boolean reverse) {
        // Example with dis = 300 and reverse false: view1 slides from 0 to -300 while view2 enters
        // from 300 to 0. With reverse true, view1 returns from -300 to 0 and view2 leaves from 0
        // to 300.
        AnimState preState = new AnimState()
                .add(ViewProperty.TRANSLATION_X, reverse ? 0 : dis);
        AnimState backState = new AnimState()
                .add(ViewProperty.TRANSLATION_X, reverse ? dis : 0);
        AnimConfig backAnimConfig = new AnimConfig()
                .setEase(-2, 0.98f, 0.35f);
        AnimState preStateOut = new AnimState()
                .add(ViewProperty.TRANSLATION_X, reverse ? -dis : 0);
        AnimState backStateOut = new AnimState()
                .add(ViewProperty.TRANSLATION_X, reverse ? 0 : -dis);
        AnimConfig preAnimConfig = new AnimConfig()
                .setEase(-2, 0.98f, 0.35f);
        // The completion listener sits only on view1's config. It hides whichever view slid out
        // and resets that view's translation to 0 so the view is ready for the next slide.
        preAnimConfig.addListeners(new TransitionListener() {
            @Override
            public void onComplete(Object toTag) {
                super.onComplete(toTag);
                if (reverse) {
                    view2.setVisibility(View.GONE);
                    view2.setTranslationX(0f);
                } else {
                    view1.setVisibility(View.GONE);
                    view1.setTranslationX(0f);
                }
            }
        });
        // The incoming view is made visible before the animation starts, so it is drawn while it
        // slides in.
        if (reverse) {
            view1.setVisibility(View.VISIBLE);
        } else {
            view2.setVisibility(View.VISIBLE);
        }
        Folme.useAt(view1).state().setTo(preStateOut).to(backStateOut, new AnimConfig[]{preAnimConfig});
        Folme.useAt(view2).state().setTo(preState).to(backState, new AnimConfig[]{backAnimConfig});
    }

    /**
     * 刷新高度
     *
     * @param view      待刷新view
     * @param newHeight 新的高度
     */
    public static void updateHeightAnim(View view, float newHeight) {
        // A null view is ignored. Otherwise the height animates from its current value to
        // newHeight.
        if (view == null) {
            return;
        }
        AnimState newHeightState = new AnimState().add(ViewProperty.HEIGHT, newHeight);
        AnimConfig animConfig = new AnimConfig()
                .setEase(-2, 0.95f, 0.4f);
        Folme.useAt(view).state().to(newHeightState, animConfig);
        view.requestLayout();
    }

    /**
     * 连接动画
     *
     * @param drawable 动画图片
     * @param isStart  是否开始动画
     */
    public static void connectAnim(AnimatedVectorDrawable drawable, boolean isStart) {
        if (drawable == null) {
            return;
        }
        if (isStart) {
            drawable.setAlpha(255);
            // Start is skipped while the drawable is running, so repeated start calls do not
            // restart its animation.
            if (!drawable.isRunning()) {
                drawable.start();
            }
        } else {
            // Stopping also sets alpha to 0, so the drawable is hidden rather than left frozen on
            // its current frame.
            drawable.stop();
            drawable.setAlpha(0);
        }
    }

    /**
     * item整体按压动画
     *
     * @param view 待点击的itemView
     */
    public static void itemTouchAnim(View view) {
        Folme.useAt(view).touch()
                .setTintMode(3)
                .setScale(1.0f, new ITouchStyle.TouchType[]{ITouchStyle.TouchType.DOWN})
                .setScale(1.0f, new ITouchStyle.TouchType[]{ITouchStyle.TouchType.UP})
                .setTint(0.1f, 1.0f, 1.0f, 1.0f)
                .setTouchRadius(view.getResources().getDimension(R.dimen.camera_item_corner_radius))
                .handleTouchOf(view);
    }

    /**
     * 获取尺寸
     *
     * @param context 上下文
     * @param resId   资源id
     * @return px
     */
    public static int getDimen(Context context, int resId) {
        // getDimensionPixelSize rounds the dimension to whole pixels and gives at least 1 for any
        // non-zero size.
        return context.getResources().getDimensionPixelSize(resId);
    }
}
