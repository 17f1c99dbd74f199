// Stand-in for the notification cloud (the interconnect server that relays shared notifications),
// on this machine (the run points persist.sys.notif_trans_host at it). A call is taken only with
// the account session the run gives (its service token in the cookie, the signature made with its
// security); each value is read with that security's key and the answer sealed with it. It takes
// push registrations (device -> push id) and subscriptions (kept), and relays a notification to
// the target device's push registration through the push service (channel 143442, the one the
// program's push receiver takes notifications on). Each peer the run gives runs this same program
// in this process: a peer that has not registered itself has the program's own registration (the
// last one taken), and gets the message as from that peer (its plain header names the peer as
// sender), as the continuity message center delivers to it. A path the program does not call is
// refused (404); a call without the session is refused (401).
package com.xiaomi.interconnect.cloud;

import android.util.Base64;

import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.continuity.networking.service.NetworkingService;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.phonenum.utils.AesCoder;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

import fi.iki.elonen.NanoHTTPD;

public class NotificationCloudServer extends NanoHTTPD {
    private static final String API = "/mic/interconnect/v1/";
    private final String serviceToken;
    private final String security;
    private final AesCoder coder;
    private final Map<String, String> pushIds = new HashMap<>();
    private String lastPushId;
    /** Keyed by subscriber and target device ("hcDid>targetHcDid"): the apps subscribed. */
    public final Map<String, String> subscriptions = new HashMap<>();
    /** Each notification relayed, as "target device/package". */
    public final List<String> relayed = Collections.synchronizedList(new ArrayList<>());

    public NotificationCloudServer(String serviceToken, String security) {
        super("localhost", 0);
        this.serviceToken = serviceToken;
        this.security = security;
        this.coder = new AesCoder(Base64.decode(security, Base64.NO_WRAP));
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            session.parseBody(new HashMap<>());
            Map<String, String> sealed = new TreeMap<>(session.getParms());
            String signature = sealed.remove("signature");
            String cookie = session.getHeaders().get("cookie");
            if (cookie == null || !cookie.contains("serviceToken=" + serviceToken)
                    || !sign(session.getUri(), sealed).equals(signature)) {
                return newFixedLengthResponse(Response.Status.UNAUTHORIZED, MIME_PLAINTEXT, "no session");
            }
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, String> entry : sealed.entrySet()) {
                params.put(entry.getKey(), coder.decrypt(entry.getValue()));
            }
            return newFixedLengthResponse(coder.encrypt(answer(session.getUri(), params).toString()));
        } catch (NoSuchElementException e) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such API: " + e.getMessage());
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    /** The signature of the sealed values: SHA-1 of "POST&path&key=value...&security", Base64. */
    private String sign(String path, Map<String, String> sealed) throws Exception {
        StringBuilder raw = new StringBuilder("POST&").append(path);
        for (Map.Entry<String, String> entry : sealed.entrySet()) {
            raw.append('&').append(entry.getKey()).append('=').append(entry.getValue());
        }
        raw.append('&').append(security);
        return Base64.encodeToString(MessageDigest.getInstance("SHA1")
                .digest(raw.toString().getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private synchronized JSONObject answer(String path, Map<String, String> params) throws Exception {
        JSONObject out = new JSONObject().put("code", 0).put("ts", System.currentTimeMillis());
        switch (path) {
            case API + "push/register":
                pushIds.put(params.get("hcDid"), params.get("pushId"));
                lastPushId = params.get("pushId");
                return out;
            case API + "notification/trans/subscribe":
                subscriptions.put(params.get("hcDid") + ">" + params.get("targetHcDid"), params.get("appIdList"));
                return out;
            case API + "notification/trans/notify":
                return relay(params.get("targetHcDid"), new JSONObject(params.get("data")), out);
            default:
                throw new NoSuchElementException(path);
        }
    }

    private JSONObject relay(String target, JSONObject content, JSONObject out) throws Exception {
        String pushId = pushIds.get(target);
        if (pushId == null && isPeer(target)) {
            pushId = lastPushId;
            content.getJSONObject("plainMessage").put("senderDeviceId", target);
        }
        if (pushId == null || !MiPushClient.push(pushId, content.toString(),
                Collections.singletonMap("channel_id", "143442"))) {
            return out.put("code", -1).put("reason", "device not registered: " + target);
        }
        relayed.add(target + "/" + content.getJSONObject("plainMessage").optString("packageName"));
        return out;
    }

    private static boolean isPeer(String deviceId) {
        for (TrustedDeviceInfo peer : NetworkingService.peers()) {
            if (peer.getDeviceId().equals(deviceId)) {
                return true;
            }
        }
        return false;
    }
}
