/*
 * Provides the two crypto pieces NetworkHelper needs: an AesCoder keyed from the Base64-decoded
 * token security, and a request signature. The signature joins the upper-cased method, the URL's
 * encoded path, each key=value in the map's iteration order and the security value with '&'. That
 * string is hashed with SHA1 and Base64-encoded without line wrapping.
 */
package com.xiaomi.dist.notification.listener.cloud;

import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.xiaomi.dist.utils.Log;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.phonenum.utils.AesCoder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * 加解密辅助类
 */
public final class RequestCryptoUtil {

    private static final String TAG = "RequestCryptoHelper";

    private RequestCryptoUtil() {

    }

    /**
     * 获取请求签名
     *
     * @param method      请求方法
     * @param requestUrl  请求 Url
     * @param params      请求参数
     * @param accessToken 请求凭据
     * @return 签名
     * @throws NoSuchAlgorithmException 无此加密算法
     */
    @NonNull
    public static String generateSignature(@NonNull String method,
        @NonNull String requestUrl,
        @NonNull Map<String, String> params, @NonNull String accessToken)
        throws NoSuchAlgorithmException {
        Objects.requireNonNull(method, "method must not be null");
        Objects.requireNonNull(requestUrl, "requestUrl must not be null");
        Objects.requireNonNull(params, "params must not be null");
        Objects.requireNonNull(accessToken, "security must not be null");

        List<String> requestItems = new ArrayList<>();
        // For a POST to the CN endpoint with NetworkHelper's sorted map, the string is
        // POST&/mic/interconnect/v1/notification/trans/notify&data=…&hcDid=…&targetHcDid=…
        // followed by & and the security value.
        requestItems.add(method.toUpperCase(Locale.ROOT));

        Uri requestUri = Uri.parse(requestUrl);
        String requestPath = requestUri.getEncodedPath();
        requestItems.add(requestPath);

        // Values go in exactly as given, which for NetworkHelper means the already encrypted
        // strings; the map's own iteration order decides field order.
        params.forEach((k, v) -> requestItems.add(String.format("%s=%s", k, v)));

        requestItems.add(accessToken);

        StringBuilder builder = new StringBuilder();
        requestItems.forEach(s -> builder.append('&').append(s));
        // Removes the leading '&' from the first item. The list always holds at least the method,
        // path and token, so the builder is never empty here.
        builder.deleteCharAt(0);
        // 签名原文包含 security, 不写入日志
        Log.d(TAG, "generateSignature: " + requestPath);

        return hash4Sha1(builder.toString());
    }

    /**
     * 获取消息加解密使用的 AesCoder
     *
     * @return AesCoder
     */
    @NonNull
    public static AesCoder getAesCoder(@NonNull ServiceTokenResult refreshedToken) {
        // security must be a Base64 string with no line breaks; its decoded bytes become the AES
        // key for both requests and replies.
        byte[] decoded = Base64.decode(refreshedToken.security, Base64.NO_WRAP);
        return new AesCoder(decoded);
    }


    @NonNull
    private static String hash4Sha1(@NonNull String input) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA1")
            .digest(input.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

}
