/*
 * Converts JSON between the phone's cloud-style spec requests and the wear device's messages.
 * buildCloudRequest turns a method, id and params string into the request text published to the
 * wear device. parseWearData turns a wear message into a map whose "RESULTTYPEKEY" is
 * "UPLINK_SUBSCRIBEITEM" or "UPLINK_ACK" and whose "RESULTSTRINGKEY" is the converted JSON.
 * parseIidV3 and isInteger split "siid.piid" style ids into two integers.
 */
package com.xiaomi.iotsubsystem.miwearspecmodule.packaged;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.xiaomi.iotsubsystem.miwearspecmodule.WearSpecModule;

public abstract class DataFormat {


    /**
     * The result is {"id":message_id,"method":method,"params":...}, where the shape of params
     * depends on method; malformed params throw JSONException to the caller.
     */
    public static String buildCloudRequest(String method, Long message_id, String params) throws JSONException {


        JSONObject requestBody = new JSONObject();
        requestBody.put("id", message_id);
        requestBody.put("method", method);
        JSONArray deviceData = null;
        Log.d(WearSpecModule.TAG, "DataFormatMethodSets.java : cloudDataFormatForWearDevice method is " + method);

        // Event params are {"did":d,"iid":[{"siid":..,"eiid":..}]} and are flattened. For example,
        // {"did":"d1","iid":[{"siid":2,"eiid":1}]} becomes [{"did":"d1","siid":2,"eiid":1}]; a
        // missing siid or eiid throws JSONException.
        if (Objects.equals(method, "subscribe_events") || Objects.equals(method, "unsubscribe_events")) {


            JSONObject obj2 = new JSONObject(params);

            String device = obj2.getString("did");
            JSONArray properties = new JSONArray();

            deviceData = obj2.getJSONArray("iid");
            for (int j = 0; j < deviceData.length(); j++) {
                JSONObject obj3 = new JSONObject();
                obj3.put("did", device);
                obj3.put("siid", deviceData.getJSONObject(j).getInt("siid"));     //把原来的字符串数据按照格式拼凑起来
                obj3.put("eiid", deviceData.getJSONObject(j).getInt("eiid"));
                properties.put(obj3);
            }

            requestBody.put("params", properties);


        } else if (Objects.equals(method, "subscribe_properties") || Objects.equals(method, "unsubscribe_properties")) {


            // Same flattening as for events, but each entry carries piid. For example,
            // {"did":"d1","iid":[{"siid":3,"piid":4}]} gives [{"did":"d1","siid":3,"piid":4}].
            JSONObject obj2 = new JSONObject(params);

            String device = obj2.getString("did");
            JSONArray properties = new JSONArray();

            deviceData = obj2.getJSONArray("iid");
            for (int j = 0; j < deviceData.length(); j++) {
                JSONObject obj3 = new JSONObject();
                obj3.put("did", device);
                obj3.put("siid", deviceData.getJSONObject(j).getInt("siid"));
                obj3.put("piid", deviceData.getJSONObject(j).getInt("piid"));

                properties.put(obj3);
            }

            requestBody.put("params", properties);


        } else if (Objects.equals(method, "action")) {

            // Action params are passed on as one JSON object, unchanged.
            JSONObject obj = new JSONObject(params);
            requestBody.put("params", obj);

        } else {
            // Any other method needs params to be a JSON array string; otherwise a JSONException
            // is thrown.
            JSONArray jsonParams = new JSONArray(params);
            requestBody.put("params", jsonParams);
        }
        Log.d(WearSpecModule.TAG, "DataFormatMethodSets.java : cloudDataFormatForWearDevice: " + requestBody);


        return requestBody.toString();
    }


    public static Integer[] parseIidV3(String iidV3) {
        // Spaces are removed before splitting, so " 2 . 1" gives [2, 1]. Input with no dot, or
        // with a part that is not an integer, gives null. "2.1.3" gives null and logs the failure
        // twice.
        if (iidV3.contains(".")) {
            String[] tmp = iidV3.replace(" ", "").split("\\.");
            if (tmp.length == 2 && isInteger(tmp[0]) && isInteger(tmp[1])) {
                String tmpI0 = tmp[0];
                String tmpI1 = tmp[1];
                return new Integer[]{Integer.parseInt(tmpI0), Integer.parseInt(tmpI1)};
            }
            Log.e(WearSpecModule.TAG, "DataFormatMethodSets.java : iidV3toV2 fail, origin iidV3 is " + iidV3);
        }
        Log.e(WearSpecModule.TAG, "DataFormatMethodSets.java : iidV3toV2 fail, origin iidV3 is " + iidV3);

        return null;
    }

    /**
     * Uses Integer.parseInt, so "", "1.5" and values outside the int range give false, while "-3"
     * and "+3" give true.
     */
    public static boolean isInteger(String s) {
        if (s == null) {
            return false;
        }

        boolean b = true;
        try {
            Integer.parseInt(s);
        } catch (NumberFormatException e) {
            b = false;
        }
        return b;
    }

    /**
     * Converts the data of the wear device into the format for the cloud.
     * @param wearDeviceData data from the wear device
     * @return map of the result type and the result string, or null if the data cannot be processed
     * @throws JSONException
     */
    public static Map parseWearData(String wearDeviceData) throws JSONException {
        // Invalid JSON throws JSONException, which onSubscribe catches.
        JSONObject wearData = new JSONObject(wearDeviceData);
        JSONObject dataForCloud = new JSONObject();
        String index = null;
        // Messages with method and params become subscribe items, messages with a result become
        // acks, and anything else gives null.
        if (wearData.has("method") && wearData.has("params")) {
            String method = wearData.get("method").toString();
            // tid is optional; -1 marks it as absent, so a real tid of -1 is not copied.
            int tid = wearData.optInt("tid", -1);
            Log.d(WearSpecModule.TAG, "DataFormatMethodSets.java : wearDeviceDataFormatForCloud method is " + method);
            // For example, params {"did":"d1","siid":2,"eiid":1,"arguments":[5]} give
            // {"subdid":"d1","datas":[{"iid":"2.1","value":"[5]","source":"miwear"}],"method":"event_occured"}.
            // Without arguments, dataForCloud stays "{}" but is still returned as a subscribe
            // item.
            if (method.equals("event_occured")) {
                JSONObject wearParams = wearData.getJSONObject("params");
                String subdid = wearParams.getString("did");
                int siid = wearParams.getInt("siid");
                int eiid = wearParams.getInt("eiid");
                if (wearParams.has("arguments")) {
                    JSONArray datas = new JSONArray();
                    JSONObject itemforCloud;
                    itemforCloud = new JSONObject();
                    itemforCloud.put("iid", siid + "." + eiid);
                    itemforCloud.put("value", wearParams.get("arguments").toString());
                    itemforCloud.put("source", "miwear");
                    if (tid != -1) {
                        itemforCloud.put("tid", tid);
                    }
                    datas.put(itemforCloud);
                    dataForCloud.put("subdid", subdid);
                    dataForCloud.put("datas", datas);
                    dataForCloud.put("method", method);
                }

            } else if (method.equals("properties_changed")) {
                // params must be an array here; an empty array returns null.
                JSONArray wearParams = wearData.getJSONArray("params");
                if (wearParams.length() <= 0) {
                    Log.e(WearSpecModule.TAG, "WearData's params is empty!\n" + "origin WearDeviceData is :\n" + wearDeviceData);
                    return null;
                }

                JSONArray datas = new JSONArray();
                String tmpDataSubdid = "";
                for (int i = 0; i < wearParams.length(); i++) {
                    JSONObject item = wearParams.getJSONObject(i);
                    // subdid ends up as the did of the last item when items carry different dids.
                    tmpDataSubdid = item.getString("did");
                    JSONObject itemforCloud = new JSONObject();
                    itemforCloud.put("iid", item.getInt("siid") + "." + item.getInt("piid"));
                    // Property values keep their JSON type, unlike event arguments, which are
                    // turned into a string.
                    itemforCloud.put("value", item.get("value"));
                    itemforCloud.put("source", "miwear");
                    if (tid != -1) {
                        itemforCloud.put("tid", tid);
                    }
                    datas.put(itemforCloud);
                }

                dataForCloud.put("subdid", tmpDataSubdid);
                dataForCloud.put("datas", datas);
                dataForCloud.put("method", method);

            }
            // Methods other than the two above also reach here and are returned with an empty "{}"
            // payload.
            index = "UPLINK_SUBSCRIBEITEM";
        } else if (wearData.has("result")) {
            index = "UPLINK_ACK";
            // Ids must lie in 0 to 2^53 - 1, the range of integers a double holds exactly. Any
            // other id gives the "AckForWearSpecModule" marker, which onSubscribe does not
            // forward.
            if (wearData.getLong("id") >= 0 && wearData.getLong("id") < 9007199254740992L) {
                dataForCloud.put("requestid", wearData.getLong("id"));
                // getString gives the text form of an array value too, so a leading '[' selects
                // the array branch.
                if (wearData.getString("result").charAt(0) == '[') {
                    int result = 0;
                    String message = "success";
                    JSONArray wearResult = wearData.getJSONArray("result");
                    // Any non-zero code makes the whole ack fail. For example, codes [0, -704]
                    // give code -1 and "fail", while an empty array gives 0 and "success".
                    for (int i = 0; i < wearResult.length(); i++) {
                        if (wearResult.getJSONObject(i).getInt("code") != 0) {
                            result = -1;
                            message = "fail";
                            break;
                        }
                    }
                    dataForCloud.put("code", result);
                    dataForCloud.put("message", message);
                    dataForCloud.put("result", wearResult.toString());
                } else {

                    int result = 0;
                    String message = "success";
                    JSONObject wearResult = wearData.getJSONObject("result");
                    // For an object result, its code is copied as is and any non-zero value makes
                    // the message "fail".
                    result = wearResult.getInt("code");
                    if (result != 0) {
                        message = "fail";
                    }

                    dataForCloud.put("code", result);
                    dataForCloud.put("message", message);
                    dataForCloud.put("result", wearResult.toString());

                }
            } else {
                dataForCloud.put("result", "AckForWearSpecModule");
            }

        } else {
            Log.e(WearSpecModule.TAG, "DataFormatMethodSets.java : WearData's format cannot be processed!\n" + "origin WearDeviceData is :\n" + wearDeviceData);    //the data does not meet the requirements.
            return null;
        }

        Log.d(WearSpecModule.TAG, "DataFormatMethodSets.java : wearDeviceDataFormatForCloud: " + dataForCloud);
        // The map always has both keys: the type and the converted JSON text.
        Map<String, String> result = new HashMap<>();
        result.put("RESULTTYPEKEY", index);
        result.put("RESULTSTRINGKEY", dataForCloud.toString());

        return result;
    }

}
