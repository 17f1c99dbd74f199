package com.xiaomi.vtcamera;

/**
 * Orientation codes as kept by OrientationManager: 1 is 0 degrees, 2 is 90, 3 is 180 and 4 is
 * 270. Any other code counts as 0 degrees.
 */
public final class OrientationMapper {
    private OrientationMapper() {
    }

    public static int toDegrees(int code) {
        switch (code) {
            case 2:
                return 90;
            case 3:
                return 180;
            case 4:
                return 270;
            default:
                return 0;
        }
    }

    public static int normalize(int code) {
        return toDegrees(code);
    }

    public static int mapOrientation(int code) {
        return toDegrees(code);
    }

    public static String toName(int code) {
        return "ORIENTATION_" + toDegrees(code);
    }

    public static String toRotationName(int code) {
        return "ROTATION_" + toDegrees(code);
    }
}
