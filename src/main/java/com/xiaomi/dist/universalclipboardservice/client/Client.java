/*
 * Fetches clipboard content held by a remote trusted device and keeps it cached per SessionId as
 * RemoteClipDataHolder objects. Thumbnail requests open a channel, pull thumbnail info newer than
 * ThumbnailManager's last timestamp, fill in the text of universal text items, and hand the result
 * to ThumbnailManager. File pastes look up the holder, get or create a single shared
 * VirtualPasteEvent, and run a FileInfoRequest and then a FileStreamRequest through it. The holder
 * map, the current paste event and the paste-enable flag are coordinated by locking on the map
 * object. After destroyCurrentVirtualPasteEvent, a main-looper handler re-enables paste-event
 * creation and resets the ANR state after fixed delays.
 */
package com.xiaomi.dist.universalclipboardservice.client;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.netbus.Result;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.universalclipboardservice.UniversalClipDataReceiver;
import com.xiaomi.dist.universalclipboardservice.client.tasks.CreateChannelTask;
import com.xiaomi.dist.universalclipboardservice.client.tasks.FileInfoRequest;
import com.xiaomi.dist.universalclipboardservice.client.tasks.FileStreamRequest;
import com.xiaomi.dist.universalclipboardservice.client.tasks.SingleTextRequest;
import com.xiaomi.dist.universalclipboardservice.client.tasks.ThumbnailInfoRequest;
import com.xiaomi.dist.universalclipboardservice.constant.MimeUtils;
import com.xiaomi.dist.universalclipboardservice.data.FileInfo;
import com.xiaomi.dist.universalclipboardservice.data.ThumbnailInfo;
import com.xiaomi.dist.universalclipboardservice.data.UniversalClipItem;
import com.xiaomi.dist.universalclipboardservice.identity.AppInfo;
import com.xiaomi.dist.universalclipboardservice.lock.ResourceManager;
import com.xiaomi.dist.universalclipboardservice.proto.Messages;
import com.xiaomi.dist.universalclipboardservice.report.ReportHelper;
import com.xiaomi.dist.universalclipboardservice.session.SessionId;
import com.xiaomi.dist.universalclipboardservice.thumbnail.ThumbnailManager;
import com.xiaomi.dist.universalclipboardservice.utils.AnrHelper;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.dist.universalclipboardservice.utils.LyraUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 远端数据获取的入口处
 */
public class Client {
    public static final String TAG = "Client";
    /**
     * Delay in ms after destroyCurrentVirtualPasteEvent before getCurrentVirtualPasteEvent may
     * create a new paste event again.
     */
    private static final int CREATE_SESSION_THRESHOLD = 500;
    /**
     * Delay in ms before AnrHelper.resetAnrApp runs after a paste event is destroyed; creating a
     * new event inside this window removes the pending reset.
     */
    private static final int RESET_ANR_APP_THRESHOLD = 5000;
    private static final int MSG_RESET_ANR_APP = 1;
    private static final int MSG_ALLOW_PASTE_EVENT_CREATE = 2;
    /**
     * Each of these packages gets read permission on every file URI that requestFileItemUri
     * returns successfully, through one grantUriPermission call per package.
     */
    private static final String[] INPUT_METHOD_PACKAGENAMES =
        {"com.iflytek.inputmethod.miui", "com.sohu.inputmethod.sogou.xiaomi", "com.baidu.input_mi"};

    @NonNull
    private Context mContext;

    /**
     * Set by addRemoteClipDataHolder to the session of the holder added most recently, whether
     * that add was new or a replacement.
     */
    @Nullable
    SessionId mLastSessionId;

    /**
     * Holders keyed by session; besides the map's own thread safety, compound steps synchronize on
     * this map object, which also serves as the lock for mVirtualPasteEvent and the cooldown flag.
     */
    @GuardedBy("mChannelsMap")
    private final ConcurrentHashMap<SessionId, RemoteClipDataHolder> mRemoteClipDataHolderMap;

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully constructed Client.
     */
    @Nullable
    private static volatile Client instance;

    /**
     * The one paste event shared by every file request until destroyCurrentVirtualPasteEvent
     * clears it; a later request for a different session reuses it unchanged.
     */
    @Nullable
    private VirtualPasteEvent mVirtualPasteEvent;

    /**
     * False during the cooldown after destroyCurrentVirtualPasteEvent; the handler sets it back to
     * true when MSG_ALLOW_PASTE_EVENT_CREATE arrives.
     */
    boolean mIsPasteSessionEnable = true;

    /**
     * Both file request paths return null before creating a paste event whenever this is false.
     */
    boolean isCreatePasteSessionValid = true;
    /**
     * Bound to the main looper, so both delayed actions (ANR reset and re-enabling paste creation)
     * run on the main thread.
     */
    Handler mVirtualPasteEventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESET_ANR_APP:
                    Logger.i(TAG, "reset anr app");
                    AnrHelper.resetAnrApp();
                    break;
                case MSG_ALLOW_PASTE_EVENT_CREATE:
                    Logger.i(TAG, "create paste session enabled");
                    mIsPasteSessionEnable = true;
                    break;
                default:
                    Logger.e(TAG, "unknown msg");
                    break;
            }
        }
    };

    @MainThread
    private Client(@NonNull Context context) {
        mContext = context;
        mRemoteClipDataHolderMap = new ConcurrentHashMap<>();
    }

    /**
     * Sums getFileSizes over all non-null entries; for example, sizes 100 and 250 give 350, and an
     * empty map gives 0.
     */
    private long computeTotalFileLength(@NonNull Map<Integer, Messages.ResponseFileInfo.FileInfo> fileInfoMap) {
        long totalSize = 0;
        for (Map.Entry<Integer, Messages.ResponseFileInfo.FileInfo> entry : fileInfoMap.entrySet()) {
            if (entry.getValue() != null) {
                totalSize += entry.getValue().getFileSizes();
            }
        }
        return totalSize;
    }

    /**
     * Under the map lock: returns null during the cooldown, returns the existing event unchanged
     * when there is one (ignoring these arguments), and otherwise creates a new event from the
     * arguments.
     */
    private VirtualPasteEvent getCurrentVirtualPasteEvent(@NonNull SessionId sessionId, @NonNull int clipDataType,
        @NonNull String deviceName, @NonNull AppInfo packageName, @NonNull boolean isFromFileInfoV2,
        @Nullable RemoteClipDataHolder remoteClipDataHolder) {
        Logger.i(TAG, "openPasteSession enter");
        synchronized (mRemoteClipDataHolderMap) {
            if (!mIsPasteSessionEnable) {
                Logger.i(TAG, "paste session is not allowed to open");
                return null;
            }

            if(mVirtualPasteEvent != null) {
                Logger.i(TAG, "use paste session exist");
                return mVirtualPasteEvent;
            }

            mVirtualPasteEvent  = new VirtualPasteEvent(mContext, sessionId, clipDataType, deviceName, packageName,
                    isFromFileInfoV2, remoteClipDataHolder);

            // 重置取消操作期间，如果快速创建，取消当前ANR
            mVirtualPasteEventHandler.removeMessages(MSG_RESET_ANR_APP);
            // A new paste event cancels any pending ANR reset from a recent destroy and exempts
            // the requesting app, identified by its pid and uid, from ANR handling while the paste
            // runs.
            AnrHelper.skipAnr(packageName.getPid(), packageName.getUid());
            return mVirtualPasteEvent;
        }
    }

    @NonNull
    public static Client getInstance(@NonNull Context context) {
        // Double-checked locking: only the context from the first call is kept, and context
        // arguments on later calls are ignored.
        if (instance == null) {
            synchronized (Client.class) {
                if (instance == null) {
                    instance = new Client(context);
                }
            }
        }
        return instance;
    }

    private void grantUriPermissionToApp(@NonNull Uri uri) {
        for (String packageName : INPUT_METHOD_PACKAGENAMES) {
            mContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /**
     * Parses each non-null DetailData into a ThumbnailInfo and fills its text items over the given
     * channel. The session for each entry is built from the device id and the entry's sequence id.
     * Infos with null items are left out of the returned list.
     */
    private ArrayList<ThumbnailInfo> requestAllContent(int channelId, TrustedDeviceInfo device,
                                                       List<Messages.ResponseThumbnailInfo.DetailData> dataList) {
        ArrayList<ThumbnailInfo> thumbnailInfoList = new ArrayList<>();
        for (Messages.ResponseThumbnailInfo.DetailData detailData : dataList) {
            if (detailData == null) {
                continue;
            }

            ThumbnailInfo thumbnailInfo = ThumbnailInfo.parseFromProtobuf(device.getDeviceId(), device.getDeviceType(),
                    device.getDeviceName(), detailData);

            if (thumbnailInfo.items != null) {
                requestAllTextContent(channelId, new SessionId.Builder()
                        .setDeviceId(device.getDeviceId())
                        .setSequenceId(detailData.getSequenceId()).build(), thumbnailInfo.items);
                thumbnailInfoList.add(thumbnailInfo);
            }
        }
        return thumbnailInfoList;
    }

    /**
     * Works by item index. Text or HTML already cached in this session's holder is used in place
     * of a network fetch, and fetched values are written back into the cached item.
     */
    private void requestAllTextContent(int channelId, SessionId sessionId, List<ThumbnailInfo.Item> items) {
        Logger.i(TAG, "requestAllTextContent sessionId " + sessionId);
        UniversalClipItem cacheRemoteClipItem;
        RemoteClipDataHolder cacheRemoteClipDataHolder = getRemoteClipDataHolder(sessionId);
        for (int index = 0; index < items.size(); index++) {
            ThumbnailInfo.Item item = items.get(index);
            cacheRemoteClipItem = cacheRemoteClipDataHolder != null
                    ? cacheRemoteClipDataHolder.getRemoteClipItem(index) : null;
            String cacheText = cacheRemoteClipItem != null ? cacheRemoteClipItem.getText() : null;
            String cacheHtml = cacheRemoteClipItem != null ? cacheRemoteClipItem.getHtml() : null;
            Logger.i(TAG, "requestAllTextContent, cache has text " + (cacheText != null)
                    + " has html " + (cacheHtml != null));
            String mimeType = item.mimeType;
            String text;

            // Non-text items are skipped entirely, so they get no cache write-back and no
            // thumbText fallback.
            if (TextUtils.isEmpty(mimeType) || !MimeUtils.isUniversalTextMimeType(mimeType)) {
                continue;
            }

            if ("text/universal".equals(mimeType)) {
                text = cacheText != null ? cacheText
                        : syncText(mContext, channelId, sessionId, mimeType, index);
                if (text != null) {
                    item.text = text;
                }
            } else if ("text/universal-html".equals(mimeType)) {
                text = cacheHtml != null ? cacheHtml
                        : syncText(mContext, channelId, sessionId, mimeType, index);
                if (text != null) {
                    item.htmlText = text;
                }
            } else if ("text/universal-both-text-html".equals(mimeType)) {
                text = cacheText != null ? cacheText :
                        syncText(mContext, channelId, sessionId, "text/universal", index);
                if (text != null) {
                    item.text = text;
                }
                text = cacheHtml != null ? cacheHtml :
                        syncText(mContext, channelId, sessionId, "text/universal-html", index);
                if (text != null) {
                    item.htmlText = text;
                }
            }

            // Writing the results back lets later calls for this session, including
            // syncAllTextItemBackGround, find the text and skip the fetch.
            if (cacheRemoteClipItem != null) {
                cacheRemoteClipItem.setText(item.text);
                cacheRemoteClipItem.setHtml(item.htmlText);
            }

            // For example, when there is no cache and both fetches time out, the item falls back
            // to its thumbnail text.
            if (TextUtils.isEmpty(item.text) && TextUtils.isEmpty(item.htmlText)) {
                item.text = item.thumbText;
                Logger.e(TAG, "requestAllTextContent, text and html are both empty, use thumbText");
            }
        }
    }

    /**
     * Blocks the caller: attaches the request to the channel, executes it, waits up to 5000 ms,
     * then detaches; returns null on failure. Calls run one after another, so three combined items
     * with no cache can block for up to 30 s.
     */
    private String syncText(@NonNull Context context, int channelId, @NonNull SessionId sessionId,
        @NonNull String mimeType, int itemId) {
        SingleTextRequest textRequest = new SingleTextRequest(context, sessionId, mimeType, itemId);
        textRequest.attachToChannel(channelId);
        textRequest.execute();
        Result<String> result = textRequest.await(5000L);
        textRequest.unAttachToChannel();

        if (result.isSuccess()) {
            return result.getData();
        }
        return null;
    }

    /**
     * Uses the same attach, execute, await and detach pattern as syncText, but waits up to 15000
     * ms and sends the caller's lastTimestamp; returns null on failure.
     */
    private Messages.ResponseThumbnailInfo syncThumbnailInfo(@NonNull Context context, @NonNull String deviceId,
                                                      int channelId, long lastTimestamp) {
        ThumbnailInfoRequest thumbnailInfoRequest = new ThumbnailInfoRequest(context, deviceId, lastTimestamp);
        thumbnailInfoRequest.attachToChannel(channelId);
        thumbnailInfoRequest.execute();
        Result<Messages.ResponseThumbnailInfo> result = thumbnailInfoRequest.await(15000L);
        thumbnailInfoRequest.unAttachToChannel();
        if (result.isSuccess()) {
            return result.getData();
        }

        return null;
    }

    /**
     * 缓存远端数据的Holder
     * @param holder 远端剪贴板数据对应的Holder
     * @return 当前Holder是否为首次执行缓存
     */
    public boolean addRemoteClipDataHolder(@NonNull RemoteClipDataHolder holder) {
        // Both branches store the holder and update mLastSessionId; the only difference is that a
        // replacement returns false.
        boolean result = true;
        Logger.i(TAG, "addRemoteClipDataHolder, sessionId is " + holder.getSessionId() + " dumpMap: "
                + mRemoteClipDataHolderMap);
        synchronized (mRemoteClipDataHolderMap) {
            if (mRemoteClipDataHolderMap.get(holder.getSessionId()) != null) {
                Logger.e(TAG, "sessionId conflict, replace");

                result = false;
                mRemoteClipDataHolderMap.put(holder.getSessionId(), holder);
                mLastSessionId = holder.getSessionId();
            } else {
                mRemoteClipDataHolderMap.put(holder.getSessionId(), holder);
                mLastSessionId = holder.getSessionId();
            }
        }
        return result;
    }

    /**
     * destroy client and clear cached remote data
     */
    public void destroy() {
        // Clears every cached holder and the thumbnail cache under the map lock; the current paste
        // event is left in place.
        Logger.i(TAG, "destroy client enter");
        synchronized (mRemoteClipDataHolderMap) {
            mRemoteClipDataHolderMap.clear();
            ThumbnailManager.getInstance().clearCache();
        }
    }

    /**
     * destroy the current paste session
     */
    public void destroyCurrentVirtualPasteEvent() {
        Logger.i(TAG, "destroyPasteSession enter");
        synchronized (mRemoteClipDataHolderMap) {
            if (mVirtualPasteEvent != null) {
                // Cancels the event's tasks before it is dropped.
                mVirtualPasteEvent.cancelAllTask();

                // 延迟重置 ANR 应用
                Message msg = Message.obtain();
                // The ANR reset is deferred by RESET_ANR_APP_THRESHOLD;
                // getCurrentVirtualPasteEvent removes this message when a new event starts within
                // that window.
                msg.what = MSG_RESET_ANR_APP;
                mVirtualPasteEventHandler.sendMessageDelayed(msg, RESET_ANR_APP_THRESHOLD);

                // 处理完成清空处理类
                mVirtualPasteEvent = null;
            }

            // 快速响应取消操作，取消之后一定时间内不允许执行下一次创建动作
            Logger.i(TAG, "create paste session disabled");
            // Earlier MSG_ALLOW_PASTE_EVENT_CREATE messages are removed, so the cooldown always
            // runs in full from the latest destroy.
            mIsPasteSessionEnable = false;
            mVirtualPasteEventHandler.removeMessages(MSG_ALLOW_PASTE_EVENT_CREATE);
            Message msg2 = Message.obtain();
            msg2.what = MSG_ALLOW_PASTE_EVENT_CREATE;
            // The cooldown is started even when no event existed; for example, a destroy at time t
            // blocks creation until about t + 500 ms.
            mVirtualPasteEventHandler.sendMessageDelayed(msg2, CREATE_SESSION_THRESHOLD);
        }
    }

    /**
     * destroy remote clip data holder of the session
     */
    public void destroyRemoteClipDataHolder(@NonNull SessionId sessionId) {
        Logger.i(TAG, "destroyRemoteClipDataHolder, sessionId is " + sessionId + " dumpMap: "
                + mRemoteClipDataHolderMap);
        synchronized (mRemoteClipDataHolderMap) {
            mRemoteClipDataHolderMap.remove(sessionId);
        }
    }

    @Nullable
    public RemoteClipDataHolder getRemoteClipDataHolder(@NonNull SessionId sessionId) {
        // Looks in the map first. When the map has no entry, for example after destroy or
        // destroyRemoteClipDataHolder, it falls back to the holder of the running paste event if
        // that holder has an equal session.
        synchronized (mRemoteClipDataHolderMap) {
            RemoteClipDataHolder holder = mRemoteClipDataHolderMap.get(sessionId);

            if (holder == null) {
                // 缓存中没有时，从当前粘贴事件中查找
                if (mVirtualPasteEvent != null) {
                    RemoteClipDataHolder holderCache = mVirtualPasteEvent.mRemoteClipDataHolder;
                    if (holderCache != null && sessionId.equals(holderCache.getSessionId())) {
                        Logger.i(TAG, "getRemoteClipDataHolder in mVirtualPasteEvent " + sessionId);
                        return mVirtualPasteEvent.mRemoteClipDataHolder;
                    }
                }
                return null;
            }
            return holder;
        }
    }
    /**
     * Returns the current paste event, or null, without taking the map lock.
     */
    public VirtualPasteEvent getSyncTaskProcessor() {
        return mVirtualPasteEvent;
    }

    public void init() {
        Logger.i(TAG, "init client enter");
    }

    /**
     * Uses -1 to mean no channel: opens a fresh channel, fills the list, then destroys only a
     * channel that was actually created.
     */
    public ArrayList<ThumbnailInfo> requestThumbnailInfoList(@NonNull TrustedDeviceInfo device) {
        int channelId = -1;
        ArrayList<ThumbnailInfo> thumbnailInfoList = new ArrayList<>();
        channelId = requestThumbnailInfoList(device, channelId, thumbnailInfoList);
        ClientChannelManager clientChannelManager = ClientChannelManager.getInstance(mContext);
        if (clientChannelManager != null && channelId != -1) {
            clientChannelManager.destroyChannel(channelId);
        }
        return thumbnailInfoList;
    }

    /**
     * Lets a caller reuse an open channel and get back the channel id it now owns; the fetched
     * list is discarded.
     */
    public int requestThumbnailInfoList(@NonNull TrustedDeviceInfo device, int channelId) {
        return requestThumbnailInfoList(device, channelId, new ArrayList<ThumbnailInfo>());
    }

    /**
     * request thumbnails from remote device
     *
     * @param device trust device info
     */
    public int requestThumbnailInfoList(@NonNull TrustedDeviceInfo device, int channelId,
                                                   @NonNull ArrayList<ThumbnailInfo> list) {
        // Returns the channel in use: the one passed in, a newly created one, or -1 when creation
        // failed. The caller is responsible for destroying it.
        Logger.i(TAG, "requestThumbnailInfoList enter " + device.getDeviceId());

        long begin = System.currentTimeMillis();

        String deviceId = device.getDeviceId();
        int reportMediumType;

        ClientChannelOptions options = new ClientChannelOptions();

        // Medium type 128 (logged as WLAN) is chosen when the device has WLAN or P2P, and 2
        // (logged as BLE) only otherwise; with neither, nothing is sent.
        if (device.hasWlan() || device.hasP2p()) {
            Logger.i(TAG, "choose channel mediumType : WLAN");
            options.setConnectMediumType(128);
            reportMediumType = 128;
        } else if (device.hasBle()) {
            Logger.i(TAG, "choose channel mediumType : BLE");
            options.setConnectMediumType(2);
            reportMediumType = 2;
        } else {
            Logger.e(TAG, "unable to create valid channel");
            return channelId;
        }

        options.setTrustLevel(16);

        // A channel is created only when the caller passed -1, so failures here return -1 and the
        // caller has nothing to destroy.
        if (channelId == -1) {
            CreateChannelTask copy = new CreateChannelTask(mContext, deviceId, options, true);

            copy.execute();
            Result<Integer> createChannelResult = copy.await(20000L);
            if (createChannelResult == null) {
                Logger.e(TAG, "createChannelResult is null");
                return channelId;
            }
            if (!createChannelResult.isSuccess()) {
                // A failed creation is cancelled before returning.
                copy.cancel();
                return channelId;
            }
            if (createChannelResult.getData() == null) {
                Logger.e(TAG, "createChannel success, but channelId is null");
                return channelId;
            }
            channelId = createChannelResult.getData();
        }

        // Only thumbnail data newer than what ThumbnailManager already holds for this device is
        // requested, through the stored timestamp.
        long lastTimestamp = ThumbnailManager.getInstance().findLastTimestamp(deviceId);
        Messages.ResponseThumbnailInfo thumbnailInfo = syncThumbnailInfo(mContext, deviceId, channelId, lastTimestamp);

        // The measured time covers channel creation and the thumbnail fetch, but not the text
        // fetches done later in requestAllContent.
        long costTime = System.currentTimeMillis() - begin;

        // Status 0 counts as success. A null response or any other status is reported as a failure
        // with clip type -1.
        if (thumbnailInfo != null && thumbnailInfo.getResponseStatus() == 0) {
            List<Messages.ResponseThumbnailInfo.DetailData> detailData = thumbnailInfo.getDetailDataList();

            if (detailData == null || detailData.isEmpty()) {
                Logger.e(TAG, "requestThumbnailInfoList, but detailDataList is empty");
                ReportHelper.trackThumbnailEvent(mContext, device.getDeviceType(), -1,
                        true, reportMediumType, costTime);
            } else {
                Logger.i(TAG, "requestThumbnailInfoList success size " + detailData.size());
                ArrayList<ThumbnailInfo> needToDisplay = requestAllContent(channelId, device, detailData);
                // One report is sent per detail entry with a non-null thumbnail list, including
                // entries that requestAllContent left out.
                for (Messages.ResponseThumbnailInfo.DetailData data : detailData) {
                    if (data.getThumbnailDataList() != null) {
                        int clipDataType = ThumbnailInfo.getClipDataType(data.getThumbnailDataList());
                        ReportHelper.trackThumbnailEvent(mContext, device.getDeviceType(), clipDataType,
                                true,reportMediumType, costTime);
                    }
                }

                ThumbnailManager thumbnailManager = ThumbnailManager.getInstance();
                // The same filled list goes to ThumbnailManager and is then appended to the
                // caller's list.
                thumbnailManager.handleRemoteData(device, needToDisplay);
                list.addAll(needToDisplay);
            }
        } else {
            Logger.e(TAG, "requestThumbnailInfoList failed");
            ReportHelper.trackThumbnailEvent(mContext, device.getDeviceType(), -1,
                    false,reportMediumType, costTime);
        }

        return channelId;
    }

    /**
     * Returns the cached file info when present. Otherwise it checks the device and network, then
     * runs a FileInfoRequest through the shared paste event with a 5000 ms wait. The response
     * covers several items: all of them are cached, and only this item's entry is returned, or
     * null if it is absent.
     */
    public Messages.ResponseFileInfo.FileInfo requestFileItemInfo(@NonNull SessionId sessionId,
        @NonNull AppInfo packageInfo, int itemId) {
        Logger.i(TAG, "requestFileInfo enter " + sessionId + " itemId " + itemId);

        RemoteClipDataHolder remoteClipDataHolder = getRemoteClipDataHolder(sessionId);
        if (remoteClipDataHolder == null) {
            Logger.e(TAG, "can not get remote clipData holder");
            return null;
        }

        UniversalClipItem remoteClipItem = remoteClipDataHolder.getRemoteClipItem(itemId);
        if (remoteClipItem == null) {
            Logger.e(TAG, "can not get item, item id is " + itemId);
            return null;
        }

        Messages.ResponseFileInfo.FileInfo cacheFileInfo = remoteClipItem.getFileInfo();
        if (cacheFileInfo != null) {
            Logger.i(TAG, "file Info has cache, return cache");
            return cacheFileInfo;
        }

        String deviceName = LyraUtil.getDeviceName(mContext, sessionId.getDeviceId());
        if (TextUtils.isEmpty(deviceName)) {
            Logger.e(TAG, "can not get device name");
            return null;
        }

        TrustedDeviceInfo trustedDeviceInfo = LyraUtil.getDeviceInfo(mContext, sessionId.getDeviceId());
        if (trustedDeviceInfo == null) {
            Logger.e(TAG, "can not get trusted device info");
            return null;
        }

        ResourceManager resourceManager = ResourceManager.getInstance(mContext);
        if (resourceManager == null) {
            Logger.e(TAG, "can not get channel lock manager");
            return null;
        }

        // When the remote device has no WLAN and local Wi-Fi is off, the user sees a toast and no
        // request is made.
        if (!trustedDeviceInfo.hasWlan() && !LyraUtil.isWifiEnabled(mContext)) {
            Logger.i(TAG, "not wlan networking and wifi is not enable, ignore");
            ThumbnailManager.getInstance().showOpenWlanToast(mContext, null);
            return null;
        }

        FileInfoRequest fileInfoTask = new FileInfoRequest(mContext, sessionId);
        if (!isCreatePasteSessionValid) {
            Logger.e(TAG, "processor is in cold");
            return null;
        }

        // An existing paste event is reused as it stands, even if it was created for a different
        // session or app.
        VirtualPasteEvent virtualPasteEvent = getCurrentVirtualPasteEvent(sessionId,
                remoteClipDataHolder.getClipDataType(), deviceName, packageInfo, false, remoteClipDataHolder);
        if (virtualPasteEvent == null) {
            Logger.i(TAG, "paste session is not enable");
            return null;
        }

        Result<?> result = virtualPasteEvent.executeRequest(fileInfoTask, 5000L);

        if (result == null) {
            Logger.e(TAG, "sync result is empty, item id is " + itemId);
            return null;
        } else {
            if (!result.isSuccess()) {
                Logger.e(TAG, "sync result is failed, item id is " + itemId);
                return null;
            }
        }

        // The result data is cast to a map from item index to file info.
        Map<Integer, Messages.ResponseFileInfo.FileInfo> fileInfoMap =
                (Map<Integer, Messages.ResponseFileInfo.FileInfo>) result.getData();
        if (fileInfoMap == null || fileInfoMap.isEmpty()) {
            Logger.e(TAG, "sync file info map is empty, item id is " + itemId);
            return null;
        }

        // 用同步到的 file info 更新缓存
        remoteClipDataHolder.updateFileInfo(fileInfoMap);

        // 计算总大小
        long totalLength = computeTotalFileLength(fileInfoMap);
        // Overwrites the event's total with the sum over the whole response; for example, files of
        // 1 MB and 3 MB give 4 MB.
        virtualPasteEvent.setSyncTotalLength(totalLength);
        return fileInfoMap.get(itemId);
    }

    /**
     * Takes one of two paths. With fileInfoV2 given, the holder lookup is skipped. Without it,
     * file info comes from the cached item, or from requestFileItemInfo when the item has none,
     * and is turned into a FileInfo. Either way, the stream then runs through the shared paste
     * event.
     */
    public Result<Uri> requestFileItemUri(@NonNull SessionId sessionId, @NonNull AppInfo packageInfo,
        int itemId, FileInfo fileInfoV2) {
        Logger.i(TAG, "requestFileItemUri enter " + sessionId
                + " itemId " + itemId + " fileInfoV2 " + fileInfoV2);

        boolean isFileInfoV2 = fileInfoV2 != null;
        RemoteClipDataHolder remoteClipDataHolder = null;
        if (fileInfoV2 == null) {
            // getInstance returns this same singleton, so this is equivalent to calling this
            // object's own getRemoteClipDataHolder.
            Client client = Client.getInstance(mContext);
            remoteClipDataHolder = client.getRemoteClipDataHolder(sessionId);
            if (remoteClipDataHolder == null) {
                Logger.e(TAG, "writeClipItemStream, can not get client");
                return null;
            }

            UniversalClipItem remoteClipItem = remoteClipDataHolder.getRemoteClipItem(itemId);
            if (remoteClipItem == null) {
                Logger.e(TAG, "writeClipItemStream, can not get clip item");
                return null;
            }

            Messages.ResponseFileInfo.FileInfo fileInfo;

            // 没有缓存的 file info 时先同步获取
            if (remoteClipItem.getFileInfo() == null) {
                fileInfo = requestFileItemInfo(sessionId, packageInfo, itemId);
                if (fileInfo == null) {
                    Logger.e(TAG, "requestFileInfo failed");
                    return null;
                }

                // The fetched info is stored on the item and pushed back into the holder.
                remoteClipItem.setFileInfo(fileInfo);
                remoteClipDataHolder.updateRemoteClipItem(itemId, remoteClipItem);
            } else {
                fileInfo = remoteClipItem.getFileInfo();
            }

            if (fileInfo == null) {
                Logger.e(TAG, "ready to sync File Stream, but fileInfo is null");
                return null;
            }

            // The total length comes from the holder, so it covers every file in the clip, not
            // just this item.
            fileInfoV2 = new FileInfo(fileInfo.getFileNames(), fileInfo.getFileSizes(),
                    remoteClipItem.getMimeType(), remoteClipDataHolder.computeTotalFileLength(),
                    remoteClipDataHolder.getClipDataType(), 0L);
        }

        // 创建同步任务
        FileStreamRequest fileStreamRequest = new FileStreamRequest(mContext, sessionId,
                fileInfoV2.getMimeType(), fileInfoV2.transToMessage(), itemId);

        if (!isCreatePasteSessionValid) {
            Logger.i(TAG, "processor is in cold");
            return null;
        }

        String deviceName = LyraUtil.getDeviceName(mContext, sessionId.getDeviceId());
        if (TextUtils.isEmpty(deviceName)) {
            Logger.e(TAG, "can not get device name");
            return null;
        }

        TrustedDeviceInfo trustedDeviceInfo = LyraUtil.getDeviceInfo(mContext, sessionId.getDeviceId());
        if (trustedDeviceInfo == null) {
            Logger.e(TAG, "can not get trusted device info");
            return null;
        }

        ResourceManager resourceManager = ResourceManager.getInstance(mContext);
        if (resourceManager == null) {
            Logger.e(TAG, "can not get channel lock manager");
            return null;
        }

        // The V2 path shows a dialog, while the holder path shows a toast.
        if (!trustedDeviceInfo.hasWlan() && !LyraUtil.isWifiEnabled(mContext)) {
            Logger.i(TAG, "not wlan networking and wifi is not enable, ignore");
            if (isFileInfoV2) {
                ThumbnailManager.getInstance().showOpenWlanDialog(mContext, null);
            } else {
                ThumbnailManager.getInstance().showOpenWlanToast(mContext, null);
            }
            return null;
        }

        // 获取或创建当前的粘贴事件
        VirtualPasteEvent virtualPasteEvent = getCurrentVirtualPasteEvent(sessionId,
                fileInfoV2.getClipDataType(), deviceName, packageInfo, isFileInfoV2, remoteClipDataHolder);
        if (virtualPasteEvent == null) {
            Logger.i(TAG, "paste session is not enable");
            return null;
        }

        // The total is set only while it is still 0, so a total already set by requestFileItemInfo
        // or an earlier file in the same paste event is kept.
        if (virtualPasteEvent.getSyncTotalLength() == 0L) {
            virtualPasteEvent.setSyncTotalLength(fileInfoV2.getTotalSize());
        }

        // Long.MAX_VALUE means the stream request is awaited with no practical time limit.
        Result<?> result = virtualPasteEvent.executeRequest(fileStreamRequest, Long.MAX_VALUE);

        if (result == null) {
            Logger.e(TAG, "sync result is empty");
            return null;
        }

        if (result.isSuccess()) {
            Logger.i(TAG, "syncFileStreamTask is success");
            // Permission is granted only on success, but a failed result is still returned to the
            // caller.
            grantUriPermissionToApp((Uri) result.getData());
        } else {
            Logger.e(TAG, "syncFileStreamTask is failed");
        }

        return (Result<Uri>)result;
    }

    /**
     * Opens its own channel and fetches only the text or HTML that the holder's items are missing,
     * one 5000 ms call at a time. Returns the channel id, which the caller must destroy, or -1 on
     * failure.
     */
    public int syncAllTextItemBackGround(@NonNull SessionId sessionId) {
        Logger.i(TAG, "sync all text item background enter");
        RemoteClipDataHolder holder = getRemoteClipDataHolder(sessionId);
        if (holder == null) {
            Logger.e(TAG, "can not get remoteClipDataHolder");
            return -1;
        }
        TrustedDeviceInfo deviceInfo  = LyraUtil.getDeviceInfo(mContext, sessionId.getDeviceId());
        if (deviceInfo == null) {
            Logger.e(TAG, "can not get trustDeviceInfo");
            return -1;
        }

        ClientChannelOptions options = new ClientChannelOptions();
        if (deviceInfo.hasWlan() || deviceInfo.hasP2p()) {
            Logger.i(TAG, "choose channel mediumType : WLAN");
            options.setConnectMediumType(128);
        } else if (deviceInfo.hasBle()) {
            Logger.i(TAG, "choose channel mediumType : BLE");
            options.setConnectMediumType(2);
        } else {
            Logger.e(TAG, "unable to create valid channel");
            return -1;
        }
        options.setTrustLevel(16);

        CreateChannelTask copy = new CreateChannelTask(mContext, sessionId.getDeviceId(), options, false);

        copy.execute();
        Result<Integer> createChannelResult = copy.await(20000L);
        if (createChannelResult == null) {
            Logger.e(TAG, "createChannelResult is null");
            return -1;
        } else if (createChannelResult.isSuccess()){
            if (createChannelResult.getData() == null) {
                Logger.e(TAG, "createChannel success, but channelId is null");
                return -1;
            }
            int channelId = createChannelResult.getData();

            int size = holder.getRemoteClipItemSize();
            for (int index = 0; index < size; index++) {
                UniversalClipItem item = holder.getRemoteClipItem(index);
                if (item != null) {
                    String mimeType = item.getMimeType();
                    String text;
                    if (TextUtils.isEmpty(mimeType) || !MimeUtils.isUniversalTextMimeType(mimeType)) {
                        continue;
                    }

                    if ("text/universal".equals(mimeType)) {
                        if (TextUtils.isEmpty(item.getText())) {
                            text = syncText(mContext, channelId, sessionId, mimeType, index);
                            if (text != null) {
                                item.setText(text);
                            }
                        }
                    } else if ("text/universal-html".equals(mimeType)) {
                        if (TextUtils.isEmpty(item.getHtml())) {
                            text = syncText(mContext, channelId, sessionId, mimeType, index);
                            if (text != null) {
                                item.setHtml(text);
                            }
                        }
                    } else if ("text/universal-both-text-html".equals(mimeType)) {
                        // A combined item refetches both parts when either one is empty, which can
                        // overwrite the part already present.
                        if (TextUtils.isEmpty(item.getText()) || TextUtils.isEmpty(item.getHtml())) {
                            text = syncText(mContext, channelId, sessionId, "text/universal", index);
                            if (text != null) {
                                item.setText(text);
                            }
                            text = syncText(mContext, channelId, sessionId, "text/universal-html", index);
                            if (text != null) {
                                item.setHtml(text);
                            }
                        }
                    }
                }
            }
            return channelId;
        } else {
            // A failed creation is cancelled, and -1 is returned.
            copy.cancel();
        }
        return -1;
    }

    public void syncRemoteData(@NonNull RemoteClipDataHolder remoteClipDataHolder, ClipData clipData,
            @NonNull SessionId sessionId, @NonNull UniversalClipDataReceiver.TextItemSyncCallback callback) {
        // Text is synced only if the holder reports it has not been transferred. The callback then
        // receives the clip data, and ThumbnailManager gets the channel. An exception in any step
        // is logged, and the callback is skipped if the failure happens before it.
        Logger.i(TAG, "syncRemoteData enter");
        int channelId = -1;
        try {
            if (!remoteClipDataHolder.isTextAlreadyTransferred()) {
                Logger.i(TAG, "start sync all text");
                channelId = Client.getInstance(mContext).syncAllTextItemBackGround(sessionId);
                // A clip passed in by the caller is rebuilt from the holder so that it carries the
                // fetched text; when none was passed, the callback line builds one from the
                // holder.
                if (clipData != null) {
                    clipData = remoteClipDataHolder.mRemoteClipData.toClipData(mContext);
                }
            }
            //文本粘贴完成后，触发回调，可以更新UI
            callback.onSyncTextItem(clipData != null ? clipData : remoteClipDataHolder.mRemoteClipData.toClipData(mContext));
            ThumbnailManager thumbnailManager = ThumbnailManager.getInstance();
            //面板回调
            channelId = thumbnailManager.handleDeviceMessage(mContext, sessionId.getDeviceId(),
                        remoteClipDataHolder.mRemoteClipData, channelId);
        } catch (Exception e) {
            Logger.e(TAG, "syncRemoteData error", e);
        } finally {
            // Runs even after an exception, destroying whatever channel id is current when it is
            // not -1.
            ClientChannelManager clientChannelManager = ClientChannelManager.getInstance(mContext);
            if (clientChannelManager != null && channelId != -1) {
                clientChannelManager.destroyChannel(channelId);
            }
        }
    }
}
