package transcoder;

import app.cache.option.Options;

import com.bumptech.glide.load.engine.Resource;

/** Transcoder that returns the exact same resource passed into it with no modifications. */
public class IdentityTranscoder implements Transcoder {
  /**
   * The class is stateless, so one shared instance serves every caller.
   */
  private static final IdentityTranscoder instance = new IdentityTranscoder();

  public static Transcoder getInstance() {
    return instance;
  }

  @Override
  public Resource transcode(Resource toTranscode, Options options) {
    // The caller's resource is passed on as is, along with its ownership.
    return toTranscode;
  }
}
