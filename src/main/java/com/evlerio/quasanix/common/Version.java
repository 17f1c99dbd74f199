/*
 * Stores a protocol version number with a text label and compares versions by the number alone, so
 * the text plays no part in equal or greater.
 */
package com.evlerio.quasanix.common;

public class Version {
    /**
     * The setters change the number and the text separately, so the two can come to disagree.
     */
    private int mVersion = 0x01000000;
    private String mText = "Quasanix Protocol Version 1.0";

    public Version() {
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

    public boolean equal(Version version) {
        if (version == null) {
            return false;
        }
        return mVersion == version.getVersion();
    }

    /**
     * A null argument gives false here, just as it does in equal.
     */
    public boolean greater(Version version) {
        if (version == null) {
            return false;
        }
        return mVersion > version.getVersion();
    }
}
