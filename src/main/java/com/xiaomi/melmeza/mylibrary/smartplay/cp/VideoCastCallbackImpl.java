/*
 * Forwards cast-session events to the video clients held in the shared DeviceStatus map, choosing
 * recipients by each client's id string. The one piece of routing state is the cast status:
 * onCastVideoSuccess sets it to success, and a failure or a reported disconnect resets it to idle.
 * Several request handlers use that status to pick a target, sending to the ".cast" client while
 * casting and to the ".play" client when idle. Some events go to every client; others go only to
 * the first matching entry found while iterating the map, and then the handler returns. Each
 * handler reads the map again, returns if it is null, and catches any exception, printing its
 * stack trace.
 */
package com.xiaomi.melmeza.mylibrary.smartplay.cp;

import android.text.TextUtils;

import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.melmeza.mylibrary.smartplay.cp.api.IVideoCastCallback;

import java.util.HashMap;
import java.util.Map;

public class VideoCastCallbackImpl implements IVideoCastCallback {
    private static final String TAG = VideoCastCallbackImpl.class.getSimpleName();

    public static final int CASTVIDEO_STATUS_IDLE = 0;
    public static final int CASTVIDEO_STATUS_SUCCESS = 1;
    /**
     * Routing switch for most handlers below. It holds only the two constants above and starts
     * idle. It is public and non-final, so code outside this class can also change it.
     */
    public int mCastVideoStatus = CASTVIDEO_STATUS_IDLE;
    /**
     * Set by a code-0 disconnect during a sequel and cleared by the next code -1 disconnect.
     * Together the two suppress one pair of disconnect reports.
     */
    private boolean mCastVideoDisconnectedWithCP = false; // 续集无感知是否client断开连接

    private String obtainPackageId() {
        return DeviceStatus.getInstance().getPackageId();
    }

    /**
     * Each call reads the map from the singleton again. The null check and the loop in each
     * handler therefore make two separate reads.
     */
    private HashMap<String, MelmeZaVideoClientInfo> obtainVideoClientInfo() {
        return DeviceStatus.getInstance().getMelmeZaVideoClientMap();
    }

    /**
     * Does nothing, so init results are not forwarded to any client.
     */
    @Override
    public void onInitError() {
    }

    @Override
    public void onInitSuccess() {
    }

    @Override
    public void onCastVideoDisconnected(String packageName, int code) {
        // The device id is cleared before any early return, so every disconnect clears it,
        // including the suppressed ones.
        try {
            Logger.i(TAG, "onCastVideoDisconnected:" + code);
            //清空影视客户端镜像状态
            DeviceStatus.getInstance().setDeviceId("");
            // Example: a code 0 arrives while the current media's sequel flag is 1. The handler
            // sets the flag and returns, so clients are not notified and the status stays as it
            // was. A following code -1 takes the branch below, clears the flag, and is also
            // swallowed. A code -1 without the flag, or a code 0 for non-sequel media, falls
            // through and notifies clients.
            if (code == 0 && DeviceStatus.getInstance().getVideoMediaMetaData().getIsSequel() == 1) {
                mCastVideoDisconnectedWithCP = true;
                Logger.i(TAG, "sequel no-report disconnected 1.");
                return;
            } else if (code == -1 && mCastVideoDisconnectedWithCP) {
                Logger.i(TAG, "sequel no-report disconnected 2.");
                mCastVideoDisconnectedWithCP = false;
                return;
            }
            if (obtainVideoClientInfo() == null) {
                Logger.e(TAG, "MelmeZaVideoClientInfo is null.");
                return;
            }
            // Reset to idle before notifying, so later request routing already targets the ".play"
            // client.
            mCastVideoStatus = CASTVIDEO_STATUS_IDLE;
            // Every registered client gets the disconnect. If one callback throws, the catch ends
            // the loop and later entries are skipped.
            for (Map.Entry<String, MelmeZaVideoClientInfo> entry : obtainVideoClientInfo().entrySet()) {
                Logger.i(TAG, "callback id:" + entry.getValue().id);
                entry.getValue().callback.onCastVideoDisconnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCastVideoFail(String errCode) {
        try {
            Logger.i(TAG, "onCastVideoFail:" + errCode);
            if (obtainVideoClientInfo() == null) {
                Logger.e(TAG, "MelmeZaVideoClientInfo is null.");
                return;
            }
            // Failure also returns the status to idle, then notifies every client with the same
            // error code.
            mCastVideoStatus = CASTVIDEO_STATUS_IDLE;
            for (Map.Entry<String, MelmeZaVideoClientInfo> entry : obtainVideoClientInfo().entrySet()) {
                Logger.i(TAG, "callback id:" + entry.getValue().id);
                entry.getValue().callback.onCastVideoFail(errCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCastVideoSuccess(String deviceId) {
        try {
            Logger.i(TAG, "onCastVideoSuccess.");
            if (obtainVideoClientInfo() == null) {
                Logger.e(TAG, "MelmeZaVideoClientInfo is null.");
                return;
            }
            // The device id and the success status are stored before the loop. They therefore stay
            // set even when no ".play" client is registered.
            DeviceStatus.getInstance().setDeviceId(deviceId);
            mCastVideoStatus = CASTVIDEO_STATUS_SUCCESS;
            Logger.i(TAG, "videoUrn:" + DeviceStatus.getInstance().getVideoUrn());
            for (Map.Entry<String, MelmeZaVideoClientInfo> entry : obtainVideoClientInfo().entrySet()) {
                // Only the ".play" client is told about success. The handler returns after the
                // first match.
                if (TextUtils.equals(entry.getValue().id, "com.qiyi.video.play")) {
                    Logger.i(TAG, "callback id:" + entry.getValue().id);
                    entry.getValue().callback.onCastVideoSuccess();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCastState() {
        Logger.i(TAG, "mCastVideoStatus:" + mCastVideoStatus);
        return mCastVideoStatus;
    }

    @Override
    public void onPlayStateChange(int state) {
        // 3: paused, 2: playing
        if (state == 3) {
            onPaused(false);
        } else if (state == 2) {
            onResumed(false);
        }
    }

    @Override
    public void onNotifyPropertiesInfo(String userInfo) {
        try {
            Logger.i(TAG, "onNotifyPropertiesInfo:" + userInfo);
            if (obtainVideoClientInfo() == null) {
                Logger.e(TAG, "MelmeZaVideoClientInfo is null.");
                return;
            }
            for (Map.Entry<String, MelmeZaVideoClientInfo> entry : obtainVideoClientInfo().entrySet()) {
                // Delivered only while casting has succeeded. When the status is idle, the loop
                // finds no match and nothing is sent.
                if (TextUtils.equals(entry.getValue().id, "com.qiyi.video.cast") && mCastVideoStatus == CASTVIDEO_STATUS_SUCCESS) {
                    Logger.i(TAG, "callback id:" + entry.getValue().id);
                    entry.getValue().callback.onNotifyPropertiesInfo(userInfo);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not an interface method. It is reached through onPlayStateChange with false, or by outside
     * callers with either value.
     */
    public void onPaused(boolean isDLNA) {
        try {
            Logger.i(TAG, "onPaused.");
            if (obtainVideoClientInfo() == null) {
                Logger.e(TAG, "MelmeZaVideoClientInfo is null.");
                return;
            }
            for (Map.Entry<String, MelmeZaVideoClientInfo> entry : obtainVideoClientInfo().entrySet()) {
                // When isDLNA is true, both branches can match. The ".play" or ".cast" entry that
                // comes first in HashMap iteration order gets the event, and the loop stops. When
                // isDLNA is false, only the ".cast" client can receive it.
                if (isDLNA && TextUtils.equals(entry.getValue().id, "com.qiyi.video.play")) {
                    Logger.i(TAG, "callback id:" + entry.getValue().id);
                    entry.getValue().callback.onPaused();
                    return;
                } else if (TextUtils.equals(entry.getValue().id, "com.qiyi.video.cast")) {
                    Logger.i(TAG, "callback id:" + entry.getValue().id);
                    entry.getValue().callback.onPaused();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPositionChanged(long position, boolean isDLNA) {
        try {
            Logger.i(TAG, "onPositionChanged:" + position);
            if (obtainVideoClientInfo() == null) {
                Logger.e(TAG, "MelmeZaVideoClientInfo is null.");
                return;
            }
            for (Map.Entry<String, MelmeZaVideoClientInfo> entry : obtainVideoClientInfo().entrySet()) {
                // Same selection as onPaused: when isDLNA is true, the first of ".play" and
                // ".cast" in iteration order wins. When it is false, only ".cast" is reached.
                if (isDLNA && TextUtils.equals(entry.getValue().id, "com.qiyi.video.play")) {
                    Logger.i(TAG, "callback id:" + entry.getValue().id);
                    entry.getValue().callback.onPositionChanged(position);
                    return;
                } else if (TextUtils.equals(entry.getValue().id, "com.qiyi.video.cast")) {
                    Logger.i(TAG, "callback id:com.qiyi.video.cast");
                    entry.getValue().callback.onPositionChanged(position);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestMediaInfo(String packageName) {
        try {
            Logger.i(TAG, "onRequestMediaInfo:" + packageName);
            if (obtainVideoClientInfo() == null) {
                Logger.e(TAG, "MelmeZaVideoClientInfo is null.");
                return;
            }
            for (Map.Entry<String, MelmeZaVideoClientInfo> entry : obtainVideoClientInfo().entrySet()) {
                // Status picks the target. Example: after onCastVideoSuccess the status is 1, so
                // the ".cast" client answers. After a failure it is 0, so the ".play" client does.
                if (mCastVideoStatus == CASTVIDEO_STATUS_SUCCESS && TextUtils.equals(entry.getValue().id, "com.qiyi.video.cast")) {
                    Logger.i(TAG, "callback id:" + entry.getValue().id);
                    entry.getValue().callback.onRequestMediaInfo();
                    return;
                } else if (mCastVideoStatus == CASTVIDEO_STATUS_IDLE && TextUtils.equals(entry.getValue().id, "com.qiyi.video.play")) {
                    Logger.i(TAG, "callback id:" + entry.getValue().id);
                    entry.getValue().callback.onRequestMediaInfo();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestNext() {
        try {
            Logger.i(TAG, "onRequestNext.");
            if (obtainVideoClientInfo() == null) {
                Logger.e(TAG, "MelmeZaVideoClientInfo is null.");
                return;
            }
            for (Map.Entry<String, MelmeZaVideoClientInfo> entry : obtainVideoClientInfo().entrySet()) {
                // Routed like onRequestMediaInfo: ".cast" while casting, ".play" while idle.
                if (mCastVideoStatus == CASTVIDEO_STATUS_SUCCESS && TextUtils.equals(entry.getValue().id, "com.qiyi.video.cast")) {
                    Logger.i(TAG, "callback id:" + entry.getValue().id);
                    entry.getValue().callback.onRequestNext();
                    return;
                } else if (mCastVideoStatus == CASTVIDEO_STATUS_IDLE && TextUtils.equals(entry.getValue().id, "com.qiyi.video.play")) {
                    Logger.i(TAG, "callback id:" + entry.getValue().id);
                    entry.getValue().callback.onRequestNext();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPlayRate() {
        try {
            Logger.i(TAG, "onRequestPlayRate.");
            if (obtainVideoClientInfo() == null) {
                Logger.e(TAG, "MelmeZaVideoClientInfo is null.");
                return;
            }
            for (Map.Entry<String, MelmeZaVideoClientInfo> entry : obtainVideoClientInfo().entrySet()) {
                // Goes to the ".play" client regardless of the cast status.
                if (TextUtils.equals(entry.getValue().id, "com.qiyi.video.play")) {
                    Logger.i(TAG, "callback id:" + entry.getValue().id);
                    entry.getValue().callback.onRequestPlayRate();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPlayState() {
        try {
            Logger.i(TAG, "onRequestPlayState.");
            if (obtainVideoClientInfo() == null) {
                Logger.e(TAG, "MelmeZaVideoClientInfo is null.");
                return;
            }
            // Every registered client is asked for its play state, with no filtering by id or
            // status.
            for (Map.Entry<String, MelmeZaVideoClientInfo> entry : obtainVideoClientInfo().entrySet()) {
                Logger.i(TAG, "callback id:" + entry.getValue().id);
                entry.getValue().callback.onRequestPlayState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPosition() {
        try {
            Logger.i(TAG, "onRequestPosition.");
            if (obtainVideoClientInfo() == null) {
                Logger.e(TAG, "MelmeZaVideoClientInfo is null.");
                return;
            }
            for (Map.Entry<String, MelmeZaVideoClientInfo> entry : obtainVideoClientInfo().entrySet()) {
                // Goes to the ".play" client regardless of the cast status, like
                // onRequestPlayRate.
                if (TextUtils.equals(entry.getValue().id, "com.qiyi.video.play")) {
                    Logger.i(TAG, "callback id:" + entry.getValue().id);
                    entry.getValue().callback.onRequestPosition();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPrev() {
        try {
            Logger.i(TAG, "onRequestPrev.");
            if (obtainVideoClientInfo() == null) {
                Logger.e(TAG, "MelmeZaVideoClientInfo is null.");
                return;
            }
            for (Map.Entry<String, MelmeZaVideoClientInfo> entry : obtainVideoClientInfo().entrySet()) {
                // Routed like onRequestNext: ".cast" while casting, ".play" while idle.
                if (mCastVideoStatus == CASTVIDEO_STATUS_SUCCESS && TextUtils.equals(entry.getValue().id, "com.qiyi.video.cast")) {
                    Logger.i(TAG, "callback id:" + entry.getValue().id);
                    entry.getValue().callback.onRequestPrev();
                    return;
                } else if (mCastVideoStatus == CASTVIDEO_STATUS_IDLE && TextUtils.equals(entry.getValue().id, "com.qiyi.video.play")) {
                    Logger.i(TAG, "callback id:" + entry.getValue().id);
                    entry.getValue().callback.onRequestPrev();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSequel() {
        try {
            Logger.i(TAG, "onRequestSequel.");
            if (obtainVideoClientInfo() == null) {
                Logger.e(TAG, "MelmeZaVideoClientInfo is null.");
                return;
            }
            // Broadcast to every client, like onRequestPlayState.
            for (Map.Entry<String, MelmeZaVideoClientInfo> entry : obtainVideoClientInfo().entrySet()) {
                Logger.i(TAG, "callback id:" + entry.getValue().id);
                entry.getValue().callback.onRequestSequel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors onPaused: when isDLNA is true, the first ".play" or ".cast" entry in iteration order
     * receives it. When it is false, only ".cast" does.
     */
    public void onResumed(boolean isDLNA) {
        try {
            Logger.i(TAG, "onResumed.");
            if (obtainVideoClientInfo() == null) {
                Logger.e(TAG, "MelmeZaVideoClientInfo is null.");
                return;
            }
            for (Map.Entry<String, MelmeZaVideoClientInfo> entry : obtainVideoClientInfo().entrySet()) {
                if (isDLNA && TextUtils.equals(entry.getValue().id, "com.qiyi.video.play")) {
                    Logger.i(TAG, "callback id:" + entry.getValue().id);
                    entry.getValue().callback.onResumed();
                    return;
                } else if (TextUtils.equals(entry.getValue().id, "com.qiyi.video.cast")) {
                    Logger.i(TAG, "callback id:" + entry.getValue().id);
                    entry.getValue().callback.onResumed();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSeekToed() {
        try {
            Logger.i(TAG, "onSeekToed.");
            if (obtainVideoClientInfo() == null) {
                Logger.e(TAG, "MelmeZaVideoClientInfo is null.");
                return;
            }
            for (Map.Entry<String, MelmeZaVideoClientInfo> entry : obtainVideoClientInfo().entrySet()) {
                // Sent only to the ".cast" client and only while the status is success. When idle,
                // the seek notice is dropped.
                if (mCastVideoStatus == CASTVIDEO_STATUS_SUCCESS && TextUtils.equals(entry.getValue().id, "com.qiyi.video.cast")) {
                    Logger.i(TAG, "callback id:" + entry.getValue().id);
                    entry.getValue().callback.onSeekToed();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVolumeChange(double volume) {
        try {
            Logger.i(TAG, "onVolumeChange:" + volume);
            if (obtainVideoClientInfo() == null) {
                Logger.e(TAG, "MelmeZaVideoClientInfo is null.");
                return;
            }
            for (Map.Entry<String, MelmeZaVideoClientInfo> entry : obtainVideoClientInfo().entrySet()) {
                // Same gate as onSeekToed: volume changes reach only the ".cast" client, and only
                // while casting has succeeded.
                if (mCastVideoStatus == CASTVIDEO_STATUS_SUCCESS && TextUtils.equals(entry.getValue().id, "com.qiyi.video.cast")) {
                    Logger.i(TAG, "callback id:" + entry.getValue().id);
                    entry.getValue().callback.onVolumeChange(volume);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
