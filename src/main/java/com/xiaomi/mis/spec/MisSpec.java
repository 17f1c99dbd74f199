/*
 * Keeps one process-wide instance that shares a single publishing controller among all callers of
 * init, and passes device reports and packets through that controller. The first init registers
 * the instance with the event dispatcher, then builds and starts the controller. Later init calls
 * only add their listener. Each unInit removes one listener, and the controller is stopped and
 * dropped once none remain.
 */
package com.xiaomi.mis.spec;

import android.content.Context;

import com.xiaomi.mis.device.DeviceInfo2;

import event.EventDispatcher;

import com.miui.circulate.log.Logger2;

import service.ServiceConnectionListener;
import service.ServiceEventListener;

public class MisSpec implements ServiceEventListener {

    /**
     * Null before the first init and after the last unInit, so the methods that use it check it
     * first.
     */
    private ListenerHost controller;

    private MisSpec() {
        Logger2.setEnabled(true);
    }

    private ListenerHost getController() {
        return controller;
    }

    /**
     * The holder delays building the instance until getInstance first loads this class, and JVM
     * class initialisation creates it exactly once.
     */
    private static abstract class InstanceHolder {
        private static final MisSpec instance = new MisSpec();
    }

    public static MisSpec getInstance() {
        return InstanceHolder.instance;
    }

    private void setController(ListenerHost spc) {
        this.controller = spc;
    }

    public int init(Context context, ServiceConnectionListener listener) {
        Logger2.debug("MisSpec", "init: listener: " + listener);
        ListenerHost cont = getController();
        if (cont != null) {
            cont.addListener(listener);
            Logger2.debug("MisSpec", "init: add listener");
            return ResultCode.SUCCESS.getValue();
        }
        EventDispatcher.getInstance().register(this);
        ListenerHost spc = new SpecPublishController(context, listener);
        setController(spc);
        spc.start();
        String versionName = "0.0.36";
        int versionCode = 36;
        Logger2.debug("MisSpec", String.format("init finish  name : %s, versionCode %s", versionName, versionCode));
        return ResultCode.SUCCESS.getValue();
    }

    public int reportDeviceInfo(DeviceInfo2 deviceInfo, MisDeviceCallback callback) {
        Logger2.info("MisSpec", "reportDeviceInfo enter");
        // The cast relies on init storing only a SpecPublishController here. While the controller
        // is null, the not-initialised code is returned instead.
        SpecPublishController spc = (SpecPublishController) getController();
        if (spc == null) {
            Logger2.warn("MisSpec", "reportDeviceInfo: mController not init");
            return ResultCode.ERROR_NOT_INIT.getValue();
        }
        return spc.postReportDevice(deviceInfo, callback);
    }

    public int sendMipPacket(byte[] packet) {
        Logger2.info("MisSpec", "sendMipPacket enter");
        SpecPublishController spc = (SpecPublishController) getController();
        if (spc == null) {
            Logger2.warn("MisSpec", "sendMipPacket: mController not init");
            return ResultCode.ERROR_NOT_INIT.getValue();
        }
        return spc.postDeviceMessage(packet);
    }

    public void unInit(ServiceConnectionListener listener) {
        ListenerHost cont = getController();
        if (cont == null) {
            Logger2.warn("MisSpec", "unInit: controller is null");
            return;
        }
        // removeListener returns the number of listeners still attached. For example, after two
        // init calls the first unInit leaves 1, so the controller keeps running.
        int count = cont.removeListener(listener);
        if (count == 0) {
            Logger2.info("MisSpec", "unInit: controller");
            cont.stop();
            setController(null);
        } else {
            Logger2.debug("MisSpec", "unInit: ignored as still: " + count);
        }
    }
}
