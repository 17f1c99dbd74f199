// Stand-in for the vendor UI library's animation entry point: a state change applies the target
// values to the view (ViewProperty) or to the object (its setter named after the property),
// animated by an android.animation.ValueAnimator.
package miuix.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public class Folme {
    private static final long DEFAULT_DURATION = 300L;
    private static final Map<Object, Target> TARGETS = new WeakHashMap<>();

    public static IFolme useAt(View... views) {
        return use((Object[]) views);
    }

    public static IFolme use(Object... targets) {
        if (targets != null && targets.length == 1 && targets[0] != null) {
            // One target keeps one handle, so its touch and visible settings last between calls.
            synchronized (TARGETS) {
                Target t = target(targets[0]);
                if (t.folme == null) {
                    t.folme = new FolmeImpl(java.util.Collections.singletonList(t));
                }
                return t.folme;
            }
        }
        List<Target> list = new ArrayList<>();
        if (targets != null) {
            for (Object o : targets) {
                if (o != null) {
                    list.add(target(o));
                }
            }
        }
        return new FolmeImpl(list);
    }

    public static IStateStyle useValue(Object... targets) {
        return use(targets).state();
    }

    public static void clean(Object... targets) {
        if (targets == null) {
            return;
        }
        synchronized (TARGETS) {
            for (Object o : targets) {
                Target t = o == null ? null : TARGETS.remove(o);
                if (t != null) {
                    t.cancel();
                }
            }
        }
    }

    /** Where value lies between from (0) and to (1). */
    public static float perFromValue(float value, float from, float to) {
        return to == from ? 1f : (value - from) / (to - from);
    }

    private static Target target(Object o) {
        synchronized (TARGETS) {
            Target t = TARGETS.get(o);
            if (t == null) {
                t = new Target(o);
                TARGETS.put(o, t);
            }
            return t;
        }
    }

    private static void runOnLooper(Runnable r) {
        if (Looper.myLooper() != null) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /** The animated object: its current values and its running animator. */
    private static final class Target {
        private final java.lang.ref.WeakReference<Object> ref;
        private final Map<Object, Double> values = new HashMap<>();
        private ValueAnimator running;
        private FolmeImpl folme;

        Target(Object o) {
            ref = new java.lang.ref.WeakReference<>(o);
        }

        double get(Object property) {
            Object o = ref.get();
            if (o instanceof View && property instanceof ViewProperty) {
                return ((ViewProperty) property).getValue((View) o);
            }
            Double v = values.get(property);
            if (v != null) {
                return v;
            }
            Method getter = o == null ? null : find(o, "get", property, 0);
            if (getter != null) {
                try {
                    return ((Number) getter.invoke(o)).doubleValue();
                } catch (Exception ignored) {
                    // Falls through to 0.
                }
            }
            return 0;
        }

        void set(Object property, double value) {
            values.put(property, value);
            Object o = ref.get();
            if (o == null) {
                return;
            }
            if (o instanceof View && property instanceof ViewProperty) {
                ((ViewProperty) property).setValue((View) o, (float) value);
                return;
            }
            Method setter = find(o, "set", property, 1);
            if (setter == null) {
                return;
            }
            try {
                Class<?> type = setter.getParameterTypes()[0];
                if (type == int.class || type == Integer.class) {
                    setter.invoke(o, (int) value);
                } else if (type == long.class || type == Long.class) {
                    setter.invoke(o, (long) value);
                } else if (type == double.class || type == Double.class) {
                    setter.invoke(o, value);
                } else {
                    setter.invoke(o, (float) value);
                }
            } catch (Exception ignored) {
                // A setter that fails leaves the object as it was.
            }
        }

        private static Method find(Object o, String prefix, Object property, int params) {
            String name = property instanceof ViewProperty
                    ? ((ViewProperty) property).getName() : String.valueOf(property);
            if (name.isEmpty()) {
                return null;
            }
            String method = prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals(method) && m.getParameterTypes().length == params) {
                        m.setAccessible(true);
                        return m;
                    }
                }
            }
            return null;
        }

        void cancel() {
            ValueAnimator a = running;
            if (a != null) {
                running = null;
                a.cancel();
            }
        }

        void setTo(AnimState state) {
            cancel();
            for (Map.Entry<Object, Double> e : state.getValues().entrySet()) {
                set(e.getKey(), e.getValue());
            }
        }

        void to(final AnimState state, AnimConfig... configs) {
            final List<TransitionListener> listeners = new ArrayList<>();
            long delay = 0;
            long duration = DEFAULT_DURATION;
            android.animation.TimeInterpolator interpolator = null;
            if (configs != null) {
                for (AnimConfig c : configs) {
                    if (c == null) {
                        continue;
                    }
                    listeners.addAll(c.listeners);
                    delay = Math.max(delay, c.delay);
                    if (c.ease != null) {
                        duration = c.ease.getDuration();
                        interpolator = c.ease.getInterpolator();
                    }
                }
            }
            final Object tag = state.getTag();
            final Map<Object, double[]> ranges = new LinkedHashMap<>();
            for (Map.Entry<Object, Double> e : state.getValues().entrySet()) {
                ranges.put(e.getKey(), new double[] {get(e.getKey()), e.getValue()});
            }
            cancel();
            final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(Math.max(0, duration));
            animator.setStartDelay(delay);
            animator.setInterpolator(interpolator != null ? interpolator
                    : EaseManager.getStyle(EaseManager.SPRING).getInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    float f = a.getAnimatedFraction();
                    List<UpdateInfo> updates = new ArrayList<>();
                    for (Map.Entry<Object, double[]> e : ranges.entrySet()) {
                        double v = e.getValue()[0] + (e.getValue()[1] - e.getValue()[0]) * f;
                        set(e.getKey(), v);
                        updates.add(new UpdateInfo(e.getKey(), v));
                    }
                    for (TransitionListener l : listeners) {
                        l.onUpdate(tag, updates);
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator a) {
                    for (TransitionListener l : listeners) {
                        l.onBegin(tag);
                    }
                }

                @Override
                public void onAnimationCancel(Animator a) {
                    cancelled = true;
                    for (TransitionListener l : listeners) {
                        l.onCancel(tag);
                    }
                }

                @Override
                public void onAnimationEnd(Animator a) {
                    if (running == animator) {
                        running = null;
                    }
                    if (cancelled) {
                        return;
                    }
                    for (Map.Entry<Object, double[]> e : ranges.entrySet()) {
                        set(e.getKey(), e.getValue()[1]);
                    }
                    for (TransitionListener l : listeners) {
                        l.onComplete(tag);
                    }
                }
            });
            running = animator;
            runOnLooper(new Runnable() {
                @Override
                public void run() {
                    if (running == animator) {
                        animator.start();
                    }
                }
            });
        }
    }

    private static AnimState toState(Object state) {
        if (state instanceof AnimState) {
            return (AnimState) state;
        }
        return new AnimState(state);
    }

    private static final class FolmeImpl implements IFolme, IStateStyle, ITouchStyle,
            IVisibleStyle, IHoverStyle {
        private final List<Target> targets;
        private final Map<TouchType, AnimState> touchStates = new HashMap<>();
        private final Map<VisibleType, AnimState> visibleStates = new HashMap<>();

        FolmeImpl(List<Target> targets) {
            this.targets = targets;
        }

        @Override
        public IStateStyle state() {
            return this;
        }

        @Override
        public ITouchStyle touch() {
            return this;
        }

        @Override
        public IVisibleStyle visible() {
            return this;
        }

        @Override
        public IHoverStyle hover() {
            return this;
        }

        @Override
        public IStateStyle setTo(Object toState, AnimConfig... configs) {
            for (Target t : targets) {
                t.setTo(toState(toState));
            }
            return this;
        }

        @Override
        public IStateStyle to(Object toState, AnimConfig... configs) {
            for (Target t : targets) {
                t.to(toState(toState), configs);
            }
            return this;
        }

        @Override
        public IStateStyle setTo(Object... propertyAndValues) {
            for (Target t : targets) {
                t.setTo(pairs(propertyAndValues, null));
            }
            return this;
        }

        @Override
        public IStateStyle to(Object... propertyAndValues) {
            List<AnimConfig> configs = new ArrayList<>();
            return to(pairs(propertyAndValues, configs), configs.toArray(new AnimConfig[0]));
        }

        /** The property/value pairs as a state; AnimConfig items go to configs. */
        private static AnimState pairs(Object[] propertyAndValues, List<AnimConfig> configs) {
            AnimState state = new AnimState();
            Object property = null;
            for (Object o : propertyAndValues) {
                if (o instanceof AnimConfig) {
                    if (configs != null) {
                        configs.add((AnimConfig) o);
                    }
                } else if (property == null) {
                    property = o;
                } else {
                    if (o instanceof Number) {
                        state.add(property, ((Number) o).doubleValue());
                    }
                    property = null;
                }
            }
            return state;
        }

        @Override
        public IStateStyle fromTo(Object fromState, Object toState, AnimConfig... configs) {
            setTo(fromState);
            return to(toState, configs);
        }

        @Override
        public void cancel() {
            for (Target t : targets) {
                t.cancel();
            }
        }

        @Override
        public void end() {
            cancel();
        }

        private AnimState touchState(TouchType type) {
            AnimState s = touchStates.get(type);
            if (s == null) {
                s = new AnimState(type);
                touchStates.put(type, s);
            }
            return s;
        }

        @Override
        public ITouchStyle setScale(float scale, TouchType... types) {
            for (TouchType type : types.length == 0 ? new TouchType[] {TouchType.DOWN} : types) {
                touchState(type).add(ViewProperty.SCALE_X, scale).add(ViewProperty.SCALE_Y, scale);
            }
            return this;
        }

        @Override
        public ITouchStyle setAlpha(float alpha, TouchType... types) {
            for (TouchType type : types.length == 0 ? new TouchType[] {TouchType.DOWN} : types) {
                touchState(type).add(ViewProperty.ALPHA, alpha);
            }
            return this;
        }

        @Override
        public ITouchStyle setTint(float a, float r, float g, float b) {
            return this;
        }

        @Override
        public ITouchStyle setTint(int color) {
            return this;
        }

        @Override
        public ITouchStyle setTintMode(int mode) {
            return this;
        }

        @Override
        public ITouchStyle setTouchRadius(float... radius) {
            return this;
        }

        @Override
        public void handleTouchOf(View view, final AnimConfig... configs) {
            if (view == null) {
                return;
            }
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDown(configs);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            touchUp(configs);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        @Override
        public void touchDown(AnimConfig... configs) {
            AnimState down = touchStates.get(TouchType.DOWN);
            if (down == null) {
                down = new AnimState(TouchType.DOWN).add(ViewProperty.SCALE_X, 0.9f)
                        .add(ViewProperty.SCALE_Y, 0.9f);
            }
            to(down, configs);
        }

        @Override
        public void touchUp(AnimConfig... configs) {
            AnimState up = touchStates.get(TouchType.UP);
            if (up == null) {
                up = new AnimState(TouchType.UP).add(ViewProperty.SCALE_X, 1f)
                        .add(ViewProperty.SCALE_Y, 1f);
            }
            to(up, configs);
        }

        private AnimState visibleState(VisibleType type) {
            AnimState s = visibleStates.get(type);
            if (s == null) {
                s = new AnimState(type);
                visibleStates.put(type, s);
            }
            return s;
        }

        @Override
        public IVisibleStyle setAlpha(float alpha, VisibleType... types) {
            for (VisibleType type : types.length == 0 ? new VisibleType[] {VisibleType.SHOW} : types) {
                visibleState(type).add(ViewProperty.ALPHA, alpha);
            }
            return this;
        }

        @Override
        public IVisibleStyle setScale(float scale, VisibleType... types) {
            for (VisibleType type : types.length == 0 ? new VisibleType[] {VisibleType.SHOW} : types) {
                visibleState(type).add(ViewProperty.SCALE_X, scale).add(ViewProperty.SCALE_Y, scale);
            }
            return this;
        }

        @Override
        public void show(AnimConfig... configs) {
            for (Target t : targets) {
                Object o = t.ref.get();
                if (o instanceof View) {
                    ((View) o).setVisibility(View.VISIBLE);
                }
            }
            to(visibleState(VisibleType.SHOW), configs);
        }

        @Override
        public void hide(AnimConfig... configs) {
            to(visibleState(VisibleType.HIDE), configs);
        }

        @Override
        public void setShow() {
            for (Target t : targets) {
                Object o = t.ref.get();
                if (o instanceof View) {
                    ((View) o).setVisibility(View.VISIBLE);
                }
            }
            setTo(visibleState(VisibleType.SHOW));
        }

        @Override
        public IVisibleStyle setHide() {
            setTo(visibleState(VisibleType.HIDE));
            return this;
        }

        @Override
        public IHoverStyle setEffect(HoverEffect effect) {
            return this;
        }

        @Override
        public void handleHoverOf(View view, AnimConfig... configs) {
            // Hover feedback is left to the view's own state drawables.
        }
    }
}
