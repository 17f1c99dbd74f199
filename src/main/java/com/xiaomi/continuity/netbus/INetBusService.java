package com.xiaomi.continuity.netbus;

import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

/**
 * Binder interface of the continuity net bus service: discovery, advertising, connections and payloads. Results come back through the given ResultReceiver.
 */
public interface INetBusService extends IInterface {
    String DESCRIPTOR = "com.xiaomi.continuity.netbus.INetBusService";

    void getErrMsgMaps(ResultReceiver receiver) throws RemoteException;

    void getVersion(ResultReceiver receiver) throws RemoteException;

    void confirmConnection(String connectionId, int accept, byte[] data, ResultReceiver receiver) throws RemoteException;

    void disconnect(String connectionId, ResultReceiver receiver) throws RemoteException;

    void getRuntimeStateInfo(IBinder token, ResultReceiver receiver) throws RemoteException;

    void refreshHeartbeat(String connectionId, ResultReceiver receiver) throws RemoteException;

    void registerConnectionListener(IBinder token, String serviceId, String packageName, ServerConnectionOptions options, IServerConnectionListener listener, ResultReceiver receiver) throws RemoteException;

    void registerDiscoveryListener(IBinder token, String serviceId, IDiscoveryListener listener, ResultReceiver receiver) throws RemoteException;

    void registerDiscoveryListenerV2(IBinder token, String serviceId, IDiscoveryListener listener, ResultReceiver receiver) throws RemoteException;

    void registerEventListener(IBinder token, IntentFilter filter, IEventListener listener, ResultReceiver receiver) throws RemoteException;

    void registerPayloadListener(IBinder token, String connectionId, IPayloadListener listener, ResultReceiver receiver) throws RemoteException;

    void registerRuntimeStateChangeListener(IBinder token, IRuntimeStateChangeListener listener, ResultReceiver receiver) throws RemoteException;

    void RegisterService(IBinder token, String serviceId, String packageName, ResultReceiver receiver) throws RemoteException;

    void sendPayload(String connectionId, byte[] data, PayloadOptions options, ResultReceiver receiver) throws RemoteException;

    void setAdvertisingConfig(IBinder token, int configType, long configValue, ResultReceiver receiver) throws RemoteException;

    void setDiscoveryConfig(IBinder token, int configType, long configValue, ResultReceiver receiver) throws RemoteException;

    void setHeartbeatMode(String connectionId, int heartbeatMode, ResultReceiver receiver) throws RemoteException;

    void startConnectionServer(IBinder token, String serviceId, int mediumType, ResultReceiver receiver) throws RemoteException;

    void startDiscovery(IBinder token, String serviceId, String packageName, StartDiscoveryOptions options, ResultReceiver receiver) throws RemoteException;

    void startDiscoveryV2(IBinder token, String serviceId, String packageName, StartDiscoveryOptionsV2 options, ResultReceiver receiver) throws RemoteException;

    void requestConnectionbyAddress(LinkAddress addr, String serviceId, ClientConnectionOptions options, IClientConnectionListener listener, ResultReceiver receiver) throws RemoteException;

    void requestConnection(String deviceId, String serviceId, String packageName, ClientConnectionOptions options, IClientConnectionListener listener, ResultReceiver receiver) throws RemoteException;

    void startAdvertising(IBinder token, String serviceId, String packageName, StartAdvertisingOptions options, byte[] data, byte[] extend, ResultReceiver receiver) throws RemoteException;

    void startAdvertisingV2(IBinder token, String serviceId, String packageName, StartAdvertisingOptionsV2 options, byte[] data, byte[] extend, ResultReceiver receiver) throws RemoteException;

    void stopConnectionServer(IBinder token, String serviceId, int mediumType, ResultReceiver receiver) throws RemoteException;

    void stopDiscovery(IBinder token, String serviceId, StopDiscoveryOptions options, ResultReceiver receiver) throws RemoteException;

    void stopAdvertising(IBinder token, String serviceId, String packageName, StopAdvertisingOptions options, ResultReceiver receiver) throws RemoteException;

    void track(String eventName, Bundle extras) throws RemoteException;

    void unregisterConnectionListener(IBinder token, String serviceId, IServerConnectionListener listener, ResultReceiver receiver) throws RemoteException;

    void unregisterDiscoveryListener(IBinder token, String serviceId, IDiscoveryListener listener, ResultReceiver receiver) throws RemoteException;

    void unregisterDiscoveryListenerV2(IBinder token, String serviceId, IDiscoveryListener listener, ResultReceiver receiver) throws RemoteException;

    void unregisterEventListener(IBinder token, IEventListener listener, ResultReceiver receiver) throws RemoteException;

    void unregisterPayloadListener(IBinder token, String connectionId, IPayloadListener listener, ResultReceiver receiver) throws RemoteException;

    void unregisterRuntimeStateChangeListener(IBinder token, IRuntimeStateChangeListener listener, ResultReceiver receiver) throws RemoteException;

    class Default implements INetBusService {
        @Override
        public void getErrMsgMaps(ResultReceiver receiver) {
        }

        @Override
        public void getVersion(ResultReceiver receiver) {
        }

        @Override
        public void confirmConnection(String connectionId, int accept, byte[] data, ResultReceiver receiver) {
        }

        @Override
        public void disconnect(String connectionId, ResultReceiver receiver) {
        }

        @Override
        public void getRuntimeStateInfo(IBinder token, ResultReceiver receiver) {
        }

        @Override
        public void refreshHeartbeat(String connectionId, ResultReceiver receiver) {
        }

        @Override
        public void registerConnectionListener(IBinder token, String serviceId, String packageName, ServerConnectionOptions options, IServerConnectionListener listener, ResultReceiver receiver) {
        }

        @Override
        public void registerDiscoveryListener(IBinder token, String serviceId, IDiscoveryListener listener, ResultReceiver receiver) {
        }

        @Override
        public void registerDiscoveryListenerV2(IBinder token, String serviceId, IDiscoveryListener listener, ResultReceiver receiver) {
        }

        @Override
        public void registerEventListener(IBinder token, IntentFilter filter, IEventListener listener, ResultReceiver receiver) {
        }

        @Override
        public void registerPayloadListener(IBinder token, String connectionId, IPayloadListener listener, ResultReceiver receiver) {
        }

        @Override
        public void registerRuntimeStateChangeListener(IBinder token, IRuntimeStateChangeListener listener, ResultReceiver receiver) {
        }

        @Override
        public void RegisterService(IBinder token, String serviceId, String packageName, ResultReceiver receiver) {
        }

        @Override
        public void sendPayload(String connectionId, byte[] data, PayloadOptions options, ResultReceiver receiver) {
        }

        @Override
        public void setAdvertisingConfig(IBinder token, int configType, long configValue, ResultReceiver receiver) {
        }

        @Override
        public void setDiscoveryConfig(IBinder token, int configType, long configValue, ResultReceiver receiver) {
        }

        @Override
        public void setHeartbeatMode(String connectionId, int heartbeatMode, ResultReceiver receiver) {
        }

        @Override
        public void startConnectionServer(IBinder token, String serviceId, int mediumType, ResultReceiver receiver) {
        }

        @Override
        public void startDiscovery(IBinder token, String serviceId, String packageName, StartDiscoveryOptions options, ResultReceiver receiver) {
        }

        @Override
        public void startDiscoveryV2(IBinder token, String serviceId, String packageName, StartDiscoveryOptionsV2 options, ResultReceiver receiver) {
        }

        @Override
        public void requestConnectionbyAddress(LinkAddress addr, String serviceId, ClientConnectionOptions options, IClientConnectionListener listener, ResultReceiver receiver) {
        }

        @Override
        public void requestConnection(String deviceId, String serviceId, String packageName, ClientConnectionOptions options, IClientConnectionListener listener, ResultReceiver receiver) {
        }

        @Override
        public void startAdvertising(IBinder token, String serviceId, String packageName, StartAdvertisingOptions options, byte[] data, byte[] extend, ResultReceiver receiver) {
        }

        @Override
        public void startAdvertisingV2(IBinder token, String serviceId, String packageName, StartAdvertisingOptionsV2 options, byte[] data, byte[] extend, ResultReceiver receiver) {
        }

        @Override
        public void stopConnectionServer(IBinder token, String serviceId, int mediumType, ResultReceiver receiver) {
        }

        @Override
        public void stopDiscovery(IBinder token, String serviceId, StopDiscoveryOptions options, ResultReceiver receiver) {
        }

        @Override
        public void stopAdvertising(IBinder token, String serviceId, String packageName, StopAdvertisingOptions options, ResultReceiver receiver) {
        }

        @Override
        public void track(String eventName, Bundle extras) {
        }

        @Override
        public void unregisterConnectionListener(IBinder token, String serviceId, IServerConnectionListener listener, ResultReceiver receiver) {
        }

        @Override
        public void unregisterDiscoveryListener(IBinder token, String serviceId, IDiscoveryListener listener, ResultReceiver receiver) {
        }

        @Override
        public void unregisterDiscoveryListenerV2(IBinder token, String serviceId, IDiscoveryListener listener, ResultReceiver receiver) {
        }

        @Override
        public void unregisterEventListener(IBinder token, IEventListener listener, ResultReceiver receiver) {
        }

        @Override
        public void unregisterPayloadListener(IBinder token, String connectionId, IPayloadListener listener, ResultReceiver receiver) {
        }

        @Override
        public void unregisterRuntimeStateChangeListener(IBinder token, IRuntimeStateChangeListener listener, ResultReceiver receiver) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements INetBusService {
        static final int TRANSACTION_getErrMsgMaps = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_confirmConnection = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getRuntimeStateInfo = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_refreshHeartbeat = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_registerConnectionListener = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_registerDiscoveryListener = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_registerDiscoveryListenerV2 = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_registerEventListener = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_registerPayloadListener = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_registerRuntimeStateChangeListener = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_RegisterService = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_sendPayload = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setAdvertisingConfig = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_setDiscoveryConfig = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setHeartbeatMode = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_startConnectionServer = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_startDiscovery = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_startDiscoveryV2 = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_requestConnectionbyAddress = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_requestConnection = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_startAdvertising = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_startAdvertisingV2 = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_stopConnectionServer = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_stopDiscovery = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_stopAdvertising = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_track = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_unregisterConnectionListener = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_unregisterDiscoveryListener = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_unregisterDiscoveryListenerV2 = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_unregisterEventListener = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_unregisterPayloadListener = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_unregisterRuntimeStateChangeListener = IBinder.FIRST_CALL_TRANSACTION + 33;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INetBusService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INetBusService) {
                return (INetBusService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getErrMsgMaps: {
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    getErrMsgMaps(_arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getVersion: {
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    getVersion(_arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_confirmConnection: {
                    String _arg_connectionId = data.readString();
                    int _arg_accept = data.readInt();
                    byte[] _arg_data = data.createByteArray();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    confirmConnection(_arg_connectionId, _arg_accept, _arg_data, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnect: {
                    String _arg_connectionId = data.readString();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    disconnect(_arg_connectionId, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRuntimeStateInfo: {
                    IBinder _arg_token = data.readStrongBinder();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    getRuntimeStateInfo(_arg_token, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_refreshHeartbeat: {
                    String _arg_connectionId = data.readString();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    refreshHeartbeat(_arg_connectionId, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerConnectionListener: {
                    IBinder _arg_token = data.readStrongBinder();
                    String _arg_serviceId = data.readString();
                    String _arg_packageName = data.readString();
                    ServerConnectionOptions _arg_options = (data.readInt() != 0 ? ServerConnectionOptions.CREATOR.createFromParcel(data) : null);
                    IServerConnectionListener _arg_listener = IServerConnectionListener.Stub.asInterface(data.readStrongBinder());
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    registerConnectionListener(_arg_token, _arg_serviceId, _arg_packageName, _arg_options, _arg_listener, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerDiscoveryListener: {
                    IBinder _arg_token = data.readStrongBinder();
                    String _arg_serviceId = data.readString();
                    IDiscoveryListener _arg_listener = IDiscoveryListener.Stub.asInterface(data.readStrongBinder());
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    registerDiscoveryListener(_arg_token, _arg_serviceId, _arg_listener, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerDiscoveryListenerV2: {
                    IBinder _arg_token = data.readStrongBinder();
                    String _arg_serviceId = data.readString();
                    IDiscoveryListener _arg_listener = IDiscoveryListener.Stub.asInterface(data.readStrongBinder());
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    registerDiscoveryListenerV2(_arg_token, _arg_serviceId, _arg_listener, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerEventListener: {
                    IBinder _arg_token = data.readStrongBinder();
                    IntentFilter _arg_filter = (data.readInt() != 0 ? IntentFilter.CREATOR.createFromParcel(data) : null);
                    IEventListener _arg_listener = IEventListener.Stub.asInterface(data.readStrongBinder());
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    registerEventListener(_arg_token, _arg_filter, _arg_listener, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerPayloadListener: {
                    IBinder _arg_token = data.readStrongBinder();
                    String _arg_connectionId = data.readString();
                    IPayloadListener _arg_listener = IPayloadListener.Stub.asInterface(data.readStrongBinder());
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    registerPayloadListener(_arg_token, _arg_connectionId, _arg_listener, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerRuntimeStateChangeListener: {
                    IBinder _arg_token = data.readStrongBinder();
                    IRuntimeStateChangeListener _arg_listener = IRuntimeStateChangeListener.Stub.asInterface(data.readStrongBinder());
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    registerRuntimeStateChangeListener(_arg_token, _arg_listener, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_RegisterService: {
                    IBinder _arg_token = data.readStrongBinder();
                    String _arg_serviceId = data.readString();
                    String _arg_packageName = data.readString();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    RegisterService(_arg_token, _arg_serviceId, _arg_packageName, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendPayload: {
                    String _arg_connectionId = data.readString();
                    byte[] _arg_data = data.createByteArray();
                    PayloadOptions _arg_options = (data.readInt() != 0 ? PayloadOptions.CREATOR.createFromParcel(data) : null);
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    sendPayload(_arg_connectionId, _arg_data, _arg_options, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAdvertisingConfig: {
                    IBinder _arg_token = data.readStrongBinder();
                    int _arg_configType = data.readInt();
                    long _arg_configValue = data.readLong();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    setAdvertisingConfig(_arg_token, _arg_configType, _arg_configValue, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDiscoveryConfig: {
                    IBinder _arg_token = data.readStrongBinder();
                    int _arg_configType = data.readInt();
                    long _arg_configValue = data.readLong();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    setDiscoveryConfig(_arg_token, _arg_configType, _arg_configValue, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setHeartbeatMode: {
                    String _arg_connectionId = data.readString();
                    int _arg_heartbeatMode = data.readInt();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    setHeartbeatMode(_arg_connectionId, _arg_heartbeatMode, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startConnectionServer: {
                    IBinder _arg_token = data.readStrongBinder();
                    String _arg_serviceId = data.readString();
                    int _arg_mediumType = data.readInt();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    startConnectionServer(_arg_token, _arg_serviceId, _arg_mediumType, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startDiscovery: {
                    IBinder _arg_token = data.readStrongBinder();
                    String _arg_serviceId = data.readString();
                    String _arg_packageName = data.readString();
                    StartDiscoveryOptions _arg_options = (data.readInt() != 0 ? StartDiscoveryOptions.CREATOR.createFromParcel(data) : null);
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    startDiscovery(_arg_token, _arg_serviceId, _arg_packageName, _arg_options, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startDiscoveryV2: {
                    IBinder _arg_token = data.readStrongBinder();
                    String _arg_serviceId = data.readString();
                    String _arg_packageName = data.readString();
                    StartDiscoveryOptionsV2 _arg_options = (data.readInt() != 0 ? StartDiscoveryOptionsV2.CREATOR.createFromParcel(data) : null);
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    startDiscoveryV2(_arg_token, _arg_serviceId, _arg_packageName, _arg_options, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestConnectionbyAddress: {
                    LinkAddress _arg_addr = (data.readInt() != 0 ? LinkAddress.CREATOR.createFromParcel(data) : null);
                    String _arg_serviceId = data.readString();
                    ClientConnectionOptions _arg_options = (data.readInt() != 0 ? ClientConnectionOptions.CREATOR.createFromParcel(data) : null);
                    IClientConnectionListener _arg_listener = IClientConnectionListener.Stub.asInterface(data.readStrongBinder());
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    requestConnectionbyAddress(_arg_addr, _arg_serviceId, _arg_options, _arg_listener, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestConnection: {
                    String _arg_deviceId = data.readString();
                    String _arg_serviceId = data.readString();
                    String _arg_packageName = data.readString();
                    ClientConnectionOptions _arg_options = (data.readInt() != 0 ? ClientConnectionOptions.CREATOR.createFromParcel(data) : null);
                    IClientConnectionListener _arg_listener = IClientConnectionListener.Stub.asInterface(data.readStrongBinder());
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    requestConnection(_arg_deviceId, _arg_serviceId, _arg_packageName, _arg_options, _arg_listener, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startAdvertising: {
                    IBinder _arg_token = data.readStrongBinder();
                    String _arg_serviceId = data.readString();
                    String _arg_packageName = data.readString();
                    StartAdvertisingOptions _arg_options = (data.readInt() != 0 ? StartAdvertisingOptions.CREATOR.createFromParcel(data) : null);
                    byte[] _arg_data = data.createByteArray();
                    byte[] _arg_extend = data.createByteArray();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    startAdvertising(_arg_token, _arg_serviceId, _arg_packageName, _arg_options, _arg_data, _arg_extend, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startAdvertisingV2: {
                    IBinder _arg_token = data.readStrongBinder();
                    String _arg_serviceId = data.readString();
                    String _arg_packageName = data.readString();
                    StartAdvertisingOptionsV2 _arg_options = (data.readInt() != 0 ? StartAdvertisingOptionsV2.CREATOR.createFromParcel(data) : null);
                    byte[] _arg_data = data.createByteArray();
                    byte[] _arg_extend = data.createByteArray();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    startAdvertisingV2(_arg_token, _arg_serviceId, _arg_packageName, _arg_options, _arg_data, _arg_extend, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopConnectionServer: {
                    IBinder _arg_token = data.readStrongBinder();
                    String _arg_serviceId = data.readString();
                    int _arg_mediumType = data.readInt();
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    stopConnectionServer(_arg_token, _arg_serviceId, _arg_mediumType, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopDiscovery: {
                    IBinder _arg_token = data.readStrongBinder();
                    String _arg_serviceId = data.readString();
                    StopDiscoveryOptions _arg_options = (data.readInt() != 0 ? StopDiscoveryOptions.CREATOR.createFromParcel(data) : null);
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    stopDiscovery(_arg_token, _arg_serviceId, _arg_options, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopAdvertising: {
                    IBinder _arg_token = data.readStrongBinder();
                    String _arg_serviceId = data.readString();
                    String _arg_packageName = data.readString();
                    StopAdvertisingOptions _arg_options = (data.readInt() != 0 ? StopAdvertisingOptions.CREATOR.createFromParcel(data) : null);
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    stopAdvertising(_arg_token, _arg_serviceId, _arg_packageName, _arg_options, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_track: {
                    String _arg_eventName = data.readString();
                    Bundle _arg_extras = (data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    track(_arg_eventName, _arg_extras);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterConnectionListener: {
                    IBinder _arg_token = data.readStrongBinder();
                    String _arg_serviceId = data.readString();
                    IServerConnectionListener _arg_listener = IServerConnectionListener.Stub.asInterface(data.readStrongBinder());
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    unregisterConnectionListener(_arg_token, _arg_serviceId, _arg_listener, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterDiscoveryListener: {
                    IBinder _arg_token = data.readStrongBinder();
                    String _arg_serviceId = data.readString();
                    IDiscoveryListener _arg_listener = IDiscoveryListener.Stub.asInterface(data.readStrongBinder());
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    unregisterDiscoveryListener(_arg_token, _arg_serviceId, _arg_listener, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterDiscoveryListenerV2: {
                    IBinder _arg_token = data.readStrongBinder();
                    String _arg_serviceId = data.readString();
                    IDiscoveryListener _arg_listener = IDiscoveryListener.Stub.asInterface(data.readStrongBinder());
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    unregisterDiscoveryListenerV2(_arg_token, _arg_serviceId, _arg_listener, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterEventListener: {
                    IBinder _arg_token = data.readStrongBinder();
                    IEventListener _arg_listener = IEventListener.Stub.asInterface(data.readStrongBinder());
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    unregisterEventListener(_arg_token, _arg_listener, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterPayloadListener: {
                    IBinder _arg_token = data.readStrongBinder();
                    String _arg_connectionId = data.readString();
                    IPayloadListener _arg_listener = IPayloadListener.Stub.asInterface(data.readStrongBinder());
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    unregisterPayloadListener(_arg_token, _arg_connectionId, _arg_listener, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterRuntimeStateChangeListener: {
                    IBinder _arg_token = data.readStrongBinder();
                    IRuntimeStateChangeListener _arg_listener = IRuntimeStateChangeListener.Stub.asInterface(data.readStrongBinder());
                    ResultReceiver _arg_receiver = (data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null);
                    unregisterRuntimeStateChangeListener(_arg_token, _arg_listener, _arg_receiver);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements INetBusService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void getErrMsgMaps(ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getErrMsgMaps, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getVersion(ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void confirmConnection(String connectionId, int accept, byte[] data, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(connectionId);
                    _data.writeInt(accept);
                    _data.writeByteArray(data);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_confirmConnection, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void disconnect(String connectionId, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(connectionId);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getRuntimeStateInfo(IBinder token, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getRuntimeStateInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void refreshHeartbeat(String connectionId, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(connectionId);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_refreshHeartbeat, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerConnectionListener(IBinder token, String serviceId, String packageName, ServerConnectionOptions options, IServerConnectionListener listener, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeString(serviceId);
                    _data.writeString(packageName);
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongInterface(listener);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_registerConnectionListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerDiscoveryListener(IBinder token, String serviceId, IDiscoveryListener listener, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeString(serviceId);
                    _data.writeStrongInterface(listener);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_registerDiscoveryListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerDiscoveryListenerV2(IBinder token, String serviceId, IDiscoveryListener listener, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeString(serviceId);
                    _data.writeStrongInterface(listener);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_registerDiscoveryListenerV2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerEventListener(IBinder token, IntentFilter filter, IEventListener listener, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    if (filter != null) {
                        _data.writeInt(1);
                        filter.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongInterface(listener);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_registerEventListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerPayloadListener(IBinder token, String connectionId, IPayloadListener listener, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeString(connectionId);
                    _data.writeStrongInterface(listener);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_registerPayloadListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerRuntimeStateChangeListener(IBinder token, IRuntimeStateChangeListener listener, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeStrongInterface(listener);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_registerRuntimeStateChangeListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void RegisterService(IBinder token, String serviceId, String packageName, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeString(serviceId);
                    _data.writeString(packageName);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_RegisterService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendPayload(String connectionId, byte[] data, PayloadOptions options, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(connectionId);
                    _data.writeByteArray(data);
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendPayload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAdvertisingConfig(IBinder token, int configType, long configValue, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeInt(configType);
                    _data.writeLong(configValue);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setAdvertisingConfig, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDiscoveryConfig(IBinder token, int configType, long configValue, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeInt(configType);
                    _data.writeLong(configValue);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setDiscoveryConfig, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setHeartbeatMode(String connectionId, int heartbeatMode, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(connectionId);
                    _data.writeInt(heartbeatMode);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setHeartbeatMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startConnectionServer(IBinder token, String serviceId, int mediumType, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeString(serviceId);
                    _data.writeInt(mediumType);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startConnectionServer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startDiscovery(IBinder token, String serviceId, String packageName, StartDiscoveryOptions options, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeString(serviceId);
                    _data.writeString(packageName);
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startDiscovery, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startDiscoveryV2(IBinder token, String serviceId, String packageName, StartDiscoveryOptionsV2 options, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeString(serviceId);
                    _data.writeString(packageName);
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startDiscoveryV2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestConnectionbyAddress(LinkAddress addr, String serviceId, ClientConnectionOptions options, IClientConnectionListener listener, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (addr != null) {
                        _data.writeInt(1);
                        addr.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(serviceId);
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongInterface(listener);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_requestConnectionbyAddress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestConnection(String deviceId, String serviceId, String packageName, ClientConnectionOptions options, IClientConnectionListener listener, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeString(serviceId);
                    _data.writeString(packageName);
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongInterface(listener);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_requestConnection, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startAdvertising(IBinder token, String serviceId, String packageName, StartAdvertisingOptions options, byte[] data, byte[] extend, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeString(serviceId);
                    _data.writeString(packageName);
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeByteArray(data);
                    _data.writeByteArray(extend);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startAdvertising, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startAdvertisingV2(IBinder token, String serviceId, String packageName, StartAdvertisingOptionsV2 options, byte[] data, byte[] extend, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeString(serviceId);
                    _data.writeString(packageName);
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeByteArray(data);
                    _data.writeByteArray(extend);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startAdvertisingV2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopConnectionServer(IBinder token, String serviceId, int mediumType, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeString(serviceId);
                    _data.writeInt(mediumType);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_stopConnectionServer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopDiscovery(IBinder token, String serviceId, StopDiscoveryOptions options, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeString(serviceId);
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_stopDiscovery, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopAdvertising(IBinder token, String serviceId, String packageName, StopAdvertisingOptions options, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeString(serviceId);
                    _data.writeString(packageName);
                    if (options != null) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_stopAdvertising, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void track(String eventName, Bundle extras) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(eventName);
                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_track, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterConnectionListener(IBinder token, String serviceId, IServerConnectionListener listener, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeString(serviceId);
                    _data.writeStrongInterface(listener);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_unregisterConnectionListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterDiscoveryListener(IBinder token, String serviceId, IDiscoveryListener listener, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeString(serviceId);
                    _data.writeStrongInterface(listener);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_unregisterDiscoveryListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterDiscoveryListenerV2(IBinder token, String serviceId, IDiscoveryListener listener, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeString(serviceId);
                    _data.writeStrongInterface(listener);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_unregisterDiscoveryListenerV2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterEventListener(IBinder token, IEventListener listener, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeStrongInterface(listener);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_unregisterEventListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterPayloadListener(IBinder token, String connectionId, IPayloadListener listener, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeString(connectionId);
                    _data.writeStrongInterface(listener);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_unregisterPayloadListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterRuntimeStateChangeListener(IBinder token, IRuntimeStateChangeListener listener, ResultReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(token);
                    _data.writeStrongInterface(listener);
                    if (receiver != null) {
                        _data.writeInt(1);
                        receiver.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_unregisterRuntimeStateChangeListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
