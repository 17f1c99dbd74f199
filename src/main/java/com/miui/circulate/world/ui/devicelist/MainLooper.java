/*
 * Declares an interface for sending messages and posting Runnable tasks, along with the message
 * codes used on it. Handler callbacks register to receive messages; tasks can be posted singly or
 * in lists and cleared again while still pending.
 */
package com.miui.circulate.world.ui.devicelist;

import android.os.Handler;
import android.os.Message;

import java.util.List;

public interface MainLooper {
    /**
     * Codes run consecutively from 1000 to 1014; a new code must not reuse any of them, or its
     * messages would be confused with an existing kind.
     */
    int MSG_START = 1000;
    int MSG_INIT_SUCCESS = 1001;
    int MSG_INIT_FAIL = 1002;
    int MSG_SERVICE_FOUND = 1003;
    int MSG_SERVICE_LOST = 1004;
    int MSG_SERVICE_UPDATE = 1005;
    int MSG_DISCOVERY_ERROR = 1006;
    int MSG_CONNECT_STATE_CHANGE = 1007;
    int MSG_DEVICE_META_CHANGE = 1008;
    int MSG_BLUETOOTH_ACTIVE_CHANGE = 1009;
    int MSG_BLUETOOTH_CHANGE = 1010;
    int MSG_AUDIO_VOLUME_CHANGE = 1011;
    int MSG_AUDIO_PLAY_STATE_CHANGE = 1012;
    int MSG_AUDIO_BUFFER_STATE_CHANGE = 1013;
    int MSG_MIUI_PLUS_INIT_SUCCESS = 1014;

    boolean sendEmptyMessage(int what);

    Message obtainMessage(int what);

    Message obtainMessage(int what, Object obj);

    Message obtainMessage();

    void postTask(Runnable task);

    void postTasks(List<? extends Runnable> tasks);

    void clearPendingTasks(List<? extends Runnable> tasks);

    void registerCallback(Handler.Callback callback);

    void unregisterCallback(Handler.Callback callback);
}
