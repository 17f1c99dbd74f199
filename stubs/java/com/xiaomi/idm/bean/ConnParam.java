/*
 * Stand-in for the vendor IDM client SDK: ConnParam, the parameters and result of a connection
 * (level, link role, error code and message, config), carried as its IDMServiceProto.ConnParam
 * message. Bytes or a QR code (Base64 of the message) that do not parse give null.
 */
package com.xiaomi.idm.bean;

import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.idm.api.proto.IDMServiceProto;

import java.util.Base64;

public class ConnParam {
    public enum LinkRole {
        MC_LINK_ROLE_RESPONDER(1);

        public final int value;

        LinkRole(int value) {
            this.value = value;
        }
    }

    private final IDMServiceProto.ConnParam proto;

    private ConnParam(IDMServiceProto.ConnParam proto) {
        this.proto = proto;
    }

    public static ConnParam buildFromProto(IDMServiceProto.ConnParam proto) {
        return proto == null ? null : new ConnParam(proto);
    }

    public static ConnParam buildFromProto(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            return new ConnParam(IDMServiceProto.ConnParam.parseFrom(bytes));
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    public static ConnParam buildFromQRCodeProto(String qrCode) {
        if (qrCode == null) {
            return null;
        }
        try {
            return buildFromProto(Base64.getDecoder().decode(qrCode));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public IDMServiceProto.ConnParam toProto() {
        return proto;
    }

    public int getConnLevel() {
        return proto.getConnLevel();
    }

    public int getErrCode() {
        return proto.getErrCode();
    }

    public String getErrMsg() {
        return proto.getErrMsg();
    }

    public ConnConfig getConfig() {
        return proto.hasConfig() ? new ConnConfig(proto.getConfig()) : null;
    }

    @Override
    public String toString() {
        return "ConnParam{" + proto + "}";
    }
}
