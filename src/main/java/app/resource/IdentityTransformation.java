/*
 * Offers a single shared ResourceTransformation that hands back the given resource unchanged and
 * adds nothing to disk cache keys.
 */
package app.resource;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

import app.cache.option.ResourceTransformation;

public final class IdentityTransformation implements ResourceTransformation {
    private static final ResourceTransformation INSTANCE = new IdentityTransformation();

    private IdentityTransformation() {
    }

    public static IdentityTransformation getInstance() {
        // The cast always succeeds because the only instance is created as IdentityTransformation.
        return (IdentityTransformation)INSTANCE;
    }

    /**
     * Width and height are ignored; the same resource object is returned.
     */
    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        return resource;
    }

    /**
     * Writing no bytes leaves the disk cache key unchanged by this transformation.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
