/*
 * Describes one output target with its type, backed by either a Surface or an ImageReader. Each
 * constructor sets exactly one of the two and leaves the other null. Only surface can be
 * reassigned later.
 */
package app.camera2;

import android.media.ImageReader;
import android.view.Surface;

import java.util.Objects;

public final class OutputTarget {
    public final int type;
    public final ImageReader imageReader;
    public Surface surface;

    public OutputTarget(Surface surface, int type) {
        this.surface = Objects.requireNonNull(surface, "surface must not be null");
        this.type = type;
        this.imageReader = null;
    }

    public OutputTarget(ImageReader imageReader, int type) {
        this.imageReader = imageReader;
        this.type = type;
        this.surface = null;
    }
}
