/*
 * Defines status code constants, each shifted 1000 away from zero by encode, plus sign and zero
 * tests and a check that a string parses to zero.
 */
package app.drariro.runtime;

public abstract class StatusCodes {
    /**
     * For example CODE_1 is 1001 and CODE_MINUS_1 is -1001, so encoded values never fall inside
     * -999 to 999.
     */
    public static final int CODE_1 = encode(1);
    public static final int CODE_2 = encode(2);
    public static final int CODE_MINUS_1 = encode(-1);
    public static final int CODE_MINUS_2 = encode(-2);
    public static final int CODE_MINUS_3 = encode(-3);
    public static final int CODE_MINUS_4 = encode(-4);
    public static final int CODE_MINUS_5 = encode(-5);
    public static final int CODE_MINUS_6 = encode(-6);
    public static final int CODE_MINUS_7 = encode(-7);
    public static final int CODE_MINUS_8 = encode(-8);
    public static final int CODE_MINUS_9 = encode(-9);
    public static final int CODE_MINUS_10 = encode(-10);

    public static boolean isNegative(int code) {
        return code < 0;
    }

    public static boolean isZero(int code) {
        return code == 0;
    }

    public static boolean isZeroString(String s) {
        boolean result = false;
        try {
            // "-0" and "+0" also count as zero; null, blank or padded text throws
            // NumberFormatException and yields false.
            if (Integer.parseInt(s) == 0) {
                result = true;
            }
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    // Shifts the code 1000 away from zero, keeping its sign.
    private static int encode(int code) {
        // Rejecting magnitudes of 1000 or more keeps encoded results out of the ranges other
        // inputs map to; zero itself maps to 1000.
        if (Math.abs(code) >= 1000) {
            throw new IllegalStateException();
        }
        return code < 0 ? code - 1000 : code + 1000;
    }
}
