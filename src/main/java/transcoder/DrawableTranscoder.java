/*
 * Converts a drawable resource by its concrete type: a BitmapDrawable's bitmap is rewrapped as a
 * pool-backed bitmap resource and sent to the bitmap transcoder, a GifDrawable resource goes
 * unchanged to the gif transcoder, and any other drawable yields null.
 */
package transcoder;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.cache.option.Options;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class DrawableTranscoder implements Transcoder {
  private final BitmapPool bitmapPool;
  private final Transcoder bitmapTranscoder;
  private final Transcoder gifTranscoder;

  public DrawableTranscoder(BitmapPool bitmapPool, Transcoder bitmapTranscoder,
      Transcoder gifTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.gifTranscoder = gifTranscoder;
  }

  @Override
  public Resource transcode(Resource toTranscode, Options options) {
    Drawable toConvert = (Drawable) toTranscode.get();
    if (toConvert instanceof BitmapDrawable) {
      // The new resource wraps the same Bitmap object, and the original drawable resource is not
      // recycled here.
      Resource bitmapResource =
          BitmapResource.obtain(((BitmapDrawable) toConvert).getBitmap(), bitmapPool);
      return bitmapTranscoder.transcode(bitmapResource, options);
    } else if (toConvert instanceof GifDrawable) {
      return gifTranscoder.transcode(passThrough(toTranscode), options);
    } else {
      // Drawables such as a ColorDrawable fall through to null.
      return null;
    }
  }

  /**
   * Returns its argument unchanged.
   */
  private static Resource passThrough(Resource toPassThrough) {
    return toPassThrough;
  }
}
