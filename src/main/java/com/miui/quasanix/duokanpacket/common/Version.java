/*
 * Holds a protocol version as an int plus a text label, defaulting to 0x01000000 with a 1.0 text,
 * and compares versions by the int alone.
 */
package com.miui.quasanix.duokanpacket.common;

public class Version {

    private int mVersion;
    private String mText;

    public Version() {
        mVersion = 0x01000000;
        mText = "Quasanix Protocol Version 1.0";
    }

    public Version(int version, String text) {
        mVersion = version;
        mText = text;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    /**
     * The text is ignored, and a null argument gives false.
     */
    public boolean equal(Version version) {
        if (version == null)
            return false;

        return (mVersion == version.getVersion());
    }

    /**
     * Strictly greater, so equal versions give false, as does null; values compare as signed ints.
     */
    public boolean greater(Version version) {
        if (version == null)
            return false;

        return (mVersion > version.getVersion());
    }
}
