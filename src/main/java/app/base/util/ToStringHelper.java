/*
 * Builds a string such as Foo[a=1, b=2] from class Foo, the names "a;b" and the values {1, 2},
 * pairing the i-th semicolon-separated name with the i-th value.
 */
package app.base.util;

public abstract class ToStringHelper {
    public static String toStringWithNames(Object[] objArr, Class<?> cls, String str) {
        // An empty name string gives Foo[]; the value array must have at least as many entries as
        // there are names.
        String[] split = str.length() == 0 ? new String[0] : str.split(";");
        StringBuilder sb = new StringBuilder();
        sb.append(cls.getSimpleName());
        sb.append("[");
        for (int i = 0; i < split.length; i++) {
            sb.append(split[i]);
            sb.append("=");
            sb.append(objArr[i]);
            if (i != split.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
