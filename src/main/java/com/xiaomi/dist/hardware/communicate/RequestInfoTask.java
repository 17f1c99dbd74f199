package com.xiaomi.dist.hardware.communicate;

import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.DeviceInfo;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.hardware.proto.HardwareMetaData;
import com.xiaomi.dist.messenger.CrossDeviceMessenger;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Asks one remote device for its hardware list. The future is completed with a DeviceInfo on
 * success, with null on failure, or exceptionally if a retry cannot be scheduled.
 */
class RequestInfoTask implements Runnable {
  public final CommunicateManager this$0;
  public final TrustedDeviceInfo remoteDevice;
  public final HardwareMetaData.ActionType actionType;
  public final long timeoutInMillisecond;
  public final CompletableFuture completableFuture;
  /**
   * Counts attempts, starting at 1. The same instance is rescheduled, so the count carries across
   * retries.
   */
  public int retryTimes;
  
  public RequestInfoTask(CommunicateManager communicateManager, TrustedDeviceInfo remoteDevice, HardwareMetaData.ActionType actionType, long timeoutInMillisecond, CompletableFuture completableFuture) {
    this.this$0 = communicateManager;
    this.remoteDevice = remoteDevice;
    this.actionType = actionType;
    this.timeoutInMillisecond = timeoutInMillisecond;
    this.completableFuture = completableFuture;
    this.retryTimes = 1;
  }
  
  @Override
  public void run() {
    Log.i("CommunicateManager", "request remote hardware info, deviceId:%s retry times:%s", new Object[] { this.remoteDevice.getDeviceId(), Integer.valueOf(this.retryTimes) });
    // Sends a REQUEST packet with no hardware entries.
    Future<CrossDeviceMessenger.Response> future = this.this$0.messenger.submit(CrossDeviceMessenger.Request.from(this.remoteDevice.getDeviceId(), HardwareMetaDataConverter.toPacketBytes(this.actionType, null)));
    CrossDeviceMessenger.Response result;
    try {
      result = future.get(this.timeoutInMillisecond, TimeUnit.MILLISECONDS);
    } catch (Exception e) {
      Log.e("CommunicateManager", StringBuilders.startBuilder("request remote hardware info error:").append(e.getMessage()).toString(), e);
      result = null;
    } 
    if (result == null || !result.isSuccessful()) {
      int i = this.retryTimes;
      // Allows at most three attempts in all. After the third failure it falls through and
      // completes with null.
      if (i < 3) {
        this.retryTimes = i + 1;
        // back off longer with every further attempt
        long delay = this.retryTimes * 1500L;
        Log.i("CommunicateManager", "schedule retry request, deviceId:%s times:%s delay:%s", new Object[] { this.remoteDevice.getDeviceId(), Integer.valueOf(this.retryTimes), Long.valueOf(delay) });
        try {
          this.this$0.requestExecutor.schedule(this, delay, TimeUnit.MILLISECONDS);
          return;
        } catch (Exception e) {
          Log.e("CommunicateManager", "request error", e);
          // If the executor refuses the task, no later attempt will complete the future, so it is
          // failed here.
          this.completableFuture.completeExceptionally(e);
          return;
        } 
      } 
    } 
    if (result == null) {
      Log.w("CommunicateManager", "request result is null.");
      this.completableFuture.complete(null);
      return;
    } 
    Log.i("CommunicateManager", StringBuilders.startBuilder("request result code=").append(result.getCode()).toString());
    if (!result.isSuccessful() || result.getBody() == null) {
      Log.w("CommunicateManager", "request fail, null body or packet");
      this.completableFuture.complete(null);
      return;
    } 
    HardwareMetaData.Packet packet = HardwareMetaDataConverter.parsePacket(result.getBody());
    if (packet == null) {
      Log.w("CommunicateManager", "packet is null");
      this.completableFuture.complete(null);
      return;
    } 
    Log.i("CommunicateManager", StringBuilders.startBuilder("get remote data, dhVersion=").append(packet.getDHSVersion()).append(", infoCount=").append(packet.getDhInfoCount()).toString());
    DeviceInfo deviceInfo = (new DeviceInfo.Builder()).setDeviceId(this.remoteDevice.getDeviceId()).setDeviceName(this.remoteDevice.getDeviceName()).setDeviceType(this.remoteDevice.getDeviceType()).build();
    for (HardwareMetaData.HardwareInfo hardwareInfo : packet.getHardwareInfoList()) {
      // Every entry takes the device id of remoteDevice, not the id carried inside the packet.
      String deviceId = this.remoteDevice.getDeviceId();
      Objects.requireNonNull(deviceId);
      HardwareInfo info = new HardwareInfo.Builder().setDeviceId(deviceId).setDhId(hardwareInfo.getDhId()).setDhOwner(hardwareInfo.getDhOwner()).setDhType(DHType.valueOf(hardwareInfo.getDhType())).setDhProperty(hardwareInfo.getDhProperty()).setDhAttr(hardwareInfo.getDhAttr()).setDeviceType(hardwareInfo.getDeviceType()).setDeviceName(hardwareInfo.getDeviceName()).build();
      deviceInfo.addHardwareInfo(info);
    } 
    this.completableFuture.complete(deviceInfo);
  }
}
