/*
 * Plays the music guide page's enter and exit animations on two device circles and a card found
 * under the root view. playEnter resets every view with clear, pops both circles in from a small
 * transparent state, and runs the card through a chain: fly in from its exit state, enlarge, move
 * while the circles shift, swap their background layers and resize, then shrink back to normal
 * size. Each step starts from the completion listener of the step before it. Every animation
 * registers its own part with the shared SynchronizeTool, so the tool's final task waits for the
 * whole chain. playExit sends all three views toward the page center while fading them out.
 */
package com.miui.circulate.world.ui.guide.anim;

import android.view.View;
import android.view.ViewGroup;

import com.miui.circulate.world.R;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;

public class GuideAnimMusic implements GuideAnim{

    /**
     * Page container; its size gives the center that entry and exit positions are computed toward.
     */
    private final ViewGroup root;
    /**
     * Holds exactly two circles, and indices 0 and 1 are used directly in clear, in the move step
     * and in playExit.
     */
    private final View[] circles;
    private final View card;

    public GuideAnimMusic(ViewGroup root) {
        this.root = root;

        circles = new View[]{
                root.findViewById(R.id.circle_device_1),
                root.findViewById(R.id.circle_device_2),
        };

        card = root.findViewById(R.id.card);
    }

    /**
     * Snaps all views back to their resting values without animating, so a replay starts from the
     * same point even if an earlier run left the circles moved or the card scaled. Circle 0 shows
     * its first background layer and circle 1 its second; the move step later swaps these.
     */
    private void clear(){
        Folme.useAt(circles[0]).state().setTo(GuideAnimTool.getTranslationScaleState(0,0,1));
        Folme.useAt(circles[1]).state().setTo(GuideAnimTool.getTranslationScaleState(0,0,1));

        Folme.useAt(circles[0]).state().setTo(GuideAnimTool.getAlphaState(1));
        Folme.useAt(circles[1]).state().setTo(GuideAnimTool.getAlphaState(1));
        Folme.useAt(circles[0].findViewById(R.id.circle_background)).state().setTo(GuideAnimTool.getAlphaState(1));
        Folme.useAt(circles[0].findViewById(R.id.circle_background_2)).state().setTo(GuideAnimTool.getAlphaState(0));
        Folme.useAt(circles[1].findViewById(R.id.circle_background)).state().setTo(GuideAnimTool.getAlphaState(0));
        Folme.useAt(circles[1].findViewById(R.id.circle_background_2)).state().setTo(GuideAnimTool.getAlphaState(1));

        Folme.useAt(card).state().setTo(GuideAnimTool.getTranslationScaleState(0,0,1));
    }

    @Override
    public void playEnter(SynchronizeTool synchronizeTool){
        // Reset first, because the card's entry start below is computed from its current scale and
        // translation.
        clear();

        // Both circles start with no delay and run alongside the card's entry.
        for(View c : circles) {
            Folme.useAt(c).state()
                    .setTo(getCircleEnterState())
                    .to(getShowState(),
                            GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 0, 0.6f, 0.5f));
        }

        // Last step of the chain: it runs when the card's move completes and brings the card's
        // scale from the 1.2 set by enlarge back to 1.
        Runnable fold = new Runnable() {
            @Override
            public void run() {
                Folme.useAt(card).state()
                        .to(GuideAnimTool.getScaleState(1),
                                GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 100, 0.9f, 0.3f));
            }
        };

        // Runs when enlarge completes. Only the card's translation listener carries fold, so the
        // shrink waits for the card to arrive and not for the circle animations.
        Runnable move = new Runnable() {
            @Override
            public void run() {
                Folme.useAt(card).state()
                        .to(GuideAnimTool.getTranslationState(
                                GuideAnimTool.getDimen(card.getContext(), R.dimen.guide_page_music_card_tx),
                                GuideAnimTool.getDimen(card.getContext(), R.dimen.guide_page_music_card_ty)),
                                GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool, fold), 100, 0.9f, 0.6f));
                // Cross-fade: circle 0 hides its first layer and shows its second after 200 ms,
                // while circle 1 does the opposite after 300 ms, leaving the layers the reverse of
                // how clear set them.
                Folme.useAt(circles[0].findViewById(R.id.circle_background)).state()
                        .to(GuideAnimTool.getAlphaState(0),
                                GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 200, 0.9f, 0.3f));
                Folme.useAt(circles[1].findViewById(R.id.circle_background)).state()
                        .to(GuideAnimTool.getAlphaState(1),
                                GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 300, 0.9f, 0.3f));
                Folme.useAt(circles[0].findViewById(R.id.circle_background_2)).state()
                        .to(GuideAnimTool.getAlphaState(1),
                                GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 200, 0.9f, 0.3f));
                Folme.useAt(circles[1].findViewById(R.id.circle_background_2)).state()
                        .to(GuideAnimTool.getAlphaState(0),
                                GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 300, 0.9f, 0.3f));

                // Offsets and scale come from dimension resources. getFloat reads the scale entry
                // as a plain float, and both readers yield 0 if the lookup fails.
                Folme.useAt(circles[0]).state()
                        .to(GuideAnimTool.getTranslationScaleState(
                                GuideAnimTool.getDimen(circles[0].getContext(), R.dimen.guide_page_music_circle_1_tx),
                                GuideAnimTool.getDimen(circles[0].getContext(), R.dimen.guide_page_music_circle_1_ty),
                                GuideAnimTool.getFloat(circles[0].getContext(), R.dimen.guide_page_music_circle_1_scale)),
                                GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 200, 0.9f, 0.3f));
                Folme.useAt(circles[1]).state()
                        .to(GuideAnimTool.getTranslationScaleState(
                                GuideAnimTool.getDimen(circles[1].getContext(), R.dimen.guide_page_music_circle_2_tx),
                                GuideAnimTool.getDimen(circles[1].getContext(), R.dimen.guide_page_music_circle_2_ty),
                                GuideAnimTool.getFloat(circles[1].getContext(), R.dimen.guide_page_music_circle_2_scale)),
                                GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 300, 0.9f, 0.3f));
            }
        };

        // Grows the card to 1.2 times its size after a 500 ms delay, then hands over to move.
        Runnable enlarge = new Runnable() {
            @Override
            public void run() {
                Folme.useAt(card).state().to(
                        GuideAnimTool.getScaleState(1.2f),
                        GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool, move), 500, 0.9f, 0.2f));
            }
        };

        // Starts the chain: the card jumps to its exit state and springs back to full size, then
        // enlarge runs.
        Folme.useAt(card).state()
                .setTo(GuideAnimTool.getExitState(card,root))
                .to(getShowState(), GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool, enlarge), 0, 0.9f, 0.2f));
    }

    @Override
    public void playExit(SynchronizeTool synchronizeTool){
        // Each view gets its own listener, so the tool counts three parts for the exit.
        Folme.useAt(circles[0]).state()
                .to(GuideAnimTool.getExitState(circles[0],root), GuideAnimTool.getExitConfig(SynchronizeTool.getFolmeListener(synchronizeTool)));
        Folme.useAt(circles[1]).state()
                .to(GuideAnimTool.getExitState(circles[1],root), GuideAnimTool.getExitConfig(SynchronizeTool.getFolmeListener(synchronizeTool)));
        Folme.useAt(card).state()
                .to(GuideAnimTool.getExitState(card,root), GuideAnimTool.getExitConfig(SynchronizeTool.getFolmeListener(synchronizeTool)));
    }

    /**
     * Small, transparent start for the circles' pop-in. The scale is the double value of 0.4f, the
     * same factor that getExitState applies.
     */
    private AnimState getCircleEnterState() {
        return new AnimState()
                .add(ViewProperty.ALPHA, 0.0)
                .add(ViewProperty.SCALE_Y, 0.4000000059604645)
                .add(ViewProperty.SCALE_X, 0.4000000059604645)
                .add(ViewProperty.TRANSLATION_Y, 0.0)
                .add(ViewProperty.TRANSLATION_X, 0.0);
    }

    /**
     * Identity transform at full opacity, the target of both the circles' pop-in and the card's
     * entry.
     */
    private AnimState getShowState() {
        return new AnimState()
                .add(ViewProperty.ALPHA, 1.0)
                .add(ViewProperty.SCALE_Y, 1.0)
                .add(ViewProperty.SCALE_X, 1.0)
                .add(ViewProperty.TRANSLATION_Y, 0.0)
                .add(ViewProperty.TRANSLATION_X, 0.0);
    }


}
