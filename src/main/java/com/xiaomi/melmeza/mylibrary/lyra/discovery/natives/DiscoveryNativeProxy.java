/*
 * Bridges native discovery events to Java. The on* methods forward init and advertising events to
 * the callback given at construction and return 0. discoveryError passes an error back through a
 * native method, using the stored handle.
 */
package com.xiaomi.melmeza.mylibrary.lyra.discovery.natives;

import com.xiaomi.melmeza.mylibrary.session.utils.Logger;

/**
 * 对Native的操作封装
 */
public class DiscoveryNativeProxy {

  private static final String TAG = "DiscoveryNativeProxy";

  /**
   * Handle passed to the native methods; while it is 0, discoveryError returns -1 without calling
   * native code.
   */
  private long mirrorHandle = 0;
  private DiscoveryNativeCallback mDiscoveryNativeCallback;

  // 底层错误
  public int discoveryError(int errorCode, int errorType, String errorMessage) {
    Logger.i(TAG,"discoveryError code:"+errorType+" ,message:"+errorMessage);
    if (mirrorHandle == 0) {
      return -1;
    }
    return discoveryError(mirrorHandle, errorCode, errorType, errorMessage);
  }

  /**
   * The callback is dereferenced without a null check in every on* method, so a non-null one must
   * be supplied here.
   */
  public DiscoveryNativeProxy(DiscoveryNativeCallback callback) {
    Logger.i(TAG,"DiscoveryNativeProxy.");
    mDiscoveryNativeCallback = callback;
  }

  public int onInit() {
    Logger.i(TAG,"onInit.");
    mDiscoveryNativeCallback.onInit();
    return 0;
  }

  public int onStartAdvertising(byte[] advertisingData, byte[] scanData) {
    Logger.i(TAG,"onStartAdvertising.");
    mDiscoveryNativeCallback.onStartAdvertising(advertisingData, scanData);
    return 0;
  }

  public int onStopAdvertising() {
    Logger.i(TAG,"onStopAdvertising.");
    mDiscoveryNativeCallback.onStopAdvertising();
    return 0;
  }

  // Native方法
  private native int discoveryError(long handle, int errorCode, int errorType, String errorMessage);
  private native int sendKeyCommand(long handle, String cmdString);
}
