/*
 * Maps version strings to feature keys and to indices, and maps indices back to versions.
 * getFeatureIndex and getFeatureVersion are inverses over the five versions 6.2.1, 6.3.1, 6.4.1,
 * 6.5.1 and 6.6.1 (indices 0 to 4), and getFeatureKey maps each of those five to seatHeatConfig.
 */
package app.car.util;

public abstract class FeatureVersionMap {
    /**
     * The first switch picks a case number and the second turns it into a key; an unlisted version
     * such as 6.3.3 keeps the sentinel 65535 and yields null, and a null argument throws
     * NullPointerException.
     */
    public static String getFeatureKey(String str) {
        str.hashCode();
        char c = 65535;
        switch (str) {
            case "6.2.1":
            case "6.3.1":
            case "6.4.1":
            case "6.5.1":
            case "6.6.1":
                c = 0;
                break;
            case "6.3.2":
                c = 1;
                break;
            case "6.3.4":
                c = 2;
                break;
            // Matching is by exact string, so 7.1.1 and 7.1.10 are listed separately and both give
            // airConditionerSwitch.
            case "7.1.1":
            case "7.1.10":
                c = 3;
                break;
            case "7.2.3":
                c = 4;
                break;
            case "6.3.27":
                c = 5;
                break;
        }
        switch (c) {
            case 0:
                return "seatHeatConfig";
            case 1:
                return "seatHorizontalPosition";
            case 2:
                return "seatBackPosition";
            case 3:
                return "airConditionerSwitch";
            case 4:
                return "airConditionerTemp";
            case 5:
                return "seatBackrestAvail";
            default:
                return null;
        }
    }

    /**
     * Returns 0 to 4 for the five seatHeatConfig versions, e.g. 6.5.1 gives 3, and -1 for anything
     * else, including 6.3.2, which getFeatureKey does map.
     */
    public static int getFeatureIndex(String str) {
        str.hashCode();
        char c = 65535;
        switch (str) {
            case "6.2.1":
                c = 0;
                break;
            case "6.3.1":
                c = 1;
                break;
            case "6.4.1":
                c = 2;
                break;
            case "6.5.1":
                c = 3;
                break;
            case "6.6.1":
                c = 4;
                break;
        }
        switch (c) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Inverse of getFeatureIndex: 2 gives 6.4.1, and values outside 0 to 4 give null.
     */
    public static String getFeatureVersion(int i) {
        switch (i) {
            case 0:
                return "6.2.1";
            case 1:
                return "6.3.1";
            case 2:
                return "6.4.1";
            case 3:
                return "6.5.1";
            case 4:
                return "6.6.1";
            default:
                return null;
        }
    }
}
