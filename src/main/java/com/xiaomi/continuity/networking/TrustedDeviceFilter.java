/*
 * Collects options for a trusted-device query and renders them as a JSON object string.
 */
package com.xiaomi.continuity.networking;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrustedDeviceFilter {
    private boolean syncCloud = false;
    private boolean containsOffline = false;
    private String servicesFilter;
    private List<Integer> typeFilter;

    public void setContainsOffline(boolean containsOffline) {
        this.containsOffline = containsOffline;
    }

    public void setDeviceType(List<Integer> typeFilter) {
        this.typeFilter = typeFilter;
    }

    @Deprecated
    public void setServiceFitler(String servicesFilter) {
        this.servicesFilter = servicesFilter;
    }

    public void setSyncCloud(boolean syncCloud) {
        this.syncCloud = syncCloud;
    }

    /**
     * The type list goes under the key typeFilter only when non-null and non-empty, and the
     * service filter only when non-null. syncCloud and containsOffline are always written, so a
     * fresh instance yields just those two keys, both false. A JSONException is swallowed and the
     * object built so far is returned.
     */
    public String toFilterString() {
        JSONObject json = new JSONObject();
        try {
            if (typeFilter != null && typeFilter.size() > 0) {
                JSONArray array = new JSONArray();
                for (int type : typeFilter) {
                    array.put(type);
                }
                json.put("typeFilter", array);
            }
            if (servicesFilter != null) {
                json.put("serviceFilter", servicesFilter);
            }
            json.put("syncCloud", syncCloud);
            json.put("containsOffline", containsOffline);
        } catch (JSONException e) {
        }
        return json.toString();
    }
}
