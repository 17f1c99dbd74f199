/*
 * Maps format code 1 to "RGB", 2 to "YUV", and any other code to the four-letter string "null".
 */
package render;

public abstract class ColorFormat {
    public static final String formatName(int format) {
        if (format == 1) {
            return "RGB";
        }
        if (format == 2) {
            return "YUV";
        }
        return "null";
    }
}
