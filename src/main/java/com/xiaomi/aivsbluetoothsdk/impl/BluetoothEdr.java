/*
 * Drives the classic A2DP/HFP audio link for devices managed by BluetoothEngineImpl, and offers
 * reflective helpers for A2DP codec settings. The constructor registers an engine event listener
 * and asks for both profile proxies, which arrive later through mBTServiceListener, so the profile
 * methods test for a null proxy before use. A connection starts at startConnectEdrDevice, which
 * records mCurrentConnectingEdrDevice and then walks through pairing, an SDP UUID fetch (resumed
 * in onDeviceUuidsDiscovery) and the A2DP connect. Bond, A2DP and HFP events reach
 * a2dpStatusHandler or hfpStatusHandler, and A2DP events go on to notifyEdrConnectStatus, which
 * retries a dropped link once and then fails it by disconnecting the channel. A five-second
 * main-thread timeout reports a disconnect when no profile event arrives. The static codec helpers
 * read and build BluetoothCodecConfig objects by reflection for adjustCodecSampleRate.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.ParcelUuid;

import androidx.annotation.NonNull;

import com.xiaomi.aivsbluetoothsdk.constant.BluetoothConstant;
import com.xiaomi.aivsbluetoothsdk.constant.ErrorCode;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.interfaces.ICustomizeCommWay;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.utils.CommonUtil;
import com.xiaomi.aivsbluetoothsdk.utils.SystemPropertiesHelper;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BluetoothEdr {
    private static final String TAG = "BluetoothEdr";

    /**
     * Delay in milliseconds (5000) before a pending CallbackClassicBluetoothFailed reports the
     * attempt as disconnected.
     */
    private static final long DELAY_WAITING_TIME = 1000 * 5;
    private BluetoothEngineImpl mEngineImpl;
    private BluetoothHeadset mBluetoothHfp;
    private BluetoothA2dp mBluetoothA2dp;
    /**
     * True while a pairing request or an SDP UUID fetch started here is outstanding;
     * onDeviceUuidsDiscovery only resumes the connection when it is set and the reported device is
     * the current connecting device.
     */
    private boolean isRequestUuid;
    /**
     * The device whose classic connection is in progress; set in startConnectEdrDevice and cleared
     * only through resetEdrConnectingStatus, whose boolean result tells callers whether this
     * device was the one being connected.
     */
    private BluetoothDeviceInfo mCurrentConnectingEdrDevice;
    /**
     * The single pending timeout; arming a new one cancels the old, so at most one device is being
     * timed at a time.
     */
    private CallbackClassicBluetoothFailed mCallbackClassicBluetoothFailed;

    /**
     * Both listener fields are field initializers, so they are already built when the constructor
     * body passes them on. The proxies requested here arrive asynchronously, so status queries
     * made right after construction can take the null-proxy paths that return 4103 or 4105.
     */
    BluetoothEdr(@NonNull BluetoothEngineImpl bluetoothEngineImpl) {
        mEngineImpl = CommonUtil.checkNotNull(bluetoothEngineImpl);
        mEngineImpl.addEventListener(mIBluetoothCallback);
        getProfileProxy();
    }

    /**
     * Timeout task posted on the main handler; when it fires it feeds STATE_DISCONNECTED into the
     * normal status path for its device and then clears the shared field so later arming starts
     * fresh.
     */
    private class CallbackClassicBluetoothFailed implements Runnable {
        private BluetoothDeviceInfo mDevice;

        private CallbackClassicBluetoothFailed(BluetoothDeviceInfo device) {
            mDevice = device;
        }

        /**
         * Used by stopCallbackClassicDeviceConnectFailed to decide whether a status event belongs
         * to the device being timed.
         */
        BluetoothDevice getEdrDevice() {
            return mDevice != null ? mDevice.getEdrDevice() : null;
        }

        @Override
        public void run() {
            if (mDevice != null) {
                onClassicBluetoothStatusCallBack(mDevice, BluetoothProfile.STATE_DISCONNECTED);
            }
            mCallbackClassicBluetoothFailed = null;
        }
    }

    /**
     * Receives the profile proxies requested in getProfileProxy and stores them by profile id; any
     * other profile id is ignored.
     */
    private BluetoothProfile.ServiceListener mBTServiceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            XLog.i(TAG, "------------onServiceConnected--------" + "profile=" + profile);
            if (BluetoothProfile.A2DP == profile) {
                mBluetoothA2dp = (BluetoothA2dp) proxy;
            } else if (BluetoothProfile.HEADSET == profile) {
                mBluetoothHfp = (BluetoothHeadset) proxy;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            XLog.i(TAG, "------------onServiceDisconnected--------");
            if (BluetoothProfile.A2DP == profile) {
                mBluetoothA2dp = null;
            } else if (BluetoothProfile.HEADSET == profile) {
                mBluetoothHfp = null;
            }
            // When either proxy goes away, the A2DP and HFP status of every connected device is
            // set to disconnected, not only the status of the lost profile.
            for (BluetoothDeviceInfo deviceInfo : mEngineImpl.getConnectDeviceManager().getConnectedDevices()) {
                deviceInfo.setA2dpStatus(BluetoothProfile.STATE_DISCONNECTED);
                deviceInfo.setHfpStatus(BluetoothProfile.STATE_DISCONNECTED);
            }
        }
    };

    /**
     * Records failure reason 525 only when A2DP is still disconnected; an HFP-only state leaves
     * the reason untouched.
     */
    private void addEdrFailedReason(BluetoothDeviceInfo deviceInfo) {
        if (deviceInfo.getA2dpStatus() == BluetoothProfile.STATE_DISCONNECTED)
            deviceInfo.setFailedReason(525);
    }

    /**
     * Cancels the pending timeout only when it was armed for the same classic device, so an event
     * for another device cannot cancel a timeout that is still running.
     */
    private void stopCallbackClassicDeviceConnectFailed(BluetoothDeviceInfo deviceInfo) {
        if (mCallbackClassicBluetoothFailed != null && mEngineImpl.getBluetoothBase().deviceEqual(deviceInfo.getEdrDevice(), mCallbackClassicBluetoothFailed.getEdrDevice())) {
            CommonUtil.getMainHandler().removeCallbacks(mCallbackClassicBluetoothFailed);
            mCallbackClassicBluetoothFailed = null;
        }
    }

    /**
     * Replaces any pending timeout with one for this device; if a2dpStatusHandler or
     * hfpStatusHandler sees an event for it within 5000 ms, the report is cancelled.
     */
    private void callbackClassicDeviceConnectFailed(BluetoothDeviceInfo deviceInfo) {
        if (mCallbackClassicBluetoothFailed != null) {
            CommonUtil.getMainHandler().removeCallbacks(mCallbackClassicBluetoothFailed);
            mCallbackClassicBluetoothFailed = null;
        }
        mCallbackClassicBluetoothFailed = new CallbackClassicBluetoothFailed(deviceInfo);
        CommonUtil.getMainHandler().postDelayed(mCallbackClassicBluetoothFailed, DELAY_WAITING_TIME);
    }

    /**
     * 判断蓝牙设备是否支持HFP协议
     *
     * @param bluetoothDevice
     * @return
     */
    private boolean deviceHasHfp(BluetoothDevice bluetoothDevice) {
        // The check reads the UUIDs the system has cached; when none are cached yet, getUuids
        // returns null and the device counts as lacking HFP, which is why connectEdrProfile
        // requests an SDP fetch.
        if (bluetoothDevice == null) {
            XLog.e(TAG, "deviceHasHfp: no device");
            return false;
        }
        if (!mEngineImpl.getBluetoothBase().isBluetoothEnabled()) {
            return false;
        }
        ParcelUuid[] tmp = bluetoothDevice.getUuids();
        if (tmp == null)
            return false;
        for (ParcelUuid parcelUuid : tmp) {
            // Matches by comparing the string forms of the cached UUIDs with
            // BluetoothConstant.UUID_HFP.
            if (parcelUuid.toString().equals(BluetoothConstant.UUID_HFP.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断蓝牙设备是否支持A2DP协议
     *
     * @param bluetoothDevice
     * @return
     */
    private boolean deviceHasA2dp(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            XLog.e(TAG, "deviceHasA2dp: no device");
            return false;
        }
        if (!mEngineImpl.getBluetoothBase().isBluetoothEnabled()) {
            return false;
        }
        ParcelUuid[] tmp = bluetoothDevice.getUuids();
        if (tmp == null)
            return false;
        for (ParcelUuid parcelUuid : tmp) {
            // Same string comparison as deviceHasHfp, against BluetoothConstant.UUID_A2DP;
            // connectByProfiles only tries a connection when this returns true.
            if (parcelUuid.toString().equals(BluetoothConstant.UUID_A2DP.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for each missing proxy; the result only says the request was accepted, and the proxy
     * itself arrives later in mBTServiceListener. When an HFP request is made its result is
     * returned; when the HFP proxy already exists the method returns true.
     */
    private boolean getProfileProxy() {
        boolean ret = false;
        if (mBluetoothA2dp == null) {
            try {
                ret = mEngineImpl.getBluetoothBase().getProfileProxy(mBTServiceListener, BluetoothProfile.A2DP);
                if (!ret) {
                    XLog.e(TAG, "BluetoothEdr: a2dp error.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e(TAG, "BluetoothEdr: a2dp error.", e);
            }
        }

        if (mBluetoothHfp == null) {
            try {
                ret = mEngineImpl.getBluetoothBase().getProfileProxy(mBTServiceListener, BluetoothProfile.HEADSET);
                if (!ret) {
                    XLog.e(TAG, "BluetoothEdr: hfp error");
                }
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e(TAG, "BluetoothEdr: hfp error", e);
            }
            return ret;
        }

        return true;
    }

    /**
     * Posts the attempt to the main handler so it runs after the status callback that triggered it
     * has returned; a non-zero result from connectByProfiles arms the 5000 ms timeout.
     */
    private void reconnectEdr(final BluetoothDeviceInfo deviceInfo) {
        CommonUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                int ret = connectByProfiles(deviceInfo.getEdrDevice());
                if (ret != 0) {
                    XLog.d(TAG, "reconnectEdr: failed:" + ret);
                    callbackClassicDeviceConnectFailed(deviceInfo);
                }
            }
        });
    }

    private boolean connectByA2dp(BluetoothDevice device) {
        // State is read before the proxy check; without a proxy isConnectedByA2dp returns 4103 and
        // requests the proxies again, and the next line then returns false.
        int a2dpState = isConnectedByA2dp(device);
        XLog.d(TAG, "-connectByA2dp- isConnectedByA2dp : " + a2dpState);
        if (mBluetoothA2dp == null) {
            XLog.e(TAG, "-connectByA2dp- ad2dp getProfileProxy error");
            return false;
        }
        if (a2dpState == BluetoothProfile.STATE_CONNECTED) {
            XLog.d(TAG, "-connectByA2dp- device already connect a2dp.");
            return true;
        }
        boolean ret = false;
        Class cl = mBluetoothA2dp.getClass();
        try {
            // connect is looked up on the proxy's runtime class and called by reflection; any
            // failure in lookup, access or invocation leaves ret false.
            Method method = cl.getMethod("connect", BluetoothDevice.class);
            ret = (boolean) method.invoke(mBluetoothA2dp, device);
        } catch (Exception e) {
            e.printStackTrace();
            XLog.w(TAG, "-connectByA2dp- connect failed" + e.getMessage(), e);
        }
        XLog.i(TAG, "-connectByA2dp- ret : " + ret);
        return ret;
    }

    private boolean connectByHfp(BluetoothDevice device) {
        boolean ret = false;
        int hfpState = isConnectedByHfp(device);
        XLog.d(TAG, "connectByHfp  ------------ isConnectedByHfp : " + hfpState);
        if (mBluetoothHfp == null) {
            XLog.e(TAG, "-connectByHfp- mBluetoothHfp is null");
            return false;
        }
        if (hfpState == BluetoothProfile.STATE_CONNECTED) {
            XLog.d(TAG, "-connectByHfp- device already connect hfp.");
            return true;
        }
        // A connect is only tried from DISCONNECTED; a CONNECTING or DISCONNECTING state returns
        // false without calling connect.
        if (hfpState == BluetoothProfile.STATE_DISCONNECTED) {
            Class cl = mBluetoothHfp.getClass();
            try {
                Method method = cl.getMethod("connect", BluetoothDevice.class);
                method.setAccessible(true);
                ret = (boolean) method.invoke(mBluetoothHfp, device);
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e(TAG, "connectByHfp  invoke connect failed." + e);
            }
        }
        XLog.i(TAG, "connectByHfp  ------------ ret " + ret);
        return ret;
    }

    /**
     * Returns 0 when A2DP is connected, connecting or the connect request was accepted, 1 on
     * failure and 60929 for a null device. Only A2DP is tried: a device whose cached UUIDs lack
     * A2DP leaves connectRet false and returns 1.
     */
    private int connectByProfiles(BluetoothDevice btDevice) {
        if (btDevice == null) {
            XLog.e(TAG, "-connectByProfiles- param error");
            return 60929;
        }

        XLog.d(TAG, "connectByProfiles : " + btDevice.getName());
        boolean connectRet = false;
        boolean hasA2dp = deviceHasA2dp(btDevice);
        if (hasA2dp) {
            int a2dpStatus = isConnectedByA2dp(btDevice);
            // Any state other than DISCONNECTED or CONNECTING, including 4103 when the A2DP proxy
            // is missing, falls to the else branch and counts as success only if it equals
            // STATE_CONNECTED.
            if (a2dpStatus == BluetoothProfile.STATE_DISCONNECTED) {
                // An optional hook stored in the engine config under this key; when it is present
                // it can name a device to make active on both profiles before connecting.
                ICustomizeCommWay customizeCommWay = (ICustomizeCommWay) mEngineImpl.getBluetoothConfig().getObject("rcsp.customized.comm.way");
                if (customizeCommWay != null) {
                    BluetoothDevice device = customizeCommWay.getDeviceToActive();
                    if (device != null) {
                        setActiveDeviceA2dp(device);
                        setActiveDeviceHfp(device);
                    }
                }
                connectRet = connectByA2dp(btDevice);
                XLog.d(TAG, "-connectByProfiles- connectByA2dp  ret : " + connectRet);
                // When the first connect is refused, the hook may name a device to drop, for
                // example when the phone has reached its limit of classic links; the connect is
                // then retried once, and 0 is returned only if that retry is accepted.
                if (!connectRet) {
                    if (customizeCommWay != null) {
                        BluetoothDevice disDevice = customizeCommWay.getDeviceToDisconnect(btDevice);
                        XLog.i(TAG, "Maybe Classic bluetooth device get maxed number, try to disconnect device:" + (disDevice == null ? "null" : disDevice.getAddress()));
                        disconnectEdrDevice(disDevice);
                        if (connectByA2dp(btDevice))
                            return 0;
                    }
                    return 1;
                }
                return 0;
            } else if (a2dpStatus == BluetoothProfile.STATE_CONNECTING) {
                return 0;
            } else {
                connectRet = a2dpStatus == BluetoothProfile.STATE_CONNECTED;
            }
        }
        XLog.d(TAG, "-connectByProfiles- ret : " + connectRet);
        return connectRet ? 0 : 1;
    }

    /**
     * Engine event listener registered in the constructor; only bond, A2DP and HFP events are
     * handled here, and every other callback is left empty.
     */
    private IBluetoothEventListener mIBluetoothCallback = new IBluetoothEventListener() {
        @Override
        public void onBondStatus(BluetoothDeviceExt deviceExt, int bondState) {
            if (deviceExt == null) {
                XLog.e(TAG, "onBondStatus: deviceExt null.");
                return;
            }
            if (bondState == BluetoothDevice.BOND_NONE) {
                // Only BLE-type devices whose getType is 2 take this branch; the classic link is
                // dropped only if the A2DP connected list still holds the device.
                if (deviceExt.isUseBleType() && deviceExt.getType() == 2) {
                    // BLE device unpaired: drop the classic profiles if they are still connected
                    BluetoothDevice bluetoothDevice = deviceExt.getEdrDevice();
                    if (bluetoothDevice != null && (isConnectedByProfile(bluetoothDevice) == BluetoothProfile.STATE_CONNECTED)) {
                        XLog.w(TAG, "-onBondStatus- disconnectEdrDevice");
                        disconnectEdrDevice(bluetoothDevice);
                    }
                } else {
                    // resetEdrConnectingStatus runs first and clears the connecting marker as a
                    // side effect, so the failure is reported only when this device was being
                    // connected and its type is 3 or 1.
                    if (resetEdrConnectingStatus(deviceExt) && (deviceExt.getType() == 3 || deviceExt.getType() == 1)) {
                        // unpaired while connecting edr: report the connection as failed
                        deviceExt.setFailedReason(0x200 | deviceExt.getBondReason());
                        mEngineImpl.getBluetoothBase().onConnection(deviceExt, BluetoothProfile.STATE_DISCONNECTED);
                    }
                }
            } else if (bondState == BluetoothDevice.BOND_BONDED) {
                BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(deviceExt);
                if (deviceInfo == null) {
                    XLog.e(TAG, "onBondStatus: device:" + deviceExt.getEdrAddress() + " not found on connected list");
                    return;
                }
                // After bonding, the classic connection resumes only when the device's channel
                // status is 1; this is the path that continues a pairing started by tryToPair in
                // connectEdrProfile.
                if (deviceInfo.getChannelStatus() == 1) {
                    XLog.d(TAG, "onBondStatus:device bonded:" + deviceExt.getName() + ", start connect edr.");
                    startConnectEdrDevice(deviceInfo);
                }
            }
        }

        @Override
        public void onAdapterStatus(boolean enable, boolean isStartScan) {

        }

        @Override
        public void onA2dpStatus(BluetoothDeviceExt deviceExt, int a2dpStatus) {
            // Events for devices that are not on the connected list are dropped, so the stored
            // status of unmanaged devices is never changed here.
            BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(deviceExt);
            if (deviceInfo == null) {
                XLog.e(TAG, "device:" + deviceExt.getEdrAddress() + " not found on connected list");
                return;
            }
            a2dpStatusHandler(deviceInfo, a2dpStatus);
        }

        @Override
        public void onSystemA2dpStatus(BluetoothDevice bluetoothDevice, int a2dpStatus) {

        }

        @Override
        public void onHfpStatus(BluetoothDeviceExt deviceExt, int hfpStatus) {
            BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(deviceExt);
            if (deviceInfo == null) {
                XLog.e(TAG, "device:" + deviceExt.getEdrAddress() + " not found on connected list");
                return;
            }
            hfpStatusHandler(deviceInfo, hfpStatus);
        }

        @Override
        public void onSystemHfpStatus(BluetoothDevice bluetoothDevice, int hfpStatus) {

        }

        @Override
        public void onBleStatus(BluetoothDeviceExt bluetoothDevice, int BleStatus) {

        }

        @Override
        public void onSppStatus(BluetoothDeviceExt bluetoothDevice, int sppStatus) {

        }

        @Override
        public void onDiscovery(BluetoothDeviceExt ext) {

        }

        @Override
        public void onDiscoveryStatus(boolean discovery, boolean switchFoundPage) {

        }

        @Override
        public void onActiveDeviceChanged(BluetoothDevice bluetoothDevice) {

        }

        @Override
        public void onDeviceCommand(BluetoothDeviceExt deviceExt, CommandBase command) {

        }

        @Override
        public void onDeviceData(BluetoothDeviceExt deviceExt, byte[] data) {

        }

        @Override
        public void onDeviceVoiceData(BluetoothDeviceExt deviceExt, byte[] data) {

        }

        @Override
        public void onConnection(BluetoothDeviceExt deviceExt, int connection) {

        }

        @Override
        public void onError(BluetoothDeviceExt deviceExt, BaseError error) {

        }

        @Override
        public void onPowerMode(BluetoothDeviceExt deviceExt, int powerMode) {

        }

    };

    /**
     * Clears the connecting marker first, so that in notifyEdrConnectStatus the DISCONNECTED
     * branch sees no connecting device and can apply the retry logic. The handlers run only for
     * profiles present in the cached UUIDs, and only the A2DP handler goes on to
     * notifyEdrConnectStatus.
     */
    private void onClassicBluetoothStatusCallBack(BluetoothDeviceInfo deviceInfo, int status) {
        XLog.d(TAG, "-onClassicBluetoothStatusCallBack- device : " + deviceInfo.getName() + ", status : " + status);
        resetEdrConnectingStatus(deviceInfo.getDeviceExt());
        if (deviceHasHfp(deviceInfo.getEdrDevice())) {
            hfpStatusHandler(deviceInfo, status);
        }
        if (deviceHasA2dp(deviceInfo.getEdrDevice())) {
            a2dpStatusHandler(deviceInfo, status);
        }
    }

    private void a2dpStatusHandler(BluetoothDeviceInfo deviceInfo, int status) {
        // Any status event for the timed device cancels its timeout before the new status is
        // stored and then acted on.
        stopCallbackClassicDeviceConnectFailed(deviceInfo);
        XLog.i(TAG, "==========onA2dpStatus========= device : " + deviceInfo + " ,status : " + status);
        deviceInfo.setA2dpStatus(status);
        notifyEdrConnectStatus(deviceInfo, status);
    }

    private boolean disconnectFromA2dp(BluetoothDevice device) {
        boolean ret = false;
        if (mBluetoothA2dp == null) {
            XLog.e(TAG, "-disconnectFromA2dp- mBluetoothA2dp is null");
            return false;
        }
        // An already disconnected link returns true; a CONNECTING or DISCONNECTING state skips the
        // disconnect and returns false.
        int state = isConnectedByA2dp(device);
        if (state == BluetoothProfile.STATE_DISCONNECTED) {
            XLog.i(TAG, "-disconnectFromA2dp- A2dp is disconnected");
            return true;
        }

        if (state == BluetoothProfile.STATE_CONNECTED) {
            try {
                Method method;
                Class[] parTypes = new Class[1];
                parTypes[0] = BluetoothDevice.class;
                // disconnect is resolved on the BluetoothA2dp class itself and invoked
                // reflectively on the proxy; exceptions are logged and leave ret false.
                method = BluetoothA2dp.class.getMethod("disconnect", parTypes);
                method.setAccessible(true);
                ret = (boolean) method.invoke(mBluetoothA2dp, device);
            } catch (Exception e) {
                XLog.e(TAG, "-disconnectFromA2dp- have an exception : " + e.toString());
                e.printStackTrace();
            }
        }
        XLog.i(TAG, "-disconnectFromA2dp- ret : " + ret);
        return ret;
    }

    /**
     * Stores the HFP status and cancels a matching timeout, but triggers no connect or failure
     * logic; those decisions are driven by A2DP status in notifyEdrConnectStatus.
     */
    private void hfpStatusHandler(BluetoothDeviceInfo deviceInfo, int status) {
        stopCallbackClassicDeviceConnectFailed(deviceInfo);
        XLog.d(TAG, "==========onHfpStatus========= device : " + deviceInfo + " ,status : " + status);
        deviceInfo.setHfpStatus(status);
    }

    private boolean disconnectFromHfp(BluetoothDevice bluetoothDevice) {
        boolean ret = false;
        if (mBluetoothHfp == null) {
            XLog.e(TAG, "-disconnectFromHfp- mBluetoothHfp is null");
            return false;
        }
        // Same state rules as disconnectFromA2dp: DISCONNECTED returns true, and only CONNECTED
        // leads to a reflective disconnect.
        int state = isConnectedByHfp(bluetoothDevice);
        if (state == BluetoothProfile.STATE_DISCONNECTED) {
            XLog.d(TAG, "-disconnectFromHfp- hfp is disconnected");
            return true;
        }
        if (state == BluetoothProfile.STATE_CONNECTED) {
            try {
                Method method;
                Class[] parTypes = new Class[1];
                parTypes[0] = BluetoothDevice.class;
                method = BluetoothHeadset.class.getMethod("disconnect", parTypes);
                method.setAccessible(true);
                ret = (boolean) method.invoke(mBluetoothHfp, bluetoothDevice);
            } catch (Exception e) {
                e.printStackTrace();
                XLog.e(TAG, "-disconnectFromHfp- have an exception : " + e.toString(), e);
            }
        }
        XLog.i(TAG, "-disconnectFromHfp- ret : " + ret);
        return ret;
    }

    /**
     * Decides what a new classic status means for a device, using the A2DP and HFP status already
     * stored on it, which a2dpStatusHandler sets before calling in.
     */
    private void notifyEdrConnectStatus(BluetoothDeviceInfo deviceInfo, int edrStatus) {
        int deviceA2dpStatus = deviceInfo.getA2dpStatus();
        int deviceHfpStatus = deviceInfo.getHfpStatus();
        XLog.d(TAG, "-notifyEdrConnectStatus- deviceInfo : " + deviceInfo + "\n, status : " + edrStatus
                        + ", isConnecting : " + mEngineImpl.isConnecting()
                        + ", mCurrentConnectingEdrDevice : " + mCurrentConnectingEdrDevice
                        + ", isRequestUuid : " + isRequestUuid
                        + ", deviceA2dpStatus : " + deviceA2dpStatus
                        + " ,deviceHfpStatus : " + deviceHfpStatus
        );
        BluetoothDevice device = deviceInfo.getEdrDevice();
        if (edrStatus == BluetoothProfile.STATE_CONNECTED) {
            // Clears the pending UUID request only when the connected device is the one being
            // connected; a connect event for another device leaves it set.
            if (mCurrentConnectingEdrDevice != null && mEngineImpl.getBluetoothBase().deviceEqual(mCurrentConnectingEdrDevice.getEdrDevice(), device)) {
                isRequestUuid = false;
            }
            // A connection counts as complete only when the stored A2DP status is CONNECTED; an
            // HFP-only connection takes none of the steps below.
            if (deviceA2dpStatus == BluetoothProfile.STATE_CONNECTED) {
                deviceInfo.setReconnectCountEdr(0);
                deviceInfo.setIsEdrConnectedByOtherDevice(false);
                resetEdrConnectingStatus(deviceInfo.getDeviceExt());
                // The connection is reported only when the channel status is 1 and the data link
                // in use (BLE when isUseBleType, otherwise SPP) has status 4; the call on the next
                // line refreshes the stored profile statuses from the proxies first.
                if (deviceInfo.getChannelStatus() == 1 && ((deviceInfo.isUseBleType() && deviceInfo.getBleStatus() == 4)
                        || (!deviceInfo.isUseBleType() && deviceInfo.getSppStatus() == 4))) {
                    mEngineImpl.getBluetoothEdr().syncSystemEdrStatus(deviceInfo);
                    if (deviceInfo.isDeviceInfoUpdated()) {
                        // onConnection with state 4 is sent only after the device info has been
                        // updated; otherwise only a warning is logged and no connection callback
                        // is made.
                        mEngineImpl.getBluetoothBase().onConnection(deviceInfo.getDeviceExt(), 4);
                    } else {
                        XLog.w(TAG, "notifyEdrConnectStatus: device info not updated, cannot callback connection ok");
                    }
                    // A device in power mode 1 is reported as power mode 0 once its classic link
                    // is up; channel status 2 gets the same treatment below without the connection
                    // report.
                    if (deviceInfo.getPowerMode() == 1) {
                        mEngineImpl.getBluetoothBase().onPowerMode(deviceInfo.getDeviceExt(), 0);
                    }
                } else if (deviceInfo.getChannelStatus() == 2) {
                    if (deviceInfo.getPowerMode() == 1) {
                        mEngineImpl.getBluetoothBase().onPowerMode(deviceInfo.getDeviceExt(), 0);
                    }
                }
            }
        } else if (edrStatus == BluetoothProfile.STATE_DISCONNECTED) {
            boolean channelOk = deviceInfo.getChannelStatus() == 1;
            boolean isSameInfo = mCurrentConnectingEdrDevice != null && mEngineImpl.getBluetoothBase().deviceEqual(mCurrentConnectingEdrDevice.getEdrDevice(), device);
            // if edr is disconnected and channel is connected and under connecting mode, then reconnect!
            if (channelOk && (mCurrentConnectingEdrDevice == null || isSameInfo)) {
                if (deviceA2dpStatus == BluetoothProfile.STATE_DISCONNECTED) {
                    // Allows one retry: on the first disconnect the count goes from 0 to 1 and
                    // reconnectEdr runs; a second disconnect finds 1, records the failure reason
                    // and fails the link, and connectEdrFailed sets the count back to 0.
                    if (deviceInfo.getReconnectCountEdr() < 1) {
                        deviceInfo.setReconnectCountEdr(deviceInfo.getReconnectCountEdr() + 1);
                        XLog.i(TAG, "-notifyEdrConnectStatus- reconnect edr ....");
                        this.reconnectEdr(deviceInfo);
                    } else {
                        addEdrFailedReason(deviceInfo);
                        connectEdrFailed(deviceInfo);
                    }
                }
            } else if (deviceInfo.getChannelStatus() == 2 && deviceInfo.getPowerMode() == 0) {
                if (!deviceInfo.getMandatoryUpgrade()
                        && !deviceInfo.getIsUpdateMode()
                        && deviceA2dpStatus == BluetoothProfile.STATE_DISCONNECTED) {
                    connectEdrFailed(deviceInfo);
                }
            }
            // A device waiting for an update is handed to the reconnect manager once both A2DP and
            // HFP are down.
            if (deviceInfo.getIsWaitingForUpdate() && deviceA2dpStatus == BluetoothProfile.STATE_DISCONNECTED && deviceHfpStatus == BluetoothProfile.STATE_DISCONNECTED) {
                mEngineImpl.getDeviceReConnectManager().checkNeedReConnect(deviceInfo, 0, 0);
            }
        }
    }

    private void connectEdrFailed(BluetoothDeviceInfo deviceInfo) {
        XLog.d(TAG, "-notifyEdrConnectStatus- onConnectFailed ....");
        // The pending UUID request is cleared only if this device was still the one being
        // connected.
        if (resetEdrConnectingStatus(deviceInfo.getDeviceExt())) {
            isRequestUuid = false;
        }
        deviceInfo.setReconnectCountEdr(0);
        // Failing the classic link also tears down the device's data channel through the engine.
        mEngineImpl.disconnectChannel(deviceInfo.getDeviceExt());
    }

    private void connectEdrProfile(BluetoothDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            XLog.e(TAG, "-connectEdrProfile- device is null");
            return;
        }
        // 需要连接A2dp和hfp时必须要停止搜索
        if (mEngineImpl.getBluetoothDiscovery().isScanning())
            mEngineImpl.getBluetoothDiscovery().stopScan();
        BluetoothDevice device = deviceInfo.getEdrDevice();
        if (device != null) {
            // Connection state is judged by the A2DP connected list alone; a value of 4103 when no
            // A2DP proxy exists falls to the default case and only logs.
            int isConnected = isConnectedByProfile(device);
            XLog.i(TAG, "-connectEdrProfile- isConnectedByProfile ret : " + isConnected);
            switch (isConnected) {
                case BluetoothProfile.STATE_DISCONNECTED:
                    boolean isPaired = mEngineImpl.getBluetoothPair().isPaired(device);
                    XLog.d(TAG, "-connectEdrProfile- isPaired  : " + isPaired);
                    if (!isPaired) {
                        // When tryToPair accepts the request, isRequestUuid stays true and the
                        // flow resumes from onBondStatus once the bond is made; a refused request
                        // is reported at once as a disconnect.
                        isRequestUuid = mEngineImpl.getBluetoothPair().tryToPair(device);
                        XLog.i(TAG, "-connectEdrProfile- createBound  : " + isRequestUuid);
                        if (!isRequestUuid) {
                            onClassicBluetoothStatusCallBack(deviceInfo, BluetoothProfile.STATE_DISCONNECTED);
                        }
                    } else {
                        ParcelUuid[] parcelUuids = device.getUuids();
                        // Without cached UUIDs the profiles cannot be checked, so an SDP fetch is
                        // started and the flow returns; it resumes in onDeviceUuidsDiscovery.
                        if (parcelUuids == null) {
                            XLog.i(TAG, "-connectEdrProfile- uuid is null.");
                            isRequestUuid = true;
                            device.fetchUuidsWithSdp();
                            return;
                        } else {
                            isRequestUuid = false;
                        }
                        // A non-zero result arms the 5000 ms timeout rather than failing at once,
                        // giving the system time to send a late status event.
                        int ret = connectByProfiles(device);
                        if (ret != 0) {
                            XLog.w(TAG, "-connectEdrProfile- connectByProfiles is failed.");
                            callbackClassicDeviceConnectFailed(deviceInfo);
                        }
                        // UUIDs that list neither HFP nor A2DP trigger a fresh SDP fetch, even
                        // after a connect attempt has been made.
                        if (!deviceHasHfp(device) && !deviceHasA2dp(device)) {
                            isRequestUuid = true;
                            device.fetchUuidsWithSdp();
                        }
                    }
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    onClassicBluetoothStatusCallBack(deviceInfo, BluetoothProfile.STATE_CONNECTED);
                    break;
                default:
                    XLog.w(TAG, "-connectEdrProfile- this case not handler.");
                    break;
            }
        } else {
            XLog.e(TAG, "-connectEdrProfile- no cache classic bluetooth");
            // With no classic device cached there is nothing to connect, so the connecting marker
            // is cleared and an error built from codes 2 and 8198 is sent to the engine.
            resetEdrConnectingStatus(deviceInfo.getDeviceExt());
            mEngineImpl.getBluetoothBase().onError(deviceInfo.getDeviceExt(), new BaseError(2, 8198,
                    ErrorCode.code2Msg(2, 8198)));
        }
    }

    /**
     * Devices of type LE return false without any profile call. ret holds the result of the last
     * disconnect tried and becomes true when both profiles were already disconnected; a profile
     * that is still CONNECTING is left alone.
     */
    public boolean disconnectEdrDevice(BluetoothDevice device) {
        boolean ret = false;
        if (device == null) {
            XLog.e(TAG, "-disconnectEdrDevice- param error");
            return false;
        }
        XLog.d(TAG, "-disconnectEdrDevice- device : " + device.getAddress());
        if (!(device.getType() == BluetoothDevice.DEVICE_TYPE_LE)) {
            int isConnectedByA2dp = isConnectedByA2dp(device);
            if (isConnectedByA2dp == BluetoothProfile.STATE_CONNECTED) {
                ret = disconnectFromA2dp(device);
                XLog.d(TAG, "-disconnectEdrDevice- disconnectFromA2dp ret : " + ret);
            }

            int isConnectedByHfp = isConnectedByHfp(device);
            if (isConnectedByHfp == BluetoothProfile.STATE_CONNECTED) {
                ret = disconnectFromHfp(device);
                XLog.d(TAG, "-disconnectEdrDevice- disconnectFromHfp ret : " + ret);
            }
            if (isConnectedByA2dp == BluetoothProfile.STATE_DISCONNECTED
                    && isConnectedByHfp == BluetoothProfile.STATE_DISCONNECTED) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Called when SDP results arrive. Resumes the connection only for the pending request of the
     * device being connected, and clears the flag first so a repeated result for the same device
     * takes the other branch.
     */
    public void onDeviceUuidsDiscovery(BluetoothDeviceInfo deviceInfo, ParcelUuid[] uuids) {
        BluetoothDevice device = deviceInfo.getEdrDevice();
        if (device == null) {
            XLog.e(TAG, "-onDeviceUuidsDiscovery- edr device is null.");
            return;
        }
        XLog.d(TAG, "-onDeviceUuidsDiscovery- isRequestUuid : " + isRequestUuid + ", device : [" + device.getName() + "]");
        if (isRequestUuid && mCurrentConnectingEdrDevice != null && mEngineImpl.getBluetoothBase().deviceEqual(mCurrentConnectingEdrDevice.getEdrDevice(), device)) {
            isRequestUuid = false;
            int isConnected = isConnectedByProfile(device);
            XLog.d(TAG, "check device is connected byProfile result: " + isConnected);
            // A CONNECTED result starts SPP only for non-BLE devices whose SPP is not yet
            // connected; other non-disconnected values, such as 4103 without an A2DP proxy, only
            // log.
            if (isConnected != BluetoothProfile.STATE_DISCONNECTED) {
                switch (isConnected) {
                    case BluetoothProfile.STATE_CONNECTED:
                        boolean isConnectedBySpp = deviceInfo.getSppStatus() == BluetoothProfile.STATE_CONNECTED;
                        boolean isUseBle = deviceInfo.isUseBleType();
                        if (!isUseBle && !isConnectedBySpp) {
                            XLog.i(TAG, "-onDeviceUuidsDiscovery-  connectSppDevice");
                            mEngineImpl.getBluetoothSpp().connectSppDevice(deviceInfo);
                        }
                        break;
                    default:
                        XLog.w(TAG, "-onDeviceUuidsDiscovery- don't handler.");
                        break;
                }
            } else {
                // A disconnected device gets a profile connect now that its UUIDs are known, with
                // the 5000 ms timeout armed on failure.
                if (connectByProfiles(device) != 0) {
                    XLog.i(TAG, "-onDeviceUuidsDiscovery- connectByProfiles failed");
                    callbackClassicDeviceConnectFailed(deviceInfo);
                }
            }
        } else {
            // channel already up: make sure the data link (BLE or SPP) is connected
            if (deviceInfo.getType() == 3 && deviceInfo.getChannelStatus() == 1) {
                if (deviceInfo.isUseBleType()) {
                    if (deviceInfo.getBleStatus() != BluetoothProfile.STATE_CONNECTING && deviceInfo.getBleStatus() != BluetoothProfile.STATE_CONNECTED) {
                        XLog.d(TAG, "onDeviceUuidsDiscovery: connect ble, ble status:" + deviceInfo.getBleStatus());
                        mEngineImpl.getBluetoothBle().connectBleDevice(deviceInfo);
                    }
                } else if (deviceInfo.getSppStatus() != BluetoothProfile.STATE_CONNECTING && deviceInfo.getSppStatus() != BluetoothProfile.STATE_CONNECTED) {
                    XLog.d(TAG, "onDeviceUuidsDiscovery: connect spp, spp status:" + deviceInfo.getSppStatus());
                    mEngineImpl.getBluetoothSpp().connectSppDevice(deviceInfo);
                }
            }
        }
    }

    /**
     * Matches by classic device rather than by object, so a different BluetoothDeviceExt for the
     * same device also clears the marker; a null argument or another device leaves it set and
     * returns false.
     */
    public boolean resetEdrConnectingStatus(BluetoothDeviceExt deviceExt) {
        if (mCurrentConnectingEdrDevice != null && deviceExt != null
                && mEngineImpl.getBluetoothBase().deviceEqual(mCurrentConnectingEdrDevice.getEdrDevice(), deviceExt.getEdrDevice())) {
            mCurrentConnectingEdrDevice = null;
            return true;
        }
        return false;
    }

    public boolean isEdrConnecting() {
        XLog.i(TAG, "Current connecting edr device:" + mCurrentConnectingEdrDevice);
        return mCurrentConnectingEdrDevice != null;
    }

    /**
     * Reports STATE_CONNECTED only when the device's address is on the A2DP connected list; an
     * HFP-only link reads as disconnected. Without an A2DP proxy the proxies are requested again
     * and 4103 is returned.
     */
    public int isConnectedByProfile(BluetoothDevice btDevice) {
        int isConnected = BluetoothProfile.STATE_DISCONNECTED;
        if (btDevice == null) {
            XLog.e(TAG, "-isConnectedByProfile- device is null.");
        } else if (mBluetoothA2dp == null) {
            XLog.e(TAG, "mBluetoothA2dp is null.");
            getProfileProxy();
            return 4103;
        } else if (btDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            XLog.e(TAG, "device is Invalid.");
        } else {
            List<BluetoothDevice> list = mBluetoothA2dp.getConnectedDevices();
            if (list != null) {
                for (BluetoothDevice deviceObj : list) {
                    if (deviceObj.getAddress().equals(btDevice.getAddress())) {
                        isConnected = BluetoothProfile.STATE_CONNECTED;
                        XLog.w(TAG, "device connect a2dp.");
                        break;
                    }
                }
            }
        }
        return isConnected;
    }

    public int isConnectedByA2dp(BluetoothDevice device) {
        if (device == null) {
            XLog.e(TAG, "-isConnectedByA2dp- device is null");
            return BluetoothProfile.STATE_DISCONNECTED;
        }
        if (mBluetoothA2dp == null) {
            XLog.e(TAG, "-isConnectedByA2dp- mBluetoothA2dp is null");
            getProfileProxy();
            return 4103;
        }
        // The connected list is checked first by address; if the device is not on it,
        // getConnectionState supplies the state, which can also be CONNECTING or DISCONNECTING.
        List<BluetoothDevice> list = mBluetoothA2dp.getConnectedDevices();
        if (list != null) {
            for (BluetoothDevice deviceObj : list) {
                if (deviceObj.getAddress().equals(device.getAddress())) {
                    XLog.i(TAG, "-isConnectedByA2dp- ret : true");
                    return BluetoothProfile.STATE_CONNECTED;
                }
            }
        } else {
            XLog.i(TAG, "-isConnectedByA2dp- connect list is null");
        }

        int status = mBluetoothA2dp.getConnectionState(device);
        XLog.i(TAG, "-isConnectedByA2dp- status :" + status);
        return status;
    }

    public int isConnectedByHfp(BluetoothDevice device) {

        if (device == null) {
            XLog.e(TAG, "-isConnectedByHfp- device is null");
            return BluetoothProfile.STATE_DISCONNECTED;
        }
        // Without an HFP proxy the proxies are requested again and 4105 is returned instead of a
        // profile state.
        if (mBluetoothHfp == null) {
            XLog.e(TAG, "-isConnectedByHfp- mBluetoothHfp is null");
            getProfileProxy();
            return 4105;
        }

        List<BluetoothDevice> list = mBluetoothHfp.getConnectedDevices();
        if (list != null) {
            for (BluetoothDevice deviceObj : list) {
                if (deviceObj.getAddress().equals(device.getAddress())) {
                    XLog.i(TAG, "-isConnectedByHfp- ret : true.");
                    return BluetoothProfile.STATE_CONNECTED;
                }
            }
        } else {
            XLog.i(TAG, "-isConnectedByHfp- no connect list");
        }

        int status = mBluetoothHfp.getConnectionState(device);
        XLog.i(TAG, "-isConnectedByHfp- status :" + status);
        return status;
    }

    /**
     * setActiveDevice is called reflectively; the result is false when there is no proxy or the
     * call fails.
     */
    public boolean setActiveDeviceA2dp(BluetoothDevice device) {
        boolean ret = false;
        if (mBluetoothA2dp == null) {
            XLog.e(TAG, "-setActiveDeviceA2dp- mBluetoothA2dp is null");
            return false;
        }
        try {
            Method method;
            Class[] parTypes = new Class[1];
            parTypes[0] = BluetoothDevice.class;
            method = BluetoothA2dp.class.getMethod("setActiveDevice", parTypes);
            method.setAccessible(true);
            ret = (boolean) method.invoke(mBluetoothA2dp, device);
        } catch (Exception e) {
            XLog.e(TAG, "-setActiveDeviceA2dp- have an exception : " + e.toString());
            e.printStackTrace();
        }
        XLog.i(TAG, "-setActiveDeviceA2dp- ret : " + ret);
        return ret;

    }

    /**
     * Returns null when there is no proxy or the reflective call fails, so callers cannot tell
     * these cases apart from having no active device.
     */
    public BluetoothDevice getActiveDeviceA2dp() {
        if (mBluetoothA2dp == null) {
            XLog.e(TAG, "getActiveDeviceA2dp mBluetoothA2dp is null");
            return null;
        }
        BluetoothDevice activeDevice = null;
        try {
            Method method;
            method = BluetoothA2dp.class.getMethod("getActiveDevice");
            method.setAccessible(true);
            activeDevice = (BluetoothDevice) method.invoke(mBluetoothA2dp);
        } catch (Exception e) {
            XLog.e(TAG, "getActiveDeviceA2dp have an exception : " + e.toString());
            e.printStackTrace();
        }
        XLog.i(TAG, "getActiveDeviceA2dp activeDevice : " + activeDevice);
        return activeDevice;
    }

    /**
     * A missing proxy yields a new empty list instead of null.
     */
    public List<BluetoothDevice> getConnectedDevicesA2dp() {
        if (mBluetoothA2dp == null) {
            XLog.e(TAG, "getConnectedDevicesA2dp BluetoothA2dp is null");
            return new ArrayList<BluetoothDevice>();
        }
        return mBluetoothA2dp.getConnectedDevices();
    }

    public List<BluetoothDevice> getConnectedDevicesHfp() {
        if (mBluetoothHfp == null) {
            XLog.e(TAG, "getConnectedDevicesHfp BluetoothHfp is null");
            return new ArrayList<BluetoothDevice>();
        }
        return mBluetoothHfp.getConnectedDevices();
    }

    /**
     * Returns null, not false, when the A2DP proxy is missing, so callers can tell "unknown" apart
     * from "not playing"; a reflection failure still returns false.
     */
    public Boolean isA2dpPlaying(BluetoothDevice device) {
        if (mBluetoothA2dp == null) {
            XLog.e(TAG, "-isA2dpPlaying- mBluetoothA2dp is null");
            return null;
        }
        boolean isA2dpPlaying = false;
        try {
            Method method;
            Class[] parTypes = new Class[1];
            parTypes[0] = BluetoothDevice.class;
            method = BluetoothA2dp.class.getMethod("isA2dpPlaying", parTypes);
            method.setAccessible(true);
            isA2dpPlaying = (boolean) method.invoke(mBluetoothA2dp, device);
        } catch (Exception e) {
            XLog.e(TAG, "-isA2dpPlaying- have an exception : " + e.toString());
            e.printStackTrace();
        }
        XLog.i(TAG, "-isA2dpPlaying- ret : " + isA2dpPlaying);
        return isA2dpPlaying;

    }

    public BluetoothDevice getActiveDeviceHfp() {
        if (mBluetoothHfp == null) {
            XLog.e(TAG, "getActiveDeviceHfp BluetoothHfp is null");
            return null;
        }
        BluetoothDevice activeDevice = null;
        try {
            Method method;
            method = BluetoothHeadset.class.getMethod("getActiveDevice");
            method.setAccessible(true);
            activeDevice = (BluetoothDevice) method.invoke(mBluetoothHfp);
        } catch (Exception e) {
            XLog.e(TAG, "getActiveDeviceHfp have an exception : " + e.toString());
            e.printStackTrace();
        }
        XLog.i(TAG, "getActiveDeviceHfp activeDevice : " + activeDevice);
        return activeDevice;

    }

    public boolean setActiveDeviceHfp(BluetoothDevice device) {
        if (mBluetoothHfp == null) {
            XLog.e(TAG, "setActiveDeviceHfp BluetoothHfp is null");
            return false;
        }
        boolean ret = false;
        try {
            Method method;
            Class[] parTypes = new Class[1];
            parTypes[0] = BluetoothDevice.class;
            method = BluetoothHeadset.class.getMethod("setActiveDevice", parTypes);
            method.setAccessible(true);

            ret = (boolean) method.invoke(mBluetoothHfp, device);
        } catch (Exception e) {
            XLog.e(TAG, "setActiveDeviceHfp have an exception : " + e.toString());
            e.printStackTrace();
        }
        XLog.i(TAG, "setActiveDeviceHfp ret : " + ret);
        return ret;

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * An already connected A2DP link skips the connect and goes straight to the completion logic;
     * otherwise this device becomes the current connecting device before connectEdrProfile runs.
     */
    public void startConnectEdrDevice(BluetoothDeviceInfo deviceInfo) {
        if (deviceInfo.getA2dpStatus() == BluetoothProfile.STATE_CONNECTED) {
            XLog.w(TAG, "device:" + deviceInfo + "edr already connected!");
            notifyEdrConnectStatus(deviceInfo, BluetoothProfile.STATE_CONNECTED);
        } else {
            mCurrentConnectingEdrDevice = deviceInfo;
            connectEdrProfile(deviceInfo);
        }
    }

    /**
     * Set codec.
     *
     * @param codecConfigTarget : the A2DP proxy on which the codec preference is set.
     */
    public static void setCodecConfigPreference(Object codecConfigTarget, BluetoothDevice device, Object config) {
        // The method is looked up on the target's runtime class with the config's runtime class as
        // its parameter type, so config must not be null; every failure is only logged.
        try {
            Method setCodecConfigPreference = codecConfigTarget.getClass().getDeclaredMethod("setCodecConfigPreference", BluetoothDevice.class, config.getClass());
            setCodecConfigPreference.invoke(codecConfigTarget, device, config);
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(TAG, "error " + e);
        }
    }

    /**
     * Returns the codec status object from the A2DP proxy, or null when the lookup or call fails.
     */
    public static Object getCodecStatus(Object target, BluetoothDevice device) {
        Object result = null;
        try {
            Method getDeviceCodecStatus = target.getClass().getDeclaredMethod("getCodecStatus", BluetoothDevice.class);
            result = getDeviceCodecStatus.invoke(target, device);
        } catch (Exception e) {
            XLog.e(TAG, "error " + e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Accepts either a List, casting each element to clazz, or an array read element by element
     * through java.lang.reflect.Array. Any other input, including null, makes Array.getLength
     * throw, which getConfigFromSelectable catches and turns into null.
     */
    public static <T> List<T> castList(Object obj, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        if (obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                result.add(clazz.cast(o));
            }
        } else {
            for (int i = 0; i < Array.getLength(obj); i++) {
                result.add((T) Array.get(obj, i));
            }
        }
        return result;
    }

    /**
     * Getter names in the order used by the codec helpers: indexes 0 to 4 match the five structure
     * entries and indexes 5 to 8 match configData entries 0 to 3 (index i + 5).
     */
    static String[] codecConfigFunctions = new String[]{
            "getCodecType",
            "getCodecPriority",
            "getSampleRate",
            "getBitsPerSample",
            "getChannelMode",
            "getCodecSpecific1",
            "getCodecSpecific2",
            "getCodecSpecific3",
            "getCodecSpecific4"
    };

    /*
     * Checks a BluetoothCodecConfig against the given values; -1 matches any value.
     * @param structure int[5]: codec type, priority, sample rate, bits per sample, channel mode
     * @param configData long[4]: codec specific 1..4
     */
    public static boolean checkCodecConfig(Object config, int[] structure, long[] configData) {
        // Each getter result is compared through Integer.parseInt of its string form; any
        // reflection or parse exception makes the check return false. For example, structure {13,
        // -1, -1, -1, -1} with all configData entries -1 matches any config whose codec type is
        // 13.
        try {
            if (config == null || structure == null || configData == null) {
                XLog.d(TAG, "getCodecConfig(): BluetoothCodecStatus is null");
                return false;
            }
            if (structure.length < 5 || configData.length < 4) {
                return false;
            }
            for (int i = 0; i < structure.length; i++) {
                if (structure[i] != -1) {
                    Method method = config.getClass().getDeclaredMethod(codecConfigFunctions[i]);
                    Object obj = method.invoke(config);
                    if (structure[i] != Integer.parseInt(obj.toString())) {
                        return false;
                    }
                }
            }
            for (int i = 0; i < configData.length; i++) {
                if (configData[i] != -1) {
                    Method method = config.getClass().getDeclaredMethod(codecConfigFunctions[i + 5]);
                    Object obj = method.invoke(config);
                    if (configData[i] != Integer.parseInt(obj.toString())) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Scans the selectable capabilities of a codec status object and returns the first config that
     * passes checkCodecConfig; it returns null when none match or on any exception.
     */
    public static Object getConfigFromSelectable(Object target, int[] structure, long[] configData) {
        try {
            if (target == null || structure == null || configData == null) {
                XLog.d(TAG, "getCodecConfig(): BluetoothCodecStatus is null");
                return null;
            }
            if (structure.length < 5 || configData.length < 4) {
                return null;
            }
            Method method = target.getClass().getDeclaredMethod("getCodecsSelectableCapabilities");
            Object result = method.invoke(target);
            List<Object> list = castList(result, Object.class);
            Object ret = null;
            for (Object config : list) {
                if (checkCodecConfig(config, structure, configData)) {
                    ret = config;
                    break;
                }
            }
            return ret;
        } catch (Exception e) {
            XLog.e(TAG, "error " + e);
        }
        return null;
    }

    /*
     * Builds a new BluetoothCodecConfig from the given values; -1 takes the value of config.
     * @param structure int[5]: codec type, priority, sample rate, bits per sample, channel mode
     * @param configData long[4]: codec specific 1..4
     */
    public static Object modifyAndNewConfig(Object config, int[] structure, long[] configData) {
        // Entries other than -1 are used as given and -1 entries are copied from config's getters.
        // For example, structure {13, p, 2, -1, -1} keeps config's bits per sample and channel
        // mode, and the nine values feed the public nine-argument BluetoothCodecConfig
        // constructor. The result is null on bad input or any exception.
        Object obj = null;
        if (config == null || structure == null || configData == null) {
            return obj;
        }
        if (structure.length < 5 || configData.length < 4) {
            return obj;
        }
        try {
            Class<?> clazz = Class.forName("android.bluetooth.BluetoothCodecConfig");

            Class[] classTypes = {int.class, int.class, int.class, int.class, int.class, long.class, long.class, long.class, long.class};
            Constructor constructor = clazz.getConstructor(classTypes);

            int[] objectParams = new int[5];
            for (int i = 0; i < structure.length; i++) {
                if (structure[i] != -1) {
                    objectParams[i] = structure[i];
                } else {
                    Method method = config.getClass().getDeclaredMethod(codecConfigFunctions[i]);
                    Object o = method.invoke(config);
                    objectParams[i] = Integer.parseInt(o.toString());
                }
            }
            long[] objectParamsData = new long[4];
            for (int i = 0; i < configData.length; i++) {
                if (configData[i] != -1) {
                    objectParamsData[i] = configData[i];
                } else {
                    Method method = config.getClass().getDeclaredMethod(codecConfigFunctions[i + 5]);
                    Object o = method.invoke(config);
                    objectParamsData[i] = Integer.parseInt(o.toString());
                }
            }
            obj = constructor.newInstance(objectParams[0], objectParams[1], objectParams[2], objectParams[3], objectParams[4],
                    objectParamsData[0], objectParamsData[1], objectParamsData[2], objectParamsData[3]);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Bit flags for sample rates, as tested in adjustCodecSampleRate: 44100 is 1, 48000 is 2,
     * 96000 is 8, 176400 is 16 and 192000 is 32.
     */
    public static final int SAMPLE_RATE_176400 = 1 << 4;
    public static final int SAMPLE_RATE_192000 = 1 << 5;
    public static final int SAMPLE_RATE_44100 = 1 << 0;
    public static final int SAMPLE_RATE_48000 = 1 << 1;
    public static final int SAMPLE_RATE_96000 = 1 << 3;
    public static int SOURCE_CODEC_TYPE_LHDCV2;
    public static int SOURCE_CODEC_TYPE_LHDCV3;
    public static int SOURCE_CODEC_TYPE_LHDCV1;
    /**
     * Stays -1 if the system field cannot be read; used as structure[1] in modifyAndNewConfig, -1
     * then means the priority is copied from the selectable config.
     */
    public static int CODEC_PRIORITY_HIGHEST = -1;
    public static int SOURCE_CODEC_TYPE_MAX = 10;

    static {
        // LHDC codec types follow the default SOURCE_CODEC_TYPE_MAX, before it is read from the system
        SOURCE_CODEC_TYPE_LHDCV2 = SOURCE_CODEC_TYPE_MAX + 2;
        // With the default max of 10 these come to 12 (V2), 13 (V3) and 14 (V1), and they do not
        // change when the real max is read below.
        SOURCE_CODEC_TYPE_LHDCV3 = SOURCE_CODEC_TYPE_MAX + 3;
        SOURCE_CODEC_TYPE_LHDCV1 = SOURCE_CODEC_TYPE_MAX + 4;
        try {
            // Both values are read by reflection; if either read fails, the exception is printed
            // and the defaults above stay.
            SOURCE_CODEC_TYPE_MAX = Integer.parseInt(Class.forName("android.bluetooth.BluetoothCodecConfig").getDeclaredField("SOURCE_CODEC_TYPE_MAX").get(null).toString());
            CODEC_PRIORITY_HIGHEST = Integer.parseInt(Class.forName("android.bluetooth.BluetoothCodecConfig").getDeclaredField("CODEC_PRIORITY_HIGHEST").get(null).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * If the current sample rate of the LHDC codec is 96k or 192k, change it to 48k
     */
    public void adjustCodecSampleRate(BluetoothDevice device) {
        // The mask is 8 | 32 = 40; a current rate of 8 (96 kHz) gives 8 & 40 != 0 and is adjusted,
        // while 2 (48 kHz) gives 0 and is left alone.
        final int rateMask = SAMPLE_RATE_96000 | SAMPLE_RATE_192000;
        try {
            if (mBluetoothA2dp == null || device == null) {
                return;
            }
            // Any failure from here on, such as a null status or no matching selectable config,
            // raises an exception that the outer catch prints, and then no preference is set.
            Object mBluetoothCodecStatus = getCodecStatus(mBluetoothA2dp, device);
            Object mBluetoothCodecConfig = mBluetoothCodecStatus.getClass().getDeclaredMethod("getCodecConfig").invoke(mBluetoothCodecStatus);
            Object mCodecType = mBluetoothCodecConfig.getClass().getDeclaredMethod("getCodecType").invoke(mBluetoothCodecConfig);
            Object mSampleRate = mBluetoothCodecConfig.getClass().getDeclaredMethod("getSampleRate").invoke(mBluetoothCodecConfig);
            int current = Integer.parseInt(mCodecType.toString());
            int sampleRate = Integer.parseInt(mSampleRate.toString());
            String platform = SystemPropertiesHelper.get("ro.mi.os.soc.vendor");
            int SOURCE_CODEC_TYPE_LHDCV4;
            // The V4 type is derived from V1 depending on the platform property: 14 + 5 = 19 for
            // most values of the property, 14 + 1 = 15 for the two named values.
            if (!("xring".equals(platform) || "mtk".equals(platform))) {
                SOURCE_CODEC_TYPE_LHDCV4 = SOURCE_CODEC_TYPE_LHDCV1 + 5;
            } else {
                SOURCE_CODEC_TYPE_LHDCV4 = SOURCE_CODEC_TYPE_LHDCV1 + 1;
            }
            Object mBluetoothCodecConfigStr = mBluetoothCodecConfig.getClass().getDeclaredMethod("toString").invoke(mBluetoothCodecConfig);
            XLog.d(TAG, "current " + platform + " " + mBluetoothCodecConfigStr.toString());
            if (((current == SOURCE_CODEC_TYPE_LHDCV2) || (current == SOURCE_CODEC_TYPE_LHDCV3)
                    || (current == SOURCE_CODEC_TYPE_LHDCV1) || (current == SOURCE_CODEC_TYPE_LHDCV4)) && (sampleRate & rateMask) != 0) {
                // Only the codec type is fixed for the search, so the first selectable capability
                // of the current codec type becomes the template.
                int[] structure = {-1, -1, -1, -1, -1};
                long[] configData = {-1, -1, -1, -1};
                structure[0] = current;
                Object config = getConfigFromSelectable(mBluetoothCodecStatus, structure, configData);
                // The new config takes the highest priority and the 48 kHz flag, and all other
                // fields are copied from the template except codec specific 3.
                structure[1] = CODEC_PRIORITY_HIGHEST;
                structure[2] = SAMPLE_RATE_48000;
                Object mCodecSpecific3 = config.getClass().getDeclaredMethod("getCodecSpecific3").invoke(config);
                long codecSpecific = Integer.parseInt(mCodecSpecific3.toString());
                // A codec specific 3 value of 1 is replaced with 0; any other value is kept as it
                // is.
                configData[2] = codecSpecific == 1 ? 0 : codecSpecific;
                Object newConfig = modifyAndNewConfig(config, structure, configData);
                XLog.d(TAG, "newConfig " + newConfig.getClass().getDeclaredMethod("toString").invoke(newConfig).toString());
                setCodecConfigPreference(mBluetoothA2dp, device, newConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored statuses are refreshed from the proxies only when at least one of them is not
     * CONNECTED; with a proxy missing, the stored value becomes 4103 or 4105 rather than a profile
     * state.
     */
    public void syncSystemEdrStatus(BluetoothDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        if (deviceInfo.getA2dpStatus() != BluetoothProfile.STATE_CONNECTED
                || deviceInfo.getHfpStatus() != BluetoothProfile.STATE_CONNECTED) {
            deviceInfo.setHfpStatus(isConnectedByHfp(deviceInfo.getEdrDevice()));
            deviceInfo.setA2dpStatus(isConnectedByA2dp(deviceInfo.getEdrDevice()));
        }
    }

    /**
     * isAudioOn is called reflectively on the HFP proxy; no proxy or a failed call both yield
     * false.
     */
    public boolean isAudioOn() {
        boolean ret = false;
        if (null == mBluetoothHfp) {
            XLog.e(TAG, "isAudioOn: no HFP proxy.");
            return ret;
        }
        try {
            Method method = BluetoothHeadset.class.getMethod("isAudioOn");
            method.setAccessible(true);
            ret = (boolean) method.invoke(mBluetoothHfp);
        } catch (Exception e) {
            XLog.e(TAG, "isAudioOn: exception:" + e.getMessage());
        }
        return ret;
    }
}
