/*
 * Wraps a native session object, held as a pointer from create(), that listens for connections,
 * opens them and sends byte messages by integer session id. Java keeps one accept callback and one
 * receive callback, and onAccept and onRecvMessage forward to them when they are set. Every method
 * except free() throws IllegalArgumentException while the pointer is 0, as it is after free(), so
 * a freed instance cannot be reused.
 */
package com.xiaomi.melmeza.lan;

import android.util.Log;

import com.xiaomi.melmeza.utils.LogUtil;

public class CmdSession {

    public final static int INTER = -4;
    public final static int TIMEOUT = -110;
    public final static int CONNREFUSED = -111;
    private final static String TAG = "CmdSession";

    /**
     * Nonzero values are only ever handed back to the native methods; Java never reads into them.
     */
    private long native_ptr;
    private AcceptCallBack acceptCallBack;
    private RecvMsgCallBack recvMsgCallBack;

    /**
     * Only logs when no accept callback is registered.
     */
    private void onAccept(int session_id, String remote_addr, int err) {
        Log.e(TAG, "onAccept() called with: session_id = [" + session_id + "]");
        if (acceptCallBack != null) {
            acceptCallBack.onAccept(session_id, remote_addr, err);
        }
    }

    private void onRecvMessage(int session_id, byte[] data, int err) {
        Log.e(TAG, "onRecvMessage() called with: session_id = [" + session_id + "], data = [" + data + "], error_code = [" + err + "]");
        if (recvMsgCallBack != null) {
            recvMsgCallBack.onRecvMessage(session_id, data, err);
        }
    }

    public CmdSession() {
        native_ptr = create();
    }

    public interface AcceptCallBack {

        void onAccept(int session_id, String remote_addr, int err);
    }

    public interface RecvMsgCallBack {
        void onRecvMessage(int session_id, byte[] data, int err);
    }

    public int listen(String localAddr, int port, AcceptCallBack callBack, RecvMsgCallBack recvMsgCallBack) {
        if (native_ptr == 0) {
            throw new IllegalArgumentException("native_ptr == 0");
        }
        this.acceptCallBack = callBack;
        this.recvMsgCallBack = recvMsgCallBack;
        return native_listen(native_ptr, localAddr, port);
    }

    /**
     * This overwrites the single receive callback field. Any later onRecvMessage, whatever its
     * session id, then goes to this callback, including sessions set up by an earlier listen.
     */
    public int connect(String remoteAddr, int port, int session_id, RecvMsgCallBack callBack) {
        if (native_ptr == 0) {
            throw new IllegalArgumentException("native_ptr == 0");
        }
        this.recvMsgCallBack = callBack;
        return native_connect(native_ptr, remoteAddr, port, session_id);
    }

    public int sendMessage(int session_id, byte[] msg) {
        if (native_ptr == 0) {
            throw new IllegalArgumentException("native_ptr == 0");
        }
        return native_sendMessage(native_ptr, session_id, msg);
    }

    public int setHostIp(String hostIp) {
        if (native_ptr == 0) {
            throw new IllegalArgumentException("native_ptr == 0");
        }
        return native_set_host_ipv4(native_ptr, hostIp);
    }

    /**
     * 断开指定session_id的连接
     */
    public void close(int session_id) {
        LogUtil.d(TAG, "close. session_id: " + session_id);
        if (native_ptr == 0) {
            throw new IllegalArgumentException("native_ptr == 0");
        }
        // Ids of 0 or below are skipped without a native call, but a freed instance throws before
        // this check.
        if (session_id > 0) {
            native_close(native_ptr, session_id);
        }
    }

    public void free() {
        LogUtil.d(TAG, "free.");
        // Clearing the pointer makes a second free() a no-op and makes the other methods throw
        // instead of using the released native object.
        if (native_ptr != 0) {
            native_free(native_ptr);
            native_ptr = 0;
        }
    }

    private native long create();

    private native int native_listen(long ptr, String local_addr, int local_port);

    private native int native_connect(long ptr, String remote_addr, int remote_port, int session_id);

    private native int native_sendMessage(long ptr, int session_id, byte[] payload);

    private native int native_set_host_ipv4(long ptr, String ipv4);

    private native void native_close(long ptr, int session_id);

    private native void native_free(long ptr);

    static {
        // Runs once at class initialization, before any native method can be called; if the
        // library fails to load, class initialization fails.
        System.loadLibrary("mirror-mdns");
    }
}
