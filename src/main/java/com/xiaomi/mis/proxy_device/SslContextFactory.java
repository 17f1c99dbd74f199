/*
 * Lazily builds one process-wide TLS 1.2 SSLContext whose key managers present a freshly generated
 * 2048-bit RSA key with a self-signed X.509 certificate held in an in-memory key store. Callers go
 * through getSslContext, which uses double-checked locking on a volatile field so initSslContext
 * runs once; if it throws, the field stays null and the next call retries with a new key pair.
 */
package com.xiaomi.mis.proxy_device;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyManagementException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Builds a TLS context around a freshly generated, self-signed RSA key.
 */
public abstract class SslContextFactory {
    // Key store password, key alias and certificate common name.
    private static final String SECRET = "KEYSTORE_SECRET_PLACEHOLDER";
    /**
     * Volatile, so a thread that sees it non-null without the lock also sees a fully built
     * context; it stays null until initSslContext finishes.
     */
    private static volatile SSLContext sslContext;
    private static final Object lock  = new Object();

    private static void initSslContext() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, OperatorCreationException {
        KeyStore keyStore;
        // Shadows the static field, which is why the final assignment qualifies the class name.
        SSLContext sslContext;
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(2048);
        KeyPair keyPair = keyPairGenerator.genKeyPair();
        Calendar calendar = Calendar.getInstance();
        // Backdated one day so a peer whose clock lags by up to a day still accepts the
        // certificate; created at noon today, notBefore is noon yesterday.
        calendar.add(Calendar.DATE, -1);
        Date notBefore = calendar.getTime();
        // Counted from the backdated time, so notAfter falls ten years after notBefore, one day
        // short of ten years from now.
        calendar.add(Calendar.YEAR, 10);
        Date notAfter = calendar.getTime();

        keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // A null stream creates an empty key store instead of reading one; it must be loaded
        // before setKeyEntry.
        keyStore.load(null, SECRET.toCharArray());

        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

        X500NameBuilder nameBuilder = new X500NameBuilder(BCStyle.INSTANCE);
        nameBuilder.addRDN(BCStyle.CN, SECRET);
        // 128 random bits printed in hex, at most 32 digits (fewer when leading bits are zero), so
        // the subject name differs per run while the certificate serial below stays one.
        nameBuilder.addRDN(BCStyle.SERIALNUMBER, new BigInteger(128, new Random()).toString(16));
        // Issuer and subject are built from the same builder and are equal, which together with
        // signing by the pair's own private key makes the certificate self-signed.
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(nameBuilder.build(),
                BigInteger.ONE, notBefore,
                notAfter, nameBuilder.build(),
                keyPair.getPublic());
        ContentSigner signer = new JcaContentSignerBuilder("SHA256WithRSAEncryption").build(keyPair.getPrivate());
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(builder.build(signer));
        // The entry password must match the one given to keyManagerFactory.init, or init fails
        // with UnrecoverableKeyException.
        keyStore.setKeyEntry(SECRET, keyPair.getPrivate(), SECRET.toCharArray(),
                new java.security.cert.Certificate[]{certificate});
        keyManagerFactory.init(keyStore, SECRET.toCharArray());
        sslContext = SSLContext.getInstance("TLSv1.2");
        // Peer certificates are accepted without any check.
        sslContext.init(keyManagerFactory.getKeyManagers(), new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }

        }}, new SecureRandom());
        // Published only after every step has succeeded, so no caller ever gets a partly
        // initialised context.
        SslContextFactory.sslContext = sslContext;
    }

    /**
     * The outer check skips the lock once built; the inner check stops a thread that waited on the
     * lock from generating a second key pair. Checked exceptions from initSslContext propagate
     * unchanged.
     */
    public static SSLContext getSslContext() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, OperatorCreationException {
        if (null == sslContext) {
            synchronized (lock) {
                if (null == sslContext) {
                    initSslContext();
                }
            }
        }
        return sslContext;
    }

}
