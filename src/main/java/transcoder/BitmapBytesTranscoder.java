package transcoder;

import android.graphics.Bitmap;

import app.bytes.ByteArrayResource;

import app.cache.option.Options;

import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;

/**
 * An {@link Transcoder} that converts {@link Bitmap}s into byte array resources containing
 * bytes compressed with the given format and quality (JPEG at quality 100 by default).
 */
public class BitmapBytesTranscoder implements Transcoder {
  private final Bitmap.CompressFormat compressFormat;
  private final int quality;

  public BitmapBytesTranscoder() {
    this(Bitmap.CompressFormat.JPEG, 100);
  }

  public BitmapBytesTranscoder(Bitmap.CompressFormat compressFormat, int quality) {
    this.compressFormat = compressFormat;
    this.quality = quality;
  }

  @Override
  public Resource transcode(Resource toTranscode, Options options) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    ((Bitmap) toTranscode.get()).compress(compressFormat, quality, os);
    // The bitmap is recycled only after compress has written every byte into the stream. The
    // returned resource holds its own byte array, not the bitmap.
    toTranscode.recycle();
    return new ByteArrayResource(os.toByteArray());
  }
}
