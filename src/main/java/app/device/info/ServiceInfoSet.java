/*
 * Holds at most one service record per serviceType for an entry identified by a string id. Records
 * enter only through addServiceInfo, and lookups scan for a matching type. Iteration and insertion
 * lock on the set object itself.
 */
package app.device.info;

import android.util.ArraySet;

import com.miui.circulate.log.TagEncoder;

import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

/**
 * InfoSet for device.
 */
public class ServiceInfoSet {
    private Set serviceInfoSet = new ArraySet();
    private String id;

    public ServiceInfoSet(String str) {
        this.id = str;
    }

    /**
     * Linear scan under the set's lock; returns the first record whose serviceType equals num, or
     * null when the set is empty or nothing matches.
     */
    private ServiceInfo2 findServiceInfo(Integer num) {
        synchronized (this.serviceInfoSet) {
            if (this.serviceInfoSet.size() == 0) {
                return null;
            }
            for (ServiceInfo2 serviceInfo : (Set<ServiceInfo2>) this.serviceInfoSet) {
                if (Objects.equals(serviceInfo.serviceType, num)) {
                    return serviceInfo;
                }
            }
            return null;
        }
    }

    /**
     * Rejects null and any record whose serviceType is already present, keeping the first one:
     * adding two type-128 records returns true and then false, and the set still holds the first.
     * The duplicate check and the insert run under one lock, so two threads cannot both add the
     * same type.
     */
    public boolean addServiceInfo(ServiceInfo2 serviceInfo) {
        if (serviceInfo == null) {
            return false;
        }
        synchronized (this.serviceInfoSet) {
            Iterator it = this.serviceInfoSet.iterator();
            while (true) {
                if (!it.hasNext()) {
                    this.serviceInfoSet.add(serviceInfo);
                    return true;
                }
                ServiceInfo2 serviceInfo2 = (ServiceInfo2) it.next();
                if (Objects.equals(serviceInfo.serviceType, serviceInfo2.serviceType)) {
                    return false;
                }
            }
        }
    }

    /**
     * Looks up type 128 and casts the match to DeviceInfo2; returns null when no such record was
     * added.
     */
    public DeviceInfo2 getDeviceInfo() {
        Integer num = 128;
        if (findServiceInfo(num) != null) {
            return (DeviceInfo2) findServiceInfo(num);
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id=");
        // The id goes through TagEncoder.encodeTag instead of being printed as is.
        sb.append(TagEncoder.encodeTag(this.id));
        if (this.serviceInfoSet != null && !this.serviceInfoSet.isEmpty()) {
            sb.append(", serviceInfoSet:");
            synchronized (this.serviceInfoSet) {
                for (ServiceInfo2 serviceInfo : (Set<ServiceInfo2>) this.serviceInfoSet) {
                    sb.append("{");
                    sb.append(serviceInfo);
                    sb.append("}");
                }
            }
        } else {
            sb.append(", serviceInfoSet=0");
        }
        return sb.toString();
    }
}
