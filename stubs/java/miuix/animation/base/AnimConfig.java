// Stand-in for the vendor UI library's animation config: ease, delay, listeners and per-property
// special eases for one transition.
package miuix.animation.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miuix.animation.listener.TransitionListener;
import miuix.animation.utils.EaseManager;

public class AnimConfig {
    public EaseManager.EaseStyle ease;
    public long delay;
    public final List<TransitionListener> listeners = new ArrayList<>();
    public final Map<Object, AnimSpecialConfig> specials = new HashMap<>();

    public AnimConfig() {
    }

    public AnimConfig setEase(EaseManager.EaseStyle ease) {
        this.ease = ease;
        return this;
    }

    public AnimConfig setEase(int style, float... factors) {
        return setEase(EaseManager.getStyle(style, factors));
    }

    public AnimConfig setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public AnimConfig addListeners(TransitionListener... added) {
        if (added != null) {
            for (TransitionListener l : added) {
                if (l != null && !listeners.contains(l)) {
                    listeners.add(l);
                }
            }
        }
        return this;
    }

    public AnimConfig removeListeners(TransitionListener... removed) {
        if (removed != null) {
            listeners.removeAll(java.util.Arrays.asList(removed));
        }
        return this;
    }

    public AnimConfig setSpecial(Object property, AnimSpecialConfig special) {
        specials.put(property, special);
        return this;
    }

    public AnimConfig setSpecial(Object property, EaseManager.EaseStyle ease, float... values) {
        AnimSpecialConfig special = new AnimSpecialConfig();
        special.setEase(ease);
        return setSpecial(property, special);
    }

    public AnimSpecialConfig getSpecialConfig(Object property) {
        return specials.get(property);
    }
}
