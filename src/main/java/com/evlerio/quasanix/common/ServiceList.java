/*
 * Keeps the list of discovered services shared between threads, with add, remove and several kinds
 * of lookup. Mutators are synchronized on the ServiceList instance, while lookups lock only the
 * inner synchronized list around their loops. add stores a copy and rejects any record whose hash
 * matches one already stored. getDevices turns every entry into a ParcelDeviceData, building adb
 * entries from stored fields and other entries from parsed extra text.
 */
package com.evlerio.quasanix.common;

import com.xiaomi.dist.utils.Log;

import com.evlerio.quasanix.common.aidl.ParcelDeviceData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServiceList {
    private static String TAG = "ServiceList";

    /**
     * A synchronized list locks single calls on its own, but a for-each loop must hold the list's
     * monitor by hand, which each lookup below does.
     */
    private List<ServiceData> sServiceDataList =
            Collections.synchronizedList(new ArrayList<ServiceData>());

    /**
     * Duplicates are found through ServiceData.equals, which compares name, type, port, last IP
     * and extraText. The stored copy comes from the copy constructor, so it drops brand and model,
     * and displayName is reset to name whatever the caller set.
     */
    public synchronized boolean add(ServiceData serviceData) {
        ServiceData entry = find(serviceData);
        // already exsit, do nothing
        if (entry != null) {
            Log.d(TAG, "already exist.");
            return false;
        }

        ServiceData newData = new ServiceData(serviceData);
        newData.displayName = serviceData.name;
        Log.i(TAG, "add new. name:" + newData.name + " type:" + newData.type +
                " ip:" + newData.getIP());
        sServiceDataList.add(newData);
        return true;
    }

    /**
     * The entry found by hash is the one removed. This matters because the list holds add's
     * copies, not the caller's objects.
     */
    public synchronized void remove(ServiceData serviceData) {
        ServiceData entry = find(serviceData);
        // found, remove
        if (entry != null) {
            Log.d(TAG, "found, remove: " + entry.displayName);
            sServiceDataList.remove(entry);
        } else {
            Log.w(TAG, "not found: " + serviceData.displayName);
        }
    }

    /**
     * Removes only the first entry whose name starts with the given prefix and whose type matches
     * ignoring case. For example, name "Living" removes "Living Room" of the same type.
     */
    public synchronized void remove(String name, String type) {
        ServiceData entry = findBySimilarNameAndType(name, type);
        if (entry != null) {
            Log.d(TAG, "found, remove: " + entry.displayName);
            sServiceDataList.remove(entry);
            return;
        }
        Log.w(TAG, "can not remove name:" + name + " type:" + type);
    }

    /**
     * The name is matched ignoring case, and the first match is returned. The name must not be
     * null, because it is dereferenced.
     */
    public ServiceData find(String name) {
        synchronized(sServiceDataList) {
            for(ServiceData e : sServiceDataList) {
                if (name.equalsIgnoreCase(e.name)) {
                    Log.d(TAG, "entry found for name:" + name);
                    return e;
                }
            }
        }
        Log.d(TAG, "entry not found for name:" + name);
        return null;
    }

    public ServiceData find(String name, String type) {
        synchronized(sServiceDataList) {
            for (ServiceData e : sServiceDataList) {
                if (name.equalsIgnoreCase(e.name) &&
                        type.equalsIgnoreCase(e.type)) {
                    Log.v(TAG, "entry found for name:" + name + " type:" + type);
                    return e;
                }
            }
        }
        Log.v(TAG, "entry not found for name:" + name + " type:" + type);
        return null;
    }

    /**
     * The prefix test on name is case-sensitive while the type test ignores case. Entries with a
     * null name are skipped, and a null name argument makes startsWith throw NullPointerException.
     */
    public ServiceData findBySimilarNameAndType(String name, String type) {
        synchronized(sServiceDataList) {
            for (ServiceData e : sServiceDataList) {
                if (e.name != null && e.name.startsWith(name) &&
                        type.equalsIgnoreCase(e.type)) {
                    Log.v(TAG, "entry found for similar name:" + name +
                            " type:" + type);
                    return e;
                }
            }
        }
        Log.v(TAG, "entry not found for name:" + name + " type:" + type);
        return null;
    }

    /**
     * Logs every displayName it scans before reaching a match.
     */
    public ServiceData findByDisplayName(String name) {
        synchronized(sServiceDataList) {
            for (ServiceData e : sServiceDataList) {
                Log.d(TAG, "disp:" + e.displayName);
                if (name.equalsIgnoreCase(e.displayName)) {
                    Log.d(TAG, "entry found for name:" + name);
                    return e;
                }
            }
        }
        Log.d(TAG, "entry not found for name:" + name);
        return null;
    }

    public ServiceData find(ServiceData serviceData) {
        synchronized(sServiceDataList) {
            for (ServiceData e : sServiceDataList) {
                if (e.equals(serviceData)) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Matches on name, type and port alone, so the same service at a new address is still found.
     */
    public ServiceData findIgnoreIP(ServiceData serviceData) {
        synchronized(sServiceDataList) {
            for (ServiceData e : sServiceDataList) {
                if (e.equalsIgnoreIP(serviceData)) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Compares the first IP element, whereas getIP reads the last. Stored entries with a null or
     * empty array, or a null first element, are skipped, and the argument's ip must hold at least
     * one element or indexing throws.
     */
    public ServiceData findByIp(ServiceData serviceData) {
        synchronized(sServiceDataList) {
            for (ServiceData e : sServiceDataList) {
                if (null == e.ip || e.ip.length == 0 || null == e.ip[0])
                    continue;
                if (e.ip[0].equalsIgnoreCase(serviceData.ip[0])) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * A null ip finds nothing, because equalsIgnoreCase(null) returns false.
     */
    public ServiceData findByIp(String ip) {
        synchronized(sServiceDataList) {
            for (ServiceData e : sServiceDataList) {
                if (null == e.ip || e.ip.length == 0 || null == e.ip[0])
                    continue;
                if (e.ip[0].equalsIgnoreCase(ip)) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new array in list order, so later changes to the list do not reach the caller.
     */
    public synchronized String[] getDisplayNames() {
        synchronized (sServiceDataList) {
            List<String> nameList = new ArrayList<String> ();

            for (ServiceData serviceData : sServiceDataList) {
                nameList.add(serviceData.displayName);
            }

            String[] results = nameList.toArray(new String[nameList.size()]);
            Log.d(TAG, "generate name list done");
            return results;
        }
    }

    /**
     * Returns the live inner list, not a copy, so a caller iterating over it must synchronize on
     * the returned list itself.
     */
    public synchronized List<ServiceData> getList() {
        return sServiceDataList;
    }

    /**
     * Adb entries get a null extra field and the stored mac. Other entries have extraText parsed
     * once each, which supplies platform ID, box MAC, RID, AP MAC and operator.
     */
    public synchronized ParcelDeviceData[] getDevices() {
        synchronized (sServiceDataList) {
            List<ParcelDeviceData> nameList = new ArrayList<ParcelDeviceData> ();

            for (ServiceData serviceData : sServiceDataList) {
                if("_adb._quasanix.".equalsIgnoreCase(serviceData.type)){
                    ParcelDeviceData device =  new ParcelDeviceData(
                            serviceData.displayName,
                            serviceData.type,
                            serviceData.getIP(),
                            null);
                    device.mMac = serviceData.mac;
                    nameList.add(device);
                }else{
                    MdnsExtraData extra = new MdnsExtraData();
                    extra.parse(serviceData.extraText);
                    ParcelDeviceData mdnsdevice = new ParcelDeviceData(
                            serviceData.displayName,
                            serviceData.type,
                            serviceData.getIP(),
                            serviceData.extraText,
                            extra.getPlatformID(),
                            extra.getBoxMac(),
                            extra.getRID());
                    mdnsdevice.tvapmac = extra.getAPMac();
                    mdnsdevice.operator = extra.getOperator();
                    nameList.add(mdnsdevice);
                }
            }

            ParcelDeviceData[] results = nameList.toArray(new ParcelDeviceData[nameList
                    .size()]);
            Log.d(TAG, "generate devices list done");
            return results;
        }
    }

    public synchronized void clean() {
        sServiceDataList.clear();
    }
}
