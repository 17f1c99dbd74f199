/*
 * Process-wide registry of connected services, created once by init(context); getInstance() throws
 * until then. addService registers a newly connected service. It first disconnects any stored
 * service for the same device, and, when both have protocol type 4, other type-4 services met
 * earlier in the list. removeService drops an entry by uuid, findService looks an entry up by
 * device, and updateServiceName pushes a new name into the stored device info. The list is
 * copy-on-write, so loops keep their snapshot while entries are removed.
 */
package com.hpplay.sdk.source.service;

import android.content.Context;
import android.text.TextUtils;

import com.hpplay.sdk.source.api.ZenlerenPlayerInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.utils.Logger2;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZenlerenServicePool {

    private static ZenlerenServicePool instance;
    private static final String TAG = "ZenlerenServicePool";
    private Context context;
    /**
     * Iteration runs over a snapshot, so removing inside a for-each neither throws nor skips
     * entries.
     */
    private List<ZenlerenService> services = new CopyOnWriteArrayList<>();

    private ZenlerenServicePool(Context context) {
        this.context = context;
    }

    /**
     * Throws instead of creating the instance, because only init() has a context to build it with.
     */
    public static synchronized ZenlerenServicePool getInstance() {
        if (instance == null) {
            throw new NullPointerException("must call after init");
        }
        return instance;
    }

    public Context getContext() {
        Objects.requireNonNull(context, "must call after init");
        return context;
    }

    /**
     * Returns the live list, not a copy.
     */
    public synchronized List<ZenlerenService> getServices() {
        return services;
    }

    public synchronized void addService(ZenlerenService service) {
        Logger2.info(TAG, "setZenlerenService");
        // Services without device info are never registered.
        if (service.getServiceInfo() == null) {
            return;
        }
        if (services.size() > 0) {
            boolean isSame = false;
            for (ZenlerenService service1 : services) {//已经连接的
                if (service1.getServiceInfo() == null || service.getServiceInfo() == null) {
                    continue;
                }
                // Once a match for the same device is found the loop stops, so the type-4 rule
                // below applies only to entries before that match.
                isSame = isSameService(service1.getServiceInfo(), service.getServiceInfo(), false);
                if (isSame) {
                    // ZenlerenService.disconnect() also calls removeService. The monitor is
                    // reentrant, so that nested call on the same thread does not block.
                    service1.disconnect();
                    services.remove(service1);
                    break;
                }
                // Two type-4 services are disconnected even when they point at different devices,
                // and the loop goes on.
                if (service.getProtocolType() == 4
                        && service1.getProtocolType() == 4) {//im连接存在则断开当前已连接的设备
                    service1.disconnect();
                    services.remove(service1);
                }
            }

            // The new service is appended in every case.
            if (isSame) {
                services.add(service);
            } else {
                services.add(service);
            }
        } else {
            services.add(service);
        }
    }

    public static void init(Context context) {
        synchronized (ZenlerenServicePool.class) {
            // Later calls are ignored, so the first context stays.
            if (instance == null) {
                instance = new ZenlerenServicePool(context);
            }
        }
    }

    /**
     * Returns the first entry in list order whose device matches, or null.
     */
    public ZenlerenService findService(LelinkServiceInfo info) {
        ZenlerenService service = null;
        if (services != null) {
            for (int i = 0; i < services.size(); i++) {
                if (this.isSameService(services.get(i).getServiceInfo(), info, false)) {
                    service = services.get(i);
                    break;
                }
            }
        }
        return service;
    }

    /**
     * A uid match wins. Otherwise name and IP must both match, even when both uids are set and
     * differ: uids "a" and "b" with the same name and IP still count as the same device. A null
     * argument throws inside the try and yields false.
     */
    public boolean isSameService(LelinkServiceInfo zenlerenService, LelinkServiceInfo zenlerenService1, boolean changeIm) {
        try {
            if (zenlerenService.getUid() != null && zenlerenService1.getUid() != null) {
                if (TextUtils.equals(zenlerenService.getUid(), zenlerenService1.getUid())) {
                    return true;
                }
            }
            return TextUtils.equals(zenlerenService.getName(), zenlerenService1.getName()) &&
                    TextUtils.equals(zenlerenService.getIp(), zenlerenService1.getIp());
        } catch (Exception e) {
            Logger2.error(TAG, e);
            return false;
        }
    }

    public synchronized boolean removeService(ZenlerenService service) {
        if (services != null) {
            for (ZenlerenService service1 : services) {
                // Only the first entry with an equal uuid is removed.
                if (TextUtils.equals(service1.getUuid(), service.getUuid())) {
                    services.remove(service1);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The rename takes effect when uids match. serviceInfo and serviceInfoCopy are checked
     * separately, so either one can be renamed without the other.
     */
    public void updateServiceName(ZenlerenPlayerInfo playerInfo) {
        LelinkServiceInfo zenlerenServiceInfo;
        if (services != null && services.size() > 0) {
            zenlerenServiceInfo = playerInfo.getZenlerenServiceInfo();
            for (int i = 0; i < services.size(); i++) {
                ZenlerenService service = services.get(i);
                LelinkServiceInfo serviceInfoCopy = service.serviceInfoCopy;
                LelinkServiceInfo serviceInfo = service.serviceInfo;
                if (serviceInfoCopy != null) {
                    if (serviceInfoCopy.getUid() != null &&
                            zenlerenServiceInfo.getUid() != null) {
                        if (TextUtils.equals(serviceInfoCopy.getUid(), zenlerenServiceInfo.getUid())) {
                            serviceInfoCopy.setName(zenlerenServiceInfo.getName());
                        }
                    }
                    if (TextUtils.equals(serviceInfoCopy.getName(), zenlerenServiceInfo.getName()) &&
                            TextUtils.equals(serviceInfoCopy.getIp(), zenlerenServiceInfo.getIp())) {
                        serviceInfoCopy.setName(zenlerenServiceInfo.getName());
                    }
                }
                if (serviceInfo != null) {
                    if (serviceInfo.getUid() != null
                            && zenlerenServiceInfo.getUid() != null) {
                        if (TextUtils.equals(serviceInfo.getUid(), zenlerenServiceInfo.getUid())) {
                            serviceInfo.setName(zenlerenServiceInfo.getName());
                        }
                    }
                    if (TextUtils.equals(serviceInfo.getName(), zenlerenServiceInfo.getName()) &&
                            TextUtils.equals(serviceInfo.getIp(), zenlerenServiceInfo.getIp())) {
                        serviceInfo.setName(zenlerenServiceInfo.getName());
                    }
                }
            }
        }

    }
}
