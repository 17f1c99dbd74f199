package util;

public abstract class SqlBuilderUtil {
    /**
     * A shared zero-length array.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static StringBuilder newBuilder() {
        return new StringBuilder();
    }

    /**
     * Append placeholders(?). <br/>For example, Appending 3 placeholders(?,?,?) into {@code builder}
     * @param builder The builder of sql.
     * @param numberOfPlaceholders number of placeholders will be appended.
     * */
    public static void appendPlaceholders(StringBuilder builder, int numberOfPlaceholders) {
        for (int i = 0; i < numberOfPlaceholders; i++) {
            builder.append("?");
            if (i < numberOfPlaceholders - 1) {
                builder.append(",");
            }
        }
    }
}
