/*
 * Implements CirculateClient with empty bodies. Every method returns at once, and none of them
 * throws, despite the declared CirculateException. Code that needs a client object can therefore
 * hold one without triggering discovery or connection work.
 */
package com.miui.circulate.world.api;

import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.exception.CirculateException;
import com.miui.circulate.api.service.CirculateClient;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.discovery.DiscoveryParam;

import java.util.List;
import java.util.concurrent.Executor;

public class CirculateClientStub implements CirculateClient {

    @Override
    public void init(List<Integer> list) throws CirculateException {
    }

    @Override
    public void uninit(List<Integer> list) {
    }

    @Override
    public void startDiscovery(DiscoveryParam discoveryParam, Executor executor)
            throws CirculateException {
    }

    @Override
    public void stopDiscovery(DiscoveryParam discoveryParam) {
    }

    @Override
    public void evreVik(List<CirculateDeviceInfo> list,
            List<CirculateDeviceInfo> list2, CirculateParam circulateParam)
            throws CirculateException {
    }

    @Override
    public void releaseCache() {
    }

    @Override
    public void release() {
    }
}
