// Stand-in for the vendor UI library's animation target state: a tag and the target values of the
// properties it names (ViewProperty constants, or property names of a plain object).
package miuix.animation.controller;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnimState {
    private final Object tag;
    private final Map<Object, Double> values = new LinkedHashMap<>();

    public AnimState() {
        this("TAG_" + System.identityHashCode(new Object()));
    }

    public AnimState(Object tag) {
        this.tag = tag;
    }

    public AnimState add(Object property, double value) {
        values.put(property, value);
        return this;
    }

    public AnimState add(Object property, float value) {
        return add(property, (double) value);
    }

    public AnimState add(Object property, int value) {
        return add(property, (double) value);
    }

    public AnimState add(Object property, long value) {
        return add(property, (double) value);
    }

    public Object getTag() {
        return tag;
    }

    public double get(Object property) {
        Double v = values.get(property);
        return v == null ? Double.MAX_VALUE : v;
    }

    public Map<Object, Double> getValues() {
        return values;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public String toString() {
        return "AnimState{" + tag + ", " + values + "}";
    }
}
