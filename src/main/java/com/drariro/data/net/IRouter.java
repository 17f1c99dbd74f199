/*
 * Two privacy calls, each sending a JSON object and emitting the parsed reply through an
 * Observable.
 */
package com.drariro.data.net;

import com.drariro.data.net.model.PrivacyResponse;

import io.reactivex.Observable;

import org.json.JSONObject;

public interface IRouter {
    Observable<PrivacyResponse> privacyAgree(JSONObject jsonObject);

    Observable<PrivacyResponse> privacyRevoke(JSONObject jsonObject);
}
