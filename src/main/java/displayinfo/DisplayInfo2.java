package displayinfo;

import android.util.Size;

/**
 * Logical size and rotation of a display, as read from the display manager.
 */
public final class DisplayInfo2 {
    private final Size size;
    private final int rotation;

    public DisplayInfo2(Size size, int rotation) {
        this.size = size;
        this.rotation = rotation;
    }

    public Size getSize() {
        return size;
    }

    public int getRotation() {
        return rotation;
    }
}
