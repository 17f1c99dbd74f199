/*
 * Converts lists of HardwareInfo into protobuf HardwareMetaData packets and parses received bytes
 * back into packets. buildPacket fills in the header and, for every action type except REQUEST,
 * adds one proto entry per hardware item. toPacketBytes logs the action, then builds and
 * serializes that packet. parsePacket returns the decoded Packet, or null when the bytes are
 * malformed.
 */
package com.xiaomi.dist.hardware.communicate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.hardware.device.DeviceManager;
import com.xiaomi.dist.hardware.proto.HardwareMetaData;
import com.xiaomi.dist.hardware.service.ServiceConstants;

import java.util.List;

public final class HardwareMetaDataConverter {
  public static final int dhsVersion = ServiceConstants.DHS_VERSION;
  
  @NonNull
  public static HardwareMetaData.Packet.Builder buildPacket(@NonNull HardwareMetaData.ActionType actionType, @Nullable List<HardwareInfo> hardwareInfos) {
    HardwareMetaData.Packet.Builder builder = HardwareMetaData.Packet.newBuilder();
    // DhInfoCount records the list size even for REQUEST packets, whose entries are skipped below.
    // For example, a REQUEST with three items sends a count of 3 and no entries, and a null list
    // gives a count of 0.
    builder.setDHSVersion(dhsVersion).setActionType(actionType).setPacketOwner("HardwareService").setFromDeviceType(DeviceManager.getInstance().getLocalDeviceType()).setDhInfoCount((hardwareInfos == null) ? 0 : hardwareInfos.size());
    if (actionType != HardwareMetaData.ActionType.REQUEST && hardwareInfos != null)
      for (HardwareInfo hardwareInfo : hardwareInfos) {
        HardwareMetaData.HardwareInfo.Builder infoBuilder = HardwareMetaData.HardwareInfo.newBuilder();
        // Each field is copied from the HardwareInfo as returned by its getter, except the type,
        // which is sent as the value of getDhType().getType().
        infoBuilder.setDhId(hardwareInfo.getDhId()).setDhOwner(hardwareInfo.getDhOwner()).setDhType(hardwareInfo.getDhType().getType()).setDhAttr(hardwareInfo.getDhAttr()).setDeviceName(hardwareInfo.getDeviceName()).setDhProperty(hardwareInfo.getDhProperty()).setDeviceId(hardwareInfo.getDeviceId()).setDeviceType(hardwareInfo.getDeviceType());
        builder.addHardwareInfo(infoBuilder);
      }  
    return builder;
  }
  
  @Nullable
  public static HardwareMetaData.Packet parsePacket(@NonNull byte[] bytes) {
    try {
      // Malformed bytes are logged together with the DHS version and produce null, so callers must
      // handle a null packet.
      return HardwareMetaData.Packet.parseFrom(bytes);
    } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
      Log.e("HardwareMetaDataProto", StringBuilders.startBuilder("convertToHardwareMetaData error, DHS_VERSION=").append(dhsVersion).toString(), invalidProtocolBufferException);
      return null;
    } 
  }
  
  @NonNull
  public static byte[] toPacketBytes(@NonNull HardwareMetaData.ActionType actionType, @Nullable List<HardwareInfo> hardwareInfos) {
    Log.i("HardwareMetaDataProto", "toPacket, actionType=" + actionType + ", DHS_VERSION=" + dhsVersion);
    return buildPacket(actionType, hardwareInfos).build().toByteArray();
  }
}
