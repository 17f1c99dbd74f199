package com.xiaomi.mis.proxy_device;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ProxyCmdProto$ProxyCmd extends GeneratedMessageLite<ProxyCmdProto$ProxyCmd, ProxyCmdProto$ProxyCmd.Builder> implements MessageLiteOrBuilder {
    public static final int AUTH_FIELD_NUMBER = 8;
    public static final int CALLER_FIELD_NUMBER = 4;
    private static final ProxyCmdProto$ProxyCmd DEFAULT_INSTANCE = new ProxyCmdProto$ProxyCmd();
    public static final int GET_DATA_REQ_FIELD_NUMBER = 18;
    public static final int GET_DATA_RSP_FIELD_NUMBER = 19;
    public static final int HEART_BEAT_FIELD_NUMBER = 9;
    public static final int ID_FIELD_NUMBER = 1;
    public static final int INTERNAL_DATA_FIELD_NUMBER = 22;
    public static final int MIP_DEVICE_INFO_FIELD_NUMBER = 20;
    public static final int MIP_PACKET_BYTES_FIELD_NUMBER = 21;
    public static final int NOTIFY_DEVICE_CHANGED_FIELD_NUMBER = 17;
    private static volatile Parser<ProxyCmdProto$ProxyCmd> PARSER = null;
    public static final int PUBLISH_SPEC_FIELD_NUMBER = 10;
    public static final int PUBLISH_SPEC_RSP_FIELD_NUMBER = 11;
    public static final int REPORT_SPEC_FIELD_NUMBER = 12;
    public static final int SUB_DEV_FIELD_NUMBER = 13;
    public static final int SUB_DEV_RSP_FIELD_NUMBER = 14;
    public static final int TYPE_FIELD_NUMBER = 2;
    public static final int UNSUB_DEV_FIELD_NUMBER = 15;
    public static final int UNSUB_DEV_RSP_FIELD_NUMBER = 16;
    public static final int VERSION_FIELD_NUMBER = 3;
    private Object cmd_;
    private int cmdCase_ = 0;
    private String caller_ = "";
    private int id_;
    private int type_;
    private int version_;

    public enum Type implements Internal.EnumLite {
        START(0),
        AUTH(1),
        HEART_BEAT(2),
        PUBLISH_SPEC(3),
        PUBLISH_SPEC_RSP(4),
        REPORT_SPEC(5),
        SUB_DEV(6),
        SUB_DEV_RSP(7),
        UNSUB_DEV(8),
        UNSUB_DEV_RSP(9),
        NOTIFY_DEVICE_CHANGED(10),
        GET_MIS_DATA_REQ(11),
        GET_MIS_DATA_RSP(12),
        MIP_DEVICE_INFO(13),
        MIP_PACKET_BYTES(14),
        INTERNAL_DATA(15),
        END(255),
        UNRECOGNIZED(-1);
        
        public static final int AUTH_VALUE = 1;
        public static final int END_VALUE = 255;
        public static final int GET_MIS_DATA_REQ_VALUE = 11;
        public static final int GET_MIS_DATA_RSP_VALUE = 12;
        public static final int HEART_BEAT_VALUE = 2;
        public static final int INTERNAL_DATA_VALUE = 15;
        public static final int MIP_DEVICE_INFO_VALUE = 13;
        public static final int MIP_PACKET_BYTES_VALUE = 14;
        public static final int NOTIFY_DEVICE_CHANGED_VALUE = 10;
        public static final int PUBLISH_SPEC_RSP_VALUE = 4;
        public static final int PUBLISH_SPEC_VALUE = 3;
        public static final int REPORT_SPEC_VALUE = 5;
        public static final int START_VALUE = 0;
        public static final int SUB_DEV_RSP_VALUE = 7;
        public static final int SUB_DEV_VALUE = 6;
        public static final int UNSUB_DEV_RSP_VALUE = 9;
        public static final int UNSUB_DEV_VALUE = 8;
        private static final Internal.EnumLiteMap<Type> valueMap = new Internal.EnumLiteMap<Type>() {
            @Override
            public Type findValueByNumber(int number) {
                return Type.forNumber(number);
            }
        };
        private final int value;

        private static final class TypeVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier VERIFIER = new TypeVerifier();

            @Override
            public boolean isInRange(int number) {
                return Type.forNumber(number) != null;
            }
        }

        @Override
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        @Deprecated
        public static Type valueOf(int value2) {
            return forNumber(value2);
        }

        public static Type forNumber(int value2) {
            if (value2 == 255) {
                return END;
            }
            switch (value2) {
                case 0:
                    return START;
                case 1:
                    return AUTH;
                case 2:
                    return HEART_BEAT;
                case 3:
                    return PUBLISH_SPEC;
                case 4:
                    return PUBLISH_SPEC_RSP;
                case 5:
                    return REPORT_SPEC;
                case 6:
                    return SUB_DEV;
                case 7:
                    return SUB_DEV_RSP;
                case 8:
                    return UNSUB_DEV;
                case 9:
                    return UNSUB_DEV_RSP;
                case 10:
                    return NOTIFY_DEVICE_CHANGED;
                case 11:
                    return GET_MIS_DATA_REQ;
                case 12:
                    return GET_MIS_DATA_RSP;
                case 13:
                    return MIP_DEVICE_INFO;
                case 14:
                    return MIP_PACKET_BYTES;
                case 15:
                    return INTERNAL_DATA;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<Type> internalGetValueMap() {
            return valueMap;
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return TypeVerifier.VERIFIER;
        }

        private Type(int value2) {
            this.value = value2;
        }
    }

    public enum CmdCase {
        AUTH(8),
        HEART_BEAT(9),
        PUBLISH_SPEC(10),
        PUBLISH_SPEC_RSP(11),
        REPORT_SPEC(12),
        SUB_DEV(13),
        SUB_DEV_RSP(14),
        UNSUB_DEV(15),
        UNSUB_DEV_RSP(16),
        NOTIFY_DEVICE_CHANGED(17),
        GET_DATA_REQ(18),
        GET_DATA_RSP(19),
        MIP_DEVICE_INFO(20),
        MIP_PACKET_BYTES(21),
        INTERNAL_DATA(22),
        CMD_NOT_SET(0);
        
        private final int value;

        @Deprecated
        public static CmdCase valueOf(int value2) {
            return forNumber(value2);
        }

        public static CmdCase forNumber(int value2) {
            switch (value2) {
                case 0:
                    return CMD_NOT_SET;
                default:
                    switch (value2) {
                        case 8:
                            return AUTH;
                        case 9:
                            return HEART_BEAT;
                        case 10:
                            return PUBLISH_SPEC;
                        case 11:
                            return PUBLISH_SPEC_RSP;
                        case 12:
                            return REPORT_SPEC;
                        case 13:
                            return SUB_DEV;
                        case 14:
                            return SUB_DEV_RSP;
                        case 15:
                            return UNSUB_DEV;
                        case 16:
                            return UNSUB_DEV_RSP;
                        case 17:
                            return NOTIFY_DEVICE_CHANGED;
                        case 18:
                            return GET_DATA_REQ;
                        case 19:
                            return GET_DATA_RSP;
                        case 20:
                            return MIP_DEVICE_INFO;
                        case 21:
                            return MIP_PACKET_BYTES;
                        case 22:
                            return INTERNAL_DATA;
                        default:
                            return null;
                    }
            }
        }

        private CmdCase(int value2) {
            this.value = value2;
        }

        public int getNumber() {
            return this.value;
        }
    }

    private ProxyCmdProto$ProxyCmd() {
    }

    public CmdCase getCmdCase() {
        return CmdCase.forNumber(this.cmdCase_);
    }

    private void clearCmd() {
        this.cmdCase_ = 0;
        this.cmd_ = null;
    }

    public int getId() {
        return this.id_;
    }

    private void setId(int value) {
        this.id_ = value;
    }

    private void clearId() {
        this.id_ = 0;
    }

    public int getTypeValue() {
        return this.type_;
    }

    private void setTypeValue(int value) {
        this.type_ = value;
    }

    public Type getType() {
        Type result = Type.forNumber(this.type_);
        return result == null ? Type.UNRECOGNIZED : result;
    }

    private void setType(Type value) {
        this.type_ = value.getNumber();
    }

    private void clearType() {
        this.type_ = 0;
    }

    public int getVersion() {
        return this.version_;
    }

    private void setVersion(int value) {
        this.version_ = value;
    }

    private void clearVersion() {
        this.version_ = 0;
    }

    public String getCaller() {
        return this.caller_;
    }

    public ByteString getCallerBytes() {
        return ByteString.copyFromUtf8(this.caller_);
    }

    private void setCaller(String value) {
        if (value != null) {
            this.caller_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setCallerBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.caller_ = value.toStringUtf8();
    }

    private void clearCaller() {
        this.caller_ = getDefaultInstance().getCaller();
    }

    public boolean hasAuth() {
        return this.cmdCase_ == 8;
    }

    public ProxyCmdProto$Auth getAuth() {
        if (this.cmdCase_ == 8) {
            return (ProxyCmdProto$Auth) this.cmd_;
        }
        return ProxyCmdProto$Auth.getDefaultInstance();
    }

    private void setAuth(ProxyCmdProto$Auth value) {
        if (value != null) {
            this.cmd_ = value;
            this.cmdCase_ = 8;
            return;
        }
        throw new NullPointerException();
    }

    private void mergeAuth(ProxyCmdProto$Auth value) {
        if (value != null) {
            if (this.cmdCase_ != 8 || this.cmd_ == ProxyCmdProto$Auth.getDefaultInstance()) {
                this.cmd_ = value;
            } else {
                this.cmd_ = ProxyCmdProto$Auth.newBuilder((ProxyCmdProto$Auth) this.cmd_).mergeFrom(value).buildPartial();
            }
            this.cmdCase_ = 8;
            return;
        }
        throw new NullPointerException();
    }

    private void clearAuth() {
        if (this.cmdCase_ == 8) {
            this.cmdCase_ = 0;
            this.cmd_ = null;
        }
    }

    public boolean hasHeartBeat() {
        return this.cmdCase_ == 9;
    }

    public ProxyCmdProto$HeartBeat getHeartBeat() {
        if (this.cmdCase_ == 9) {
            return (ProxyCmdProto$HeartBeat) this.cmd_;
        }
        return ProxyCmdProto$HeartBeat.getDefaultInstance();
    }

    private void setHeartBeat(ProxyCmdProto$HeartBeat value) {
        if (value != null) {
            this.cmd_ = value;
            this.cmdCase_ = 9;
            return;
        }
        throw new NullPointerException();
    }

    private void mergeHeartBeat(ProxyCmdProto$HeartBeat value) {
        if (value != null) {
            if (this.cmdCase_ != 9 || this.cmd_ == ProxyCmdProto$HeartBeat.getDefaultInstance()) {
                this.cmd_ = value;
            } else {
                this.cmd_ = ProxyCmdProto$HeartBeat.newBuilder((ProxyCmdProto$HeartBeat) this.cmd_).mergeFrom(value).buildPartial();
            }
            this.cmdCase_ = 9;
            return;
        }
        throw new NullPointerException();
    }

    private void clearHeartBeat() {
        if (this.cmdCase_ == 9) {
            this.cmdCase_ = 0;
            this.cmd_ = null;
        }
    }

    public boolean hasPublishSpec() {
        return this.cmdCase_ == 10;
    }

    public ProxyCmdProto$PublishSpec getPublishSpec() {
        if (this.cmdCase_ == 10) {
            return (ProxyCmdProto$PublishSpec) this.cmd_;
        }
        return ProxyCmdProto$PublishSpec.getDefaultInstance();
    }

    private void setPublishSpec(ProxyCmdProto$PublishSpec value) {
        if (value != null) {
            this.cmd_ = value;
            this.cmdCase_ = 10;
            return;
        }
        throw new NullPointerException();
    }

    private void mergePublishSpec(ProxyCmdProto$PublishSpec value) {
        if (value != null) {
            if (this.cmdCase_ != 10 || this.cmd_ == ProxyCmdProto$PublishSpec.getDefaultInstance()) {
                this.cmd_ = value;
            } else {
                this.cmd_ = ProxyCmdProto$PublishSpec.newBuilder((ProxyCmdProto$PublishSpec) this.cmd_).mergeFrom(value).buildPartial();
            }
            this.cmdCase_ = 10;
            return;
        }
        throw new NullPointerException();
    }

    private void clearPublishSpec() {
        if (this.cmdCase_ == 10) {
            this.cmdCase_ = 0;
            this.cmd_ = null;
        }
    }

    public boolean hasPublishSpecRsp() {
        return this.cmdCase_ == 11;
    }

    public ProxyCmdProto$PublishSpecRsp getPublishSpecRsp() {
        if (this.cmdCase_ == 11) {
            return (ProxyCmdProto$PublishSpecRsp) this.cmd_;
        }
        return ProxyCmdProto$PublishSpecRsp.getDefaultInstance();
    }

    private void setPublishSpecRsp(ProxyCmdProto$PublishSpecRsp value) {
        if (value != null) {
            this.cmd_ = value;
            this.cmdCase_ = 11;
            return;
        }
        throw new NullPointerException();
    }

    private void mergePublishSpecRsp(ProxyCmdProto$PublishSpecRsp value) {
        if (value != null) {
            if (this.cmdCase_ != 11 || this.cmd_ == ProxyCmdProto$PublishSpecRsp.getDefaultInstance()) {
                this.cmd_ = value;
            } else {
                this.cmd_ = ProxyCmdProto$PublishSpecRsp.newBuilder((ProxyCmdProto$PublishSpecRsp) this.cmd_).mergeFrom(value).buildPartial();
            }
            this.cmdCase_ = 11;
            return;
        }
        throw new NullPointerException();
    }

    private void clearPublishSpecRsp() {
        if (this.cmdCase_ == 11) {
            this.cmdCase_ = 0;
            this.cmd_ = null;
        }
    }

    public boolean hasReportSpec() {
        return this.cmdCase_ == 12;
    }

    public ProxyCmdProto$ReportSpec getReportSpec() {
        if (this.cmdCase_ == 12) {
            return (ProxyCmdProto$ReportSpec) this.cmd_;
        }
        return ProxyCmdProto$ReportSpec.getDefaultInstance();
    }

    private void setReportSpec(ProxyCmdProto$ReportSpec value) {
        if (value != null) {
            this.cmd_ = value;
            this.cmdCase_ = 12;
            return;
        }
        throw new NullPointerException();
    }

    private void mergeReportSpec(ProxyCmdProto$ReportSpec value) {
        if (value != null) {
            if (this.cmdCase_ != 12 || this.cmd_ == ProxyCmdProto$ReportSpec.getDefaultInstance()) {
                this.cmd_ = value;
            } else {
                this.cmd_ = ProxyCmdProto$ReportSpec.newBuilder((ProxyCmdProto$ReportSpec) this.cmd_).mergeFrom(value).buildPartial();
            }
            this.cmdCase_ = 12;
            return;
        }
        throw new NullPointerException();
    }

    private void clearReportSpec() {
        if (this.cmdCase_ == 12) {
            this.cmdCase_ = 0;
            this.cmd_ = null;
        }
    }

    public boolean hasSubDev() {
        return this.cmdCase_ == 13;
    }

    public ProxyCmdProto$SubDev getSubDev() {
        if (this.cmdCase_ == 13) {
            return (ProxyCmdProto$SubDev) this.cmd_;
        }
        return ProxyCmdProto$SubDev.getDefaultInstance();
    }

    private void setSubDev(ProxyCmdProto$SubDev value) {
        if (value != null) {
            this.cmd_ = value;
            this.cmdCase_ = 13;
            return;
        }
        throw new NullPointerException();
    }

    private void mergeSubDev(ProxyCmdProto$SubDev value) {
        if (value != null) {
            if (this.cmdCase_ != 13 || this.cmd_ == ProxyCmdProto$SubDev.getDefaultInstance()) {
                this.cmd_ = value;
            } else {
                this.cmd_ = ProxyCmdProto$SubDev.newBuilder((ProxyCmdProto$SubDev) this.cmd_).mergeFrom(value).buildPartial();
            }
            this.cmdCase_ = 13;
            return;
        }
        throw new NullPointerException();
    }

    private void clearSubDev() {
        if (this.cmdCase_ == 13) {
            this.cmdCase_ = 0;
            this.cmd_ = null;
        }
    }

    public boolean hasSubDevRsp() {
        return this.cmdCase_ == 14;
    }

    public ProxyCmdProto$SubDevRsp getSubDevRsp() {
        if (this.cmdCase_ == 14) {
            return (ProxyCmdProto$SubDevRsp) this.cmd_;
        }
        return ProxyCmdProto$SubDevRsp.getDefaultInstance();
    }

    private void setSubDevRsp(ProxyCmdProto$SubDevRsp value) {
        if (value != null) {
            this.cmd_ = value;
            this.cmdCase_ = 14;
            return;
        }
        throw new NullPointerException();
    }

    private void mergeSubDevRsp(ProxyCmdProto$SubDevRsp value) {
        if (value != null) {
            if (this.cmdCase_ != 14 || this.cmd_ == ProxyCmdProto$SubDevRsp.getDefaultInstance()) {
                this.cmd_ = value;
            } else {
                this.cmd_ = ProxyCmdProto$SubDevRsp.newBuilder((ProxyCmdProto$SubDevRsp) this.cmd_).mergeFrom(value).buildPartial();
            }
            this.cmdCase_ = 14;
            return;
        }
        throw new NullPointerException();
    }

    private void clearSubDevRsp() {
        if (this.cmdCase_ == 14) {
            this.cmdCase_ = 0;
            this.cmd_ = null;
        }
    }

    public boolean hasUnsubDev() {
        return this.cmdCase_ == 15;
    }

    public ProxyCmdProto$UnSubDev getUnsubDev() {
        if (this.cmdCase_ == 15) {
            return (ProxyCmdProto$UnSubDev) this.cmd_;
        }
        return ProxyCmdProto$UnSubDev.getDefaultInstance();
    }

    private void setUnsubDev(ProxyCmdProto$UnSubDev value) {
        if (value != null) {
            this.cmd_ = value;
            this.cmdCase_ = 15;
            return;
        }
        throw new NullPointerException();
    }

    private void mergeUnsubDev(ProxyCmdProto$UnSubDev value) {
        if (value != null) {
            if (this.cmdCase_ != 15 || this.cmd_ == ProxyCmdProto$UnSubDev.getDefaultInstance()) {
                this.cmd_ = value;
            } else {
                this.cmd_ = ProxyCmdProto$UnSubDev.newBuilder((ProxyCmdProto$UnSubDev) this.cmd_).mergeFrom(value).buildPartial();
            }
            this.cmdCase_ = 15;
            return;
        }
        throw new NullPointerException();
    }

    private void clearUnsubDev() {
        if (this.cmdCase_ == 15) {
            this.cmdCase_ = 0;
            this.cmd_ = null;
        }
    }

    public boolean hasUnsubDevRsp() {
        return this.cmdCase_ == 16;
    }

    public ProxyCmdProto$UnSubDevRsp getUnsubDevRsp() {
        if (this.cmdCase_ == 16) {
            return (ProxyCmdProto$UnSubDevRsp) this.cmd_;
        }
        return ProxyCmdProto$UnSubDevRsp.getDefaultInstance();
    }

    private void setUnsubDevRsp(ProxyCmdProto$UnSubDevRsp value) {
        if (value != null) {
            this.cmd_ = value;
            this.cmdCase_ = 16;
            return;
        }
        throw new NullPointerException();
    }

    private void mergeUnsubDevRsp(ProxyCmdProto$UnSubDevRsp value) {
        if (value != null) {
            if (this.cmdCase_ != 16 || this.cmd_ == ProxyCmdProto$UnSubDevRsp.getDefaultInstance()) {
                this.cmd_ = value;
            } else {
                this.cmd_ = ProxyCmdProto$UnSubDevRsp.newBuilder((ProxyCmdProto$UnSubDevRsp) this.cmd_).mergeFrom(value).buildPartial();
            }
            this.cmdCase_ = 16;
            return;
        }
        throw new NullPointerException();
    }

    private void clearUnsubDevRsp() {
        if (this.cmdCase_ == 16) {
            this.cmdCase_ = 0;
            this.cmd_ = null;
        }
    }

    public boolean hasNotifyDeviceChanged() {
        return this.cmdCase_ == 17;
    }

    public ProxyCmdProto$NotifyDeviceChanged getNotifyDeviceChanged() {
        if (this.cmdCase_ == 17) {
            return (ProxyCmdProto$NotifyDeviceChanged) this.cmd_;
        }
        return ProxyCmdProto$NotifyDeviceChanged.getDefaultInstance();
    }

    private void setNotifyDeviceChanged(ProxyCmdProto$NotifyDeviceChanged value) {
        if (value != null) {
            this.cmd_ = value;
            this.cmdCase_ = 17;
            return;
        }
        throw new NullPointerException();
    }

    private void mergeNotifyDeviceChanged(ProxyCmdProto$NotifyDeviceChanged value) {
        if (value != null) {
            if (this.cmdCase_ != 17 || this.cmd_ == ProxyCmdProto$NotifyDeviceChanged.getDefaultInstance()) {
                this.cmd_ = value;
            } else {
                this.cmd_ = ProxyCmdProto$NotifyDeviceChanged.newBuilder((ProxyCmdProto$NotifyDeviceChanged) this.cmd_).mergeFrom(value).buildPartial();
            }
            this.cmdCase_ = 17;
            return;
        }
        throw new NullPointerException();
    }

    private void clearNotifyDeviceChanged() {
        if (this.cmdCase_ == 17) {
            this.cmdCase_ = 0;
            this.cmd_ = null;
        }
    }

    public boolean hasGetDataReq() {
        return this.cmdCase_ == 18;
    }

    public ProxyCmdProto$GetMisDataReq getGetDataReq() {
        if (this.cmdCase_ == 18) {
            return (ProxyCmdProto$GetMisDataReq) this.cmd_;
        }
        return ProxyCmdProto$GetMisDataReq.getDefaultInstance();
    }

    private void setGetDataReq(ProxyCmdProto$GetMisDataReq value) {
        if (value != null) {
            this.cmd_ = value;
            this.cmdCase_ = 18;
            return;
        }
        throw new NullPointerException();
    }

    private void mergeGetDataReq(ProxyCmdProto$GetMisDataReq value) {
        if (value != null) {
            if (this.cmdCase_ != 18 || this.cmd_ == ProxyCmdProto$GetMisDataReq.getDefaultInstance()) {
                this.cmd_ = value;
            } else {
                this.cmd_ = ProxyCmdProto$GetMisDataReq.newBuilder((ProxyCmdProto$GetMisDataReq) this.cmd_).mergeFrom(value).buildPartial();
            }
            this.cmdCase_ = 18;
            return;
        }
        throw new NullPointerException();
    }

    private void clearGetDataReq() {
        if (this.cmdCase_ == 18) {
            this.cmdCase_ = 0;
            this.cmd_ = null;
        }
    }

    public boolean hasGetDataRsp() {
        return this.cmdCase_ == 19;
    }

    public ProxyCmdProto$GetMisDataRsp getGetDataRsp() {
        if (this.cmdCase_ == 19) {
            return (ProxyCmdProto$GetMisDataRsp) this.cmd_;
        }
        return ProxyCmdProto$GetMisDataRsp.getDefaultInstance();
    }

    private void setGetDataRsp(ProxyCmdProto$GetMisDataRsp value) {
        if (value != null) {
            this.cmd_ = value;
            this.cmdCase_ = 19;
            return;
        }
        throw new NullPointerException();
    }

    private void mergeGetDataRsp(ProxyCmdProto$GetMisDataRsp value) {
        if (value != null) {
            if (this.cmdCase_ != 19 || this.cmd_ == ProxyCmdProto$GetMisDataRsp.getDefaultInstance()) {
                this.cmd_ = value;
            } else {
                this.cmd_ = ProxyCmdProto$GetMisDataRsp.newBuilder((ProxyCmdProto$GetMisDataRsp) this.cmd_).mergeFrom(value).buildPartial();
            }
            this.cmdCase_ = 19;
            return;
        }
        throw new NullPointerException();
    }

    private void clearGetDataRsp() {
        if (this.cmdCase_ == 19) {
            this.cmdCase_ = 0;
            this.cmd_ = null;
        }
    }

    public boolean hasMipDeviceInfo() {
        return this.cmdCase_ == 20;
    }

    public ProxyCmdProto$MipDeviceInfo getMipDeviceInfo() {
        if (this.cmdCase_ == 20) {
            return (ProxyCmdProto$MipDeviceInfo) this.cmd_;
        }
        return ProxyCmdProto$MipDeviceInfo.getDefaultInstance();
    }

    private void setMipDeviceInfo(ProxyCmdProto$MipDeviceInfo value) {
        if (value != null) {
            this.cmd_ = value;
            this.cmdCase_ = 20;
            return;
        }
        throw new NullPointerException();
    }

    private void mergeMipDeviceInfo(ProxyCmdProto$MipDeviceInfo value) {
        if (value != null) {
            if (this.cmdCase_ != 20 || this.cmd_ == ProxyCmdProto$MipDeviceInfo.getDefaultInstance()) {
                this.cmd_ = value;
            } else {
                this.cmd_ = ProxyCmdProto$MipDeviceInfo.newBuilder((ProxyCmdProto$MipDeviceInfo) this.cmd_).mergeFrom(value).buildPartial();
            }
            this.cmdCase_ = 20;
            return;
        }
        throw new NullPointerException();
    }

    private void clearMipDeviceInfo() {
        if (this.cmdCase_ == 20) {
            this.cmdCase_ = 0;
            this.cmd_ = null;
        }
    }

    public boolean hasMipPacketBytes() {
        return this.cmdCase_ == 21;
    }

    public ProxyCmdProto$MipPacketBytes getMipPacketBytes() {
        if (this.cmdCase_ == 21) {
            return (ProxyCmdProto$MipPacketBytes) this.cmd_;
        }
        return ProxyCmdProto$MipPacketBytes.getDefaultInstance();
    }

    private void setMipPacketBytes(ProxyCmdProto$MipPacketBytes value) {
        if (value != null) {
            this.cmd_ = value;
            this.cmdCase_ = 21;
            return;
        }
        throw new NullPointerException();
    }

    private void mergeMipPacketBytes(ProxyCmdProto$MipPacketBytes value) {
        if (value != null) {
            if (this.cmdCase_ != 21 || this.cmd_ == ProxyCmdProto$MipPacketBytes.getDefaultInstance()) {
                this.cmd_ = value;
            } else {
                this.cmd_ = ProxyCmdProto$MipPacketBytes.newBuilder((ProxyCmdProto$MipPacketBytes) this.cmd_).mergeFrom(value).buildPartial();
            }
            this.cmdCase_ = 21;
            return;
        }
        throw new NullPointerException();
    }

    private void clearMipPacketBytes() {
        if (this.cmdCase_ == 21) {
            this.cmdCase_ = 0;
            this.cmd_ = null;
        }
    }

    public boolean hasInternalData() {
        return this.cmdCase_ == 22;
    }

    public ProxyCmdProto$InternalData getInternalData() {
        if (this.cmdCase_ == 22) {
            return (ProxyCmdProto$InternalData) this.cmd_;
        }
        return ProxyCmdProto$InternalData.getDefaultInstance();
    }

    private void setInternalData(ProxyCmdProto$InternalData value) {
        if (value != null) {
            this.cmd_ = value;
            this.cmdCase_ = 22;
            return;
        }
        throw new NullPointerException();
    }

    private void mergeInternalData(ProxyCmdProto$InternalData value) {
        if (value != null) {
            if (this.cmdCase_ != 22 || this.cmd_ == ProxyCmdProto$InternalData.getDefaultInstance()) {
                this.cmd_ = value;
            } else {
                this.cmd_ = ProxyCmdProto$InternalData.newBuilder((ProxyCmdProto$InternalData) this.cmd_).mergeFrom(value).buildPartial();
            }
            this.cmdCase_ = 22;
            return;
        }
        throw new NullPointerException();
    }

    private void clearInternalData() {
        if (this.cmdCase_ == 22) {
            this.cmdCase_ = 0;
            this.cmd_ = null;
        }
    }

    public static ProxyCmdProto$ProxyCmd parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ProxyCmdProto$ProxyCmd parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProxyCmdProto$ProxyCmd parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ProxyCmdProto$ProxyCmd parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProxyCmdProto$ProxyCmd parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ProxyCmdProto$ProxyCmd parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ProxyCmdProto$ProxyCmd parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ProxyCmdProto$ProxyCmd parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ProxyCmdProto$ProxyCmd parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ProxyCmdProto$ProxyCmd parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ProxyCmdProto$ProxyCmd parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ProxyCmdProto$ProxyCmd parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ProxyCmdProto$ProxyCmd prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ProxyCmdProto$ProxyCmd, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(ProxyCmdProto$ProxyCmd.DEFAULT_INSTANCE);
        }

        public Builder setId(int value) {
            copyOnWrite();
            this.instance.setId(value);
            return this;
        }

        public Builder setType(Type value) {
            copyOnWrite();
            this.instance.setType(value);
            return this;
        }

        public Builder setVersion(int value) {
            copyOnWrite();
            this.instance.setVersion(value);
            return this;
        }

        public Builder setCaller(String value) {
            copyOnWrite();
            this.instance.setCaller(value);
            return this;
        }

        public Builder setAuth(ProxyCmdProto$Auth value) {
            copyOnWrite();
            this.instance.setAuth(value);
            return this;
        }

        public Builder setHeartBeat(ProxyCmdProto$HeartBeat value) {
            copyOnWrite();
            this.instance.setHeartBeat(value);
            return this;
        }

        public Builder setPublishSpec(ProxyCmdProto$PublishSpec value) {
            copyOnWrite();
            this.instance.setPublishSpec(value);
            return this;
        }

        public Builder setSubDev(ProxyCmdProto$SubDev value) {
            copyOnWrite();
            this.instance.setSubDev(value);
            return this;
        }

        public Builder setGetDataReq(ProxyCmdProto$GetMisDataReq value) {
            copyOnWrite();
            this.instance.setGetDataReq(value);
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ProxyCmdProto$ProxyCmd();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0013\u0001\0\u0001\u0016\u0013\0\0\0\u0001\u0004\u0002\f\u0003\u0004\u0004\u0208\b<\0\t<\0\n<\0\u000b<\0\f<\0\r<\0\u000e<\0\u000f<\0\u0010<\0\u0011<\0\u0012<\0\u0013<\0\u0014<\0\u0015<\0\u0016<\0", new Object[]{"cmd_", "cmdCase_", "id_", "type_", "version_", "caller_", ProxyCmdProto$Auth.class, ProxyCmdProto$HeartBeat.class, ProxyCmdProto$PublishSpec.class, ProxyCmdProto$PublishSpecRsp.class, ProxyCmdProto$ReportSpec.class, ProxyCmdProto$SubDev.class, ProxyCmdProto$SubDevRsp.class, ProxyCmdProto$UnSubDev.class, ProxyCmdProto$UnSubDevRsp.class, ProxyCmdProto$NotifyDeviceChanged.class, ProxyCmdProto$GetMisDataReq.class, ProxyCmdProto$GetMisDataRsp.class, ProxyCmdProto$MipDeviceInfo.class, ProxyCmdProto$MipPacketBytes.class, ProxyCmdProto$InternalData.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ProxyCmdProto$ProxyCmd> parser = PARSER;
                if (parser == null) {
                    synchronized (ProxyCmdProto$ProxyCmd.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(ProxyCmdProto$ProxyCmd.class, DEFAULT_INSTANCE);
    }

    public static ProxyCmdProto$ProxyCmd getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ProxyCmdProto$ProxyCmd> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
