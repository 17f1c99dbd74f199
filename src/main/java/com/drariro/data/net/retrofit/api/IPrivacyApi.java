/*
 * Retrofit service with two JSON POST calls whose full URL is given per call via @Url; each
 * returns the raw body, leaving parsing to the caller.
 */
package com.drariro.data.net.retrofit.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface IPrivacyApi {

    @Headers({"Content-Type: application/json"})
    @POST
    Observable<ResponseBody> privacyAgree(@Url String url, @Body RequestBody body);


    @Headers({"Content-Type: application/json"})
    @POST
    Observable<ResponseBody> privacyRevoke(@Url String url, @Body RequestBody body);
}
