/*
 * Runs a Looper thread that owns one socket connection to the TV's remote-control server and
 * serializes connect and send work on that looper. Until run() creates mHandler, connect only
 * records the target, and run() replays it; afterwards connect, cancel, stop and send post their
 * work to the handler. The inner Connector reads packets framed by a 3-byte header (type byte,
 * big-endian body length) and dispatches them by type. A heartbeat sender and watchdog report a
 * lost link through onException. Public send methods check the auth handle and connection state,
 * build a packet and queue its bytes.
 */
package com.evlerio.quasanix.rc_sdk.remote;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.evlerio.quasanix.rc_sdk.socket.AbstractConnector;
import com.evlerio.quasanix.rc_sdk.socket.DataPacket;
import com.evlerio.quasanix.rc_sdk.socket.HeartbeatSender;
import com.evlerio.quasanix.rc_sdk.socket.HeartbeatWatchDog;
import com.evlerio.quasanix.rc_sdk.utils.ConnectThreadPool;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import quasanix.service.ProtocolVersion;

import app.protocol.codec.RpControlData;
import app.protocol.codec.VersionData;

import error.ConnectError;

import heartbeat.HeartbeatPacketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import handle.HandleHolder;
import handle.IrPacketParser;
import handle.KeyPacketParser;
import handle.VersionPacketParser;

import protocol.packet.ImeCtrlData;
import protocol.packet.ImeCtrlPacket;
import protocol.packet.RpCtrlPacket;
import protocol.packet.SendKeyData;
import protocol.packet.SendKeyPacket;
import protocol.packet.SendTouchData;
import protocol.packet.SendTouchPacket;
import protocol.packet.VersionPacket;

public class RCClientThread extends Thread {
    public static RemoteClientListener sRCServiceCallback = null;
    private final static String TAG = "RCClientThread";
    /**
     * Replaced with a fresh ProtocolVersion by stopAndConnect before each new connection.
     */
    private static ProtocolVersion sRemoteVersion = new ProtocolVersion();

    /**
     * Runs itself on ConnectThreadPool through executeSelf, reads one packet per onRead call and
     * reports failures through notifyConnectResult.
     */
    public class Connector extends AbstractConnector<DataPacket> {
        private static final String TAG = "RCCConnector";

        /**
         * Largest body length accepted; a header announcing more is logged and the packet dropped.
         */
        private final int buffer_size = 1500;
        private final ByteBuffer bBufHdr = ByteBuffer.allocateDirect(3);
        private ByteBuffer bBuf = null;

        private byte[] buff_in = null;

        private final HeartbeatWatchDog mHeartbeatWatchDog;
        /**
         * Set by the watchdog just before it calls onException, so that report passes timeout =
         * true; onException clears it afterwards.
         */
        private boolean mNotReceiveHeartbeat;
        private final HeartbeatSender mHeartbeatSender;

        public Connector() {
            super();
            mHeartbeatWatchDog = new HeartbeatWatchDog(() -> {
                mNotReceiveHeartbeat = true;
                onException(new Exception("not receive server heartbeat!"));
                LogUtils.info(TAG, " not receiver heartbeat");
            });

            // The sender's task writes the HEARTBEAT packet through sendData.
            mHeartbeatSender = new HeartbeatSender(() -> sendData(HeartbeatPacketFactory.HEARTBEAT));
            setHeartbeatSender(mHeartbeatSender);
            setHeartbeatWatchDog(mHeartbeatWatchDog);
        }

        @Override
        protected void executeSelf() {
            ConnectThreadPool.getInstance().execute(this);
        }

        @Override
        protected void onConnectState(boolean connect) {
            if (connect) {
                authReqResponseSuccess();
                ServerConnector.getInstance().setConnector(this);
                sendData(HeartbeatPacketFactory.CONNECT_PACKET);
                sendVersion(null);
            }
        }

        @Override
        protected void onConnectable() {

        }

        @Override
        protected void onException(Exception exception) {
            super.onException(exception);
            notifyConnectResult(exception, isConnected(), mNotReceiveHeartbeat, getIp());
            mNotReceiveHeartbeat = false;
            LogUtils.error(TAG, "socket client handling error, set to idle  mConnected:" + isConnected()
                    + "  exception:" + exception);
            exception.printStackTrace();
        }

        @Override
        protected void onRead(SocketChannel channel) throws IOException {

            LogUtils.info(TAG, "read ------------- thread:" + Thread.currentThread().getName());

            // read header then read body

            bBufHdr.clear();
            // One read of up to 3 bytes; a header that arrives split across reads is not kept,
            // since the buffer is cleared at the next call.
            int len = channel.read(bBufHdr);
            LogUtils.info(TAG, "   read ---------------len:" + len);

            // -1 means the peer closed the socket; the IOException propagates out of onRead.
            if (len == -1) {// read end,socket closed
                LogUtils.error(TAG, ("Thread name:" + Thread.currentThread().getName() + "threadId:" + Thread.currentThread().getId()));
                throw new IOException("read len -1,peer closed");
            }
            int hearLen = 3;
            if (len < hearLen) {
                LogUtils.traceInfo(TAG, "header length invalid:" + len);
                return;
            }
            byte[] hdr = new byte[hearLen];
            bBufHdr.flip();
            bBufHdr.get(hdr, 0, 3);
            // body length is big-endian in header bytes 1 and 2
            short commandLen = (short) (((short) hdr[1] << 8) & 0xff00 | (hdr[2] & 0xff));
            // Example: header bytes 0x01 0xF4 give 0x01F4 = 500, accepted. The short cast makes
            // any length with the top bit set negative, e.g. 0x80 0x00 gives -32768, so it fails
            // like any length over 1500 and the packet is dropped.
            if (commandLen <= buffer_size && commandLen >= 0) {
                if (commandLen > 0) {
                    // Sized exactly to the body, so the loop below reads no bytes of the following
                    // packet.
                    bBuf = ByteBuffer.allocateDirect(commandLen);

                    bBuf.clear();
                    int len2 = 0;
                    while (bBuf.hasRemaining()) {
                        int n = channel.read(bBuf);
                        // -1 mid-body means the peer closed before the body was complete.
                        if (n == -1) {
                            throw new IOException("read len -1,peer closed");
                        }
                        len2 += n;
                    }
                    LogUtils.info(TAG, "   read --------command-------len:" + len2);
                    // Reads until the whole body has arrived.
                    if (len2 < commandLen) {
                        LogUtils.traceInfo(TAG, "command length invalid:" + len2 + " expected:" + commandLen);
                        return;
                    }
                    bBuf.flip();

                    // Header then body, e.g. 503 bytes for a 500-byte body; commandLen is
                    // recomputed as the body length for the copy.
                    buff_in = new byte[bBuf.remaining() + hearLen];
                    System.arraycopy(hdr, 0, buff_in, 0, hearLen);
                    commandLen = (short) (buff_in.length - hearLen);
                    bBuf.get(buff_in, hearLen, commandLen);

                } else {
                    buff_in = new byte[hearLen];
                    System.arraycopy(hdr, 0, buff_in, 0, hearLen);
                }
            } else {
                LogUtils.traceInfo(TAG, "date length invalid:" + commandLen);
                return;
            }

            byte type = buff_in[0];
            LogUtils.debug(TAG, "read " + buff_in.length + " bytes type:" + type);

            // Dispatch on the type byte: 4 to KeyPacketParser, 11 to IrPacketParser, 5 to
            // VersionPacketParser, 6 and 2 are only logged; parser failures are logged and the
            // connection stays open.
            switch (type) {
                case 4:
                    LogUtils.debug(TAG, "receive send key message");
                    if (KeyPacketParser.parse(buff_in) == null) {
                        LogUtils.error(TAG, "handle sendkey failed");
                    }
                    break;
                case 6:
                    LogUtils.error(TAG, "receive send touch message");
                    break;
                case 11:
                    LogUtils.debug(TAG, "RC IR");
                    if (IrPacketParser.parse(buff_in) < 0) {
                        LogUtils.error(TAG, "handle irdata failed");
                    }
                    break;
                case 5:
                    LogUtils.debug(TAG, "version packet");
                    if (VersionPacketParser.parse(buff_in) == null) {
                        LogUtils.error(TAG, "handle version failed");
                    }
                    break;
                case 2:
                    LogUtils.debug(TAG, "heart beat");
                    break;
                default:
                    LogUtils.traceInfo(TAG, "type [" + type + "] not handled");
                    // Other types go to ServerConnector together with the channel.
                    ServerConnector.getInstance().handleMessage(buff_in, channel);
                    break;
            }
        }

    }

    /**
     * Port used when startSocket is given 0; connect replaces it only before the looper runs.
     */
    private int sServerPort = 30612;
    private Connector mConnector;
    /**
     * Null until run() creates it; connect, cancelConnection and stopConnection read null as
     * "looper not started" under the lock run() holds while assigning it.
     */
    private volatile Handler mHandler = null;
    /**
     * Target recorded by connect before the looper starts; run() connects to it when mIP is not
     * empty.
     */
    private String mIP;
    private String mAppName;

    public RCClientThread() {
        super();
        this.setName("RCClientThread");
    }

    /**
     * 返回成功的回调
     */
    private int authReqResponseSuccess() {
        int mAuthHandle = HandleHolder.getCallbackHandle();
        try {
            LogUtils.debug(TAG, "call service callback. handle: " + mAuthHandle);
            LogUtils.info(TAG, "video service callback is not available.");
        } catch (Exception e) {
            LogUtils.error(TAG, "service callback error." + e.toString());
            e.printStackTrace();
        }
        return 0;
    }

    private int onDisconnect(int errcode, String errmsg, boolean
            timeout) {
        try {
            LogUtils.debug(TAG, "connect to server failed");
            return 0;
        } catch (Exception e) {
            LogUtils.error(TAG, "service callback error." + e.toString());
            return 0;
        }
    }

    private void notifyPreConnectionCanceled(boolean connected) {
    }

    private void notifyConnecting() {
    }

    private void notifyConnectFail(final int errcode, final String errmsg, final boolean timeout, String ip) {
    }

    /**
     * Builds "class:<exception class> errMsg:<message>" when an exception is given, reports a
     * disconnect first if the link was up, then reports a connect failure, so a dropped live
     * connection produces both.
     */
    private void notifyConnectResult(Exception exception, boolean connected, final boolean timeout, String ip) {
        String errMsg = null;
        if (exception != null) {
            errMsg = "class:" + exception.getClass().getName() + " errMsg:" + exception.getMessage();
        }
        if (connected) {
            onDisconnect(ConnectError.DISCONNECTED.getCode(), errMsg, timeout);
        }
        notifyConnectFail(ConnectError.CONNECT_FAILED.getCode(), errMsg, timeout, ip);
    }

    /**
     * Probes for up to 5000 ms; an unknown host or probe exception gives false.
     */
    private boolean isReachable(String addr) {
        boolean reachable = false;
        try {
            InetAddress inetAddress = InetAddress.getByName(addr);
            reachable = inetAddress.isReachable(5000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.info(TAG, "ip: " + addr + " Reachable? " + reachable);
        return reachable;
    }

    /**
     * 回复服务请求
     */
    private void send(final byte[] data) {
        if (mConnector != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mConnector.sendData(new DataPacket(data));
                }
            });
        }
    }

    /**
     * 发送版本消息 不会重试
     */
    private int sendVersion(String token) {
        ProtocolVersion version = new ProtocolVersion();
        LogUtils.debug(TAG,
                ("to send version:0x" + Integer.toHexString(version.getVersion())
                        + " desc:" + version.getDescription()));
        VersionPacket verPkt = new VersionPacket();
        if (verPkt.makePacket(new VersionData(version, token)) == 0) {
            LogUtils.debug(TAG, "make version success");
            send(verPkt.toBytes());
            LogUtils.debug(TAG, "add version to queue success");
            return 0;
        } else {
            LogUtils.debug(TAG, "make version failed");
            return -1;
        }
    }

    /**
     * With no looper yet, clearing mIP stops run() from connecting to the recorded target;
     * otherwise the disconnect is posted behind work already queued.
     */
    public void cancelConnection() {
        LogUtils.debug(TAG, " cancel connection");
        synchronized (this) {
            if (mHandler == null) {
                mIP = null;
                return;
            }
        }
        mHandler.post(() -> {
            if (mConnector != null) {
                mConnector.disconnect();
            }
        });
    }

    /**
     * Returns 0 in both branches. Before run() it only records the target; after, it posts the
     * decision to the looper, where a request for the IP already connected or connecting is
     * absorbed and anything else calls stopAndConnect.
     */
    public synchronized int connect(String param, String appName, @NonNull String tvIP, int serverPort) {
        if (null == mHandler) {
            mAppName = appName;
            mIP = tvIP;
            sServerPort = serverPort;
        } else {
            mHandler.post(() -> {
                if (!wifiOk()) {
                    return;
                }

                if (mConnector != null) {
                    LogUtils.debug(TAG, "already running mConnectDeviceIP:" + mConnector.getIp() + "  ip:" + tvIP);

                    // Called again with the IP already connected, it only logs the auth callback;
                    // with another IP, or the same IP while idle, it falls through to a reconnect.
                    if (mConnector.getIp() != null && mConnector.getIp().equals(tvIP)) {
                        if (mConnector.isConnected()) {
                            LogUtils.traceInfo(TAG, "already connected, ignore:" + tvIP);
                            authReqResponseSuccess();
                            return;
                        } else if (mConnector.isConnecting()) {
                            LogUtils.debug(TAG, " device connecting state");
                            notifyConnecting();
                            return;
                        }
                    }
                }

                stopAndConnect(tvIP, serverPort, appName);
                notifyConnecting();
            });
        }

        return 0;
    }

    /**
     * Checked before each posted connect; protected so a subclass can return false to skip
     * connecting.
     */
    protected boolean wifiOk() {
        return true;
    }

    public void connectCanceled() {
    }

    /**
     * Reuses one Connector for every target. Port 0 falls back to sServerPort, e.g. 30612 unless a
     * pre-looper connect replaced it. App name and extra go to HandleHolder after the connector's
     * connect is called.
     */
    private int startSocket(String appName, String putOther, String tvIP, int serverPort) {
        LogUtils.info(TAG, "startSocket ip:" + tvIP);

        LogUtils.info(TAG, "to start Socket thread name" + Thread.currentThread().getName() + "thread id: " + Thread.currentThread().getId());

        if (mConnector == null) {
            mConnector = new Connector();
        }
        serverPort = serverPort == 0 ? sServerPort : serverPort;
        mConnector.connect(tvIP, serverPort);
        LogUtils.info(TAG, "start Socket thread success.");

        HandleHolder.setAppName(appName);
        HandleHolder.setExtra(putOther);

        LogUtils.debug(TAG, "Set state to auth");

        return 0;
    }

    /**
     * Resets the remote version, disconnects a connector that already has an IP and passes its
     * previous connected state to the hook, then starts the new connection on the same Connector.
     */
    private void stopAndConnect(String tvIP, int serverPort, String appName) {
        sRemoteVersion = new ProtocolVersion();
        if (mConnector != null && !TextUtils.isEmpty(mConnector.getIp())) {
            boolean connected = mConnector.isConnected();

            mConnector.disconnect();
            notifyPreConnectionCanceled(connected);

            LogUtils.debug(TAG, "wait thread stop");
        }

        startSocket(appName, null, tvIP, serverPort);
    }

    public String getConnectDeviceIp() {
        if (mConnector != null) {
            return mConnector.getIp();
        }

        return null;
    }

    public boolean isConnected() {
        if (mConnector != null) {
            LogUtils.debug(TAG, "isConnected  " + mConnector.isConnected());
            return mConnector.isConnected();
        }
        return false;
    }

    public boolean isConnecting() {
        if (mConnector != null) {
            LogUtils.debug(TAG, "isConnecting  " + mConnector.isConnecting());
            return mConnector.isConnecting();
        }
        return false;
    }

    public void registerCallback(RemoteClientListener listener) {
    }

    public void removeCallback() {
    }

    @Override
    public void run() {
        LogUtils.debug(TAG, "ClientThread start");

        Looper.prepare();
        synchronized (this) {
            mHandler = new Handler();
        }

        // Replays a connect recorded before the handler existed; connect now takes the posting
        // branch.
        if (!TextUtils.isEmpty(mIP)) {
            connect(null, mAppName, mIP, sServerPort);
        }

        Looper.loop();
        LogUtils.info(TAG, "waiting for socket thread to exit");
    }

    /**
     * 发送执行特定ime操作的消息
     */
    public int sendIMECtrl2TV(int handle, int opcode, String imeMsg) {
        int mAuthHandle = HandleHolder.getAuthHandle();
        if (mAuthHandle > 0 && (mAuthHandle != handle)) {
            LogUtils.error(TAG, "Handle does not match.");
            return -1;
        }

        if (mConnector != null && !mConnector.isConnected()) {
            LogUtils.error(TAG, "not in working state, auth first");
            return -1;
        }

        ImeCtrlPacket imePkt = new ImeCtrlPacket();
        if (imePkt.buildImePacket(new ImeCtrlData(opcode, imeMsg)) == 0) {
            send(imePkt.toBytes());
            LogUtils.debug(TAG, "Add send to queue success");
            return 0;
        } else {
            LogUtils.debug(TAG, "Make send failed");
            return -1;
        }
    }

    /**
     * 发送控制RP显示的消息
     */
    public int sendRPCtrl2TV(int handle, int opcode, int mode, int timeout) {
        int mAuthHandle = HandleHolder.getAuthHandle();
        if (mAuthHandle > 0 && (mAuthHandle != handle)) {
            LogUtils.error(TAG, "Handle does not match.");
            return -1;
        }

        if (mConnector != null && !mConnector.isConnected()) {
            LogUtils.error(TAG, "not in working state, auth first");
            return -1;
        }

        RpCtrlPacket rpPkt = new RpCtrlPacket();
        if (rpPkt.buildRpPacket(new RpControlData(opcode, mode, timeout)) == 0) {
            send(rpPkt.toBytes());
            LogUtils.debug(TAG, "Add send to queue success");
            return 0;
        } else {
            LogUtils.debug(TAG, "Make send failed");
            return -1;
        }
    }

    /**
     * Returns the request id from the packet's key header on success, -1 on a handle, state or
     * build failure.
     */
    public int sendKey(int handle, final KeyEvent keyEvent, String other) {
        LogUtils.debug(TAG, "to send key:" + ((keyEvent == null) ? "null" : keyEvent.toString()) + " extra:" + other);

        int mAuthHandle = HandleHolder.getAuthHandle();
        if (mAuthHandle > 0 && (mAuthHandle != handle)) {
            LogUtils.error(TAG, "handle does not match.");
            return -1;
        }

        if (mConnector != null && !mConnector.isConnected()) {
            LogUtils.error(TAG, "not in working state, auth first");
            return -1;
        }

        SendKeyPacket skPkt = new SendKeyPacket();
        int err = skPkt.makePacket(new SendKeyData(keyEvent, other));
        int reqid = skPkt.getKeyHeader().getRequestId();

        if (err == 0) {
            LogUtils.debug(TAG, "make send success");
            send(skPkt.toBytes());
            LogUtils.debug(TAG, "add send to queue success");
            return reqid;
        } else {
            LogUtils.debug(TAG, "make send failed");
            return -1;
        }
    }

    /**
     * Same checks as sendKey, but returns 0 on success instead of a request id.
     */
    public int sendTouchEvent(int handle, final MotionEvent keyEvent, String other) {
        int mAuthHandle = HandleHolder.getAuthHandle();
        LogUtils.info(TAG, "Handle1: " + handle);
        LogUtils.info(TAG, "Handle2: " + mAuthHandle);
        if (mAuthHandle > 0 && (mAuthHandle != handle)) {
            LogUtils.error(TAG, "handle does not match.");
            return -1;
        }

        if (mConnector != null && !mConnector.isConnected()) {
            LogUtils.error(TAG, "not in working state, auth first");
            return -1;
        }

        SendTouchPacket skPkt = new SendTouchPacket();
        if (skPkt.makePacket(new SendTouchData(keyEvent, other)) == 0) {
            send(skPkt.toBytes());
            LogUtils.debug(TAG, "add send to queue success");
            return 0;
        } else {
            LogUtils.debug(TAG, "make send failed");
            return -1;
        }
    }

    /**
     * Same as cancelConnection but returns 0; the looper keeps running, so connect can be called
     * again.
     */
    public int stopConnection() {
        LogUtils.debug(TAG, "to disconnect.");
        synchronized (this) {
            if (mHandler == null) {
                mIP = null;
                return 0;
            }
        }

        mHandler.post(() -> {
            if (mConnector != null) {
                mConnector.disconnect();
            }
        });

        return 0;
    }

    /**
     * Disconnects, then quits the looper so run() ends; both happen in a posted task after earlier
     * queued work. Unlike stopConnection, a null handler leaves mIP set.
     */
    public void stopService() {
        LogUtils.debug(TAG, "to stopConnect client thread.");
        if (mHandler == null) {
            LogUtils.traceInfo(TAG, "handler is null");
            return;
        }

        mHandler.post(() -> {
            if (mConnector != null) {
                mConnector.disconnect();
                LogUtils.traceInfo(TAG, "stopService  stop complete");
            }
            Looper.myLooper().quit();
        });
    }
}
