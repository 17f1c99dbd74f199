package app.cache.option;

import android.content.Context;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

/**
 * As a Key, each transformation also feeds the disk cache key.
 */
public interface ResourceTransformation extends Key {
    Resource transform(Context context, Resource resource, int outWidth, int outHeight);
}
