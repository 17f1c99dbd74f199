/*
 * Supplies -1 as a sentinel id and builds placeholder MediaMetaData filled mostly with empty
 * strings.
 */
package app.melmeza.util;

import com.miui.miplay.audio.data.MediaMetaData;

public abstract class MediaMetaDataUtils {

    public static int getInvalidId() {
        return -1;
    }

    /**
     * A new object is built on each call, so no instance is shared between callers; one field is
     * null and the numeric fields are 0L, 1 and 0.
     */
    public static MediaMetaData createEmptyMetaData() {
        return new MediaMetaData("", "", "",
                null, 0L, 1, 0,
                "", "", "", "",
                "", "", "",
                "", "");
    }

}
