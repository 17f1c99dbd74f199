// Stand-in for the smart-home SDK's value reader: reads a spec value as a number.
package we;

public abstract class ValueReader {
    /**
     * A Number gives its double value, any other value its text parsed as a double; null or text
     * that is no number gives the default.
     */
    public static double readDouble(Object value, double defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? defaultValue : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
