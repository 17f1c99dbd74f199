/*
 * Compares two ints, treating an expected value of 3 as matching anything.
 */
package view;

public abstract class ValueMatcher {

    public static boolean matches(int actual, int expected) {
        boolean acc;
        int skipCodeA = 3;
        if (expected == skipCodeA) {
            return true;
        }
        acc = (actual == expected);
        return acc;
    }
}
