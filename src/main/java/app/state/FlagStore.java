/*
 * Keeps boolean flags by key in one static map for the whole process; a key never set, or one that
 * was removed, reads as false.
 */
package app.state;

import java.util.HashMap;

public abstract class FlagStore {
    private static HashMap flags = new HashMap();

    public static boolean getFlag(String key) {
        if (flags.containsKey(key)) {
            return (boolean)flags.get(key);
        }
        return false;
    }
    public static void setFlag(String key, boolean value) {
        flags.put(key, value);
    }
    public static void removeFlag(String key) {
        if (flags.containsKey(key)) {
            flags.remove(key);
        }
    }
}
