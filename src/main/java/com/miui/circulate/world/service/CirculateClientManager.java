/*
 * Manages one CirculateManager client at a time. onCreate releases any previous client, gets a new
 * one from the ServiceHost wired to a callback adapter, builds a DiscoveryManager2 on it and, once
 * consent is confirmed, initialises protocols. The adapter turns client callbacks into integer
 * values in a MutableLiveData watched through observeState, and forwards service events to the
 * CirculateEventListener. The config and discovery fields are set and read under the instance
 * lock. onDestroy stops discovery, disconnects the client, releases focus and posts 0.
 */
package com.miui.circulate.world.service;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.error.AppException;
import app.focus.api.FocusProvider;

import circulate.logutil.CirculateLog;

import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.bean.ResponseParam;
import com.miui.circulate.api.service.CirculateCallback;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateManager;
import com.miui.circulate.api.service.EvreVikInfo;

import android.os.Trace;

import java.util.List;

import app.service.ServiceDescriptor;

/**
 * Owns the current client, its discovery and an integer state. Codes passed to state: 1 created, 3
 * initialising, 4 failed, 5 on client state 65536 or 262145 until completed, 6 completed, 0
 * destroyed.
 */
class CirculateClientManager {
    private static final String TAG = "CirFw";
    private CirculateManager client;
    private DiscoveryManager2 discovery;
    private ServiceDescriptor protocolConfig;
    private final ClientCallbackAdapter callbackAdapter;
    /**
     * Changed only through postValue, so observers get values on the main thread, and values
     * posted in quick succession may reach them as just the last one. Example: 3 followed at once
     * by 4 may arrive only as 4.
     */
    private final MutableLiveData state = new MutableLiveData(0);
    private final CirculateEventListener eventListener;
    private final ServiceHost clientFactory;
    private final Context context;
    private final FocusTracker focusManager;
    private final CirculateContext circulateContext;
    /**
     * getClient returns this while no client exists, so callers do not get null.
     */
    private final CirculateManager clientStub = new EmptyCirculateClient();
    /**
     * Registered by onCreate when consent is missing, on the framework's thread: the agreement,
     * given later, writes the setting, and the protocols skipped then initialise.
     */
    private final ContentObserver ctaObserver = new ContentObserver(new Handler(Looper.myLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // The client check makes a change delivered after onDestroy do nothing. Init uses the
            // latest stored config, which updateConfig may have replaced since onCreate.
            if (client != null && CtaHelper.Companion.isInterconnectionCtaAgree(context)) {
                initProtocols(getProtocolConfig());
            }
        }
    };

    /**
     * The focus provider is looked up by name and cast here, so a manager of another type throws
     * ClassCastException in the constructor.
     */
    public CirculateClientManager(ServiceHost clientFactory, CirculateEventListener eventListener)
            throws AppException {
        this.clientFactory = clientFactory;
        this.context = clientFactory.getContext();
        this.eventListener = eventListener;
        callbackAdapter = new ClientCallbackAdapter();
        circulateContext = clientFactory.getCirculateContext();
        this.focusManager =
                new FocusTracker(
                        (FocusProvider) circulateContext.getManager("CirculateFocusManager"));
    }

    void observeState(Observer observer) {
        // observeForever keeps the observer until removeStateObserver is called, and like every
        // LiveData observe call it must run on the main thread.
        state.observeForever(observer);
    }

    private void initProtocols(ServiceDescriptor protocolConfig) {
        CirculateLog.logDebug(TAG, "init protocol");
        // Unregistered first, so a consent change that arrives during or after this init cannot
        // start a second one.
        context.getContentResolver().unregisterContentObserver(ctaObserver);
        // Callers are onCreate, updateConfig and ctaObserver; since onDestroy nulls client,
        // updateConfig after onDestroy throws here and the exception is not caught.
        if (this.client == null) {
            throw new IllegalStateException("currentClient is null");
        }
        try {
            // Ended in onCompleted with the same name and cookie, so the section stays open if
            // init never completes.
            Trace.beginAsyncSection("CirFw_init", 1);
            List protocols;
            // Falls back to the extended flags when there is no descriptor or it has no protocol
            // list; an empty but non-null list is used as it is.
            if (protocolConfig == null || protocolConfig.protocols == null) {
                protocols = FlagLists.getExtendedFlags();
            } else {
                protocols = protocolConfig.protocols;
            }
            CirculateLog.logDebug(
                    TAG,
                    "init with protocols:"
                            + protocols
                            + ", state: "
                            + CirculateClientManager.this.state.getValue());
            // 3 is posted before the client call, so when the call throws AppException the catch
            // posts 4 after it, and observers may see only the 4.
            CirculateClientManager.this.state.postValue(3);
            this.client.disconnectDevices(protocols);
        } catch (AppException e) {
            CirculateLog.logError(TAG, "CirculateClient.init() ", e);
            CirculateClientManager.this.state.postValue(4);
        }
    }

    CirculateManager getClient() {
        if (client == null) {
            CirculateLog.logVerbose(TAG, "currentClient is null, return clientStub");
            return this.clientStub;
        }
        return this.client;
    }

    synchronized DiscoveryManager2 getDiscovery2() {
        // Only logs; the field is null before onCreate and after onDestroy, so callers must handle
        // a null return.
        ModeFlags.logIfFalse(this.discovery != null, TAG, "getDiscovery(), discovery is null");
        return this.discovery;
    }

    FocusTracker getFocusManager() {
        return focusManager;
    }

    void onCreate(ServiceDescriptor protocolConfig) {
        CirculateLog.logDebug(TAG, "onCreate fw");
        // Releasing the old client first lets onCreate run again without onDestroy; the
        // DiscoveryManager2 built on the old client is then replaced below.
        final CirculateManager oldClient = client;
        if (oldClient != null) {
            oldClient.release();
        }
        client = clientFactory.getServiceManager(callbackAdapter);
        // Taken under the same lock that getProtocolConfig, getDiscovery2 and the adapter's
        // onStateChanged use.
        synchronized (this) {
            this.protocolConfig = protocolConfig;
        }
        synchronized (this) {
            discovery = new DiscoveryManager2(this.client);
        }
        // Protocols initialise only if the CTA check passes, now or, through ctaObserver, once the
        // agreement is written. An exception from the check counts as not agreed.
        this.state.postValue(1);

        boolean isCtaAgree = false;
        try {
            isCtaAgree = CtaHelper.Companion.isInterconnectionCtaAgree(context);
        } catch (Exception ignore) {
        }
        CirculateLog.logDebug(TAG, " cta:" + isCtaAgree);
        if (isCtaAgree) {
            initProtocols(protocolConfig);
        } else {
            // notifyForDescendants is false, so only changes to exactly this secure setting's URI
            // reach ctaObserver.
            context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                    CtaHelper.SETTINGS_KEY_INTERCONNECTION_PRIVACY_STATE), false, ctaObserver);
        }
        focusManager.requireFocus();
    }

    void onDestroy() {
        CirculateLog.logDebug(TAG, "onDestroy fw start");
        // Removed before teardown, so a consent change cannot start init on a client that is being
        // shut down.
        context.getContentResolver().unregisterContentObserver(ctaObserver);
        // onDestroy needs a prior onCreate: these checks only log, and the lines below dereference
        // discovery and client.
        ModeFlags.logIfFalse(this.client != null, TAG, "onDestroy, but currentClient is null");
        synchronized (this) {
            ModeFlags.logIfFalse(this.discovery != null, TAG, "onDestroy, but discovery is null");
            this.discovery.stopAllDiscovery();
            this.discovery = null;
        }
        try {
            // A failing disconnect is logged and teardown continues, so client, focus and state
            // are still reset.
            this.client.disconnect();
        } catch (Exception e) {
            CirculateLog.logError(TAG, "releaseCache", e);
        }
        this.client = null;
        this.focusManager.release();
        this.state.postValue(0);
        CirculateLog.logDebug(TAG, "onDestroy fw finish");
    }

    /**
     * Stores the config, then re-runs init at once without the consent check that onCreate makes.
     */
    void updateConfig(ServiceDescriptor protocolConfig) {
        synchronized (this) {
            this.protocolConfig = protocolConfig;
        }
        initProtocols(protocolConfig);
    }

    synchronized ServiceDescriptor getProtocolConfig() {
        return protocolConfig;
    }

    void removeStateObserver(Observer observer) {
        state.removeObserver(observer);
    }

    /**
     * Drives discovery and state 5 from protocol state codes, posts 6 on completion and 4 on a
     * response, and passes service events to eventListener unchanged.
     */
    private class ClientCallbackAdapter implements CirculateCallback {
        /**
         * Set once the client reports init complete, which it does on the first protocol to come up.
         */
        private volatile boolean completed;

        @Override
        public void onStateChanged(int state) {
            // Holds the lock that onCreate and onDestroy take when replacing or nulling discovery,
            // so discovery cannot change during the request.
            synchronized (CirculateClientManager.this) {
                if (discovery != null) {
                    // Both codes trigger the same discovery request; any other code changes
                    // neither discovery nor state.
                    if (state == 65536) {
                        discovery.requestDiscovery(state, true, true);
                    } else if (state == 262145) {
                        discovery.requestDiscovery(state, true, true);
                    }
                }
            }
            // 5 is set outside the lock and even when discovery is null, and only before
            // completion: a protocol that comes up later (the cast client, through its bound
            // service) leaves the state at 6, so a connection added afterwards is ready at once.
            if ((state == 65536 || state == 262145) && !completed) {
                CirculateClientManager.this.state.postValue(5);
            }
        }

        @Override
        public void onServiceEvent(
                int state, CirculateDeviceInfo deviceInfo, EvreVikInfo service) {
            eventListener.onStateChanged(state, deviceInfo, service);
        }

        @Override
        public void onServiceAdded(CirculateDeviceInfo deviceInfo, EvreVikInfo service) {
            eventListener.onServiceFound(deviceInfo, service);
        }

        @Override
        public void onServiceUpdated(CirculateDeviceInfo deviceInfo, EvreVikInfo service) {
            eventListener.onServiceUpdated(deviceInfo, service);
        }

        @Override
        public void onServiceRemoved(CirculateDeviceInfo deviceInfo, EvreVikInfo service) {
            eventListener.onServiceLost(deviceInfo, service);
        }

        @Override
        public void onCompleted() {
            CirculateLog.logDebug(TAG, "initSuccess");
            Trace.endAsyncSection("CirFw_init", 1);
            completed = true;
            state.postValue(6);
        }

        @Override
        public void onError(int protocol) {
            // A single protocol failure only logs and leaves state unchanged, so it does not end
            // init.
            CirculateLog.logVerbose(TAG, "anyProtocolInitFail: " + protocol);
        }

        @Override
        public void onResponse(ResponseParam response) {
            CirculateLog.logDebug(TAG, "initFail: " + response.msg);
            // Every response posts 4, whatever it contains, even after 6; only msg is logged.
            CirculateClientManager.this.state.postValue(4);
        }
    }
}
