package app.handoff;

/**
 * Values read once and kept for the process.
 */
public final class HandoffConstants {
    /** The device characteristics build property, e.g. "tablet"; empty until read. */
    public static String tag = "";

    private HandoffConstants() {
    }
}
