/*
 * Keeps a persistent record of which spec properties and events are subscribed for one device, in
 * the MMKV store named "subscribeListRecorder", and turns that record back into request JSON.
 * updateSubscribeList adds or removes "method+siid.iid" keys as subscribe and unsubscribe calls
 * pass through. buildSubscribeRequests rebuilds one events request and one properties request from
 * the saved keys. Both methods first compare the given device id with the id stored under
 * "deviceId", and a mismatch wipes the saved set. Only updateSubscribeList writes a new device id.
 */
package com.xiaomi.iotsubsystem.miwearspecmodule.packaged;

import android.util.Log;

import com.xiaomi.iot.spec_common.MmkvManager;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import com.xiaomi.iotsubsystem.miwearspecmodule.WearSpecModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the subscribe list of the current wear device.
 * This helps build subscribe/unsubscribe requests.
 * Entries are stored as "method+siid.iid".
 */
public class SubscribeListRecordManager {
    private static SubscribeListRecordManager instance;

    private SubscribeListRecordManager() {

    }

    /**
     * Creates the shared instance lazily on the first call; it has no instance fields, since all
     * state lives in MMKV.
     */
    public static SubscribeListRecordManager getInstance() {
        if (instance == null) {
            instance = new SubscribeListRecordManager();
        }
        return instance;
    }

    public void clear() {
        Log.i(WearSpecModule.TAG,"Clear SubscribeListRecordManager!");
        // Writing null for the set key empties the record, but the stored device id is left as it
        // is.
        MmkvManager.putStringSetByName("subscribeListRecorder","subscribeListRecordForDeviceId",null);
    }

    /**
     * Returns two JSON strings, index 0 for events and index 1 for properties. An index stays ""
     * when the record has no usable entry of that kind. Both stay "" when nothing is saved, or
     * when the device id differs from the stored one, which also clears the record.
     */
    public String[] buildSubscribeRequests(String deviceId,boolean subscribe) throws JSONException {
        String[] request = new String[] {"",""};
        if(Objects.equals(MmkvManager.getStringByName("subscribeListRecorder","deviceId",""),deviceId)) {
            Set<String> subscribeInfo = MmkvManager.getStringSetByName("subscribeListRecorder","subscribeListRecordForDeviceId",null);
            if(subscribeInfo == null) {
                return request;
            }

            JSONObject subscribeEventRequest = new JSONObject();
            // The two requests carry fixed, distinct ids and otherwise differ only in method name
            // and params.
            subscribeEventRequest.put("id",10000000000000001L);
            JSONObject subscribePropertyRequest = new JSONObject();
            subscribePropertyRequest.put("id",10000000000000000L);
            if(subscribe) {
                subscribeEventRequest.put("method","subscribe_events");
                subscribePropertyRequest.put("method","subscribe_properties");
            } else {
                subscribeEventRequest.put("method","unsubscribe_events");
                subscribePropertyRequest.put("method","unsubscribe_properties");
            }

            JSONArray eventParaArray = new JSONArray();
            JSONArray propertyParaArray = new JSONArray();
            // Each entry is split at '+': the left part picks the events or properties list, and
            // the right part must parse to exactly two numbers, used as siid and then eiid or
            // piid. For example, "subscribe_events+3.1" adds {did, siid 3, eiid 1} to the events
            // list when the parse yields 3 and 1.
            for(String sub : subscribeInfo) {
                String[] infoList = sub.split("\\+");
                Integer[] siidEiidList = DataFormat.parseIidV3(infoList[1]);
                if(siidEiidList == null || siidEiidList.length != 2) {
                    continue;
                }
                JSONObject para = new JSONObject();
                para.put("did",deviceId);
                para.put("siid",siidEiidList[0]);
                if(Objects.equals(infoList[0],"subscribe_events")) {
                    para.put("eiid",siidEiidList[1]);
                    eventParaArray.put(para);
                } else if(Objects.equals(infoList[0],"subscribe_properties")) {
                    para.put("piid",siidEiidList[1]);
                    propertyParaArray.put(para);
                }
            }
            // A params array is attached only when non-empty, so a kind with no entries produces
            // no request string at all.
            if(eventParaArray.length() != 0) {
                subscribeEventRequest.put("params",eventParaArray);
                request[0] = subscribeEventRequest.toString();
            }
            if(propertyParaArray.length() != 0) {
                subscribePropertyRequest.put("params",propertyParaArray);
                request[1] = subscribePropertyRequest.toString();
            }
        } else {
            clear();
        }
        return request;
    }

    public void updateSubscribeList(String method,String data,String deviceId) throws JSONException {
        // Only JSON object payloads are processed, and any other data leaves the record untouched.
        // The "iid" array lists the points, each with "siid" and either "piid" or "eiid".
        if(data.charAt(0) == '{') {
            JSONObject dataJson = new JSONObject(data);
            JSONArray request = dataJson.getJSONArray("iid");
            HashSet<String> currentSubscribeList = new HashSet<>();
            boolean deviceIdUpdated = false;
            // Existing entries are merged only when deviceId matches the stored id. Otherwise the
            // new id is stored, the old entries are dropped, and the points in this call are not recorded.
            if(Objects.equals(MmkvManager.getStringByName("subscribeListRecorder","deviceId",""),deviceId)) {
                Set<String> subscribeInfo = MmkvManager.getStringSetByName("subscribeListRecorder","subscribeListRecordForDeviceId",null);
                if(subscribeInfo != null) {
                    currentSubscribeList.addAll(subscribeInfo);
                }
                deviceIdUpdated = true;
            } else {
                MmkvManager.putStringByName("subscribeListRecorder","deviceId",deviceId);
                clear();
            }
            boolean subscribeListUpdated = false;
            for(int i = 0; i < request.length(); i++) {
                JSONObject siidPoint = request.getJSONObject(i);
                String pointKey;
                // Keys are always stored with the subscribe_ prefix, so an unsubscribe method is
                // mapped back to its subscribe name before the lookup. For example,
                // unsubscribe_properties with siid 2 and piid 5 gives "subscribe_properties+2.5".
                if(Objects.equals(method,"unsubscribe_properties")) {
                    pointKey = "subscribe_properties" + "+" + siidPoint.getInt("siid") + ".";
                } else if(Objects.equals(method,"unsubscribe_events")) {
                    pointKey = "subscribe_events" + "+" + siidPoint.getInt("siid") + ".";
                } else {
                    pointKey = method + "+" + siidPoint.getInt("siid") + ".";
                }
                // The second number is read from piid or eiid depending on the method name; a
                // method naming neither leaves the key ending in '.'.
                if(method.contains("properties")){
                    pointKey = pointKey + siidPoint.getInt("piid");
                } else if(method.contains("events")) {
                    pointKey = pointKey + siidPoint.getInt("eiid");
                }
                // Unsubscribe removes an existing key and subscribe adds a missing one. Repeated
                // or unknown keys change nothing and do not mark the set as changed.
                if(method.startsWith("unsubscribe")) {
                    if(deviceIdUpdated) {
                        if(currentSubscribeList.contains(pointKey)) {
                            currentSubscribeList.remove(pointKey);
                            subscribeListUpdated = true;
                        }
                    }
                } else if(method.startsWith("subscribe")){
                    if(deviceIdUpdated) {
                        if(!currentSubscribeList.contains(pointKey)) {
                            currentSubscribeList.add(pointKey);
                            subscribeListUpdated = true;
                        }
                    }
                }
            }
            // The set is written back only if it actually changed, so calls that change nothing
            // cause no store write.
            if(subscribeListUpdated) {
                MmkvManager.putStringSetByName("subscribeListRecorder","subscribeListRecordForDeviceId",currentSubscribeList);
            }
        }
    }

}
