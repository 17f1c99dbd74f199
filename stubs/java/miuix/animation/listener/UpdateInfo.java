// Stand-in for the vendor UI library's animation update record: one property and its current value.
package miuix.animation.listener;

public class UpdateInfo {
    public final Object property;
    private final double value;

    public UpdateInfo(Object property, double value) {
        this.property = property;
        this.value = value;
    }

    public float getFloatValue() {
        return (float) value;
    }

    public int getIntValue() {
        return (int) value;
    }
}
