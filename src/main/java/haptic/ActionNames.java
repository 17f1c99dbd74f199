/*
 * Turns action ids into log labels; unknown ids give the text "null", not null.
 */
package haptic;

public abstract class ActionNames {
    public static String describeAction(int id) {
        if (id == 1)
            return "SNAPCLICK";
        else if (id == 2)
            return "BOKEHADJUST";
        else
            return "null";
    }
}
