/*
 * Receives clipboard data published by peer devices and puts it on the local clipboard. Incoming
 * messages are queued to one worker HandlerThread. There processMessageData checks region and
 * trust, parses the message into a UniversalClipData, registers a RemoteClipDataHolder with Client
 * and schedules its removal two minutes later. When the screen is unlocked the sync starts at once
 * and its callback writes the clip. When it is locked only the session id is kept, and the
 * user-present broadcast later drives processUnlock to finish it. init registers that broadcast
 * receiver; destroy unregisters it and stops the worker thread.
 */
package com.xiaomi.dist.universalclipboardservice;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.universalclipboardservice.client.Client;
import com.xiaomi.dist.universalclipboardservice.client.RemoteClipDataHolder;
import com.xiaomi.dist.universalclipboardservice.data.UniversalClipData;
import com.xiaomi.dist.universalclipboardservice.session.SessionId;
import com.xiaomi.dist.universalclipboardservice.thumbnail.ThumbnailManager;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.dist.universalclipboardservice.utils.LyraUtil;

/**
 * Universal clip data receiver
 */
public class UniversalClipDataReceiver {
    public static final String TAG = "UniversalClipDataReceiver";

    /**
     * Two minutes in milliseconds (2 * 60 * 1000 = 120000); the holder removal delay and the
     * clipboard clear delay both use it.
     */
    private static final int CLIP_DATA_VALID_DURATION = 2 * 60 * 1000;

    /**
     * Message codes that ReceiverHandler handles on the worker thread.
     */
    public static final int MSG_ON_SUBSCRIBE = 1;
    public static final int MSG_DESTROY_REMOTE_CLIP_DATA_HOLDER = 2;
    public static final int MSG_CLEAR_CLIP_DATA = 3;
    public static final int MSG_SCREEN_UNLOCK = 4;
    @Nullable
    private static volatile UniversalClipDataReceiver instance = null;
    @NonNull
    private Context mContext;
    private ScreenBroadcastReceiver mScreenReceiver;
    private ClipboardManager mClipboardManager;
    /**
     * Last clip written by setClipAndDelayClear and the wall-clock time of that write;
     * checkSameClipData compares against both.
     */
    ClipData mLastClipData;
    long mLastSetClipDataTime;
    /**
     * Session whose sync was deferred because the screen was locked; there is one slot only, so a
     * newer deferred session replaces an older one before unlock.
     */
    private SessionId mLastSessionId;
    /**
     * Started in the constructor; init replaces it only if it has stopped, for example after
     * destroy quit it.
     */
    HandlerThread mReceiverHandlerThread = new HandlerThread("mReceiverHandlerThread");
    @Nullable
    Handler mReceiverHandler;
    /**
     * Guards init and destroy, so a repeated call to either one returns early and changes nothing.
     */
    boolean mIsInit = false;

    /**
     * Starts the worker thread and builds its handler at once, so messages can be posted even
     * before init; the screen receiver is only created here and is registered in init.
     */
    public UniversalClipDataReceiver(@NonNull Context context) {
        mContext = context;
        mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        mScreenReceiver = new ScreenBroadcastReceiver();
        mReceiverHandlerThread.start();
        mReceiverHandler = new ReceiverHandler(mReceiverHandlerThread.getLooper());
    }

    /**
     * get UniversalClipDataReceiver instance
     *
     * @param context context
     * @return UniversalClipDataReceiver
     */
    @NonNull
    public static UniversalClipDataReceiver getInstance(@NonNull Context context) {
        // Double-checked locking: the Context from the first call is kept, and contexts passed
        // later are ignored.
        if (instance == null) {
            synchronized (UniversalClipDataReceiver.class) {
                if (instance == null) {
                    instance = new UniversalClipDataReceiver(context);
                }
            }
        }
        return instance;
    }

    /**
     * whether the given clip data equals the clip data last set by this receiver.
     *
     * @param clipData clipData
     * @return whether is same
     */
    public boolean checkSameClipData(@NonNull ClipData clipData) {
        // Only clip data set within the last 1.5s is compared.
        long checkWrongPeriod = 1500;
        // Example: a clip written at time 10000 and checked at 11600 gives 1600 > 1500, so the
        // result is false without comparing items; with no clip written yet it is also false.
        if (mLastClipData == null
                || (System.currentTimeMillis() - mLastSetClipDataTime) > checkWrongPeriod) {
            return false;
        }

        if (clipData.getItemCount() != mLastClipData.getItemCount()) {
            return false;
        }

        // Items are compared by index, so the same items in another order do not match; text, HTML
        // text and URI string must each match, with two nulls counting as equal.
        for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            ClipData.Item lastItem = mLastClipData.getItemAt(i);
            String text = null;
            String lastText = null;
            if (item.getText() != null) {
                text = item.getText().toString();
            }
            if (lastItem.getText() != null) {
                lastText = lastItem.getText().toString();
            }
            if (!compareString(text, lastText)) {
                return false;
            }

            if (!compareString(item.getHtmlText(), lastItem.getHtmlText())) {
                return false;
            }
            String uri = null;
            String lastUri = null;
            if (item.getUri() != null) {
                uri = item.getUri().toString();
            }
            if (lastItem.getUri() != null) {
                lastUri = lastItem.getUri().toString();
            }
            if (!compareString(uri, lastUri)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null-safe equality: two nulls are equal, but null and any string are not.
     */
    private boolean compareString(String string1, String string2) {
        if (string1 == null) {
            return string2 == null;
        }
        return string1.equals(string2);
    }

    /**
     * destroy UniversalClipDataReceiver
     */
    public void destroy() {
        Logger.i(TAG, "destroy enter");
        if (!mIsInit) {
            Logger.i(TAG, "already destroy");
            return;
        }
        // Quitting the looper discards messages still queued, including pending delayed clears and
        // holder removals.
        mIsInit = false;
        if (!mReceiverHandlerThread.isAlive()) {
            Logger.e(TAG, "destroy but work thread is inactive");
        } else {
            mReceiverHandlerThread.quit();
        }
        mContext.unregisterReceiver(mScreenReceiver);
    }

    /**
     * init UniversalClipDataReceiver
     */
    public void init() {
        Logger.i(TAG, "init enter");
        if (mIsInit) {
            Logger.i(TAG, "already init");
            return;
        }
        mIsInit = true;
        // Right after construction the thread is already alive, so this branch only rebuilds the
        // thread and handler after destroy has quit them.
        if (mReceiverHandlerThread.isAlive()) {
            Logger.e(TAG, "init but work thread is already active");
        } else {
            mReceiverHandlerThread = new HandlerThread("mPublisherHandlerThread");
            mReceiverHandlerThread.start();
            mReceiverHandler = new ReceiverHandler(mReceiverHandlerThread.getLooper());
        }

        IntentFilter intentFilter = new IntentFilter();
        // ACTION_USER_PRESENT is sent once the user has dismissed the keyguard, which is when
        // deferred syncs are resumed.
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Reads the keyguard state at call time; processMessageData uses it to choose between syncing
     * now and deferring until unlock.
     */
    private boolean isScreenLocked(Context context) {
        KeyguardManager keyguardManager =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }

    /**
     * onSubscribe
     *
     * @param dataType     dataType
     * @param groupId      groupId
     * @param messageData  messageData
     */
    public void onSubscribe(String dataType, String groupId, MessageData messageData) {
        Logger.d(TAG, "onSubscribe enter");
        // Only packs the arguments into a Bundle and queues them; all parsing and syncing happens
        // later on the worker thread through ReceiverHandler.
        Message msg = new Message();
        msg.what = MSG_ON_SUBSCRIBE;
        Bundle data = new Bundle();
        data.putString("deviceId", dataType);
        data.putParcelable("messageData", messageData);
        msg.setData(data);
        mReceiverHandler.sendMessage(msg);
    }

    public void processMessageData(@NonNull String deviceId, @NonNull MessageData messageData) {
        Logger.d(TAG, "processMessageData enter");
        // Messages from devices outside the local region, or with no trusted device info, are
        // dropped before anything is parsed.
        if (!LyraUtil.isSameRegionWithLocal(mContext, deviceId)) {
            Logger.i(TAG, "peer device is not same region with this device, ignore this msg");
            return;
        }
        // get device info by deviceId
        TrustedDeviceInfo deviceInfo = LyraUtil.getDeviceInfo(mContext, deviceId);
        if (deviceInfo == null) {
            Logger.e(TAG, "can not get trust device info, deviceId = " + deviceId);
            return;
        }
        Logger.i(TAG, "onSubscribe, deviceInfo is " + deviceInfo);

        // The empty instance is filled from the message, with the device type from the trust
        // record passed in alongside the device id.
        UniversalClipData universalClipData = new UniversalClipData.Builder().build();
        universalClipData.parseFromMessageData(messageData, deviceId, deviceInfo.getDeviceType());

        SessionId sessionId = universalClipData.getSessionId();
        // Without a session id no holder can be keyed, so the message is dropped.
        if (sessionId == null) {
            Logger.i(TAG, "sessionId = null");
            return;
        }
        RemoteClipDataHolder remoteClipDataHolder =
                new RemoteClipDataHolder(universalClipData, sessionId, mContext);

        // 校验之前是否已经建立同sessionId的event
        if (!Client.getInstance(mContext).addRemoteClipDataHolder(remoteClipDataHolder)) {
            // 有冲突报告事件
            Logger.i(TAG, "conflict report");
            return;
        }
        // The holder is removed two minutes after registration, whether or not the clip was ever
        // synced; a deferred unlock after that finds no holder and drops its cache.
        Message msg = new Message();
        msg.what = MSG_DESTROY_REMOTE_CLIP_DATA_HOLDER;
        msg.obj = sessionId;
        mReceiverHandler.sendMessageDelayed(msg, CLIP_DATA_VALID_DURATION);

        ClipData clipData = universalClipData.toClipData(mContext);
        // On this early return the holder stays registered until the scheduled removal runs.
        if (clipData == null) {
            Logger.e(TAG, "transfer universalClipData to clipData failed");
            return;
        }
        // 检查此时的锁屏状态，如果锁屏状态，则保存数据等待后续通知
        if (isScreenLocked(mContext)) {
            Logger.i(TAG, "screen is locked, cached");
            // Only the session id is cached; processUnlock fetches the holder again from Client
            // and passes null clip data to the sync.
            mLastSessionId = sessionId;
        } else {
            // 执行同步
            Client.getInstance(mContext).syncRemoteData(remoteClipDataHolder, clipData,
                    sessionId, new TextItemSyncCallback() {
                @Override
                public void onSyncTextItem(ClipData clipData) {
                    Logger.i(TAG, "onSyncTextItem, clipData = " + clipData);
                    setClipAndDelayClear(clipData);
                }
            });
        }
    }

    private void setClipAndDelayClear(ClipData clipData) {
        // The clip and time are recorded before setPrimaryClip, so checkSameClipData can match the
        // clipboard change this write causes; they stay recorded even if the write throws.
        mLastClipData = clipData;
        mLastSetClipDataTime = System.currentTimeMillis();
        try {
            mClipboardManager.setPrimaryClip(clipData);
        } catch (Exception e) {
            Logger.e(TAG, "setPrimaryClip failed, e = " + e);
        }
        Message msg = new Message();
        msg.what = MSG_CLEAR_CLIP_DATA;
        // Removing earlier clear messages restarts the timer: clips written at 0 s and 60 s are
        // both cleared at 180 s, not at 120 s.
        mReceiverHandler.removeMessages(MSG_CLEAR_CLIP_DATA);
        mReceiverHandler.sendMessageDelayed(msg, CLIP_DATA_VALID_DURATION);
    }

    public void processUnlock() {
        // Thumbnail handling runs on every unlock, even when no sync was deferred.
        ThumbnailManager.getInstance().handleUnlock();

        if (mLastSessionId == null) {
            Logger.i(TAG, "unlock, but cache is empty");
            return;
        }

        RemoteClipDataHolder remoteClipDataHolder =
                Client.getInstance(mContext).getRemoteClipDataHolder(mLastSessionId);
        // The holder is gone once its two-minute removal has run, so a stale cached session is
        // discarded.
        if (remoteClipDataHolder == null) {
            Logger.i(TAG, "unlock, but sessionId is clear");
            mLastSessionId = null;
            return;
        }
        // check trust
        TrustedDeviceInfo deviceInfo =
                LyraUtil.getDeviceInfo(mContext, mLastSessionId.getDeviceId());
        // Here the cached session is kept, so a later unlock tries again while the holder still
        // exists.
        if (null == deviceInfo) {
            Logger.e(TAG, "ready to sync text, but there is not networking with deviceId = "
                    + mLastSessionId.getDeviceId());
            return;
        }

        // 执行同步
        Client.getInstance(mContext).syncRemoteData(remoteClipDataHolder, null, mLastSessionId, new TextItemSyncCallback() {
            @Override
            public void onSyncTextItem(ClipData clipData) {
                Logger.i(TAG, "onSyncTextItem, clipData = " + clipData);
                setClipAndDelayClear(clipData);
            }
        });
        // Cleared after the sync starts, so the next unlock does not sync the same session a
        // second time.
        mLastSessionId = null;
    }

    /**
     * Clears the clipboard only when the current clip carries the label universalClipData and has
     * at least one item, so other content on the clipboard is left alone.
     */
    private void clearClipData() {
        if (mClipboardManager == null) {
            Logger.e(TAG, "can not get ClipboardManager");
            return;
        }
        ClipData clipData = mClipboardManager.getPrimaryClip();
        if (clipData == null) {
            Logger.e(TAG, "can not get clipData");
            return;
        }
        ClipDescription clipDescription = clipData.getDescription();
        if (clipDescription == null) {
            Logger.e(TAG, "can not get clip description");
            return;
        }
        CharSequence label = clipDescription.getLabel();
        if (label == null) {
            Logger.e(TAG, "can not get clip label");
            return;
        }
        String labelStr = label.toString();
        if (TextUtils.isEmpty(labelStr)) {
            Logger.e(TAG, "clip label is empty");
            return;
        }
        if (!labelStr.equals("universalClipData")) {
            Logger.e(TAG, "clip is not post by self");
            return;
        }

        if (clipData.getItemCount() <= 0) {
            Logger.e(TAG, "clip item count invalid");
            return;
        }
        // 符合要求 清空剪切板
        Logger.d(TAG, "clear clipboard");
        mClipboardManager.clearPrimaryClip();
    }

    public interface TextItemSyncCallback {
        void onSyncTextItem(ClipData clipData);
    }

    /**
     * Handles every message on the worker thread's looper one at a time, so the work these
     * messages trigger never runs concurrently.
     */
    private class ReceiverHandler extends Handler {
        ReceiverHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_ON_SUBSCRIBE:
                    Bundle data = msg.getData();
                    String deviceId = data.getString("deviceId");
                    MessageData messageData = data.getParcelable("messageData");
                    processMessageData(deviceId, messageData);
                    break;
                case MSG_DESTROY_REMOTE_CLIP_DATA_HOLDER:
                    // The session id comes in msg.obj, set when processMessageData scheduled this
                    // message.
                    SessionId sessionId = (SessionId) msg.obj;
                    Logger.i(TAG,
                            "destroy remoteClipDataHolder after subscribe for 2min , sessionId = "
                                    + sessionId);
                    Client.getInstance(mContext).destroyRemoteClipDataHolder(sessionId);
                    break;
                case MSG_CLEAR_CLIP_DATA:
                    clearClipData();
                    break;
                case MSG_SCREEN_UNLOCK:
                    processUnlock();
                    break;
                default:
            }
        }
    }

    /**
     * Does no work on the broadcast thread; it only posts MSG_SCREEN_UNLOCK so processUnlock runs
     * on the worker thread like processMessageData.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                Logger.i(TAG, "unlock enter");
                Message msg = new Message();
                msg.what = MSG_SCREEN_UNLOCK;
                mReceiverHandler.sendMessage(msg);
            }
        }
    }
}
