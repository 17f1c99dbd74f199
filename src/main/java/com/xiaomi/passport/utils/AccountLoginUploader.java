/*
 * Uploads a login record for a user and service id to the passport server, at most once for each
 * mix of user, service, device id, space id and a fixed version string, and retries failures after
 * ten minutes. uploadAccountLogin hashes those values and skips a hash that preferences mark as
 * uploaded or that is already in flight. Other hashes go to a three-thread pool. Each task
 * refreshes the "deviceinfo" service token, sends the upload and stores the result under the hash.
 * On failure it saves a retry timestamp under "userId|sid" and posts a delayed retry to the main
 * thread. retryLocalUploads re-arms saved retries, and clearUploadData cancels all work and wipes
 * both preference files.
 */
package com.xiaomi.passport.utils;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.AppContextHolder;
import com.xiaomi.accountsdk.account.PassportRequests;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.accountsdk.utils.DeviceFeatures;
import com.xiaomi.passport.accountmanager.PassportAccountManager;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.uicontroller.SimpleFutureTask;

import digest.HashUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class AccountLoginUploader {
    private static final String SERVIER_TOKEN_NAME = "deviceinfo";
    /**
     * Ten minutes. It is the wait before a failed upload is retried, and retryLocalUploads counts
     * down from it.
     */
    private static final long UPLOAD_RETRY_INTERVAL_MILLIS = 600000L;
    /**
     * Holds the parameter hashes that have a task queued or running, so the same upload is not
     * submitted twice. Caller threads and pool threads both touch it, so it is wrapped in a
     * synchronized set.
     */
    private static final Set uploadingParamHashes;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Executor executor = Executors.newFixedThreadPool(3);
    /**
     * Holds every submitted task so clearUploadData can cancel it. Entries are removed only by
     * clearUploadData.
     */
    private static final List uploadTasks = new CopyOnWriteArrayList();
    /**
     * Holds the posted retry runnables keyed by "userId|sid", so a later upload or a clear can
     * remove the pending callback.
     */
    private static final Map retryRunnables = new ConcurrentHashMap();

    static {
        Set hashSet = new HashSet();
        uploadingParamHashes = Collections.synchronizedSet(hashSet);
    }

    /**
     * Runs on a pool thread and uploads only if the current account name still equals userId.
     * Otherwise it returns false without scheduling a retry. Both branches remove the key from the
     * in-flight set so later calls can submit again.
     */
    private static void submitUploadTask(final String key, final String userId, final String sid, final String deviceId, final String spaceId, final boolean notify) {
        SimpleFutureTask futureTask = new SimpleFutureTask(new Callable() {
            @Override
            public Boolean call() throws Exception {
                PassportAccountManager instance = PassportAccountManager.getInstance(AppContextHolder.getApplicationContext());
                Account account = instance.getAccount();
                if (account != null && account.name.equals(userId)) {
                    boolean success = false;
                    try {
                        // Invalidates the cached token and waits on get() first, so the following
                        // getServiceToken fetches a fresh token instead of returning the old one.
                        ServiceTokenResult tokenResult = instance.peekServiceToken(account, SERVIER_TOKEN_NAME, null);
                        if (tokenResult != null) {
                            instance.invalidateServiceToken(tokenResult).get();
                        }
                        tokenResult = instance.getServiceToken(account, SERVIER_TOKEN_NAME, null).get();
                        success = PassportRequests.uploadAccountLogin(userId, tokenResult.serviceToken, deviceId, spaceId, sid, notify);
                    } catch (Exception e) {
                        AccountLog.log("AccountLoginUploader", "asyncUploadAccountLogin>>>error, userId=" + userId + "  sid=" + sid + "  e=" + e);
                    }
                    AccountLog.log("AccountLoginUploader", "asyncUploadAccountLogin>>>userId=" + userId + "  sid=" + sid + "  success=" + success);
                    // A failure writes false under the hash, so isUploaded keeps returning false
                    // and later calls will try again.
                    saveUploadStatus(key, success);
                    uploadingParamHashes.remove(key);
                    if (!success) {
                        // The retry is keyed by user and sid, not by hash, so the retried call
                        // recomputes the hash with the device and space ids current at that time.
                        scheduleRetry(userId, sid, 600000L);
                    }
                    return success;
                } else {
                    AccountLog.log("AccountLoginUploader", "asyncUploadAccountLogin>>>bad userId, userId=" + userId + "  sid=" + sid);
                    uploadingParamHashes.remove(key);
                    return Boolean.FALSE;
                }
            }
        }, null);
        executor.execute(futureTask);
        uploadTasks.add(futureTask);
    }

 
    /**
     * Cancels queued and running tasks with interruption and removes posted retries. It then
     * empties the in-memory state and both preference files, so every hash counts as not uploaded
     * afterwards.
     */
    public static void clearUploadData() {
        AccountLog.log("AccountLoginUploader", "clearAccountLoginUploadData>>>");
        Iterator iterator1 = uploadTasks.iterator();
        while (iterator1.hasNext()) {
            ((SimpleFutureTask) iterator1.next()).cancel(true);
        }

        Runnable runnable = null;
        Iterator iterator = retryRunnables.values().iterator();
        while (iterator.hasNext()) {
            runnable = (Runnable) iterator.next();
            mainHandler.removeCallbacks(runnable);
        }
        uploadingParamHashes.clear();
        uploadTasks.clear();
        retryRunnables.clear();
        clearPreferences();
    }
    
    private static void clearPreferences() {
        getPrefs("sp_name_login_success_upload_status").edit().clear().apply();
        getPrefs("sp_name_login_success_upload_retry").edit().clear().apply();
    }

    /**
     * Builds keys such as "u1|s2", which splitKey turns back into two parts. A userId or sid that
     * contains '|' splits into more than two parts, and retryLocalUploads skips it.
     */
    private static String buildKey(String userId, String sid) {
        return userId + "|" + sid;
    }

    /**
     * Joins the four values and the version string with no separators, then hashes the result. The
     * hash keys both the in-flight set and the upload status.
     */
    private static String computeParamHash(String userId, String sid, String deviceId, String spaceId) {
        String sdkVersion = "5.3.0.release.80";
        String param = String.format("%s%s%s%s%s", userId, sid, deviceId, spaceId, sdkVersion);
        String hash = HashUtil.hash(param);
        AccountLog.log("AccountLoginUploader", "getAccountLoginUploadParamHash>>>userId:" + userId + ",sid:" + sid + ",deviceId:" + deviceId + ",spaceId:" + spaceId + ",sdkVersion:" + "5.3.0.release.80" + ",paramHash:" + hash);
        return hash;
    }

    private static SharedPreferences getPrefs(String name) {
        return AppContextHolder.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static boolean isUploaded(String key) {
        return getPrefs("sp_name_login_success_upload_status").getBoolean(key, false);
    }

    private static String[] splitKey(String key) {
        return key.split("\\|");
    }

    private static void removeRetryEntry(String key) {
        getPrefs("sp_name_login_success_upload_retry").edit().remove(key).apply();
    }

    /**
     * Called at the start of every upload. It drops any pending retry and its saved timestamp for
     * this user and sid, and a new failure creates both again.
     */
    private static void removeRetryInfo(final String userId, final String sid) {
        String key = buildKey(userId, sid);
        AccountLog.log("AccountLoginUploader", "removeRetryInfo>>>key=" + key);
        removeRetryEntry(key);
        Runnable runnable = (Runnable) retryRunnables.remove(key);
        mainHandler.removeCallbacks(runnable);
    }
    /**
     * Saves the timestamp first so the retry outlives the process through retryLocalUploads. The
     * runnable calls the public entry point, so a retry passes the same duplicate checks.
     */
    private static void scheduleRetry(final String userId, final String sid, long delay) {
        String key = buildKey(userId, sid);
        AccountLog.log("AccountLoginUploader", "retryAccountLoginUpload>>>key=" + key);
        saveRetryTime(key);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                uploadAccountLogin(userId, sid);
            }
        };
        mainHandler.postDelayed(runnable, delay);
        retryRunnables.put(key, runnable);
    }

    /**
     * Rebuilds the retries from saved timestamps after a restart. scheduleRetry then saves the
     * current time again for each one. Entries that do not split into exactly two parts, or that
     * do not hold a Long, are skipped.
     */
    public static void retryLocalUploads() {
        SharedPreferences prefs = getPrefs("sp_name_login_success_upload_retry");
        Map map = prefs.getAll();
        Set set = map.keySet();
        AccountLog.log("AccountLoginUploader", "retryLocalUpload>>>keySet=" + set);
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String[] content = splitKey(key);
            if (content.length == 2) {
                Object valueObj = map.get(key);
                if (valueObj instanceof Long) {
                    long value = ((Long) valueObj).longValue();
                    // Example: saved 4 minutes ago gives 600000 - 240000 = 360000 ms. After more
                    // than ten minutes the delay is negative, and the Handler runs the retry as
                    // soon as it can.
                    long delay = UPLOAD_RETRY_INTERVAL_MILLIS - (System.currentTimeMillis() - value);
                    scheduleRetry(content[0], content[1], delay);
                }
            }
        }
    }

    private static void saveRetryTime(String key) {
        getPrefs("sp_name_login_success_upload_retry").edit().putLong(key, System.currentTimeMillis()).apply();
    }

    private static void saveUploadStatus(String key, boolean b) {
        getPrefs("sp_name_login_success_upload_status").edit().putBoolean(key, b).apply();
    }

    public static void uploadAccountLogin(String userId, String sid) {
        uploadAccountLoginInternal(userId, sid, false, false);
    }


    
    /**
     * notify is passed through to the request. forceUpload skips only the uploaded check, not the
     * in-flight check. An empty userId or sid still clears the retry info and then returns without
     * uploading.
     */
    private static void uploadAccountLoginInternal(String userId, String sid, boolean notify, boolean forceUpload) {
        AccountLog.log("AccountLoginUploader", "uploadAccountLogin>>>userId=" + userId + "  sid=" + sid + "  notify=" + notify + "  force=" + forceUpload);
        removeRetryInfo(userId, sid);
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(sid)) {
            String deviceId = DeviceIds.getDeviceId();
            String spaceId = DeviceFeatures.getSpaceId();
            // A null space id becomes "", so the hash and the request get the same value on every
            // call.
            if (spaceId == null) {
                spaceId = "";
            }

            String key = computeParamHash(userId, sid, deviceId, spaceId);
            if (!forceUpload && isUploaded(key)) {
                AccountLog.log("AccountLoginUploader", "uploadAccountLogin>>>has uploaded, userId=" + userId + "  sid=" + sid + "  paramHash=" + key);
                return;
            }

            Set set = uploadingParamHashes;
            if (set.contains(key)) {
                AccountLog.log("AccountLoginUploader", "uploadAccountLogin>>>is uploading, userId=" + userId + "  sid=" + sid + "  paramHash=" + key);
                return;
            } else {
                // Marks the hash as in flight before submitting. The task removes the mark when it
                // finishes.
                set.add(key);
                submitUploadTask(key, userId, sid, deviceId, spaceId, notify);
            }
        }
    }
}
