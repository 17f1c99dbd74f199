/*
 * Turns a Drawable source into a resource by wrapping it unchanged in a GenericDrawableResource.
 * The width, height and options are ignored, and handles() accepts every Drawable. Both entry
 * points cast the Object source to Drawable, so a source of any other type throws
 * ClassCastException. A null source decodes to null.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

import app.cache.option.Options;
import app.cache.option.ResourceDecoder;

public class DrawableDecoder implements ResourceDecoder {

    @Override
    public boolean handles(Object source, Options options) {
        Drawable iSource = (Drawable) source;
        return canDecodeDrawable(iSource, options);
    }

    public boolean canDecodeDrawable(Drawable source, Options options) {
        return true;
    }

    public Resource decodeDrawable(Drawable source, int width, int height, Options options) {
        return GenericDrawableResource.of(source);
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) {
        Drawable iSource = (Drawable) source;
        return decodeDrawable(iSource, width, height, options);
    }
}
