// Stand-in for the team upgrade plan server (the getResult call of UpgradeClient under
// /connect/api/upgrade/), on this machine: the global setting upgrade_plan_host points the program
// at it. A call needs the signed-in account's service token (the serviceToken cookie) the run gives
// the server. It answers the plan the run gives in the system property teamupgrade.plan
// ("deviceType|package|versionCode|versionName" entries separated by ';'), grouped by device type.
// Every other call (plan versions, sound devices) is refused.
package com.drariro.teamupgrade.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class UpgradePlanServer extends NanoHTTPD {
    private final String serviceToken;

    public UpgradePlanServer(String serviceToken) {
        super("localhost", 0);
        this.serviceToken = serviceToken;
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (!serviceToken.equals(session.getCookies().read("serviceToken"))) {
            return newFixedLengthResponse(Response.Status.UNAUTHORIZED, MIME_PLAINTEXT, "service token refused");
        }
        if (!"/connect/api/upgrade/getResult".equals(session.getUri())) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not served: " + session.getUri());
        }
        try {
            return newFixedLengthResponse(Response.Status.OK, "application/json", plan().toString());
        } catch (JSONException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    private static JSONObject plan() throws JSONException {
        Map<String, JSONArray> types = new LinkedHashMap<>();
        for (String entry : System.getProperty("teamupgrade.plan", "").split(";")) {
            String[] parts = entry.split("\\|");
            if (parts.length == 4) {
                types.computeIfAbsent(parts[0], type -> new JSONArray()).put(new JSONObject()
                        .put("pkg_name", parts[1]).put("ver_code", Integer.parseInt(parts[2])).put("ver_name", parts[3]));
            }
        }
        JSONArray info = new JSONArray();
        for (Map.Entry<String, JSONArray> type : types.entrySet()) {
            info.put(new JSONObject().put("device_type", type.getKey()).put("apps", type.getValue()));
        }
        return new JSONObject().put("code", 0).put("msg", "")
                .put("data", new JSONObject().put("upgrade_info", info));
    }
}
