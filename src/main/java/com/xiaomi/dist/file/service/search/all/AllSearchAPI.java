/*
 * Runs a consent handshake with an external search app and forwards search queries to it.
 * checkAllSearchPermission allows one initialization at a time. It asks a content provider at a
 * fixed URI for a consent status. If consent is granted, it goes straight to checking which search
 * items are enabled. Otherwise it launches the app's permission activity and waits for either a
 * result broadcast or a 60-second timeout. The receiver and the timeout both run their work on the
 * caller's executor through runAsync, and they share mInitSearchListener and inInit, which
 * endInitSearch clears. The outcome is kept in mSupportSearchType for getSupportSearchType, and
 * query sends search bodies to the same provider.
 */
package com.xiaomi.dist.file.service.search.all;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.dist.file.service.report.OneTrackHelper;
import com.xiaomi.dist.file.service.search.permission.InitSearchListener;
import com.xiaomi.dist.file.service.utils.Logger;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All search
 */
public class AllSearchAPI {
    private static final String TAG = "AllSearchAPI";
    /**
     * Value of the Status key from check_cta_permission that lets checkAllSearchPermission skip
     * the consent UI.
     */
    private static final int RESULT_SEARCH_PERMISSION_GRANT = 1;
    private static final String METHOD_CHECK_CTA_PERMISSION = "check_cta_permission";
    private static final String KEY_PERMISSION = "permission";
    private static final String SEARCH_CTA_RESULT_KEY = "result";
    private static final String SEARCH_CTA_AGREE = "agree";
    private static final String SEARCH_CTA_QUIT = "quit";
    /**
     * Despite its name, this is the result code 0 that checkSearchItem reports when an AI or
     * normal search item is enabled.
     */
    private static final int SEARCH_NO_PERMISSION = 0;
    private static final String ALL_SEARCH_PACKAGE_NAME = "com.android.quicksearchbox";
    private static final String ALL_SEARCH_PERMISSION_CLASS_NAME =
            "com.android.quicksearchbox.SearchActivityTransparent";
    private static final String SEARCH_BROADCAST_NAME = "com.android.quicksearchbox.SERARCH_PERMISSION_RESULT";
    private static final String CTA_PERMISSION = "cta_permission";
    private static final String SEARCH_PERMISSION = "search_permission";
    private static final String AI_ENGINE_PERMISSION = "ai_engine_permission";
    /**
     * The two values mSupportSearchType can hold: 0 stays until an AI item or an AI permission
     * broadcast sets 1.
     */
    private static final int SUPPORT_NORMAL_SEARCH = 0;
    private static final int SUPPORT_AI_SEARCH = 1;
    private static final int QUERY_GALLERY_CAPABILITY = 1; // gallery的能力
    private static final int QUERY_NOTE_CAPABILITY = 2; // note的能力
    private static final int QUERY_SMS_CAPABILITY = 4; // sms的能力
    private static final int QUERY_FILES_CAPABILITY = 8; // files的能力
    private static final int QUERY_RECORDING_CAPABILITY = 16; // recording的能力
    private static final String SEARCH_ITEM_NORMAL = "normal";
    private static final String SEARCH_ITEM_AI = "ai";
    private static final String SEARCH_ITEM_FALSE = "false";
    private static final String METHOD_CHECK_AIENGINE_PERMISSION = "check_aiengine_permission";
    private static final String METHOD_CHECK_CORPUS_ENABLE = "check_corpus_enabled";
    private static final String AIPC = "aipc";
    /**
     * Authority for every ContentResolver.call made here; it is also set as the data of the AI
     * permission intent.
     */
    private static final Uri uri = Uri.parse("content://com.android.quicksearchbox.aipc");
    private static final String KEY_SCOPE = "scope";
    private static final String KEY_QUERY_BODY = "body";
    private static final String METHOD_CHECK_PERMISSION = "check_permission";
    private static final String LAUNCH_AI_SEARCH_PERMISSION = "aipc_check_permission";
    private static final String KEY_SCENE_STATUS = "Status";
    /**
     * Per-scene status values in the JSON returned by check_permission and read by
     * getAISearchPermissionStatus.
     */
    private static final int VALUE_REJECT = -1;
    private static final int VALUE_NOT_SURE = 1;
    private static final int VALUE_ALLOW = 0;
    private static final String KEY_AI_SEARCH_GALLERY = "com.miui.gallery/.LauncherActivity";
    private static final String KEY_CHECK_CORPUS_RESULTS = "check_corpus_results";
    private static final String METHOD_QUERY = "query";
    private static final String KEY_EXTRA_PARAMS = "extra_params";
    /**
     * Used by query whenever the caller passes a zero or negative timeout.
     */
    private static final int DEFAULT_TIMEOUT = 5000;
    /**
     * Return values of getAISearchPermissionStatus, switched on in checkAISearchPermission.
     */
    private static final int RESULT_CANT_POPUP = 0;
    private static final int RESULT_CAN_POPUP = 1;
    private static final int RESULT_HAS_PERMISSION = 2;
    private static final int RESULT_SERVICE_CONNECT_FAILED = -1001;
    private static final int RESULT_UNKNOWN_ERROR = -1002;
    private static final int RESULT_NOT_SUPPORT_DOMAIN = -2001;
    private static final int RESULT_NOT_SUPPORT_CAPABILITY = -2002;
    private static final int RESULT_SERVER_NO_PERMISSION = -2003;
    private static final int RESULT_CLIENT_NO_PERMISSION = -4001;
    private static final int RESULT_CLIENT_ERROR_PARAMS = -4002;
    private static final int RESULT_SWITCH_NOT_OPEN = -3001;
    private static final String KEY_TIMEOUT = "timeout";
    /**
     * Own package name, sent as the arg string of every provider call.
     */
    private final String packageName;
    private final Context mContext;
    /**
     * Listener of the initialization in progress; the receiver ignores broadcasts while it is
     * null.
     */
    private InitSearchListener mInitSearchListener;
    /**
     * Makes register and unregister each take effect once, even if release is called more than
     * once.
     */
    private final AtomicBoolean isBroadcastRegistered;
    /**
     * Reset to normal search by release.
     */
    private int mSupportSearchType;
    private final ExecutorService mExecutor;
    /**
     * True from an accepted checkAllSearchPermission until endInitSearch; while set, further calls
     * are rejected with 606.
     */
    private boolean inInit;
    /**
     * Scope kept from checkAllSearchPermission so that checkSearchItem can use it later, when
     * reached from the CTA broadcast.
     */
    private int mScope;
    /**
     * Pending 60-second timeout of the consent UI; handleCTAResult cancels it once a result
     * arrives.
     */
    private ScheduledFuture<?> schedulerTask;
    /**
     * Dispatches result broadcasts from the search app on the permission extra: CTA results, AI
     * search scopes, and AI engine scopes, which are only logged.
     */
    private final BroadcastReceiver searchPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The work is moved onto the caller's executor; if that executor is shut down,
            // runAsync drops the broadcast.
            runAsync(() -> {
                // A broadcast arriving when no initialization or AI request is pending is ignored.
                if (mInitSearchListener == null) {
                    return;
                }

                String permission = intent.getStringExtra(KEY_PERMISSION);
                Logger.i(TAG, "receive search permission broadcast: " + permission);

                if (permission == null) {
                    Logger.e(TAG, "permission is null");
                    OneTrackHelper.getInstance(mContext).trackSearchError("search_broadcast_error");
                    return;
                }

                switch (permission) {
                    case CTA_PERMISSION:
                        handleCTAResult(intent);
                        break;
                    case SEARCH_PERMISSION:
                        // A missing scope reads as -1, which handleAISearchResult ignores like any
                        // non-positive scope.
                        int scope = intent.getIntExtra(KEY_SCOPE, -1);
                        Logger.i(TAG, "AI search scope: " + scope);
                        handleAISearchResult(scope);
                        break;
                    case AI_ENGINE_PERMISSION:
                        int scopeEngine = intent.getIntExtra(KEY_SCOPE, -1);
                        Logger.i(TAG, "AI engine scope: " + scopeEngine);
                        break;
                    default:
                        Logger.e(TAG, "Unknown permission type");
                        OneTrackHelper.getInstance(mContext).trackSearchError("search_broadcast_not_support");
                        break;
                }
            });
        }
    };

    /**
     * constructing
     *
     * @param context  caller's context
     * @param executor caller's thread executor
     */
    public AllSearchAPI(@NonNull Context context, ExecutorService executor) {
        // The receiver is registered here, so it listens for the lifetime of the instance until
        // release unregisters it.
        mContext = context;
        inInit = false;
        isBroadcastRegistered = new AtomicBoolean(false);
        packageName = context.getPackageName();
        registerSearchBroadcast();
        mExecutor = executor;
    }

    /**
     * check all search permission
     *
     * @param scope           search data scope
     * @param scheduler       scheduler executor
     * @param initSearchListener init search listener
     */
    public void checkAllSearchPermission(int scope, ScheduledExecutorService scheduler,
            @NonNull InitSearchListener initSearchListener) {
        // The rejected caller gets 606 on its own listener, and the initialization in progress
        // keeps its state.
        if (inInit) {
            Logger.e(TAG, "search in init, reject request");
            initSearchListener.onSearchInitResult(606);
            OneTrackHelper.getInstance(mContext).trackSearchError("search_in_init");
            return;
        }
        // The flag is set before any provider call or UI launch, so a second call made while this
        // one waits is rejected.
        inInit = true;
        this.mScope = scope;
        mInitSearchListener = initSearchListener;

        // get all search permission status
        int grantStatus = getAllSearchPermission();

        // grant status error
        if (grantStatus == RESULT_UNKNOWN_ERROR) {
            // RESULT_UNKNOWN_ERROR covers a null Bundle, a missing Status key and an exception in
            // the call alike; all are reported as 607.
            handleInitResult(607, initSearchListener);
            OneTrackHelper.getInstance(mContext).trackSearchError("get_search_status_fail");
            return;
        }

        // has all search permission
        if (grantStatus == RESULT_SEARCH_PERMISSION_GRANT) {
            // Consent is already granted, so no UI is shown and the item check runs at once on
            // this thread.
            checkSearchItem(initSearchListener);
            return;
        }

        //  no permission
        requestAllSearchPermission(scheduler, initSearchListener);
    }

    /**
     * get support search type
     *
     * @return search type
     */
    public int getSupportSearchType() {
        // Reads 1 only after an AI item was found or an AI permission broadcast with a positive
        // scope was handled.
        return mSupportSearchType;
    }

    /**
     * query search result
     *
     * @param scope       query scope
     * @param queryBody   search body
     * @param queryTimeout search timeout, default 5000, unit: ms
     * @param extraParams extra parameters
     * @return search result
     */
    public String query(int scope, String queryBody, int queryTimeout, String... extraParams) {
        // The search body is logged in full.
        Logger.i(TAG, "query: scope = " + scope + ", body = " + queryBody + ", timeout = " + queryTimeout);
        long startTime = System.currentTimeMillis();

        // check search timeout
        int timeout = queryTimeout <= 0 ? DEFAULT_TIMEOUT : queryTimeout;

        // The timeout only travels in the arguments: this call is synchronous, and this method
        // neither waits on it nor cancels it. For example, a timeout of -1 is sent as 5000.
        Bundle args = new Bundle();
        args.putString(KEY_QUERY_BODY, queryBody);
        args.putInt(KEY_SCOPE, scope);
        args.putInt(KEY_TIMEOUT, timeout);
        args.putStringArray(KEY_EXTRA_PARAMS, extraParams);
        // An exception or a null Bundle returns this empty string; a Bundle without the Status key
        // returns null, because Bundle.getString gives null for a missing key.
        String searchResult = "";

        try {
            Bundle result = mContext.getContentResolver().call(uri, METHOD_QUERY, this.packageName, args);
            if (result != null) {
                searchResult = result.getString(KEY_SCENE_STATUS);
                if (searchResult != null) {
                    // Integer division rounds down, so a 3000-byte result logs as 2KB.
                    Logger.d(TAG, "searchResult size = " + searchResult.getBytes().length / 1024 + "KB");
                }
            } else {
                Logger.d(TAG, "searchResultBundle = null");
            }
        } catch (Exception e) {
            Logger.e(TAG, "query all search data error, errorMsg = " + e.getMessage());
        }
        Logger.d(TAG, "query cost time = " + (System.currentTimeMillis() - startTime));
        return searchResult;
    }

    /**
     * Release all search resources
     */
    public void release() {
        // The pending timeout task is not cancelled here; when it fires, it finds inInit false and
        // does nothing.
        endInitSearch();
        unregisterSearchBroadcast();
        mSupportSearchType = SUPPORT_NORMAL_SEARCH;
    }

    /**
     * check AI search permission
     *
     * @param scope                search scope
     * @param initSearchListener init search listener
     */
    private void checkAISearchPermission(int scope, InitSearchListener initSearchListener) {
        // Zero and negative values, including RESULT_UNKNOWN_ERROR from a failed call, go straight
        // to the AI permission UI.
        int aiEnginePermission = getAIEnginePermission();
        Logger.i(TAG, "aiEnginePermission = " + aiEnginePermission);
        if (aiEnginePermission <= 0) {
            requestAISearchPermission(initSearchListener);
            return;
        }

        // An empty string means that the call failed or returned no Status; the listener gets no
        // event in that case.
        String aiPermission = getAISearchPermission(scope);
        if (TextUtils.isEmpty(aiPermission)) {
            Logger.e(TAG, "check ai search permission fail");
            endInitSearch();
            OneTrackHelper.getInstance(mContext).trackSearchError("get_ai_search_permission_error");
            return;
        }

        int permissionStatus = getAISearchPermissionStatus(aiPermission);
        // The listener already received its init result in checkSearchItem, so these branches only
        // raise notify events or clear state.
        switch (permissionStatus) {
            case RESULT_CAN_POPUP:
                Logger.i(TAG, "has no ai permission, can popup");
                requestAISearchPermission(initSearchListener);
                break;
            case RESULT_HAS_PERMISSION:
                Logger.i(TAG, "has ai permission, but search item is normal");
                endInitSearch();
                break;
            default:
                Logger.i(TAG, "has no ai permission, can't popup");
                // The UI cannot be shown, so the caller is only notified, and no activity is
                // launched.
                initSearchListener.onSearchNotifyEvent("searchPermissionAISearch");
                endInitSearch();
                break;
        }
    }

    /**
     * check search item
     *
     * @param initSearchListener init search listener
     */
    private void checkSearchItem(InitSearchListener initSearchListener) {
        // This reads mScope rather than taking a parameter, because the CTA broadcast path has no
        // scope of its own.
        Logger.d(TAG, "check search item scope : " + mScope);
        String permission = getSearchItemPermission(mScope);
        if (TextUtils.isEmpty(permission)) {
            Logger.e(TAG, "search item permission check fail");
            handleInitResult(605, initSearchListener);
            OneTrackHelper.getInstance(mContext).trackSearchError("search_item_check_fail");
            return;
        }

        // Any "ai" value wins. For example, {"a":"normal","b":"ai"} yields AI search,
        // {"a":"normal"} yields normal search, and {"a":"false"} or {} yields 604.
        boolean hasAiItem = false;
        boolean hasNormalItem = false;
        try {
            // Every value must be a JSON primitive. A nested object or array makes getAsString
            // throw, and non-object JSON makes getAsJsonObject throw; both land in the catch and
            // report 605.
            JsonObject searchItemPermissions = JsonParser.parseString(permission).getAsJsonObject();

            for (JsonElement value : searchItemPermissions.asMap().values()) {
                String item = value.getAsString();
                if (SEARCH_ITEM_AI.equals(item)) {
                    // Found AI item, stop checking
                    hasAiItem = true;
                    break;
                } else if (SEARCH_ITEM_NORMAL.equals(item)) {
                    // Track normal item but continue checking for AI
                    hasNormalItem = true;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Error parsing search item permission JSON: " + permission, e);
            handleInitResult(605, initSearchListener);
            OneTrackHelper.getInstance(mContext).trackSearchError("search_item_check_fail");
            return;
        }

        if (hasAiItem) {
            Logger.i(TAG, "check search item : AI");
            mSupportSearchType = SUPPORT_AI_SEARCH;
            // AI search is available, so no AI permission check follows.
            handleInitResult(SEARCH_NO_PERMISSION, initSearchListener);
            return;
        }

        if (hasNormalItem) {
            Logger.i(TAG, "check search item : Normal");
            // The result is reported first, which clears inInit and the listener. The AI check
            // then runs with the local listener, outside the one-at-a-time guard.
            handleInitResult(SEARCH_NO_PERMISSION, initSearchListener);
            checkAISearchPermission(mScope, initSearchListener);
        } else {
            Logger.i(TAG, "check search item : false");
            handleInitResult(604, initSearchListener);
            OneTrackHelper.getInstance(mContext).trackSearchError("search_item_fail");
        }
    }

    /**
     * end init search : reset flag
     */
    private void endInitSearch() {
        // After this, broadcasts are ignored until requestAISearchPermission sets a listener
        // again.
        mInitSearchListener = null;
        inInit = false;
    }

    /**
     * get ai engine permission
     *
     * @return ai engine permission status
     */
    private int getAIEnginePermission() {
        Bundle args = new Bundle();
        // Stays at the error value if the call throws, returns null, or lacks the Status key.
        int status = RESULT_UNKNOWN_ERROR;
        try {
            Bundle result = mContext.getContentResolver().call(uri, METHOD_CHECK_AIENGINE_PERMISSION,
                    this.packageName, args);
            if (result != null) {
                status = result.getInt(KEY_SCENE_STATUS, RESULT_UNKNOWN_ERROR);
            }
        } catch (Exception e) {
            Logger.e(TAG, "check ai engine permission error, errorMsg = " + e.getMessage());
        }
        Logger.d(TAG, "check ai engine permission state = " + status);
        return status;
    }

    /**
     * Returns the JSON string of per-scene statuses for the scope, or "" on any failure.
     */
    private String getAISearchPermission(int scope) {
        Logger.i(TAG, "getAISearchPermission: scope = " + scope);
        Bundle args = new Bundle();
        args.putInt(KEY_SCOPE, scope);
        String aiPermission = "";
        try {
            Bundle result = mContext.getContentResolver().call(uri, METHOD_CHECK_PERMISSION, this.packageName, args);
            if (result != null) {
                aiPermission = result.getString(KEY_SCENE_STATUS, "");
            }
        } catch (Exception e) {
            Logger.e(TAG, "check ai search permission error, errorMsg = " + e.getMessage());
        }
        return aiPermission;
    }

    /**
     * Returns RESULT_HAS_PERMISSION as soon as the KEY_AI_SEARCH_GALLERY scene is 0. Otherwise it
     * returns RESULT_CAN_POPUP if any scene is 1, and RESULT_CANT_POPUP if none is. For example,
     * {"x":1,"y":-1} gives CAN_POPUP.
     */
    private int getAISearchPermissionStatus(String aiPermissionJson) {
        boolean hasAllowPermission = false;
        try {
            // Parse JSON string into JsonObject
            JsonObject permissions = JsonParser.parseString(aiPermissionJson).getAsJsonObject();

            // Iterate through all permission statuses
            for (Map.Entry<String, JsonElement> entry : permissions.entrySet()) {
                String scene = entry.getKey();
                // A value that is not a number throws. The catch then ends the init, and the
                // method still returns whatever the flag holds from the entries read before the
                // failure.
                int status = entry.getValue().getAsInt();
                Logger.i(TAG, "key: " + scene + " value: " + status);
                // Check specific scene + allow permission combination
                if (KEY_AI_SEARCH_GALLERY.equals(scene) && status == VALUE_ALLOW) {
                    return RESULT_HAS_PERMISSION; // Immediate return for specific condition
                }
                // Record if any permission is not sure, so the popup can be shown
                if (status == VALUE_NOT_SURE) {
                    hasAllowPermission = true;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Error parsing AI search permission JSON: " + aiPermissionJson, e);
            OneTrackHelper.getInstance(mContext)
                    .trackSearchError("get_ai_search_permission_error");
            endInitSearch();
        }

        return hasAllowPermission ? RESULT_CAN_POPUP : RESULT_CANT_POPUP;
    }

    /**
     * Returns the consent status from check_cta_permission, defaulting to RESULT_UNKNOWN_ERROR on
     * any failure.
     */
    private int getAllSearchPermission() {
        Logger.d(TAG, "checkPermission");
        Bundle args = new Bundle();
        int status = RESULT_UNKNOWN_ERROR;
        try {
            Bundle result = mContext.getContentResolver().call(uri, METHOD_CHECK_CTA_PERMISSION,
                    this.packageName, args);
            if (result != null) {
                status = result.getInt(KEY_SCENE_STATUS, RESULT_UNKNOWN_ERROR);
            }
        } catch (Exception e) {
            Logger.e(TAG, "check all search permission error, errorMsg = " + e.getMessage());
        }
        Logger.d(TAG, "check all search permission state = " + status);
        return status;
    }

    /**
     * Returns the corpus-enabled JSON map for the scope, or "" when the call fails or the key is
     * absent.
     */
    private String getSearchItemPermission(int scope) {
        Logger.i(TAG, "getSearchItemPermission: scope = " + scope);
        String searchItemPermission = "";
        Bundle args = new Bundle();
        args.putInt(KEY_SCOPE, scope);
        try {
            Bundle result = mContext.getContentResolver().call(uri, METHOD_CHECK_CORPUS_ENABLE, this.packageName, args);
            if (result != null) {
                searchItemPermission = result.getString(KEY_CHECK_CORPUS_RESULTS, "");
            }
            Logger.i(TAG, "check search item scope" + scope + "result = " + searchItemPermission);
        } catch (Exception e) {
            Logger.e(TAG, "check search item scope" + scope + "errorMsg = " + e.getMessage());
        }
        return searchItemPermission;
    }

    /**
     * handle AI search permission result
     *
     * @param scope granted scope
     */
    private void handleAISearchResult(int scope) {
        // Only acts on a positive scope arriving after the init flag has been cleared, which is
        // the state that the normal-item path leaves behind when it requests AI permission.
        if (scope <= 0 || inInit) {
            return;
        }
        mInitSearchListener.onSearchNotifyEvent("searchPermissionAIEngineSuccess");
        mSupportSearchType = SUPPORT_AI_SEARCH;
        endInitSearch();
    }

    /**
     * handle search CTA result
     *
     * @param intent intent result
     */
    private void handleCTAResult(Intent intent) {
        // cancel schedule task
        if (schedulerTask != null && !schedulerTask.isDone()) {
            // Cancelling stops the timeout from reporting 603 after a real result has arrived;
            // cancel(true) also interrupts it if it is already running.
            schedulerTask.cancel(true);
        }

        // Only "agree" continues. "quit", a missing value and any other value all end with 602,
        // and only the unexpected values are tracked as errors.
        String result = intent.getStringExtra(SEARCH_CTA_RESULT_KEY);
        if (SEARCH_CTA_AGREE.equals(result)) {
            // continue checking search item permission
            Logger.d(TAG, "CTA user agreed");
            // The listener was checked as non-null in the receiver before this dispatch.
            checkSearchItem(mInitSearchListener);
        } else if (SEARCH_CTA_QUIT.equals(result)) {
            // all search user quit
            Logger.d(TAG, "CTA user quit");
            handleInitResult(602, mInitSearchListener);
        } else {
            // other results
            Logger.e(TAG, "CTA result error");
            handleInitResult(602, mInitSearchListener);
            OneTrackHelper.getInstance(mContext).trackSearchError("cta_broadcast_error");
        }
    }

    /**
     * The listener is called before the state is reset, so a callback that starts a new check is
     * still rejected with 606.
     */
    private void handleInitResult(int result, InitSearchListener initSearchListener) {
        initSearchListener.onSearchInitResult(result);
        endInitSearch();
    }


    /**
     * Opens the same activity as the consent UI, but adds ACTION_SEARCH, the provider URI as data,
     * and an extra that selects the AI permission flow.
     */
    private boolean launchAISearchPermission() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(ALL_SEARCH_PACKAGE_NAME, ALL_SEARCH_PERMISSION_CLASS_NAME));
        // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.setData(uri);
        intent.putExtra(AIPC, LAUNCH_AI_SEARCH_PERMISSION);
        return startIntentSafely(intent);
    }

    /**
     * launch all search permission
     */
    private boolean launchAllSearchPermission() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(ALL_SEARCH_PACKAGE_NAME, ALL_SEARCH_PERMISSION_CLASS_NAME));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startIntentSafely(intent);
    }

    /**
     * register search permission broadcast
     */
    private void registerSearchBroadcast() {
        // compareAndSet makes a repeated call a no-op instead of registering the receiver twice.
        if (isBroadcastRegistered.compareAndSet(false, true)) {
            Logger.d(TAG, "registerSearchBroadcast");
            IntentFilter filter = new IntentFilter();
            filter.addAction(SEARCH_BROADCAST_NAME);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On Android 13 and later, the receiver must declare whether it is exported;
                // RECEIVER_EXPORTED lets the search app's broadcasts reach it.
                mContext.registerReceiver(searchPermissionReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(searchPermissionReceiver, filter);
            }
        }
    }

    /**
     * request AI search permission
     *
     */
    private void requestAISearchPermission(InitSearchListener initSearchListener) {
        // The notify event is raised before the launch. A failed launch only clears the state and
        // sends no init result, since one was already reported.
        initSearchListener.onSearchNotifyEvent("searchPermissionAISearch");
        mInitSearchListener = initSearchListener;
        Logger.i(TAG, "launching AI search permission UI...");
        // launch search permission ui
        if (!launchAISearchPermission()) {
            Logger.e(TAG, "launch AI search permission fail");
            endInitSearch();
            OneTrackHelper.getInstance(mContext).trackSearchError("search_ai_permission_launch_fail");
        }
    }

    /**
     * request all search permission
     *
     * @param scheduler       scheduler executor
     * @param initSearchListener init search listener
     */
    private void requestAllSearchPermission(ScheduledExecutorService scheduler, @NonNull InitSearchListener initSearchListener) {
        // The listener hears the notify event before the launch, and it hears it even if the
        // launch then fails with 601.
        initSearchListener.onSearchNotifyEvent("searchPermissionAllSearch");
        Logger.i(TAG, "launching all search permission UI...");
        // launch search permission ui
        if (!launchAllSearchPermission()) {
            handleInitResult(601, initSearchListener);
            OneTrackHelper.getInstance(mContext).trackSearchError("search_cta_permission_launch_fail");
            return;
        }
        // set schedule task to handle timeout
        schedulerTask = scheduler.schedule(() -> runAsync(() -> {
            // If a CTA result already ended the initialization, the flag is false and the timeout
            // does nothing.
            if (inInit) {
                handleInitResult(603, initSearchListener);
                Logger.e(TAG, "init search timeout: 603");
                OneTrackHelper.getInstance(mContext).trackSearchError("init_search_timeout");
            }
        }), 60L, TimeUnit.SECONDS);
    }

    /**
     * Returns null when the executor is shut down or rejects the task; the callers here ignore the
     * Future.
     */
    private Future<?> runAsync(Runnable task) {
        if (!mExecutor.isShutdown() && !mExecutor.isTerminated()) {
            try {
                return mExecutor.submit(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.e(TAG, "runAsync: executor is shutdown or terminated");
        }
        return null;
    }

    private boolean startIntentSafely(Intent intent) {
        try {
            // resolveActivity checks that the activity exists before startActivity, so a missing
            // app returns false instead of throwing ActivityNotFoundException.
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
                return true;
            }
            Logger.e(TAG, "launch search permission fail");
        } catch (Exception e) {
            Logger.e(TAG, "failed to launch search permission UI", e);
        }
        return false;
    }

    /**
     * unregister search permission broadcast
     */
    private void unregisterSearchBroadcast() {
        Logger.d(TAG, "unregisterSearchBroadcast");
        // Unregistering only when the flag was set keeps unregisterReceiver from being called for
        // a receiver that is not registered.
        if (isBroadcastRegistered.compareAndSet(true, false)) {
            mContext.unregisterReceiver(searchPermissionReceiver);
        }
    }
}
