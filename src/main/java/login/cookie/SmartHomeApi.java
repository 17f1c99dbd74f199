/*
 * Sends a NetRequest over OkHttp with the account's service token and returns a NetResult instead
 * of throwing any Exception. Each attempt gets the host from SdkConfig, syncs cookies for the URL
 * through TokenCookieManager and has the configured signer sign the parameters. It then builds a
 * multipart, form or query request, and on success lets the signer decrypt the body. A 401 whose
 * JSON code is 1 to 4 reports the token or clock problem to the cookie manager and retries. Other
 * failures map to the HTTP status or a negative code: -1 not logged in, -2 signing failed, -5
 * exception, -6 null request, -7 no request built.
 */
package login.cookie;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.smarthome.core.entity.net.KeyValuePair;
import com.xiaomi.smarthome.core.entity.net.NetRequest;
import com.xiaomi.smarthome.core.entity.net.NetResult;
import com.xiaomi.smarthome.core.entity.net.ResponseBodyUtil;
import com.xiaomi.youpin.login.entity.account.MiServiceTokenInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import account.AccountUtils2;
import app.common.result.AbstractLazyHolder;
import config.SdkConfig;
import http.HeaderUtils;
import logging.LogUtils;
import util.UrlUtils;

public class SmartHomeApi {
    private static final String TAG = "SmartHomeApi";
    private final OkHttpClient httpClient;
    private final SdkConfig sdkConfig;
    /**
     * Acts as the client's cookie store through JavaNetCookieJar and also receives the
     * auth-failure and clock-offset callbacks, so both paths share its state.
     */
    private final TokenCookieManager tokenManager;

    public SmartHomeApi(SdkConfig sdkConfig) {
        tokenManager = sdkConfig.getCookieManager();
        // Built from the SDK's own client builder so its settings carry over, with cookies read
        // from and written to tokenManager.
        httpClient = sdkConfig.newHttpClientBuilder().cookieJar(new JavaNetCookieJar(tokenManager)).build();
        this.sdkConfig = sdkConfig;
    }

    public NetResult sendRequest(NetRequest request) {
        // Two retries are allowed, so at most three attempts: 2, then 1, then 0, where a further
        // 401 returns its status.
        return doRequest(request, 2);
    }

    /**
     * failTimes counts the retries still allowed after a 401 with code 1 to 4.
     */
    private NetResult doRequest(NetRequest request, int failTimes) {

        if (request == null) {
            LogUtils.logError(TAG, "-6 request null");
            return new NetResult(-6, "request null");
        }
        // The host is chosen per request by SdkConfig; url is host plus path, with no separator
        // added between them.
        String host = sdkConfig.getHost(request);
        String url = host + request.getPath();
        try {
            // HttpUrl.get throws on a malformed URL, which the catch turns into -5.
            HttpUrl httpUrl = HttpUrl.get(url);
            // The returned token info feeds the validity check, the signer and the retry
            // callbacks.
            MiServiceTokenInfo tokenInfo = tokenManager.syncCookies(httpUrl);

            if (!AccountUtils2.isValid(tokenInfo)) {
                LogUtils.logError(TAG, "-1 not login " + request + " " + tokenInfo);
                return new NetResult(-1, "not login " + tokenInfo);
            }

            BaseSigner signer = sdkConfig.getSigner();
            // The pair's first element is the signed parameter list used for the body or query,
            // and the whole pair is later handed to decryptResponse. A null pair yields -2.
            kotlin.Pair<?, ?> encrypted = signer.signRequest(tokenInfo, request);

            if (encrypted != null) {
                Request.Builder builder = null;
                // Only POST and GET are handled; any other method leaves builder null and yields
                // -7.
                if ("POST".equals(request.getMethod())) {
                    List<KeyValuePair> files = request.getFilePaths();
                    // With files, they go as multipart parts and the signed parameters go in the
                    // query string; without files, the parameters go in a form body.
                    if (files != null && files.size() > 0) {
                        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                        multipartBodyBuilder.setType(MultipartBody.FORM);
                        MultipartBody multipartBody = null;
                        try {
                            for (KeyValuePair keyValuePair : files) {
                                File mFile = new File(keyValuePair.getValue());
                                // Missing files are skipped. If all are missing, OkHttp's build
                                // throws for an empty multipart, multipartBody stays null, and the
                                // result is -7.
                                if (!mFile.exists()) {
                                    continue;
                                }
                                String fileName = mFile.getName();

                                // The content type comes from the file extension, and every file
                                // is sent under the same form field name.
                                RequestBody imgBody = RequestBody.create(MediaType.parse(UrlUtils.getMimeType(UrlUtils.getExtension(fileName))), mFile);
                                multipartBodyBuilder.addFormDataPart("img", fileName, imgBody);
                            }
                            multipartBody = multipartBodyBuilder.build();
                        } catch (Exception e) {
                            LogUtils.logException(TAG, "MultipartBody exception:", e);
                        }
                        if (multipartBody != null) {
                            builder = new Request.Builder().url(HeaderUtils.buildUrl(url, (List) encrypted.getFirst())).headers(HeaderUtils.buildHeaders(request.getHeaders())).post(multipartBody).tag(request);
                        }
                    } else {
                        Request.Builder builderObj = new Request.Builder();
                        // This URL carries no signed parameters; they travel only in the form
                        // body.
                        builderObj.url(httpUrl);
                        builderObj.headers(HeaderUtils.buildHeaders(request.getHeaders()));
                        builderObj.post(HeaderUtils.buildFormBody((List) encrypted.getFirst()));
                        builderObj.tag(request);
                        builder = builderObj;
                    }
                } else if ("GET".equals(request.getMethod())) {
                    // GET puts the signed parameters into the query string.
                    builder = new Request.Builder().url(HeaderUtils.buildUrl(url, (List) encrypted.getFirst())).headers(HeaderUtils.buildHeaders(request.getHeaders()));
                }

                // builder is null for a method other than POST or GET, or after a failed multipart
                // build; both cases give -7.
                Request okHttpRequest = builder != null ? builder.build() : null;
                if (okHttpRequest == null) {
                    LogUtils.logError(TAG, "-7request method error " + request);
                    return new NetResult(-7, "request method error");
                }

                Call okHttpCall = httpClient.newCall(okHttpRequest);
                // Send time, used with the receive time after a code-4 reply to estimate the
                // server clock offset.
                long time1 = System.currentTimeMillis();
                // Blocks the calling thread; network errors end in the catch as -5.
                Response response = okHttpCall.execute();
                // Prefers the server's Request-Id and falls back to the one sent; it is used only
                // in log lines.
                String requestId = response.header("Request-Id");
                if (TextUtils.isEmpty(requestId)) {
                    requestId = okHttpRequest.header("Request-Id");
                }

                if (response.isSuccessful()) {
                    // The signer turns the body into the JSON string using the token and the pair
                    // from signing, returned with code 0.
                    String json = signer.decryptResponse(tokenInfo, response.headers(), response.body(), encrypted);
                    if (sdkConfig.isDebug()) {
                        // The response is logged only when the SDK is in debug mode.
                        Log.i(TAG, "requestId:" + requestId + " \nhost:" + host + " " + request + " \nresponse:" + json);
                    }
                    return new NetResult(0, json);
                } else {
                    // The body is read as text for the logs and, on 401, parsed as JSON.
                    String message = ResponseBodyUtil.readString(response.body());
                    int httpCode = response.code();
                    // Only 401 can retry; any other status returns that status with the HTTP
                    // reason phrase.
                    if (httpCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        // An empty 401 body has nothing to parse, so the call returns without
                        // retrying.
                        if (TextUtils.isEmpty(message)) {
                            LogUtils.logError(TAG, "requestId:" + requestId + " \nhost:" + host + " " + request + "\n" + "responseStr=null " + httpCode + " " + response.message() + " " + message);
                            return new NetResult(httpCode, response.message());
                        } else if (failTimes == 0) {
                            LogUtils.logError(TAG, "requestId:" + requestId + " \nhost:" + host + " " + request + "\n" + "failTimes=0 " + httpCode + " " + response.message() + " " + message);
                            return new NetResult(httpCode, response.message());
                        } else {
                            // A non-JSON body makes the JSONObject constructor throw, giving -5; a
                            // missing code reads as 0 and falls to the last branch.
                            int resCode = new JSONObject(message).optInt("code");
                            if (1 == resCode || 2 == resCode || 3 == resCode) {
                                // let the cookie manager handle the rejected token, then retry
                                tokenManager.onAuthFailed(tokenInfo, url, message);
                                // The retry starts over, re-syncing cookies and re-signing after
                                // the cookie manager has handled the failure.
                                return doRequest(request, failTimes - 1);
                            } else if (4 == resCode) {
                                // store the offset between local time and the server's date, then retry
                                long time2 = System.currentTimeMillis();
                                // Example: time1=1000 and time2=1400 give a midpoint of 1200; a
                                // server date of 1150 stores -50, which is added to the local time to
                                // get the server's. A missing or unparsable date header throws and ends in -5.
                                long timeDiff = Date.parse(response.header("date")) - ((time1 + time2) / 2);
                                tokenManager.onTimeChanged(timeDiff);
                                // The retry re-syncs cookies and re-signs after the offset is
                                // stored.
                                return doRequest(request, failTimes - 1);
                            } else {
                                // Any other code, including 0, ends without a retry.
                                LogUtils.logError(TAG, "requestId:" + requestId + " \nhost:" + host + " " + request + "\n" + "resCode=other " + httpCode + " " + response.message() + " " + message);
                                return new NetResult(httpCode, response.message());
                            }
                        }
                    } else {
                        LogUtils.logError(TAG, "requestId:" + requestId + " \nhost:" + host + " " + request + "\n" + "httpCode=" + httpCode + " " + response.message() + " " + message);
                        return new NetResult(httpCode, response.message());
                    }
                }
            } else {
                LogUtils.logError(TAG, "-2 request encrypt fail " + request);
                return new NetResult(-2, "request encrypt fail");
            }
        } catch (Exception e) {
            // Catches URL, network, JSON and date parsing errors; the result message is the url
            // followed by the error text.
            LogUtils.logException(TAG, url, e);
            return new NetResult(-5, url + "\n" + AbstractLazyHolder.toErrorString(e));
        }
    }

}
