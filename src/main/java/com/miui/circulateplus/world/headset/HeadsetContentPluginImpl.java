/*
 * Bridges a circulate session's headset service to the card UI for headset and glasses devices.
 * setController and initSynergyController fetch two controllers from the session client by numeric
 * id. createCardService and getCardService create the headset and glasses card strategies.
 * dismissDialog caches the HeadsetDeviceInfo that several getters and both popup methods read.
 * Device events go to one of the two strategies, while serviceListener relays the service's state
 * callbacks to the registered SynergyEventCallback. Most methods that lack their controller or
 * cached info return 0, "", -1, null or false, or only log.
 */
package com.miui.circulateplus.world.headset;

import androidx.fragment.app.FragmentManager;

import circulate.card.headset.HeadsetCard;

import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.protocol.headset.HeadsetDeviceInfo;
import com.miui.circulate.api.protocol.headset.HeadsetServiceController;
import com.miui.circulate.api.protocol.headset.HeadsetStatCallback;
import com.miui.circulate.api.protocol.synergy.SynergyController;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.cardservice.BaseStrategy;
import com.miui.circulate.world.cardservice.CardHost;
import com.miui.circulate.world.cardservice.GlassesStrategy;
import com.miui.circulate.world.sticker.StickerPopupFragment;

import java.util.Set;
import java.util.concurrent.CompletableFuture;

import circulate.logutil.CirculateLog;

import quasanix.api.DeviceSynergyService;
import quasanix.api.SynergyEventCallback;

import app.service.CirculateSession;

public class HeadsetContentPluginImpl implements DeviceSynergyService {

    /**
     * Created by createCardService; it receives every device event not claimed by the glasses
     * strategy and is released in onDestroy.
     */
    private HeadsetCard headsetStrategy;
    /**
     * Created by getCardService; it receives events only for the CameraGlasses and AudioGlasses
     * device types.
     */
    private GlassesStrategy cameraGlassesStrategy;
    /**
     * Stays null until dismissDialog fetches it from headsetService. Until then getConnectionCount
     * and getStatus give 0, getSynergyName gives "", and both popup methods skip their work.
     */
    private HeadsetDeviceInfo headsetInfo = null;
    /**
     * Set by setController. It has to be set before addCallback for serviceListener to be
     * registered with the service.
     */
    private HeadsetServiceController headsetService = null;
    private SynergyEventCallback callback;
    private SynergyController synergyController = null;

    @Override
    public int getConnectionCount() {
        return headsetInfo != null ? headsetInfo.wiredState : 0;
    }

    @Override
    public String getSynergyName() {
        return headsetInfo != null ? headsetInfo.vidPid : "";
    }

    @Override
    public BaseStrategy createCardService(CardHost mCardHost) {
        CirculateLog.logDebug("HeadsetContentPluginImpl", "getHeadSetStrategy");
        headsetStrategy = new HeadsetCard(mCardHost);
        return headsetStrategy;
    }

    private boolean isGlassesDevice(String deviceType) {
        return "CameraGlasses".equals(deviceType)
                || ("AudioGlasses".equals(deviceType));
    }

    @Override
    public void addCallback(SynergyEventCallback synergyEventCallback) {
        this.callback = synergyEventCallback;
        // If addCallback runs before setController, the callback is stored but the listener is not
        // registered here, so no service events reach it through this call.
        if (headsetService != null) {
            headsetService.setStatCallback(serviceListener);
        }

    }

    @Override
    public void showDialog(FragmentManager fragmentManager, EvreVikInfo serviceInfo) {
        HeadsetDetailFragment.dismissIfSameDevice(fragmentManager, serviceInfo);
    }

    @Override
    public void dismissDialog(EvreVikInfo serviceInfo) {
        if (headsetService != null) {
            // Replaces the cached info on each call while the service exists; without a service,
            // the previous info is kept.
            headsetInfo = headsetService.getDeviceInfo(serviceInfo);
        }
    }


    @Override
    public CompletableFuture connectAsync(CirculateDeviceInfo deviceInfo, EvreVikInfo evreVikInfo) {
        if (headsetService != null) {
            return headsetService.getBondStateAsync(deviceInfo, evreVikInfo);
        }
        return null;
    }


    @Override
    public boolean isConnected() {
        return headsetInfo == null;
    }


    @Override
    public int getServiceState(EvreVikInfo serviceInfo) {
        return headsetService != null
                ? headsetService.getDeviceType(serviceInfo) : -1;
    }

    //设置controller
    @Override
    public void setController(CirculateSession session) {
        // The cast requires the session to return a HeadsetServiceController for this id; any
        // other type throws ClassCastException here.
        headsetService = (HeadsetServiceController) session.getClient().getServiceController(393216);
    }

    //初始化服务
    @Override
    public void initService() {
        if (headsetService != null) {
            headsetService.initService();
        }
    }

    @Override
    public void onDeviceEvent(int event, CirculateDeviceInfo deviceInfo, EvreVikInfo serviceInfo) {
        // serviceInfo is dereferenced while building this message, so it must not be null.
        CirculateLog.logDebug("HeadsetContentPluginImpl",
                "onConnectStateChange, state："
                        + event
                        + ", attachDeviceInfo："
                        + deviceInfo
                        + ", serviceInfo device type："
                        + serviceInfo.deviceType);
        // Example: deviceType "AudioGlasses" with getCardService already called goes to the
        // glasses strategy. The same type with no glasses strategy falls through to
        // headsetStrategy. A type such as "Headset" always goes to headsetStrategy when it exists.
        if ((cameraGlassesStrategy != null) && isGlassesDevice(serviceInfo.deviceType)) {
            cameraGlassesStrategy.onConnectStateChange(event, deviceInfo, serviceInfo);
        } else if (headsetStrategy != null) {
            headsetStrategy.onConnectStateChange(event, deviceInfo, serviceInfo);
        } else {
            CirculateLog.logWarning("HeadsetContentPluginImpl",
                    "onConnectStateChange, mHeadSetDeviceStrategy and mCameraGlassesStrategy is null");
        }
    }

    @Override
    public void showSelectDialog(FragmentManager fragmentManager, EvreVikInfo serviceInfo, CirculateDeviceInfo deviceInfo) {
        if (headsetInfo != null) {
            // Passes the device's entry for the same id that setController uses, together with the
            // cached headset info.
            HeadsetDetailFragment.show(
                    fragmentManager,
                    deviceInfo.find(393216),
                    deviceInfo,
                    headsetInfo);
        }
    }

    @Override
    public CompletableFuture disconnectAsync(CirculateDeviceInfo deviceInfo, EvreVikInfo serviceInfo) {
        if (headsetService != null) {
            return headsetService.disconnectAsync(deviceInfo, serviceInfo);
        }
        return null;
    }

    @Override
    public void initSynergyController(CirculateSession circulateSession) {
        synergyController = (SynergyController) circulateSession.getClient().getServiceController(655360);
    }

    @Override
    public BaseStrategy getCardService(CardHost mCardHost) {
        cameraGlassesStrategy = new GlassesStrategy(mCardHost);
        return cameraGlassesStrategy;
    }

    @Override
    public void onDestroy() {
        // Only the headset strategy is released here. Clearing callback makes every
        // serviceListener method a no-op from now on, even if the service keeps calling it.
        if (headsetStrategy != null) {
            headsetStrategy.onRelease();
        }
        callback = null;
    }

    @Override
    public void release() {
        onDestroy();
    }

    @Override
    public void showConnectDialog(FragmentManager fragmentManager, EvreVikInfo serviceInfo, CirculateDeviceInfo deviceInfo) {
        if (headsetInfo != null) {
            CirculateLog.logDebug("HeadsetContentPluginImpl", "showGlassesCard headsetInfo: " + headsetInfo);
            String name = headsetInfo.name;
            ExtraBundle extraBundle = deviceInfo.deviceProperties;
            // Example: with a bundle whose map exists, "click_on_glasses" is set to true and the
            // popup opens with the cached name passed as both title arguments. With no bundle or
            // no map, the method only logs and shows nothing.
            if (extraBundle != null && extraBundle.getAll() != null) {
                extraBundle.getAll().putBoolean("click_on_glasses", true);
                deviceInfo.deviceProperties = extraBundle;
                StickerPopupFragment.Companion.showWithTitle(
                        fragmentManager,
                        deviceInfo,
                        name,
                        name);
            } else {
                CirculateLog.logDebug("HeadsetContentPluginImpl", "extraBundle is null");
            }
        } else {
            CirculateLog.logWarning("HeadsetContentPluginImpl", "showGlassesCard, headsetInfo is null");
        }
    }


    @Override
    public int getStatus() {
        return headsetInfo != null ? headsetInfo.type : 0;
    }


    /**
     * Created with the instance, so every addCallback call registers the same listener object.
     * Each method forwards its arguments unchanged to the matching SynergyEventCallback method
     * while a callback is set.
     */
    HeadsetStatCallback serviceListener = new HeadsetStatCallback() {
        @Override
        public void onDeviceStateChanged(int state, int batteryState, String eventName, Set appList, Set deviceList, EvreVikInfo evreVikInfo) {

            if (callback != null) {
                callback.onSessionStarted(state, batteryState, eventName, appList, deviceList, evreVikInfo);
            }
        }

        @Override
        public void onBondStateChanged(int bondState, Set stringSet, Set stringSet1, EvreVikInfo evreVikInfo) {
            if (callback != null) {
                callback.onSessionStopped(bondState, stringSet, stringSet1, evreVikInfo);
            }
        }

        @Override
        public void onConnectionChanged(int state, int isConnect, Set bundle, Set bundle2, EvreVikInfo evreVikInfo) {
            if (callback != null) {
                callback.onSessionUpdated(state, isConnect, bundle, bundle2, evreVikInfo);
            }
        }

    };

    @Override
    public Boolean checkSupport(EvreVikInfo serviceInfo) {
        CirculateLog.logDebug("HeadsetContentPluginImpl", "isCameraSynergy, btMac："
                + serviceInfo.deviceId);
        // Without a synergy controller the answer is false; otherwise any non-zero result for the
        // device's id counts as supported.
        return synergyController != null
                && synergyController.isCameraSynergyDeviceByBtMac(serviceInfo.deviceId) != 0;
    }
}
