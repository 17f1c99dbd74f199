/*
 * Result of a supported-versions query: a CommonReturn code and message plus the array of
 * supported versions.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import com.xiaomi.vtcamera.rpc.rmicontract.response.Result;

public class VersionResult extends CommonReturn implements Result {
    /**
     * Neither constructor sets this, so it stays null until assigned.
     */
    public int[] supportedVersions;

    public VersionResult() {
        super(0, "OK");
    }

    public VersionResult(int code, String msg) {
        super(code, msg);
    }
}
