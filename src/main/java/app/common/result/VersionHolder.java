package app.common.result;

final class VersionHolder {
    public static final VersionHolder INSTANCE = new VersionHolder();

    public static final Version version() {
        // Each call builds a new Version object with the values 1, 9, 0.
        return new Version(1, 9, 0);
    }

    private VersionHolder() {
    }
}
