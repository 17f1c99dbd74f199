/*
 * Sends privacy agree and revoke requests as JSON POSTs and parses each reply into a
 * PrivacyResponse with Gson. The constructor builds one OkHttp client with default timeouts and a
 * TimeoutInterceptor, then the Retrofit service that both calls reuse. Each call builds its
 * absolute URL from Host.HOST_RELEASE and an Api path, so the base URL only satisfies Retrofit's
 * builder. Requests run on the IO scheduler and results reach subscribers on the Android main
 * thread.
 */
package com.drariro.data.net.retrofit;

import com.google.gson.reflect.TypeToken;
import com.drariro.data.net.Router;
import com.drariro.data.net.constant.Api;
import com.drariro.data.net.constant.Host;
import com.drariro.data.net.model.PrivacyResponse;
import com.drariro.data.net.retrofit.api.IPrivacyApi;
import com.drariro.data.net.retrofit.util.JsonFunction;
import com.drariro.data.net.retrofit.util.TimeoutInterceptor;
import com.drariro.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitRouter extends Router {

    private Retrofit mRetrofit;

    private IPrivacyApi mPrivacyApi;

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * In milliseconds, so 30000 is 30 seconds; a request can override each one through
     * TimeoutInterceptor headers.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 30000;
    public static final int DEFAULT_READ_TIMEOUT = 30000;
    public static final int DEFAULT_WRITE_TIMEOUT = 30000;

    public RetrofitRouter() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new TimeoutInterceptor())
                .build();

        // Retrofit's builder needs a base URL even though every call here passes a full @Url.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(Host.HOST_RELEASE)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        mPrivacyApi = mRetrofit.create(IPrivacyApi.class);
    }

    @Override
    public Observable<PrivacyResponse> privacyAgree(JSONObject json) {
        String url = Host.HOST_RELEASE + Api.PRIVACY_AGREE;
        Log.i(url);
        // The anonymous TypeToken subclass captures PrivacyResponse as a reflective Type for
        // JsonFunction.
        Type t = new TypeToken<PrivacyResponse>() {
        }.getType();
        RequestBody requestBody = RequestBody.create(JSON, json.toString());
        // Nothing is sent until subscription; parsing runs on the IO thread before observeOn moves
        // delivery of results and errors to the main thread.
        return mPrivacyApi.privacyAgree(url, requestBody)
                .map(new JsonFunction<PrivacyResponse>(t))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<PrivacyResponse> privacyRevoke(JSONObject json) {
        // Same pipeline as privacyAgree; only the path and the service method differ.
        String url = Host.HOST_RELEASE + Api.PRIVACY_REVOKE;
        Log.i(url);
        Type t = new TypeToken<PrivacyResponse>() {
        }.getType();
        RequestBody requestBody = RequestBody.create(JSON, json.toString());
        return mPrivacyApi.privacyRevoke(url, requestBody)
                .map(new JsonFunction<PrivacyResponse>(t))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
