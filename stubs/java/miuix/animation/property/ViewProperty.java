// Stand-in for the vendor UI library's animation property: a named view property (alpha, scale,
// translation, position, size, rotation) read from and written to an android.view.View.
package miuix.animation.property;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewProperty {
    public static final ViewProperty ALPHA = new ViewProperty("alpha") {
        public float getValue(View v) { return v.getAlpha(); }
        public void setValue(View v, float f) { v.setAlpha(f); }
    };
    public static final ViewProperty SCALE_X = new ViewProperty("scaleX") {
        public float getValue(View v) { return v.getScaleX(); }
        public void setValue(View v, float f) { v.setScaleX(f); }
    };
    public static final ViewProperty SCALE_Y = new ViewProperty("scaleY") {
        public float getValue(View v) { return v.getScaleY(); }
        public void setValue(View v, float f) { v.setScaleY(f); }
    };
    public static final ViewProperty TRANSLATION_X = new ViewProperty("translationX") {
        public float getValue(View v) { return v.getTranslationX(); }
        public void setValue(View v, float f) { v.setTranslationX(f); }
    };
    public static final ViewProperty TRANSLATION_Y = new ViewProperty("translationY") {
        public float getValue(View v) { return v.getTranslationY(); }
        public void setValue(View v, float f) { v.setTranslationY(f); }
    };
    public static final ViewProperty X = new ViewProperty("x") {
        public float getValue(View v) { return v.getX(); }
        public void setValue(View v, float f) { v.setX(f); }
    };
    public static final ViewProperty Y = new ViewProperty("y") {
        public float getValue(View v) { return v.getY(); }
        public void setValue(View v, float f) { v.setY(f); }
    };
    public static final ViewProperty ROTATION = new ViewProperty("rotation") {
        public float getValue(View v) { return v.getRotation(); }
        public void setValue(View v, float f) { v.setRotation(f); }
    };
    public static final ViewProperty WIDTH = new ViewProperty("width") {
        public float getValue(View v) { return v.getWidth(); }
        public void setValue(View v, float f) { setSize(v, (int) f, true); }
    };
    public static final ViewProperty HEIGHT = new ViewProperty("height") {
        public float getValue(View v) { return v.getHeight(); }
        public void setValue(View v, float f) { setSize(v, (int) f, false); }
    };

    private final String name;

    protected ViewProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract float getValue(View view);

    public abstract void setValue(View view, float value);

    private static void setSize(View v, int size, boolean width) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (width) {
            lp.width = size;
        } else {
            lp.height = size;
        }
        v.setLayoutParams(lp);
    }

    @Override
    public String toString() {
        return "ViewProperty{" + name + "}";
    }
}
