/*
 * Holds four optional filters (device types, trusted types, a service name and medium types) and
 * converts them from and to a JSON object string. The string constructor fills only the keys
 * present in the input, so absent keys leave their field null. toJsonString writes back only
 * non-empty lists and a non-null service name, so an empty list does not survive a round trip and
 * comes back as null.
 */
package com.xiaomi.continuity.networking;

import com.xiaomi.continuity.ServiceName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFilter {
    private List<Integer> deviceTypeFilter;

    private List<Integer> trustedTypeFilter;

    private ServiceName serviceFilter;

    private List<Integer> mediumTypeFilter;

    public ServiceFilter() {
    }

    /**
     * A null string is parsed as an empty object, leaving all four fields null. Parsing stops at
     * the first JSONException, such as malformed text or a key whose value is not an array; fields
     * filled before it are kept and later ones stay null.
     */
    public ServiceFilter(String filter) {
        if (filter == null) {
            filter = "{}";
        }

        JSONObject json;
        try {
            json = new JSONObject(filter);
            if (json.has("deviceTypeFilter")) {
                JSONArray array = json.getJSONArray("deviceTypeFilter");
                if (array != null) {
                    deviceTypeFilter = new ArrayList<>();
                    for (int i = 0,size = array.length(); i < size; i++) {
                        // optInt yields 0 for an element that is not a number and cannot be read
                        // as one, so [1, "x"] becomes [1, 0].
                        int type = array.optInt(i);
                        deviceTypeFilter.add(type);
                    }
                }
            }

            if (json.has("trustedTypeFilter")) {
                JSONArray array = json.getJSONArray("trustedTypeFilter");
                if (array != null) {
                    trustedTypeFilter = new ArrayList<>();
                    for (int i = 0,size = array.length(); i < size; i++) {
                        int type = array.optInt(i);
                        trustedTypeFilter.add(type);
                    }
                }
            }

            if (json.has("serviceFilter")) {
                // Whatever ServiceName.parse returns is stored, so this field is assigned whenever
                // the key is present.
                String service = json.optString("serviceFilter", "");
                serviceFilter = ServiceName.parse(service);
            }

            if (json.has("mediumTypeFilter")) {
                JSONArray array = json.getJSONArray("mediumTypeFilter");
                if (array != null) {
                    mediumTypeFilter = new ArrayList<>();
                    for (int i = 0,size = array.length(); i < size; i++) {
                        int type = array.optInt(i);
                        mediumTypeFilter.add(type);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Getters hand out the stored list itself, so changes the caller makes show up in this filter
     * and in later toJsonString output.
     */
    public List<Integer> getDeviceTypeFilter() {
        return deviceTypeFilter;
    }

    public List<Integer> getMediumTypeFilter() {
        return mediumTypeFilter;
    }

    public ServiceName getServiceFilter() {
        return serviceFilter;
    }

    public List<Integer> getTrustedTypeFilter() {
        return trustedTypeFilter;
    }

    /**
     * Setters keep the caller's list reference; a null list and an empty list both leave the key
     * out of toJsonString.
     */
    public void setDeviceTypeFilter(List<Integer> deviceTypeFilter) {
        this.deviceTypeFilter = deviceTypeFilter;
    }

    public void setMediumTypeFilter(List<Integer> mediumTypeFilter) {
        this.mediumTypeFilter = mediumTypeFilter;
    }

    public void setServiceFilter(ServiceName serviceFilter) {
        this.serviceFilter = serviceFilter;
    }

    public void setTrustedTypeFilter(List<Integer> trustedTypeFilter) {
        this.trustedTypeFilter = trustedTypeFilter;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            // Lists are written only when non-null and non-empty, so a filter with nothing set
            // serializes to {}.
            if (deviceTypeFilter != null && deviceTypeFilter.size() > 0) {
                JSONArray array = new JSONArray();
                for (int deviceType : deviceTypeFilter) {
                    array.put(deviceType);
                }
                json.put("deviceTypeFilter", array);
            }

            if (trustedTypeFilter != null && trustedTypeFilter.size() > 0) {
                JSONArray array = new JSONArray();
                for (int trustedType : trustedTypeFilter) {
                    array.put(trustedType);
                }
                json.put("trustedTypeFilter", array);
            }

            if (serviceFilter != null) {
                // The service name is written as its toMergeString text, which is what the string
                // constructor later hands back to ServiceName.parse.
                json.put("serviceFilter", serviceFilter.toMergeString());
            }

            if (mediumTypeFilter != null && mediumTypeFilter.size() > 0) {
                JSONArray array = new JSONArray();
                for (int mediumType : mediumTypeFilter) {
                    array.put(mediumType);
                }
                json.put("mediumTypeFilter", array);
            }

        } catch (JSONException e) {
        }
        // A JSONException while building is swallowed, and the keys already put are still
        // returned.
        return json.toString();
    }
}
