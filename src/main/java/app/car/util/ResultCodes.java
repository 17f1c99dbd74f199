/*
 * Collapses a raw status code into SUCCESS, FAIL or TIMEOUT.
 */
package app.car.util;

public abstract class ResultCodes {
    public static final int FAIL = -1;
    public static final int SUCCESS = 0;
    public static final int TIMEOUT = -2;

    /**
     * -4014 gives TIMEOUT and 200 gives SUCCESS; every other value, including 0, gives FAIL.
     */
    public static int mapResultCode(int i) {
        if (i == -4014) {
            return TIMEOUT;
        }
        if (i != 200) {
            return FAIL;
        }
        return SUCCESS;
    }
}
