/*
 * Supplies an fid string, a can-sign flag and byte signing through k_2.d_2, each backed by a b_2
 * instance created from the app context. fid and the flag are looked up in three tiers: static
 * fields, then an encrypted MMKV store, then a fresh query whose usable result refills both tiers.
 * Fresh queries and signing run on one shared single-thread executor with a 5-second limit, so
 * callers get either a value or k_2.a_2. getFidFromProvider is a separate path that asks a content
 * provider instead.
 */
package com.xiaomi.iot.spec.account;

import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.xiaomi.accountsdk.utils.k_2;
import com.xiaomi.iot.spec_common.MmkvManager;
import com.xiaomi.iot.spec_common.SpecEnvironment;
import com.xiaomi.security.devicecredential.SecurityDeviceCredentialManager;
import com.xiaomi.security.devicecredential.b_2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.device4.AppLogger;

public class FidSignerImpl implements k_2.d_2 {

    private final MMKV cache;

    /**
     * Static, so shared by every instance and guarded by the class lock; null means not yet known.
     */
    private static String cachedFid;
    private static Boolean cachedCanSign;

    /**
     * One worker thread, so queries and signing from all instances run one at a time.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    FidSignerImpl() {
        cache = MmkvManager.openMmkv("fid_sign_cache", "fid_sign");
    }

    private Boolean queryCanSign() {
        Boolean canSign = null;
        b_2 dc = new b_2(SpecEnvironment.INSTANCE.getAppContext());
        try {
            // Any exception leaves canSign null, which b() turns into k_2.a_2. d() runs in finally
            // whether or not c() succeeds.
            canSign = dc.c();
        } catch (Exception ignored) {
        } finally {
            dc.d();
        }
        if (canSign != null) {
            MmkvManager.putBooleanEncrypted(cache, "can_sign", canSign);
            synchronized (FidSignerImpl.class) {
                cachedCanSign = canSign;
            }
        }
        return canSign;
    }

    private String queryFid()
        throws RemoteException, SecurityDeviceCredentialManager.b_2, InterruptedException {
        String fid;
        b_2 manager = new b_2(SpecEnvironment.INSTANCE.getAppContext());
        try {
            fid = manager.a();
        } finally {
            manager.d();
        }
        // A null or empty fid is returned to the caller but not cached, so the next call queries
        // again.
        if (!TextUtils.isEmpty(fid)) {
            MmkvManager.putStringEncrypted(cache, "fid", fid);
            synchronized (FidSignerImpl.class) {
                cachedFid = fid;
            }
        }
        return fid;
    }

    private static byte[] signBytes(byte[] data)
        throws RemoteException, SecurityDeviceCredentialManager.b_2, InterruptedException {
        b_2 manager = new b_2(SpecEnvironment.INSTANCE.getAppContext());
        try {
            return manager.g(data);
        } finally {
            manager.d();
        }
    }

    /**
     * Waits at most 5 s. An ExecutionException is unwrapped so that k_2.a_2 carries the task's own
     * exception, and on timeout the task is cancelled with interrupt before throwing.
     */
    private Object runWithTimeout(Callable c) throws k_2.a_2 {
        Future<?> future = executor.submit(c);
        try {
            return future.get(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new k_2.a_2(e);
        } catch (ExecutionException e) {
            throw new k_2.a_2(e.getCause());
        } catch (TimeoutException e) {
            future.cancel(true);
            throw new k_2.a_2(e);
        }
    }

    @Override
    public byte[] a(byte[] data) throws k_2.a_2 {
        // null input returns null without using the executor.
        if (data == null)
            return null;
        return (byte[]) runWithTimeout(() -> signBytes(data));
    }

    @Override
    public boolean b() throws k_2.a_2 {
        // The memory and store checks run under the class lock, but the query runs outside it, so
        // the lock is not held for up to 5 s.
        synchronized (FidSignerImpl.class) {
            if (cachedCanSign != null) {
                return cachedCanSign.booleanValue();
            }
            Boolean canSign = null;
            // containsSecure is checked first because readBoolean's false default cannot tell a
            // stored false from a missing key.
            if (MmkvManager.containsSecure(cache, "can_sign")) {
                canSign = MmkvManager.readBoolean(cache, "can_sign", false);
            }
            if (canSign != null) {
                cachedCanSign = canSign;
                return canSign;
            }
        }
        Boolean result = (Boolean) runWithTimeout(this::queryCanSign);
        if (result == null) {
            throw new k_2.a_2(new IllegalStateException("can_sign query returned no result"));
        }
        return result.booleanValue();
    }

    @Override
    public String c() throws k_2.a_2 {
        synchronized (FidSignerImpl.class) {
            if (cachedFid != null)
                return cachedFid;
            String fid = MmkvManager.readString(cache, "fid", null);
            if (fid != null) {
                cachedFid = fid;
                return fid;
            }
        }
        return (String) runWithTimeout(this::queryFid);
    }

    public String getFidFromProvider() {
        AppLogger.INSTANCE.i("IotSpec_FidSignerImp", "get fid via content provider");
        // Same lookup order as c(), but the last step calls the provider's getFid method directly
        // on the calling thread, with no timeout.
        if (cachedFid != null)
            return cachedFid;
        String fid = MmkvManager.readString(cache, "fid", null);
        if (fid != null) {
            cachedFid = fid;
            return fid;
        }
        Uri uri = new Uri.Builder()
                .scheme("content")
                .authority("com.xiaomi.account.provider.DeviceManagerProvider")
                .build();
        Bundle result = null;
        try {
            result = SpecEnvironment.INSTANCE.getAppContext()
                    .getContentResolver()
                    .call(uri, "getFid", null, new Bundle());
        } catch (Exception e) {
            // provider failure is treated as no result
        }
        // A Bundle whose fid is missing or empty returns that value without caching it. No Bundle,
        // including one lost to an exception, returns null.
        if (result != null) {
            fid = result.getString("fid");
            if (!TextUtils.isEmpty(fid)) {
                cachedFid = fid;
                MmkvManager.putStringEncrypted(cache, "fid", fid);
            }
            return fid;
        }
        return null;
    }

}
