/*
 * Sends a forwarded notification to the notify endpoint for the account's region and passes the
 * decrypted reply to a ResponseCallback. sendMessageToCloud takes the current service token and
 * builds an AesCoder from its security key. It encrypts the device ids and payload, signs the
 * sorted fields, and posts them as a form with the token in a Cookie header through OkHttp's
 * asynchronous queue. handleRetry refreshes the token and resends, capped by the count kept in
 * RequestParams. Failures along the way are logged and the callback is then not called.
 */
package com.xiaomi.dist.notification.listener.cloud;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.xiaomi.dist.utils.Log;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.phonenum.utils.AesCoder;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkHelper {

    private static final String TAG = "NetworkHelper";

    /**
     * Public codes for callers of ResponseCallback to compare against; this class never checks
     * them itself.
     */
    public static final int RESPONSE_TOKEN_EXPIRED_CODE = 401;

    // Iphone sign out
    public static final int RESPONSE_IPHONE_SIGN_OUT_CODE = 90301;

    // Cancel all sub
    public static final int RESPONSE_SUB_CANCELED_CODE = 90300;

    private static final String CONTENT_TYPE_FORM =
        "application/x-www-form-urlencoded; charset=utf-8";

    private static final String CONTENT_TYPE_JSON = "application/json";

    private static final String METHOD_POST = "POST";

    private static final String COOKIE_HEADER_FORMAT = "cUserId=%s; serviceToken=%s";

    /**
     * With getAndIncRetryCount pre-incrementing and a starting count of 0, the first handleRetry
     * sees 1 and resends, while the second sees 2 and stops, so one retry is allowed.
     */
    private static final int MAX_RETRY_COUNT = 1;

    @NonNull
    private final OkHttpClient mOkHttpClient;

    @NonNull
    private final AccountManager mAccountManager;

    @NonNull
    private final Gson mGson;

    public NetworkHelper(@NonNull Context context) {
        mAccountManager = new AccountManager(context);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // 不记录请求头, 避免 Cookie 中的 serviceToken 进入日志
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        mOkHttpClient = new OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .build();
        mGson = new Gson();
    }


    public void sendMessageToCloud(@NonNull RequestParams params,
        @NonNull ResponseCallback callback) {
        Objects.requireNonNull(params, "params is null");
        Objects.requireNonNull(callback, "callback is null");

        // The current token is used here without a refresh. A null result ends the send with only
        // a log line, and the callback is never called.
        ServiceTokenResult refreshedToken = mAccountManager.getServiceToken();
        if (refreshedToken == null) {
            Log.e(TAG, "token refresh failed or empty.");
            return;
        }
        try {
            sendMessageToCloud(params, callback, refreshedToken);
        } catch (NullPointerException | AesCoder.CoderException | NoSuchAlgorithmException e) {
            Log.e(TAG, "Failed to send message to cloud", e);
        }
    }

    private void sendMessageToCloud(@NonNull RequestParams params,
        @NonNull ResponseCallback callback,
        @NonNull ServiceTokenResult refreshedToken)
        throws AesCoder.CoderException, NoSuchAlgorithmException {
        // The fields must be checked before getAesCoder, since the AES key is decoded from
        // security.
        checkTokenResult(refreshedToken);

        AesCoder aesCoder = RequestCryptoUtil.getAesCoder(refreshedToken);

        Map<String, String> encryptedParams = buildEncryptedParams(params, aesCoder, refreshedToken);
        Request cloudRequest = buildRequest(encryptedParams, refreshedToken);
        // enqueue returns at once; the response is handled later on an OkHttp thread through
        // buildRequestCallback.
        mOkHttpClient.newCall(cloudRequest)
            .enqueue(buildRequestCallback(params, aesCoder, callback));
    }

    @NonNull
    private Map<String, String> buildEncryptedParams(@NonNull RequestParams params,
        @NonNull AesCoder aesCoder,
        @NonNull ServiceTokenResult refreshedToken)
        throws AesCoder.CoderException, NoSuchAlgorithmException {
        // The TreeMap keeps keys sorted, so the signature string and the form body list fields in
        // the same order: data, hcDid, targetHcDid. The signature is computed before its own key
        // is added, so it covers only those three encrypted fields.
        Map<String, String> paramsMap = new TreeMap<>();
        // 加密参数
        paramsMap.put("hcDid",
            aesCoder.encrypt(params.getLocalDeviceId()));
        paramsMap.put("targetHcDid",
            aesCoder.encrypt(params.getTargetDeviceId()));
        paramsMap.put("data", aesCoder.encrypt(params.getTransNotification()));
        // 签名
        paramsMap.put("signature",
            RequestCryptoUtil.generateSignature(METHOD_POST,
                RegionNotifyUrlUtil.getUrl(mAccountManager.getRegion()),
                paramsMap,
                refreshedToken.security));
        return paramsMap;
    }

    @NonNull
    private Request buildRequest(@NonNull Map<String, String> params,
        @NonNull ServiceTokenResult refreshedToken) {
        // Despite its name, this builder makes the form body, not the headers.
        FormBody.Builder headers = new FormBody.Builder();
        String requestUrl = RegionNotifyUrlUtil.getUrl(mAccountManager.getRegion());

        params.forEach(headers::add);

        return new Request.Builder()
            .url(requestUrl)
            .post(headers.build())
            .addHeader("Content-Type", CONTENT_TYPE_FORM)
            .addHeader("Cookie", String.format(COOKIE_HEADER_FORMAT,
                refreshedToken.cUserId, refreshedToken.serviceToken))
            .addHeader("Accept", CONTENT_TYPE_JSON)
            .build();
    }

    @NonNull
    private Callback buildRequestCallback(
        @NonNull RequestParams params, @NonNull AesCoder aesCoder,
        @NonNull ResponseCallback callback) {
        return new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // On a network failure the ResponseCallback is not called, so nothing triggers
                // handleRetry from here.
                Log.e(TAG, "Send failed: " + e.getMessage(), e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                Log.d(TAG, "Send message response : " + response.code());

                ResponseBody responseBody;
                try {
                    // The reply is decrypted with the same AesCoder that encrypted the request.
                    // The callback receives the HTTP status code whenever the body decrypts and
                    // parses, including non-2xx replies.
                    Objects.requireNonNull(response.body());
                    String plainBody = aesCoder.decrypt(response.body().string());
                    responseBody = mGson.fromJson(plainBody, ResponseBody.class);
                    callback.onResponse(response.code(), responseBody, params);
                } catch (NullPointerException e) {
                    Log.e(TAG, "Response body is null", e);
                } catch (IOException e) {
                    Log.e(TAG, "Failed to get response body", e);
                } catch (AesCoder.CoderException e) {
                    Log.e(TAG, "Failed to decrypt", e);
                } catch (JsonSyntaxException e) {
                    Log.e(TAG, "Failed to parse responseBody", e);

                }

            }
        };
    }

    /**
     * Each missing field throws NullPointerException with its own message, which both
     * sendMessageToCloud callers catch and log.
     */
    private void checkTokenResult(@NonNull ServiceTokenResult tokenResult) {
        Objects.requireNonNull(tokenResult.security, "security of tokenResult  is null");
        Objects.requireNonNull(tokenResult.serviceToken, "serviceToken of tokenResult  is null");
        Objects.requireNonNull(tokenResult.cUserId, "cUserId of tokenResult  is null");
    }

    /**
     * Refreshes the token and resends the same params, re-encrypting and re-signing with the new
     * key. The retry count lives in params, so it builds up across calls for the same request.
     */
    public void handleRetry(@NonNull RequestParams params,
        @NonNull ResponseCallback callback) {
        Objects.requireNonNull(params, "param is null");
        Objects.requireNonNull(callback, "callback is null");

        if (params.getAndIncRetryCount() > MAX_RETRY_COUNT) {
            Log.e(TAG, "send message failed, retry count exceeded");
            return;
        }

        Log.i(TAG, "token expired, refreshing and retrying...");
        ServiceTokenResult refreshedToken = mAccountManager.refreshServiceToken();
        // 获取Token失败
        if (refreshedToken == null) {
            Log.e(TAG, "token refresh failed or empty.");
            return;
        }

        // 携带新的Token, 重新执行Request
        try {
            sendMessageToCloud(params, callback, refreshedToken);
        } catch (NullPointerException | AesCoder.CoderException | NoSuchAlgorithmException e) {
            Log.e(TAG, "Failed to send message to cloud", e);
        }
    }

    /**
     * Called only after the reply body has been read, decrypted and parsed; transport and decode
     * failures never reach it.
     */
    public interface ResponseCallback {

        /**
         * Request callback.
         *
         * @param code     response code from cloud
         * @param bodyMap  response body
         * @param original original request params
         */
        void onResponse(int code, @NonNull ResponseBody bodyMap,
            @NonNull RequestParams original);
    }

}
