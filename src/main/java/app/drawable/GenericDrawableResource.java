/*
 * Concrete drawable resource that estimates its size from the drawable's intrinsic dimensions and
 * has nothing to free on recycle.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

final class GenericDrawableResource extends DrawableResource {
    private GenericDrawableResource(Drawable drawable) {
        super(drawable);
    }

    static Resource of(Drawable drawable) {
        // Null input gives null rather than an exception from the base constructor.
        return drawable != null ? new GenericDrawableResource(drawable) : null;
    }

    @Override
    public int getSize() {
        // Assumes 4 bytes per pixel, so 100×50 gives 20000. An intrinsic size of -1 can make the
        // product zero or negative, for example -1×100×4 = -400; the floor of 1 keeps the size
        // positive.
        return Math.max(1, this.drawable.getIntrinsicWidth() * this.drawable.getIntrinsicHeight() * 4);
    }

    @Override
    public Class getResourceClass() {
        return this.drawable.getClass();
    }

    @Override
    public void recycle() {
    }
}
