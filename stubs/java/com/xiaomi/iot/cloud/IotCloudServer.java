// Stand-in for the IoT cloud (a server that commands other machines), on this machine: it reads
// the signed, encrypted "data" parameter of a call with the account's service token, and answers
// from what the run gives it: the phone's spec instance (DDF), the phone auth the user granted,
// the phones bound so far, the subscriptions and report rules by sub-device and the app white list
// (empty unless the run fills them). Reports (version and login state, the watch connected, uploads)
// are taken with code 0. Each call is kept; a path the program does not call is refused (404).
package com.xiaomi.iot.cloud;

import android.util.Base64;

import com.xiaomi.account.provider.AccountServiceProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.crypto.Cipher;

import fi.iki.elonen.NanoHTTPD;

public class IotCloudServer extends NanoHTTPD {
    private static final String PHONE_PROC = "/appgateway-phone/miot/phoneproc/PhoneProc/";
    private static final String BIND_UNBIND = "/appgateway-phone/miot/devicebindunbind-service/DeviceBindUnbindService/";
    private static final String UPEVENT = "/appgateway-phone/miot/phoneupevent-service/PhoneUpeventService/";
    private final String serviceToken;
    private final JSONObject instance;
    private final int phoneAuth;
    private final Set<String> boundDids = new HashSet<>();
    public final List<String> calls = new ArrayList<>();
    /** Keyed by the call's "subDid" ("" for the phone itself). */
    public final Map<String, JSONArray> subscriptions = new HashMap<>();
    public final Map<String, JSONArray> reportRules = new HashMap<>();
    /** Entries of appName, packageName and sign. */
    public final JSONArray whiteList = new JSONArray();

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
        } catch (NoSuchElementException e) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such API: " + e.getMessage());
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    private synchronized JSONObject answer(String path, JSONObject data) throws Exception {
        calls.add(path);
        JSONObject out = new JSONObject().put("code", 0);
        switch (path) {
            case "/hmindv2/user/get_hyper_auth":
                return out.put("result", new JSONObject().put("data_auth", new JSONObject().put("phone_auth", phoneAuth)));
            case PHONE_PROC + "GetPhoneInfo":
                return out.put("result", new JSONObject().put("isBind", boundDids.contains(data.optString("did")))
                        .put("loginStatus", 0));
            case BIND_UNBIND + "bindPhone":
                boundDids.add(data.optString("did"));
                return out.put("result", 1);
            case BIND_UNBIND + "unbindPhone":
                return out.put("result", boundDids.remove(data.optString("did")) ? 1 : 0);
            case PHONE_PROC + "GetInstanceBydid":
                return out.put("instanceInfoResult", new JSONObject().put("instance", instance.toString())
                        .put("urn", instance.optString("type")));
            case PHONE_PROC + "LoadSubDetails":
                return out.put("subDetails", subscriptions.getOrDefault(data.optString("subDid"), new JSONArray()));
            case PHONE_PROC + "LoadUpEventDetails":
                return out.put("result", reportRules.getOrDefault(data.optString("subDid"), new JSONArray()));
            case PHONE_PROC + "GetAppWhiteList":
                return out.put("result", whiteList);
            case PHONE_PROC + "UpInfo":
            case PHONE_PROC + "SetMiwearConnectPhone":
            case UPEVENT + "UploadRpcResult":
            case UPEVENT + "UpeventWithSub":
                return out;
            default:
                throw new NoSuchElementException(path);
        }
    }
}
