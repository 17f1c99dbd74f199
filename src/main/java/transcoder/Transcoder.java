package transcoder;

import app.cache.option.Options;

import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for converting decoded resources of one type into decoded resources of another type.
 */
public interface Transcoder {
  /**
   * Converts the decoded resource into a new object and returns it, optionally optimizing the
   * conversion by reusing the resource passed in.
   *
   * @param toTranscode The resource containing the decoded data we want to transcode into a new
   *                    resource.
   * @param options The set of options to apply when transcoding.
   * @return A new resource containing the transcoded data. If the transcoded data is null, this
   *         may return null.
   */
  Resource transcode(Resource toTranscode, Options options);
}
