/*
 * Receives init and advertising start and stop events forwarded by the discovery proxy.
 */
package com.xiaomi.melmeza.mylibrary.lyra.discovery.natives;

public interface DiscoveryNativeCallback {

  void onInit();
  void onStartAdvertising(byte[] advertisingData, byte[] scanData);
  void onStopAdvertising();
}
