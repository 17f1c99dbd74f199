/*
 * Stand-in for the vendor IDM client SDK: EndPoint, the peer a service lives on, carried as its
 * IDMServiceProto.Endpoint message (built from it, turned back into it, updated from a newer one)
 * and read for the peer's name, address and position.
 */
package com.xiaomi.idm.bean;

import com.xiaomi.idm.api.proto.IDMServiceProto;

public class EndPoint {
    private IDMServiceProto.Endpoint proto;

    private EndPoint(IDMServiceProto.Endpoint proto) {
        this.proto = proto;
    }

    public static EndPoint buildFromProto(IDMServiceProto.Endpoint proto) {
        return proto == null ? null : new EndPoint(proto);
    }

    public String getName() {
        return proto.getName();
    }

    public String getIp() {
        return proto.getIp();
    }

    public String getMac() {
        return proto.getMac();
    }

    public String getIdhash() {
        return proto.getIdhash();
    }

    public float getAltitude() {
        return proto.getAltitude();
    }

    public float getAzimuth() {
        return proto.getAzimuth();
    }

    public float getDistance() {
        return proto.getDistance();
    }

    public IDMServiceProto.Endpoint toProto() {
        return proto;
    }

    public void updateFromProto(IDMServiceProto.Endpoint proto) {
        if (proto != null) {
            this.proto = proto;
        }
    }

    @Override
    public String toString() {
        return "EndPoint{" + proto + "}";
    }
}
