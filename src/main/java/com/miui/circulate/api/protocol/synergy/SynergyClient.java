/*
 * Plugs the synergy features into the circulate client framework as client type 655360.
 * clientInstall builds the SynergyController, subscribes a device-change listener to
 * CirculateDeviceManager, and subscribes the synergy listener to seven protocol types. release
 * undoes both subscriptions. Controller events reach the listener, which looks up the remote
 * device, recomputes its ProtocolType through getSynergyEvent and reports it through mCallback. A
 * synthetic camera device with id camera_id is announced as found or lost. startDiscovery, release
 * and event handling all use controller, so clientInstall must run first.
 */
package com.miui.circulate.api.protocol.synergy;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.protocol.impl.ClientImplBase;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateDeviceListener;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.api.service.ProtocolType;
import com.miui.circulate.synergy.R;

import app.circulate.CirculateClient;
import app.circulate.CirculateEventListener;
import app.circulate.ServiceController;
import app.error.AppException;
import circulate.logutil.CirculateLog;
import device.task.TaskRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import synergy.SynergyListener2;
import synergy.SynergyMessage;

@AutoService(CirculateClient.class)
public class SynergyClient extends ClientImplBase {

    /**
     * Null until clientInstall runs. getServiceController returns it for every service type, and
     * getSynergyEvent returns NULL while it is unset.
     */
    private SynergyController controller;
    private final String TAG = "SynergyClient";

    @Override
    public void init() {
        CirculateLog.logDebugConditional(TAG, true, "init");
        mCallback.onInitSuccess(655360);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public int getClientType() {
        return 655360;
    }

    @Override
    public ServiceController getServiceController(int serviceType) throws AppException {
        // The serviceType argument is ignored, because one controller serves every service type.
        return controller;
    }

    @Override
    public void clientInstall(Context context, CirculateEventListener eventListener, String thisDeviceId) {
        CirculateLog.logInfoConditional(TAG, true, "clientInstall");
        super.clientInstall(context, eventListener, thisDeviceId);
        // Building the controller loads and initialises every SynergyManager, so the managers
        // exist before any listener subscribes.
        controller = new SynergyController(context);
        // Keeps each device's event field current whenever CirculateDeviceManager reports a
        // change, even for devices that send no synergy message.
        CirculateDeviceManager.getInstance().addListener(synergyEventCallBack);
        // Only these seven types deliver manager events to listener.onEvent; CAST is not among
        // them.
        List<ProtocolType> list = new ArrayList<>(
                Arrays.asList(
                        ProtocolType.TELEPHONE,
                        ProtocolType.CAMERA,
                        ProtocolType.KM,
                        ProtocolType.DESKTOP,
                        ProtocolType.APP_CONTINUITY,
                        ProtocolType.TAKE_PHOTO,
                        ProtocolType.CELLULAR));
        // The list must be set before addSynergyListener, which throws on a null or empty list and
        // attaches one manager per listed type.
        listener.setEventList(list);
        controller.addSynergyListener(listener);
    }

    @Override
    public void unInit() {
        this.release();
    }

    @Override
    public void release() {
        // When this listener is the only subscriber of a type, the controller also detaches that
        // type's manager.
        CirculateDeviceManager.getInstance().removeListener(synergyEventCallBack);
        controller.removeSynergyListener(listener);
    }

    @Override
    public void startDiscovery(@NonNull TaskRecord task, @Nullable Executor callbackExecutor) throws AppException {
        CirculateLog.logDebug(TAG, "startDiscovery");
        // Discovery only re-announces the camera entry. It is found when the camera is used and
        // its list is not empty; for example, a used camera with an empty list still reports lost.
        if (controller.isCameraUsed() && !controller.isCameraListEmpty()) {
            onCameraBallFoundOrLost(true);
        } else {
            onCameraBallFoundOrLost(false);
        }
    }

    @Override
    public void stopDiscovery(TaskRecord task, boolean clearDevices) throws AppException {
        CirculateLog.logDebug(TAG, "stopDiscovery");
        if(clearDevices) {
            CirculateDeviceManager.getInstance().clearProtocolDevices(655360, false);
        }
    }

    private SynergyListener2 listener = new SynergyListener2() {
        @Override
        public void onEvent(ProtocolType event, int action, SynergyMessage message) {
            String afterConvertDeviceId = message.remoteDeviceId;
            CirculateDeviceInfo circulateDeviceInfo = CirculateDeviceManager.getInstance().getDevice(afterConvertDeviceId);
            // An unknown device produces no update. The one exception is action -4 with a
            // non-empty camera list, which announces the camera entry as found without the
            // isCameraUsed check that startDiscovery makes.
            if (circulateDeviceInfo == null) {
                if (action == -4) {
                    if (!controller.isCameraListEmpty()) {
                        CirculateLog.logDebug(TAG, "camera is using & cameraList is not empty");
                        onCameraBallFoundOrLost(true);
                    }
                }
                return;
            }

            // Action -3 on the synthetic camera device reports its 655360 service as lost and
            // skips the normal update.
            if (TextUtils.equals("camera_id", afterConvertDeviceId) && action == -3) {
                CirculateLog.logDebug(TAG, "camera is unused, so lost camera ball");
                EvreVikInfo serviceInfo = circulateDeviceInfo.find(655360);
                mCallback.onServiceLost(655360, circulateDeviceInfo, serviceInfo);
                return;
            }

            // The event is written to the shared device object even when no update callback
            // follows.
            circulateDeviceInfo.event = getSynergyEvent(circulateDeviceInfo);
            EvreVikInfo connectedServiceInfo = circulateDeviceInfo.find(196608);
            CirculateLog.logDebug(TAG, "synergyCallBack: Event = " + circulateDeviceInfo.event + ", deviceInfo =" + CirculateLog.sanitize(afterConvertDeviceId));
            // An update is sent only for devices that carry a 196608 service, and that service
            // info is what goes to onServiceUpdated.
            if (connectedServiceInfo == null) {
                return;
            }
            mCallback.onServiceUpdated(655360, circulateDeviceInfo, connectedServiceInfo);
        }
    };

    private CirculateDeviceListener synergyEventCallBack = new CirculateDeviceListener() {
        @Override
        public void onDeviceChanged(CirculateDeviceInfo value) {
            CirculateLog.logDebug(TAG, "synergyEventCallBack: CirculateDeviceInfo = " + value + "event = " + getSynergyEvent(value));
            value.event = getSynergyEvent(value);
        }
    };

    /**
     * Asks the controller about each protocol in turn for the device's type, and the first check
     * that returns true wins, so the branch order sets the priority. For example, a Windows device
     * in both telephone and KM synergy yields TELEPHONE. An AndroidPhone in both app continuity
     * and camera synergy yields APP_CONTINUITY, but an AndroidPad in both yields CAMERA.
     */
    private ProtocolType getSynergyEvent(CirculateDeviceInfo value) {
        ProtocolType event = ProtocolType.NULL;
        // NULL is also the result for Sound, ScreenSound and any type not listed.
        if (controller == null || value.devicesType == null) {
            return event;
        }
        String id = value.id;
        switch (value.devicesType) {
            case "AndroidPad":
                if (controller.isTelephoneSynergy(id)) {
                    event = ProtocolType.TELEPHONE;
                } else if (controller.isTakingPhoto(id)) {
                    event = ProtocolType.TAKE_PHOTO;
                } else if (controller.isCameraSynergyDevice(id) != 0) {
                    event = ProtocolType.CAMERA;
                } else if (controller.isDesktopSynergy(id)) {
                    event = ProtocolType.DESKTOP;
                } else if (controller.isAppContinuitySynergy(id)) {
                    event = ProtocolType.APP_CONTINUITY;
                } else if (controller.isCellularSynergy(id)) {
                    event = ProtocolType.CELLULAR;
                }
                break;
            // Windows is the only type that can map to KM, and it never yields TAKE_PHOTO or
            // CELLULAR.
            case "Windows":
                if (controller.isTelephoneSynergy(id)) {
                    event = ProtocolType.TELEPHONE;
                } else if (controller.isCameraSynergyDevice(id) != 0) {
                    event = ProtocolType.CAMERA;
                } else if (controller.isDesktopSynergy(id)) {
                    event = ProtocolType.DESKTOP;
                } else if (controller.isAppContinuitySynergy(id)) {
                    event = ProtocolType.APP_CONTINUITY;
                } else if (controller.isKMSynergy(id)) {
                    event = ProtocolType.KM;
                }
                break;
            case "AndroidCar":
                if (controller.isCameraSynergyDevice(id) != 0) {
                    event = ProtocolType.CAMERA;
                } else if (controller.isDesktopSynergy(id)) {
                    event = ProtocolType.DESKTOP;
                } else if (controller.isAppContinuitySynergy(id)) {
                    event = ProtocolType.APP_CONTINUITY;
                }
                break;

            case "AndroidPhone":
                if (controller.isTelephoneSynergy(id)) {
                    event = ProtocolType.TELEPHONE;
                } else if (controller.isAppContinuitySynergy(id)) {
                    event = ProtocolType.APP_CONTINUITY;
                } else if (controller.isCameraSynergyDevice(id) != 0) {
                    event = ProtocolType.CAMERA;
                } else if (controller.isDesktopSynergy(id)) {
                    event = ProtocolType.DESKTOP;
                } else if (controller.isCellularSynergy(id)) {
                    event = ProtocolType.CELLULAR;
                }
                break;

            // SynergyController.isCastSynergy returns false for every id, so TV devices get NULL.
            case "TV":
                if (controller.isCastSynergy(id)) {
                    event = ProtocolType.CAST;
                }
                break;
            case "Sound":
            case "ScreenSound":
            default:
                break;
        }
        return event;
    }

    /**
     * Builds a new Camera device on each call, with id camera_id and one 655360 service. Its
     * connectState is 2 while camera synergy is in use and 0 otherwise; for example, a found entry
     * with no active camera synergy carries state 0.
     */
    private void onCameraBallFoundOrLost(boolean hasCamera) {
        CirculateLog.logDebug(TAG, "onCameraBallFoundOrLost： isFound is" + hasCamera);
        CirculateDeviceInfo deviceInfo = new CirculateDeviceInfo();
        deviceInfo.id = "camera_id";
        deviceInfo.idHash = "camera_id_idhash";
        deviceInfo.devicesName = mContext.getString(R.string.camera_new_title);
        deviceInfo.devicesType = "Camera";
        deviceInfo.deviceProperties = new ExtraBundle.ExtraBundleBuilder().build();
        EvreVikInfo serviceInfo = EvreVikInfo.build(655360);
        serviceInfo.connectState =  controller.isUsingCameraSynergy() ? 2 : 0;
        serviceInfo.deviceId = "camera_id";
        deviceInfo.circulateServices.add(serviceInfo);
        if (hasCamera) {
            mCallback.onServiceFound(655360, deviceInfo, serviceInfo);
        } else {
            mCallback.onServiceLost(655360, deviceInfo, serviceInfo);
        }
    }
}
