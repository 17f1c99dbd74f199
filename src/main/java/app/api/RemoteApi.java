package app.api;

import io.reactivex.Observable;

import org.json.JSONObject;

/**
 * Both requests take JSON parameters and return an Observable.
 */
public interface RemoteApi {
    Observable requestDeviceInfo(JSONObject params);

    Observable requestDeviceStatus(JSONObject params);
}
