/*
 * Discovers TVs for remote control and reports each one to the client callback as a device with
 * one 327682 service. clientInstall creates the TV remote manager, init builds the controller on
 * it and marks the client available, and startDiscovery registers dealWithTvRemoteInfo as the
 * state listener. Each update becomes a device whose id is reused from a known device when an
 * address or id matches. That device is then reported as found, updated or lost. stopDiscovery
 * releases the manager and reports cached 327682 services lost, and release and unInit destroy the
 * controller at most once between them.
 */
package com.miui.circulate.api.protocol.controller;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;
import com.drariro.tvremote.api.TvRemoteInfo;
import com.drariro.tvremote.api.TvRemoteManager;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.protocol.impl.ClientImplBase;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import circulate.logutil.CirculateLog;

import app.circulate.CirculateClient;
import app.circulate.CirculateEventListener;
import app.circulate.ServiceController;

import tvremote.control.TvController;

import device.task.TaskRecord;

import app.error.AppException;

@AutoService(CirculateClient.class)
public class ControllerServiceClient extends ClientImplBase {

    private static final String TAG = "ControllerService";
    private TvController mTvController;
    private TvRemoteManager mTvRemoteManager;
    /**
     * Handed to the manager in startDiscovery, so each TV state update enters
     * dealWithTvRemoteInfo.
     */
    private final TvRemoteManager.TvStateListener mTvRemoteCallback =
            this::dealWithTvRemoteInfo;


    @Override
    public void clientInstall(Context context, CirculateEventListener callback, String installPkg) {
        CirculateLog.logInfoConditional(TAG, true, "clientInstall");
        super.clientInstall(context, callback, installPkg);
        mTvRemoteManager = new TvRemoteManager();
    }

    @Override
    public void init() {
        CirculateLog.logDebug(TAG, "start init");
        // Uses the manager created in clientInstall, so clientInstall has to run first.
        // setAvailable(true) is what lets getServiceController return this controller instead of
        // throwing.
        mTvController = new TvController(mContext, mTvRemoteManager);
        setAvailable(true);
        // Reports success with the same value that getClientType returns.
        mCallback.onInitSuccess(327680);
    }


    @Override
    public void release() {
        // Because of the availability check, only the first of release or unInit destroys the
        // controller; both leave the client unavailable.
        if (mTvController != null && isAvailable()) {
            mTvController.destroy();
        }
        setAvailable(false);
    }

    @Override
    public void unInit() {
        if (mTvController != null && isAvailable()) {
            mTvController.destroy();
        }
        setAvailable(false);
    }


    @Override
    public int getClientType() {
        return 327680;
    }

    @Override
    public void startDiscovery(@NonNull TaskRecord task, @Nullable Executor executor) throws AppException {
        // Registers the listener on each call; the task and the executor are not used.
        mTvRemoteManager.init(mContext, mTvRemoteCallback);
    }

    @Override
    public void stopDiscovery(TaskRecord task, boolean forceStop) throws AppException {
        try {
            mTvRemoteManager.release();
            // Runs after the release so that cached TV services are reported lost. An exception
            // from either step is logged, not thrown.
            clearCache();
        } catch (Exception e) {
            CirculateLog.logError(TAG, "stopDiscovery: ", e);
        }
    }

    @Override
    public ServiceController getServiceController(int deviceProtocol) throws AppException {
        if (!isAvailable()) {
            throw new AppException("getServiceController error, client not available, please init first");
        }
        // Both 327680 and 327681 map to the same TV controller; any other protocol gives null
        // rather than an exception.
        switch (deviceProtocol) {
            case 327681:
            case 327680:
                return mTvController;
            default:
                return null;
        }
    }

    private void clearCache() {
        CirculateDeviceManager deviceManager = CirculateDeviceManager.getInstance();
        // For each cached device holding service 327682, reports that cached service lost.
        List<CirculateDeviceInfo> infos = deviceManager.getDevicesByProtocol(327682);
        for (CirculateDeviceInfo deviceInfo : infos) {
            if (deviceInfo.find(327682) != null) {
                mCallback.onServiceLost(
                        327682, deviceInfo,
                        deviceInfo.find(327682));
            }
        }
    }

    private CirculateDeviceInfo convertToDeviceInfo(TvRemoteInfo data) {
        CirculateDeviceInfo device = new CirculateDeviceInfo();
        // id and idHash both take the resolved id, so a TV that matches a known device keeps that
        // device's identity.
        device.id = getTvId(data);
        device.idHash = device.id;
        device.devicesType = "TV";
        device.devicesName = data.getName();
        ExtraBundle.ExtraBundleBuilder extraBundleBuilder = new ExtraBundle.ExtraBundleBuilder()
                .putString("lyra_id", data.getId());

        CirculateLog.logDebug(TAG, "Tv device:" + device);
        CirculateLog.logDebug(TAG, "Tv device state:" + "isSupportPIP:" + data.isSupportPIP() + ", getStateOfPIP:" + data.getStateOfPIP() + ", getName:" + data.getName() + ", getStateOfScreen:" + data.getStateOfScreen()
                + ", isSupportNote:" + data.isSupportNote() + ", getMessageOfNote:" + data.getMessageOfNote() + ", getSwitchAction:" + data.getSwitchAction() + ", getSupportLyraRC:" + data.getSupportLyraRC()
                + ", ImageName:" + data.getImageName() + ", ImageUri:" + data.getImageUri() + ", getMessageOfRC:" + data.getMessageOfRC());

        // The MAC and P2P MAC are added only when present and non-empty.
        if (data.getWlanMac() != null && !data.getWlanMac().isEmpty()) {
            extraBundleBuilder.putString("mac", data.getWlanMac());
        }
        if (data.getP2pMac() != null && !data.getP2pMac().isEmpty()) {
            extraBundleBuilder.putString("p2p_mac", data.getP2pMac());
        }
        // State keys are added only when the update marks that field as changed. For example, an
        // update where only the screen state changed carries tv_system_state but no tv_PIP_state.
        if (data.isSupportPIPChange()) {
            extraBundleBuilder.putBoolean("tv_PIP_support", data.isSupportPIP());
        }
        if (data.isStateOfPIPChange()) {
            extraBundleBuilder.putInt("tv_PIP_state", data.getStateOfPIP());
        }
        if (data.isStateOfScreenChange()) {
            extraBundleBuilder.putInt("tv_system_state", data.getStateOfScreen());
        }
        if (data.isSupportNoteChange()) {
            extraBundleBuilder.putBoolean("tv_note_support", data.isSupportNote());
        }
        if (data.isMessageOfNoteChange()) {
            extraBundleBuilder.putString("tv_note_message", data.getMessageOfNote());
        }
        if (data.isSwitchActionChange()) {
            extraBundleBuilder.putInt("tv_switch_action", data.getSwitchAction());
        }
        if (data.isSupportLyraRCChange()) {
            extraBundleBuilder.putInt("tv_lyra_rc_support", data.getSupportLyraRC());
        }
        // The RC message, image name, image URI and app icons are added whenever non-empty,
        // whether or not they changed.
        if (data.getMessageOfRC() != null && !data.getMessageOfRC().isEmpty()) {
            extraBundleBuilder.putString("tv_rc_message", data.getMessageOfRC());
        }
        if (data.getImageName() != null && !data.getImageName().isEmpty()) {
            extraBundleBuilder.putString("tv_image_name", data.getImageName());
        }
        if (data.getImageUri() != null && !data.getImageUri().isEmpty()) {
            extraBundleBuilder.putString("tv_image_uri", data.getImageUri());
        }
        if (data.getAppIconsData() != null && !data.getAppIconsData().isEmpty()) {
            extraBundleBuilder.putString("tv_app_icons", data.getAppIconsData());
        }
        device.deviceProperties = extraBundleBuilder.build();
        return device;
    }


    /**
     * Wraps the TV as a device with one 327682 service. Lost TVs go to onServiceLost. A TV
     * already cached with this service goes to onServiceUpdated. Any other TV goes to
     * onServiceFound.
     */
    private void dealWithTvRemoteInfo(TvRemoteInfo data) {
        CirculateLog.logDebug(TAG, "dealWithTvRemoteInfo: " + data);
        CirculateDeviceInfo deviceInfo = convertToDeviceInfo(data);
        EvreVikInfo serviceInfo =
                EvreVikInfo.build(327682);
        serviceInfo.deviceId = data.getId();
        // The service carries the TV controller and starts with connectState 0 before it is
        // reported.
        serviceInfo.setServiceControl(mTvController);
        deviceInfo.circulateServices.add(serviceInfo);
        serviceInfo.connectState = 0;

        // Looked up by the same resolved id used for deviceInfo.id. A TV matched to a known device
        // by address therefore counts as cached when that device already has the 327682 service.
        CirculateDeviceInfo cacheDevice =
                CirculateDeviceManager.getInstance().getDevice(getTvId(data));
        // Loss is checked first, so a lost TV is reported lost even when it is not cached.
        if (data.isTvLost()) {
            CirculateLog.logDebug(TAG, "dealWithTvRemoteInfo:onServiceLost");
            mCallback.onServiceLost(327682,
                    deviceInfo, serviceInfo);
        } else if (cacheDevice != null && cacheDevice.find(327682) != null) {
            mCallback.onServiceUpdated(327682,
                    deviceInfo, serviceInfo);
        } else {
            mCallback.onServiceFound(327682,
                    deviceInfo, serviceInfo);
        }
    }

    // Reuses the id of an already known device that matches by MAC, P2P MAC, lyra id or IP.
    private String getTvId(TvRemoteInfo tvRemoteInfo) {

        // Candidates come from devices known under 65536, 262145 or 327682.
        List<Integer> list = new ArrayList<>();
        list.add(65536);
        list.add(262145);
        list.add(327682);
        for (CirculateDeviceInfo device : CirculateDeviceManager.getInstance().getDevicesByProtocols(list)) {
            // Any one match is enough, and the first matching device in iteration order wins. MAC
            // comparisons ignore case, so a stored aa:bb:cc:dd:ee:ff matches a reported
            // AA:BB:CC:DD:EE:FF. The IP comparison uses the device's "default" entry and is exact,
            // and a device missing a key falls back to a placeholder default.
            if (device.deviceProperties.getString("mac", "DEFAULT_MAC").equalsIgnoreCase(tvRemoteInfo.getWlanMac())
                    || device.deviceProperties.getString("p2p_mac", "DEFAULT_P2P_MAC").equalsIgnoreCase(tvRemoteInfo.getP2pMac())
                    || device.deviceProperties.getString("lyra_id", "").equals(tvRemoteInfo.getId())
                    || (device.ipMap != null && device.ipMap.getOrDefault("default", "DEFAULT_IP").equals(tvRemoteInfo.getIp()))) {
                CirculateLog.logDebug(TAG, "controller match same device:" + device);
                return device.id;
            }
        }
        // With no match, the TV's own id becomes the device id.
        return tvRemoteInfo.getId();
    }
}
