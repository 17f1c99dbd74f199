/*
 * Adapts File models to the ResourceDecoder interface. Every model is accepted, and decoding wraps
 * the file itself in a Glide FileResource without reading it, ignoring width, height and options.
 */
package app.loader;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

import app.cache.option.Options;
import app.cache.option.ResourceDecoder;

public class FileModelLoader implements ResourceDecoder {
    public boolean canHandle(File model, Options options) {
        return true;
    }

    public Resource<File> createDataFetcher(File model, int width, int height, Options options) {
        return new FileResource(model);
    }

    @Override
    public boolean handles(Object model, Options options) {
        // The cast comes before canHandle, so a model that is not a File throws
        // ClassCastException.
        return canHandle((File) model, options);
    }

    @Override
    public Resource decode(Object model, int width, int height, Options options) {
        return createDataFetcher((File) model, width, height, options);
    }
}
