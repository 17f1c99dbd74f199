/*
 * Stand-in for the vendor IDM client SDK: ConnConfig, the configuration of an established
 * connection, carried as its IDMServiceProto.ConnConfig message.
 */
package com.xiaomi.idm.bean;

import com.xiaomi.idm.api.proto.IDMServiceProto;

public class ConnConfig {
    private final IDMServiceProto.ConnConfig proto;

    ConnConfig(IDMServiceProto.ConnConfig proto) {
        this.proto = proto;
    }

    public IDMServiceProto.ConnConfig toProto() {
        return proto;
    }

    @Override
    public String toString() {
        return "ConnConfig{" + proto + "}";
    }
}
