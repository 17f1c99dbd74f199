/*
 * Watches the local clipboard, publishes each new copy to the universal clipboard topic, and
 * withdraws it after a time limit. The clipboard listener drops its own labelled writes, repeated
 * timestamps and clips the receiver already matches. It then posts the clip to a worker Handler
 * with a 100 ms debounce. On that thread the clip is converted to UniversalClipData and published.
 * A successful send registers a LocalClipDataHolder with Server, schedules an unpublish two
 * minutes later, and schedules the holder's removal after three minutes. init must run first,
 * since it starts the thread, creates the Handler and adds the listener; destroy quits the thread
 * and removes the listener.
 */
package com.xiaomi.dist.universalclipboardservice;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.continuity.messagecenter.MessageOptions;
import com.xiaomi.continuity.messagecenter.PublisherManager;
import com.xiaomi.dist.universalclipboardservice.data.UniversalClipData;
import com.xiaomi.dist.universalclipboardservice.report.ReportHelper;
import com.xiaomi.dist.universalclipboardservice.server.LocalClipDataHolder;
import com.xiaomi.dist.universalclipboardservice.server.Server;
import com.xiaomi.dist.universalclipboardservice.session.SessionId;
import com.xiaomi.dist.universalclipboardservice.thumbnail.ThumbnailManager;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;

public class UniversalClipDataPublisher {

    public static final String TAG = "UniversalClipDataPublisher";

    // MSG to change clipboard data
    private static final int MSG_CLIPBOARD_CHANGED = 1;

    // MSG to un publish message
    private static final int MSG_UN_PUBLISH_MESSAGE = 2;

    // MSG to destroy the local clip data holder
    private static final int MSG_DESTROY_SERVER = 3;

    // send and receive clip change threshold (ms)
    private static final int CLIP_CHANGE_THRESHOLD = 100;

    // remote clip validate is two min
    private static final int REMOTE_CLIP_DATA_VALIDATE = 120000;

    private Context mContext = null;

    // store last clip timestamp
    private long mClipLastTimestamp = 0;

    @Nullable
    private static volatile UniversalClipDataPublisher instance;
    /**
     * The holder lifetime of 180 s is longer than the 120 s publish window, so each
     * LocalClipDataHolder outlives its published message by about one minute.
     */
    private static final int LOCAL_CLIP_DATA_VALIDATE = 180000;

    /**
     * Replaced by a fresh thread in init whenever this one is not alive, because a HandlerThread
     * cannot be started again once it has quit.
     */
    HandlerThread mPublisherHandlerThread = new HandlerThread("mPublisherHandlerThread");

    /**
     * Created by init on the worker thread's looper. Both the listener and the publish callback
     * post to it, so they depend on init having run.
     */
    @Nullable Handler mPublisherHandler;

    @NonNull
    private ClipboardManager mClipboardManager;

    public UniversalClipDataPublisher(@NonNull Context context) {
        mContext = context;
        mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Lazily creates the instance with double-checked locking on a volatile field. Only the first
     * caller's context is kept; later context arguments are ignored.
     */
    @NonNull
    public static UniversalClipDataPublisher getInstance(Context context) {
        if (instance == null) {
            synchronized (UniversalClipDataPublisher.class) {
                if (instance == null) {
                    instance = new UniversalClipDataPublisher(context);
                }
            }
        }
        return instance;
    }

    // local clipboard changed listener
    ClipboardManager.OnPrimaryClipChangedListener mListener = () -> {
        Logger.d(TAG, "onPrimaryClipChanged");
        if (!mClipboardManager.hasPrimaryClip()) {
            Logger.e(TAG, "clipboard doesn't have any clipData, ignore");
            return;
        }
        ClipData clipData = mClipboardManager.getPrimaryClip();
        if (clipData == null) {
            Logger.e(TAG, "primary clip is null, ignore");
            return;
        }
        ClipDescription description = clipData.getDescription();
        if (description == null) {
            Logger.e(TAG, "primary clip is null, ignore");
            return;
        }
        Logger.d(TAG, "onPrimaryClipChanged label " + description.getLabel());
        // Clips labelled universalClipData are skipped, so clipboard writes carrying that label
        // are not published again.
        if (TextUtils.equals(description.getLabel(), "universalClipData")) {
            Logger.i(TAG, "self clipboard change, ignore");
            return;
        }
        if (description.getTimestamp() == mClipLastTimestamp) {
            Logger.i(TAG, "same timestamp, ignore");
            return;
        }
        // Drops a clip that UniversalClipDataReceiver's checkSameClipData matches; this check is
        // only made when mContext is set.
        if (mContext != null && UniversalClipDataReceiver.getInstance(mContext)
            .checkSameClipData(clipData)) {
            Logger.e(TAG, "same clipData, ignore");
            return;
        }

        // clipboard changed, record timestamp
        mClipLastTimestamp = description.getTimestamp();

        // send message to change clipData
        Message clipMsg = new Message();
        clipMsg.what = MSG_CLIPBOARD_CHANGED;
        clipMsg.obj = clipData;
        // Removing the pending message first keeps only the newest clip. For example, copies at 0
        // ms and 60 ms yield a single publish of the second clip at 160 ms.
        mPublisherHandler.removeMessages(MSG_CLIPBOARD_CHANGED);
        mPublisherHandler.sendMessageDelayed(clipMsg, CLIP_CHANGE_THRESHOLD);
    };

    /**
     * Runs on mPublisherHandlerThread, so publishing, unpublishing and holder removal run one
     * after another, off the main thread.
     */
    private class PublisherHandler extends Handler {
        PublisherHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_CLIPBOARD_CHANGED:
                    Logger.i(TAG, "receive clipboard change message enter");
                    ClipData data = (ClipData) msg.obj;
                    publishClipboardChange(data);
                    break;
                case MSG_UN_PUBLISH_MESSAGE:
                    Logger.i(TAG, "receive unPublish clipboard changed message enter");
                    unPublishClipboardChange();
                    break;
                case MSG_DESTROY_SERVER:
                    Logger.i(TAG, "receiver destroy localClipDataHolder message enter");
                    SessionId sessionId = (SessionId) msg.obj;
                    destroyLocalClipDataHolder(sessionId);
                    break;
                default:
            }
        }
    }

    private void destroyLocalClipDataHolder(SessionId sequenceId) {
        Logger.i(TAG, "destroy localClipDataHolder enter, sessionId = " + sequenceId);
        Server.getInstance(mContext).destroyLocalClipDataHolder(sequenceId);
    }

    // publish and unPublish clipboard change message
    private void publishClipboardChange(@NonNull ClipData clipData) {
        Logger.i(TAG, "publishClipboardChange enter");

        UniversalClipData data = new UniversalClipData.Builder().build();
        // Fills the freshly built empty data from the clip. On false, nothing is published and no
        // timers are set.
        if (!data.parseFromClipData(clipData, mContext)) {
            Logger.e(TAG, "invalid clip data");
            return;
        }
        byte[] baseMessage = data.toBaseMessage();
        if (baseMessage == null) {
            Logger.e(TAG, "invalid base message");
            return;
        }
        byte[] extenMessage = data.toExtendMessage(mContext);
        MessageData msgData = new MessageData();
        msgData.setBaseData(baseMessage);
        msgData.setExtendData(extenMessage);
        MessageOptions msgOptions = new MessageOptions();
        msgOptions.setTrustedTypes(1);
        msgOptions.setDataDispatch(1);
        PublisherManager manager = PublisherManager.getInstance(mContext);
        if (manager == null) {
            Logger.e(TAG, "can not get topic message manager");
            return;
        }

        // store send clip info
        ThumbnailManager.getInstance().addLocalInfo(data.getSessionId().getSequenceId(),
                clipData.getDescription().getTimestamp());
        // publish returns a synchronous result that is only logged; the actual outcome arrives
        // later through IPublishResult. Only onSendSuccess schedules follow-up work. The local
        // info above is stored before publishing, so it is kept even if the send fails.
        Logger.i(TAG, "publish message, sync result is " + manager.publish(
                "topic.name:universalClipboard", msgOptions, msgData,
                new PublisherManager.IPublishResult() {
                    @Override
                    public void onSendFailed(MessageData msgData, int errCode) {
                        Logger.e(TAG, "publish message failed, code is " + errCode);
                    }

                    @Override
                    public void onSendSuccess(MessageData msgData, int code) {
                        Logger.e(TAG, "publish success");
                        SessionId sessionId = data.getSessionId();
                        LocalClipDataHolder localClipDataHolder =
                            new LocalClipDataHolder(data, sessionId);

                        // local data changed, publish happens, the unpublish message is delayed
                        Server.getInstance(mContext).addLocalClipDataHolder(localClipDataHolder);
                        Message msg = new Message();
                        msg.what = MSG_UN_PUBLISH_MESSAGE;
                        // Only the unpublish is debounced. A second successful publish within two
                        // minutes moves the single unpublish to two minutes after it: publishes at
                        // 0 s and 90 s lead to an unpublish at 210 s.
                        mPublisherHandler.removeMessages(MSG_UN_PUBLISH_MESSAGE);
                        mPublisherHandler.sendMessageDelayed(msg, REMOTE_CLIP_DATA_VALIDATE);

                        Message msgDestroy = new Message();
                        msgDestroy.what = MSG_DESTROY_SERVER;
                        msgDestroy.obj = sessionId;
                        // Destroy messages are never removed, so each published session gets its
                        // own removal 180 s after its send, regardless of later publishes.
                        mPublisherHandler.sendMessageDelayed(msgDestroy, LOCAL_CLIP_DATA_VALIDATE);
                        // report start broadcast
                        ReportHelper.trackStartBroadCastEvent(mContext, data.getType());
                    }
                }));
    }

    private void unPublishClipboardChange() {
        Logger.i(TAG, "unPublishClipboardChange enter");
        PublisherManager manager = PublisherManager.getInstance(mContext);
        // Withdraws the topic as a whole rather than one session. LocalClipDataHolder entries are
        // removed separately by the destroy messages.
        manager.unPublish("topic.name:universalClipboard");
        ReportHelper.trackStopBroadCastEvent(mContext,
                "2\u5206\u949f\u526a\u8d34\u677f\u4fe1\u606f\u5931\u6548");
    }

    public void destroy() {
        Logger.i(TAG, "destroy enter");
        if (mPublisherHandlerThread.isAlive()) {
            // quit discards pending messages, so scheduled unpublish and holder destruction do not
            // run after destroy.
            mPublisherHandlerThread.quit();
        } else {
            Logger.e(TAG, "destroy but work thread is inactive");
        }
        mClipboardManager.removePrimaryClipChangedListener(mListener);
    }

    public void init() {
        Logger.i(TAG, "init enter");
        // Rebuilds the thread whenever it is not alive. This covers both the first init, when the
        // thread was never started, and init after destroy. A second init while the thread is
        // running keeps that thread and only repeats the listener registration.
        if (!mPublisherHandlerThread.isAlive()) {
            mPublisherHandlerThread = new HandlerThread("mPublisherHandlerThread");
            mPublisherHandlerThread.start();
            mPublisherHandler = new PublisherHandler(mPublisherHandlerThread.getLooper());
        } else {
            Logger.e(TAG, "init but work thread is already active");
        }
        mClipboardManager.addPrimaryClipChangedListener(mListener);
    }
}
