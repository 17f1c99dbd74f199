// Stand-in for the IoT cloud (a server that commands other machines), on this machine: it reads
// the signed, encrypted "data" parameter of a call with the account's service token, and answers
// from what the run gives it: the phone's spec instance (DDF), the phone auth the user granted,
// and the phones bound so far. Every other call (version, subscriptions, white list, uploads) is
// kept and answered with code 0.
package com.xiaomi.iot.cloud;

import android.util.Base64;

import com.xiaomi.account.provider.AccountServiceProvider;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

import fi.iki.elonen.NanoHTTPD;

public class IotCloudServer extends NanoHTTPD {
    private final String serviceToken;
    private final JSONObject instance;
    private final int phoneAuth;
    private final Set<String> boundDids = new HashSet<>();
    public final List<String> calls = new ArrayList<>();

    public IotCloudServer(String serviceToken, JSONObject instance, int phoneAuth) {
        super("localhost", 0);
        this.serviceToken = serviceToken;
        this.instance = instance;
        this.phoneAuth = phoneAuth;
    }

    public synchronized boolean isBound(String did) {
        return boundDids.contains(did);
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            session.parseBody(new HashMap<>());
            Map<String, String> parms = session.getParms();
            byte[] iv = Base64.decode(parms.get("aes_hash__"), Base64.NO_WRAP);
            JSONObject data = new JSONObject(new String(AccountServiceProvider.crypt(Cipher.DECRYPT_MODE, serviceToken,
                    iv, Base64.decode(parms.get("data"), Base64.NO_WRAP)), StandardCharsets.UTF_8));
            byte[] answer = answer(session.getUri(), data).toString().getBytes(StandardCharsets.UTF_8);
            return newFixedLengthResponse(Base64.encodeToString(
                    AccountServiceProvider.crypt(Cipher.ENCRYPT_MODE, serviceToken, iv, answer), Base64.NO_WRAP));
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    private synchronized JSONObject answer(String path, JSONObject data) throws Exception {
        calls.add(path);
        String api = path.substring(path.lastIndexOf('/') + 1);
        JSONObject out = new JSONObject().put("code", 0);
        switch (api) {
            case "get_hyper_auth":
                return out.put("result", new JSONObject().put("data_auth", new JSONObject().put("phone_auth", phoneAuth)));
            case "GetPhoneInfo":
                return out.put("result", new JSONObject().put("isBind", boundDids.contains(data.optString("did")))
                        .put("loginStatus", 0));
            case "bindPhone":
                boundDids.add(data.optString("did"));
                return out.put("result", 1);
            case "unbindPhone":
                return out.put("result", boundDids.remove(data.optString("did")) ? 1 : 0);
            case "GetInstanceBydid":
                return out.put("instanceInfoResult", new JSONObject().put("instance", instance.toString())
                        .put("urn", instance.optString("type")));
            default:
                return out.put("result", new JSONObject());
        }
    }
}
