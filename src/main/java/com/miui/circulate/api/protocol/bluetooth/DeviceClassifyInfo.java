/*
 * Parses a classify string reported for a Bluetooth address into a code name and two flags. The
 * constructor runs parseClassify, which acts only on strings starting with "soundbox/". For those,
 * it decodes a hex segment into internalCodeName and reads one type byte whose bits set isSound
 * and isScreenSound. Any other input leaves the name null and both flags false.
 */
package com.miui.circulate.api.protocol.bluetooth;

import android.text.TextUtils;

import circulate.logutil.CirculateLog;

class DeviceClassifyInfo {

    private final String bluetoothAddress;

    private final String classify;

    private String internalCodeName;

    public boolean isScreenSound;

    public boolean isSound;

    public DeviceClassifyInfo(String bluetoothAddress, String classify) {
        this.bluetoothAddress = bluetoothAddress;
        this.classify = classify;
        parseClassify();
    }

    private void parseHexCode(String codeStr) {
        if (codeStr.length() != 2) {
            throw new IllegalArgumentException("Invalid hex string. It must be two characters long.");
        }
        // With radix 16, two hex digits give 0 to 255. A non-hex pair throws
        // NumberFormatException, which nothing in this class catches, so it reaches whoever
        // constructs the object.
        int code = Integer.parseInt(codeStr, 16);
        if (isSoundCode(code)) {
            CirculateLog.logDebug("DeviceClassifyInfo", "isSound --code: " + codeStr);
            isSound = true;
        }
        if (isScreenSoundCode(code)) {
            CirculateLog.logDebug("DeviceClassifyInfo", "isScreenSound --code: " + codeStr);
            isScreenSound = true;
        }
    }

    /**
     * Turns each pair of hex digits into one char, so "4142" gives "AB". A bad pair, or an odd
     * length that pushes substring past the end, is logged and returns "" instead of a partial
     * result.
     */
    private String hexToAscii(String hex) {
        try {
            StringBuilder ascii = new StringBuilder();
            for (int i = 0; i < hex.length(); i += 2) {
                ascii.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
            }
            return ascii.toString();
        } catch (Exception e) {
            CirculateLog.logError("DeviceClassifyInfo", "Failed to convert hex to ascii: " + hex, e);
            return "";
        }
    }

    /**
     * Bits 1 and 4 mark screen sound. For example, 0x12 (binary 10010) sets both bits, while 0x01
     * sets neither.
     */
    private boolean isScreenSoundCode(int code) {
        return ((code >> 1) & 1) != 0 || ((code >> 4) & 1) != 0;
    }

    /**
     * Bits 0, 2 and 3 mark sound, so 0x05 qualifies and 0x12 does not. One code can set both
     * flags: 0x03 has bit 0 for sound and bit 1 for screen sound.
     */
    private boolean isSoundCode(int code) {
        return (code & 1) != 0 || ((code >> 2) & 1) != 0 || ((code >> 3) & 1) != 0;
    }

    private void parseClassify() {
        if (TextUtils.isEmpty(classify)) {
            return;
        }
        if (classify.startsWith("soundbox/")) {
            parseInternalCode();
        }
    }

    // The segment after "soundbox/" holds a type byte at [2, 4) and a hex-encoded code name at [4, 12).
    private void parseInternalCode() {
        // split("/") puts the code segment at index 1. A missing segment, or one shorter than 12
        // characters, is ignored and the defaults remain.
        String[] split = classify.split("/");
        if (split.length >= 2) {
            String codeSegment = split[1];
            if (codeSegment.length() >= 12) {
                String codeNameHex = codeSegment.substring(4, 12);
                internalCodeName = hexToAscii(codeNameHex);
                String typeCodeHex = codeSegment.substring(2, 4);
                parseHexCode(typeCodeHex);
            }
        }
    }

    public String getInternalCodeName() {
        return internalCodeName;
    }

    @Override
    public String toString() {
        return "DeviceClassifyInfo{" + "bluetoothAddress='" + bluetoothAddress + '\'' + ", classify='" + classify + '\'' + ", internalCodeName='" + internalCodeName + '\'' + ", isScreenSound=" + isScreenSound + ", isSound=" + isSound + '}';
    }
}
