/*
 * Implements CirculateManager with methods that all do nothing. CirculateClientManager returns it
 * from getClient while no real client exists, so calls such as evreVik reach an object instead of
 * null and simply have no effect.
 */
package com.miui.circulate.world.service;

import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.service.CirculateManager;

import device.task.TaskRecord;

import java.util.List;
import java.util.concurrent.Executor;

public class EmptyCirculateClient implements CirculateManager {
    @Override
    public void release() {
        // do nothing
    }

    @Override
    public void disconnect() {
        // do nothing
    }

    @Override
    public void startDiscovery(TaskRecord task, Executor executor) {
        // do nothing
    }

    @Override
    public void stopDiscovery(TaskRecord task, boolean clear) {
        // do nothing
    }

    @Override
    public void disconnectDevices(List protocols) {
        // do nothing
    }

    @Override
    public void evreVik(
            List sinkDevice,
            List streams,
            CirculateParam param) {
        // do nothing
    }
}
