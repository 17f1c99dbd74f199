package com.drariro.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.ApplicationPackageManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.security.keystore.KeyGenParameterSpec;

import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Pieces of Android that Robolectric lacks and several jobs need, set once for every test: the
 * shadows are named in robolectric.properties, the key store is installed by the test Application.
 */
public final class AndroidHost {

    private AndroidHost() {
    }

    /**
     * A ResultReceiver as Android runs it: a copy read from a parcel sends through the original's
     * binder (Robolectric's own shadow delivers a copy's results to the copy itself).
     */
    @Implements(ResultReceiver.class)
    public static class BinderResultReceiver {
    }

    /**
     * A receiver as Android runs it: a broadcast still on its way to a registered receiver that has
     * been unregistered since is dropped (Robolectric's own shadow delivers it, and the receiver's
     * second unregister throws).
     */
    @Implements(BroadcastReceiver.class)
    public static class RegisteredReceiver extends ShadowBroadcastReceiver {
        private static final Set<BroadcastReceiver> REGISTERED = Collections.synchronizedSet(
                Collections.newSetFromMap(new WeakHashMap<>()));

        @RealObject
        private BroadcastReceiver real;

        @Override
        public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
            boolean registered = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                    .anyMatch(wrapper -> wrapper.broadcastReceiver == real);
            if (registered) {
                REGISTERED.add(real);
            } else if (REGISTERED.contains(real)) {
                return;
            }
            super.onReceive(context, intent, abort);
        }
    }

    /**
     * A provider call by URI as Android makes it, by the provider's authority through its
     * transport with the calling package's attribution: a call from this package reports this
     * package as the provider's caller (Robolectric's own shadow calls the provider directly,
     * where getCallingPackage() is null).
     */
    @Implements(ContentResolver.class)
    public static class AttributedCalls extends ShadowContentResolver {
        @RealObject
        private ContentResolver real;

        @Implementation
        @Override
        protected Bundle call(Uri uri, String method, String arg, Bundle extras) {
            return getProvider(uri) == null ? null : real.call(uri.getAuthority(), method, arg, extras);
        }
    }

    /** The host's package manager, also listing content providers by the API 33 form of the query. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ProviderQueries extends ShadowApplicationPackageManager {
        @Implementation
        protected List<ProviderInfo> queryContentProviders(String process, int uid, PackageManager.ComponentInfoFlags flags) {
            List<ProviderInfo> all = new ArrayList<>();
            for (PackageInfo p : RuntimeEnvironment.getApplication().getPackageManager()
                    .getInstalledPackages(PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA)) {
                if (p.providers != null) {
                    all.addAll(Arrays.asList(p.providers));
                }
            }
            return all;
        }
    }

    /** The host's AndroidKeyStore, which wraps the stored keys: an in-memory one, new for each process. */
    private static final Map<String, Key> KEYS = new HashMap<>();

    static void installKeyStore() {
        KEYS.clear();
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
}
