/*
 * Adapts CirculateClientManager to the CirculateSession API and reports session progress to a
 * DiscoveryListener2. Client events arrive through CirculateEventListener, are wrapped as
 * ConnectStateInfo or DeviceServicePair, and are posted to a main-looper handler that broadcasts
 * them to every registered Handler.Callback. postActive starts observing the manager's integer
 * state, and each value is reposted through the same handler to handleServiceState, which calls
 * onDeviceFound, onDeviceRemoved or onError while bindState is unbound. postDisconnect stops
 * observing and sets bindState to unbind. Discovery requests go to the manager's current
 * DiscoveryManager2 and are skipped while it is null.
 */
package com.miui.circulate.world.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.Observer;

import com.miui.circulate.world.ui.devicelist.data.ConnectStateInfo;
import app.circulate.model.DeviceServicePair;

import circulate.logutil.CirculateLog;

import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

import device.task.TaskRecord;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.service.ClientAgent;
import app.service.CirculateSession;
import app.service.DiscoveryListener2;
import app.service.ServiceDescriptor;

abstract class CirculateFramework implements CirculateSession, CirculateEventListener {
    private static final String TAG = "CirFw";
    /**
     * bindState goes from UNBOUND to BIND when the state first reaches 6 or more, and to UNBIND on
     * disconnect. Only UNBOUND lets states through, so after either change handleServiceState
     * ignores every later state.
     */
    static final int BIND_STATE_UNBOUND = 0;
    static final int BIND_STATE_UNBIND = 1;
    static final int BIND_STATE_BIND = 2;
    protected final CirculateClientManager manager;
    protected final ServiceDescriptor config;
    private final DiscoveryListener2 listener;
    /**
     * Built in the field initializer and bound to the main looper, whatever thread constructs the
     * framework.
     */
    private final CirculateMessageHandler handler = new CirculateMessageHandler(this);
    private final ServiceStateObserver stateObserver = new ServiceStateObserver();
    /**
     * Stops repeated 5 states from calling onDeviceFound again; the path for 6 or above reads it
     * but does not set it, because that path also sets bindState, which ends state handling.
     */
    private boolean initNotified = false;
    int bindState = CirculateFramework.BIND_STATE_UNBOUND;
    private ClientAgent clientWrapper;
    private boolean active = false;

    CirculateFramework(
            CirculateClientManager manager,
            ServiceDescriptor config,
            DiscoveryListener2 listener
    ) {
        this.manager = manager;
        this.config = config;
        this.listener = listener;
    }

    /**
     * Runs on the handler's main thread, as observeForever requires. A repeat call with the same
     * observer is accepted by LiveData without adding it twice. On the first registration LiveData
     * delivers the current value at once, so a session activated after init completed sees 6
     * immediately.
     */
    private void applyActive(boolean active) {
        CirculateFramework.this.active = active;
        manager.observeState(stateObserver);
    }

    /**
     * Example: states 1, 3, 5, 6 call onDeviceFound at 5 and onDeviceRemoved at 6, leaving
     * bindState at BIND. States 1, 3, 6, where a posted 5 may have been merged away, call both at
     * 6. State 4 calls onError but leaves bindState unbound, so a later 5 or 6 is still handled.
     * States 0, 1 and 3 do nothing.
     */
    private void handleServiceState(int state) {
        if (bindState != BIND_STATE_UNBOUND) {
            CirculateLog.logVerbose(
                    TAG, "ignore handleServiceState, bindState: " + bindState + ", ServiceState: " + state);
            return;
        }
        if (state == 4) {
            CirculateLog.logDebug(TAG, "onError, init fail");
            listener.onError(new IllegalStateException("init fail"));
        } else if (state == 5) {
            if (!initNotified) {
                CirculateLog.logDebug(TAG, "AVProtocolInitSuccess");
                listener.onDeviceFound(this);
                initNotified = true;
            }
        } else if (state >= 6) {
            bindState = BIND_STATE_BIND;
            onReady();
            if (!initNotified) {
                CirculateLog.logDebug(TAG, "onFastInit");
                listener.onDeviceFound(this);
            }
            CirculateLog.logDebug(TAG, "onConnected");
            listener.onDeviceRemoved(this);
        }
    }

    protected boolean isActive() {
        return CirculateFramework.this.active;
    }

    /**
     * Hook for subclasses, called when the unbound session first sees state 6 or above and before
     * the listener is told.
     */
    protected void onReady() {}

    /**
     * Drops every registered callback; messages already queued then reach none of them.
     */
    protected void clearCallbacks() {
        this.handler.clear();
    }

    @Override
    public void onStateChanged(
            int state, CirculateDeviceInfo device, EvreVikInfo service) {
        // Events missing a device or service are logged and dropped before they reach the handler.
        if (device == null || service == null) {
            CirculateLog.logInfo(
                    TAG,
                    "onConnectStateChange, but params is invalid, device:"
                            + device
                            + ", service:"
                            + service
                            + ", state:"
                            + state);
            return;
        }

        CirculateLog.logDebug(TAG, "state:" + state + ", d:" + device + ", s:" + service);
        ConnectStateInfo info = new ConnectStateInfo(state, device, service);
        // Callbacks receive this on the main thread and tell it apart by what; found, lost and
        // updated events use 1003, 1004 and 1005 with a DeviceServicePair as obj.
        handler.obtainMessage(1007, info).sendToTarget();
    }

    @Override
    public void onServiceFound(CirculateDeviceInfo deviceInfo, EvreVikInfo service) {
        // Collects every protocol type of the device for the log only; unlike onStateChanged, this
        // method needs deviceInfo and its circulateServices to be non-null.
        StringBuilder protocolType = new StringBuilder();
        protocolType.append("[");
        for (EvreVikInfo s : deviceInfo.circulateServices) {
            protocolType.append(s.protocolType).append(",");
        }
        protocolType.append("]");
        CirculateLog.logDebug(
                TAG,
                "onServiceFound: "
                        + deviceInfo
                        + ", protocolType:"
                        + service.protocolType
                        + ",support:"
                        + protocolType);
        DeviceServicePair pair = new DeviceServicePair(deviceInfo, service);
        handler.obtainMessage(1003, pair).sendToTarget();
    }

    @Override
    public void onServiceUpdated(CirculateDeviceInfo device, EvreVikInfo service) {
        StringBuilder protocolType = new StringBuilder();
        protocolType.append("[");
        for (EvreVikInfo s : device.circulateServices) {
            protocolType.append(s.protocolType).append(",");
        }
        protocolType.append("]");
        CirculateLog.logDebug(
                TAG,
                "onServiceUpdate: "
                        + device
                        + ", protocolType:"
                        + service.protocolType
                        + ",support:"
                        + protocolType);

        DeviceServicePair pair = new DeviceServicePair(device, service);
        handler.obtainMessage(1005, pair).sendToTarget();
    }

    @Override
    public void onServiceLost(CirculateDeviceInfo deviceInfo, EvreVikInfo service) {
        StringBuilder protocolType = new StringBuilder();
        protocolType.append("[");
        for (EvreVikInfo s : deviceInfo.circulateServices) {
            protocolType.append(s.protocolType).append(",");
        }
        protocolType.append("]");
        CirculateLog.logDebug(
                TAG,
                "onServiceLost: "
                        + deviceInfo
                        + ", protocolType:"
                        + service.protocolType
                        + ",support:"
                        + protocolType);
        DeviceServicePair pair = new DeviceServicePair(deviceInfo, service);
        handler.obtainMessage(1004, pair).sendToTarget();
    }

    @Override
    public void applyParam(CirculateDeviceInfo device, CirculateParam param) {
        manager.getClient().circulateDevice(device, param);
    }

    @Override
    public void evreVik(
            List sinkDevice,
            List streams,
            CirculateParam param) {
        // Without a client this reaches EmptyCirculateClient, whose evreVik does nothing.
        manager.getClient().evreVik(sinkDevice, streams, param);
    }

    final void postActive(boolean active) {
        // Goes through the handler, so applyActive, and with it observeForever, runs on the main
        // thread whichever thread calls this.
        handler.obtainMessage(-2147483646, active).sendToTarget();
    }

    final void postDisconnect() {
        // Queued behind pending messages, so states already posted are handled before observation
        // stops.
        handler.obtainMessage(-2147483645).sendToTarget();
    }

    @Override
    public final void addCallback(TaskRecord task) {
        // Read once into a local because getDiscovery2 locks and onDestroy may null the field
        // between two reads.
        final DiscoveryManager2 discovery = manager.getDiscovery2();
        if (discovery != null) {
            discovery.startDiscovery(task);
        } else {
            CirculateLog.logVerbose(TAG, "skip discovery with null ProtocolDiscovery");
        }
    }

    @Override
    public final boolean isReady() {
        // Ready means the focus tracker currently holds the focus under this key; it does not
        // depend on bindState.
        return this.manager.getFocusManager().isCurrentFocus("mishare");
    }

    @Override
    public final synchronized void addHandler(Handler.Callback callback) {
        // Duplicates are ignored, so a callback added twice still receives each message once.
        handler.addCallback(callback);
    }

    @Override
    public final void setOption(int option, boolean value) {
        final DiscoveryManager2 discovery = manager.getDiscovery2();
        if (discovery != null) {
            discovery.requestDiscovery(option, value, true);
        } else {
            CirculateLog.logVerbose(TAG, "skip discovery with null ProtocolDiscovery");
        }
    }

    @Override
    public final synchronized ClientAgent getClient() {
        // Created on the first call from whatever getClient returns at that moment, then reused on
        // every later call.
        if (clientWrapper == null) {
            clientWrapper = new ClientAgent(manager.getClient());
        }
        return clientWrapper;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        final DiscoveryManager2 discovery = manager.getDiscovery2();
        if (discovery != null) {
            // Passes this session's own descriptor, not the config the manager currently holds.
            discovery.updateDiscovery(enabled, config);
        } else {
            CirculateLog.logVerbose(TAG, "skip discovery with null ProtocolDiscovery");
        }
    }

    /** A forced refresh restarts every protocol of the descriptor; otherwise only those not on. */
    @Override
    public final void refresh(boolean force) {
        setEnabled(force);
    }

    @Override
    public final synchronized void removeHandler(Handler.Callback callback) {
        handler.removeCallback(callback);
    }

    private static class CirculateMessageHandler extends Handler {
        /**
         * Weak, so queued messages do not keep a discarded framework alive; messages that arrive
         * after it is collected are dropped.
         */
        private final WeakReference<CirculateFramework> frameworkRef;
        /**
         * Copy-on-write, so a callback can add or remove callbacks during dispatch without
         * breaking the loop; such changes apply from the next message.
         */
        private final List<Handler.Callback> callbacks = new CopyOnWriteArrayList<>();

        CirculateMessageHandler(CirculateFramework framework) {
            super(Looper.getMainLooper());
            frameworkRef = new WeakReference<>(framework);
        }

        private static void dispatch(Message msg, Handler.Callback callback) {
            callback.handleMessage(msg);
        }

        public void clear() {
            this.callbacks.clear();
        }

        public void addCallback(Handler.Callback callback) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        public void removeCallback(Handler.Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            final CirculateFramework framework = frameworkRef.get();
            if (framework == null) {
                return;
            }
            // 内部消息：服务状态、激活状态、断开；其余分发给回调
            switch (msg.what) {
                case -2147483647 -> framework.handleServiceState(
                        (Integer) msg.obj);
                case -2147483646 -> framework.applyActive((Boolean) msg.obj);
                case -2147483645 -> framework.disconnect();
                default -> callbacks.forEach(callback -> dispatch(msg, callback));
            }
        }
    }

    private void disconnect() {
        // Removing the observer does not recall state messages already queued, but they are
        // ignored because bindState is no longer UNBOUND.
        manager.removeStateObserver(stateObserver);
        final int lastState = bindState;
        bindState = BIND_STATE_UNBIND;
        // Only a session that had become ready clears its callbacks and calls onDeviceAdded;
        // disconnecting earlier just sets UNBIND.
        if (lastState == BIND_STATE_BIND) {
            clearCallbacks();
            listener.onDeviceAdded(this);
        }
    }

    private class ServiceStateObserver implements Observer {

        @Override
        public void onChanged(Object data) {
            // LiveData already calls this on the main thread, but the value is still reposted so
            // that state handling stays in order with postActive and postDisconnect.
            dispatchState((Integer) data);
        }

        public void dispatchState(Integer newState) {
            handler.obtainMessage(-2147483647, newState).sendToTarget();
        }
    }
}
