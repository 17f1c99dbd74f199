package com.xiaomi.continuity.networking.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.provider.Settings;

import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.BusinessServiceInfoV2;
import com.xiaomi.continuity.networking.DeviceFilter;
import com.xiaomi.continuity.networking.INetworkingManager;
import com.xiaomi.continuity.networking.IServiceListener;
import com.xiaomi.continuity.networking.PropertyType;
import com.xiaomi.continuity.networking.ServiceInfoOption;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the system continuity service's networking service (package
 * com.xiaomi.mi_connect_service), which keeps the trusted devices and the business services each
 * offers. This device is the one the service runs on (its ANDROID_ID, model name, a phone). The
 * trusted peers are the ones the run gives in the system property {@code continuity.peers}:
 * {@code id|name|type} entries separated by {@code ;} (type a TrustedDeviceInfo DEVICE_TYPE_*
 * number), trusted as same-account devices over WLAN. After the type an entry may give the peer's
 * properties, each as {@code |Name=value} (Name a PropertyType name, e.g.
 * {@code watch-1|Watch|19|PropIsBindDevice=1|PropMarketName=Xiaomi Watch S3}); a property the run
 * does not give reads 0 or null, but a peer's IP address is this machine's loopback address. A
 * peer runs this same program, so the services the program adds here are online on every peer
 * too; service listeners hear them go online and offline, told from this service's own thread
 * after the call that caused it has returned, as the system service's binder threads tell them.
 */
public class NetworkingService extends Service {

    private final NetworkingBinder mBinder = new NetworkingBinder();

    /** This device's id, as the service last told it. */
    private static volatile String sLocalId;

    @Override
    public IBinder onBind(Intent intent) {
        mBinder.mLocal = device(sLocalId = localId(), Build.MODEL, TrustedDeviceInfo.DEVICE_TYPE_PHONE);
        return mBinder;
    }

    /** A trusted device: one of the peers, or this device, which each peer (this same program) trusts. */
    public static boolean trusted(String deviceId) {
        return deviceId.equals(sLocalId) || peers().stream().anyMatch(peer -> peer.getDeviceId().equals(deviceId));
    }

    private String localId() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : UUID.nameUUIDFromBytes(Build.MODEL.getBytes()).toString();
    }

    /** The peers the run gives, read at each call, so a run can change them as it goes. */
    public static List<TrustedDeviceInfo> peers() {
        List<TrustedDeviceInfo> peers = new ArrayList<>();
        for (String[] parts : entries()) {
            peers.add(device(parts[0], parts[1], Integer.parseInt(parts[2])));
        }
        return peers;
    }

    private static List<String[]> entries() {
        List<String[]> entries = new ArrayList<>();
        for (String entry : System.getProperty("continuity.peers", "").split(";")) {
            String[] parts = entry.split("\\|");
            if (parts.length >= 3) {
                entries.add(parts);
            }
        }
        return entries;
    }

    /** The value the run gives for the peer's property, or null. */
    static String property(String deviceId, int prop) {
        String name = PropertyType.fromInteger(prop).name() + "=";
        for (String[] parts : entries()) {
            if (!parts[0].equals(deviceId)) {
                continue;
            }
            for (int i = 3; i < parts.length; i++) {
                if (parts[i].startsWith(name)) {
                    return parts[i].substring(name.length());
                }
            }
        }
        return null;
    }

    static TrustedDeviceInfo device(String id, String name, int type) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeString(id);
            parcel.writeInt(type);
            parcel.writeString(name);
            parcel.writeInt(TrustedDeviceInfo.MEDIUM_TYPES_WLAN);
            parcel.writeInt(TrustedDeviceInfo.TRUSTED_TYPES_SAME_ACCOUNT);
            parcel.setDataPosition(0);
            return TrustedDeviceInfo.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    static class NetworkingBinder extends INetworkingManager.Stub {
        volatile TrustedDeviceInfo mLocal;
        private final Map<String, BusinessServiceInfo> mServices = new ConcurrentHashMap<>();
        private final List<IServiceListener> mListeners = new CopyOnWriteArrayList<>();
        /** The service's own thread, on which the listeners are told, in order; it ends when idle. */
        private final Executor mNotifier = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), runnable -> {
                    Thread thread = new Thread(runnable, "NetworkingService-notify");
                    thread.setDaemon(true);
                    return thread;
                });

        private interface Notice {
            void run() throws RemoteException;
        }

        private void tell(Notice notice) {
            mNotifier.execute(() -> {
                try {
                    notice.run();
                } catch (RemoteException | RuntimeException e) {
                    android.util.Log.e("NetworkingService", "listener failed", e);
                }
            });
        }

        private TrustedDeviceInfo find(String deviceId) {
            if (mLocal.getDeviceId().equals(deviceId)) {
                return mLocal;
            }
            for (TrustedDeviceInfo peer : peers()) {
                if (peer.getDeviceId().equals(deviceId)) {
                    return peer;
                }
            }
            return null;
        }

        /**
         * The listener hears the services already online that its condition names: each peer runs
         * this same program, so offers the services it adds and the one the condition asks for.
         */
        @Override
        public int addServiceListener(String condition, IServiceListener listener) throws RemoteException {
            mListeners.add(listener);
            JSONObject filter;
            try {
                filter = new JSONObject(condition == null ? "{}" : condition);
            } catch (JSONException e) {
                return -1;
            }
            com.xiaomi.continuity.ServiceName named =
                    com.xiaomi.continuity.ServiceName.parse(filter.optString("serviceFilter", null));
            List<BusinessServiceInfo> online = new ArrayList<>(mServices.values());
            if (named != null) {
                BusinessServiceInfo info = new BusinessServiceInfo();
                info.setServiceName(named.getName());
                info.setPackageName(named.getPackageName());
                online = Collections.singletonList(mServices.getOrDefault(named.getName(), info));
            }
            JSONArray types = filter.optJSONArray("deviceTypeFilter");
            for (TrustedDeviceInfo peer : peers()) {
                if (!listed(types, peer.getDeviceType())) {
                    continue;
                }
                for (BusinessServiceInfo info : online) {
                    tell(() -> listener.onServiceOnline(info, peer));
                }
            }
            return 0;
        }

        private static boolean listed(JSONArray types, int type) {
            for (int i = 0; types != null && i < types.length(); i++) {
                if (types.optInt(i) == type) {
                    return true;
                }
            }
            return types == null;
        }

        @Override
        public void removeServiceListener(IServiceListener listener) {
            mListeners.remove(listener);
        }

        @Override
        public TrustedDeviceInfo getTrustedDeviceInfo(String deviceId) {
            return peers().stream().filter(peer -> peer.getDeviceId().equals(deviceId)).findFirst().orElse(null);
        }

        @Override
        public TrustedDeviceInfo getLocalDeviceInfo() {
            return mLocal;
        }

        @Override
        public List<TrustedDeviceInfo> getTrustedDeviceList() {
            return peers();
        }

        @Override
        public BusinessServiceInfo getServiceInfo(String deviceId, com.xiaomi.continuity.ServiceName serviceName) {
            return find(deviceId) == null ? null : mServices.get(serviceName.getName());
        }

        @Override
        public int addServiceInfo(BusinessServiceInfo info, String pkgName) throws RemoteException {
            mServices.put(info.getServiceName(), info);
            for (TrustedDeviceInfo peer : peers()) {
                for (IServiceListener listener : mListeners) {
                    tell(() -> listener.onServiceOnline(info, peer));
                }
            }
            return 0;
        }

        @Override
        public int removeServiceInfo(BusinessServiceInfo info, String pkgName) throws RemoteException {
            if (mServices.remove(info.getServiceName()) != null) {
                for (TrustedDeviceInfo peer : peers()) {
                    for (IServiceListener listener : mListeners) {
                        tell(() -> listener.onServiceOffline(info, peer, 0));
                    }
                }
            }
            return 0;
        }

        @Override
        public List<BusinessServiceInfo> getServiceInfoList(String deviceId) {
            return find(deviceId) == null ? null : new ArrayList<>(mServices.values());
        }

        @Override
        public int updateNetworkingPolicy(int policy, String pkgName) {
            return 0;
        }

        @Override
        public int getIntProperty(String deviceId, int prop, String pkgName) {
            String value = property(deviceId, prop);
            return value == null ? 0 : Integer.parseInt(value);
        }

        /** A peer's IP address, unless the run gives it, is this machine's loopback address: every peer runs in this process. */
        @Override
        public String getStringProperty(String deviceId, int prop, String pkgName) {
            String value = property(deviceId, prop);
            return value == null && prop == PropertyType.PropIpAddr.toInteger() && find(deviceId) != null
                    ? java.net.InetAddress.getLoopbackAddress().getHostAddress() : value;
        }

        @Override
        public int setNetworkingType(int networkingTypeBits) {
            return 0;
        }

        @Override
        public int setNetworkingTypeV2(IBinder token, int networkingTypeBits) {
            return 0;
        }

        @Override
        public int updateNetworkingPolicyV2(int policy, String pkgName, DeviceFilter filter) {
            return 0;
        }

        @Override
        public List<TrustedDeviceInfo> getTrustedDeviceListByFilter(String filter) {
            return peers();
        }

        @Override
        public int addServiceInfoV2(BusinessServiceInfo info, ServiceInfoOption option, String pkgName)
                throws RemoteException {
            return addServiceInfo(info, pkgName);
        }

        @Override
        public int getTrustedDeviceListAsync(String filter, String deviceFilter, ResultReceiver receiver) {
            Bundle result = new Bundle();
            result.putParcelableArrayList("data", new ArrayList<>(peers()));
            receiver.send(0, result);
            return 0;
        }

        @Override
        public int updateNetworkingPolicyV3(IBinder token, int policy, String pkgName, DeviceFilter filter) {
            return 0;
        }

        @Override
        public BusinessServiceInfo getServiceInfoV2(IBinder token, String deviceId, com.xiaomi.continuity.ServiceName serviceName,
                String filter) {
            return getServiceInfo(deviceId, serviceName);
        }

        @Override
        public List<BusinessServiceInfo> getServiceInfoListV2(IBinder token, String deviceId, String filter) {
            return getServiceInfoList(deviceId);
        }

        @Override
        public int addServiceInfoV3(IBinder token, BusinessServiceInfoV2 info, ServiceInfoOption option,
                String pkgName) throws RemoteException {
            return addServiceInfo(info.toBusinessServiceInfo(), pkgName);
        }

        @Override
        public int removeServiceInfoV2(IBinder token, BusinessServiceInfoV2 info, String pkgName)
                throws RemoteException {
            return removeServiceInfo(info.toBusinessServiceInfo(), pkgName);
        }

        @Override
        public int setNetworkAbility(IBinder token, int networkAbilityBits, boolean enable) {
            return 0;
        }
    }
}
