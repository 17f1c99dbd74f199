/*
 * Callbacks for connect progress, device list changes and scan start.
 */
package com.drariro.ui.activity;

import java.util.List;

public interface DeviceListListener {
  void onConnectProgress(int int0, int int1);

  void onDeviceListChanged(List list);

  void onScanStarted();
}
