/*
 * Holds fixed integer codes, string constants and tables of headset model IDs, along with static
 * helpers that test an ID against those tables and mask colon-separated addresses. Each family
 * check looks for an exact match of the ID string in its arrays. Where a family has two arrays, it
 * tries the 8-character list first and then the 10-character list. isNotSupportHeadtrack and
 * isUseHeadSetSpatial only combine those family checks. The checks read the public arrays
 * directly, so editing an array's entries changes the result of every check that uses it.
 */
package com.xiaomi.mxbluetoothsdk.control;

import android.bluetooth.BluetoothDevice;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class Constant {
    public static final int DEVICE_NAME_CHANGED = 111;

    public static final int FLAG_MIUI_FORCE_SPLIT = 16;
    /**
     * Codes 100 to 122 and 132 form one numbered set, and most of the small codes (1 to 37) form
     * another. Values repeat across constants: for example 1 is SET_AUDIO_MODE,
     * SEND_REQUEST_SUCCESS, SERVICE_ROLE_MIUI and MMAINTERFACE_COMMAND_TYPE_PICK_FREE_MODE. A bare
     * number is therefore only meaningful together with the kind of message it came with.
     */
    public static final int GET_ACCOUNT_TOKEN = 104;
    public static final int GET_CACHED_INFOS = 109;
    public static final int GET_DETAIL_NOTIFICATION = 115;
    public static final int GET_DEVICE_ANC = 102;
    public static final int GET_DEVICE_CONNECT_STATUS = 107;
    public static final int GET_DEVICE_TAG = 101;
    public static final int GET_GYR_STAT = 112;
    public static final int GET_HD_AUDIO = 122;
    public static final int GET_LOCAL_VERSIONCODE = 110;
    public static final int GET_ONLINE_DEVICE_INFO = 103;
    public static final int GET_PLUGIN_SUPPORT = 120;
    public static final int GET_PRESS_KEY_CONFIG = 106;
    public static final int GET_SILENT_UPGRADE = 117;
    /**
     * Shares the value 35 with SET_SILENT_UPGRADE_MODE, so a received 35 compares equal to both
     * constants.
     */
    public static final int GET_SILENT_UPGRADE_MODE = 35;
    public static final int GET_SPATIAL_AUDIO_MODE = 30;
    /**
     * The command types take the values 1 to 4. These are the same numbers as SET_AUDIO_MODE,
     * SET_KEY_MODE, SET_AUTO_ACK_MODE and SET_MULTI_CONNECT_MODE.
     */
    public static final int MMAINTERFACE_COMMAND_TYPE_AUTO_ANC_MODE = 2;
    public static final int MMAINTERFACE_COMMAND_TYPE_PICK_FREE_MODE = 1;
    public static final int MMAINTERFACE_COMMAND_TYPE_SILENT_UPGRADE_MODE = 4;
    public static final int MMAINTERFACE_COMMAND_TYPE_SPATIAL_AUDIO_MODE = 3;

    public static final String ONLINE_VERSION = "lastOnlineVerion";
    public static final String ONLINE_VERSION_CODE = "lastOnlineVersionCode";
    public static final String ONLINE_VERSION_MESSAGE = "lastOnlineMessage";
    public static final String ONLINE_VERSION_URL = "lastOnlineUrl";
    public static final String RING_FIND_STATE_CHANGE = "RING_FIND_STATE_CHANGE";

    public static final int SAVA_VERSION_INFO = 118;
    public static final int SEND_REQUEST_FAILED = 0;
    public static final int SEND_REQUEST_SUCCESS = 1;
    public static final int SERVICE_ROLE_MIUI = 1;

    public static final int SET_ANC_LEVEL_MODE = 11;
    public static final int SET_ANC_LIST_MODE = 10;
    public static final int SET_ANC_WIND_NOISE_MODE = 15;
    public static final int SET_AUDIO_MODE = 1;
    public static final int SET_AUTO_ACK_MODE = 3;
    public static final int SET_AUTO_ANC_MODE = 37;
    public static final int SET_DETAIL_NOTIFICATION = 114;
    public static final int SET_DEVICE_TAG = 100;
    public static final int SET_FIND_DEVICE = 108;
    public static final int SET_FIND_DEVICE_CMD = 9;
    public static final int SET_GYR_STAT = 113;
    public static final int SET_HD_AUDIO = 121;
    public static final int SET_KEY_MODE = 2;
    public static final int SET_MMA_COMMAND_STATE = 132;
    public static final int SET_MULTI_CONNECT_MODE = 4;
    public static final int SET_PICK_FREE_MODE = 13;
    public static final int SET_PRESS_KEY_CONFIG = 105;
    public static final int SET_SILENT_UPGRADE = 116;
    public static final int SET_SILENT_UPGRADE_MODE = 35;
    public static final int SET_SPATIAL_AUDIO_MODE = 29;
    public static final int SET_VIRTUAL_SURROUND_SOUND = 36;
    /**
     * These two IDs are also the only entries of TWS02_DEVICE_ID_LIST, so changing them here
     * changes what isForTWS02 accepts.
     */
    public static final String TWS02_DOMESTIC_BLACK_ID = "01011001";
    public static final String TWS02_DOMESTIC_WHITE_ID = "01011007";
    /**
     * This is the sole entry of EROS_DEVICE_ID_LIST, and isForEros matches against it.
     */
    public static final String TWS_EROS_ID = "0201010011";
    public static final String DEVICE_INFO_TABLE_MATCH = "deviceinfo";
    /**
     * Together with DEVICE_INFO_TABLE_MATCH, this is the authority and path that URI_DEVICE_INFO
     * spells out literally. The URI is not built from these constants, so a change to one must be
     * copied by hand to the other.
     */
    public static final String AUTHORITY = "com.android.bluetooth.ble.app.headsetdata.provider";

    public static final String MMA_SET_DEVICE_CONFIG_F2 = "F2";

    public static final String MMA_SET_DEVICE_CONFIG_08 = "08";

    public static final String MMA_SET_HOT_WORD_CONFIG = "HOT_WORD";

    /**
     * isK73Headset uses this list. Unlike most families, the check has no empty-string guard.
     */
    public static final String[] K73_DEVICE_ID_LIST = {"01010607", "01010703", "01010704"};
    public static final String[] K73_HD_AUDIO_ENABLE_PRODUCTS = {"odin", "mona"};
    public static final String[] EROS_DEVICE_ID_LIST = {TWS_EROS_ID};
    public static final String[] TWS02_DEVICE_ID_LIST = {TWS02_DOMESTIC_BLACK_ID, TWS02_DOMESTIC_WHITE_ID};
    /**
     * A single list holds both ID lengths, four 8-character and four 10-character entries, so
     * isFlora needs only one lookup.
     */
    public static final String[] TWS_FLORA_DEVICE_ID = {"01013201", "01013202", "01013203", "01013204", "020104005A", "020104005B", "020104005C", "020104005D"};

    /**
     * Every family from here on has a V1 list of 8-character IDs and usually a V2 list of
     * 10-character IDs. Matching is exact and case-sensitive, so "01011a04" would not match the
     * Ares entry "01011A04".
     */
    public static final String[] TWS_LUFFY_DOMESTIC_V1_ID = {"01013305", "01013306", "01013307"};
    public static final String[] TWS_LUFFY_DOMESTIC_V2_ID = {"0201010025", "0201010026", "0201010027"};

    public static final String[] TWS_PLUTO_DOMESTIC_V1_ID = {"01013700","01013701","01013702","01013703","01013704", "01013705", "01013706"};
    public static final String[] TWS_PLUTO_DOMESTIC_V2_ID = {"0201010041","0201010042","0201010043","0201010044","0201010045","0201010046","0201010047"};

    public static final String[] TWS_JOHN_DOMESTIC_V1_ID = { "01013807", "01013900","01013901","01013902","01013903", "01013904", "01013905" };
    public static final String[] TWS_JOHN_DOMESTIC_V2_ID = { "0201010056","0201010050","0201010051","0201010052","0201010053","0201010054","0201010055" };

    public static final String[] TWS_LETO_DOMESTIC_V1_ID = {"01011603","01011604","01011605","01011706", "01011707","01011800","01011801","01011905","01011906", "01011907"};
    public static final String[] TWS_LETO_DOMESTIC_V2_ID = {"0201010002","0201010003", "0201010004", "020101000E", "0201010010", "0201010011", "020101000F", "0201010012","0201010013","0201010014"};

    /**
     * TWS03 has only a V1 list, and isTWS03Headset makes a single lookup against it.
     */
    public static final String[] TWS03_DOMESTIC_V1_ID = { "01011803", "01011606", "01011607", "01011700","01011701","01011702", "01011703", "01011704" };


    public static final String[] TWS_ARES_DOMESTIC_V1_ID = {"01011A04","01011A05","01011A06","01011A07","01011B00","01011B01","01011B02","01011B03","01011E03"};
    public static final String[] TWS_ARES_DOMESTIC_V2_ID = {"020101001F","0201020020","0201020021","0201020022","0201020023", "0201020024", "0201020025", "0201020026","020103003A"};


    public static final String[] TWS_ERIS_DOMESTIC_V1_ID = {"01011B04","01011B05","01011B06","01011B07","01011C00","01011C01","01011C02","01011C03","01011C04","01011C05"};
    public static final String[] TWS_ERIS_DOMESTIC_V2_ID = {"0201020027","0201020028","0201020029","020102002A","020102002B", "020102002C", "020102002D", "020102002E","020102002F","0201020030"};

    public static final String[] TWS_EYSL_DOMESTIC_V1_ID = {"01011807","01011900","01011D00","01011D01"};
    public static final String[] TWS_EYSL_DOMESTIC_V2_ID = {"0201010019","020101001A","020103003B","020103003C"};

    public static final String[] TWS_MARS_DOMESTIC_V1_ID = {"01011D02","01011D03","01011D04"};
    public static final String[] TWS_MARS_DOMESTIC_V2_ID = {"0201030031","0201030032","0201030033"};

    public static final String[] TWS_RUDRA_DOMESTIC_V1_ID = {"01011D05","01011D06","01011D07","01011E00","01011E01","01011E02","01011E07","01013104"};
    public static final String[] TWS_RUDRA_DOMESTIC_V2_ID ={"0201030034","0201030035","0201030036","0201030037","0201030038","0201030039","0201030040","0201040056"};

    public static final String[] TWS_LUNA_DOMESTIC_V1_ID = {"01011E04","01011E05","01011E06","01011F00","01011F01", "01011F02", "01011F03", "01011F04","01011F05"};
    public static final String[] TWS_LUNA_DOMESTIC_V2_ID={"020103003D","020103003E","020103003F","0201030041","0201030042","0201030043","0201030044","0201030045","0201030046"};

    public static final String[] TWS_RHE_DOMESTIC_V1_ID = {"01013906","01013907","01013A00","01013A01","01013A02","01013A03"};
    public static final String[] TWS_RHE_DOMESTIC_V2_ID = {"0201010057","0201010058","0201010059","020101005A","020101005B","020101005C"};
    /**
     * Parsed once when the class loads. Its authority and path repeat AUTHORITY and
     * DEVICE_INFO_TABLE_MATCH as literal text.
     */
    private static final Uri URI_DEVICE_INFO = Uri.parse("content://com.android.bluetooth.ble.app.headsetdata.provider/deviceinfo");

    /**
     * A null or empty ID returns false at once. Otherwise the V1 list is searched and a hit
     * returns true. On a miss, the result of the V2 search is returned. For example, "020101001F"
     * is not found in V1, is found in V2, and gives true.
     */
    public static boolean isAresHeadset(String str) {
        if (!TextUtils.isEmpty(str) && TWS_ARES_DOMESTIC_V1_ID != null) {
            List asList = Arrays.asList(TWS_ARES_DOMESTIC_V1_ID);
            if (asList != null && asList.contains(str)) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(str) && TWS_ARES_DOMESTIC_V2_ID != null) {
            List asList2 = Arrays.asList(TWS_ARES_DOMESTIC_V2_ID);
            return asList2 != null && asList2.contains(str);
        }
        return false;
    }

    /**
     * Uses the same two-step V1-then-V2 lookup as isAresHeadset, applied to the Eris lists.
     */
    public static boolean isErisHeadset(String str) {
        if (!TextUtils.isEmpty(str) && TWS_ERIS_DOMESTIC_V1_ID != null) {
            List asList = Arrays.asList(TWS_ERIS_DOMESTIC_V1_ID);
            if (asList != null && asList.contains(str)) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(str) && TWS_ERIS_DOMESTIC_V2_ID != null) {
            List asList2 = Arrays.asList(TWS_ERIS_DOMESTIC_V2_ID);
            return asList2 != null && asList2.contains(str);
        }
        return false;
    }

    /**
     * Uses the same two-step lookup over the Eysl lists. Each list has four entries.
     */
    public static boolean isEyslHeadset(String str) {
        if (!TextUtils.isEmpty(str) && TWS_EYSL_DOMESTIC_V1_ID != null) {
            List asList = Arrays.asList(TWS_EYSL_DOMESTIC_V1_ID);
            if (asList != null && asList.contains(str)) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(str) && TWS_EYSL_DOMESTIC_V2_ID != null) {
            List asList2 = Arrays.asList(TWS_EYSL_DOMESTIC_V2_ID);
            return asList2 != null && asList2.contains(str);
        }
        return false;
    }

    /**
     * No empty check is needed: Arrays.asList(...).contains returns false for null or "" because
     * no entry is null or empty.
     */
    public static boolean isFlora(String str) {
        return Arrays.asList(TWS_FLORA_DEVICE_ID).contains(str);
    }

    /**
     * Holds only TWS_EROS_ID, so this is true only for the exact string "0201010011". A null ID
     * gives false.
     */
    public static boolean isForEros(String str) {
        return Arrays.asList(EROS_DEVICE_ID_LIST).contains(str);
    }

    /**
     * True only for one of the two TWS02 IDs, matched exactly. A null ID gives false.
     */
    public static boolean isForTWS02(String str) {
        return Arrays.asList(TWS02_DEVICE_ID_LIST).contains(str);
    }

    /**
     * Uses the same two-step lookup over the John lists. A John match also makes
     * isUseHeadSetSpatial true.
     */
    public static boolean isJohnHeadset(String str) {
        if (!TextUtils.isEmpty(str) && TWS_JOHN_DOMESTIC_V1_ID != null) {
            List asList = Arrays.asList(TWS_JOHN_DOMESTIC_V1_ID);
            if (asList != null && asList.contains(str)) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(str) && TWS_JOHN_DOMESTIC_V2_ID != null) {
            List asList2 = Arrays.asList(TWS_JOHN_DOMESTIC_V2_ID);
            return asList2 != null && asList2.contains(str);
        }
        return false;
    }

    public static boolean isK73Headset(String str) {
        return Arrays.asList(K73_DEVICE_ID_LIST).contains(str);
    }

    /**
     * Uses the same two-step lookup over the Leto lists. This family is the first one tried by
     * isNotSupportHeadtrack.
     */
    public static boolean isLetoHeadset(String str) {
        if (!TextUtils.isEmpty(str) && TWS_LETO_DOMESTIC_V1_ID != null) {
            List asList = Arrays.asList(TWS_LETO_DOMESTIC_V1_ID);
            if (asList != null && asList.contains(str)) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(str) && TWS_LETO_DOMESTIC_V2_ID != null) {
            List asList2 = Arrays.asList(TWS_LETO_DOMESTIC_V2_ID);
            return asList2 != null && asList2.contains(str);
        }
        return false;
    }

    public static boolean isLuffyHeadset(String str) {
        if (!TextUtils.isEmpty(str) && TWS_LUFFY_DOMESTIC_V1_ID != null) {
            List asList = Arrays.asList(TWS_LUFFY_DOMESTIC_V1_ID);
            if (asList != null && asList.contains(str)) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(str) && TWS_LUFFY_DOMESTIC_V2_ID != null) {
            List asList2 = Arrays.asList(TWS_LUFFY_DOMESTIC_V2_ID);
            return asList2 != null && asList2.contains(str);
        }
        return false;
    }

    public static boolean isLunaHeadset(String str) {
        if (!TextUtils.isEmpty(str) && TWS_LUNA_DOMESTIC_V1_ID != null) {
            List asList = Arrays.asList(TWS_LUNA_DOMESTIC_V1_ID);
            if (asList != null && asList.contains(str)) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(str) && TWS_LUNA_DOMESTIC_V2_ID != null) {
            List asList2 = Arrays.asList(TWS_LUNA_DOMESTIC_V2_ID);
            return asList2 != null && asList2.contains(str);
        }
        return false;
    }

    public static boolean isMarsHeadset(String str) {
        if (!TextUtils.isEmpty(str) && TWS_MARS_DOMESTIC_V1_ID != null) {
            List asList = Arrays.asList(TWS_MARS_DOMESTIC_V1_ID);
            if (asList != null && asList.contains(str)) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(str) && TWS_MARS_DOMESTIC_V2_ID != null) {
            List asList2 = Arrays.asList(TWS_MARS_DOMESTIC_V2_ID);
            return asList2 != null && asList2.contains(str);
        }
        return false;
    }

    /**
     * True when the ID belongs to any of ten families, and the || chain stops at the first match.
     * John and Pluto are not in this chain; those two are the families isUseHeadSetSpatial
     * accepts. An empty ID returns false before any lookup.
     */
    public static boolean isNotSupportHeadtrack(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return isLetoHeadset(str) || isTWS03Headset(str) || isAresHeadset(str) || isErisHeadset(
                str) || isEyslHeadset(str) || isMarsHeadset(str) || isRudraHeadset(str) || isLunaHeadset(
                str) || isLuffyHeadset(str) || isRheHeadset(str);
    }

    /**
     * Uses the same two-step lookup over the Pluto lists, which hold seven entries each. Together
     * with John, Pluto makes isUseHeadSetSpatial true.
     */
    public static boolean isPlutoHeadset(String str) {
        if (!TextUtils.isEmpty(str) && TWS_PLUTO_DOMESTIC_V1_ID != null) {
            List asList = Arrays.asList(TWS_PLUTO_DOMESTIC_V1_ID);
            if (asList != null && asList.contains(str)) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(str) && TWS_PLUTO_DOMESTIC_V2_ID != null) {
            List asList2 = Arrays.asList(TWS_PLUTO_DOMESTIC_V2_ID);
            return asList2 != null && asList2.contains(str);
        }
        return false;
    }

    public static boolean isRheHeadset(String str) {
        if (!TextUtils.isEmpty(str) && TWS_RHE_DOMESTIC_V1_ID != null) {
            List asList = Arrays.asList(TWS_RHE_DOMESTIC_V1_ID);
            if (asList != null && asList.contains(str)) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(str) && TWS_RHE_DOMESTIC_V2_ID != null) {
            List asList2 = Arrays.asList(TWS_RHE_DOMESTIC_V2_ID);
            return asList2 != null && asList2.contains(str);
        }
        return false;
    }

    public static boolean isRudraHeadset(String str) {
        if (!TextUtils.isEmpty(str) && TWS_RUDRA_DOMESTIC_V1_ID != null) {
            List asList = Arrays.asList(TWS_RUDRA_DOMESTIC_V1_ID);
            if (asList != null && asList.contains(str)) {
                return true;
            }
        }
        if (!TextUtils.isEmpty(str) && TWS_RUDRA_DOMESTIC_V2_ID != null) {
            List asList2 = Arrays.asList(TWS_RUDRA_DOMESTIC_V2_ID);
            return asList2 != null && asList2.contains(str);
        }
        return false;
    }

    /**
     * Checks only the single TWS03 list. A null or empty ID returns false.
     */
    public static boolean isTWS03Headset(String str) {
        if (TextUtils.isEmpty(str) || TWS03_DOMESTIC_V1_ID == null) {
            return false;
        }
        List asList = Arrays.asList(TWS03_DOMESTIC_V1_ID);
        return asList != null && asList.contains(str);
    }

    /**
     * True only for John or Pluto IDs. The empty check repeats the one each family method already
     * does.
     */
    public static boolean isUseHeadSetSpatial(String str) {
        return !TextUtils.isEmpty(str) && (isJohnHeadset(str) || isPlutoHeadset(str));
    }

    /**
     * Keeps the last three groups of a six-group address, so "AA:BB:CC:DD:EE:FF" becomes
     * "**:**:**:DD:EE:FF". Null or empty input returns null.
     */
    public static String maskAddress(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            String[] split = str.split(":");
            // Any group count other than six returns the input unchanged; for example "AA:BB:CC"
            // is returned as is.
            return (split == null || split.length == 6) ? String.format("**:**:**:%s:%s:%s", split[3], split[4], split[5]) : str;
        } catch (Exception e) {
            // If anything throws, the stack trace is printed and the unmasked input is returned.
            e.printStackTrace();
            return str;
        }
    }

    /**
     * A null device gives null. Otherwise the device's address string goes through maskAddress.
     */
    public static String maskDeviceAddress(BluetoothDevice d) {
        return d != null ? maskAddress(d.getAddress()) : null;
    }

    /**
     * Unlike maskAddress, this accepts six or more groups and keeps the last three. For example,
     * "X:AA:BB:CC:DD:EE:FF" has seven groups and becomes "**:**:**:DD:EE:FF". Fewer than six
     * groups are returned unchanged.
     */
    public static String maskTailAddress(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            String[] split = str.split(":");
            return (split == null || split.length >= 6) ? String.format("**:**:**:%s:%s:%s", split[split.length - 3], split[split.length - 2], split[split.length - 1]) : str;
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

}
