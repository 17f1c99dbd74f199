package app.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.o_2;
import com.bumptech.glide.load.engine.s_2;
import com.bumptech.glide.load.resource.gif.c_2;

import util.Preconditions2;

public abstract class DrawableResource implements s_2, o_2 {
    protected final Drawable drawable;

    public DrawableResource(Drawable drawable) {
        this.drawable = (Drawable)Preconditions2.checkNotNull(drawable);
    }

    @Override
    public final Drawable get() {
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        // With a constant state, each call returns a new drawable, so one caller changing bounds
        // or alpha leaves other callers' copies alone; otherwise the same instance is shared.
        return constantState == null ? this.drawable : constantState.newDrawable();
    }

    @Override
    public void initialize() {
        // Calls prepareToDraw on the backing bitmap before first draw; other drawable types need
        // no preparation here.
        if (this.drawable instanceof BitmapDrawable) {
            ((BitmapDrawable)this.drawable).getBitmap().prepareToDraw();
        } else if (this.drawable instanceof c_2) {
            ((c_2)this.drawable).e().prepareToDraw();
        }

    }
}
