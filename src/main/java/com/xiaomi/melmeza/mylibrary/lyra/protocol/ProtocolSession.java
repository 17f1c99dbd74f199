/*
 * Process-wide holder of the key material used for mirroring sessions. generatorMirrorKey builds
 * the local mirror command from the Wi-Fi address and three fresh random keys. Per-device commands
 * live in a concurrent map keyed by deviceId. toJson and parseSecretKeyCommand convert a command
 * to and from JSON with the fields wlan0ip, authKey, streamKey and streamIV. Lyra support checks
 * go through a DeviceManager, which must be set first.
 */
package com.xiaomi.melmeza.mylibrary.lyra.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.melmeza.mylibrary.DeviceManager;
import com.xiaomi.melmeza.mylibrary.mirror.DeviceUtil;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.melmeza.mylibrary.utils.Constant;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolSession {
    private static final String TAG = "ProtocolSession";

    public static final String AUTHKEY = "authKey";
    public static final String STREAMKEY = "streamKey";
    public static final String STREAMIV = "streamIV";

    /**
     * Each key is 16 characters drawn from 16 hex digits, so it carries 16 × 4 = 64 random bits.
     */
    private static final int KEY_LENGTH = 16;
    private static final char[] KEY_CHARS = "0123456789abcdef".toCharArray();
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private DeviceManager mDeviceManager;

    private SecretKeyCommand mirrorCommand;
    /**
     * ConcurrentHashMap rejects null keys and values, so setSessionCommand filters them out before
     * putting.
     */
    private Map<String, SecretKeyCommand> mSecretKeyCommandMap = new ConcurrentHashMap<>();

    /**
     * Holder class: the JVM creates the single instance when getInstance first touches this class.
     */
    private static class Instance{
        public static ProtocolSession mProtocolSession = new ProtocolSession();
    }

    public static ProtocolSession getInstance() {
        return Instance.mProtocolSession;
    }

    // 解析KeyCommand结构
    private SecretKeyCommand getSecretKeyCommand(Packet packet) {
        Logger.i(TAG,"getSecretKeyCommand.");
        // Decodes the packet bytes with the platform default charset before parsing them as JSON.
        String jsoStr = new String(packet.asBytes());
        Logger.d(TAG,"getSecretKeyCommand length:"+jsoStr.length());
        return parseSecretKeyCommand(jsoStr);
    }

    private SecretKeyCommand parseSecretKeyCommand(String json) {
        // Each field defaults to an empty string. getString throws on a missing or null key, and
        // fields read before the throw keep their values. For example, JSON with only wlan0ip and
        // authKey yields a command whose streamKey and streamIV are empty.
        String wlan0ip = "";
        String autkey = "";
        String skey = "";
        String ivkey = "";
        try {
            JSONObject jsonRst = new JSONObject(json);
            wlan0ip = jsonRst.getString("wlan0ip");
            autkey = jsonRst.getString("authKey");
            skey = jsonRst.getString("streamKey");
            ivkey = jsonRst.getString("streamIV");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new SecretKeyCommand.Builder()
                .setWlan0ip(wlan0ip)
                .setAuthKey(autkey)
                .setStreamKey(skey)
                .setStreamIV(ivkey)
                .create();

    }

    /**
     * Replaces any earlier mirror command; the three keys are generated independently of each
     * other.
     */
    public void generatorMirrorKey(Context context) {
        Logger.i(TAG,"generatorMirrorKey:");
        SecretKeyCommand command = new SecretKeyCommand.Builder()
                .setWlan0ip(DeviceUtil.getWifiIpAddress(context))
                .setAuthKey(getKey(AUTHKEY))
                .setStreamKey(getKey(STREAMKEY))
                .setStreamIV(getKey(STREAMIV))
                .create();
        setMirrorCommand(command);
    }

    // 生成密钥
    public String getKey(String key) {
        // The key name only selects the log line; every name, including an unknown one, gets a
        // fresh random value of the same form.
        if (TextUtils.equals(key, AUTHKEY)) {
            Logger.i(TAG,"get authKey.");
        } else if (TextUtils.equals(key, STREAMKEY)) {
            Logger.i(TAG,"get streamKey.");
        } else if (TextUtils.equals(key, STREAMIV)) {
            Logger.i(TAG,"get streamIV.");
        }
        char[] keyChars = new char[KEY_LENGTH];
        for (int i = 0; i < KEY_LENGTH; i++) {
            keyChars[i] = KEY_CHARS[SECURE_RANDOM.nextInt(KEY_CHARS.length)];
        }
        String result = new String(keyChars);
        Logger.d(TAG,"result length:"+result.length());
        return result;
    }

    public SecretKeyCommand getMirrorCommand() {
        return this.mirrorCommand;
    }

    /**
     * 获取映射表关系
     * @param deviceId 设备deviceId
     */
    public SecretKeyCommand getSessionCommand(String deviceId) {
        // Returns null for an unknown deviceId, so callers must check for it.
        if(mSecretKeyCommandMap.containsKey(deviceId)) {
            return mSecretKeyCommandMap.get(deviceId);
        }
        Logger.i(TAG,"mSecretKeyCommandMap non-find:"+deviceId);
        return null;
    }

    // 是否支持Lyra
    public boolean isSuppotLyra(String deviceId) {
        // Without a DeviceManager, every device is reported as unsupported.
        if (mDeviceManager != null) {
            return mDeviceManager.isSupportLyraWithDeviceId(deviceId);
        }
        return false;
    }

    public void setDeviceManager(DeviceManager deviceManager) {
        mDeviceManager = deviceManager;
    }

    public void setMirrorCommand(SecretKeyCommand secretKeyCommand) {
        this.mirrorCommand = secretKeyCommand;
    }

    /**
     * 设置映射表关系
     * @param deviceId 设备deviceId
     * @param secretKeyCommand 密钥对象
     */
    public void setSessionCommand(String deviceId, SecretKeyCommand secretKeyCommand) {
        // An empty or null deviceId or a null command is logged and dropped, leaving the map
        // unchanged; an existing entry for the same deviceId is overwritten.
        if (TextUtils.isEmpty(deviceId) || secretKeyCommand == null) {
            Logger.i(TAG,"setSessionCommand error:"+deviceId);
            return;
        }
        this.mSecretKeyCommandMap.put(deviceId, secretKeyCommand);
    }

    // SecretKeyCommand转Json字符串
    public String toJson(SecretKeyCommand secretKeyCommand) {
        // Returns an empty string for a null command but null if building the JSON fails, so
        // callers see two different failure values.
        if (secretKeyCommand == null) {
            return "";
        }
        JSONObject secretKeyCommandJSon = new JSONObject();
        try {
            // putOpt skips null values, so unset fields are left out of the JSON, and
            // parseSecretKeyCommand then reads them as empty strings.
            secretKeyCommandJSon.putOpt("wlan0ip", secretKeyCommand.getWlan0ip());
            secretKeyCommandJSon.putOpt("authKey", secretKeyCommand.getAuthKey());
            secretKeyCommandJSon.putOpt("streamKey", secretKeyCommand.getStreamKey());
            secretKeyCommandJSon.putOpt("streamIV", secretKeyCommand.getStreamIV());
        } catch (JSONException e) {
            Logger.e(TAG,"SecretKeyCommand", e);
            return null;
        }
        String json = secretKeyCommandJSon.toString();
        Logger.i(TAG,"toJson:"+
                "authKey:"+Constant.getInstance().convertKey(secretKeyCommand.getAuthKey())
                +" ,streamKey:"+Constant.getInstance().convertKey(secretKeyCommand.getStreamKey())
                +" ,streamIV:"+Constant.getInstance().convertKey(secretKeyCommand.getStreamIV()));
        return json;
    }
}
