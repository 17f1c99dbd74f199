/*
 * Immutable pairing of a numeric signal-source id with its name, both set by the constructor;
 * toString prints both, with the name quoted.
 */
package com.evlerio.quasanix.rc_sdk;

public class SourceInfo {
    private int sourceId;
    private String sourceName;

    public SourceInfo(int sourceId, String sourceName) {
        this.sourceId = sourceId;
        this.sourceName = sourceName;
    }

    public int getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    @Override
    public String toString() {
        return "SourceInfo{" +
                "sourceId=" + sourceId +
                ", sourceName='" + sourceName + '\'' +
                '}';
    }
}
