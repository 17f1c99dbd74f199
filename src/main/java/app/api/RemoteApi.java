package app.api;

import io.reactivex.j_2;

import org.json.JSONObject;

/**
 * Both requests take JSON parameters and return a j_2.
 */
public interface RemoteApi {
    j_2 requestDeviceInfo(JSONObject params);

    j_2 requestDeviceStatus(JSONObject params);
}
