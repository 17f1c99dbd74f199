/*
 * Holds an asymmetric key pair as Base64 text, together with an MD5 hex digest of each text. It is
 * built either from a java.security.KeyPair or from JSON with the keys privateKey, privateKeyMd5,
 * publicKey and publicKeyMd5, and toJsonString writes those same four keys back. summarize exposes
 * only the two digests.
 */
package quasanix.store;

import android.util.Base64;

import com.jalvirex.quasanix_sdk.QuasanixLog;
import com.jalvirex.quasanix_sdk.security.QuasanixCrypto;
import com.jalvirex.quasanix_sdk.security.Md5Util;

import java.security.KeyPair;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuasanixKeyPair {

    private String privateKey;
    private String privateKeyMd5;
    private String publicKey;
    private String publicKeyMd5;

    /**
     * Used only by fromJson, which fills the fields directly.
     */
    private QuasanixKeyPair() {
    }

    /**
     * keyType 1 encodes with QuasanixCrypto.toBase64String and 2 with Android Base64.DEFAULT,
     * which inserts line breaks, so the two give different text and different digests for the same
     * key. Any other keyType leaves both key strings null before md5Hex is called on them, and a
     * null keyPair leaves all four fields null.
     */
    public QuasanixKeyPair(KeyPair keyPair, int keyType) {
        if (keyPair != null) {
            if (keyType == 1) {
                this.privateKey = QuasanixCrypto.toBase64String(keyPair.getPrivate().getEncoded());
                this.publicKey = QuasanixCrypto.toBase64String(keyPair.getPublic().getEncoded());
            } else if (keyType == 2) {
                this.privateKey = new String(Base64.encode(keyPair.getPrivate().getEncoded(), Base64.DEFAULT));
                this.publicKey = new String(Base64.encode(keyPair.getPublic().getEncoded(), Base64.DEFAULT));
            }
            // The digests are taken over the encoded text, not the raw key bytes.
            this.privateKeyMd5 = Md5Util.md5Hex(this.privateKey);
            this.publicKeyMd5 = Md5Util.md5Hex(this.publicKey);
        }
    }

    /**
     * getString throws when any of the four keys is missing; that is logged and rethrown
     * unchecked. The stored digests are not checked against the keys.
     */
    public static QuasanixKeyPair fromJson(JSONObject object) {
        QuasanixKeyPair quasanixKeyPair = new QuasanixKeyPair();
        try {
            quasanixKeyPair.privateKey = object.getString("privateKey");
            quasanixKeyPair.privateKeyMd5 = object.getString("privateKeyMd5");
            quasanixKeyPair.publicKey = object.getString("publicKey");
            quasanixKeyPair.publicKeyMd5 = object.getString("publicKeyMd5");
            return quasanixKeyPair;
        } catch (JSONException e) {
            QuasanixLog.logError("Error: " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * A parse failure takes the same log-and-rethrow path, so callers see only a RuntimeException.
     */
    public static QuasanixKeyPair fromJsonString(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return fromJson(object);
        } catch (JSONException e) {
            QuasanixLog.logError("Error: " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPublicKeyMd5() {
        return publicKeyMd5;
    }

    /**
     * On Android, putting a null value removes the key, so a pair built from a null KeyPair
     * serialises to "{}", which fromJson then rejects.
     */
    public String toJsonString() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("privateKey", this.privateKey);
            obj.put("privateKeyMd5", this.privateKeyMd5);
            obj.put("publicKey", this.publicKey);
            obj.put("publicKeyMd5", this.publicKeyMd5);
            return obj.toString();
        } catch (JSONException e) {
            // Unlike the readers, a failure here is logged and turned into "" instead of throwing.
            QuasanixLog.logError("Error: QuasanixKeyPair to json string error!");
        }
        return "";
    }

    public String summarize() {
        return "QuasanixKeyPair[privateKeyMd5: " + this.privateKeyMd5
                + ", publicKeyMd5: " + this.publicKeyMd5 + "]";
    }
}
