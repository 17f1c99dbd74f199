/*
 * Animates the app guide illustration: a phone frame, an app content view, two entrance views and
 * five circles, all found by id under the given root. playEnter first resets every view, fades the
 * phone and app in, and then chains four steps on the app view, with each step passed to the
 * listener of the previous app animation. Every animation, whether chained or not, takes its
 * listener from the SynchronizeTool the caller passes in.
 */
package com.miui.circulate.world.ui.guide.anim;

import android.view.View;
import android.view.ViewGroup;

import com.miui.circulate.world.R;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;

public class GuideAnimApp implements GuideAnim{
    private final ViewGroup root;

    private final View phone;
    private final View app;
    private final View[] entrances;
    private final View[] circles;

    /**
     * The lookups only succeed if the illustration layout is already under root.
     */
    public GuideAnimApp(ViewGroup root) {
        this.root = root;

        phone = root.findViewById(R.id.frame_phone);
        app = root.findViewById(R.id.content_app);
        entrances = new View[] {root.findViewById(R.id.entrance_1), root.findViewById(R.id.entrance_2)};
        circles = new View[] {
                root.findViewById(R.id.circle_1),
                root.findViewById(R.id.circle_2),
                root.findViewById(R.id.circle_3),
                root.findViewById(R.id.circle_4),
                root.findViewById(R.id.circle_5)
        };
    }

    /**
     * setTo applies these start states without animating, so a replayed enter starts from the same
     * positions each time.
     */
    private void clear() {
        for(View v : circles) {
            Folme.useAt(v).state().setTo(GuideAnimTool.getAlphaScaleState(0, 1));
        }
        Folme.useAt(entrances).state().setTo(GuideAnimTool.getAlphaScaleState(0, 1));
        Folme.useAt(phone).state().setTo(GuideAnimTool.getTranslationScaleState(0, 0, 1));
        Folme.useAt(app).state().setTo(GuideAnimTool.getTranslationScaleState(0, 0, 1));
    }

    @Override
    public void playEnter(SynchronizeTool synchronizeTool) {
        clear();

        // The steps are declared from last to first because each anonymous Runnable captures the
        // step it hands on, and a local variable must be declared before it can be captured.
        Runnable step3 = new Runnable() {
            @Override
            public void run() {
                // Last step: the app jumps to x 0 at the ty dimension, invisible and at its
                // configured scale, and then fades in.
                Folme.useAt(app).state()
                        .setTo(GuideAnimTool.getTranslationAlphaScaleState(
                                0,
                                GuideAnimTool.getDimen(app.getContext(), R.dimen.guide_page_app_app_ty),
                                0,
                                GuideAnimTool.getFloat(app.getContext(), R.dimen.guide_page_app_app_scale)
                        ))
                        .to(GuideAnimTool.getAlphaState(1), GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 500, 0.9f, 0.5f));

                // The circles grow in from scale 0.4 one after another; the second config value
                // rises by 150 per index, giving 800, 950, 1100, 1250 and 1400.
                for(int i =0; i < circles.length; i++) {
                    Folme.useAt(circles[i]).state()
                            .setTo(GuideAnimTool.getAlphaScaleState(0, 0.4f))
                            .to(GuideAnimTool.getAlphaScaleState(1, 1), GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), i * 150 + 800, 0.9f, 0.3f));
                }
            }
        };

        Runnable step2 = new Runnable() {
            @Override
            public void run() {
                // The entrances hide and shrink to 0.4 while the app moves to ty_up at 0.4 times
                // its scale; the app's listener carries step3.
                Folme.useAt(entrances).state()
                        .to(GuideAnimTool.getAlphaScaleState(0, 0.4f), GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 700, 0.9f, 0.3f));

                Folme.useAt(app).state()
                        .to(GuideAnimTool.getTranslationAlphaScaleState(
                                GuideAnimTool.getDimen(app.getContext(), R.dimen.guide_page_app_app_tx),
                                GuideAnimTool.getDimen(app.getContext(), R.dimen.guide_page_app_app_ty_up),
                                0,
                                GuideAnimTool.getFloat(app.getContext(), R.dimen.guide_page_app_app_scale) * 0.4f
                        ), GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool, step3), 500, 0.9f, 0.25f));
            }
        };

        Runnable step1 = new Runnable() {
            @Override
            public void run() {
                // The entrances appear from alpha 0 while the app moves to the tx/ty offset at its
                // configured scale; the app's listener carries step2.
                Folme.useAt(entrances).state()
                        .setTo(GuideAnimTool.getAlphaScaleState(0, 1))
                        .to(GuideAnimTool.getAlphaScaleState(1, 1), GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 700, 0.9f, 0.3f));

                Folme.useAt(app).state()
                        .to(GuideAnimTool.getTranslationScaleState(
                                GuideAnimTool.getDimen(app.getContext(), R.dimen.guide_page_app_app_tx),
                                GuideAnimTool.getDimen(app.getContext(), R.dimen.guide_page_app_app_ty),
                                GuideAnimTool.getFloat(app.getContext(), R.dimen.guide_page_app_app_scale)
                        ), GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool, step2), 500, 0.9f, 0.6f));
            }
        };

        Runnable step0 = new Runnable() {
            @Override
            public void run() {
                // Scales the app to 0.9 and passes step1 on through its listener.
                Folme.useAt(app).state()
                        .to(GuideAnimTool.getScaleState(0.9f), GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool, step1), 500, 0.9f, 0.3f));
            }
        };

        // The sequence starts here: the phone and the app both appear from alpha 0 and scale 0.4,
        // and only the app's listener carries step0, so the chain follows the app view.
        Folme.useAt(phone).state().setTo(GuideAnimTool.getAlphaScaleState(0, 0.4f))
                .to(GuideAnimTool.getAlphaScaleState(1, 1), GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool), 0, 0.9f, 0.3f));

        Folme.useAt(app).state().setTo(GuideAnimTool.getAlphaScaleState(0, 0.4f))
                .to(GuideAnimTool.getAlphaScaleState(1, 1), GuideAnimTool.getConfig(SynchronizeTool.getFolmeListener(synchronizeTool, step0), 0, 0.9f, 0.3f));
    }

    @Override
    public void playExit(SynchronizeTool listener) {

    }
}
