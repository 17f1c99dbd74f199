package com.jalvirex.quasanix_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.jalvirex.quasanix_sdk.security.QuasanixCrypto;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quasanix.store.AesKeys;
import quasanix.store.QuasanixKeyPair;
import quasanix.store.QuasanixTvStore;
import quasanix.store.TvInfo;

/**
 * TV pairing keys: the SDK's RSA pair is kept in its preferences, requests to a paired TV are
 * signed with a serial number that advances on every request, and the session AES-CBC cipher
 * round-trips only with 16-character keys.
 */
@RunWith(RobolectricTestRunner.class)
public class QuasanixPairingKeysTest {

    @Test
    public void pairedTvRequestsAreSignedWithAdvancingSerial() throws Exception {
        QuasanixSdk.init(RuntimeEnvironment.getApplication());
        long deadline = System.currentTimeMillis() + 5000;
        while (!QuasanixSdk.isAuthorityReady() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        QuasanixTvStore store = QuasanixSdk.generateKeyPair();
        QuasanixKeyPair saved = QuasanixKeyPair.fromJsonString(QuasanixUtils.getPref("local_keypair"));
        assertEquals(store.getKeyPair().getPublicKey(), saved.getPublicKey());

        String secret = "device=phone&serial_num=1";
        assertEquals(secret, QuasanixCrypto.rsaDecrypt(
                QuasanixCrypto.rsaEncrypt(secret, saved.getPublicKey()), saved.getPrivateKey()));

        assertEquals("", QuasanixCrypto.buildSignedRequest("tv-1", "", false));
        TvInfo tv = new TvInfo();
        tv.setTvId("tv-1");
        tv.setPublicKey(saved.getPublicKey());
        store.saveTv(tv);
        assertFalse(QuasanixCrypto.buildSignedRequest("tv-1", "compressRate=100", false).isEmpty());
        assertFalse(QuasanixCrypto.buildSignedRequest("tv-1", "", false).isEmpty());
        assertEquals(2, new JSONObject(QuasanixUtils.getPref("quasanix_tv_data" + "tv-1")).getInt("serial_num"));
    }

    @Test
    public void listedTvWithoutStoredRecordIsSkippedOnLoad() {
        QuasanixSdk.init(RuntimeEnvironment.getApplication());
        TvInfo tv = new TvInfo();
        tv.setTvId("tv-1");
        QuasanixUtils.putPref("quasanix_tv_data" + "tv-1", tv.toJsonString());
        QuasanixTvStore store = new QuasanixTvStore();
        store.loadTvIds("tv-1____tv-2");
        assertEquals("tv-1", store.getTv("tv-1").getTvId());
        assertNull(store.getTv("tv-2"));
    }

    @Test
    public void sessionCipherRoundTripsOnlyWithSixteenCharacterKeys() throws Exception {
        AesKeys keys = new AesKeys();
        keys.setKey("0123456789abcdef");
        keys.setIv("fedcba9876543210");
        String sealed = QuasanixCrypto.aesCbcCrypt("quasanix-session", keys, true);
        assertFalse(sealed.isEmpty());
        assertEquals("quasanix-session", QuasanixCrypto.aesCbcCrypt(sealed, keys, false));
        assertEquals("", QuasanixCrypto.aesCbcCrypt("quasanix-session", new AesKeys(), true));
        AesKeys otherSession = new AesKeys();
        otherSession.setKey("abcdef0123456789");
        otherSession.setIv("fedcba9876543210");
        assertNotEquals("quasanix-session", QuasanixCrypto.aesCbcCrypt(sealed, otherSession, false));
    }
}
