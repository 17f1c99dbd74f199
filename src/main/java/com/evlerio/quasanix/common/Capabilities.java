/*
 * Describes which device commands are supported as bit flags, packs them into 32-bit ints and
 * serialises them as a JSON array string. It also tests whether such a string grants a given
 * command. Position i in the method-name list and bit i in the flag list stand for the same
 * command. So findMethodIndex turns a name into an index, and isValideCapabity turns that index
 * into a word position and bit mask that checkCapabity tests against the parsed array. The built
 * string is cached in a static field, so it is computed at most once per loaded class.
 */
package com.evlerio.quasanix.common;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Capability bit flags and method names of a device.
 */
public class Capabilities {

    /**
     * Method names of the device commands.
     */
    public static final String METHOD_KEY_GET_MITV_CAPABILITY = "get_mitv_capability";

    public static final String METHOD_KEY_GET_MITV_STATUS = "get_mitv_status";

    public static final String METHOD_KEY_SEND_MITV_KEY = "send_mitv_key";

    public static final String METHOD_KEY_PLAY_MITV_MEDIA = "play_mitv_media";

    public static final String METHOD_KEY_RESET = "logout";

    public static final String METHOD_MODIFY_DEVICE_NAME = "modify_device_name";

    public static final String METHOD_ADJUST_VOLUME_MUTE = "adjust_volume_mute";

    public static final String METHOD_SWITCH_PICTURE_IN_PICTURE = "switch_pip";

    public static final String METHOD_SWITCH_VIDEO_SOURCE = "switch_video_source";

    public static final String METHOD_GET_VOLUME = "get_volume";

    public static final String METHOD_SET_VOLUME = "set_volume";

    public static final String METHOD_SET_MUTE = "set_mute";

    public static final String METHOD_GET_VIDEO_SOURCE = "get_video_source";

    public static final String METHOD_SET_VIDEO_SOURCE = "set_video_source";

    public static final String METHOD_GET_PIP_LIST = "get_pip_list";

    /**
     * Order matters: an entry's index here is the feature index expected by isValideCapabity, so
     * it must stay aligned with CAPABILITY_LIST.
     */
    public static final String[] METHOD_LIST = new String[] {
            METHOD_KEY_GET_MITV_CAPABILITY, METHOD_KEY_GET_MITV_STATUS, METHOD_KEY_SEND_MITV_KEY, METHOD_KEY_PLAY_MITV_MEDIA, METHOD_KEY_RESET, METHOD_MODIFY_DEVICE_NAME,
            METHOD_ADJUST_VOLUME_MUTE, METHOD_SWITCH_PICTURE_IN_PICTURE, METHOD_SWITCH_VIDEO_SOURCE,
            METHOD_GET_VOLUME, METHOD_SET_VOLUME, METHOD_SET_MUTE, METHOD_GET_VIDEO_SOURCE, METHOD_SET_VIDEO_SOURCE, METHOD_GET_PIP_LIST,
    };

    /**
     * These flags are static but not final, so the assignments inside CAPABILITY_LIST's
     * initializer also leave the public fields for volume/mute and video-source switching reading
     * 0 after class initialisation.
     */
    public static int FEATURE_KEY_GET_MITV_CAPABILITY = 1;

    public static int FEATURE_KEY_GET_MITV_STATUS = 1 << 1;

    public static int FEATURE_KEY_SEND_MITV_KEY = 1 << 2;

    public static int FEATURE_KEY_PLAY_MITV_MEDIA = 1 << 3;

    public static int FEATURE_KEY_RESET = 1 << 4;

    public static int FEATURE_MODIFY_DEVICE_NAME = 1 << 5;
    public static int FEATURE_ADJUST_VOLUME_MUTE = 1 << 6;
    public static int FEATURE_SWITCH_PICTURE_IN_PICTURE = 1 << 7;
    public static int FEATURE_SWITCH_VIDEO_SOURCE = 1 << 8;
    public static int FEATURE_GET_VOLUME = 1 << 9;
    public static int FEATURE_SET_VOLUME = 1 << 10;
    public static int FEATURE_SET_MUTE = 1 << 11;
    public static int FEATURE_GET_VIDEO_SOURCE = 1 << 12;
    public static int FEATURE_SET_VIDEO_SOURCE = 1 << 13;
    public static int FEATURE_GET_PIP_LIST = 1 << 14;

    // Adjust volume/mute and switch video source are disabled: their flags are reset to 0.
    private static final int[] CAPABILITY_LIST = new int[]{
            FEATURE_KEY_GET_MITV_CAPABILITY,
            FEATURE_KEY_GET_MITV_STATUS,
            FEATURE_KEY_SEND_MITV_KEY,
            FEATURE_KEY_PLAY_MITV_MEDIA,
            FEATURE_KEY_RESET,
            FEATURE_MODIFY_DEVICE_NAME,
            FEATURE_ADJUST_VOLUME_MUTE = 0,
            FEATURE_SWITCH_PICTURE_IN_PICTURE,
            FEATURE_SWITCH_VIDEO_SOURCE = 0,
            FEATURE_GET_VOLUME,
            FEATURE_SET_VOLUME,
            FEATURE_SET_MUTE,
            FEATURE_GET_VIDEO_SOURCE,
            FEATURE_SET_VIDEO_SOURCE,
            FEATURE_GET_PIP_LIST

    };

    /**
     * Each JSON int carries this many feature bits; feature index n lives in word n / 32 at bit n
     * % 32.
     */
    private static final int INT_LENGTH = 32;

    public static final int FEATURE_INT_INDEX_ZERO = 0;

    private static String sCapabilities;

    /**
     * Builds the capability of the device as a JSON array of ints,
     * each int holding the flags of 32 features. The result is cached.
     *
     * @param excludeVideoSource true for exclude video source capability.
     * @param subDeviceType platform of sub device; type 601 also excludes video source capability.
     *
     * @return capability of the device.
     */
    public static String getCapabilityJsonArrayString(boolean excludeVideoSource, int subDeviceType) {
        // Once cached, the arguments of later calls are ignored, so the exclusion chosen by the
        // first caller sticks.
        if (sCapabilities != null) {
            return sCapabilities;
        }
        int value = 0;
        JSONArray capabilityList = new JSONArray();
        // With 15 entries the loop fills only one word: OR of bits 0 to 14 minus the zeroed 64 and
        // 256 gives 32447, emitted as "[32447]".
        for (int i = 0; i < CAPABILITY_LIST.length; ++i) {
            if (i % INT_LENGTH == 0) {
                value = 0;
            }
            value |= CAPABILITY_LIST[i];
            // A word is emitted when it holds 32 entries or when the list ends, so a partial last
            // word is still written.
            if (i % INT_LENGTH == INT_LENGTH - 1 || i == CAPABILITY_LIST.length - 1) {
                // Only the first word is masked because both video-source flags sit in bits 12 and
                // 13; removing 4096 and 8192 turns 32447 into 20159.
                if (capabilityList.length() == 0) {
                    if (excludeVideoSource || subDeviceType == 601) {
                        value &= ~FEATURE_GET_VIDEO_SOURCE;
                        value &= ~FEATURE_SET_VIDEO_SOURCE;
                    }
                }
                capabilityList.put(value);
            }
        }
        sCapabilities = capabilityList.toString();
        return sCapabilities;
    }

    /**
     * Returns false for null, an empty array, a word index past the array's end or unparsable
     * JSON, whose exception is only printed.
     */
    private static boolean checkCapabity(String currCapability, int featureIndex, int featureValue) {
        if (currCapability == null) return false;
        JSONArray capabilityArray;
        try {
            capabilityArray = new JSONArray(currCapability);
            if (capabilityArray.length() <= 0) return false;
            if (featureIndex / INT_LENGTH > capabilityArray.length() - 1) {
                return false;
            } else {
                int compareVal = capabilityArray.getInt(featureIndex / INT_LENGTH);
                // Example: checking index 12 with mask 4096 against "[20159]" gives 20159 & 4096 =
                // 0, so false.
                if ((compareVal & featureValue) > 0) return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * feature is an index into the capability list, not a flag value; indices outside 0 to 14 are
     * rejected before any parsing, which also covers the -1 from findMethodIndex.
     */
    public static boolean isValideCapabity(String capabilityStr, int feature) {
        if (feature < 0 || feature >= CAPABILITY_LIST.length) {
            return false;
        }

        // Example: feature 9 (get volume) gives mask 1 << 9 = 512, tested in word 0.
        int mask = 1 << (feature % INT_LENGTH);
        return checkCapabity(capabilityStr, feature, mask);
    }

    /**
     * Case-insensitive linear search returning the first match, or -1 when the name is unknown or
     * null.
     */
    public static int findMethodIndex(String method) {
        for (int i = 0; i < METHOD_LIST.length; ++i) {
            if (METHOD_LIST[i].equalsIgnoreCase(method)) {
                return i;
            }
        }
        return -1;
    }
}
