/*
 * An immutable value object holding the address, medium type and channel id of a server
 * connection. equals, hashCode and toString all work from one fieldValues array, so every field
 * takes part in each of them.
 */
package com.xiaomi.dist.file.client.core.rpc.data;


import java.util.Arrays;

import app.base.util.HashCodes;
import app.base.util.ToStringHelper;

public final class ServerConnectInfo {

    private final String ip;

    private final int port;

    private final int connectMediumType;

    private final int channelId;

    public ServerConnectInfo(String ip, int port, int connectMediumType , int channelId) {
        this.ip = ip;
        this.port = port;
        this.connectMediumType = connectMediumType;
        this.channelId = channelId;
    }

    /**
     * The exact class must match before Arrays.equals compares the arrays element by element. ip
     * may be null, and each int is boxed and compared with equals.
     */
    private boolean sameFields(Object other) {
        if (other == null) {
            return false;
        } else {
            Class type = other.getClass();
            if (ServerConnectInfo.class != type) {
                return false;
            } else {
                return Arrays.equals(this.fieldValues(), ((ServerConnectInfo)other).fieldValues());
            }
        }
    }

    /**
     * The order ip, port, connectMediumType, channelId must match the name list in toString. A new
     * field needs adding both here and there.
     */
    private Object[] fieldValues() {
        return new Object[]{this.ip, this.port, this.connectMediumType, this.channelId};
    }

    public int channelId() {
        return this.channelId;
    }

    public int connectMediumType() {
        return this.connectMediumType;
    }

    @Override
    public final boolean equals(Object obj) {
        return this.sameFields(obj);
    }

    @Override
    public final int hashCode() {
        // The class object is mixed into the hash together with all four field values.
        return HashCodes.combineHash(ServerConnectInfo.class, this.fieldValues());
    }

    public String ip() {
        return this.ip;
    }

    public int port() {
        return this.port;
    }

    @Override
    public final String toString() {
        return ToStringHelper.toStringWithNames(this.fieldValues(), ServerConnectInfo.class, "ip;port;connectMediumType;channelId");
    }
}
