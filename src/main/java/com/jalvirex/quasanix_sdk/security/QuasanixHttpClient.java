/*
 * Drives a pairing exchange with one host through HttpTask jobs run by QuasanixScheduler;
 * callbacks are invoked from within HttpTask.run. requestAuth claims a refresh slot and, when the
 * host returns a public key, stores an AuthCache. completeAuth uses that cache and a user-entered
 * six-character code to derive sessionKeys and recover the host's key. It then sends an
 * RSA-encrypted payload and, on code 60000, saves the TV and persists the session key and IV.
 * cancelAuth asks the host to withdraw. The refresh slot is released through cancelRefresh on
 * every HTTP outcome of completeAuth and cancelAuth.
 */
package com.jalvirex.quasanix_sdk.security;

import android.text.TextUtils;

import com.jalvirex.quasanix_sdk.QuasanixLog;
import com.jalvirex.quasanix_sdk.QuasanixScheduler;
import com.jalvirex.quasanix_sdk.QuasanixSdk;
import com.jalvirex.quasanix_sdk.QuasanixUtils;

import quasanix.store.AesKeys;
import quasanix.store.AuthCache;
import quasanix.store.QuasanixTvStore;
import quasanix.store.TvInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class QuasanixHttpClient {

    private String ip;
    /**
     * Set by requestAuth when the response carries a public key; completeAuth fails with 90006
     * while it is null.
     */
    private AuthCache authCache;
    /**
     * Derived in decryptVerifyCode; its key and IV are persisted only when completeAuth succeeds.
     */
    private AesKeys sessionKeys;

    private QuasanixHttpClient(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    private boolean isQuasanixId(String id) {

        return id.startsWith("quasanix");
    }

    private String decryptVerifyCode(String verifyCode) {

        QuasanixLog.logWarn("verifyCode received");
        // The entered code plus the cached label is turned into key bytes and passed to
        // encryptHelperDecode with a count of 10000; the resulting string becomes the session key
        // and IV.
        String sessionKey = QuasanixCrypto.encryptHelperDecode(QuasanixUtils.toKeyBytes(verifyCode), 10000);
        sessionKeys = QuasanixUtils.createCipherKey(sessionKey);
        // Applies the derived session keys to the secret cached by requestAuth, which holds that
        // response's public_key field.
        String decryptData = QuasanixCrypto.aesCbcCrypt(authCache.getSecret(), sessionKeys, false);
        QuasanixLog.logWarn("decryptData: " + decryptData);
        return decryptData;
    }

    private String encryptRsa(String publicKey) {

        // The plaintext is a query string holding the value from getPublicKeyMd5 and serial_num 1,
        // encrypted with the host's key.
        String privateKey = "airkandevicePublicKey=" + QuasanixSdk.getKeyPair().getKeyPair().getPublicKeyMd5() +
                "&serial_num=" + 1;

        return QuasanixCrypto.rsaEncrypt(privateKey, publicKey);
    }

    public static QuasanixHttpClient create(String ip) {

        return new QuasanixHttpClient(ip);
    }

    /**
     * A null callback only logs. Otherwise the host is asked to cancel for this device's public
     * key, and onSuccess fires only for code 60000.
     */
    public void cancelAuth(VerifyCallback callback) {

        if (null == callback) {

            QuasanixLog.logWarn("Error: callback is null");
            return;
        }

        String query = "device_id=" + QuasanixSdk.getKeyPair().getKeyPair().getPublicKey();

        QuasanixScheduler.execute(new HttpTask(ip, "cancelAuth", query, new KeyCallback() {
            @Override
            public void onKeyReceived(String key) {

                QuasanixLog.logWarn("Path: cancelAuth, query: " + query + ", response: " + key);
                try {
                    JSONObject jsonObject = new JSONObject(key);
                    int code = jsonObject.optInt("code");

                    // onSuccess runs before cancelRefresh; any other code is reported as 90001
                    // with an empty message rather than the server's code.
                    if (code == 60000) {
                        callback.onSuccess();
                        QuasanixSdk.cancelRefresh();
                    } else
                        reportCancelFailure(90001, "");

                } catch (JSONException e) {

                    reportCancelFailure(90001, "Error: response json text syntax error, json: " + key);
                }
            }

            @Override
            public void onFail(int code, String error) {

                reportCancelFailure(code, error);
            }

            // Every cancel failure passes through here, so the refresh slot is released before the
            // caller hears of it.
            private void reportCancelFailure(int code, String error) {

                QuasanixLog.logWarn("cancelAuthFailed: code: " + code + ", msg: " + error);
                QuasanixSdk.cancelRefresh();
                callback.onFail(code, error);
            }
        }));
    }

    public void completeAuth(String tvId, String verifyCode, TokenCallback callback) {

        if (null == callback) {
            QuasanixLog.logWarn("Error: finish callback is null" );
            return;
        }

        // Needs the AuthCache from an earlier requestAuth that received a public key.
        if (null == authCache) {

            QuasanixLog.logWarn("Error: auth cache is null" );
            callback.onFail(90006, "Error: auth cache is null" );
            return;
        }

        // The id must equal the cached host exactly. A mismatch releases the refresh slot, while
        // the verify-code checks below leave it claimed.
        if (TextUtils.isEmpty(tvId) || !tvId.equals(authCache.getHost())) {
            QuasanixLog.logWarn("Error: tv id is not correct: inId: " + tvId + ", cacheId: " + authCache.getHost());
            QuasanixSdk.cancelRefresh();
            callback.onFail(90007, "Error: tv id is not correct, " + tvId);
            return;
        }

        // Exactly six characters are required, e.g. "123456"; nothing checks that they are digits.
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
            QuasanixLog.logWarn("Error: verify code is not correct, must be length 6, code: " + verifyCode);
            callback.onFail(90007, "Error: enter verify code error, " + verifyCode);
            return;
        }

        // The recovered text must start with "quasanix", otherwise the code counts as wrong.
        String targetData = decryptVerifyCode(verifyCode.concat(authCache.getLabel()));
        if (!isQuasanixId(targetData)) {
            callback.onFail(90007, "Error: enter verify code error, " + verifyCode);
            return;
        }

        // For "quasanix" plus 30 more ASCII characters, 38 in all, the cut leaves 32 characters
        // starting with "ix", and the key is the last 16. Fewer than 16 remaining characters make
        // the String constructor throw.
        targetData = targetData.substring(6);

        String publicKey = new String(targetData.getBytes(), 16, targetData.length() - 16);

        String encryptData = encryptRsa(publicKey);

        // A null or empty result from rsaEncrypt is reported as 90008.
        if (TextUtils.isEmpty(encryptData)) {

            callback.onFail(90008, "Error: encrypt rsa Exception");
            return;
        }

        String query = QuasanixUtils.buildQuery(QuasanixSdk.getKeyPair().getKeyPair().getPublicKey(),
                QuasanixUtils.generateCode(), encryptData);
        // Filled now but saved only when the host confirms, with the tv_id from its response.
        TvInfo tvInfo = new TvInfo();
        tvInfo.setPublicKey(publicKey);
        tvInfo.setSerialNum(1);

        QuasanixScheduler.execute(new HttpTask(ip, "completeAuth", query, new KeyCallback() {
            @Override
            public void onKeyReceived(String key) {

                QuasanixLog.logWarn("Path: completeAuth, query: " + query + ", response: " + key);

                try {
                    JSONObject jsonObject = new JSONObject(key);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    JSONObject respData = jsonObject.optJSONObject("resp_data");

                    if (code == 60000) {

                        // A 60000 response without resp_data throws NullPointerException here;
                        // HttpTask turns it into onFail 90001, which reaches reportAuthFailure.
                        String tvId = respData.optString("tv_id");
                        tvInfo.setTvId(tvId);
                        QuasanixLog.logWarn("Auth tv id: " + tvId);
                        QuasanixSdk.getKeyPair().saveTv(tvInfo);
                        QuasanixSdk.cancelRefresh();

                        // Preference names derive from the tv id: id T gives "TcbcKey_Key" and
                        // "TcbcKey_Iv".
                        String sessionKeyCache = tvId + "cbcKey_Key";
                        String sessionIvCache = tvId + "cbcKey_Iv";

                        QuasanixUtils.putPref(sessionIvCache, sessionKeys.getIv());
                        QuasanixUtils.putPref(sessionKeyCache, sessionKeys.getKey());

                        callback.onTokenReceived(tvId);
                    } else
                        reportAuthFailure(code, msg);
                } catch (JSONException e) {

                    // Malformed JSON is reported as 90009.
                    reportAuthFailure(90009,  "Error: tv id is null, " + e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String error) {

                reportAuthFailure(code, error);
            }

            private void reportAuthFailure(int code, String error) {

                QuasanixLog.logWarn("AuthFail: code: " + code + ", msg: " + error);
                QuasanixSdk.cancelRefresh();
                callback.onFail(code, error);
            }
        }));
    }

    public void requestAuth(EncryptCallback authCallback) {

        QuasanixSdk.checkInit();
        if (null == authCallback) {

            QuasanixLog.logWarn("Auth callback is null when start authority");
            return;
        }

        // When authority is not ready and nothing is pending, the whole call is parked as the
        // pending task with the same callback; if a task is already pending, the call goes on.
        if (!QuasanixSdk.isAuthorityReady() && QuasanixSdk.hasNoPendingTask()) {

            QuasanixSdk.setPendingTask(new Runnable() {
                @Override
                public void run() {

                    QuasanixHttpClient.this.requestAuth(authCallback);
                }
            });
            return;
        }

        // Only one exchange may hold the refresh slot; a second request while one holds it fails
        // with 90005 and leaves the first alone.
        if (!QuasanixSdk.tryStartRefresh()) {

            QuasanixLog.logWarn("Error: sync conflict!");
            authCallback.onFail(90005, "Error: sync conflict!");
            return;
        }

        QuasanixTvStore keyPair = QuasanixSdk.getKeyPair();
        // A missing store or key pair is generated before the device id is read.
        if (null == keyPair || null == keyPair.getKeyPair()) {
            keyPair = QuasanixSdk.generateKeyPair();
        }
        String deviceId = keyPair.getKeyPair().getPublicKey();

        // Sends device_id set to this device's public key and version_code 1.
        String query = "device_id=" + deviceId + "&version_code=" + String.valueOf(1);
        QuasanixScheduler.execute(new HttpTask(ip, "requestAuth", query, new KeyCallback() {

            @Override
            public void onKeyReceived(String data) {

                QuasanixLog.logWarn("Path: requestAuth, query: " + query + ", response: " + data);
                try {

                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // resp_data is required only for code 60000; if it is absent, getJSONObject
                    // throws JSONException, reported as 90003.
                    JSONObject respData = code == 60000 ? jsonObject.getJSONObject("resp_data") : null;

                    if (code == 60000) {

                        String localDeviceId = respData.optString("device_id");

                        String tvId = respData.optString("tv_id");
                        String publicKey = respData.optString("public_key");
                        String verifyCode = respData.optString("verify_code_additional");
                        String newVersionCode = respData.optString("versionCode");

                        // The echoed device_id must match the one sent, otherwise the failure is
                        // 90004.
                        if (deviceId.equals(localDeviceId)) {

                            // An empty public_key ends the exchange at once: the slot is released
                            // and onEncrypted gets true. A present key is cached with host and
                            // label for completeAuth, and the slot stays claimed while onEncrypted
                            // gets false.
                            if (TextUtils.isEmpty(publicKey)) {

                                QuasanixSdk.cancelRefresh();
                                authCallback.onEncrypted(tvId, newVersionCode, true);
                            } else {

                                authCache = new AuthCache();
                                authCache.setHost(tvId);
                                authCache.setSecret(publicKey);
                                authCache.setLabel(verifyCode);
                                authCallback.onEncrypted(tvId, newVersionCode, false);
                            }
                        }
                        else
                            reportAuthFailure(90004, "Error: Response device id error, local id: " + deviceId + ", response id: " + localDeviceId);
                    } else {
                        reportAuthFailure(code, msg);
                    }

                } catch (JSONException e) {

                    reportAuthFailure(90003, "Error: response json text syntax error, json: " + data);
                }
            }

            @Override
            public void onFail(int code, String error) {

                reportAuthFailure(code, error);
            }

            // Releases the refresh slot, then calls onFail. It handles transport errors, non-60000
            // codes with the server's own code and msg, mismatched ids and bad JSON.
            private void reportAuthFailure(int code, String error) {

                QuasanixLog.logWarn("AuthFail: code: " + code + ", msg: " + error);
                QuasanixSdk.cancelRefresh();
                authCallback.onFail(code, error);
            }
        }));
    }

}
