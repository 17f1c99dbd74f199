/*
 * Maps between the app's SyncData and KvData beans and the protobuf Packet used on the wire. On
 * send, convert builds a Packet stamped with the build's version code, session id, action type,
 * medium types and version sum, then copies each SyncData and its key-value entries into it. The
 * public overloads serialise that Packet to bytes; the payload-only overload passes zero for
 * medium types and version sum. On receive, convertToMetaData parses bytes back into a Packet, and
 * getSyncDataList copies its entries back into beans.
 */
package com.xiaomi.dist.data.communicate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.dist.data.BuildConfig;
import com.xiaomi.dist.data.bean.KvData;
import com.xiaomi.dist.data.bean.SyncData;
import com.xiaomi.dist.data.proto.DistServiceMetaData;
import com.xiaomi.dist.data.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * DistServiceMetaDataProto: 基于接口POJO类和protobuf的映射
 */
public class DistServiceMetaDataProto {
    private static final String TAG = "DistServiceMetaDataProto";

    /**
     * Every outgoing packet records the build version code of the app that produced it.
     */
    private static final int VERSION = BuildConfig.VERSION_CODE;

    /**
     * convertToPacketByte，只有payload形式，产生序列化的字节流
     *
     * @param actionType 数据包类型，区别payload和metadata
     * @param sessionId payload幂等控制的id
     * @param syncDataList 数据源，来源于对接方入参（数据源）
     * @return byte[] 序列化的字节流
     */
    public static byte[] convertToPacketByte(@NonNull DistServiceMetaData.ActionType actionType, long sessionId,
            @NonNull List<SyncData> syncDataList) {
        Log.i(TAG, "convertToPacketByte: actionType: " + actionType + ", sessionId: " + sessionId
                + ", syncDataList: " + syncDataList);
        // Packets from this overload carry 0 for both medium types and version sum.
        return convert(actionType, sessionId, 0, 0, syncDataList).build().toByteArray();
    }

    /**
     * 携带元数据形式使用，产生序列化的字节流
     *
     * @param actionType 数据包类型，区别payload和metadata
     * @param sessionId payload幂等控制的id
     * @param mediumTypes MediumTypes是MetaData的字段
     * @param versionSum versionSum是MetaData的字段
     * @param syncDataList 数据源，来源于对接方入参（数据源）
     * @return byte[] 序列化的字节流
     */
    public static byte[] convertToPacketByte(@NonNull DistServiceMetaData.ActionType actionType, long sessionId,
            int mediumTypes, long versionSum, @NonNull List<SyncData> syncDataList) {
        Log.i(TAG, "convertToPacketByte: actionType: " + actionType + ", sessionId: " + sessionId
                + ", mediumTypes: " + mediumTypes + ", versionSum: " + versionSum +
                ", syncDataList: " + syncDataList);
        return convert(actionType, sessionId, mediumTypes, versionSum, syncDataList).build().toByteArray();
    }

    /**
     * convert
     *
     * @param actionType 数据包类型，区别payload和metadata
     * @param sessionId payload幂等控制的id
     * @param mediumTypes MediumTypes是MetaData的字段
     * @param versionSum versionSum是MetaData的字段
     * @param syncDataList 数据源，来源于对接方入参
     * @return DistServiceMetaData.Packet.Builder
     */
    private static DistServiceMetaData.Packet.Builder convert(@NonNull DistServiceMetaData.ActionType actionType,
            long sessionId, int mediumTypes, long versionSum, @Nullable List<SyncData> syncDataList) {
        Log.i(TAG, "convert: actionType: " + actionType + ", sessionId: " + sessionId
                + ", mediumTypes: " + mediumTypes + ", versionSum: " +versionSum
                + " syncDataList: " + syncDataList);
        DistServiceMetaData.Packet.Builder packetBuilder = DistServiceMetaData.Packet.newBuilder();
        packetBuilder.setVersion(VERSION)
                .setSessionId(sessionId)
                .setActionType(actionType)
                .setMediumTypes(mediumTypes)
                .setVersionSum(versionSum);
        // A null or empty list still yields a valid header-only packet, with version, session id,
        // action type, medium types and version sum set but no sync data.
        if (syncDataList == null || syncDataList.isEmpty()) {
            return packetBuilder;
        }
        Log.i(TAG, "convert: syncDataList is not null");
        for (SyncData data : syncDataList) {
            DistServiceMetaData.SyncData.Builder syncDataBuilder = DistServiceMetaData.SyncData.newBuilder();
            // setFlagValue passes the bean's int flag through as a raw number, without mapping it
            // to an enum constant first.
            syncDataBuilder.setServiceId(data.getServiceId())
                    .setDeviceId(data.getDeviceId())
                    .setRemoteDeviceId(data.getRemoteDeviceId())
                    .setSeqNum(data.getSeqNum())
                    .setMaxVersion(data.getMaxVersion())
                    .setRemoteMaxVersion(data.getRemoteMaxVersion())
                    .setFlagValue(data.getFlag())
                    .setResetCount(data.getResetCount());
            List<KvData> kvDataList = data.getKvDataList();
            if (kvDataList != null && !kvDataList.isEmpty()) {
                Log.i(TAG, "convert: kvDataList is not null");
                for (KvData kvData : kvDataList) {
                    DistServiceMetaData.KvData.Builder kvDataBuilder = DistServiceMetaData.KvData.newBuilder();
                    // The value bytes are copied into an immutable ByteString, so later changes to
                    // the bean's array do not alter the packet. A null value makes copyFrom throw,
                    // and the exception leaves convert.
                    kvDataBuilder.setKey(kvData.getKey())
                            .setValue(ByteString.copyFrom(kvData.getValue()))
                            .setWriteVersion(kvData.getWriteVersion())
                            .setFlagValue(kvData.getFlag());
                    syncDataBuilder.addKvData(kvDataBuilder);
                }
            }
            packetBuilder.addSyncData(syncDataBuilder);
        }
        return packetBuilder;
    }

    /**
     * convertToMetaData，通信传输的原始数据数组转化为Proto协议的对象形式
     *
     * @param data 原始数据数组
     * @return DistServiceMetaData.Packet
     */
    @Nullable
    public static DistServiceMetaData.Packet convertToMetaData(byte[] data) {
        Log.i(TAG, "convertToMetaData: ");
        try {
            // Bytes that are not a valid Packet are logged and turned into null, so callers must
            // check the result before using it.
            return DistServiceMetaData.Packet.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            Log.e(TAG, "convertToDistServiceMetaData: convert error!", e);
        }
        return null;
    }

    /**
     * getSyncDataList
     *
     * @param metaData metaData 基于MetaData数据载体
     * @return List<SyncData>
     */
    public static List<SyncData> getSyncDataList(DistServiceMetaData.Packet metaData) {
        Log.i(TAG, "getSyncDataList: ");
        List<DistServiceMetaData.SyncData> metaSyncDataList = metaData.getSyncDataList();
        // An empty packet yields null rather than an empty list, so callers must handle null.
        // Protobuf list getters do not return null, so in practice this check triggers on an empty
        // list.
        if (metaSyncDataList == null || metaSyncDataList.isEmpty()) {
            Log.i(TAG, "getSyncDataList: syncDataList is null or empty");
            return null;
        }
        List<SyncData> syncDataList = new ArrayList<>(metaSyncDataList.size());
        for (DistServiceMetaData.SyncData metaSyncData : metaSyncDataList) {
            SyncData syncData = new SyncData();

            syncData.setServiceId(metaSyncData.getServiceId());
            syncData.setDeviceId(metaSyncData.getDeviceId());
            syncData.setRemoteDeviceId(metaSyncData.getRemoteDeviceId());
            syncData.setMaxVersion(metaSyncData.getMaxVersion());
            syncData.setRemoteMaxVersion(metaSyncData.getRemoteMaxVersion());
            syncData.setSeqNum(metaSyncData.getSeqNum());
            syncData.setFlag(metaSyncData.getFlagValue());
            syncData.setResetCount(metaSyncData.getResetCount());
            // Nested entries are copied only when present. Otherwise the bean's kv list is left as
            // SyncData's default.
            List<DistServiceMetaData.KvData> kvDataList = metaSyncData.getKvDataList();
            if (kvDataList != null && !kvDataList.isEmpty()) {
                Log.i(TAG, "getSyncDataList: kvDataList is not null");
                List<KvData> list = new ArrayList<>(kvDataList.size());
                for (DistServiceMetaData.KvData metaKvData : kvDataList) {
                    KvData kvData = new KvData();
                    kvData.setKey(metaKvData.getKey());
                    // toByteArray gives each bean its own copy of the value bytes.
                    kvData.setValue(metaKvData.getValue().toByteArray());
                    // Service and device ids are not read from the wire entry. They are copied
                    // from the enclosing SyncData, so every entry in one SyncData shares them.
                    kvData.setServiceId(syncData.getServiceId());
                    kvData.setDeviceId(syncData.getDeviceId());
                    kvData.setWriteVersion(metaKvData.getWriteVersion());
                    kvData.setFlag(metaKvData.getFlagValue());
                    list.add(kvData);
                }
                syncData.setKvDataList(list);
            }
            syncDataList.add(syncData);
        }
        return syncDataList;
    }
}
