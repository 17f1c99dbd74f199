/*
 * Binds to a remote service, then encodes each request into a byte body and forwards it through
 * the AIDL proxy. init() starts the bind. The ServiceConnection stores the proxy, registers this
 * process and a state listener, and opens connectWaiter, which each request method checks before
 * sending. Bodies begin with an action byte followed by tag/length/value fields written by
 * putField; the command bodies instead carry their payload raw. Replies arrive through stub
 * callbacks that are forwarded to the caller's interfaces, and release() unregisters, unbinds and
 * clears the stored context and listener.
 */
package com.drariro.tvremote.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.miui.circulate.log.Logger2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class TvRemoteManager {

    /**
     * Set by init and cleared by release; the context is used for the process name, the account
     * lookup and unbinding.
     */
    private Context context;
    private TvStateListener listener;

    public interface CheckAuthorityCallback {

        /**
         * 鉴权失败
         * @param code 错误码
         * @param message 错误提示
         */
        void onFail(int code, String message);

        /**
         * 鉴权成功
         */
        void onSuccess();
    }

    public interface SetTvRemoteCallback {
        void onFail(int code, String message);
        void onSuccess(int code, String message);
    }

    public interface TvStateListener {

        /**
         * 设备状态监听
         *
         * @param info 设备信息
         */
        void onTvStateChange(TvRemoteInfo info);
    }

    /**
     * Null until onServiceConnected and set back to null on disconnect or release.
     */
    private ITvRemoteManagerProxy proxy = null;

    /**
     * The sendTvCommand methods block up to these 5000 ms waiting for the connection; the other
     * request methods only check isOpen.
     */
    private TimedGate connectWaiter = new TimedGate(5 * 1000); // max 5s

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.info("TvRemoteManager", "onServiceConnected " + name);
            proxy = ITvRemoteManagerProxy.Stub.asInterface(service);
            try {
                // Registers under this process's name; the stub's onTvStateChange runs on a binder
                // thread and calls the listener stored by init.
                proxy.init(getProcessName(context), new ITvRemoteListener.Stub() {
                    @Override
                    public void onTvStateChange(TvRemoteInfo remoteInfo) throws RemoteException {
                        Logger2.info("TvRemoteManager", "onTvStateChange");
                        listener.onTvStateChange(remoteInfo);
                    }
                });
            } catch (RemoteException e) {
                Logger2.error("TvRemoteManager", "init fail", e);
                // The proxy stays set, but with the gate reset every request method keeps refusing
                // to send.
                connectWaiter.reset();
                return;
            }
            // Opened only after init succeeded, which wakes any thread blocked in
            // connectWaiter.await().
            connectWaiter.open();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.info("TvRemoteManager", "onServiceDisconnected " + name);
            // Clearing the proxy and resetting the gate makes requests refuse until the service
            // connects again.
            proxy = null;
            connectWaiter.reset();
        }
    };

    /**
     * Writes a tag byte, a length byte, then the data; putField(buffer, 7, "ab" bytes) writes 7,
     * 2, 97, 98, and empty data writes just the tag and 0.
     */
    private void putField(ByteBuffer buffer, int tag, byte[] data) {
        // Keeps the length within one unsigned byte: a length of 200 is stored as (byte) -56 and
        // read back unsigned as 200.
        if (data.length > 255) {
            throw new IllegalArgumentException("field " + tag + " longer than 255 bytes");
        }
        buffer.put((byte) tag);
        buffer.put((byte) data.length);
        if (data.length != 0) {
            buffer.put(data);
        }
    }

    private Account getAccount(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        // Returns the first account of this type, or null when there are none.
        Account[] account = accountManager.getAccountsByType("com.xiaomi");
        Logger2.info("TvRemoteManager", "getAccount:" + Arrays.toString(account));
        if (account.length > 0) {
            return account[0];
        }
        return null;
    }

    /**
     * 查询鉴权是否通过
     * @param tvId     被投屏的对端Id
     * @param tvName   被投屏的对端名字
     * @param actionId 操作Id
     */
    public void checkAuthority(String tvId, String tvName, String actionId, CheckAuthorityCallback callback) throws RemoteException {
        // Body layout is action 13, then scope, account name and account type fields. With no
        // account it is 8 bytes: 13, 6,1,0, 7,0, 8,0.
        if (!connectWaiter.isOpen()) {
            // Returns without calling the callback, so the caller never hears back when the
            // service is not yet connected.
            Logger2.error("TvRemoteManager", "please init first");
            return;
        }
        // A 1024-byte heap buffer; each field takes at most 257 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(1024);
        // action
        buffer.put((byte) 13);
        // scope
        putField(buffer, 6, new byte[]{(byte) 0});
        Account account = getAccount(context);
        // account name (7) and account type (8)
        if (account != null) {
            // Uses the platform default charset; a name or type longer than 255 bytes throws
            // IllegalArgumentException before anything is sent.
            putField(buffer, 7, account.name.getBytes());
            putField(buffer, 8, account.type.getBytes());

        } else {
            // Empty fields keep the layout fixed, with tags 7 and 8 always present.
            putField(buffer, 7, "".getBytes());
            putField(buffer, 8, "".getBytes());
        }
        ((Buffer) buffer).flip();
        byte[] body = new byte[buffer.remaining()];
        buffer.get(body);
        // The stub's callbacks run on a binder thread and are passed straight to the caller's
        // callback.
        proxy.checkAuthority(tvId, tvName, actionId, body, new ITvCheckAuthorityListener.Stub() {
            @Override
            public void onFail(int code, String message) throws RemoteException {
                callback.onFail(code, message);
            }

            @Override
            public void onSuccess() throws RemoteException {
                callback.onSuccess();
            }
        });
    }

    /**
     * 获得当前进程名字
     * @param context 调用者的上下文
     * @return 进程名字
     */
    public String getProcessName(Context context) {
        // onServiceConnected passes this result to proxy.init, and release passes it to
        // proxy.unInit.
        if (context == null) {
            Logger2.warn("TvRemoteManager", "context is null");
            return null;
        }

        final int pid = Process.myPid();
        ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        // Finds this process by matching its pid against the running processes; returns null when
        // none matches.
        for (ActivityManager.RunningAppProcessInfo info : procInfos) {
            if (info.pid == pid) {
                Logger2.info("TvRemoteManager", "getProcessName:" + info.processName);
                return info.processName;
            }
        }
        Logger2.info("TvRemoteManager", "getProcessName:null");
        return null;
    }

    /**
     * 获取对端设备信息
     *
     * @param tvId     被投屏的对端Id
     * @param tvStates 需要获取的对端的状态集合
     */
    public void getTvRemote(String tvId, int[] tvStates) throws RemoteException {
        // A non-blocking check: before the connection is up, the request is only logged and
        // dropped.
        if (connectWaiter.isOpen()) {
            ByteBuffer buffer = ByteBuffer.allocate(1024);
            // Action 11, then one field per state with a single zero byte; tvStates {2, 4} gives
            // 11, 2, 1, 0, 4, 1, 0, which is 7 bytes.
            buffer.put((byte) 11);
            for (int tvState : tvStates) {
                putField(buffer, tvState, new byte[]{0});
            }
            ((Buffer) buffer).flip();
            byte[] body = new byte[buffer.remaining()];
            buffer.get(body);
            proxy.getTvRemote(tvId, body);
        } else {
            Logger2.error("TvRemoteManager", "please init first");
        }
    }

    /**
     * 初始化SDK，AIDL跨进程通信，需要等待init执行完再getTvRemote、setTvRemote
     */
    public void init(Context context, TvStateListener listener) {
        // Binds only when there is no proxy yet and returns at once; the connection completes
        // later in serviceConnection.
        if (proxy == null) {
            Logger2.info("TvRemoteManager", "init");
            this.context = context;
            this.listener = listener;
            Intent intent = new Intent();
            intent.setClassName("com.drariro.service", "com.drariro.tvremote.channel.TvRemoteService");
            // Binding and unbinding both go through the application context.
            context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            Logger2.info("TvRemoteManager", "already init");
        }
    }

    /**
     * 发送开启指令
     * @param tvId 被投屏的对端Id
     * @param extension 指令参数
     */
    public void sendTvCommandOn(String tvId, String extension) throws RemoteException {
        // Blocks the calling thread up to 5 s until connected; false on timeout or interrupt.
        if (connectWaiter.await()) {
            // extension must not be null, because getBytes on null throws.
            byte[] uri = toUtf8Bytes(extension);
            // Sized exactly 2 + payload with no length byte, so the extension is not limited to
            // 255 bytes; extension "ab" gives 19, 1, 97, 98.
            ByteBuffer buffer = ByteBuffer.allocateDirect(2 + uri.length);
            buffer.put((byte) 19);
            buffer.put((byte) 1);
            if (uri.length != 0) {
                buffer.put(uri);
            }
            ((Buffer) buffer).flip();
            byte[] body = new byte[buffer.remaining()];
            buffer.get(body);
            proxy.sendTvCommand(tvId, body);
        } else {
            Logger2.error("TvRemoteManager", "please init first");
        }
    }

    /**
     * Same as sendTvCommandOn except that the second byte is 0.
     */
    public void sendTvCommandOff(String tvId, String extension) throws RemoteException {
        if (connectWaiter.await()) {
            byte[] uri = toUtf8Bytes(extension);
            ByteBuffer buffer = ByteBuffer.allocateDirect(2 + uri.length);
            buffer.put((byte) 19);
            buffer.put((byte) 0);
            if (uri.length != 0) {
                buffer.put(uri);
            }
            ((Buffer) buffer).flip();
            byte[] body = new byte[buffer.remaining()];
            buffer.get(body);
            proxy.sendTvCommand(tvId, body);
        } else {
            Logger2.error("TvRemoteManager", "please init first");
        }
    }

    /**
     * 设置对端设备信息
     *
     * @param tvStates 设置对端的状态集合
     * @param remote   需要设置的状态
     */
    public void setTvRemote(int[] tvStates, TvRemoteInfo remote, SetTvRemoteCallback callback) throws RemoteException {
        // A non-blocking check like getTvRemote, so the callback is never called when the service
        // is not connected.
        if (connectWaiter.isOpen()) {
            ByteBuffer buffer = ByteBuffer.allocate(1024);
            // Action 9; only states 2 and 4 produce fields, and any other value in tvStates is
            // skipped.
            buffer.put((byte) 9);
            for (int tvState : tvStates) {
                switch (tvState) {
                    case 2: { // state of PIP
                        // The PIP state is narrowed to one byte: stateOfPIP 1 gives body 9, 2, 1,
                        // 1, and -1 is sent as 0xFF.
                        putField(buffer, 2, new byte[]{(byte) remote.getStateOfPIP()});
                        break;
                    }
                    case 4: { // message of note
                        // A note longer than 255 UTF-8 bytes throws IllegalArgumentException.
                        putField(buffer, 4, toUtf8Bytes(remote.getMessageOfNote()));
                        break;
                    }
                }
            }
            ((Buffer) buffer).flip();
            byte[] body = new byte[buffer.remaining()];
            buffer.get(body);
            // The target id comes from remote.getId(); both replies are logged and then forwarded
            // on the binder thread.
            proxy.setTvRemote(remote.getId(), body, new ITvRemoteSetListener.Stub() {
                @Override
                public void onFail(int errorCode, String errorMsg) throws RemoteException {
                    Logger2.info("TvRemoteManager", "setTvRemote onFail：" + errorCode + errorMsg);
                    callback.onFail(errorCode, errorMsg);
                }

                @Override
                public void onSuccess(int code, String msg) throws RemoteException {
                    Logger2.info("TvRemoteManager", "setTvRemote onSuccess");
                    callback.onSuccess(code, msg);
                }
            });
        } else {
            Logger2.error("TvRemoteManager", "please init first");
        }
    }

    /**
     * Throws NullPointerException on a null value.
     */
    byte[] toUtf8Bytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 解绑服务并释放资源
     */
    public void release() throws RemoteException {
        if (proxy != null) {
            // Unregisters under the same process name that init registered.
            proxy.unInit(getProcessName(context));
            proxy = null;
            context.getApplicationContext().unbindService(serviceConnection);
            Intent intent1 = new Intent();
            intent1.setClassName("com.drariro.service", "com.drariro.tvremote.channel.TvRemoteService");
            context = null;
            listener = null;
            // close() clears the flag without signalling, so later sendTvCommand calls wait the
            // full timeout and then log.
            connectWaiter.close();
        } else if (context != null) {
            // Bound but not yet connected: still unbinds so the pending bind is dropped.
            context.getApplicationContext().unbindService(serviceConnection);
            context = null;
            listener = null;
            connectWaiter.close();
        } else {
            // Reached when init was never called, or when release already ran.
            Logger2.warn("TvRemoteManager", "not init");
        }
    }
}
