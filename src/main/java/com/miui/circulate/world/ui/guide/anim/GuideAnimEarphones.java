/*
 * Plays the guide page's entrance and exit animations for two circle views and a card using Folme,
 * scaling the card by a factor that depends on the device. The constructor looks up both circles
 * and the card under root once. playEnter first calls clear() to snap every animated view to a
 * fixed arrangement, so a replay starts from the same values. It then fades the circles in and
 * drives the card through a chain of steps, each handed to the SynchronizeTool listener of the
 * step before. playExit sends all three views to GuideAnimTool's exit state, computed against
 * root.
 */
package com.miui.circulate.world.ui.guide.anim;

import android.view.View;
import android.view.ViewGroup;

import com.miui.circulate.world.R;
import miui.os.Build;

import miuix.animation.Folme;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;

public class GuideAnimEarphones implements GuideAnim {

    /**
     * Index 0 holds circle_device_1 and index 1 holds circle_device_2; clear and runnable2 give
     * their background children opposite opacities.
     */
    private final View[] circles;
    private final View card;
    /**
     * Kept so that exit states for the card and circles can be computed relative to this
     * container.
     */
    private final ViewGroup root;

    /**
     * Applied to every card scale target: at 1.4 the card rests at scale 1.4 and peaks at 1.2 ×
     * 1.4 = 1.68.
     */
    private float multiple = 1.4f;

    public GuideAnimEarphones(ViewGroup root) {
        this.root = root;
        circles = new View[2];
        circles[0] = root.findViewById(R.id.circle_device_1);
        circles[1] = root.findViewById(R.id.circle_device_2);
        card = root.findViewById(R.id.card);

        // On tablets the factor drops to 1.1, giving a rest scale of 1.1 and a peak of 1.32.
        if (Build.IS_TABLET) {
            multiple = 1.1f;
        }
    }

    /**
     * Sets values directly without animating: circles at zero offset, scale 1 and full opacity,
     * circle_background shown on the first circle and circle_background_2 on the second, and the
     * card at scale multiple. runnable2's crossfade swaps exactly this arrangement.
     */
    private void clear() {
        Folme.useAt(circles[0]).state().setTo(GuideAnimTool.getTranslationScaleState(0, 0, 1.0f));
        Folme.useAt(circles[1]).state().setTo(GuideAnimTool.getTranslationScaleState(0, 0, 1.0f));
        Folme.useAt(circles[0]).state().setTo(GuideAnimTool.getAlphaState(1f));
        Folme.useAt(circles[1]).state().setTo(GuideAnimTool.getAlphaState(1f));
        Folme.useAt(circles[0].findViewById(R.id.circle_background)).state().setTo(GuideAnimTool.getAlphaState(1f));
        Folme.useAt(circles[0].findViewById(R.id.circle_background_2)).state().setTo(GuideAnimTool.getAlphaState(0f));
        Folme.useAt(circles[1].findViewById(R.id.circle_background)).state().setTo(GuideAnimTool.getAlphaState(0f));
        Folme.useAt(circles[1].findViewById(R.id.circle_background_2)).state().setTo(GuideAnimTool.getAlphaState(1f));
        Folme.useAt(card).state().setTo(GuideAnimTool.getTranslationScaleState(0, 0, multiple * 1.0f));
    }

    @Override
    public void playEnter(SynchronizeTool synchronizeTool) {
        clear();
        // Both circles start transparent at scale 0.4 and animate in place to opaque at scale 1.
        for (View circle : circles) {
            Folme.useAt(circle).state().setTo(getCircleEnterState()).to(getShowState(), GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 0, 0.6f, 0.5f));
        }

        // Declared first because runnable2 refers to it, as runnable3 refers to runnable2. The
        // chain is wired backwards through the declarations: the card entrance's listener carries
        // runnable3, runnable3's carries runnable2, and runnable2's card move carries runnable1.
        // This last step returns the card to its rest scale, multiple.
        Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                Folme.useAt(card).state().to(GuideAnimTool.getScaleState(multiple * 1.0f), GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 100, 0.9f, 0.3f));
            }
        };
        // Moves the card by the earphones card offsets. At the same time the first circle swaps
        // circle_background for circle_background_2, the second circle does the reverse, and each
        // circle moves and rescales to its own dimension values; the scales are read from dimen
        // resources via getFloat.
        Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                Folme.useAt(card).state().to(GuideAnimTool.getTranslationState(GuideAnimTool.getDimen(card.getContext(), R.dimen.guide_page_earphones_card_tx), GuideAnimTool.getDimen(card.getContext(), R.dimen.guide_page_earphones_card_ty)),
                        GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool, runnable1), 100, 0.9f, 0.6f));
                Folme.useAt(circles[0].findViewById(R.id.circle_background)).state().to(GuideAnimTool.getAlphaState(0), GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 200, 0.9f, 0.3f));
                Folme.useAt(circles[1].findViewById(R.id.circle_background)).state().to(GuideAnimTool.getAlphaState(1f), GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 300, 0.9f, 0.3f));
                Folme.useAt(circles[0].findViewById(R.id.circle_background_2)).state().to(GuideAnimTool.getAlphaState(1f), GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 200, 0.9f, 0.3f));
                Folme.useAt(circles[1].findViewById(R.id.circle_background_2)).state().to(GuideAnimTool.getAlphaState(0), GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 300, 0.9f, 0.3f));
                Folme.useAt(circles[0]).state().to(GuideAnimTool.getTranslationScaleState(GuideAnimTool.getDimen(circles[0].getContext(), R.dimen.guide_page_earphones_circle_1_tx),
                        GuideAnimTool.getDimen(circles[0].getContext(), R.dimen.guide_page_earphones_circle_1_ty),
                        GuideAnimTool.getFloat(circles[0].getContext(), R.dimen.guide_page_earphones_circle_1_scale)),
                        GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 200, 0.9f, 0.3f));
                Folme.useAt(circles[1]).state().to(GuideAnimTool.getTranslationScaleState(GuideAnimTool.getDimen(circles[1].getContext(), R.dimen.guide_page_earphones_circle_2_tx),
                        GuideAnimTool.getDimen(circles[1].getContext(), R.dimen.guide_page_earphones_circle_2_ty),
                        GuideAnimTool.getFloat(circles[1].getContext(), R.dimen.guide_page_earphones_circle_2_scale)),
                        GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 300, 0.9f, 0.3f));
            }
        };
        Runnable runnable3 = new Runnable() {
            @Override
            public void run() {
                // Grows the card from multiple to 1.2 × multiple; the listener for this step is
                // built with runnable2.
                Folme.useAt(card).state().to(GuideAnimTool.getScaleState(multiple * 1.2f), GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool, runnable2), 500, 0.9f, 0.2f));
            }
        };
        // The card jumps to the same exit state playExit animates it to, so its entrance starts
        // from there and ends at opacity 1 and scale multiple.
        Folme.useAt(card).state().setTo(GuideAnimTool.getExitState(card, root))
                .to(getCardShowState(), GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool, runnable3), 0, 0.9f, 0.2f));
    }

    @Override
    public void playExit(SynchronizeTool synchronizeTool) {
        // All three views animate together, each with its own listener from the same
        // SynchronizeTool.
        Folme.useAt(circles[0]).state().to(GuideAnimTool.getExitState(circles[0], root), GuideAnimTool.getExitConfig(SynchronizeTool.getFolmeListener(synchronizeTool)));
        Folme.useAt(circles[1]).state().to(GuideAnimTool.getExitState(circles[1], root), GuideAnimTool.getExitConfig(SynchronizeTool.getFolmeListener(synchronizeTool)));
        Folme.useAt(card).state().to(GuideAnimTool.getExitState(card, root), GuideAnimTool.getExitConfig(SynchronizeTool.getFolmeListener(synchronizeTool)));
    }

    /**
     * Entrance start for the circles: invisible, shrunk to 0.4, at zero offset.
     */
    private AnimState getCircleEnterState() {
        return new AnimState()
                .add(ViewProperty.ALPHA, 0)
                .add(ViewProperty.SCALE_X, 0.4f)
                .add(ViewProperty.SCALE_Y, 0.4f)
                .add(ViewProperty.TRANSLATION_X, 0)
                .add(ViewProperty.TRANSLATION_Y, 0);
    }

    /**
     * Entrance target for the circles: opaque, unscaled, at zero offset.
     */
    private AnimState getShowState() {
        return new AnimState()
                .add(ViewProperty.ALPHA, 1)
                .add(ViewProperty.SCALE_X, 1.0f)
                .add(ViewProperty.SCALE_Y, 1.0f)
                .add(ViewProperty.TRANSLATION_X, 0)
                .add(ViewProperty.TRANSLATION_Y, 0);
    }

    /**
     * Same as getShowState but scaled by multiple, so the card lands at 1.4, or 1.1 on tablets,
     * instead of 1.
     */
    private AnimState getCardShowState() {
        return new AnimState()
                .add(ViewProperty.ALPHA, 1)
                .add(ViewProperty.SCALE_X, 1.0f * multiple)
                .add(ViewProperty.SCALE_Y, 1.0f * multiple)
                .add(ViewProperty.TRANSLATION_X, 0)
                .add(ViewProperty.TRANSLATION_Y, 0);
    }
}
