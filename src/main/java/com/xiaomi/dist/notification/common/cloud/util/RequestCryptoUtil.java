/*
 * Signs requests and derives an AES coder from a service token's security value. The signature is
 * a Base64 SHA-1 digest of the method, the URL path, the signed parameters and the security,
 * joined with '&'.
 */
package com.xiaomi.dist.notification.common.cloud.util;

import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;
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

public final class RequestCryptoUtil {
    private static final String TAG = "RequestCryptoHelper";

    private RequestCryptoUtil() {
    }

    /**
     * 根据URI加密方式生成签名
     *
     * @param method       请求方式
     * @param requestUrl   请求地址
     * @param requestParam 请求参数
     * @param security     服务端token的security
     * @return 返回签名
     * @throws NoSuchAlgorithmException 根据URI加密方式生成摘要时出错
     */
    @NonNull
    public static String generateSignature(@NonNull String method, @NonNull String requestUrl, @NonNull Map<String, String> requestParam, @NonNull String security) throws NoSuchAlgorithmException {
        Objects.requireNonNull(method, "method must not be null");
        Objects.requireNonNull(requestUrl, "requestUrl must not be null");
        Objects.requireNonNull(requestParam, "params must not be null");
        Objects.requireNonNull(security, "security must not be null");
        // For method "post", a URL whose path is /a/b and whose query is x=1, params {k=v} and
        // security s, the joined string is "POST&/a/b&k=v&s".
        List<String> signList = new ArrayList<>();
        signList.add(method.toUpperCase(Locale.ROOT));
        // getEncodedPath keeps percent-escapes and drops the host and query, so query parameters
        // are signed only if they are also in requestParam.
        signList.add(Uri.parse(requestUrl).getEncodedPath());
        // Entries go in the map's own iteration order, with no sorting.
        requestParam.forEach(((key, value) -> signList.add(String.format("%s=%s", key, value))));
        signList.add(security);
        StringBuilder builder = new StringBuilder();
        signList.forEach(item -> {
            builder.append('&');
            builder.append(item);
        });
        // Each item was prefixed with '&', so this removes the leading one.
        builder.deleteCharAt(0);
        // the raw sign string contains the token security, so it is not logged
        Log.d(TAG, "generateSignature");
        return hash4Sha1(builder.toString());
    }

    /**
     * 根据服务端token的security获取aes密钥
     *
     * @param token 服务端token信息
     * @return aes加解密工具类
     */
    @NonNull
    public static AesCoder getAesCoder(@NonNull ServiceTokenResult token) {
        // The security string is read as Base64 text, and its decoded bytes become the AES key.
        byte[] keyBytes = Base64.decode(token.security, Base64.NO_WRAP);
        return new AesCoder(keyBytes);
    }

    @NonNull
    private static String hash4Sha1(@NonNull String rawSign) throws NoSuchAlgorithmException {
        // Outputs the 20-byte SHA-1 digest of the UTF-8 bytes as one line of Base64, 28 characters
        // long.
        MessageDigest sha1 = MessageDigest.getInstance("SHA1");
        return Base64.encodeToString(sha1.digest(rawSign.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
