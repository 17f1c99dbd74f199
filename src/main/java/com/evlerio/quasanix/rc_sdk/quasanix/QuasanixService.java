/*
 * Runs a bound Android service that keeps one remote-control link to a device at an IP address,
 * keeps UDT control and data channels pointed at that same address, and sends signed HTTP requests
 * to the device for apps, input sources and the version number. Client calls become messages or
 * runnables for a single worker thread named connect, which runs connection attempts, retries, UDT
 * repair and disconnects one at a time. The shared ConnectState holds the current target and a
 * retry counter that the RC event listener, the worker and the UDT dispatchers all read and
 * update. Results go back through registered listener lists, and HTTP replies reach ResultCallback
 * or VersionCallback after running on QuasanixScheduler. onCreate must run before binding, since
 * it builds the worker, the client map and the listener lists.
 */
package com.evlerio.quasanix.rc_sdk.quasanix;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.evlerio.quasanix.authorization.AuthDialog;
import com.evlerio.quasanix.common.aidl.ParcelDeviceData;
import com.evlerio.quasanix.rc_sdk.AppInfo2;
import com.evlerio.quasanix.rc_sdk.AuthCheckCallback;
import com.evlerio.quasanix.rc_sdk.ConnectCallback;
import com.evlerio.quasanix.rc_sdk.IQuasanixService;
import com.evlerio.quasanix.rc_sdk.ResultCallback;
import com.evlerio.quasanix.rc_sdk.SourceInfo;
import com.evlerio.quasanix.rc_sdk.api.rc.ServiceCallback;
import com.evlerio.quasanix.rc_sdk.remote.RCManagerV2;
import com.evlerio.quasanix.rc_sdk.udt.UDTClientManager;
import com.evlerio.quasanix.rc_sdk.udt.UDTClientManagerImpl;
import com.evlerio.quasanix.rc_sdk.udt.UDTOperationClientManager;
import com.evlerio.quasanix.rc_sdk.utils.IpUtils;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;
import com.jalvirex.quasanix_sdk.QuasanixScheduler;
import com.jalvirex.quasanix_sdk.QuasanixSdk;
import com.jalvirex.quasanix_sdk.security.QuasanixCrypto;
import com.jalvirex.quasanix_sdk.security.QuasanixHttpClient;
import com.jalvirex.quasanix_sdk.security.EncryptCallback;
import com.xiaomi.drariro.udt.api.UDTClient;
import quasanix.service.QuasanixException;
import error.ConnectError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuasanixService extends Service implements IQuasanixService {
    private static final String TAG = "QuasanixService";
    /**
     * Message codes for the worker handler: MSG_CHECK repairs the shared UDT manager's channels,
     * MSG_CONNECT runs one connection attempt and MSG_DISCONNECT tears down the RC link.
     */
    private static final int MSG_CHECK = 0;
    private static final int MSG_CONNECT = 1;
    private static final int MSG_DISCONNECT = 3;
    /**
     * Handled as a request to reconnect every per-app UDT client. The same value is also passed as
     * the from tag in arg1 of MSG_CONNECT messages, where it is only logged.
     */
    private static final int MSG_WORK_HANDLER_CHECK_TYPE = 2;

    /**
     * Delay in milliseconds that triggerCheckWithData applies before a check caused by
     * CONNECT_CHANGE.
     */
    private static final int WORK_HANDLER_EVENT_CONNECT_CHANGE = 1000;

    /**
     * Limit on attempts per round: reconnectCount starts at -1 and rises before each attempt, so
     * counts 0 to 4 may connect and count 4 is reported as the last one.
     */
    private static final int MAX_RECONNECT_COUNT = 5;

    private final int mInvalidValue = -1;
    private boolean mReady = true;
    /**
     * Taken from the extra key of the first bind's extras; later binds leave it unchanged.
     */
    private String mExtra;
    /**
     * Kept so cancelAuthority can close the dialog shown by the latest requestAuthority.
     */
    private AuthDialog mAuthorizationDialog;

    /**
     * Shared connection state read and updated by the worker thread, the RC listener callbacks and
     * the binder calls.
     */
    private final ConnectState mConnectState = new ConnectState();
    /**
     * Handler of the connect thread; onDestroy sets it to null, so every sender checks it while
     * holding mLock.
     */
    private Handler mWorkHandler;
    private HandlerThread mConnectThread;
    /**
     * Created and started in onCreate; MSG_CHECK repairs its channels and onDestroy destroys it.
     */
    private UDTClientManager mUDTManager;
    /**
     * Replaced by each connect call and set to null by disconnectInternal.
     */
    private RCManagerV2 mRCManager;
    /**
     * Outside listeners that receive onError and onConnected from the RC link; a synchronized list
     * that is locked while iterated.
     */
    private List<ServiceCallback.ServiceCallbackListener> mRCEventListeners;
    /**
     * Outside listeners for channel changes of the shared UDT manager, fed by UdtStatusDispatcher.
     */
    private List<UDTClientManagerImpl.ConnectionListener> mUDTStatusListeners;
    /**
     * Listeners for connect start and end events, fed by notifyConnectStart and
     * notifyConnectResultAll.
     */
    private List<QuasanixConnectListener> mQuasanixConnectListeners;
    /**
     * Listeners for channel changes of the per-app UDT clients, fed by UdtOperationDispatcher.
     */
    private List<UDTClientManagerImpl.ConnectionListener> mUDTOperationListeners;
    /**
     * Set by the first onBind and cleared in onDestroy; it decides whether a bind reads mExtra and
     * whether an existing client under the same appID is torn down.
     */
    private boolean mManagerCreated = false;

    private final boolean mAutoReconnect = true;

    /**
     * Guards only mWorkHandler; the methods marked synchronized use the service's own monitor
     * instead.
     */
    private final Object mLock = new Object();
    /**
     * Per-app UDT clients keyed by the appID from bind extras; a later bind with the same appID
     * replaces and destroys the earlier client.
     */
    private ConcurrentHashMap<Integer, UDTOperationClientManager> mUDTClients;

    /**
     * The same binder is returned from every onBind; it is built from this service so clients
     * reach the IQuasanixService methods.
     */
    private final IBinder mBinder = new IQuasanixService.ClientBinder(this);

    /**
     * One listener shared by every RCManagerV2 that connect creates, so events from whichever
     * manager is current all enter here.
     */
    private final QuasaNixOnRCEventListener mRCEventListener =
            new QuasaNixOnRCEventListener(true);

    private void prepareCheck() {
    }

    private void prepareConnect(String ip) {
    }

    /**
     * Reasons for a check: CONNECT_CHANGE delays it, DEVICES_CHANGE, MANUAL and USER_CHECK reset
     * the retry count, and RESUME does neither.
     */
    private enum EventType {
        RESUME,
        DEVICES_CHANGE,
        CONNECT_CHANGE,
        MANUAL,
        USER_CHECK
    }

    /**
     * How a ConnectParam names its target; only IP fills ConnectParam.ip from the device string.
     */
    private enum KeyType {
        NAME, MAC, IP;
    }

    /**
     * Receives the device's version number, or 0 when the version request fails or returns a code
     * other than 200.
     */
    public interface VersionCallback {
        void onVersion(int version);
    }

    /**
     * Starts a check with no device data; onConnectFailed uses it with CONNECT_CHANGE to retry
     * after a failure.
     */
    private void triggerCheck(EventType type) {
        if (mConnectState == null) {
            return;
        }

        triggerCheckWithData(type, null);
    }

    /**
     * Chooses the delay and whether to reset the retry count from the event type. For example,
     * CONNECT_CHANGE keeps reconnectCount as it is and waits 1000 ms, while MANUAL sets it to 0
     * and checks without delay.
     */
    private void triggerCheckWithData(EventType type,
                                      ParcelDeviceData device) {
        int delay = 0;
        if (type == EventType.CONNECT_CHANGE) {
            delay = WORK_HANDLER_EVENT_CONNECT_CHANGE;
        } else if ((type == EventType.DEVICES_CHANGE)
                || (type == EventType.MANUAL) || (type == EventType.USER_CHECK)) {
            mConnectState.reconnectCount = 0;
        }

        scheduleCheck(type, device, delay);
    }

    /**
     * Posts checkConnect as a runnable rather than a message, so nothing here cancels earlier
     * pending checks and several can be queued at once. The check is dropped with a log line once
     * the worker is gone.
     */
    private void scheduleCheck(EventType type, ParcelDeviceData device,
                               int delay) {
        LogUtils.debug(TAG, "check trigger:" + type.name()
                + ",send check message for delaytime:" + delay);

        synchronized (mLock) {
            if (mWorkHandler != null) {
                mWorkHandler.postDelayed(() -> checkConnect(device), delay);
            } else {
                LogUtils.debug(TAG, "work handle is not ready in "
                        + "checkconnect,quit");
            }
        }
    }

    /**
     * Queues one connection attempt on the worker. Pending MSG_CONNECT messages are removed first,
     * so when two calls arrive before the worker runs, only the later param is used. A null param
     * or a torn-down worker makes this a no-op.
     */
    private void sendConnectMessage(ConnectParam param, int from) {
        synchronized (mLock) {
            if ((mWorkHandler != null) && (param != null)) {
                LogUtils.debug(TAG, "work handle is ready ," + "from:" + from
                        + "," + param);

                mWorkHandler.removeMessages(MSG_CONNECT);
                final Message msg = Message.obtain();
                msg.what = MSG_CONNECT;
                msg.obj = param;
                msg.arg1 = from;
                mWorkHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Receives events from the current RCManagerV2 and turns them into state changes on the worker
     * and notifications to outside listeners.
     */
    public class QuasaNixOnRCEventListener
            implements ServiceCallback.ServiceCallbackListener {
        public QuasaNixOnRCEventListener(boolean createManager) {
        }

        /**
         * Treats a connect error as a failure worth retrying: onConnectFailed reports code 1,
         * flags the target for reconnect and schedules a check 1000 ms later.
         */
        public void onConnectError(ConnectError err) {
            LogUtils.error(TAG, "err " + err);
            onConnectFailed(err.getReason(), true, err);
        }

        /**
         * Only forwards to outside RC listeners, holding the list's lock while iterating;
         * ConnectState is not changed and no retry is scheduled.
         */
        @Override
        public void onError(ConnectError err, String errMsg) {
            LogUtils.debug(TAG, "onDisconnected  ");
            synchronized (mRCEventListeners) {
                for (ServiceCallback.ServiceCallbackListener item : mRCEventListeners) {
                    item.onError(err, errMsg);
                }
            }
        }

        /**
         * Runs the success steps on the worker so they stay in order with pending connect and
         * check messages. connectSuccess sets reconnectCount to -1 before notifyConnectError, so
         * listeners receive -1 as the count together with code 0. Nothing runs once the worker is
         * gone.
         */
        @Override
        public void onConnected() {
            synchronized (mLock) {
                if (mWorkHandler != null) {
                    mWorkHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            connectSuccess();
                            notifyConnectError(mConnectState.param.ip, 0, null);
                            mConnectState.reconnectCount = -1;
                        }
                    });
                }
            }
        }

        /**
         * Reports another start event with the count and last-attempt flag of the attempt in
         * progress; it reads the current target's ip, so a target must be set.
         */
        public void onServerConnect() {

            LogUtils.info(TAG, "server connect");
            notifyConnectStart(mConnectState.param.ip, isLastReconnect(), mConnectState.reconnectCount);
        }
    }

    /**
     * Ends the current attempt and reports failure code 1 for the target; the first argument is a
     * reason text and is only logged. With reconnect true the target is flagged for retry and a
     * check follows after 1000 ms; with false only the target IP is cleared, which makes
     * needReconnect decline later. Nothing is reported when no target was ever set.
     */
    private synchronized void onConnectFailed (String ip, boolean reconnect, ConnectError err) {
        LogUtils.info(TAG, "connectFailed called,reason:" + ip + ",reconnectcount:" + mConnectState.reconnectCount + ",need check:" + reconnect);
        mConnectState.connectProgressOver.set(true);

        if (mConnectState.param != null) {
            notifyConnectError(mConnectState.param.ip, 1, err);
            if (reconnect) {
                mConnectState.param.reconnect = true;
                triggerCheck(EventType.CONNECT_CHANGE);
            } else {
                clearConnectIp();
            }
        }
    }

    /**
     * Marks the attempt finished and schedules a debounced repair of the shared UDT manager so its
     * channels follow the newly connected IP.
     */
    private synchronized void connectSuccess () {
        mConnectState.reconnectCount = -1;
        mConnectState.connectProgressOver.set(true);
        LogUtils.debug(TAG, "connectSuccess,mConnectedDeviceData == null:");
        scheduleUdtConnect();
    }

    /**
     * Starts the connect thread and builds the handler that runs each connection step in turn on
     * that thread. onCreate calls this first, before anything can send to the handler.
     */
    private void initWorkHandler() {
        mConnectThread = new HandlerThread("connect");
        mConnectThread.start();
        mWorkHandler = new Handler(mConnectThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CHECK:
                        // Aligns the shared UDT manager's channels with the current target.
                        LogUtils.info(TAG, "1111");
                        connectUdtManager();
                        break;
                    case MSG_CONNECT: {
                        // A param with ip set goes to connectWithRealDevice; one without ip
                        // reaches connectWithIp only for the IP key type, and any other is
                        // dropped. Since the IP constructor copies device into ip, a fresh IP
                        // param with a non-null address takes the first branch.
                        if (msg.obj == null) {
                            return;
                        }
                        if ((((ConnectParam) msg.obj).ip != null)) {
                            connectWithRealDevice((ConnectParam) msg.obj);
                        } else if (KeyType.IP.equals(((ConnectParam) msg.obj).keyType)) {
                            connectWithIp((ConnectParam) msg.obj);
                        }
                    }
                    break;
                    case MSG_WORK_HANDLER_CHECK_TYPE:
                        // Aligns every per-app UDT client with the current target.
                        connectAllUdt();
                        break;
                    case MSG_DISCONNECT:
                        disconnectInternal();
                        break;
                }
            }
        };
    }

    /**
     * Returns the target in the int form that UDTClient.getAppIP uses, or 0 with no target;
     * UdtStatusDispatcher compares channel IPs against it.
     */
    private synchronized int getConnectedIpCode() {
        if (mConnectState.param != null) {
            return IpUtils.ipToInt(mConnectState.param.ip);
        }
        return 0;
    }

    /**
     * Closes and drops the RC manager at once, then posts the state reset to the back of the
     * worker queue so messages already queued run before it. The reset reports MANUAL_DISCONNECT
     * without retry, then clears the retry flag, the count and the IP, so later checks decline to
     * reconnect. Exceptions from the manager are printed and skipped.
     */
    private void disconnectInternal() {
        LogUtils.printInfo(TAG, "disconnected");
        try {
            if (mRCManager != null) {
                mRCManager.disconnect();
                mRCManager.stopService();
                mRCManager = null;
            }
            synchronized (mLock) {
                if (mWorkHandler != null) {
                    mWorkHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mConnectState.param != null) {
                                onConnectFailed("manual disconnected called", false, ConnectError.MANUAL_DISCONNECT);
                                mConnectState.param.reconnect = false;
                                mConnectState.reconnectCount = -1;
                                mConnectState.param.ip = null;
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True on the fifth attempt of a round: reconnectCount starts at -1, the first attempt raises
     * it to 0 and the fifth to 4, which equals MAX_RECONNECT_COUNT minus 1.
     */
    private boolean isLastReconnect() {
        return mConnectState.reconnectCount == (MAX_RECONNECT_COUNT - 1);
    }

    /**
     * Points one per-app client's control and data channels at the current target, which
     * connectAllUdt checks is set. Each list is scanned in order: channels for other IPs are
     * removed until a match is found, and entries after the match are left alone. Exceptions are
     * printed and ignored.
     */
    private void connectUdtClient(UDTOperationClientManager client) {

        LogUtils.info(TAG, "createUDTConnection.");
        try {
            List<UDTClient> ctrlAddrs = client.getCtrlClients();
            boolean bCtrlAddrAlived = false;
            for (UDTClient address : ctrlAddrs) {
                if (address == null) continue;
                if (address.getAppIP() == IpUtils.ipToInt(mConnectState.param.ip)) {
                    bCtrlAddrAlived = true;
                    break;
                } else {
                    LogUtils.info(TAG, "remove udt ctrl connect ip: " + address.getAppIP());
                    client.removeConnections(address, true);
                }
            }
            List<UDTClient> dataAddrs = client.getDataClients();
            boolean bDataAddrAlived = false;
            for (UDTClient address : dataAddrs) {
                if (address == null) continue;
                if (address.getAppIP() == IpUtils.ipToInt(mConnectState.param.ip)) {
                    bDataAddrAlived = true;
                    break;
                } else {
                    LogUtils.info(TAG, "remove udt data connect ip: " + address.getAppIP());
                    client.removeConnections(address, false);
                }
            }

            // If neither channel reaches the target, createConnections opens both. Otherwise only the
            // missing one is opened, and nothing happens when both already match.
            if (!bCtrlAddrAlived && !bDataAddrAlived) {
                LogUtils.info(TAG, "both udt ctrl and data udt are not connected  for:" + mConnectState.param.device);
                client.createConnections(mConnectState.param.ip);
                return;
            }

            if (!bCtrlAddrAlived) {
                client.createCtrlConnections(mConnectState.param.ip);
                LogUtils.info(TAG, "udt ctrl connect for " + mConnectState.param.ip);
                return;
            }

            if (!bDataAddrAlived) {
                client.createDataConnections(mConnectState.param.ip);
                LogUtils.info(TAG, "udt data connect for " + mConnectState.param.ip);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same alignment as connectUdtClient but on the shared UDT manager, run from MSG_CHECK after a
     * successful connect or a channel drop. It holds the service monitor, so it does not overlap
     * the other synchronized state changes, and it does not catch exceptions.
     */
    private synchronized void connectUdtManager() {
        if (mConnectState.param != null) {
            List<UDTClient> ctrlAddrs = mUDTManager.getControlClients();
            boolean bCtrlAddrAlived = false;
            for (UDTClient address : ctrlAddrs) {
                if (address == null) continue;
                if (address.getAppIP() == IpUtils.ipToInt(mConnectState.param.ip)) {
                    bCtrlAddrAlived = true;
                    break;
                } else {
                    LogUtils.info(TAG, "remove udt ctrl connect ip: " + address.getAppIP());
                    mUDTManager.removeConnections(address, true);
                }
            }
            List<UDTClient> dataAddrs = mUDTManager.getDataClients();
            boolean bDataAddrAlived = false;
            for (UDTClient address : dataAddrs) {
                if (address == null) continue;
                if (address.getAppIP() == IpUtils.ipToInt(mConnectState.param.ip)) {
                    bDataAddrAlived = true;
                    break;
                } else {
                    LogUtils.info(TAG, "remove udt data connect ip: " + address.getAppIP());
                    mUDTManager.removeConnections(address, false);
                }
            }

            if (!bCtrlAddrAlived && !bDataAddrAlived) {
                LogUtils.info(TAG, "both udt ctrl and data udt are not connected  for:" + mConnectState.param);
                mUDTManager.createConnections(mConnectState.param.ip);
                return;
            }

            if (!bCtrlAddrAlived) {
                mUDTManager.createCtrlConnections(mConnectState.param.ip);
                return;
            }

            if (!bDataAddrAlived) {
                mUDTManager.createDataConnections(mConnectState.param.ip);
                LogUtils.info(TAG, "udt data connect for " + mConnectState.param.ip);
                return;
            }
        } else {
            LogUtils.info(TAG, "connectUDT failed,data is null");
        }
    }

    /**
     * Needs a target; without one no client is touched. Iterating the ConcurrentHashMap does not
     * throw when onBind adds or replaces a client meanwhile.
     */
    private synchronized void connectAllUdt() {
        if (mConnectState.param != null) {
            for (Map.Entry<Integer, UDTOperationClientManager> entry : mUDTClients
                    .entrySet()) {
                connectUdtClient(entry.getValue());
            }
        } else {
            LogUtils.info(TAG, "connectUDT failed,data is null");
        }
    }

    /**
     * Decides whether checkConnect should queue another attempt. It declines when there is no
     * target IP, when the RC manager already reports that IP, when the retry flag is off, when
     * already connected, or when the last attempt of the round was made. Example: after five
     * failed attempts reconnectCount is 4, isLastReconnect is true and retries stop.
     */
    private boolean needReconnect() {
        if (mConnectState.param != null && !TextUtils.isEmpty(mConnectState.param.ip)) {
            String tmpIP = mRCManager.getConnectDeviceIp();
            if (!TextUtils.isEmpty(mConnectState.param.ip) && mConnectState.param.ip.equals(tmpIP)) {
                LogUtils.debug(TAG, " device in connect state");
                return false;
            }
            if (!mConnectState.param.reconnect) {
                LogUtils.debug(TAG, "reconnect flag is false,not send reconnect msg");
                return false;
            }
            if (isConnected()) {
                LogUtils.debug(TAG, "has connected,need not reconnect");
                return false;
            }
            if (isLastReconnect()) {
                LogUtils.debug(TAG, "is lastReconnect, no need reconnect");
                return false;
            }
            return true;
        } else {
            LogUtils.debug(TAG, "mReconnectDeviceName is null,not send reconnect msg");
        }
        return false;
    }

    /**
     * Runs one attempt for a param routed here without an ip, so it connects by param.device. Each
     * call counts as an attempt and reports a start. When the RC manager's current device differs,
     * the param becomes the target and a connection opens while the count is below 5; otherwise
     * the round ends with RECONNECT_EXCEEDED.
     */
    private void connectWithIp(ConnectParam param) {
        if (mRCManager == null) {
            LogUtils.error(TAG, "mRCManager is null,return");
            return;
        }
        LogUtils.debug(TAG, "connectWithIP  param: connectDevice:" + mConnectState.connectProgressOver.get()
                + "  thread:" + Thread.currentThread().getName());
        mConnectState.connectProgressOver.set(false);
        mConnectState.reconnectCount++;
        notifyConnectStart(param.ip, isLastReconnect(), mConnectState.reconnectCount);
        String connectDeviceIP = mRCManager.getConnectDeviceIp();
        LogUtils.debug(TAG, "connectWithIP  connectDeviceIP:" + connectDeviceIP + "  paramIP:" + param.device);
        if (!param.device.equals(connectDeviceIP)) {
            mConnectState.param = param;
            if (mConnectState.reconnectCount < MAX_RECONNECT_COUNT) {
                LogUtils.debug(TAG, "current connect param valid ,start to connect for :" + param);
                // After the increment the count is at least 0, so prepareConnect runs on every
                // attempt.
                if (mConnectState.reconnectCount > -1) {
                    prepareConnect(param.device);
                }
                mRCManager.connectDevice(param.device, param.port);
            } else {
                // Reached on the sixth attempt of a round: onConnectFailed reports the error
                // without retry and clears the target IP, then the count goes back to -1.
                onConnectFailed(ConnectError.RECONNECT_EXCEEDED.getReason(), false, ConnectError.RECONNECT_EXCEEDED);
                mConnectState.reconnectCount = -1;
            }
        } else {
            // Same device: an open link is reported as success at once, a link in progress is left
            // alone, and an idle link is retried under the same count limit.
            boolean connected = mRCManager.isConnected();
            boolean connecting = mRCManager.isConnecting();
            if (connected) {
                mConnectState.connectProgressOver.set(true);
                mConnectState.reconnectCount = -1;
                // Success for an already open link goes to both listener lists, since needNotify
                // is true and the code is 0.
                notifyConnectResult(mConnectState.param.ip, 0, true, null);
                LogUtils.info(TAG, " connected ip:" + connectDeviceIP);
            } else {
                // A link that is still connecting is left to finish; connectProgressOver stays
                // false until the RC listener reports the result.
                if (connecting) {
                    LogUtils.info(TAG, " connecting ip:" + connectDeviceIP);
                } else {
                    mConnectState.param = param;
                    if (mConnectState.reconnectCount < MAX_RECONNECT_COUNT) {
                        LogUtils.debug(TAG, "current connect param valid ,start to connect for :" + param);
                        if (mConnectState.reconnectCount > -1) {
                            prepareConnect(param.device);
                        }
                        mRCManager.connectDevice(param.device, param.port);
                    } else {
                        onConnectFailed(ConnectError.RECONNECT_EXCEEDED.getReason(), false, ConnectError.RECONNECT_EXCEEDED);
                        mConnectState.reconnectCount = -1;
                    }
                }
            }
        }
    }

    /**
     * Only the IP is cleared; the param stays as the target, so needReconnect then sees no
     * address. Its callers check that param is set.
     */
    private synchronized void clearConnectIp() {
        mConnectState.param.ip = null;
    }

    /**
     * Same steps as connectWithIp but keyed on param.ip, used for every param that has an ip.
     * Example: after connect, reconnectCount is -1; this call raises it to 0 and reports a start
     * that is not the last; each failure then retries through checkConnect until the attempt at
     * count 4.
     */
    private void connectWithRealDevice(ConnectParam param) {
        if (mRCManager == null) {
            LogUtils.error(TAG, "mRCManager is null,return");
            return;
        }
        LogUtils.debug(TAG, "connectWithRealDevice  param: connectDevice:" + mConnectState.connectProgressOver.get()
                + "  thread:" + Thread.currentThread().getName());
        mConnectState.connectProgressOver.set(false);
        mConnectState.reconnectCount++;
        notifyConnectStart(param.ip, isLastReconnect(), mConnectState.reconnectCount);
        String connectDeviceIP = mRCManager.getConnectDeviceIp();
        LogUtils.debug(TAG, "connectWithRealDevice  connectDeviceIP:" + connectDeviceIP + "  paramIP:" + param);
        if (!param.ip.equals(connectDeviceIP)) {
            mConnectState.param = param;
            if (mConnectState.reconnectCount < MAX_RECONNECT_COUNT) {
                LogUtils.debug(TAG, "current connect param valid ,start to connect for :" + param);
                if (mConnectState.reconnectCount > -1) {
                    prepareConnect(param.ip);
                }
                mRCManager.connectDevice(param.ip, param.port);
            } else {
                onConnectFailed(ConnectError.RECONNECT_EXCEEDED.getReason(), false, ConnectError.RECONNECT_EXCEEDED);
                mConnectState.reconnectCount = -1;
            }
        } else {
            boolean connected = mRCManager.isConnected();
            boolean connecting = mRCManager.isConnecting();
            if (connected) {
                mConnectState.connectProgressOver.set(true);
                mConnectState.reconnectCount = -1;
                notifyConnectResult(mConnectState.param.ip, 0, true, null);
                LogUtils.info(TAG, " connected ip:" + connectDeviceIP);
            } else {
                if (connecting) {
                    LogUtils.info(TAG, " connecting ip:" + connectDeviceIP);
                } else {
                    mConnectState.param = param;
                    if (mConnectState.reconnectCount < MAX_RECONNECT_COUNT) {
                        LogUtils.debug(TAG, "current connect param valid ,start to connect for :" + param);
                        if (mConnectState.reconnectCount > -1) {
                            prepareConnect(param.ip);
                        }
                        mRCManager.connectDevice(param.ip, param.port);
                    } else {
                        onConnectFailed(ConnectError.RECONNECT_EXCEEDED.getReason(), false, ConnectError.RECONNECT_EXCEEDED);
                        mConnectState.reconnectCount = -1;
                    }
                }
            }
        }
    }

    /**
     * Runs on the worker after a delayed trigger. When needReconnect agrees, the current target is
     * flagged for reconnect and sent back as a connect message, which starts the next counted
     * attempt; the device argument is only logged.
     */
    private void checkConnect(ParcelDeviceData device) {
        prepareCheck();
        if (needReconnect()) {
            LogUtils.debug(TAG, "start check connect in handle runable auto:true device:"
                    + device + " connectDevice:" + mConnectState);
            ConnectParam param = mConnectState.param;
            param.reconnect = true;
            sendConnectMessage(param, MSG_WORK_HANDLER_CHECK_TYPE);
            LogUtils.info(TAG, " checkConnect reconnect");
        } else {
            LogUtils.debug(TAG, "start check connect in handle runable auto:false device:"
                    + device + " connectDevice:" + mConnectState);
        }
    }

    /**
     * Adds a listener once; duplicates are judged by equals.
     */
    @Override
    public void registeonQuasanixConnectListener(
            IQuasanixService.QuasanixConnectListener quasanixConnectListener) {
        if (!mQuasanixConnectListeners.contains(quasanixConnectListener)) {
            mQuasanixConnectListeners.add(quasanixConnectListener);
            LogUtils.verbose(TAG, "register OnQuasanixConnectListener:");
        }
    }

    /**
     * Removes the listener when present; an absent one is ignored.
     */
    @Override
    public void unregisteonQuasanixConnectListener(
            IQuasanixService.QuasanixConnectListener quasanixConnectListener) {
        if (mQuasanixConnectListeners.contains(quasanixConnectListener)) {
            mQuasanixConnectListeners.remove(quasanixConnectListener);
            LogUtils.verbose(TAG, "unregister OnQuasanixConnectListener:");
        }
    }

    /**
     * Each bind with an appID extra gets its own UDTOperationClientManager, initialized and wired
     * to UdtOperationDispatcher, and every bind returns the same binder. Only the first bind reads
     * the extra string; later binds also destroy any client already stored under that appID.
     * Example: binding twice with appID 7 leaves one client in mUDTClients, and the first gets
     * onActivityDestroy.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (!mManagerCreated) {
            mManagerCreated = true;
            LogUtils.info(TAG, "onBind,create devicemanager");
            if (null != intent) {
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    if(bundle.containsKey("appID")){
                        int appID = bundle.getInt("appID");
                        LogUtils.info(TAG, "appID = " + appID);
                        UDTOperationClientManager client = new UDTOperationClientManager(this, appID);
                        mUDTClients.put(appID, client);
                        client.init();
                        client.setConnectionListener(new UdtOperationDispatcher());
                    }

                    mExtra = bundle.getString("extra");
                    LogUtils.info(TAG, "mExtra1: " + mExtra);
                }
            }
        } else {
            LogUtils.info(TAG, "onBind,need not create devicemanager");
            if (null != intent) {
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    if(bundle.containsKey("appID")){
                        int appID = bundle.getInt("appID");
                        LogUtils.info(TAG, "appID = " + appID);
                        UDTOperationClientManager client = new UDTOperationClientManager(this, appID);
                        UDTOperationClientManager previous = mUDTClients.put(appID, client);
                        if (previous != null) {
                            previous.onActivityDestroy();
                        }
                        client.init();
                        client.setConnectionListener(new UdtOperationDispatcher());
                    }
                }
            }
        }
        return mBinder;
    }

    /**
     * Builds what the other methods rely on: the worker, the per-app client map, the listener
     * lists and the shared UDT manager, which starts at once with UdtStatusDispatcher attached.
     * The worker comes first, so the handler exists before any connect or check can be queued.
     */
    @Override
    public void onCreate() {
        LogUtils.printInfo(TAG, "onCreate");

        NotificationManager nm = (NotificationManager) getSystemService("notification");
        initWorkHandler();
        mUDTClients = new ConcurrentHashMap<>();
        this.keyType = KeyType.MAC;
        mQuasanixConnectListeners = Collections
                .synchronizedList(new ArrayList<IQuasanixService.QuasanixConnectListener>());
        mRCEventListeners = Collections
                .synchronizedList(new ArrayList<ServiceCallback.ServiceCallbackListener>());
        mUDTStatusListeners = Collections
                .synchronizedList(new ArrayList<UDTClientManagerImpl.ConnectionListener>());
        this.mUDTManager = new UDTClientManager(this);
        this.mUDTManager.setConnectionListener(new UdtStatusDispatcher());
        this.mUDTManager.start();

        mUDTOperationListeners = Collections
                .synchronizedList(new ArrayList<UDTClientManagerImpl.ConnectionListener>());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Tears down the shared UDT manager, then the RC manager with its listener removed, then every
     * per-app client. The handler is cleared and set to null under mLock, so later sends from
     * other threads become no-ops, and only then is the thread quit.
     */
    @Override
    public void onDestroy() {
        LogUtils.printInfo(TAG, "onDestroy");
        mUDTManager.destroy();
        try {
            if (null != mRCManager) {
                mRCManager.setRCEventListener(null);
                mRCManager.stopService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (Map.Entry<Integer, UDTOperationClientManager> entry : mUDTClients
                .entrySet()) {
            LogUtils.info(TAG, "tmpEntry.getKey()");
            entry.getValue().onActivityDestroy();
        }

        mManagerCreated = false;

        synchronized (mLock) {
            if (mWorkHandler != null) {
                mWorkHandler.removeCallbacksAndMessages(null);
                mWorkHandler = null;
            }
        }
        if (mConnectThread != null) {
            mConnectThread.quit();
        }

        super.onDestroy();
    }

    /**
     * False while no RC manager exists; otherwise the manager's own state.
     */
    @Override
    public synchronized boolean isConnected() {
        boolean res = false;
        if (mRCManager != null) {
            res = mRCManager.isConnected();
        }
        LogUtils.debug(TAG, "isConnected:" + res);
        return res;
    }

    /**
     * Called with code 0 from onConnected for success and with 1 from onConnectFailed for failure;
     * needNotify is always true on this path.
     */
    private void notifyConnectError(String deviceName,
                                    int errorCode, ConnectError err) {
        notifyConnectResult(deviceName, errorCode, true, err);
    }

    /**
     * Passes the current reconnectCount as the count listeners see.
     */
    private void notifyConnectResult(String deviceName,
                                     int errorCode, boolean needNotify, final ConnectError err) {
        notifyConnectResultAll(deviceName, errorCode, needNotify, err, mConnectState.reconnectCount);
    }

    /**
     * Code 0 means success. Outside RC listeners hear only successes, through onConnected and only
     * when needNotify is set; connect listeners hear every result through onConnectEnd with the
     * given count and the current last-attempt flag. Each synchronized list is locked while
     * iterated, as iteration over such a list must hold its lock.
     */
    private void notifyConnectResultAll(final String deviceName,
                                        final int errorCode, final boolean needNotify, final ConnectError err, final int reconnectCount) {
        LogUtils.debug(TAG, "notifyQuasanixConnectResult called,ip:" + deviceName + ",code:"
                + errorCode + ",need notify:" + needNotify
                + ",reconnect count:" + mConnectState.reconnectCount + " err:" + err);
        if (needNotify && (errorCode == 0)) {
            synchronized (mRCEventListeners) {
                for (ServiceCallback.ServiceCallbackListener item : mRCEventListeners) {
                    item.onConnected();
                }
            }
        }
        LogUtils.debug(TAG,
                "QuasanixConnectListener end,count:"
                        + mQuasanixConnectListeners.size() + "  connected:"
                        + (errorCode == 0));
        synchronized (mQuasanixConnectListeners) {
            for (final IQuasanixService.QuasanixConnectListener item : mQuasanixConnectListeners) {
                item.onConnectEnd(deviceName, errorCode == 0,
                        reconnectCount, isLastReconnect(), err);
                LogUtils.debug(TAG, " notifyQuasanixConnectResult   instance: "
                        + item);

            }
        }
        LogUtils.debug(TAG, " notifyQuasanixConnectResult   end");
    }

    /**
     * Tells connect listeners an attempt has begun, with its count and whether it is the last of
     * the round; it runs on the caller's thread.
     */
    private void notifyConnectStart(final String deviceIP, final boolean isLastReconnect, final int count) {
        synchronized (mQuasanixConnectListeners) {
            for (final IQuasanixService.QuasanixConnectListener item : mQuasanixConnectListeners) {
                item.onConnectStart(deviceIP, count, isLastReconnect);
                LogUtils.debug(TAG, " notifyConnectStart   instance: "
                        + item);

            }
        }
    }

    /**
     * Debounces UDT repair: a pending MSG_CHECK is dropped and a new one is sent 500 ms later.
     * Example: three calls 100 ms apart give one connectUdtManager run 500 ms after the third
     * call.
     */
    public void scheduleUdtConnect() {
        synchronized (mLock) {
            if (mWorkHandler != null) {
                mWorkHandler.removeMessages(MSG_CHECK);
                final Message msg = Message.obtain();
                msg.what = MSG_CHECK;
                mWorkHandler.sendMessageDelayed(msg, 500);
            }
        }
    }

    /**
     * Forwards shared UDT channel changes to outside listeners, then asks for repair when a
     * channel drops for an IP other than the target. Example: a drop reported for the target's own
     * code schedules nothing, a drop for another IP schedules MSG_CHECK, and with no target the
     * code is 0, so a drop for any non-zero IP schedules one.
     */
    class UdtStatusDispatcher implements UDTClientManagerImpl.ConnectionListener {

        @Override
        public void onConnectionChanged(boolean isCtrl, boolean isConnected, int ip) {
            LogUtils.debug(TAG, "onStatusChanged ,is ctrl udt:"
                    + isCtrl + ",is connected:" + isConnected + ",ip:" + ip);
            synchronized (mUDTStatusListeners) {
                for (UDTClientManagerImpl.ConnectionListener item : mUDTStatusListeners) {
                    item.onConnectionChanged(isCtrl, isConnected, ip);
                }
            }
            if (!isConnected) {
                if (getConnectedIpCode() != ip) {
                    scheduleUdtConnect();
                }
            }
        }
    }

    /**
     * Only forwards channel changes of the per-app clients; it never schedules a repair.
     */
    class UdtOperationDispatcher implements UDTClientManagerImpl.ConnectionListener {
        @Override
        public void onConnectionChanged(boolean isCtrl, boolean isConnected, int ip) {
            LogUtils.debug(TAG,
                    "QuasanixDrariroOperationConnectListener, onStatusChanged ,is ctrl udt:"
                            + isCtrl + ",is connected:" + isConnected + ",ip:" + ip);
            synchronized (mUDTOperationListeners) {
                for (UDTClientManagerImpl.ConnectionListener item : mUDTOperationListeners) {
                    item.onConnectionChanged(isCtrl, isConnected, ip);
                }
            }
        }
    }

    @Override
    public void registeOnRCEventListener(
            ServiceCallback.ServiceCallbackListener listener) {
        if (!this.mRCEventListeners.contains(listener)) {
            this.mRCEventListeners.add(listener);
            LogUtils.verbose(TAG, "register OnRCEventListener:"
                    + listener);
        }
    }

    @Override
    public void unregisteOnRCEventListener(
            ServiceCallback.ServiceCallbackListener listener) {
        if (this.mRCEventListeners.contains(listener)) {
            this.mRCEventListeners.remove(listener);
            LogUtils.verbose(TAG, "unregister OnRCEventListener:"
                    + listener);
        }
    }

    /**
     * Returns the client from the latest checkAuthentication, or null before the first one.
     */
    @Override
    public QuasanixHttpClient getHttpClient() {
        return mHttpClient;
    }

    /**
     * Replaced on every checkAuthentication; the remote request methods take the IP from it and
     * refuse to run while it is null.
     */
    private QuasanixHttpClient mHttpClient;

    /**
     * Builds a new HTTP client for ip before the request, so the remote methods use this IP even
     * when the check then fails. Both results are posted to the main looper before reaching the
     * callback. If creating or requesting throws, the error is logged and the callback is not
     * called.
     */
    @Override
    public void checkAuthentication(String ip, final AuthCheckCallback callback) {
        try {
            mHttpClient = QuasanixHttpClient.create(ip);
            EncryptCallback encryptCallback = new EncryptCallback() {
                @Override
                public void onEncrypted(final String key, final String edition, final boolean encrypt) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        LogUtils.printInfo(TAG, "checkAuthentication success");
                        callback.onCheckSuccess(key, edition, encrypt);
                    });
                }

                @Override
                public void onFail(final int errCode, final String errMsg) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        LogUtils.printInfo(TAG, "checkAuthentication fail");
                        callback.onCheckFail(errCode, errMsg);
                    });
                }
            };
            mHttpClient.requestAuth(encryptCallback);
        } catch (Exception e) {
            LogUtils.forceError(TAG, "exception:" + e);
        }
    }

    /**
     * Creates and shows the authorization dialog with the given values and keeps it for
     * cancelAuthority. After it is shown, its window is set to
     * LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS so it may extend into the display cutout area.
     */
    @Override
    public void requestAuthority(String token, String authorityName, String versionName, String channelName, final ConnectCallback callback) {
        LogUtils.printInfo(TAG, "completeAuthority");
        mAuthorizationDialog = new AuthDialog(this, token, authorityName, versionName, channelName, callback);
        mAuthorizationDialog.showDialog();

        Dialog dialog = mAuthorizationDialog.getDialog();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Stops the SDK refresh, closes the dialog and drops its listener; nothing happens before the
     * first requestAuthority.
     */
    @Override
    public void cancelAuthority() {
        if (mAuthorizationDialog != null) {
            QuasanixSdk.cancelRefresh();
            mAuthorizationDialog.dismiss();
            mAuthorizationDialog.listener = null;
        }
    }

    /**
     * Reports 0; fetchVersion posts this to the main thread when reading the body fails.
     */
    private static void onVersionIoError(VersionCallback callback) {
        LogUtils.info(TAG, "IOException");
        callback.onVersion(0);
    }

    private static void onVersionNotFound(VersionCallback callback) {
        LogUtils.info(TAG, "HTTP_NOT_FOUND");
        callback.onVersion(0);
    }

    /**
     * Runs on the scheduler thread as a GET to port 6095 with a 5 s connect and 3 s read timeout.
     * On 200 the body lines are trimmed and joined, parsed as JSON, and data.version reaches the
     * callback on the main thread. A 404, another code or a read error posts 0 to the main thread
     * instead. Anything thrown past that, such as bad JSON or a missing data object, is caught
     * outside and reports 0 directly on the scheduler thread.
     */
    private static void fetchVersion(String ip, VersionCallback callback) {
        HttpURLConnection conn = null;
        try {
            String requestUrl =
                    "http://" + ip + ":6095/getInfo?action=getVersion";
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setReadTimeout(3000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                StringBuilder sb = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(is));
                String line = null;
                try {
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line.trim());
                    }

                    String responseData = sb
                            .toString();
                    LogUtils.debug(TAG, "EncryptResponseData: " + responseData);
                    JSONObject json = new JSONObject(responseData);
                    int status = json.optInt("status");
                    String msg = json.optString("msg");

                    // Parsing the response
                    JSONObject data = json.optJSONObject("data");
                    int res = data.optInt("version");
                    new Handler(Looper.getMainLooper()).post(
                            () -> notifyVersion(res, callback));
                } catch (IOException e) {
                    LogUtils.forceError(TAG, "IOException, " + e.getMessage());
                    new Handler(Looper.getMainLooper()).post(
                            () -> onVersionIoError(callback));
                } finally {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                new Handler(Looper.getMainLooper()).post(
                        () -> onVersionNotFound(callback));
            } else {
                new Handler(Looper.getMainLooper()).post(
                        () -> callback.onVersion(0));
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "Error: Build Request Error, " + e.getMessage());
            callback.onVersion(0);
        } finally {
            // Runs whether the callback was posted, called or skipped by an earlier failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Runs on the main thread through fetchVersion's post.
     */
    private static void notifyVersion(int version, VersionCallback callback) {
        LogUtils.printInfo(TAG, "onVersionBack " + version);
        callback.onVersion(version);
    }

    @Override
    public void checkVersion(String ip, final VersionCallback callback) {
        // Initialised before QuasanixScheduler runs the request on its worker.
        QuasanixSdk.init(this);
        // The call returns at once; the version arrives later through the callback.
        QuasanixScheduler.execute(() -> {
            fetchVersion(ip, callback);
        });
    }

    /**
     * Shared GET and parse step for the remote controller requests, with a 15 s connect and 10 s
     * read timeout. The callback fires only when a 200 reply parses: status 0 with msg success
     * gives a result chosen by type, anything else gives onFail with the reply's status and msg.
     * Non-200 codes and exceptions are only logged, so the callback is never called for them.
     * Callbacks run on the scheduler's thread, not the main looper.
     */
    private static void requestAndParse(String url, int type, ResultCallback callback) {
        LogUtils.debug(TAG, "requestUrl: " + url);
        InputStream is = null;
        try {
            URL requestUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setReadTimeout(10 * 1000);
            conn.setConnectTimeout(15 * 1000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();

            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LogUtils.debug(TAG, "Http request error: Error: http response code Error! responseCode: " + responseCode);
            } else {
                is = conn.getInputStream();
                StringBuilder sb = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(is));
                String line = null;
                try {
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line.trim());
                    }
                    String responseData = sb.toString();
                    LogUtils.debug(TAG, "EncryptResponseData: " + responseData);
                    JSONObject json = new JSONObject(responseData);
                    int status = json.optInt("status");
                    String msg = json.optString("msg");
                    JSONObject data = json.optJSONObject("data");
                    if (status == 0 && msg.equals("success")) {
                        // Type codes come from the callers: 1 getSignalSource, 2 openRemoteSignal,
                        // 3 getAppList, 5 openRemoteApp, 6 openRemoteActivity. Any other type ends
                        // with no callback.
                        switch (type) {
                            case 1:
                                // Each sourceList entry becomes a SourceInfo of sourceId and
                                // sourceName, in reply order; a missing sourceList throws and the
                                // outer catch only logs it.
                                JSONArray sourceArray = data.optJSONArray("sourceList");
                                List<SourceInfo> sourceInfoList = new ArrayList<>();
                                for (int i = 0; i < sourceArray.length(); i++) {
                                    JSONObject obj = sourceArray.getJSONObject(i);
                                    int sourceId = obj.optInt("sourceId");
                                    String sourceName = obj.optString("sourceName");
                                    SourceInfo source = new SourceInfo(sourceId, sourceName);
                                    sourceInfoList.add(source);
                                }
                                callback.onSuccess(sourceInfoList);
                                break;
                            case 2:
                            case 5:
                            case 6:
                                // The three action requests bring no data back, so success is just
                                // Boolean.TRUE.
                                callback.onSuccess(Boolean.TRUE);
                                break;
                            case 3:
                                // Each AppInfo entry becomes an AppInfo2 in reply order; absent
                                // fields fall back to the opt defaults of empty string, 0 and
                                // false.
                                JSONArray appInfoArray = data.optJSONArray("AppInfo");
                                List<AppInfo2> appInfoList = new ArrayList<>();
                                for (int i = 0; i < appInfoArray.length(); i++) {
                                    JSONObject obj = appInfoArray.getJSONObject(i);
                                    String packageName = obj.optString("PackageName");
                                    String iconUrl = obj.optString("IconURL");
                                    String appName = obj.optString("AppName");
                                    int order = obj.optInt("Order");
                                    boolean isUsed = obj.optBoolean("IsUsed");
                                    appInfoList.add(new AppInfo2(packageName, iconUrl, appName, order, isUsed));
                                }
                                callback.onSuccess(appInfoList);
                                break;
                        }
                    } else {
                        // Reports the reply's own status and msg when the reply is not a success.
                        callback.onFail(status, msg);
                    }
                } catch (IOException e) {
                    LogUtils.forceError(TAG, "Http request error: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "Error: Build Request Error, " + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs requestAndParse on QuasanixScheduler, so the remote methods return before the request
     * is made.
     */
    private void requestAsync(String url, int type, ResultCallback callback) {
        QuasanixScheduler.execute(() -> requestAndParse(url, type, callback));
    }

    /**
     * Asks the device controller for up to count recently used apps, returned as AppInfo2 through
     * type 3. The IP comes from the checkAuthentication client; without it the call logs and
     * returns with no callback. The token goes into the signed query built by QuasanixCrypto.
     */
    @Override
    public void getAppList(String token, String port, int count,
                           final ResultCallback callback) {
        if (mHttpClient == null) {
            LogUtils.forceInfo(TAG, "please connect TV first");
            return;
        }
        String url = "http://" + mHttpClient.getIp() + ":" + port + "/controller?action=getlatestusedapp&count="
                + count + "&" + QuasanixCrypto.buildSignedRequest(token, "", false);
        requestAsync(url, 3, callback);
    }

    /**
     * Requests the input source list through type 1; same IP and signing rules as getAppList.
     */
    @Override
    public void getSignalSource(String token, String port, final ResultCallback callback) {
        if (mHttpClient == null) {
            LogUtils.forceInfo(TAG, "please connect TV first");
            return;
        }
        String url = "http://" + mHttpClient.getIp() + ":" + port + "/controller?action=getsources&"
                + QuasanixCrypto.buildSignedRequest(token, "", false);
        requestAsync(url, 1, callback);
    }

    /**
     * Asks the device to start an app by package name through type 5; the package name is placed
     * in the query as given.
     */
    @Override
    public void openRemoteApp(String token, String port, String packageName, final ResultCallback callback) {
        if (mHttpClient == null) {
            LogUtils.forceInfo(TAG, "please connect TV first");
            return;
        }
        String url = "http://"
                + mHttpClient.getIp() + ":" + port
                + "/controller?action=startapp&type=packagename&from=drariro&packagename="
                + packageName + "&" + QuasanixCrypto.buildSignedRequest(token, "", false);

        //发送http请求接口
        requestAsync(url, 5, callback);
    }

    /**
     * Asks the device to start one activity by package and class through type 6.
     */
    @Override
    public void openRemoteActivity(String token, String port, String packageName, String className, final ResultCallback callback) {
        if (mHttpClient == null) {
            LogUtils.forceInfo(TAG, "please connect TV first");
            return;
        }

        /* Request Url: http://ip:port/controller?action=startactivity&packagename=$packageName&classname=$className */
        String url = "http://"
                + mHttpClient.getIp() + ":" + port + "/controller?action=startactivity&packagename="
                + packageName + "&classname=" + className + "&" + QuasanixCrypto.buildSignedRequest(token, "", false);
        requestAsync(url, 6, callback);
    }

    /**
     * Switches the device to the given source id through type 2, such as an id taken from a
     * getSignalSource reply.
     */
    @Override
    public void openRemoteSignal(String token, String port, int sourceId, final ResultCallback callback) {
        if (mHttpClient == null) {
            LogUtils.forceInfo(TAG, "please connect TV first");
            return;
        }
        String url = "http://"
                + mHttpClient.getIp() + ":" + port + "/controller?action=changesource2&sourceid="
                + sourceId + "&" + QuasanixCrypto.buildSignedRequest(token, "", false);
        requestAsync(url, 2, callback);
    }

    @Override
    public int sendKeyEvent(int keyCode, int presstime) {
        if (!isConnected()) {
            // Returns -1001 when not connected, -1 when the manager throws QuasanixException,
            // otherwise the manager's own result.
            return -1001;
        }
        KeyEvent keyEvent;
        int res = 0;
        try {
            keyEvent = new KeyEvent(keyCode, presstime);
            res = mRCManager.sendKey(keyEvent, "");
            return res;
        } catch (QuasanixException e1) {
            e1.printStackTrace();
        }
        return -1;
    }

    @Override
    public UDTClientManager getUdtManager() {
        return mUDTManager;
    }

    /**
     * Starts a fresh connection to ip: the old RC manager is detached and stopped, a new one gets
     * the shared listener, and reconnectCount goes back to -1 so the attempt queued next counts as
     * 0. The attempt uses the default port 6091 and runs on the worker.
     */
    @Override
    public void connect(final String ip, final boolean keepWifiOn) {
        LogUtils.info(TAG, "ip: " + ip);
        if (mRCManager != null) {
            mRCManager.setRCEventListener(null);
            mRCManager.stopService();
        }
        mRCManager = new RCManagerV2(getPackageName());
        mRCManager.setRCEventListener(mRCEventListener);
        mConnectState.reconnectCount = -1;
        sendConnectMessage(new ConnectParam(KeyType.IP, ip), MSG_WORK_HANDLER_CHECK_TYPE);
    }

    /**
     * Queues a single disconnect on the worker, dropping any earlier pending one; it does nothing
     * after onDestroy.
     */
    @Override
    public void disconnect() {
        synchronized (mLock) {
            if (mWorkHandler != null) {
                LogUtils.debug(TAG, "disconnect");
                mWorkHandler.removeMessages(MSG_DISCONNECT);
                final Message msg = Message.obtain();
                msg.what = MSG_DISCONNECT;
                mWorkHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Current target and progress of the connection round; reconnectCount is -1 when idle or
     * connected and rises by one per attempt.
     */
    private class ConnectState {
        ConnectParam param;

        /**
         * True while no attempt is running; set false when an attempt starts and true on success
         * or failure.
         */
        AtomicBoolean connectProgressOver = new AtomicBoolean(true);
        int reconnectCount = -1;

        @Override
        public String toString() {
            return "ConnectDevice{" +
                    "conPorgressOver=" + connectProgressOver +
                    ", reconnectCount=" + reconnectCount +
                    ", param=" + param +
                    '}';
        }
    }

    /**
     * One connection target: device holds the name, MAC or address given, ip is filled from device
     * only for the IP key type and is cleared when a target is dropped, and reconnect says whether
     * checks may retry it. toString leaves out ip.
     */
    private class ConnectParam {
        KeyType keyType;
        KeyType originKeyType;
        int port;
        String device;

        String ip;

        boolean valid;
        boolean reconnect;

        public ConnectParam(KeyType keyType, int port, String device, boolean valid, boolean reconnect) {
            this.keyType = keyType;
            this.port = port;
            this.device = device;
            this.valid = valid;
            this.reconnect = reconnect;
            this.originKeyType = keyType;
            if (KeyType.IP.equals(keyType)) {
                this.ip = device;
            }
        }

        /**
         * Defaults to port 6091 with valid and reconnect false; connect builds its target through
         * this form.
         */
        public ConnectParam(KeyType keyType, String device) {
            this(keyType, 6091, device, false, false);
        }

        @Override
        public String toString() {
            return "ConnectDataParam{" +
                    "keyType=" + keyType +
                    ", originKeyType=" + originKeyType +
                    ", port=" + port +
                    ", device='" + device + '\'' +
                    ", valid=" + valid +
                    ", reconnect=" + reconnect +
                    '}';
        }
    }

    private KeyType keyType;
}
