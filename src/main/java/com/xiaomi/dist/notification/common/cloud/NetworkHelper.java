/*
 * Sends cloud requests over OkHttp, each authenticated by putting the Passport service token into
 * a Cookie header. post fetches a token, checks its fields, derives an AesCoder from it, encrypts
 * every request parameter, signs the encrypted set and enqueues a form POST. get sends a plain GET
 * with no parameters. The shared response callback decrypts the body for POST, parses it into
 * ResponseBody with Gson and reports through ResponseCallback. An HTTP 401 sends control to
 * handleRetry, which refreshes the token and calls post again, bounded by a counter kept in
 * RequestParams.
 */
package com.xiaomi.dist.notification.common.cloud;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.notification.common.cloud.data.RequestParams;
import com.xiaomi.dist.notification.common.cloud.data.ResponseBody;
import com.xiaomi.dist.notification.common.cloud.util.RequestCryptoUtil;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.phonenum.utils.AesCoder;

import okhttp3.logging.HttpLoggingInterceptor;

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

/**
 * Network request related tools.
 */
public final class NetworkHelper {

    private static final String METHOD_GET = "GET";

    private static final String METHOD_POST = "POST";

    private static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded; charset=utf-8";

    private static final String CONTENT_TYPE_JSON = "application/json";

    /**
     * buildRequest fills this from the token, e.g. cUserId "u1" and serviceToken "t1" give
     * "cUserId=u1; serviceToken=t1".
     */
    private static final String COOKIE_HEADER_FORMAT = "cUserId=%s; serviceToken=%s";

    private static final String TAG = "NetworkHelper";

    /**
     * Maximum retry count after the token expired.
     */
    private static final int MAX_RETRY_COUNT = 1;

    /**
     * onResponse treats this status as an expired token and routes it to handleRetry instead of
     * onSuccess; handleRetry also reports it as the failure code once retries run out.
     */
    public static final int RESPONSE_TOKEN_EXPIRED_CODE = 401;

    /**
     * request failed.
     */
    public static final int RESPONSE_FAILED_CODE = 10001;

    /**
     * request exception.
     */
    public static final int RESPONSE_EXCEPTION_CODE = 10002;

    /**
     * Subscription canceled.
     */
    public static final int RESPONSE_SUB_CANCELED_CODE = 90300;

    /**
     * iPhone signed out.
     */
    public static final int RESPONSE_IPHONE_SIGN_OUT_CODE = 90301;

    /**
     * Built once in the constructor and shared by every call, so all requests pass through the
     * same logging interceptor.
     */
    @NonNull
    private final OkHttpClient mOkHttpClient;

    @NonNull
    private final AccountManager mAccountManager;

    @NonNull
    private final Gson mGson;

    /**
     * Constructor.
     *
     * @param accountHelper The instance of AccountManager.
     */
    public NetworkHelper(@NonNull AccountManager accountHelper) {

        mAccountManager = accountHelper;

        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines, not headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();
        mGson = new Gson();
    }

    /**
     * Encrypted data packaging.
     *
     * @param params    Request
     * @param coder     AesCoder.
     * @param tokenResult Service token.
     * @return MAP key/value.
     * @throws AesCoder.CoderException The exception of encrypt.
     * @throws NoSuchAlgorithmException The exception of encrypt.
     */
    @NonNull
    private Map<String, String> buildEncryptedParams(@NonNull RequestParams params,
            @NonNull AesCoder coder, @NonNull ServiceTokenResult tokenResult)
            throws AesCoder.CoderException, NoSuchAlgorithmException {
        // TreeMap keeps keys in sorted order, so the encrypted parameters are iterated and sent in
        // a fixed order whatever the insertion order was.
        Map<String, String> encryptedParams = new TreeMap<>();
        Map<String, String> requestParamsMap = params.getRequestParams();
        for (String key : requestParamsMap.keySet()) {
            // 加密数据
            encryptedParams.put(key, coder.encrypt(requestParamsMap.get(key)));
        }
        // The signature is computed over the already-encrypted values, keyed with the token's
        // security field, and added afterwards, so it is not part of its own input.
        String signature = RequestCryptoUtil.generateSignature(METHOD_POST, params.getUrl(), encryptedParams,
                tokenResult.security);
        encryptedParams.put("signature", signature);
        return encryptedParams;
    }

    /**
     * Lets the anonymous Callback reach this instance's Gson through NetworkHelper.this.
     */
    @NonNull
    private static Gson getGson(NetworkHelper instance) {
        return instance.mGson;
    }

    @NonNull
    private Request buildRequest(@NonNull String requestType,
            @NonNull String url,
            @NonNull ServiceTokenResult tokenResult,
            Map<String, String> requestParams) {
        Request.Builder builder = new Request.Builder().url(url);
        // Only POST gets a body; any other requestType, GET included, sends none and requestParams
        // is ignored.
        if (METHOD_POST.equalsIgnoreCase(requestType)) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (requestParams != null && !requestParams.isEmpty()) {
                requestParams.forEach(formBuilder::add);
            }
            builder.post(formBuilder.build());
        } else {
            builder.get();
        }
        // These headers are added for every request, GET included, so the cookie carries the
        // service token in both cases.
        return builder.addHeader("Content-Type", CONTENT_TYPE_FORM)
                .addHeader("Cookie", String.format(COOKIE_HEADER_FORMAT,
                        tokenResult.cUserId,
                        tokenResult.serviceToken))
                .addHeader("Accept", CONTENT_TYPE_JSON)
                .build();
    }

    /**
     * coder is null for GET, where the body is parsed as received; for POST it is the AesCoder
     * that encrypted the request, so the reply is decrypted with the same key.
     */
    @NonNull
    private Callback buildRequestCallback(@NonNull RequestParams params,
            @Nullable AesCoder coder,
            @NonNull ResponseCallback callback) {
        return new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e(TAG, "Send failed: " + e.getMessage(), e);
                // String.valueOf turns a null exception message into "null", so the callback's
                // non-null message parameter still gets a value.
                callback.onFailure(RESPONSE_FAILED_CODE, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                Log.d(TAG, "Send message response : " + response.code());
                try {
                    // If any step below throws one of the caught exceptions, it is logged and
                    // reported through onFailure.
                    String safeBodyString = Objects.requireNonNull(response.body()).string();
                    if (coder != null) {
                        safeBodyString = coder.decrypt(safeBodyString);
                    }
                    final ResponseBody responseBody =
                            NetworkHelper.getGson(NetworkHelper.this).fromJson(safeBodyString, ResponseBody.class);
                    // The body is read, decrypted and parsed before the status is checked, so a
                    // 401 whose body cannot be read or parsed is reported as
                    // RESPONSE_EXCEPTION_CODE instead of being retried. Any status other than 401
                    // goes to onSuccess with its code.
                    int httpCode = response.code();
                    if (httpCode == RESPONSE_TOKEN_EXPIRED_CODE) {
                        // handleRetry runs inside this try, so a NullPointerException it throws,
                        // for example when no refreshed token comes back, is caught below and
                        // reported as RESPONSE_EXCEPTION_CODE.
                        handleRetry(params, callback);
                    } else {
                        callback.onSuccess(httpCode, responseBody, params);
                    }
                } catch (NullPointerException e) {
                    Log.e(TAG, "Response body is null", e);
                    callback.onFailure(RESPONSE_EXCEPTION_CODE, String.valueOf(e.getMessage()));
                } catch (IOException e) {
                    Log.e(TAG, "Failed to get response body", e);
                    callback.onFailure(RESPONSE_EXCEPTION_CODE, String.valueOf(e.getMessage()));
                } catch (AesCoder.CoderException e) {
                    Log.e(TAG, "Failed to decrypt", e);
                    callback.onFailure(RESPONSE_EXCEPTION_CODE, String.valueOf(e.getMessage()));
                } catch (JsonSyntaxException | JsonIOException e) {
                    Log.e(TAG, "Failed to parse responseBody", e);
                    callback.onFailure(RESPONSE_EXCEPTION_CODE, String.valueOf(e.getMessage()));
                }
            }
        };
    }

    /**
     * post needs all three fields: security feeds the signature, while serviceToken and cUserId
     * fill the cookie; a missing one throws NullPointerException here before any request is built.
     */
    private void checkTokenResult(@NonNull ServiceTokenResult tokenResult) {
        Objects.requireNonNull(tokenResult.security, "security of tokenResult  is null");
        Objects.requireNonNull(tokenResult.serviceToken, "serviceToken of tokenResult  is null");
        Objects.requireNonNull(tokenResult.cUserId, "cUserId of tokenResult  is null");
    }

    /**
     * Get request.
     *
     * @param params   The instance of {@link RequestParams}.
     * @param callback The callback.
     * @throws NullPointerException null pointer.
     */
    public void get(@NonNull RequestParams params, @NonNull ResponseCallback callback) throws NullPointerException {
        Log.i(TAG, "get url: " + params.getUrl());
        // GET skips checkTokenResult, encryption and signing; only the URL and the cookie identify
        // the request. A 401 to a GET still goes to handleRetry, which resends through post.
        ServiceTokenResult tokenResult = mAccountManager.getServiceToken();
        Objects.requireNonNull(tokenResult, "tokenResult is null");
        Request request = buildRequest(METHOD_GET, params.getUrl(), tokenResult, null);
        mOkHttpClient.newCall(request).enqueue(buildRequestCallback(params, null, callback));
    }

    /**
     * Retry function.
     *
     * @param params   The instance of {@link RequestParams}.
     * @param callback The callback.
     */
    public void handleRetry(@NonNull RequestParams params, @NonNull ResponseCallback callback) {
        Objects.requireNonNull(params, "param is null");
        Objects.requireNonNull(callback, "callback is null");
        // A retry goes ahead only while getAndIncRetryCount returns at most MAX_RETRY_COUNT (1); a
        // returned value of 2 or more ends the chain with onFailure(401, "retry count exceeded").
        if (params.getAndIncRetryCount() > MAX_RETRY_COUNT) {
            Log.e(TAG, "send message failed, retry count exceeded");
            callback.onFailure(RESPONSE_TOKEN_EXPIRED_CODE, "retry count exceeded");
            return;
        }

        Log.i(TAG, "token expired, refreshing and retrying...");
        // The refreshed token is not passed on; post asks AccountManager for a token again and
        // rebuilds, re-encrypts and re-signs the request with it.
        ServiceTokenResult newToken = mAccountManager.refreshServiceToken();
        Objects.requireNonNull(newToken, "tokenResult is null");

        try {
            // A 401 to the resent request comes back here through onResponse, so the counter
            // carried in params is what ends the loop.
            post(params, callback);
        }  catch (NullPointerException | AesCoder.CoderException
                | NoSuchAlgorithmException exception) {
            callback.onFailure(RESPONSE_EXCEPTION_CODE,
                    Objects.requireNonNull(exception.getMessage()));
            Log.e(TAG, "Failed to send message to cloud", exception);
        }

    }

    /**
     * Postform request.
     *
     * @param params   The instance of {@link RequestParams}.
     * @param callback The callback.
     * @throws AesCoder.CoderException The exception of encrypt.
     * @throws NoSuchAlgorithmException The exception of encrypt.
     * @throws NullPointerException null pointer.
     */
    public void post(@NonNull RequestParams params, @NonNull ResponseCallback callback)
            throws AesCoder.CoderException, NoSuchAlgorithmException, NullPointerException {
        Log.i(TAG, "postForm url:" + params.getUrl() + ",params" + params);
        // A token is fetched on every post, so each request, a retry included, is encrypted and
        // signed with the token current at that moment.
        ServiceTokenResult tokenResult = mAccountManager.getServiceToken();
        Objects.requireNonNull(tokenResult, "tokenResult is null");
        checkTokenResult(tokenResult);
        AesCoder coder = RequestCryptoUtil.getAesCoder(tokenResult);
        Map<String, String> encryptedParams = buildEncryptedParams(params, coder, tokenResult);
        Log.i(TAG, "postForm enqueueRequest encryptedParams: " + encryptedParams);
        Request request = buildRequest(METHOD_POST, params.getUrl(), tokenResult, encryptedParams);
        // enqueue returns at once; the outcome reaches callback later on an OkHttp dispatcher
        // thread.
        mOkHttpClient.newCall(request).enqueue(buildRequestCallback(params, coder, callback));
    }

    /**
     * Cloud response callback.
     */
    public interface ResponseCallback {
        /**
        * Invoked for a received HTTP response.
        *
        * @param returnCode   return code from cloud.
        * @param responseBody response body from cloud.
        * @param params       request params.
        */
        void onSuccess(int returnCode, @NonNull ResponseBody responseBody, @NonNull RequestParams params);

        /**
         * Called when the request could not be executed .
         *
         * @param returnCode return code.
         * @param returnMsg  return message.
         */
        void onFailure(int returnCode, @NonNull String returnMsg);
    }
}
