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
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

import android.security.keystore.KeyGenParameterSpec;

import org.junit.Before;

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

    /** The host's AndroidKeyStore, which wraps the stored keys: an in-memory one here. */
    private static final Map<String, Key> KEYS = new HashMap<>();

    @Before
    public void installKeyStore() {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new MemoryProvider());
    }

    private static final class MemoryProvider extends Provider {
        MemoryProvider() {
            super("AndroidKeyStore", "1", "in-memory");
            putService(new Service(this, "KeyStore", "AndroidKeyStore", MemoryKeyStore.class.getName(), null, null) {
                @Override
                public Object newInstance(Object param) {
                    return new MemoryKeyStore();
                }
            });
            putService(new Service(this, "KeyGenerator", "AES", MemoryKeyGenerator.class.getName(), null, null) {
                @Override
                public Object newInstance(Object param) {
                    return new MemoryKeyGenerator();
                }
            });
        }
    }

    public static final class MemoryKeyGenerator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(SecureRandom random) {
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator aes = KeyGenerator.getInstance("AES", "SunJCE");
                aes.init(256);
                SecretKey key = aes.generateKey();
                KEYS.put(alias, key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class MemoryKeyStore extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] pw, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(java.io.OutputStream out, char[] pw) { }
        @Override public void engineLoad(java.io.InputStream in, char[] pw) { }
    }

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
