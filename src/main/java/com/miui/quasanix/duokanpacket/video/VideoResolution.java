/*
 * Maps resolution levels to bytes 1 to 4 and back, and names to bytes; every unmatched input falls
 * to AUTO_SELECT, byte 4.
 */
package com.miui.quasanix.duokanpacket.video;

public class VideoResolution {
    public enum Resolution {
        STANDARD_DEFINITION,
        HIGH_DEFINITION,
        SUPER_HIGH_DEFINITION,
        AUTO_SELECT,
    }

    public static byte enumResolutionToByte(Resolution resolution) {
        // 4 is the AUTO_SELECT value, returned when no case matches.
        byte value = 4;
        switch(resolution) {
            case STANDARD_DEFINITION:
                value = 1;
                break;
            case HIGH_DEFINITION:
                value = 2;
                break;
            case SUPER_HIGH_DEFINITION:
                value = 3;
                break;
            default: break;
        }
        return value;
    }

    /**
     * Bytes outside 1 to 4, such as 0, map to AUTO_SELECT.
     */
    public static Resolution byteResolutionToEnum(byte resolution) {
        Resolution value = Resolution.AUTO_SELECT;
        if(1 == resolution) value = Resolution.STANDARD_DEFINITION;
        if(2 == resolution) value = Resolution.HIGH_DEFINITION;
        if(3 == resolution) value = Resolution.SUPER_HIGH_DEFINITION;
        if(4 == resolution) value = Resolution.AUTO_SELECT;
        return value;
    }

    /**
     * Matches the exact, case-sensitive enum constant names, so "HIGH_DEFINITION" gives 2 while
     * "high" gives 4; a null name throws NullPointerException.
     */
    public static  byte stringToByteResolution(String name) {
        byte resolution = 4;
        if(name.equals(Resolution.STANDARD_DEFINITION.name())) resolution = 1;
        else if(name.equals(Resolution.HIGH_DEFINITION.name())) resolution = 2;
        else if(name.equals(Resolution.SUPER_HIGH_DEFINITION.name())) resolution = 3;
        else if(name.equals(Resolution.AUTO_SELECT.name())) resolution = 4;

        return resolution;
    }
}
