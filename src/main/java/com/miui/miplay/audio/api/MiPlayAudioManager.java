package com.miui.miplay.audio.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.circulate.log.Logger;
import com.miui.miplay.audio.ActiveAudioSessionToken;
import com.miui.miplay.audio.AudioDeviceToken;
import com.miui.miplay.audio.AudioDeviceTokenV2;
import com.miui.miplay.audio.IMelmeZaAudioService;
import com.miui.miplay.audio.IMelmeZaServiceCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client of the audio service (CoreService): binds to it, hands its events on to the registered
 * callbacks and answers device and session queries. Queries made while unbound answer empty.
 */
public class MiPlayAudioManager {
    private static final String TAG = "MiPlayAudioManager";
    private static final String SERVICE_CLASS = "com.miui.miplay.audio.service.CoreService";

    private final Context mContext;
    private final Map<MelmeZaServiceCallback, Handler> mCallbacks = new ConcurrentHashMap<>();
    @Nullable
    private volatile IMelmeZaAudioService mService;
    private boolean mBound;

    private final IMelmeZaServiceCallback.Stub mServiceCallback = new IMelmeZaServiceCallback.Stub() {
        @Override
        public void onActiveAudioSessionChange(List<ActiveAudioSessionToken> tokens) {
            List<ActiveAudioSession> sessions = toSessions(tokens);
            dispatch(callback -> callback.onActiveAudioSessionChange(sessions));
        }

        @Override
        public void onAudioDeviceListChange(List<AudioDeviceToken> list) {
            List<AudioDevice> devices = toDevices(list);
            dispatch(callback -> callback.onAudioDeviceListChange(devices));
        }

        @Override
        public void onAudioDeviceListChangeV2(List<AudioDeviceTokenV2> list) {
        }

        @Override
        public void onBluetoothDeviceConnectFail(String deviceId) {
        }

        @Override
        public void onBluetoothDeviceConnectSuccess(String deviceId) {
        }

        @Override
        public void onCastStateChange(int state) {
            dispatch(callback -> callback.onCastStateChange(state));
        }

        @Override
        public void onDeviceStartPlaying(Bundle deviceInfoBundle) {
        }

        @Override
        public void onError(int errorCode, String msg) {
            dispatch(callback -> callback.onError(errorCode, msg));
        }

        @Override
        public void onProjectionStateChange(int projectionState) {
            dispatch(callback -> callback.onProjectionStateChange(projectionState));
        }

        @Override
        public void onProjectionStateChangeV2(int projectionState, int mediaType) {
        }

        @Override
        public void onServiceStateChange(int state) {
            dispatch(callback -> callback.onServiceStateChange(state));
        }

        @Override
        public void onVideoCastModeChange(int castMode, int castState) {
        }

        @Override
        public void onVideoCpAppStateChange(int cpCode, String packageName) {
        }

        @Override
        public void onWiredDeviceConnectFail(String deviceId) {
        }

        @Override
        public void onWiredDeviceConnectSuccess(String deviceId) {
        }
    };

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Logger.i(TAG, "onServiceConnected");
            IMelmeZaAudioService service = IMelmeZaAudioService.Stub.asInterface(binder);
            mService = service;
            try {
                service.registerMelmeZaServiceCallback(mServiceCallback);
            } catch (RemoteException e) {
                Logger.e(TAG, "registerMelmeZaServiceCallback", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.i(TAG, "onServiceDisconnected");
            mService = null;
        }
    };

    public MiPlayAudioManager(@NonNull Context context) {
        this(context, true);
    }

    /** With connectNow false the service is bound only at the first connectService or reconnectService. */
    public MiPlayAudioManager(@NonNull Context context, boolean connectNow) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (connectNow) {
            connectService();
        }
    }

    public synchronized void connectService() {
        if (mBound) {
            return;
        }
        mBound = mContext.bindService(new Intent().setClassName(mContext, SERVICE_CLASS), mConnection,
                Context.BIND_AUTO_CREATE);
        Logger.i(TAG, "connectService, bound:" + mBound);
    }

    public synchronized void disconnectService() {
        if (!mBound) {
            return;
        }
        IMelmeZaAudioService service = mService;
        if (service != null) {
            try {
                service.unregisterMelmeZaServiceCallback(mServiceCallback);
            } catch (RemoteException e) {
                Logger.e(TAG, "unregisterMelmeZaServiceCallback", e);
            }
        }
        mContext.unbindService(mConnection);
        mService = null;
        mBound = false;
    }

    public synchronized void reconnectService() {
        disconnectService();
        connectService();
    }

    public void registerMelmeZaServiceCallback(@NonNull MelmeZaServiceCallback callback, @Nullable Handler handler) {
        mCallbacks.put(callback, HandlerCompat.orMain(handler));
    }

    public void unregisterMelmeZaServiceCallback(@NonNull MelmeZaServiceCallback callback) {
        mCallbacks.remove(callback);
    }

    @NonNull
    public List<ActiveAudioSession> queryActiveAudioSession() {
        IMelmeZaAudioService service = mService;
        if (service == null) {
            return Collections.emptyList();
        }
        try {
            return toSessions(service.queryActiveAudioSession());
        } catch (RemoteException e) {
            Logger.e(TAG, "queryActiveAudioSession", e);
            return Collections.emptyList();
        }
    }

    @NonNull
    public List<AudioDevice> queryDeviceList() {
        IMelmeZaAudioService service = mService;
        if (service == null) {
            return Collections.emptyList();
        }
        try {
            return toDevices(service.queryDeviceList());
        } catch (RemoteException e) {
            Logger.e(TAG, "queryDeviceList", e);
            return Collections.emptyList();
        }
    }

    private interface Event {
        void send(MelmeZaServiceCallback callback);
    }

    private void dispatch(Event event) {
        for (Map.Entry<MelmeZaServiceCallback, Handler> entry : mCallbacks.entrySet()) {
            MelmeZaServiceCallback callback = entry.getKey();
            entry.getValue().post(() -> event.send(callback));
        }
    }

    private static List<ActiveAudioSession> toSessions(@Nullable List<ActiveAudioSessionToken> tokens) {
        List<ActiveAudioSession> sessions = new ArrayList<>();
        if (tokens != null) {
            for (ActiveAudioSessionToken token : tokens) {
                sessions.add(new ActiveAudioSession(token));
            }
        }
        return sessions;
    }

    private static List<AudioDevice> toDevices(@Nullable List<AudioDeviceToken> tokens) {
        List<AudioDevice> devices = new ArrayList<>();
        if (tokens != null) {
            for (AudioDeviceToken token : tokens) {
                devices.add(new AudioDevice(token));
            }
        }
        return devices;
    }
}
