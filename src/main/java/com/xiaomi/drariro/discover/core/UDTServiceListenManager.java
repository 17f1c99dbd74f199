/*
 * Tracks the discovered services of one service type and passes each arrival or departure to every
 * registered callback. Service reports come in through the public onServiceInform and
 * onServiceRemove. These update the shared ServiceList, then build a ParcelDeviceData from the
 * service fields and the values MdnsExtraData parses out of its extra text. The private overloads
 * hand that object to a snapshot of the callback table. Both public entry points are synchronized
 * on the manager, so each report's list update and notifications finish before the next report is
 * handled.
 */
package com.xiaomi.drariro.discover.core;

import android.util.Log;

import com.evlerio.quasanix.common.MdnsExtraData;
import com.evlerio.quasanix.common.ServiceData;
import com.evlerio.quasanix.common.ServiceList;
import com.evlerio.quasanix.common.aidl.ParcelDeviceData;
import com.xiaomi.drariro.discover.aidl.IUDTDiscoverCallback;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class UDTServiceListenManager {

    private static final String TAG = "UDTListenManager";

    private final String mServiceType;

    private ServiceList mServiceList;
    /**
     * Keyed by app ID, so each app holds at most one callback; Hashtable's methods are
     * synchronized.
     */
    private Map<Integer, IUDTDiscoverCallback> mCallbackTable;

    public UDTServiceListenManager(String servicetype) {
        mServiceType = servicetype;
        mServiceList = new ServiceList();
        mCallbackTable = new Hashtable<Integer, IUDTDiscoverCallback>();
    }

    /**
     * put replaces any callback already stored under the same app ID.
     */
    public void registCallback(int appID, IUDTDiscoverCallback callback) {
        mCallbackTable.put(appID, callback);
        Log.d(TAG, "Regist callback success, AppID: "+appID);
    }

    public void removeCallback(int appID) {
        mCallbackTable.remove(appID);
        Log.d(TAG, "Remove callback success, AppID: "+appID);
    }

    public boolean isListenAppEmpty() {
        return mCallbackTable.isEmpty();
    }

    public String getServiceType() {
        return mServiceType;
    }

    /**
     * Appends the devices held by the service list to the caller's list without clearing it first;
     * nothing is returned.
     */
    public void queryService(List<ParcelDeviceData> deviceList) {
        ParcelDeviceData[] datas = mServiceList.getDevices();
        for (ParcelDeviceData device : datas) {
            deviceList.add(device);
        }
    }

    public synchronized void onServiceInform(ServiceData serviceData) {

        // An exact match means the service is already known, so a repeated announcement triggers
        // no callbacks.
        if (mServiceList.find(serviceData) != null) {
            Log.d(TAG, "Old service: name[" + serviceData.name + "] type["
                    + serviceData.type + "] ip[" + serviceData.getIP()
                    + "] port[" + serviceData.port + "]");
            return;
        }

        Log.i(TAG, "New service: name[" + serviceData.name + "] type["
                + serviceData.type + "] ip[" + serviceData.getIP() + "] port["
                + serviceData.port + "] text[" + serviceData.extraText + "]");

        // check same device
        ServiceData similarData = mServiceList.findIgnoreIP(serviceData);
        // A match that ignores the IP is treated as the same device at a new address: apps first
        // get a removal for the old entry, then the new entry is added and announced.
        if (similarData != null) {
            Log.w(TAG, "Similar service: name[" + similarData.name + "] type["
                    + similarData.type + "] ip[" + similarData.getIP()
                    + "] port[" + similarData.port + "]");

            MdnsExtraData extraData = new MdnsExtraData();
            extraData.parse(similarData.extraText);

            onServiceRemove(new ParcelDeviceData(similarData.name,
                    similarData.type, similarData.getIP(),
                    similarData.extraText, extraData.getPlatformID(),
                    extraData.getBoxMac(), extraData.getRID()));

            // Dropping the old entry before adding the new one keeps one entry per device in the
            // list.
            mServiceList.remove(similarData);
        }

        mServiceList.add(serviceData);

        MdnsExtraData extraData = new MdnsExtraData();
        extraData.parse(serviceData.extraText);
        ParcelDeviceData data = new ParcelDeviceData(serviceData.name,
                serviceData.type, serviceData.getIP(),
                serviceData.extraText, extraData.getPlatformID(),
                extraData.getBoxMac(), extraData.getRID());

        Log.d(TAG, "ADD DEVICE: name:"+serviceData.name+" type:"+serviceData.type);
        // Resolves to the private overload because data is a ParcelDeviceData, so this call
        // notifies the callbacks and does not recurse.
        onServiceInform(data);
    }

    public synchronized void onServiceRemove(ServiceData serviceData) {
        ServiceData newServiceData = null;
        // A missing or all-zero IP cannot be matched by address, so the lookup falls back to name
        // and type, which finds the stored entry whatever address it holds.
        if (serviceData.ip == null
                || serviceData.getIP().equalsIgnoreCase("0.0.0.0")) {
            newServiceData = mServiceList.find(serviceData.name,
                    serviceData.type);
            if (newServiceData == null) {
                Log.w(TAG, "Can not find the service");
                return;
            }
        } else {
            // Otherwise the match ignores the IP, as in onServiceInform, so the removal still
            // finds an entry whose address has changed.
            newServiceData = mServiceList.findIgnoreIP(serviceData);
            if (newServiceData == null) {
                Log.w(TAG, "Can not find the service");
                return;
            }
        }

        mServiceList.remove(newServiceData);

        MdnsExtraData extraData = new MdnsExtraData();
        // The device object is built from the stored entry, not the incoming report, so callbacks
        // get the extra text and IP that were announced.
        extraData.parse(newServiceData.extraText);
        ParcelDeviceData data = new ParcelDeviceData(newServiceData.name,
                newServiceData.type, newServiceData.getIP(),
                newServiceData.extraText, extraData.getPlatformID(),
                extraData.getBoxMac(), extraData.getRID());
        Log.d(TAG, "REMOVE DEVICE: name:"+newServiceData.name+" type:"+newServiceData.type);
        onServiceRemove(data);
    }

    private void onServiceInform(ParcelDeviceData data) {
        // Iterates over a copy of the values, so callbacks registered or removed during dispatch
        // do not disturb this loop.
        for (IUDTDiscoverCallback cb : new ArrayList<IUDTDiscoverCallback>(mCallbackTable.values())) {
            // Each callback runs in its own try block; one that throws is logged and the rest are
            // still notified.
            try {
                cb.onDeviceInform(data);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.toString());
            }
        }
    }

    private void onServiceRemove(ParcelDeviceData data) {
        // Uses the same copy-and-catch pattern as the inform loop but calls onDeviceRemove.
        for (IUDTDiscoverCallback cb : new ArrayList<IUDTDiscoverCallback>(mCallbackTable.values())) {
            try {
                cb.onDeviceRemove(data);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.toString());
            }
        }
    }

}
