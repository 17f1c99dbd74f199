/*
 * Wraps a decoded bitmap resource in a lazily created BitmapDrawable resource built with the given
 * Resources; a null Resources is rejected when the transcoder is constructed.
 */
package transcoder;

import android.content.res.Resources;

import app.cache.option.Options;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import com.bumptech.glide.util.Preconditions;

public class BitmapDrawableTranscoder implements Transcoder {
  private final Resources resources;

  public BitmapDrawableTranscoder(Resources resources) {
    this.resources = Preconditions.checkNotNull(resources);
  }

  @Override
  public Resource transcode(Resource toTranscode, Options options) {
    return LazyBitmapDrawableResource.obtain(resources, toTranscode);
  }
}
