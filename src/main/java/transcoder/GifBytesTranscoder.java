/*
 * Copies the bytes held in a GIF drawable's buffer into a byte array resource, without re-encoding
 * frames; the incoming resource is not recycled.
 */
package transcoder;

import app.bytes.ByteArrayResource;

import app.cache.option.Options;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.ByteBuffer;

import com.bumptech.glide.util.ByteBufferUtil;

/**
 * An {@link Transcoder} that converts Gifs back into bytes.
 */
public class GifBytesTranscoder implements Transcoder {
  @Override
  public Resource transcode(Resource toTranscode, Options options) {
    GifDrawable gifData = (GifDrawable) toTranscode.get();
    ByteBuffer byteBuffer = gifData.getBuffer();

    // The copy makes the result independent of the drawable's buffer.
    return new ByteArrayResource(ByteBufferUtil.toBytes(byteBuffer));
  }
}
