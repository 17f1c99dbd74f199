/*
 * Plays the welcome page's enter and exit animations on five device circles found under the root
 * view. On entry each circle springs from its exit state back to the identity transform with a
 * random delay and ease. On exit each circle goes the other way, using the shared exit ease. Every
 * circle registers its own part with the SynchronizeTool, so the tool's task runs only after all
 * five end.
 */
package com.miui.circulate.world.ui.guide.anim;

import android.view.View;
import android.view.ViewGroup;

import com.miui.circulate.world.R;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public class GuideAnimWelcome implements GuideAnim{

    protected final ViewGroup root;
    private final View[] circles;

    public GuideAnimWelcome(ViewGroup root) {
        this.root = root;

        circles = new View[]{
                root.findViewById(R.id.circle_device_1),
                root.findViewById(R.id.circle_device_2),
                root.findViewById(R.id.circle_device_3),
                root.findViewById(R.id.circle_device_4),
                root.findViewById(R.id.circle_device_5),
        };
    }

    @Override
    public void playEnter(SynchronizeTool synchronizeTool){
        // Each circle starts from its exit state, computed from the identity transform, and
        // returns to the identity transform.
        for(View c : circles) {
            Folme.useAt(c).state()
                    .setTo(getEnterState())
                    .setTo(GuideAnimTool.getExitState(c,root))
                    .to(getEnterState(), getEnterConfig(SynchronizeTool.getFolmeListener(synchronizeTool)));
        }
    }

    @Override
    public void playExit(SynchronizeTool synchronizeTool){
        // Setting identity first means the exit target is computed from scale 1 and no
        // translation, whatever state the circle was in.
        for(View c : circles) {
            Folme.useAt(c).state()
                    .setTo(getEnterState())
                    .to(GuideAnimTool.getExitState(c,root), GuideAnimTool.getExitConfig(SynchronizeTool.getFolmeListener(synchronizeTool)));
        }
    }

    private AnimState getEnterState(){
        return new AnimState()
                .add(ViewProperty.SCALE_X, 1.0)
                .add(ViewProperty.SCALE_Y, 1.0)
                .add(ViewProperty.ALPHA, 1.0)
                .add(ViewProperty.TRANSLATION_X, 0.0)
                .add(ViewProperty.TRANSLATION_Y, 0.0);
    }

    /**
     * Randomizes each circle so the circles do not land in step: the delay falls between 0 and 199
     * ms and the second ease value between 0.4 and 0.7. Example: if both random draws are 0.5, the
     * ease value is 0.55 and the delay 100 ms.
     */
    private AnimConfig getEnterConfig(TransitionListener l){
        AnimConfig config = new AnimConfig()
                .setEase(EaseManager.getStyle(-2, 0.6f, (float) (0.4 + Math.random() * 0.3)))
                .setDelay((long) (Math.random() * 200));
        if(l != null) {
            config.addListeners(l);
        }
        return config;
    }

}
