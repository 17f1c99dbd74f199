/*
 * Wraps miuix Folme calls that move views between animation states: instant jumps, fades, expand
 * and collapse transitions, and height changes for device cards. The press, show and hide configs
 * are static fields filled by initConfigs, so it must run before animateTo, hideStyle or
 * showStyle, which otherwise pass null. The height helpers and animateCardShow keep one AnimState
 * in the view's tag and add properties to it on each call, so a target height set by one carries
 * into the next. Visibility is switched in transition listeners: VISIBLE when an entrance begins,
 * GONE when an exit completes.
 */
package com.miui.circulate.world.utils;

import android.view.View;

import circulate.logutil.CirculateLog;
import circulate.panel.DeviceCard;
import com.drariro.cardframelibrary.host.LoadingStageInfo;
import com.miui.circulate.world.R;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.FolmeEase;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.base.AnimSpecialConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;

public abstract class FolmeAnimUtils {

    /**
     * Shared ease configs; null until initConfigs assigns them.
     */
    private static AnimConfig hideConfig;
    private static AnimConfig showConfig;
    private static AnimConfig pressConfig;
    private static AnimConfig releaseConfig;

    /**
     * Jumps the view straight to the state with no transition; the overload below differs only in
     * argument order.
     */
    public static void setStateImmediately(View view, AnimState state) {
        Folme.use(view).state().setTo(state);
    }

    public static void setStateImmediately(AnimState state, View view) {
        Folme.use(view).state().setTo(state);
    }

    /**
     * Animates with pressConfig whatever the direction, so it needs initConfigs first.
     */
    public static void animateTo(View view, AnimState state) {
        Folme.use(view).state().to(state, pressConfig);
    }

    public static void animateTo(AnimState state, View view) {
        Folme.use(view).state().to(state, pressConfig);
    }

    /**
     * One scale value drives both axes, so the view shrinks or grows uniformly around its pivot.
     */
    public static AnimState createScaleAlphaState(String name, float scale, float alpha, int transY) {
        return new AnimState(name).add(ViewProperty.SCALE_Y, (double) scale)
                .add(ViewProperty.SCALE_X, (double) scale)
                .add(ViewProperty.ALPHA, alpha)
                .add(ViewProperty.TRANSLATION_Y, transY);
    }

    /**
     * Hidden means scale 0.9 and alpha 0, shown means scale 1 and alpha 1; for example ("card",
     * false, 20) yields scale 0.9, alpha 0, translationY 20.
     */
    public static AnimState createStateForVisibility(String name, boolean show, int transY) {
        if (show){
            return createScaleAlphaState(name, 1f, 1f, transY);
        } else {
            return createScaleAlphaState(name, 0.9f, 0f, transY);
        }
    }

    public static IVisibleStyle createVisibleStyle(View v) {
        return createVisibleStyleWithScale(v, 1);
    }

    /**
     * Hide fades to alpha 0 and scales to the given value, show returns to alpha 1 and scale 1;
     * with scale 1, as createVisibleStyle passes, only alpha changes.
     */
    public static IVisibleStyle createVisibleStyleWithScale(View v, float scale) {
        return Folme.use(v)
                .visible()
                .setAlpha(0, new IVisibleStyle.VisibleType[]{IVisibleStyle.VisibleType.HIDE})
                .setAlpha(1, new IVisibleStyle.VisibleType[]{IVisibleStyle.VisibleType.SHOW})
                .setScale(scale, new IVisibleStyle.VisibleType[]{IVisibleStyle.VisibleType.HIDE})
                .setScale(1, new IVisibleStyle.VisibleType[]{IVisibleStyle.VisibleType.SHOW});
    }

    public static void hideStyle(IVisibleStyle style) {
        style.hide(hideConfig);
    }

    public static void showStyle(IVisibleStyle style) {
        style.show(showConfig);
    }

    /**
     * All four share the same ease type with different parameters; hide and release use identical
     * values.
     */
    public static void initConfigs() {
        showConfig = new AnimConfig().setEase(-2, 0.8f, 0.35f);
        hideConfig = new AnimConfig().setEase(-2, 0.95f, 0.15f);
        pressConfig = new AnimConfig().setEase(-2, 0.9f, 0.3f);
        releaseConfig = new AnimConfig().setEase(-2, 0.95f, 0.15f);
    }

    /**
     * Jumps to alpha 0 before animating, so the fade always starts fully transparent even if the
     * view was partly visible; only alpha gets the special ease.
     */
    public static void fadeIn(View view) {
        AnimConfig config =
                new AnimConfig()
                        .setSpecial(
                                ViewProperty.ALPHA,
                                (AnimSpecialConfig) new AnimSpecialConfig().setEase(-2, 0.8f, 0.35f));
        AnimState from = new AnimState().add(ViewProperty.ALPHA, 0.0);
        AnimState to = new AnimState().add(ViewProperty.ALPHA, 1.0);
        // The view becomes VISIBLE only once the transition begins, so it is not drawn at full
        // alpha before the jump to 0 takes effect.
        config.addListeners(new TransitionListener() {
            @Override
            public void onBegin(Object toTag) {
                super.onBegin(toTag);
                view.setVisibility(View.VISIBLE);
            }
        });
        Folme.use(view).state().setTo(from).to(to, config);
    }

    /**
     * Fades from the view's current alpha rather than from 1, so a half-finished fade-in reverses
     * smoothly.
     */
    public static void  fadeOutAndHide(View view) {
        AnimConfig config =
                new AnimConfig()
                        .setSpecial(
                                ViewProperty.ALPHA,
                                (AnimSpecialConfig) new AnimSpecialConfig().setEase(-2, 0.8f, 0.35f));
        AnimState to = new AnimState().add(ViewProperty.ALPHA, 0.0);
        // GONE is applied only on completion, so the view keeps its layout space while it fades.
        config.addListeners(new TransitionListener() {
            @Override
            public void onComplete(Object toTag) {
                super.onComplete(toTag);
                view.setVisibility(View.GONE);
            }
        });
        Folme.use(view).state().to(to, config);
    }

    /**
     * Grows from height 0, alpha 0 and scale 0.85 up to beginHeight at alpha 1 and scale 1; the
     * alpha ease is delayed by 100 so the content appears after the view has started to open.
     */
    public static void expandAndShow(View view, float beginHeight) {
        AnimConfig config =
                new AnimConfig()
                        .setSpecial(
                                ViewProperty.ALPHA,
                                (AnimSpecialConfig) new AnimSpecialConfig().setEase(-2, 0.8f, 0.35f).setDelay(100));

        AnimState from =
                new AnimState()
                        .add(ViewProperty.ALPHA, 0.0)
                        .add(ViewProperty.SCALE_X, (double) 0.85f)
                        .add(ViewProperty.SCALE_Y, (double) 0.85f)
                        .add(ViewProperty.HEIGHT, 0.0);
        AnimState to =
                new AnimState()
                        .add(ViewProperty.ALPHA, 1.0)
                        .add(ViewProperty.SCALE_X, 1.0)
                        .add(ViewProperty.SCALE_Y, 1.0)
                        .add(ViewProperty.HEIGHT, beginHeight);

        config.addListeners(new TransitionListener() {
            @Override
            public void onBegin(Object toTag) {
                super.onBegin(toTag);
                view.setVisibility(View.VISIBLE);
            }
        });
        Folme.use(view).state().setTo(from).to(to, config);
    }

    /**
     * Shrinks from the current values to height 0, alpha 0 and scale 0.85, then marks the view
     * GONE; the alpha ease is delayed by 100 as in expandAndShow.
     */
    public static void collapseAndHide(View view, float beginHeight) {
        AnimConfig config =
                new AnimConfig()
                        .setSpecial(
                                ViewProperty.ALPHA,
                                (AnimSpecialConfig) new AnimSpecialConfig().setEase(-2, 0.8f, 0.35f).setDelay(100));

        AnimState to =
                new AnimState()
                        .add(ViewProperty.ALPHA, 0.0)
                        .add(ViewProperty.SCALE_X, (double) 0.85f)
                        .add(ViewProperty.SCALE_Y, (double) 0.85f)
                        .add(ViewProperty.HEIGHT, 0.0);

        config.addListeners(new TransitionListener() {
            @Override
            public void onComplete(Object toTag) {
                super.onComplete(toTag);
                view.setVisibility(View.GONE);
            }
        });
        Folme.use(view).state().to(to, config);
    }

    /**
     * The view's tag must be empty or hold an AnimState; the first call stores a new state named
     * "showPanel" there and later calls reuse it, replacing its HEIGHT entry.
     */
    public static void animateCardHeight(DeviceCard deviceCard, float targetHeight) {
        View view = deviceCard.getView();
        if (view == null) {
            return;
        }
        Object stateObj = view.getTag();
        AnimState state;
        if (stateObj == null) {
            state = new AnimState("showPanel");
            view.setTag(state);
        } else {
            state = (AnimState) stateObj;
        }
        state.add(ViewProperty.HEIGHT, targetHeight);
        AnimState finalState = state;
        AnimConfig config = new AnimConfig().setEase(-2, 0.8f, 0.35f);
        // Snapping to the final state on cancel as well as completion makes an interrupted
        // animation still land on the target height.
        config.addListeners(new TransitionListener() {
            @Override
            public void onCancel(Object toTag) {
                super.onCancel(toTag);
                Folme.use(view).state().setTo(finalState);
            }

            @Override
            public void onComplete(Object toTag) {
                super.onComplete(toTag);
                Folme.use(view).state().setTo(finalState);
            }
        });
        Folme.use(view).state().to(state, config);
    }

    /**
     * Same as animateCardHeight for a plain view, with a state named "showView"; a null view is
     * ignored.
     */
    public static void animateViewHeight(View view, float targetHeight) {
        if (view == null) {
            return;
        }
        Object stateObj = view.getTag();
        AnimState state;
        if (stateObj == null) {
            state = new AnimState("showView");
            view.setTag(state);
        } else {
            state = (AnimState) stateObj;
        }
        state.add(ViewProperty.HEIGHT, targetHeight);
        AnimState finalState = state;
        AnimConfig config = new AnimConfig().setEase(-2, 0.8f, 0.35f);
        config.addListeners(new TransitionListener() {
            @Override
            public void onCancel(Object toTag) {
                super.onCancel(toTag);
                Folme.use(view).state().setTo(finalState);
            }

            @Override
            public void onComplete(Object toTag) {
                super.onComplete(toTag);
                Folme.use(view).state().setTo(finalState);
            }
        });
        Folme.use(view).state().to(state, config);
    }

    /**
     * Springs the card from a smaller, partly transparent state into full size and opacity while
     * moving its height from the ml_card_height dimension to the height kept in its tag state.
     */
    public static void animateCardShow(DeviceCard deviceCard, LoadingStageInfo info) {
        View view = deviceCard.getView();
        if (view == null) {
            return;
        }

        double cardHeight = view.getContext().getResources().getDimension(R.dimen.ml_card_height);
        double startCardHeight = view.getLayoutParams().height;

        AnimConfig config = new AnimConfig();
        // Forcing alpha to 1 on cancel or completion keeps the card from staying translucent after
        // an interrupted entrance.
        config.addListeners(new TransitionListener() {
            @Override
            public void onCancel(Object toTag) {
                super.onCancel(toTag);
                Folme.use(view).state().setTo(new AnimState().add(ViewProperty.ALPHA, 1.0));
            }

            @Override
            public void onComplete(Object toTag) {
                super.onComplete(toTag);
                Folme.use(view).state().setTo(new AnimState().add(ViewProperty.ALPHA, 1.0));

            }

            @Override
            public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
                super.onUpdate(toTag, updateList);
            }
        });
        // Default springs; scale is overridden with softer values when loading-stage info is
        // present.
        config.setSpecial(ViewProperty.SCALE_X, FolmeEase.spring(0.8f, 0.3f));
        config.setSpecial(ViewProperty.SCALE_Y, FolmeEase.spring(0.8f, 0.3f));
        config.setSpecial(ViewProperty.ALPHA, FolmeEase.spring(0.95f, 0.35f));

        // Ratio of the dimension height to the current layout height, used as the fallback start
        // alpha: 300 over 600 gives 0.5, 300 over 200 gives 1.5 and is capped to 1, and a layout
        // height of 0 gives Infinity, also capped.
        double heightRate = cardHeight / startCardHeight;
        // A negative layout height, such as MATCH_PARENT or WRAP_CONTENT, makes the card start
        // from alpha 0 and height 0.
        if (startCardHeight < 0) {
            heightRate = 0;
            cardHeight = 0;
        }
        if (heightRate >= 1) {
            heightRate = 1;
        }
        // -1 means no value was given by the loading stage
        double startAlpha = -1;
        double startScaleX = -1;
        double startScaleY = -1;
        // Rates from the loading stage replace the defaults, but any rate still equal to -1 falls
        // back below.
        if (info != null) {
            CirculateLog.logDebug("FolmeUtils", "loadingStageInfo != null");
            startAlpha = info.getAlphaRate();
            startScaleX = info.getScaleXRate();
            startScaleY = info.getScaleYRate();
            config.setSpecial(ViewProperty.SCALE_X, FolmeEase.spring(0.75f, 0.28f));
            config.setSpecial(ViewProperty.SCALE_Y, FolmeEase.spring(0.75f, 0.28f));
        }
        // Without a given alpha the start opacity follows the height ratio; scales default to 0.6.
        if (startAlpha == -1) {
            startAlpha = heightRate;
        }
        if (startScaleX == -1) {
            startScaleX = 0.6;
        }
        if (startScaleY == -1) {
            startScaleY = 0.6;
        }
        CirculateLog.logInfo("FolmeUtils", "startAlpha" + startAlpha
                + ", startScaleX:" + startScaleX + ", startScaleY:" + startScaleY);

        AnimState componentViewStateFrom = new AnimState().add(ViewProperty.ALPHA, startAlpha)
                .add(ViewProperty.HEIGHT, cardHeight)
                .add(ViewProperty.SCALE_X, startScaleX)
                .add(ViewProperty.SCALE_Y, startScaleY);

        // A freshly created tag state targets the current layout height; an existing one keeps the
        // height a previous call stored, such as from animateCardHeight.
        Object stateObj = view.getTag();
        AnimState componentViewStateTo;
        if (stateObj == null) {
            componentViewStateTo = new AnimState("showPanel");
            view.setTag(componentViewStateTo);
            componentViewStateTo.add(ViewProperty.HEIGHT, startCardHeight);
        } else {
            componentViewStateTo = (AnimState) stateObj;
        }

        componentViewStateTo.add(ViewProperty.ALPHA, 1.0);
        componentViewStateTo.add(ViewProperty.SCALE_X, 1.0);
        componentViewStateTo.add(ViewProperty.SCALE_Y, 1.0);
        // Jumping to the start state first makes each call replay the whole entrance instead of
        // continuing from the card's current values.
        Folme.use(view).state().setTo(componentViewStateFrom).to(componentViewStateTo, config);
    }

}
