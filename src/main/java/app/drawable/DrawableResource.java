/*
 * Base resource that wraps a single non-null Drawable. It hands out copies of the drawable where
 * the drawable allows it, and prepares bitmap pixels ahead of drawing.
 */
package app.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.util.Preconditions;

public abstract class DrawableResource implements Resource, Initializable {
    protected final Drawable drawable;

    public DrawableResource(Drawable drawable) {
        // Rejecting null here lets get() and initialize() dereference the drawable without checks.
        this.drawable = Preconditions.checkNotNull(drawable);
    }

    @Override
    public final Drawable get() {
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        // With a constant state, each call returns a new Drawable sharing that state, so a caller
        // changing bounds or alpha doesn't affect other callers. Without one, every caller gets
        // the same instance.
        return constantState == null ? this.drawable : constantState.newDrawable();
    }

    @Override
    public void initialize() {
        // Only bitmap and GIF drawables are prepared: the bitmap or the first frame is uploaded
        // early. Any other drawable type is left as it is.
        if (this.drawable instanceof BitmapDrawable) {
            ((BitmapDrawable)this.drawable).getBitmap().prepareToDraw();
        } else if (this.drawable instanceof GifDrawable) {
            ((GifDrawable)this.drawable).getFirstFrame().prepareToDraw();
        }

    }
}
