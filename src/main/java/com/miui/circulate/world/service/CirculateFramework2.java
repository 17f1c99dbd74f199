/*
 * Serializes service discovery start, bind and unbind requests onto one handler thread and keeps
 * one connection per listener in a concurrent map. The public ServiceDiscovery methods only post
 * messages. MessageHandler runs start, bind, unbind and the two stop timers on that thread, so the
 * framework and connectionFactory fields are assigned only there. The CirculateClientManager and
 * ConnectionFactory are created lazily by start() or the first bind. Both are destroyed together
 * when a stop check finds the map empty. Framework events arrive through EventDispatcher, which
 * forwards each one to every connection in the map.
 */
package com.miui.circulate.world.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import app.error.AppException;
import app.service.DiscoveryListener2;
import app.service.ServiceDescriptor;
import app.service.ServiceDiscovery;
import circulate.logutil.CirculateLog;

public class CirculateFramework2 implements ServiceDiscovery {
    /**
     * Handler on handlerThread; each message code 1 to 5 posted through it is handled by
     * MessageHandler.
     */
    private final Handler handler2;
    /**
     * Keyed by listener. A ConcurrentHashMap lets EventDispatcher iterate it without
     * ConcurrentModificationException even while the handler thread adds or removes entries.
     */
    final Map connections;
    private final ServiceHost host;
    private final EventDispatcher eventDispatcher;
    /**
     * Monitor that is notified each time stopFrameworkIfIdle tears the framework down.
     */
    private final Object lock = new Object();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile CirculateFramework2 instance;
    /**
     * Null while stopped; it is recreated by handleStart or bind and cleared by
     * stopFrameworkIfIdle.
     */
    CirculateClientManager framework;
    ConnectionFactory connectionFactory;
    private final HandlerThread handlerThread;
    /**
     * Delay after start() before message 4 stops a framework that no listener has bound to.
     */
    long startTimeoutMillis = ServiceDiscovery.DISCOVERY_TIMEOUT_MILLIS;
    /**
     * Service name that getInstance hands to DefaultServiceHost.
     */
    static String servicePackage = "com.drariro.service";

    public CirculateFramework2(ServiceHost host) {
        this.connections = new ConcurrentHashMap();
        this.eventDispatcher = new EventDispatcher();
        // The second argument is the Android process thread priority for the loop thread.
        this.handlerThread = new HandlerThread("CirFw", -4);
        this.host = host;
        // The thread must be started first, because getLooper returns null for a HandlerThread
        // that is not yet alive.
        this.handlerThread.start();
        this.handler2 = new MessageHandler(this, this.handlerThread.getLooper());
    }

    /**
     * Registers a connection for listener and marks it active. alreadyReady tells the connection
     * whether the running framework already serves its protocols. A listener already in the map
     * keeps its existing connection and the new descriptor is ignored. With no factory, nothing is
     * added. Either way the map is dumped to the debug log.
     */
    private void addConnection(ServiceDescriptor service, DiscoveryListener2 listener, boolean alreadyReady) {
        if (!this.connections.containsKey(listener) && this.connectionFactory != null) {
            CirculateFramework connection = this.connectionFactory.create(service, listener);
            this.connections.put(listener, connection);
            connection.postActive(alreadyReady);
        }

        CirculateLog.logDebug("CirFw", "addConnection :" + service.tag + ", dump connections:");
        this.connections.forEach((BiConsumer<DiscoveryListener2, CirculateFramework>) (k, v) -> {
            logConnection(k, v);
        });
    }

    /**
     * Lazily creates the process-wide instance with double-checked locking on the class. The
     * CirculateContext is installed before the instance is built. If that throws AppException, it
     * is rethrown as RuntimeException and instance stays null, so a later call tries again.
     */
    public static CirculateFramework2 getInstance(Context context) {
        if (instance == null) {
            synchronized(CirculateFramework2.class) {
                if (instance == null) {
                    ServiceHost host = new DefaultServiceHost(context, servicePackage);

                    try {
                        host.getCirculateContext();
                    } catch (AppException e) {
                        throw new RuntimeException(e);
                    }
                    instance = new CirculateFramework2(host);
                }
            }
        }

        return instance;
    }

    /**
     * Runs on the handler thread for message 2 and takes one of three paths: no framework yet, a
     * framework whose protocol config does not cover the descriptor, or one that already does.
     * Each path registers the connection through addConnection.
     */
    private void bind(ServiceDescriptor service, DiscoveryListener2 listener) {
        // An arriving bind cancels the pending start timeout, so a framework started by start() is
        // not stopped while this listener uses it.
        this.handler2.removeMessages(4);
        if (this.framework == null) {
            CirculateLog.logDebug("CirFw", "fw is null, start circulate first");

            try {
                if (this.framework != null) {
                    throw new AppException("start circulate fw multiple times");
                }

                // The connection is registered before onCreate(service). If creation fails, the
                // catch below removes it again, and stopFrameworkIfIdle then tears the half-built
                // framework down if the map is empty.
                this.framework = new CirculateClientManager(this.host, this.eventDispatcher);
                this.connectionFactory = new ConnectionFactory(this.framework);
                this.addConnection(service, listener, false);
                this.framework.onCreate(service);
            } catch (AppException e) {
                CirculateLog.logError("CirFw", "startCirculateFramework", e);
                this.connections.remove(listener);
                this.stopFrameworkIfIdle();
                // The listener hears of the failure only after its connection is gone from the
                // map.
                listener.onError(e);
                return;
            }
        } else if (!ServiceDescriptor.protocolsContain(this.framework.getProtocolConfig(), service)) {
            CirculateLog.logDebug("CirFw", "onNewBindOptions, option:" + service);
            this.addConnection(service, listener, false);
            this.framework.updateConfig(service);
        } else {
            // The protocols are already covered, so the connection is told the framework is ready.
            this.addConnection(service, listener, true);
        }

        if (this.connectionFactory == null) {
            listener.onError(new IllegalStateException("ServiceManagerFactory is null"));
            return;
        }
        CirculateLog.logDebug("CirFw", "bind :" + service.tag + " finish");
    }

    /**
     * Message 5, posted by unbind after a connection's timeoutMillis. It stops the framework only
     * if the map is empty when the delay ends.
     */
    private void handleDelayStop() {
        CirculateLog.logDebug("CirFw", "handleDelayStopFramework");
        boolean ret = this.stopFrameworkIfIdle();
        CirculateLog.logDebug("CirFw", "delay stop framework, ret: " + ret);
    }

    /**
     * Message 1 starts the framework with no descriptor and schedules message 4, so the framework
     * is stopped after startTimeoutMillis if no listener binds meanwhile. If a framework already
     * exists, the AppException is only logged and no timeout is scheduled.
     */
    private void handleStart() {
        CirculateLog.logDebug("CirFw", "handle start");

        try {
            if (this.framework != null) {
                throw new AppException("start circulate fw multiple times");
            }

            this.framework = new CirculateClientManager(this.host, this.eventDispatcher);
            this.connectionFactory = new ConnectionFactory(this.framework);
            this.framework.onCreate(null);
            Message msg = Message.obtain();
            msg.what = 4;
            this.handler2.sendMessageDelayed(msg, this.startTimeoutMillis);
        } catch (AppException e) {
            CirculateLog.logError("CirFw", "startCirculateFramework", e);
        }

    }

    /**
     * Message 4 stops the framework unless a connection is present; a false return means a
     * listener is still bound.
     */
    private void handleStartTimeout() {
        CirculateLog.logDebug("CirFw", "handleStartTimeout");
        this.handler2.removeMessages(4);
        boolean ret = this.stopFrameworkIfIdle();
        if (!ret) {
            CirculateLog.logDebug("CirFw", "check start timeout, already have active connection");
        }
    }

    /**
     * Message 3 removes the listener's connection and tells it to disconnect. A positive config
     * timeoutMillis keeps the framework alive: with 3000, message 5 fires after 3 s and stops the
     * framework only if the map is empty then. An unknown listener or a zero timeout leads to an
     * immediate idle check.
     */
    private void unbind(DiscoveryListener2 listener) {
        CirculateFramework connection = (CirculateFramework)this.connections.remove(listener);
        long timeout = 0L;
        if (connection != null) {
            CirculateLog.logDebug("CirFw", "unbind:" + connection.config.tag);
            timeout = connection.config.timeoutMillis;
            connection.postDisconnect();
        }

        if (timeout > 0L) {
            CirculateLog.logDebug("CirFw", "unbind @" + listener.hashCode() + ", but keep fw alive " + timeout + "ms");
            this.handler2.sendEmptyMessageDelayed(5, timeout);
        } else if (!this.stopFrameworkIfIdle()) {
            CirculateLog.logDebug("CirFw", "unbind connection but keep fw alive");
        }

        CirculateLog.logDebug("CirFw", "unbind finish, dump connections:");
        this.connections.forEach((BiConsumer<DiscoveryListener2, CirculateFramework>) (k, v) -> {
            logConnectionUnbind(k, v);
        });
    }

    private static void logConnection(DiscoveryListener2 listener, CirculateFramework connection) {
        String tag = connection.config.tag;
        CirculateLog.logDebug("CirFw", "conn: " + tag + "@" + listener.hashCode());
    }

    private static void logConnectionUnbind(DiscoveryListener2 listener, CirculateFramework connection) {
        String tag = connection.config.tag;
        CirculateLog.logDebug("CirFw", "conn: " + tag + "@" + listener.hashCode());
    }

    /**
     * Tears down only when no connection is left. It clears both framework and connectionFactory
     * so the next start or bind builds new ones. Returns true whenever the map is empty, even if
     * nothing was running, and false when connections remain.
     */
    private boolean stopFrameworkIfIdle() {
        if (this.connections.isEmpty()) {
            if (this.framework != null) {
                this.framework.onDestroy();
            }

            this.framework = null;
            this.connectionFactory = null;
            synchronized(this.lock) {
                this.lock.notifyAll();
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Posts an unbind request (message 3) for listener; the work happens in unbind on the handler
     * thread.
     */
    @Override
    public void addListener(DiscoveryListener2 listener) {
        CirculateLog.logDebug("CirFw", "unbindCirculate");
        this.handler2.obtainMessage(3, new BindRequest(listener)).sendToTarget();
    }

    @Override
    public void requestService(ServiceDescriptor option, DiscoveryListener2 listener) {
        CirculateLog.logDebug("CirFw", "bindCirculate: " + option.tag);
        // Cancels any delayed stop left by an earlier unbind before queuing the bind, so the
        // framework this bind relies on is not destroyed first.
        this.handler2.removeMessages(5);
        this.handler2.obtainMessage(2, new BindRequest(option, listener)).sendToTarget();
    }

    @Override
    public void start() {
        CirculateLog.logDebug("CirFw", "startCirculate");
        // Message 1 runs handleStart on the handler thread.
        this.handler2.obtainMessage(1).sendToTarget();
    }

    /**
     * Payload of messages 2 and 3; descriptor stays null for unbind requests.
     */
    private static class BindRequest {
        public DiscoveryListener2 listener;
        public ServiceDescriptor descriptor;

        public BindRequest(ServiceDescriptor descriptor, DiscoveryListener2 listener) {
            this.descriptor = descriptor;
            this.listener = listener;
        }

        public BindRequest(DiscoveryListener2 listener) {
            this.listener = listener;
        }
    }

    /**
     * Dispatches message codes to the CirculateFramework2 methods on the looper thread.
     */
    private static class MessageHandler extends Handler {
        /**
         * Weak so that queued messages do not keep the framework object alive; once it is
         * collected, messages are dropped.
         */
        private final WeakReference frameworkRef;

        private MessageHandler(CirculateFramework2 fw, Looper looper) {
            super(looper);
            this.frameworkRef = new WeakReference(fw);
        }

        @Override
        public void handleMessage(Message msg) {
            CirculateFramework2 fw = (CirculateFramework2)this.frameworkRef.get();
            if (fw != null) {
                switch (msg.what) {
                    case 1:
                        fw.handleStart();
                        break;
                    case 2:
                        BindRequest bind = (BindRequest)msg.obj;
                        fw.bind(bind.descriptor, bind.listener);
                        break;
                    case 3:
                        BindRequest unbind = (BindRequest)msg.obj;
                        fw.unbind(unbind.listener);
                        break;
                    case 4:
                        fw.handleStartTimeout();
                        break;
                    case 5:
                        fw.handleDelayStop();
                        break;
                    default:
                        super.handleMessage(msg);
                }

            }
        }
    }

    /**
     * Receives framework events and forwards each one to every connection currently in the map.
     * Connections added or removed during the loop may or may not see the event.
     */
    private class EventDispatcher implements CirculateEventListener {
        private EventDispatcher() {
        }

        private static void dispatchServiceLost(CirculateDeviceInfo device, EvreVikInfo service, CirculateFramework fw) {
            fw.onServiceLost(device, service);
        }

        private static void dispatchServiceFound(CirculateDeviceInfo device, EvreVikInfo service, CirculateFramework fw) {
            fw.onServiceFound(device, service);
        }

        private static void dispatchServiceUpdated(CirculateDeviceInfo device, EvreVikInfo service, CirculateFramework fw) {
            fw.onServiceUpdated(device, service);
        }

        private static void dispatchStateChanged(int type, CirculateDeviceInfo device, EvreVikInfo service, CirculateFramework fw) {
            fw.onStateChanged(type, device, service);
        }

        @Override
        public void onStateChanged(int type, CirculateDeviceInfo device, EvreVikInfo service) {
            CirculateFramework2.this.connections.values().forEach((value) -> {
                dispatchStateChanged(type, device, service, (CirculateFramework) value);
            });
        }

        @Override
        public void onServiceFound(CirculateDeviceInfo device, EvreVikInfo service) {
            CirculateFramework2.this.connections.values().forEach((value) -> {
                dispatchServiceFound(device, service, (CirculateFramework) value);
            });
        }

        @Override
        public void onServiceUpdated(CirculateDeviceInfo device, EvreVikInfo service) {
            CirculateFramework2.this.connections.values().forEach((value) -> {
                dispatchServiceUpdated(device, service, (CirculateFramework) value);
            });
        }

        @Override
        public void onServiceLost(CirculateDeviceInfo device, EvreVikInfo service) {
            CirculateFramework2.this.connections.values().forEach((value) -> {
                dispatchServiceLost(device, service, (CirculateFramework) value);
            });
        }
    }
}
