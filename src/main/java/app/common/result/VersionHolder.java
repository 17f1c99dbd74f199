package app.common.result;

final class VersionHolder {
    public static final VersionHolder INSTANCE = new VersionHolder();

    public static final kotlin.KotlinVersion version() {
        // Each call builds a new KotlinVersion object with the values 1, 9, 0.
        return new kotlin.KotlinVersion(1, 9, 0);
    }

    private VersionHolder() {
    }
}
