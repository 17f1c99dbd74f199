/*
 * Keeps thumbnail bookkeeping in memory and mirrors parts of it into DAO tables. This covers local
 * sequence ids mapped to clip timestamps, the last timestamp synced per remote device, and media
 * files received for remote sessions with a 12-hour expiry. init must run first to load the maps
 * from the DAOs and prune media rows. mergeLocalData then assigns or reuses sequence ids for
 * incoming local thumbnail lists and caches them by timestamp for findLocalData. Remote clip
 * holders are created on demand per SessionId and receive stored file URIs when media rows are
 * reloaded.
 */
package com.xiaomi.dist.universalclipboardservice.thumbnail;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.common.collect.HashBiMap;
import com.xiaomi.dist.universalclipboardservice.client.RemoteClipDataHolderV2;
import com.xiaomi.dist.universalclipboardservice.data.ThumbnailInfo;
import com.xiaomi.dist.universalclipboardservice.data.UniversalClipItem;
import com.xiaomi.dist.universalclipboardservice.persistence.PersistenceConstant;
import com.xiaomi.dist.universalclipboardservice.persistence.SequenceIdGenerator;
import com.xiaomi.dist.universalclipboardservice.session.SessionId;
import com.xiaomi.dist.universalclipboardservice.thumbnail.db.LocalInfo;
import com.xiaomi.dist.universalclipboardservice.thumbnail.db.LocalInfoDao;
import com.xiaomi.dist.universalclipboardservice.thumbnail.db.MediaFileInfo;
import com.xiaomi.dist.universalclipboardservice.thumbnail.db.MediaFileInfoDao;
import com.xiaomi.dist.universalclipboardservice.thumbnail.db.RemoteInfo;
import com.xiaomi.dist.universalclipboardservice.thumbnail.db.RemoteInfoDao;
import com.xiaomi.dist.universalclipboardservice.utils.FileUtil;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ThumbnailInfoRepository {
    private static final String TAG = "ThumbnailInfoRepo";

    /**
     * 1000*60*60*12 = 43,200,000 ms, which still fits in int arithmetic before widening to long.
     */
    private static final long V2_FILE_VALID_TIME = 1000 * 60 * 60 * 12; // 12 hours

    private Context context;
    private LocalInfoDao localInfoDao;
    private RemoteInfoDao remoteInfoDao;
    private MediaFileInfoDao mediaFileInfoDao;

    private SequenceIdGenerator sequenceIdGenerator;
    /**
     * Two-way map between local sequence id and clip timestamp. Guava's HashBiMap throws on put if
     * the timestamp is already bound to another sequence id, so each timestamp has at most one id.
     */
    private HashBiMap<Integer, Long> localMap;
    private HashMap<String, Long> remoteMap;
    /**
     * Thumbnail lists keyed by timestamp; only mergeLocalData fills this cache, and it is never
     * persisted.
     */
    private HashMap<Long, ThumbnailInfo> listCache;
    private HashMap<SessionId, RemoteClipDataHolderV2> remoteHolderCache;

    /**
     * The one clip currently being pasted; findPastingUri matches it by device id and sequence id.
     */
    private ThumbnailInfo pastingInfo;

    public ThumbnailInfoRepository(Context context, LocalInfoDao localInfoDao, RemoteInfoDao remoteInfoDao, MediaFileInfoDao mediaFileInfoDao, SequenceIdGenerator sequenceIdGenerator) {
        Logger.d(TAG, "ThumbnailInfoRepository()");
        this.context = context;
        this.sequenceIdGenerator = sequenceIdGenerator;
        this.localInfoDao = localInfoDao;
        this.localMap = HashBiMap.create();
        this.remoteInfoDao = remoteInfoDao;
        this.remoteMap = new HashMap<>();
        this.listCache = new HashMap<>();
        this.remoteHolderCache = new HashMap<>();
        this.mediaFileInfoDao = mediaFileInfoDao;
    }

    private void deleteUnusedFiles(HashSet<String> innerPathList) {
        // Only direct subdirectories of the media folder are checked. A plain file there is never
        // removed, and a folder survives only if its absolute path string is in the set exactly.
        File mediaFolder = new File(PersistenceConstant.MEDIA_FILE_PATH);
        if (mediaFolder.exists() && mediaFolder.isDirectory()) {
            File[] files = mediaFolder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        if (!innerPathList.contains(file.getAbsolutePath())) {
                            Logger.i(TAG, "deleteUnusedFiles " + file.getAbsolutePath());
                            FileUtil.deleteAllFiles(file);
                            FileUtil.deleteSafely(file);
                        }
                    }
                }
            }
        }
    }

    public void addLocalInfo(int sequenceId, long timestamp) {
        Logger.d(TAG, "addLocalInfo " + sequenceId + " " + timestamp);
        // Re-adding a known sequence id drops its old row first, so the table keeps one row per
        // id; put then replaces the timestamp in the map.
        if (localMap.containsKey(sequenceId)) {
            // should not
            Logger.d(TAG, "addLocalInfo: sequenceId already exists");
            localInfoDao.deleteBySequenceId(sequenceId);
        }
        localMap.put(sequenceId, timestamp);
        localInfoDao.insert(new LocalInfo(sequenceId, timestamp));
    }

    public void addMediaFileInfo(SessionId sessionId, int itemId, String path, Uri innerUri) {
        long expireTime = System.currentTimeMillis() + V2_FILE_VALID_TIME;
        // The session is stored as deviceId_sequenceId so reloadMediaFileInfo can rebuild it with
        // SessionId.parseFromString.
        MediaFileInfo mediaFileInfo = new MediaFileInfo(sessionId.toString(), itemId, path,
                innerUri.toString(), expireTime);
        mediaFileInfoDao.insert(mediaFileInfo);
    }

    public void clearCache() {
        Logger.d(TAG, "clearCache");
        // Replacing the map drops every holder along with the URIs reloadMediaFileInfo attached,
        // so later lookups get new empty holders.
        remoteHolderCache = new HashMap<>();
    }

    public long findLastTimestamp(String deviceId) {
        Logger.d(TAG, "findLastTimestamp deviceId: " + deviceId);
        Long timestamp = remoteMap.get(deviceId);
        if (timestamp == null) {
            // 0 stands for a device that has never been synced.
            return 0L;
        } else {
            return timestamp;
        }
    }

    public ThumbnailInfo findLocalData(int sequenceId) {
        Logger.d(TAG, "findLocalData " + sequenceId);
        Long timestamp = localMap.get(sequenceId);
        if (timestamp == null) {
            Logger.e(TAG, "findLocalData: no sequenceId");
            return null;
        }
        ThumbnailInfo info = listCache.get(timestamp);
        // An unknown sequence id returned null above. A known timestamp without a cached list
        // still returns a ThumbnailInfo with only timestamp set, and this placeholder is not
        // stored in listCache.
        if (info == null) {
            Logger.e(TAG, "findLocalData: no listCache");
            info = new ThumbnailInfo();
            info.timestamp = timestamp;
        }
        return info;
    }

    public Uri findPastingUri(SessionId sessionId, int itemId) {
        if (pastingInfo != null && pastingInfo.deviceId.equals(sessionId.getDeviceId())
                && pastingInfo.sequenceId == sessionId.getSequenceId()) {
            List<ThumbnailInfo.Item> items = pastingInfo.items;
            // itemId must be below the item count; an empty file URI gives null, just like a
            // non-matching session.
            if (items != null && items.size() > itemId) {
                String fileUrl = items.get(itemId).fileUri;
                if (!TextUtils.isEmpty(fileUrl)) {
                    return Uri.parse(fileUrl);
                }
            }
        }
        return null;
    }

    public RemoteClipDataHolderV2 findRemoteClipDataHolder(SessionId sessionId) {
        Logger.d(TAG, "findRemoteClipDataHolder " + sessionId);
        RemoteClipDataHolderV2 remoteClipDataHolder = remoteHolderCache.get(sessionId);
        // Holders are created lazily, so this never returns null, and repeated calls with equal
        // SessionIds share one holder.
        if (remoteClipDataHolder == null) {
            remoteClipDataHolder = new RemoteClipDataHolderV2();
            remoteHolderCache.put(sessionId, remoteClipDataHolder);
        }
        return remoteClipDataHolder;
    }

    public void init() {
        Logger.d(TAG, "init");
        List<LocalInfo> localInfoList = localInfoDao.queryAll();
        if (localInfoList != null) {
            for (LocalInfo localInfo : localInfoList) {
                // Both maps are filled before reloadMediaFileInfo runs, so the whole persisted
                // state is in memory when media rows are checked.
                localMap.put(localInfo.sequenceId, localInfo.timestamp);
            }
        }
        List<RemoteInfo> remoteInfoList = remoteInfoDao.queryAll();
        if (remoteInfoList != null) {
            for (RemoteInfo remoteInfo : remoteInfoList) {
                remoteMap.put(remoteInfo.deviceId, remoteInfo.timestamp);
            }
        }

        reloadMediaFileInfo();
    }

    public void mergeLocalData(List<ThumbnailInfo> thumbnails) {
        Logger.d(TAG, "mergeLocalData");
        if (thumbnails == null || thumbnails.isEmpty()) {
            Logger.d(TAG, "mergeLocalInfo: no data");
            return;
        }
        for (ThumbnailInfo thumbnailInfo : thumbnails) {
            listCache.put(thumbnailInfo.timestamp, thumbnailInfo);
            // Looks up the timestamp in the inverse map. A timestamp already mapped, e.g. 1000 to
            // 7, keeps sequence 7, while an unseen one gets a fresh id from the generator that
            // addLocalInfo persists.
            Integer sequenceId = localMap.inverse().get(thumbnailInfo.timestamp);
            if (sequenceId != null) {
                thumbnailInfo.sequenceId = sequenceId;
                Logger.d(TAG, "mergeLocalInfo exist " + sequenceId + " " + thumbnailInfo.timestamp);
            } else {
                sequenceId = sequenceIdGenerator.generateSequenceId();
                thumbnailInfo.sequenceId = sequenceId;
                addLocalInfo(sequenceId, thumbnailInfo.timestamp);
            }
        }
    }

    public void reloadMediaFileInfo() {
        List<MediaFileInfo> mediaFileInfos = mediaFileInfoDao.queryAll();
        HashSet<String> innerPathList = new HashSet<>();
        if (mediaFileInfos != null) {
            for (MediaFileInfo mediaFileInfo : mediaFileInfos) {
                // Expired rows are deleted and their folders are not added to the keep set, so
                // deleteUnusedFiles removes those files at the end.
                if (mediaFileInfo.expireTime < System.currentTimeMillis()) {
                    mediaFileInfoDao.delete(mediaFileInfo);
                    Logger.e(TAG,"loadMediaFile expired " + mediaFileInfo.uri + " " + mediaFileInfo.expireTime);
                    continue;
                }
                Uri innerUri = Uri.parse(mediaFileInfo.uri);
                if (!FileUtil.isAvailableUri(innerUri, context)) {
                    mediaFileInfoDao.delete(mediaFileInfo);
                    Logger.e(TAG,"loadMediaFile not available " + mediaFileInfo.uri + " " + mediaFileInfo.expireTime);
                    continue;
                }
                RemoteClipDataHolderV2 remoteClipDataHolderV2 = findRemoteClipDataHolder(SessionId.parseFromString(mediaFileInfo.sessionId));
                // The holder may not have this item; then no URI is attached, but the file's
                // folder is still kept.
                UniversalClipItem clipItem = remoteClipDataHolderV2.getRemoteClipItem(mediaFileInfo.itemId);
                if (clipItem != null) {
                    Logger.i(TAG,"loadMediaFile " + mediaFileInfo.uri + " " + mediaFileInfo.expireTime);
                    clipItem.setInnerUri(Uri.parse(mediaFileInfo.uri));
                }
                if (!TextUtils.isEmpty(mediaFileInfo.path)) {
                    // Keeps the directory part of the path, e.g. /m/s1/a.jpg keeps /m/s1, so
                    // deleteUnusedFiles spares that folder.
                    int splitIndex = mediaFileInfo.path.lastIndexOf('/');
                    innerPathList.add(mediaFileInfo.path.substring(0, splitIndex));
                }
            }
        }
        deleteUnusedFiles(innerPathList);
    }

    public void setPastingInfo(ThumbnailInfo pastingInfo) {
        this.pastingInfo = pastingInfo;
    }

    public void updateLastTimestamp(String deviceId, long timestamp) {
        Logger.d(TAG, "updateLastTimestamp deviceId: " + deviceId + " timestamp: " + timestamp);
        remoteMap.put(deviceId, timestamp);
        RemoteInfo remoteInfo = new RemoteInfo(deviceId, timestamp);
        // Deleting before inserting keeps a single row per device in the table.
        remoteInfoDao.deleteByDeviceId(deviceId);
        remoteInfoDao.insert(remoteInfo);
    }
}
