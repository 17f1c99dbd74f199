/*
 * Maps target codes 1, 2 and 3 to INTERNAL_2D, EXTERNAL_OES and EXTERNAL_Y2Y, and any other code
 * to the string "null".
 */
package render;

public abstract class TextureTarget {
    public static final String targetName(int target) {
        if (target == 1) {
            return "INTERNAL_2D";
        }
        if (target == 2) {
            return "EXTERNAL_OES";
        }
        if (target == 3) {
            return "EXTERNAL_Y2Y";
        }
        return "null";
    }
}
