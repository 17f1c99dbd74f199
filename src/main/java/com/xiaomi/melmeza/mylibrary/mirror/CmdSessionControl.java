package com.xiaomi.melmeza.mylibrary.mirror;

import com.xiaomi.melmeza.lan.CmdSession;
import com.xiaomi.melmeza.mylibrary.Logger;
import com.xiaomi.melmeza.mylibrary.MiDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The command session with one device over a lan CmdSession: connect, send command frames and
 * close. The connect result and every received frame or receive error go to the added callbacks.
 */
public class CmdSessionControl {
    private static final String TAG = "CmdSessionControl";

    private final MiDevice mDevice;
    private final List<ICmdClientCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private CmdSession mCmdSession;
    private int mSessionId;

    public CmdSessionControl(MiDevice device) {
        mDevice = device;
    }

    public void addCmdClientCallback(ICmdClientCallback callback) {
        mCallbacks.add(callback);
    }

    /**
     * Returns false when the connect fails at once (a negative CmdSession code); otherwise the
     * callbacks get onSuccess and it returns true.
     */
    public boolean connectCmdSession(String ip, int port, int sessionId) {
        if (mCmdSession == null) {
            mCmdSession = new CmdSession();
        }
        mSessionId = sessionId;
        int ret = mCmdSession.connect(ip, port, sessionId, (id, data, err) -> {
            for (ICmdClientCallback callback : mCallbacks) {
                if (err < 0) {
                    callback.onError(err, 0);
                } else {
                    callback.onRecvCmdData(data);
                }
            }
        });
        Logger.i(TAG, "connectCmdSession ret:" + ret);
        if (ret < 0) {
            return false;
        }
        for (ICmdClientCallback callback : mCallbacks) {
            callback.onSuccess();
        }
        return true;
    }

    /** False when there is no session or the send fails. */
    public boolean sendCmdData(byte[] data) {
        return mCmdSession != null && mCmdSession.sendMessage(mSessionId, data) >= 0;
    }

    public void closeCmdSession() {
        if (mCmdSession != null) {
            mCmdSession.close(mSessionId);
            mCmdSession.free();
            mCmdSession = null;
        }
    }
}
