/*
 * Holds static helpers for the proxy protocol: a wrapping command id counter and a builder that
 * stamps id, protocol version and caller on each ProxyCmd. It also produces a log-friendly remote
 * address with the first two IPv4 octets hidden. Finally, it computes a SHA-256 fingerprint of an
 * installed package's signing certificate, which ProxyChannel sends when authenticating.
 */
package com.xiaomi.mis.proxy_device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.text.TextUtils;


import io.netty.channel.ChannelHandlerContext;

import com.miui.circulate.log.Logger2;

import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public abstract class ProxyDeviceUtils {
    private static final String TAG = "ProxyDeviceUtils";
    /**
     * Sent as the version of every command built here; ProxyChannel checks the peer's reported
     * version against 18 on its own.
     */
    static final int ProtocolVersion = 19;
    private static final AtomicInteger commandIdCounter = new AtomicInteger(0); // 消息递增ID

    public static int nextCommandId() {
        // getAndUpdate returns the old value, so ids run 0, 1, ..., 254, and the call that returns
        // 254 resets the counter to 0. Ids therefore cycle through 255 values, and the atomic
        // update gives concurrent callers distinct ids within a cycle.
        return commandIdCounter.getAndUpdate(id -> id >= 254 ? 0 : id + 1);
    }

    /**
     * The caller field is the signature from the AUTH reply, which stays empty until that reply
     * arrives.
     */
    public static ProxyCmdProto$ProxyCmd.Builder newCommandBuilder() {
        return ProxyCmdProto$ProxyCmd.newBuilder()
                .setId(nextCommandId())
                .setVersion(ProtocolVersion)
                .setCaller(ProxyChannel.authSignature);
    }

    public static String getLogString(ChannelHandlerContext ctx) {
        try {
            // A remote address that is not an InetSocketAddress, or a missing channel, throws here
            // and ends in the empty string.
            InetSocketAddress socketAddress = (InetSocketAddress) ctx.channel().remoteAddress();
            String sourceIp = maskIpAddress(socketAddress.getHostString());
            int port = socketAddress.getPort();
            return sourceIp + ":" + port;
        } catch (Exception e) {
            Logger2.debug(TAG, "getLogString failed, " + e.getMessage());
        }
        return "";
    }

    private static String maskIpAddress(String sourceIp) {
        if (TextUtils.isEmpty(sourceIp)) {
            return "";
        }
        String ptn = "((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}";
        if (Pattern.matches(ptn, sourceIp)) {
            String[] parts = sourceIp.split("\\.");
            parts[0] = "*";
            parts[1] = "*";
            return String.join(".", parts);
        } else {
            return sourceIp;
        }
    }

    public static String getApkSignature(Context ctx, String destPackageName) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(destPackageName, PackageManager.GET_SIGNING_CERTIFICATES);
            final SigningInfo signingInfo = packageInfo.signingInfo;
            final Signature[] signatures = signingInfo.getApkContentsSigners();
            if (signatures != null && signatures.length > 0) {
                // Only the first signer's certificate is fingerprinted.
                final Signature signature = signatures[0];
                byte[] cert = signature.toByteArray();
                final MessageDigest md = MessageDigest.getInstance("SHA256");
                if (md != null) {
                    byte[] publicKey = md.digest(cert);
                    final StringBuilder hexString = new StringBuilder();
                    for (int i = 0; i < publicKey.length; i++) {
                        // Each digest byte becomes two lowercase hex digits and a colon, so bytes
                        // 0x0A, 0xFF give "0a:ff:". The trailing colon is cut below, so a 32-byte
                        // SHA-256 digest yields 95 characters.
                        final String appendString = Integer.toHexString(0xFF & publicKey[i]);
                        if (appendString.length() == 1) {
                            hexString.append("0");
                        }
                        hexString.append(appendString);
                        hexString.append(":");
                    }
                    return hexString.substring(0, hexString.length() - 1);
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException | RuntimeException e) {
            Logger2.error(TAG, "get signature failed", e);
        }
        // Null after any lookup or digest failure; ProxyChannel.connect treats null like empty and
        // returns -2.
        return null;
    }
}
