/*
 * Decoder contract: handles reports whether a source with the given Options is supported, and
 * decode builds a sized Resource.
 */
package app.cache.option;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder {
    boolean handles(Object source, Options option) throws IOException;

    Resource decode(Object source, int width, int height, Options option) throws IOException;
}
