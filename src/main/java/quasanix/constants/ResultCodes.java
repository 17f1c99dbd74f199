/*
 * Two boxed Integer constants, 0 and 1, shared through an interface.
 */
package quasanix.constants;

public interface ResultCodes {
    public static final Integer ZERO = 0;
    public static final Integer ONE = 1;
}
