package com.xiaomi.dist.notification.trans.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.xiaomi.dist.notification.trans.data.EncryptionInfo;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Notification relay encryption: the sender offers a key to the peer, enables it on the peer's ack,
 * and seals notifications the peer opens with the key it was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptionKeyManagerTest {

    @Test
    public void ackedKeySealsWhatThePeerOpens() {
        EncryptionKeyManager sender = new EncryptionKeyManager(RuntimeEnvironment.getApplication(), "peer-1");
        assertFalse(sender.hasEnabledEncryptionKey());
        EncryptionInfo offer = sender.exchangeEncryptionKey();
        assertNotNull(offer);
        byte[] peerKey = Base64.decode(offer.getEncryptionKey(), Base64.NO_WRAP);
        assertEquals(32, peerKey.length);

        // Nothing is sealed before the ack, and an ack with another number enables nothing.
        assertNull(sender.aesGcmEncrypt("x".getBytes(StandardCharsets.UTF_8)));
        sender.ackEncryptionKey(offer.getEncryptionNumber() + 1);
        assertFalse(sender.hasEnabledEncryptionKey());

        sender.ackEncryptionKey(offer.getEncryptionNumber());
        assertTrue(sender.hasEnabledEncryptionKey());
        byte[] plain = "{\"title\":\"hi\"}".getBytes(StandardCharsets.UTF_8);
        EncryptionMessage sealed = sender.aesGcmEncrypt(plain);
        assertEquals(offer.getEncryptionNumber(), sealed.encryptionKeyNumber());
        assertArrayEquals(plain, AesCrypto.aesGcmDecrypt(sealed.encryptionMessage(), peerKey));

        // A tampered message or a wrong key opens to nothing.
        byte[] tampered = sealed.encryptionMessage().clone();
        tampered[tampered.length - 1] ^= 1;
        assertNull(AesCrypto.aesGcmDecrypt(tampered, peerKey));
        assertNull(AesCrypto.aesGcmDecrypt(sealed.encryptionMessage(), AesCrypto.generateAesGcmKey()));
    }
}
