/*
 * Process-wide singleton that coordinates clipboard thumbnails between remote devices, a
 * database-backed ThumbnailInfoRepository and the input-method provider reached through
 * ThumbnailInputMethodClient. init must run first: it creates the client and a single-thread
 * executor whose first task builds the repository, and every later repository access is submitted
 * to that same executor, so those tasks run after the build and one at a time in submission order.
 * Many methods block on the task's Future with get(), while others fire and forget. Device online
 * and clip messages either request a remote thumbnail list at once or, while the keyguard is
 * locked, park the device in mPendingDevices until handleUnlock drains it. Toasts are posted to a
 * main-thread handler with a 500 ms delay, and each new post cancels any that are still pending.
 */
package com.xiaomi.dist.universalclipboardservice.thumbnail;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.universalclipboardservice.R;
import com.xiaomi.dist.universalclipboardservice.client.Client;
import com.xiaomi.dist.universalclipboardservice.client.IRemoteClipDataHolder;
import com.xiaomi.dist.universalclipboardservice.data.ThumbnailInfo;
import com.xiaomi.dist.universalclipboardservice.data.UniversalClipData;
import com.xiaomi.dist.universalclipboardservice.persistence.SequenceIdGenerator;
import com.xiaomi.dist.universalclipboardservice.proto.Messages;
import com.xiaomi.dist.universalclipboardservice.session.SessionId;
import com.xiaomi.dist.universalclipboardservice.thumbnail.db.ClipboardDatabase;
import com.xiaomi.dist.universalclipboardservice.thumbnail.db.LocalInfoDao;
import com.xiaomi.dist.universalclipboardservice.thumbnail.db.MediaFileInfoDao;
import com.xiaomi.dist.universalclipboardservice.thumbnail.db.RemoteInfoDao;
import com.xiaomi.dist.universalclipboardservice.ui.WlanDialogActivity;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.dist.universalclipboardservice.utils.LyraUtil;
import com.xiaomi.dist.universalclipboardservice.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbnailManager {
    private static final String TAG = "ThumbnailManager";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ThumbnailManager sInstance;

    private Context mContext;
    private ThumbnailInputMethodClient mInputMethodClient;
    private ThumbnailInfoRepository mRepo;
    /**
     * Single-thread executor that serializes all repository work; created in initRepo and shut
     * down in destroy.
     */
    private ExecutorService mExecutor;

    /**
     * Shared by handleFileDeleted and showOpenWlanToast; each of them clears every pending
     * callback first, so only the most recent toast request within 500 ms is shown.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Devices whose thumbnail sync was deferred because the screen was locked, keyed by device id,
     * so a repeated event for the same device replaces its entry instead of adding a second one.
     */
    private ConcurrentHashMap<String, TrustedDeviceInfo> mPendingDevices = new ConcurrentHashMap<>();

    private ThumbnailManager() {
    }

    public static ThumbnailManager getInstance() {
        if (sInstance == null) {
            synchronized (ThumbnailManager.class) {
                if (sInstance == null) {
                    sInstance = new ThumbnailManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * addLocalInfo add local info
     */
    public void addLocalInfo(int sequenceId, long timestamp) {
        Logger.i(TAG, "addLocalInfo sequenceId: " + sequenceId + " timestamp: " + timestamp);
        try {
            // The Future is dropped, so failures inside the task are not reported; the catch only
            // sees submission failures, such as rejection after destroy has shut the executor
            // down.
            mExecutor.submit(() -> mRepo.addLocalInfo(sequenceId, timestamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * addMediaFileInfo add a media file info
     */
    public void addMediaFileInfo(SessionId sessionId, int itemId, String path, Uri uri) {
        Logger.d(TAG, "addMediaFileInfo " + sessionId +
                " " + itemId + " " + path + " " + uri);
        try {
            mExecutor.submit(() -> mRepo.addMediaFileInfo(sessionId, itemId, path, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clearCache clear cache
     */
    public void clearCache() {
        Logger.e(TAG, "clearCache");
        try {
            // Blocks until the cache is cleared; get() rethrows task failures wrapped in
            // ExecutionException, which the catch logs.
            mExecutor.submit(() -> mRepo.clearCache()).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * destroy destroy thumbnail manager
     */
    public void destroy() {
        Logger.i(TAG, "destroy");
        try {
            // shutdown lets queued tasks finish but rejects new ones, so later submit-based calls
            // end up in their catch blocks; if init never ran, the resulting exception is logged
            // as not initialised.
            mExecutor.shutdown();
        } catch (Exception e) {
            Log.i(TAG, "destroy not init");
        }
    }

    /**
     * findLastTimestamp find last timestamp
     */
    public Long findLastTimestamp(String deviceId) {
        Logger.i(TAG, "findLastTimestamp deviceId: " + deviceId);
        try {
            long timestamp = mExecutor.submit(() -> mRepo.findLastTimestamp(deviceId)).get();
            Logger.i(TAG, "findLastTimestamp ret: " + timestamp);
            // A stored timestamp later than this device's current clock is discarded; for example,
            // a value 2,000 ms ahead of now returns 0.
            if (timestamp > System.currentTimeMillis()) {
                Logger.e(TAG, "findLastTimestamp too large, use 0");
                timestamp = 0L;
            }
            return timestamp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failures also yield 0 rather than null.
        return 0L;
    }

    /**
     * getContent get content
     */
    @Nullable
    public ThumbnailInfo.Item getContent(int sequenceId, int itemId) {
        Logger.i(TAG, "getContent sequenceId: " + sequenceId + " itemId: " + itemId);
        try {
            // Runs on the executor because getThumbnailInfoInner reads and may write the
            // repository.
            ThumbnailInfo thumbnailInfo = mExecutor.submit(() -> {
                return getThumbnailInfoInner(sequenceId);
            }).get();
            // itemId is used as a list index; an index at or beyond the size returns null, and a
            // negative one makes get throw, which the catch also turns into null.
            if (thumbnailInfo != null && thumbnailInfo.items != null
                    && thumbnailInfo.items.size() > itemId) {
                return thumbnailInfo.items.get(itemId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private ThumbnailInfo getThumbnailInfoInner(int sequenceId) {
        ThumbnailInfo thumbnailInfo = mRepo.findLocalData(sequenceId);
        if (thumbnailInfo == null) {
            return null;
        }

        if (thumbnailInfo.items != null) {
            return thumbnailInfo;
        }

        ThumbnailInfo newInfo = mInputMethodClient.getAcrossDevicesSingleData(thumbnailInfo.timestamp);
        Logger.i(TAG, "getAcrossDevicesSingleData newInfo: " + newInfo);

        // Only a fetch with at least one item is merged, so a failed or empty fetch leaves the
        // repository untouched.
        if (newInfo != null && newInfo.items != null && !newInfo.items.isEmpty()) {
            mRepo.mergeLocalData(Collections.singletonList(newInfo));
        }

        return newInfo;
    }

    /**
     * getLocalThumbnailInfo get local thumbnail info
     *
     * @return Messages.ResponseThumbnailInfo
     */
    public Messages.ResponseThumbnailInfo getLocalThumbnailInfo(long lastId) {
        Logger.i(TAG, "getLocalThumbnailInfo lastId: " + lastId);
        try {
            // Fetches records newer than lastId from the provider, retries once after 1500 ms if
            // the result is null or empty, and returns null if the retry also finds nothing.
            // Records that parseToProtobuf turns into null are left out of the response, whose
            // status is set to 0.
            return mExecutor.submit(() -> {
                ArrayList<ThumbnailInfo> newInfo = mInputMethodClient
                        .getAcrossDevicesData(lastId);
                if (newInfo == null || newInfo.isEmpty()) {
                    Logger.e(TAG, "getLocalThumbnailInfo no data, try again");
                    // The sleep holds the single executor thread, so every other queued repository
                    // task waits the extra 1.5 s.
                    SystemClock.sleep(1500L);
                    newInfo = mInputMethodClient.getAcrossDevicesData(lastId);
                    if (newInfo == null || newInfo.isEmpty()) {
                        Logger.e(TAG, "getLocalThumbnailInfo no data");
                        return null;
                    } else {
                        Logger.e(TAG, "getLocalThumbnailInfo no data, try again success!");
                    }
                }

                // The fetched records are stored in the repository as well as returned to the
                // caller.
                mRepo.mergeLocalData(newInfo);

                Logger.d(TAG, "getLocalThumbnailInfo size: " + newInfo.size());
                List<Messages.ResponseThumbnailInfo.DetailData> result =
                        new ArrayList<>();
                for (ThumbnailInfo info : newInfo) {
                    Messages.ResponseThumbnailInfo.DetailData detailData = info.parseToProtobuf();
                    if (detailData != null) {
                        result.add(detailData);
                    }
                }

                return Messages.ResponseThumbnailInfo.newBuilder().
                        addAllDetailData(result).
                        setResponseStatus(0).
                        build();
            }).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getRemoteClipDataHolder get remote clip data holder
     */
    public IRemoteClipDataHolder getRemoteClipDataHolder(SessionId sessionId) {
        Logger.i(TAG, "getRemoteClipDataHolder sessionId: " + sessionId);
        try {
            return mExecutor.submit(() -> mRepo.findRemoteClipDataHolder(sessionId)).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getThumbnailInfo get thumbnail info
     */
    public ThumbnailInfo getThumbnailInfo(int sequenceId) {
        Logger.i(TAG, "getThumbnailInfo sequenceId: " + sequenceId);
        try {
            return mExecutor.submit(() -> {
                return getThumbnailInfoInner(sequenceId);
            }).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * handleDeviceMessage handle device message
     */
    public int handleDeviceMessage(Context context, String deviceId, UniversalClipData data, int sequenceId) {
        Logger.i(TAG, "handleDeviceMessage deviceId: " + deviceId);

        // Devices that fail this service-data check are ignored, and the caller's sequenceId is
        // returned unchanged.
        if (!LyraUtil.checkServiceData(context, deviceId)) {
            Logger.e(TAG, "handleDeviceMessage not support v2");
            return sequenceId;
        }

        Logger.i(TAG, "handleDeviceMessage put deviceId: " + deviceId);

        NetworkingManager manager = NetworkingManager.getInstance(context);
        if (manager == null) {
            Logger.e(TAG, "handleDeviceMessage can not get networking manager");
            return sequenceId;
        }

        TrustedDeviceInfo deviceInfo = manager.getTrustedDeviceInfo(deviceId);
        if (deviceInfo == null) {
            Logger.e(TAG, "handleDeviceMessage can not get trusted device info");
            return sequenceId;
        }

        // The list is requested over the network when the device has WLAN or P2P, or when its type
        // is not 4; otherwise the received clip data itself is turned into a thumbnail. The method
        // returns the requestThumbnailInfoList result only on the immediate-request path and the
        // caller's sequenceId in every other case.
        if (deviceInfo.hasWlan() || deviceInfo.hasP2p() ||
                deviceInfo.getDeviceType() != 4) {
            if (!isScreenLocked(mContext)) {
                return Client.getInstance(context).requestThumbnailInfoList(deviceInfo, sequenceId);
            } else {
                // A deferred device is later requested in handleUnlock through the overload
                // without a sequence id, so the caller's sequenceId is not passed on.
                mPendingDevices.put(deviceInfo.getDeviceId(), deviceInfo);
            }
        } else {
            Logger.i(TAG, "handleDeviceMessage not wlan and not p2p, use clip data");
            ThumbnailInfo thumbnailInfo =
                    ThumbnailInfo.parseFromClipData(mContext, data,
                            deviceInfo, System.currentTimeMillis());
            // Wrapped in a new ArrayList because the client takes an ArrayList and singletonList
            // is neither an ArrayList nor modifiable; isTemp is true on this path.
            mInputMethodClient.setAcrossDevicesData(new ArrayList<>(
                    Collections.singletonList(thumbnailInfo)), true);
        }
        return sequenceId;
    }

    /**
     * handleDeviceOffline handle device offline
     */
    public void handleDeviceOffline(BusinessServiceInfo businessRegInfo, TrustedDeviceInfo deviceInfo) {
        if (!LyraUtil.checkServiceData(businessRegInfo)) {
            Logger.e(TAG, "handleDeviceOffline not support v2");
            return;
        }
        String deviceId = deviceInfo.getDeviceId();
        // Marks the device offline in the provider and drops any deferred sync for it, so a later
        // unlock does not request its list.
        mInputMethodClient.setAcrossDevicesState(deviceId, false);
        mPendingDevices.remove(deviceId);
    }

    /**
     * handleDeviceOnline handle device online
     */
    public void handleDeviceOnline(Context context, BusinessServiceInfo businessRegInfo, TrustedDeviceInfo deviceInfo) {
        if (!LyraUtil.checkServiceData(businessRegInfo)) {
            Logger.e(TAG, "handleDeviceOnline not support v2");
            return;
        }

        String deviceId = deviceInfo.getDeviceId();
        // The provider is told the device is online even when the sync itself is deferred by the
        // lock screen.
        mInputMethodClient.setAcrossDevicesState(deviceId, true);
        if (isScreenLocked(context)) {
            mPendingDevices.put(deviceId, deviceInfo);
        } else {
            RemoteThumbnailListSyncController.getInstance().syncThumbnailList(context, deviceInfo);
        }
    }

    /**
     * handleFileDeleted tip delete file
     */
    public void handleFileDeleted(long timestamp) {
        Logger.i(TAG, "handleFileDeleted timestamp: " + timestamp);

        // Removing all callbacks with a null token also cancels a pending WLAN toast.
        mUiHandler.removeCallbacksAndMessages(null);
        mUiHandler.postDelayed(() -> {
            if (mContext != null) {
                Toast.makeText(mContext,
                        R.string.file_deleted,
                        Toast.LENGTH_SHORT).show();
            }
        }, 500L);

        // The provider is notified at once, while the toast appears 500 ms later.
        mInputMethodClient.setFileDeleted(timestamp);
    }

    /**
     * handleRemoteData handle remote data
     */
    public void handleRemoteData(TrustedDeviceInfo deviceInfo, ArrayList<ThumbnailInfo> newInfoList) {
        Logger.i(TAG, "handleRemoteData deviceId: " + deviceInfo.getDeviceId() +
                " newInfoList: size" + newInfoList.size());

        // Takes the largest timestamp among non-null entries; for example 100, null and 250 give
        // 250, and an empty list gives 0.
        long timestamp = 0;
        for (ThumbnailInfo info : newInfoList) {
            if (info == null) {
                continue;
            }
            timestamp = Math.max(timestamp, info.timestamp);
        }

        long finalTimestamp = timestamp;
        try {
            // Both steps run in one task, so the per-device timestamp update and the provider push
            // keep their order relative to other repository work; the caller blocks until both
            // finish.
            mExecutor.submit(() -> {
                mRepo.updateLastTimestamp(deviceInfo.getDeviceId(), finalTimestamp);
                mInputMethodClient.setAcrossDevicesData(newInfoList, false);
            }).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * handleUnlock handle unlock
     */
    public void handleUnlock() {
        NetworkingManager manager = NetworkingManager.getInstance(mContext);
        if (manager == null) {
            Logger.e(TAG, "handleUnlock can not get networking manager");
            return;
        }

        if (!mPendingDevices.isEmpty()) {
            // Each parked id is looked up again in the networking manager, and ids with no current
            // trusted info are skipped; the map is cleared after the loop.
            for (String deviceId : mPendingDevices.keySet()) {
                TrustedDeviceInfo deviceInfo = manager.getTrustedDeviceInfo(deviceId);
                if (deviceInfo != null) {
                    Client.getInstance(mContext).requestThumbnailInfoList(deviceInfo);
                }
            }
            mPendingDevices.clear();
        }
    }

    /**
     * init init thumbnail manager
     */
    public void init(Context context) {
        Logger.i(TAG, "init");
        mContext = context;
        mInputMethodClient = new ThumbnailInputMethodClient(mContext);
        initRepo(context);
    }

    private void initRepo(Context context) {
        // The executor is created before any task is queued, and the build task is submitted
        // first, so every later submit runs after it; a build failure is only logged and leaves
        // mRepo unset.
        mExecutor = Executors.newSingleThreadExecutor();
        mExecutor.submit(() -> {
            try {
                ClipboardDatabase clipboardDatabase = ClipboardDatabase.create(context);
                LocalInfoDao localInfoDao = clipboardDatabase.getLocalInfoDao();
                RemoteInfoDao remoteInfoDao = clipboardDatabase.getRemoteInfoDao();
                MediaFileInfoDao mediaFileInfoDao = clipboardDatabase.getMediaFileInfoDao();
                SequenceIdGenerator sequenceIdGenerator = new SequenceIdGenerator(context);
                mRepo = new ThumbnailInfoRepository(context,
                        localInfoDao, remoteInfoDao, mediaFileInfoDao, sequenceIdGenerator);
                mRepo.init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns true while the keyguard is shown; this decides whether device syncs run now or are
     * deferred.
     */
    private boolean isScreenLocked(Context context) {
        KeyguardManager keyguardManager =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }

    /**
     * reloadMediaFileInfo reload media file info
     */
    public void reloadMediaFileInfo() {
        Logger.d(TAG, "reloadMediaFileInfo");
        try {
            mExecutor.submit(() -> mRepo.reloadMediaFileInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * replaceTempUri replace temp uri
     */
    public Uri replaceTempUri(Context context, SessionId sessionId, Uri tempUri) {
        // Only URIs carrying the isTemp query value "1" are rewritten; any other URI is returned
        // as is.
        if (!"1".equals(tempUri.getQueryParameter(ThumbnailInputMethodClient.PARAM_IS_TEMP))) {
            return tempUri;
        }

        // find local first
        String strItemId = tempUri.getQueryParameter("itemId");
        // A missing itemId means item 0; a non-numeric value makes parseInt throw, and that
        // exception is not caught here.
        int itemId = TextUtils.isEmpty(strItemId) ? 0 : Integer.parseInt(strItemId);
        Uri uri = null;
        try {
            // The repository is checked first, so a URI already resolved for this session and item
            // is reused without a network request.
            uri = mExecutor.submit(() -> mRepo.findPastingUri(sessionId, itemId)).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri != null) {
            return uri;
        }

        // find and paste
        TrustedDeviceInfo deviceInfo = LyraUtil.getDeviceInfo(context, sessionId.getDeviceId());
        if (deviceInfo == null) {
            return tempUri;
        }
        Client client = Client.getInstance(context);
        // Blocking request for the remote device's whole list; only the entry whose sequenceId
        // equals the session's is used, and it is stored as pasting info before the repository
        // lookup is repeated.
        ArrayList<ThumbnailInfo> infoList = client.requestThumbnailInfoList(deviceInfo);
        Optional<ThumbnailInfo> infoOptional = infoList.stream().
                filter(info -> info.sequenceId == sessionId.getSequenceId()).
                findFirst();
        if (infoOptional.isPresent()) {
            ThumbnailInfo info = infoOptional.get();
            try {
                uri = mExecutor.submit(() -> {
                    mRepo.setPastingInfo(info);
                    return mRepo.findPastingUri(sessionId, itemId);
                }).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (uri != null) {
                return uri;
            }
        }
        // Falls back to the temporary URI when the device is unknown, has no matching entry or no
        // URI could be resolved.
        return tempUri;
    }

    public void showOpenWlanDialog(Context context, String deviceName) {
        Intent intent = new Intent(context, WlanDialogActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context;
        // EXCLUDE_FROM_RECENTS keeps the dialog out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("deviceName", deviceName);
        context.startActivity(intent);
    }

    public void showOpenWlanToast(Context context, String otherDeviceName) {
        mUiHandler.removeCallbacksAndMessages(null);
        mUiHandler.postDelayed(() -> {
            if (mContext != null) {
                String text;
                // A null name selects the self-directed message; a non-null name only selects the
                // other message and is not inserted into the text.
                if (otherDeviceName == null) {
                    text = mContext.getString(StringUtil.replaceRes(R.string.open_wlan_self_toast));
                } else {
                    text = mContext.getString(StringUtil.replaceRes(R.string.open_wlan_other_toast));
                }

                Toast.makeText(mContext,
                        text,
                        Toast.LENGTH_SHORT).show();
            }
        }, 500L);
    }
}
