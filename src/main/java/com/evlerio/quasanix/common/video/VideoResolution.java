/*
 * Converts between the Resolution enum, the byte codes 1 to 4 stored in VideoMetaData, and the
 * enum constant names as strings. An unknown byte or string falls back to AUTO_SELECT or 4, so
 * each conversion yields a value.
 */
package com.evlerio.quasanix.common.video;

public class VideoResolution {

    public static enum Resolution {
        STANDARD_DEFINITION,
        HIGH_DEFINITION,
        SUPER_HIGH_DEFINITION,
        AUTO_SELECT
    }

    /**
     * The codes rise with quality, and AUTO_SELECT is highest at 4, which calcResolution relies on
     * when it compares bytes numerically. A null argument makes the switch throw
     * NullPointerException.
     */
    public static byte enumResolutionToByte(Resolution resolutionType) {
        switch (resolutionType) {
            case STANDARD_DEFINITION:
                return 1;
            case HIGH_DEFINITION:
                return 2;
            case SUPER_HIGH_DEFINITION:
                return 3;
            case AUTO_SELECT:
            default:
                return 4;
        }
    }

    /**
     * Any byte outside 1 to 3, for example 0 or 7, maps to AUTO_SELECT.
     */
    public static Resolution byteResolutionToEnum(byte resolutionByte) {
        if (1 == resolutionByte) {
            return Resolution.STANDARD_DEFINITION;
        } else if (2 == resolutionByte) {
            return Resolution.HIGH_DEFINITION;
        } else if (3 == resolutionByte) {
            return Resolution.SUPER_HIGH_DEFINITION;
        } else if (4 == resolutionByte) {
            return Resolution.AUTO_SELECT;
        }
        return Resolution.AUTO_SELECT;
    }

    /**
     * Matches constant names exactly and case-sensitively, so "HIGH_DEFINITION" gives 2 and
     * "high_definition" gives 4. A null string throws.
     */
    public static byte stringToByteResolution(String resolutionType) {
        if (resolutionType.equals(Resolution.STANDARD_DEFINITION.name())) {
            return 1;
        } else if (resolutionType.equals(Resolution.HIGH_DEFINITION.name())) {
            return 2;
        } else if (resolutionType.equals(Resolution.SUPER_HIGH_DEFINITION.name())) {
            return 3;
        } else if (resolutionType.equals(Resolution.AUTO_SELECT.name())) {
            ;
        }
        return 4;
    }
}
