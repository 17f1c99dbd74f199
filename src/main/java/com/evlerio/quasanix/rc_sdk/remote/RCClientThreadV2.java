/*
 * Runs a remote-control TCP client on its own looper thread. Public calls such as connect, sendKey
 * and disConnect post messages to a Handler, which connects the SocketChannel, drains a queue of
 * outgoing packets and keeps a heartbeat chain going. Once connected, a separate ReadThread waits
 * on a Selector, reads type-length framed packets and dispatches them, reporting events through
 * the static RCServiceCallback. A version reply can carry an RSA-wrapped AES key, after which
 * outgoing packets are encrypted when auth is enabled. The socket, the selector and the reader
 * thread are created and torn down on this thread.
 */
package com.evlerio.quasanix.rc_sdk.remote;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evlerio.quasanix.rc_sdk.RcSdkManager;
import com.evlerio.quasanix.rc_sdk.socket.DataPacket;
import com.evlerio.quasanix.rc_sdk.socket.HeartbeatWatchDog;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;
import com.jalvirex.quasanix_sdk.QuasanixSdk;
import com.jalvirex.quasanix_sdk.security.AesCipher;
import com.jalvirex.quasanix_sdk.security.QuasanixCrypto;

import quasanix.service.ProtocolVersion;

import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.VersionData;
import com.evlerio.quasanix.common.Version;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import heartbeat.HeartbeatPacketFactory;

import quasanix.store.QuasanixTvStore;

import protocol.packet.ControlHeader;
import protocol.packet.ImeCtrlData;
import protocol.packet.ImeCtrlPacket;
import protocol.packet.SendKeyData;
import com.evlerio.remotecontroller.parse.SendKeyIDList;
import protocol.packet.SendKeyPacket;
import protocol.packet.SendTouchData;
import protocol.packet.SendTouchPacket;
import protocol.packet.VersionPacket;

import com.evlerio.quasanix.rc_sdk.handler.AppData;
import com.evlerio.quasanix.rc_sdk.handler.RCHandler;
import com.evlerio.quasanix.rc_sdk.handler.RCIrHandler;
import com.evlerio.quasanix.rc_sdk.handler.VersionHandler;

import error.ConnectError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends HandlerThread so that its looper serialises all socket work, and acts as the
 * WatchDogListener for its own heartbeat watchdog.
 */
public class RCClientThreadV2 extends HandlerThread implements HeartbeatWatchDog.WatchDogListener {

    private static final String TAG = "RCClientThreadV2";
    /**
     * What-codes for messages posted to mThreadHandler and dispatched in handleMessage.
     */
    private static final int CONNECT = 1;
    private static final int DISCONNECT = 2;
    private static final int SEND_HEART_BEAT = 3;
    private static final int CHECK_HEAD_BEAT = 4;
    private static final int SEND_DATA = 5;
    private static final int QUIET = 6;
    private String mIp;
    private int port;
    /**
     * Set by disConnect, stopService or a failed connect, and cleared again by realConnect; while
     * it is true, sendHeartBeat stops re-arming the heartbeat chain.
     */
    private volatile boolean quit = false;
    private Handler mThreadHandler;
    private SocketChannel mSocketChannel;
    private Selector mSelector;
    private ReadThread mReadThread;
    /**
     * Outgoing packets; send adds to it from any thread, and realSendData drains it on the handler
     * thread.
     */
    private ConcurrentLinkedQueue<DataPacket> sendQueue = new ConcurrentLinkedQueue<>();
    /**
     * Milliseconds without any send before another heartbeat goes out; each send pushes this
     * deadline back.
     */
    private int intervalTime = 5000;
    private String mConnectIp;
    /**
     * True from the start of realConnect until onConnected finishes or the connect throws.
     */
    private boolean isConnecting = false;
    private HeartbeatWatchDog mHeartbeatWatchDog = new HeartbeatWatchDog(this);
    /**
     * Static, so one callback is shared by every instance; it is set through registerCallback.
     */
    public static RCServiceCallback sRCServiceCallback;
    /**
     * The AES cipher and supportEncrypt are set by the reader thread in onVersionBack and read by
     * the handler thread in realSendData.
     */
    private AesCipher aesUtil;
    private String secretKey = null;
    private Boolean supportEncrypt = false;

    public RCClientThreadV2(String name) {
        super(name);
        LogUtils.printInfo(TAG, "new socket thread");
    }

    /**
     * Queues a heartbeat and then a version packet. With auth enabled and a key pair present, the
     * version carries JSON holding the public key as deviceId; otherwise its info is null. Both
     * packets are written when SEND_DATA is handled, after realConnect returns.
     */
    private void onConnected() {
        LogUtils.printInfo(TAG, "onConnected:");
        sendHeartBeat();
        if(RcSdkManager.isAuthEnabled()) {
            String vsnInfo = null;
            QuasanixTvStore keyPairHolder = QuasanixSdk.getKeyPair();
            if (keyPairHolder != null && keyPairHolder.getKeyPair() != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("deviceId", keyPairHolder.getKeyPair().getPublicKey());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                vsnInfo = json.toString();
                LogUtils.info(TAG, vsnInfo);
            }
            sendVersion(vsnInfo);
        }else{
            sendVersion(null);
        }

        if (sRCServiceCallback != null) {
            sRCServiceCallback.onConnected();
        }

        isConnecting = false;
    }

    /**
     * Forwards to the callback with the status fixed at 0; for example, an empty IP reports reason
     * -1007 with "ip is null".
     */
    private void onDisconnected(int code, String msg) {
        if (sRCServiceCallback != null) {
            sRCServiceCallback.onDisconnected(0,code, msg);
        }
    }

    private void onError(ConnectError error) {
        if (sRCServiceCallback != null) {
            sRCServiceCallback.onError(error);
        }
    }

    /**
     * Tears down any earlier reader, selector and channel. It connects in blocking mode, so
     * connect returns only once the connection is established or throws, then switches to
     * non-blocking mode so the channel can be registered with a new Selector for OP_READ.
     */
    private void realConnect() {
        if (TextUtils.isEmpty(mIp)) {
            onDisconnected(-1007, "ip is null");
            return;
        }
        LogUtils.printInfo(TAG, "start connect");
        quit = false;
        // Closing the old reader first stops its select loop before the selector it waits on is
        // closed.
        closeReader();
        if (mSocketChannel != null) {
            try {
                mSocketChannel.close();
                mSocketChannel = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (sRCServiceCallback != null) {
            sRCServiceCallback.onConnecting();
        }
        try {
            isConnecting = true;
            mSocketChannel = SocketChannel.open();
            mSocketChannel.configureBlocking(true);
            boolean success = mSocketChannel
                    .connect(new InetSocketAddress(mIp, port));
            mConnectIp = mIp;
            mSocketChannel.configureBlocking(false);
            if (success) {
                mSelector = Selector.open();
                mSocketChannel.register(mSelector,
                        SelectionKey.OP_READ);
            }
            // The handshake packets are queued before the reader starts; socketConnected then
            // hands the selector to a new ReadThread.
            onConnected();
            socketConnected();
        } catch (IOException e) {
            e.printStackTrace();
            onError(new ConnectError(e.getMessage(),
                    -1));
            isConnecting = false;
            quit = true;
        }
    }


    /**
     * Stops the reader and closes the channel and selector; the wakeup unblocks a select still in
     * progress. The disconnect callback fires only if a channel existed, so a second DISCONNECT
     * reports nothing.
     */
    private void realDisConnect(ConnectError error) {
        if (mReadThread != null) {
            mReadThread.finish();
            mReadThread.interrupt();
            mReadThread = null;
        }
        if (mSocketChannel != null) {
            try {
                try {
                    if (mSocketChannel.isConnectionPending()) {
                        mSocketChannel.finishConnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mSocketChannel.close();
                if (mSelector != null) {
                    mSelector.wakeup();
                    mSelector.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally so that isConnected turns false even if close throws.
                mSocketChannel = null;
                mSelector = null;
            }
            onDisconnected(error.getCode(), error.getMessage());
        }
        LogUtils.forceInfo(TAG, "realDisConnect End");
    }


    /**
     * Drains every queued packet on the handler thread; when not connected it returns and leaves
     * the queue for a later SEND_DATA.
     */
    private void realSendData() {
        if (!isConnected()) {
            return;
        }
        if (sendQueue.isEmpty()) {
            return;
        }
        while (!sendQueue.isEmpty()) {
            final DataPacket data = sendQueue.poll();
            byte[] bytes = null;
            // Encrypts only when auth is on and the peer's version reply enabled encryption;
            // encrypt itself passes the data through if aesUtil is null.
            if(RcSdkManager.isAuthEnabled() && supportEncrypt){
                bytes = encrypt(data.getData(),aesUtil);
            }else{
                bytes = data.getData();
            }
            int sendLen = bytes.length;
            ByteBuffer buf = ByteBuffer.wrap(bytes);
            buf.clear();
            int writeLen = 0;
            try {
                // A non-blocking write may accept only part of the buffer, so it loops until every
                // byte is written. On an exception the packet is logged and dropped, and the outer
                // loop moves to the next packet.
                while (buf.hasRemaining()) {
                    writeLen += mSocketChannel.write(buf);
                }
            } catch (NotYetConnectedException e) {
                LogUtils.forceError(TAG, e.toString());
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.forceError(TAG, "write error");
            }
            LogUtils.forceDebug(TAG, "send " + writeLen + " bytes to client");
        }
    }

    /**
     * send re-posts SEND_HEART_BEAT after intervalTime, so each heartbeat schedules the next one
     * until quit breaks the chain.
     */
    private void sendHeartBeat() {
        if (quit) {
            return;
        }
        send(HeartbeatPacketFactory.INSTANCE.create());
    }

    /**
     * Builds a version packet from the local ProtocolVersion plus optional JSON info; returns 0
     * once it is queued and -1 when makePacket fails.
     */
    private int sendVersion(String info) {
        ProtocolVersion version = new ProtocolVersion();
        LogUtils.printInfo(
                TAG,
                "to send version:0x"
                        + Integer.toHexString(version.getVersion()) + " desc:"
                        + version.getDescription());

        VersionPacket versionPacket = new VersionPacket();
        if (versionPacket.makePacket(new VersionData(new Version(version.getVersion(), version.getDescription()),info)) == 0) {
            LogUtils.printInfo(TAG, "make version success");
            send(versionPacket.getData());
            LogUtils.printInfo(TAG, "add version to queue success");
            return 0;
        } else {
            LogUtils.printInfo(TAG, "make version failed");
        }
        return -1;
    }

    private void socketConnected() {
        mReadThread = new ReadThread(mSelector, mHeartbeatWatchDog);
        mReadThread.start();
    }

    /**
     * Blocks on the selector away from the handler thread and reads incoming frames; a read error
     * goes back to the handler as a DISCONNECT message rather than closing the socket here.
     */
    private class ReadThread extends Thread {

        private static final String TAG = "ReadThread";
        /**
         * Largest payload accepted; longer frames are read and discarded.
         */
        private final int buffer_size = 1500;
        private Selector mSelector;
        /**
         * Select timeout in milliseconds; each idle timeout asks the watchdog to check for missing
         * heartbeats.
         */
        private int mSelectTimeOut = 10000;
        private HeartbeatWatchDog mHeartbeatWatchDog;

        public ReadThread(Selector selector, HeartbeatWatchDog heartbeatWatchDog) {
            super();
            mSelector = selector;
            mHeartbeatWatchDog = heartbeatWatchDog;
            setName("ReadThread");
        }

        /**
         * This thread's own stop flag, separate from the outer quit; finish sets it.
         */
        private volatile boolean quit = false;

        public void finish() {
            quit = true;
        }

        /**
         * Reused for the fixed three-byte frame header: one type byte, then a big-endian 16-bit
         * payload length.
         */
        private final ByteBuffer bBufHdr = ByteBuffer.allocateDirect(3);
        private ByteBuffer bBuf = null;
        private byte[] buff_in = null;

        /**
         * Loops until the buffer is full; a non-blocking read can return 0, so this spins until
         * data arrives, and -1 becomes an IOException.
         */
        private void readFully(SocketChannel socketChannel, ByteBuffer buf) throws IOException {
            while (buf.hasRemaining()) {
                if (socketChannel.read(buf) == -1) {
                    throw new IOException("read len -1,peer closed");
                }
            }
        }

        /**
         * Reads one frame, header first and then payload, copies both into buff_in and dispatches
         * on the type byte.
         */
        private void onRead(SocketChannel socketChannel) throws IOException {
            bBufHdr.clear();
            // This first read may return anywhere from 0 to 3 bytes; readFully then completes the
            // header.
            int len = socketChannel.read(bBufHdr);
            if (len == -1) {
                LogUtils.forceError(TAG, "Thread name:" + Thread.currentThread().getName() + "threadId:" + Thread.currentThread().getId());
                throw new IOException("read len -1,peer closed");
            }
            readFully(socketChannel, bBufHdr);
            byte[] header = new byte[3];
            bBufHdr.flip();
            bBufHdr.get(header, 0, 3);
            // The length is bytes 1 and 2 in big-endian order, held in a signed short: 0x00 0x10
            // gives 16, while 0xFF 0xFF gives -1.
            short dataLen = (short) (((short) ((short) header[1] << 8) & 0xFF00) | ((short) header[2] & 0xFF));
            // Out-of-range frames are consumed and dropped so the stream stays aligned: a length
            // of -1 skips 65535 bytes (dataLen & 0xFFFF), and 2000 skips 2000 bytes.
            if (dataLen > buffer_size || dataLen < 0) {
                LogUtils.forceInfo(TAG, "date length invalid:" + dataLen);
                readFully(socketChannel, ByteBuffer.allocate(dataLen & 0xFFFF));
                return;
            } else {
                if (dataLen > 0) {
                    bBuf = ByteBuffer.allocateDirect(dataLen);
                    bBuf.clear();
                    readFully(socketChannel, bBuf);
                    len = bBuf.position();
                    LogUtils.printInfo(TAG, "   read --------command-------len:" + len);
                    bBuf.flip();
                    buff_in = new byte[bBuf.remaining() + 3];
                    System.arraycopy(header, 0, buff_in, 0, 3);
                    bBuf.get(buff_in, 3, buff_in.length - 3);
                } else if (dataLen == 0) {
                    buff_in = new byte[3];
                    System.arraycopy(header, 0, buff_in, 0, 3);
                }
            }
            byte type = buff_in[0];
            LogUtils.printInfo(TAG, "read " + buff_in.length + " bytes type:" + type);

            // Type 2 heartbeats are only logged, since run already marked the watchdog. Type 11
            // goes to the IR handler, 5 to the version handler, and 4 to the key handler and then
            // the callback. Type 6 is logged only.
            switch (type) {
                case 2:
                    LogUtils.printInfo(TAG, "heart beat");
                    break;
                case 11:
                    LogUtils.printInfo(TAG, "RC IR");
                    if (RCIrHandler.pktHandling(buff_in) < 0) {
                        LogUtils.forceError(TAG, "handle irdata failed");
                    }
                    break;

                case 5:
                    LogUtils.printInfo(TAG, "version packet");
                    VersionData data = VersionHandler.pktHandling(buff_in);
                    if(RcSdkManager.isAuthEnabled()) {
                        onVersionBack(data);
                    }
                    break;

                case 4:
                    LogUtils.printInfo(TAG, "receive send key message");
                    SendKeyPacket sendKey = RCHandler.pktHandling(buff_in);
                    if (sendKey == null) {
                        LogUtils.printInfo(TAG, "handle sendkey failed");
                    } else {
                        int id = sendKey.getKeyHeader().getId();
                        // Maps the packet id to a key index through SendKeyIDList before reporting
                        // it.
                        byte index = SendKeyIDList.findCodeByID(id);
                        if (sRCServiceCallback != null) {
                            sRCServiceCallback.onKeyReceived(id, index, sendKey.getKeyData());
                        }
                    }
                    break;

                case 6:
                    LogUtils.printInfo(TAG, "receive send touch message");
                    break;
                default:
                    LogUtils.forceInfo(TAG, "type [" + type + "] not handled");
                    break;

            }

        }

        /**
         * When the peer's version is above the threshold and it sent JSON, RSA-decrypts its
         * secretKey with the local private key and initialises AES from it; success turns on
         * outgoing encryption. At or below the threshold, encryption is turned off. The callback
         * then receives status 5 and the peer's version.
         */
        private void onVersionBack(VersionData data) {

            if(data != null && data.getVersion() != null){

                if (data.getVersion().getVersion() > 16777984) {
                    if(!TextUtils.isEmpty(data.getTextJson())){
                        LogUtils.info(TAG,"TextJson: "+data.getTextJson());
                        try {
                            JSONObject object = new JSONObject(data.getTextJson());
                            String secret = object.optString("secretKey");
                            QuasanixTvStore keyPairHolder = QuasanixSdk.getKeyPair();
                            String key = QuasanixCrypto.rsaDecrypt(secret,keyPairHolder.getKeyPair().getPrivateKey());
                            aesUtil = new AesCipher();
                            if(aesUtil.init(key)){
                                LogUtils.printInfo(TAG,"支持加密1");
                                LogUtils.info(TAG,secret);
                                supportEncrypt = true;
                            }else{
                                LogUtils.printInfo(TAG,"不支持加密2");
                                aesUtil=null;
                                supportEncrypt = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            aesUtil=null;
                        }
                    }
                }else{
                    LogUtils.printInfo(TAG,"不支持加密1");
                    supportEncrypt = false;
                }

                if (sRCServiceCallback != null) {
                    sRCServiceCallback.onVersionReceived(5,new ProtocolVersion(data.getVersion().getVersion(), data.getVersion().getText()));
                }
            }
        }

        @Override
        public void run() {
            // Ends when finish sets quit or when closeReader interrupts the thread.
            while (!quit && !Thread.interrupted()) {
                try {
                    try {
                        int count = mSelector.select(mSelectTimeOut);
                        // A count of zero means the select timed out or was woken, so the watchdog
                        // is asked to check for a missing heartbeat.
                        if (count == 0) {
                            if(mHeartbeatWatchDog !=null)
                                mHeartbeatWatchDog.checkTimeout();
                            continue;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                    Set<SelectionKey> selectedKeys = mSelector.selectedKeys();
                    if (selectedKeys.size() == 0) {
                        LogUtils.printInfo(TAG, " select keys 0");
                        continue;
                    }
                    Iterator<SelectionKey> iter = selectedKeys.iterator();
                    while (iter.hasNext()) {
                        SelectionKey key = iter.next();
                        if (key.isValid() && key.isReadable()) {
                            // Any readable data counts as a sign of life from the peer, not only
                            // heartbeat packets.
                            if(mHeartbeatWatchDog !=null)
                                mHeartbeatWatchDog.markReceived();
                            LogUtils.printInfo(TAG, "receive readable op");
                            try {
                                onRead((SocketChannel) key.channel());
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A read error ends this loop and asks the handler thread to run
                                // realDisConnect with READ_ERROR.
                                quit = true;
                                Handler handler = mThreadHandler;
                                if (handler != null) {
                                    handler.obtainMessage(DISCONNECT, ConnectError.READ_ERROR).sendToTarget();
                                }
                            }
                        }
                        // The selector never clears its selected set on its own, so without this
                        // removal the key would be handled again on the next pass.
                        iter.remove();
                    }
                } catch (ClosedSelectorException e) {
                    e.printStackTrace();
                }

            }
            LogUtils.error(TAG, "socket read thread end");
        }
    }

    /**
     * Runs on the new thread before its loop starts. It honours a stop requested earlier, creates
     * the handler, and connects at once if connect already stored an IP and a positive port,
     * because connect posts nothing while the handler is null.
     */
    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        if (quit) {
            quitSafely();
            return;
        }
        mThreadHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CONNECT:
                        realConnect();
                        break;
                    case DISCONNECT:
                        // A DISCONNECT without a ConnectError payload, such as the one from
                        // disConnect, falls back to ConnectError.DISCONNECT.
                        realDisConnect(msg.obj instanceof ConnectError ? (ConnectError) msg.obj : ConnectError.DISCONNECT);
                        break;
                    case SEND_HEART_BEAT:
                        sendHeartBeat();
                        break;

                    case SEND_DATA:
                        realSendData();
                        break;

                    case QUIET:
                        quitSafely();
                        LogUtils.forceError(TAG, "stopService");
                        break;
                    default:
                        break;
                }
            }
        };
        if (!TextUtils.isEmpty(mIp) && port > 0) {
            realConnect();
        }
    }

    /**
     * Stores the target; serverId and appId are not used here. Always returns 0, and the outcome
     * of the connection arrives through the callback.
     */
    public int connect(String serverId,String appId,String ip,int port) {
        mIp = ip;
        this.port = port;
        if (mThreadHandler != null) {
            mThreadHandler.sendEmptyMessage(CONNECT);
        }
        return 0;
    }

    /**
     * 释放服务
     */
    public void disConnect() {
        if (mThreadHandler != null) {
            mThreadHandler.sendEmptyMessage(DISCONNECT);
        }
        // Setting quit after posting stops further heartbeats from being re-armed.
        quit = true;
    }

    public String getConnectDeviceIp() {
        return mConnectIp;
    }

    public boolean isConnected() {
        return mSocketChannel != null && mSocketChannel.isConnected();
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    /**
     * 释放服务
     */
    public void stopService() {
        // quitSafely lets messages that are already due run first; the looper then exits and run
        // finishes the cleanup.
        quit = true;
        if (mThreadHandler != null) {
            mThreadHandler.sendEmptyMessage(QUIET);
        }
    }

    @Override
    public void notReceiveHeartbeat() {
        if (sRCServiceCallback != null) {
            onError(ConnectError.HEARTBEAT_TIMEOUT);
        }
        disConnect();
    }

    /**
     * Callable from any thread, but the packet is dropped silently before the looper creates the
     * handler or after run clears it. Cancelling and re-posting SEND_HEART_BEAT means a heartbeat
     * goes out only after intervalTime passes with no other send.
     */
    public void send(byte[] data) {
        Handler handler = mThreadHandler;
        if (handler == null) {
            return;
        }
        handler.removeMessages(SEND_HEART_BEAT);
        sendQueue.add(new DataPacket(data));
        handler.sendEmptyMessage(SEND_DATA);
        handler.sendEmptyMessageDelayed(SEND_HEART_BEAT,
                intervalTime);
    }

    @Override
    public void run() {
        // super.run returns once the looper quits. The rest releases the socket, pending messages
        // and reader, and nulling the handler turns later send calls into no-ops.
        super.run();
        if (mSocketChannel != null) {
            try {
                mSocketChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSocketChannel = null;
        }
        if (mThreadHandler != null) {
            mThreadHandler.removeCallbacksAndMessages(null);
        }
        closeReader();
        mThreadHandler = null;
    }

    private void closeReader() {
        if (mReadThread != null) {
            mReadThread.finish();
            mReadThread.interrupt();
            mReadThread = null;
        }
        if (mSelector != null) {
            try {
                mSelector.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSelector = null;
        }
    }

    /**
     * A stored AppData handle above 0 must equal the caller's handle; a stored handle of 0 or
     * below accepts any. Returns the new packet's key id on success, and -1 on a handle mismatch,
     * no connection or a build failure.
     */
    public int sendKey(int handle, KeyEvent event, String extra) {
        LogUtils.debug(
                TAG,
                "to send key:" + (event == null ? "null" : event.toString())
                        + " extra:" + extra);
        int h = AppData.getHandle();
        if (h > 0 && h != handle) {
            LogUtils.error(TAG, "handle does not match.");
            return -1;
        }
        if (!isConnected()) {
            LogUtils.error(TAG, "not in working state, auth first");
            return -1;
        }
        SendKeyPacket sendKey = new SendKeyPacket();
        int ret = sendKey.makePacket(new SendKeyData(event, extra));
        int sendKeyID = sendKey.getKeyHeader().getId();
        if (ret == 0) {
            LogUtils.printInfo(TAG, "make send success");
            send(sendKey.getData());
            LogUtils.printInfo(TAG, "add send to queue success");
            return sendKeyID;
        } else {
            LogUtils.printInfo(TAG, "make send failed");
        }
        return -1;
    }

    /**
     * Applies the same handle and connection checks as sendKey, but returns 0 on success.
     */
    public int sendIMECtrl2TV(int handle, int op, String imeextra) {
        int h = AppData.getHandle();
        if (h > 0 && h != handle) {
            LogUtils.error(TAG, "Handle does not match.");
            return -1;
        }
        if (!isConnected()) {
            LogUtils.error(TAG, "not in working state, auth first");
            return -1;
        }
        ImeCtrlPacket data = new ImeCtrlPacket();
        int ret = data.buildImePacket(new ImeCtrlData(op, imeextra));
        if (ret == 0) {
            send(data.getData());       //放入发送队列
            LogUtils.debug(TAG, "Add send to queue success");
            return 0;
        } else {
            LogUtils.debug(TAG, "Make send failed");
        }
        return -1;
    }

    /**
     * Applies the same handle and connection checks as sendKey and returns 0 once the touch packet
     * is queued.
     */
    public int sendTouchEvent(int handle, MotionEvent event, String extra) {
        int h = AppData.getHandle();
        LogUtils.info(TAG,"Handle1: "+handle);
        LogUtils.info(TAG,"Handle2: "+h);
        if (h > 0 && h != handle) {
            LogUtils.error(TAG, "handle does not match.");
            return -1;
        }
        if (!isConnected()) {
            LogUtils.error(TAG, "not in working state, auth first");
            return -1;
        }
        SendTouchPacket touchPacket = new SendTouchPacket();
        int ret = touchPacket.makePacket(new SendTouchData(event, extra));
        if (ret == 0) {
            send(touchPacket.getData());
            LogUtils.debug(TAG, "add send to queue success");
            return 0;
        } else {
            LogUtils.debug(TAG, "make send failed");
        }
        return -1;
    }

    public void registerCallback(RCServiceCallback callback) {
        sRCServiceCallback = callback;
    }

    public void removeCallback() {
        sRCServiceCallback = null;
    }

    /**
     * Replaces the three-byte header with a new one carrying the same type and the ciphertext
     * length. For example, a 10-byte packet has a 7-byte payload; if AES returns 16 bytes, the
     * result is 3 + 16 = 19 bytes.
     */
    public byte[] encrypt(byte[] data,AesCipher aesUtil){
        if(aesUtil == null){
            return data;
        }
        byte type = data[0];
        byte[] daData = new byte[data.length - 3];
        System.arraycopy(data, 3, daData, 0, daData.length);
        byte[] out_buf = aesUtil.encrypt(daData);
        ControlHeader header = new ControlHeader(type,(short)out_buf.length);
        byte[] headerData = header.getData();
        byte[] result = ByteOp.concat(headerData,out_buf);
        return result;
    }


    /**
     * Decrypts the payload after the three-byte header and prepends the original header unchanged,
     * so its length field still describes the encrypted payload.
     */
    public byte[] decrypt(byte[] data,AesCipher aesUtil){
        if(aesUtil == null){
            return data;
        }
        byte[] daData = new byte[data.length - 3];
        System.arraycopy(data, 3, daData, 0, daData.length);
        byte[] out_buf = aesUtil.decrypt(daData);
        byte[] result = new byte[3];
        System.arraycopy(data, 0, result, 0, 3);
        result = ByteOp.concat(result,out_buf);
        return result;
    }
}
