/*
 * Callbacks for device scanning: its start, found device lists, and connection results with codes.
 */
package com.drariro.ui.activity;

import com.drariro.server.model.DrariRoDeviceWrap;

import java.util.List;

public interface UpdateListener {

    void onScanning();

    void onDeviceFound(List<DrariRoDeviceWrap> result);

    void onDeviceConnect(int connect, int errCode);
}
