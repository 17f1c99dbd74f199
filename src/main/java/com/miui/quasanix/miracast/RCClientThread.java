/*
 * Runs a remote-control client for a TV-side server. A Looper thread takes connect and send
 * requests, a receive thread opens a non-blocking TCP channel and parses framed packets, and a
 * send thread drains the shared static sending queue onto the same channel. Each frame carries a
 * one-byte kind and a big-endian two-byte payload length; kind 9 results drive a verification-code
 * dialog, a short-lived heartbeat and result reports. Static flags coordinate shutdown across the
 * three threads, and a two-phase timer first reports congestion and then forces a disconnect when
 * nothing arrives. Every ServiceCallback call is posted to the main-thread handler, and connect
 * blocks until run() has created the worker handler.
 */
package com.miui.quasanix.miracast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.drariro.server.MirrorCastManager;
import com.drariro.server.authorization.ControlCallback;
import com.drariro.server.authorization.VerifyInputDialog;
import com.drariro.util.CommonUtil2;
import com.drariro.util.DisplayUtils;
import com.drariro.util.DrariRoLog;

import com.evlerio.quasanix.common.Version;
import com.evlerio.quasanix.parse.VersionData;

import device3.DeviceWrap;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SocketChannel;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import protocol.packet.MiracastCtrlData;
import protocol.packet.MiracastCtrlPacket;
import protocol.packet.VersionPacket;

import org.json.JSONObject;

import quasanix.service.Packet2;
import quasanix.service.PacketQueue;
import quasanix.service.ProtocolVersion;

/**
 * The thread itself only hosts a Looper; socket work runs on the two helper threads it spawns.
 * Most connection state is static, so it is shared by every instance and outlives any single
 * connection.
 */
public class RCClientThread extends Thread {
    private static final String TAG = "RCClientThread";

    /**
     * Read on the main thread by each posted callback; when a callback throws, the posting code
     * sets this to null so later events are dropped silently.
     */
    public static ServiceCallback sRCServiceCallback = null;

    /**
     * TIMEOUT for creating RC connection
     */
    private static final int CONNECTION_TIMEOUT = 10 * 1000;

    /**
     * sleep interval for waiting RC socket connect establish success
     */
    private static final int SLEEP_INTERVAL = 100;

    // These are called when the connection to mirror server changes.
    public interface ServiceCallback {
        public void onServiceReady();

        public void onConnectResult(int requestid, int rslt);

        public void onNetworkCongestion();

        public void onDisconnected();

        public void onError(int errorType);
    }

    /**
     * version message sent to server
     */
    private static final ProtocolVersion mVersion = new ProtocolVersion(0x01000000 | 0x00000000,
            "Remote Controller Protocol Version 1.0");
    /**
     * Holds 0 or 1 (set through exitflag); the socket loops poll it with exitflag(2), which reads
     * without changing it, and stop once it is 1.
     */
    private static volatile int sExitFlag = 0b00;
    /**
     * Set by stopConnection or by the second timer phase; the receive and send loops check it only
     * when a read or dequeue returns nothing, so shutdown waits for an idle moment.
     */
    private static volatile AtomicBoolean sToDisconnect = new AtomicBoolean(false);
    private static volatile AtomicBoolean sTimeoutToDisconnect = new AtomicBoolean(false);
    /**
     * When true, disconnected() skips the onDisconnected report, because the app asked for the
     * disconnect itself.
     */
    private static volatile AtomicBoolean sAppToDisconnect = new AtomicBoolean(false);
    /**
     * These two track whether the send and receive loops are alive; connect polls them before
     * reusing the static state.
     */
    private static volatile AtomicBoolean sIsSendRunning = new AtomicBoolean(false);
    private static volatile AtomicBoolean sIsRecvRunning = new AtomicBoolean(false);
    /**
     * Set when a read or write fails, so that the other loop also stops the next time it finds no
     * data.
     */
    private static volatile AtomicBoolean sIsDisconnectedByPeer = new AtomicBoolean(false);
    /**
     * Set true by the send thread once it starts and cleared in the finally blocks of both loops;
     * connect uses it to detect an existing session.
     */
    private static volatile boolean sIsSocketCliRunning = false;

    /**
     * QuasaNix TV server IP string
     */
    public static String sServerIP = "192.168.1.4";
    /**
     * QuasaNix TV server port
     */
    public static int sServerPort = 30612;
    /**
     * Sending buffer queue, protected by synchronized
     */
    public static PacketQueue sSendingQueue = new PacketQueue(20);

    /**
     * Replaced with a fresh object on each connect.
     */
    private static ProtocolVersion sRemoteVersion = new ProtocolVersion();

    private static final byte REF_QUASANIX_CAST_UPGRADE = 3;

    private static final long QUASANIX_HEART_BEAT_PERIOD = 10 * 1000L; //10 seconds
    private Handler mHandler = null;
    /**
     * Opened by run() once mHandler is set, so a connect made right after start() waits for it.
     */
    private final CountDownLatch mHandlerReady = new CountDownLatch(1);
    private Handler mMainThreadHandler = null;
    private Timer mConnectionTimer = null;
    private ConnectionTimerTask mConnTimerTask = null;
    /**
     * 1 means the next timer expiry only warns the app; 2 means the next expiry forces a
     * disconnect.
     */
    private int mTimeoutPhase = 0;
    /**
     * Written from the receive thread and read by sendMiracastCtrl2TV on the caller's thread, so
     * requests are accepted only after the connect succeeds.
     */
    private ClientState mClientState = new ClientState();
    private Context mContext = null;
    private Thread mSocketRecvThd = null;
    private Thread mSocketSendThd = null;
    /**
     * Guards creation and cancellation of the connection timer, which the receive thread and timer
     * callbacks both touch.
     */
    private Object mTimerLock = new Object();
    private VerifyInputDialog mVerifyInputDialog = null;
    /**
     * Drive the heartbeat started when the TV asks for a verification code; both are cancelled by
     * mStopHeartBeatTask.
     */
    private Timer upgradeTimer = null;
    private TimerTask upgradeTimerTask = null;

    /**
     * Result codes returned by MessageParser.parseResult for kind 9 packets; codes other than 100
     * to 102 go to the app unchanged through postRetMsg.
     */
    private static final byte RC_MSG_TYPE_CAST_PLAY_SUCCESS = 0;
    private static final byte RC_MSG_TYPE_SHOW_VERIFY_DIALOG = 100;
    private static final byte RC_MSG_TYPE_VERIFY_SUCCESS = 101;
    private static final byte RC_MSG_TYPE_VERIFY_FAIL = 102;

    /**
     * Armed for 5 seconds by sendMiracastCtrl2TV and removed only when the TV asks for the
     * verification dialog; if it fires, the app receives onError(1000).
     */
    private final Runnable originTimeoutTask = new Runnable() {
        @Override
        public void run() {
            ServiceCallback serviceCallback = sRCServiceCallback;
            if (serviceCallback != null) {
                serviceCallback.onError(1000);
            }
        }
    };


    /**
     * Cancels both the task and the Timer, so no more heartbeats are queued; it runs after 60
     * seconds, on verification success, or when the dialog completes.
     */
    private final Runnable mStopHeartBeatTask = () -> {
        DrariRoLog.logInfoWithTag(TAG, "stop sending heart beat");
        if (upgradeTimerTask != null) {
            upgradeTimerTask.cancel();
        }
        if (upgradeTimer != null) {
            upgradeTimer.cancel();
        }
    };

    /**
     * Callback handed to VerifyInputDialog: onProgress sends each typed code to the TV, and
     * onCompleted stops the heartbeat and reports 6 to the app.
     */
    private final ControlCallback mVerifyContract = new ControlCallback() {
        @Override
        public void onCompleted() {
            if (mMainThreadHandler != null) {
                mMainThreadHandler.removeCallbacks(mStopHeartBeatTask);
                mMainThreadHandler.post(mStopHeartBeatTask);
            }
            // 返回验证码对应的值给应用侧
            postRetMsg(6);
        }

        // Wraps the code in a JSON body and sends it as a control packet with subtype 3 and queue
        // kind 9, then waits 8 seconds for a kind 9 success or failure result.
        @Override
        public void onProgress(int verifyCode) {
            DrariRoLog.logInfoWithTag(TAG, "quasanix Upgrade verifyCode: " + verifyCode);
            String verifyJsonStr = genVerifyJsonStr(CommonUtil2.getHashedDeviceId(), verifyCode);

            MiracastCtrlData miracastCtrlData = new MiracastCtrlData(REF_QUASANIX_CAST_UPGRADE, verifyJsonStr);
            MiracastCtrlPacket miracastCtrlPkt = new MiracastCtrlPacket();
            int ret = miracastCtrlPkt.buildMiracastPacket(miracastCtrlData);
            if (ret == 0) {
                RCClientThread.add2Queue((byte)9, miracastCtrlPkt.getData());
                // Removed when a VERIFY_SUCCESS or VERIFY_FAIL result arrives; otherwise the
                // dialog is dismissed and the app gets onError(6).
                mMainThreadHandler.postDelayed(verifyResponseTimeout, 8000);
                DrariRoLog.logInfoWithTag(TAG, "add verify code to queue success");
            } else {
                DrariRoLog.logErrorWithTag(TAG, "fail to add verify code into queue!");
            }
        }
    };

    /**
     * Builds a two-field JSON object, for example id "abc" and verify 1234 give
     * {"id":"abc","verify":"1234"}, with the code stored as a string. It returns an empty string
     * if JSONObject throws.
     */
    private String genVerifyJsonStr(String id, int verify) {
        JSONObject obj;
        String jsonString = "";
        try {
            obj = new JSONObject();
            obj.put("id", id);
            obj.put("verify", String.valueOf(verify));
            jsonString = obj.toString();
        } catch (Exception e) {
            DrariRoLog.logErrorWithTag(TAG, "json object error: " + e.getMessage());
        }

        return jsonString;
    }

    /**
     * Runs on the main thread 8 seconds after a verification code is queued, unless a result
     * packet cancels it first.
     */
    private final Runnable verifyResponseTimeout = new Runnable() {
        @Override
        public void run() {
            DrariRoLog.logInfoWithTag(TAG, "no verify RESULT response from tv");
            if (mVerifyInputDialog != null) {
                mVerifyInputDialog.dismiss();
            }
            ServiceCallback serviceCallback = sRCServiceCallback;
            if (serviceCallback != null) {
                serviceCallback.onError(6);
            }
        }
    };

    /**
     * Single-shot task scheduled by connTimer; its action depends on the phase current when it
     * fires, not the phase at scheduling.
     */
    class ConnectionTimerTask extends TimerTask {
        public void run() {
            switch (mTimeoutPhase) {
                case 2:
                    sTimeoutToDisconnect.set(true);
                    sToDisconnect.set(true);
                    break;
                case 1:
                default:
                    alertToApp();
                    break;
            }
            // timer task can only be used once
        }
    };

    /**
     * First-phase expiry: notifies the app of congestion, then moves to phase 2 and rearms, so 10
     * silent seconds warn and 20 silent seconds disconnect.
     */
    private void alertToApp() {
        try {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (sRCServiceCallback != null) {
                        DrariRoLog.logWarn(TAG, "inform app on network congestion");
                        try {
                            sRCServiceCallback.onNetworkCongestion();
                        } catch (Exception e) {
                            sRCServiceCallback = null;
                        }
                    }
                }
            });
            // Set before connTimer so the new task sees phase 2; any received frame calls
            // startConnTimer and drops back to phase 1.
            mTimeoutPhase = 2; // enter the second phase of connection timer
            // start twice timer for force disconnect
            connTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the connection opens and again on every received header, so the 10-second window
     * always counts from the last incoming data.
     */
    private void startConnTimer() {
        // start the first phase, prepare to inform App
        mTimeoutPhase = 1;
        connTimer();
    }

    /**
     * Replaces any pending timer with a fresh Timer, because a cancelled Timer or a used TimerTask
     * cannot be scheduled again. It returns -1 only if schedule throws IllegalStateException.
     */
    private int connTimer() {
        synchronized (mTimerLock) {
            cancelConnTimer();
            mConnTimerTask = new ConnectionTimerTask();
            try {
                // start CONNECTION_TIMEOUT, execute timer task one time. (no things has
                // been received)
                mConnectionTimer = new Timer();
                mConnectionTimer.schedule(mConnTimerTask, CONNECTION_TIMEOUT);
                DrariRoLog.logDebug(TAG, "connection timer started.");
            } catch (IllegalStateException e) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Safe to call when no timer exists; it always clears sTimeoutToDisconnect, including when
     * connTimer rearms.
     */
    private void cancelConnTimer() {
        synchronized (mTimerLock) {
            if (null != mConnectionTimer) {
                mConnTimerTask.cancel();
                mConnectionTimer.cancel();
                mConnectionTimer.purge();
                mConnectionTimer = null;
                mConnTimerTask = null;
            }
            sTimeoutToDisconnect.set(false);
        }
    }

    /**
     * Called from the receive thread's finally block, so the app is told about every ended session
     * except ones the app itself stopped.
     */
    private void disconnected() {
        if (sAppToDisconnect.get() == true) {
            DrariRoLog.logInfoWithTag(TAG, "instruction from app, not need to send back");
            return;
        }

        try {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (sRCServiceCallback != null) {
                        try {
                            sRCServiceCallback.onDisconnected();
                            DrariRoLog.logDebug(TAG, "send disconnected to video activity");
                        } catch (Exception e) {
                            sRCServiceCallback = null;
                        }
                        DrariRoLog.logDebug(TAG, "after call service callback.");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a failed TCP connect; the one-second reachability probe runs on the receive thread
     * before posting, giving -4 if the host answered and -5 if not.
     */
    private int authConnectFail() {
        final boolean reachable = isReachable(sServerIP);
        try {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (sRCServiceCallback != null) {
                        try {
                            if (reachable) {
                                sRCServiceCallback.onConnectResult(0, -4);
                            } else {
                                sRCServiceCallback.onConnectResult(0, -5);
                            }
                        } catch (Exception e) {
                            sRCServiceCallback = null;
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Marks the client as working (state 2) and reports success with a new request id from
     * MiracastSession; connect also re-posts this for an already open session to the same IP.
     */
    private int authReqResponseSuccess() {
        final int requestId = MiracastSession.nextRequestId();
        try {
            // Set before the post so that sendMiracastCtrl2TV is accepted as soon as this returns,
            // even before the app sees the callback.
            mClientState.setState(2);
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (sRCServiceCallback != null) {
                        try {
                            sRCServiceCallback
                                    .onConnectResult(requestId, 0);
                            DrariRoLog.logDebug(TAG, "after call video service callback.");
                        } catch (Exception e) {
                            sRCServiceCallback = null;
                        }
                    } else {
                        DrariRoLog.logInfoWithTag(TAG, "video service callback is not available.");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Reports a generic connection failure with result -3; it is called on read, write and setup
     * errors and when the loop ends while still in auth state.
     */
    private int authReqResponseConnFail() {
        try {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (sRCServiceCallback != null) {
                        DrariRoLog.logDebug(TAG, "callback");
                        try {
                            sRCServiceCallback.onConnectResult(0, -3);
                        } catch (Exception e) {
                            sRCServiceCallback = null;
                        }
                    }
                }
            });
            DrariRoLog.logDebug(TAG, "connect to server failed");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds a version packet from mVersion and the given app name and queues it as kind 5, so it
     * is the first item the send thread writes.
     */
    private int sendVersion(String appName) {
        ProtocolVersion currVersion = mVersion;
        VersionData versionData = new VersionData(new Version(currVersion.getVersion(), currVersion.getDescription()), appName);
        VersionPacket verPkt = new VersionPacket();
        int ret = verPkt.makePacket(versionData);

        if (ret == 0) {
            DrariRoLog.logDebug(TAG, "make version success");
            add2Queue((byte)5, verPkt.getData());
            DrariRoLog.logDebug(TAG, "add version to queue success");
        } else {
            DrariRoLog.logDebug(TAG, "make version failed");
            return -1;
        }

        return 0;
    }

    /**
     * Runs on the Looper thread. It starts only the receive thread, which in turn starts the send
     * thread after connecting; the version packet is queued straight away and waits in the queue
     * until the sender exists.
     */
    private int startSocket(String appName, String sessionId, String passCode) {

        DrariRoLog.logDebug(TAG, "startSocket");
        // Drops leftovers from a previous session so they are not sent to the new server.
        clearQueue();

        // Auth state is set before the socket thread starts, which moves it to working once connected.
        mClientState.setState(1);
        // Start a new thread to communicate with the remote device.
        try {
            DrariRoLog.logDebug(TAG, "to start Socket thread.");
            mSocketRecvThd = new Thread(new SocketService());
            mSocketRecvThd.start();
            DrariRoLog.logInfoWithTag(TAG, "start Socket thread success.");
        } catch (Exception e) {
            DrariRoLog.logErrorWithTag(TAG, "Strt connection to server error.");
            e.printStackTrace();
            return -1;
        }

        // The return value is ignored, so a failed version build still leaves the connection
        // attempt running.
        sendVersion(appName);
        MiracastSession.setSessionId(sessionId);
        MiracastSession.setDeviceName(passCode);
        DrariRoLog.logDebug(TAG, "Set state to auth");
        return 0;
    }

    /**
     * Add content to output queue, retrying until it is accepted
     *
     * @return always 0
     */
    public static synchronized int add2Queue(byte tp, byte[] buf) {
        // Spins without pausing while the queue of 20 is full, holding the class lock, so other
        // add2Queue callers wait until the send thread frees a slot.
        while (sSendingQueue.enqueue(tp, buf, 1) != 0) {
            DrariRoLog.logWarn(TAG, "add to queue failed, try again");
        }
        DrariRoLog.logDebug(TAG, "add to queue success");

        return 0;
    }

    /**
     * Called by startSocket and by both socket loops on exit.
     */
    private synchronized void clearQueue() {
        sSendingQueue.clear();
    }

    public static ProtocolVersion getRemoteVersion() {
        return sRemoteVersion;
    }

    /**
     * Blocks for up to one second, so it must not run on the main thread; any lookup or probe
     * exception counts as unreachable.
     */
    private boolean isReachable(String host) {
        boolean reachable = false;
        try {
            reachable = InetAddress.getByName(host).isReachable(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return reachable;
    }

    /**
     * Receive side: connects, starts SocketSend on the same channel, then reads one frame at a
     * time and dispatches on its kind byte until a flag or an error ends the loop.
     */
    public class SocketService implements Runnable {
        private static final String TAG = "RCCliThd-RECV";

        /**
         * Largest payload that is read into a packet; longer payloads are read and discarded.
         */
        private final int buffer_size = 1500;
        /**
         * bBufHdr is reused for each three-byte header; bBuf is reallocated for each payload.
         */
        private ByteBuffer bBufHdr = ByteBuffer.allocateDirect(3), bBuf = null;
        private byte[] buff_in = null;
        private SocketChannel sChannel = null;

        /**
         * Loops until the buffer is full, sleeping 100 ms after each empty read of the
         * non-blocking channel. It returns false when the exit or disconnect flag is set, and lets
         * an IOException from a closed peer reach the caller.
         */
        private boolean readFully(ByteBuffer buf) throws IOException, InterruptedException {
            while (buf.hasRemaining()) {
                if (sChannel.read(buf) <= 0) {
                    if (1 == exitflag(2)) {
                        DrariRoLog.logDebug(TAG, "exit flag is set, prepare to exit.");
                        return false;
                    } else if (sToDisconnect.get() == true) {
                        DrariRoLog.logDebug(TAG,
                                "disconnect flag is set, prepare to disconnect.");
                        return false;
                    }

                    Thread.sleep(100);
                }
            }
            return true;
        }

        /**
         * Finishes in the finally block, which cancels the timer, reports the disconnect, closes
         * the channel and clears the queue whatever the exit path.
         */
        @Override
        public void run() {
            // reset disconnect flags
            try {
                DrariRoLog.logDebug(TAG, "SocketService run enter");
                // Flags left over from the previous session would otherwise end the new loops at
                // once.
                sToDisconnect.set(false);
                sAppToDisconnect.set(false);
                sTimeoutToDisconnect.set(false);
                sIsDisconnectedByPeer.set(false);
                // Non-blocking mode lets both loops poll the flags instead of blocking inside read
                // or write.
                sChannel = SocketChannel.open();
                sChannel.configureBlocking(false);

                try {
                    DrariRoLog.logInfoWithTag(TAG, "socket Channel connect start!!");
                    // non-blocked connect, immediately return false
                    sChannel.connect(
                            new InetSocketAddress(sServerIP, sServerPort));
                    int connectTryTime = 0;
                    // Polls the pending connect every SLEEP_INTERVAL; after about 100 checks,
                    // roughly 10 seconds, it gives up.
                    while (!sChannel.finishConnect()) {
                        connectTryTime++;
                        if (connectTryTime % 10 == 0) {
                            DrariRoLog.logInfoWithTag(TAG, "Waiting for connection establish");
                        }
                        // On this return the state is still 1, so the finally block also reports
                        // -3 after the -4 or -5 from authConnectFail.
                        if (connectTryTime > 100) {
                            DrariRoLog.logWarn(TAG, "can not connect.");
                            authConnectFail();
                            return;
                        }
                        Thread.sleep(SLEEP_INTERVAL);
                    }
                    sIsRecvRunning.set(true);
                    DrariRoLog.logInfoWithTag(TAG, "socket Channel connected!!");
                } catch (SocketException e) {
                    DrariRoLog.logErrorWithThrowable(TAG, "connect socket error: ", e);
                    authConnectFail();
                    throw e;
                }

                // Disables Nagle buffering so that small control frames are sent without delay.
                Socket skt = sChannel.socket();
                if (!skt.getTcpNoDelay()) {
                    DrariRoLog.logDebug(TAG, "set to no delay");
                    skt.setTcpNoDelay(true);
                } else {
                    DrariRoLog.logDebug(TAG, "already no delay");
                }

                // Started only after the connect completes, because SocketSend exits as soon as it
                // sees a closed channel.
                mSocketSendThd = new Thread(new SocketSend(sChannel));
                mSocketSendThd.start();

                DrariRoLog.logDebug(TAG, "socket to read from server");
                short packetLen = 0;
                // Arms the first congestion window before any data has been received.
                startConnTimer();

                // Success is reported once TCP connects, without waiting for any reply from the
                // server.
                authReqResponseSuccess();
                DrariRoLog.logInfoWithTag(TAG, "success, set to working");

                // Each pass reads a header, restarts the timer, reads the payload, rebuilds the
                // full frame in buff_in, and then acts on its kind.
                while (true) {
                    int count = 0;
                    // Reset buffer
                    ((Buffer) bBufHdr).clear();
                    try {
                        // A return of 0 means no data yet; the flags are checked only then, so a
                        // steady stream of frames keeps the loop running.
                        count = sChannel.read(bBufHdr);

                        if (count <= 0) {
                            if (1 == exitflag(2)) {
                                DrariRoLog.logDebug(TAG, "exit flag is set, prepare to exit.");
                                return;
                            } else if (sToDisconnect.get() == true) {
                                DrariRoLog.logDebug(TAG,
                                        "disconnect flag is set, prepare to disconnect.");
                                return;
                            } else if (sIsDisconnectedByPeer.get() == true) {
                                DrariRoLog.logDebug(TAG, "disconnected by peer. to stop.");
                                return;
                            }

                            Thread.sleep(100);
                            continue;
                        }
                    } catch (IOException e) {
                        authReqResponseConnFail();
                        sIsDisconnectedByPeer.set(true);
                        return;
                    }

                    // Any incoming header, heartbeat included, counts as activity and resets the
                    // timer to phase 1.
                    startConnTimer();

                    byte[] buff_hdr = new byte[3];
                    ((Buffer) bBufHdr).flip();
                    bBufHdr.get(buff_hdr, 0, 3);

                    // Length is big-endian in bytes 1 and 2: for example 0x01 0x2C gives 300. High
                    // bytes of 0x80 or more make the short negative.
                    packetLen = (short)buff_hdr[2];
                    packetLen &= 0x00FF;
                    packetLen |= (((short)buff_hdr[1] << 8) & 0xFF00);

                    // Oversized or negative lengths are skipped by reading that many bytes as
                    // unsigned into a throwaway buffer; for example 0x07D0 reads and drops 2000
                    // bytes, keeping the stream aligned on the next header.
                    if (packetLen > buffer_size || packetLen < 0) {
                        try {
                            if (!readFully(ByteBuffer.allocate(packetLen & 0xFFFF))) {
                                return;
                            }
                        } catch (IOException e) {
                            authReqResponseConnFail();
                            sIsDisconnectedByPeer.set(true);
                            return;
                        }
                        continue;
                    }

                    // Zero-length frames, such as heartbeats, keep only the three header bytes.
                    if (packetLen > 0) {
                        // Copy rest data
                        bBuf = ByteBuffer.allocateDirect(packetLen);
                        ((Buffer) bBuf).clear();
                        try {
                            if (!readFully(bBuf)) {
                                return;
                            }
                        } catch (IOException e) {
                            authReqResponseConnFail();
                            sIsDisconnectedByPeer.set(true);
                            return;
                        }
                        ((Buffer) bBuf).flip();

                        // build whole packet
                        buff_in = new byte[3 + bBuf.remaining()];
                        // The header is copied back in front of the payload because
                        // MessageParser.parseResult receives the whole frame.
                        System.arraycopy(buff_hdr, 0, buff_in, 0, 3);
                        bBuf.get(buff_in, 3, buff_in.length - 3);
                    } else {
                        buff_in = new byte[3];
                        System.arraycopy(buff_hdr, 0, buff_in, 0, 3);
                    }

                    // Kind 2 frames only reset the timer (already done above); kind 9 carries
                    // results, and all other kinds are ignored.
                    switch (buff_in[0]) {
                        case 2:
                            DrariRoLog.logDebug(TAG, "heart beat");
                            break;
                        case 9:
                            DrariRoLog.logDebug(TAG, "miracast result");
                            int result = MessageParser.parseResult(buff_in);
                            DrariRoLog.logDebug(TAG, "miracast result = " + result);

                            // The TV wants a verification code: cancel the pending request
                            // timeout, start heartbeats to keep the link alive, and show the input
                            // dialog on the main thread.
                            if (result == RC_MSG_TYPE_SHOW_VERIFY_DIALOG) {
                                // 移除超时回调
                                mMainThreadHandler.removeCallbacks(originTimeoutTask);
                                // Heartbeats start here on the receive thread, before the dialog
                                // is created on the main thread.
                                startHeartBeatTask();
                                final DeviceWrap connectingDevice
                                        = MirrorCastManager.getInstance().getCurrentDeviceInfo();
                                mMainThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Extends the manager's timeout by 76 seconds (90 s minus
                                        // 14 s) to leave time for typing the code.
                                        MirrorCastManager.getInstance().extendTimeout(90 * 1000L - 14 * 1000L);

                                        Context displayWindowContext = DisplayUtils.createDisplayWindowContext(mContext, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                                        // Falls back to the plain context when an overlay window
                                        // context cannot be created.
                                        displayWindowContext = displayWindowContext == null ? mContext : displayWindowContext;
                                        mVerifyInputDialog = new VerifyInputDialog(
                                                displayWindowContext,
                                                connectingDevice != null ? connectingDevice.getName() : "电视",
                                                mVerifyContract,
                                                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                                        MirrorCastManager.getInstance().setVerifyWindowPopup(true);
                                        mVerifyInputDialog.show();

                                        Window win = mVerifyInputDialog.getWindow();
                                        WindowManager.LayoutParams params;
                                        if (win != null) {
                                            params = win.getAttributes();
                                            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                                            win.setAttributes(params);
                                        }
                                    }
                                });
                            } else if (result == RC_MSG_TYPE_VERIFY_SUCCESS) {
                                // Removing before posting ensures the stop task runs once now, not
                                // again after its delayed 60-second schedule.
                                mMainThreadHandler.removeCallbacks(mStopHeartBeatTask);
                                mMainThreadHandler.post(mStopHeartBeatTask);
                                mMainThreadHandler.removeCallbacks(verifyResponseTimeout);
                                if (mVerifyInputDialog != null) {
                                    mVerifyInputDialog.dismiss();
                                }
                                postRetMsg(0);
                            } else if (result == RC_MSG_TYPE_VERIFY_FAIL) {
                                // A wrong code leaves the dialog open with its input cleared, so
                                // the user can try again and onProgress fires again.
                                mMainThreadHandler.removeCallbacks(verifyResponseTimeout);
                                if (mVerifyInputDialog != null) {
                                    mVerifyInputDialog.resetInput();
                                }
                            } else {
                                // Any other result, including CAST_PLAY_SUCCESS (0), is passed to
                                // the app as onError with that value.
                                postRetMsg(result);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Reached by setup errors such as the rethrown SocketException; it also sets state
                // 0 before the finally block, so -3 is not reported a second time there.
                authReqResponseConnFail();
                mClientState.setState(0);
                DrariRoLog.logErrorWithThrowable(TAG, "socket client handling error, set to idle: ",
                        e);
            } finally {
                // Cleared first so that a connect waiting in its poll loop can proceed while the
                // cleanup below runs.
                sIsRecvRunning.set(false);

                cancelConnTimer();
                disconnected();

                if (sChannel != null) {
                    DrariRoLog.logDebug(TAG, "close socket channel.");
                    try {
                        sChannel.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    DrariRoLog.logDebug(TAG, "socket channel is not valid.");
                }

                // Packets queued for this channel cannot be sent anymore, so they are dropped.
                clearQueue();

                sIsSocketCliRunning = false;

                // Still in auth state means the loop ended before authReqResponseSuccess, as in a
                // failed connect, so the app gets a failure result.
                if (mClientState.getState() == 1) {
                    DrariRoLog.logDebug(TAG, "Auth stopped.");
                    authReqResponseConnFail();
                }

                mClientState.setState(0);
                DrariRoLog.logWarn(TAG, "stopped, set to idle");
            }
        }
    }

    /**
     * Replaces any previous heartbeat timer. It sends at once and then every 10 seconds, and
     * schedules its own stop after 60 seconds, giving about six or seven heartbeats per dialog.
     */
    private void startHeartBeatTask() {
        if (upgradeTimer != null) {
            upgradeTimer.cancel();
        }
        upgradeTimer = new Timer();

        upgradeTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mMainThreadHandler != null) {
                    // Posted to the main thread because add2Queue can spin while the queue is
                    // full; the frame {2,0,0} is a kind 2 header with zero length.
                    mMainThreadHandler.post(() -> add2Queue((byte) 2, new byte[]{2, 0, 0}));
                }
            }
        };
        upgradeTimer.schedule(upgradeTimerTask, 0, 10 * 1000);
        if (mMainThreadHandler != null) {
            mMainThreadHandler.postDelayed(mStopHeartBeatTask, 60 * 1000);
        }
    }

    /**
     * Send side: takes packets from the shared queue and writes each fully to the channel until a
     * flag, a closed channel or an error stops it.
     */
    public class SocketSend implements Runnable {
        private static final String TAG = "RCCliThd-SEND";
        private SocketChannel sChannel;

        public SocketSend(SocketChannel sChannel) {
            this.sChannel = sChannel;
            DrariRoLog.logDebug(TAG, "SocketSend");
        }

        /**
         * It has no direct link to the receive thread; it sees shutdown only through the static
         * flags and the channel's open state.
         */
        public void run() {
            Packet2 pkt = null;
            try {
                DrariRoLog.logDebug(TAG, "SocketSend start");
                // This is what connect checks to decide that a session already exists.
                sIsSocketCliRunning = true;
                sIsSendRunning.set(true);

                while (true) {
                    if (!sChannel.isOpen()) {
                        DrariRoLog.logDebug(TAG, "socket channel closed, prepare to exit.");
                        return;
                    }
                    // Waits up to 100 ms so the flags are checked at least that often while the
                    // queue is empty.
                    pkt = sSendingQueue.dequeue(100);
                    if (pkt != null) {
                        // Only the listed kinds are written; a packet of any other kind is dropped
                        // silently.
                        switch (pkt.kind) {
                            case 2: // heart beat
                            case 3:
                            case 4:
                            case 5: // version
                            case 6:
                            case 7:
                            case 8:
                            case 9: // miracast general send
                            case 11:
                                break;
                            default:
                                continue;
                        }
                    } else {
                        // Flags are checked only when the queue is empty, so packets already
                        // queued are sent before the thread stops.
                        if (1 == exitflag(2)) {
                            DrariRoLog.logDebug(TAG, "exit flag is set, prepare to exit.");
                            return;
                        } else if (sToDisconnect.get() == true) {
                            DrariRoLog.logDebug(TAG, "disconnect flag is set, prepare to disconnect.");
                            return;
                        } else if (sIsDisconnectedByPeer.get() == true) {
                            DrariRoLog.logDebug(TAG, "disconnected by peer. to stop.");
                            return;
                        }
                        continue;
                    }

                    // The whole array is one frame; a write on a non-blocking channel may send
                    // only part of it, hence the loop below.
                    ByteBuffer bBuf = ByteBuffer.wrap(pkt.data);
                    ((Buffer) bBuf).clear();
                    int retry_ctr = 0;
                    while (true) {
                        // The first write goes at once, retries 1 to 99 wait 20 ms each, retry 100
                        // does not wait, and after that the packet is abandoned, about 2 seconds
                        // in all.
                        if (retry_ctr > 0 && retry_ctr < 100) {
                            try {
                                Thread.sleep(20);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (retry_ctr > 100) {
                            DrariRoLog.logWarn(TAG, "can not write to socket");
                            break;
                        }
                        retry_ctr++;

                        try {
                            // The loop ends when position reaches capacity, that is when every
                            // byte of the frame has been written.
                            sChannel.write(bBuf);
                            if (bBuf.position() >= bBuf.capacity()) {
                                break;
                            }
                        } catch (ClosedChannelException e) {
                            // Marks the peer as gone so that the receive loop also exits the next
                            // time it finds no data.
                            sIsDisconnectedByPeer.set(true);
                            authReqResponseConnFail();
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                // Any other exception, such as an IOException from write, ends the sender and
                // reports -3.
                authReqResponseConnFail();
                e.printStackTrace();
            } finally {
                sIsSendRunning.set(false);

                clearQueue();

                sIsSocketCliRunning = false;
            }
        }
    }

    /**
     * Connection phase shared between the receive thread and the public methods: 0 idle, 1
     * authenticating, 2 working.
     */
    public class ClientState {
        private int state = 0; // 0 idle, 1 auth, 2 work

        public ClientState() {
        }

        public int getState() {
            return state;
        }

        public void setState(int s) {
            this.state = s;
        }
    }

    /**
     * The main-looper handler is created here, so it exists before start(); the worker handler is
     * created only in run().
     */
    public RCClientThread(Context context) {
        mContext = context;
        mMainThreadHandler = new Handler(context.getMainLooper());
    }

    /**
     * Set the exit flag if the given value is 0 or 1, and return the current exit flag
     */
    private synchronized int exitflag(int flag) {
        // Values other than 0 and 1 only read the flag, which is why the loops call exitflag(2).
        if (1 == flag || 0 == flag) {
            sExitFlag = flag;
        }

        return sExitFlag;
    }

    /**
     * Start to create RC socket from the first connect establish
     */
    public int connect(final String extra, String appName, String sServerIP, int sServerPort) {
        DrariRoLog.logDebug(TAG, "connect");
        try {
            // Blocks until run() has created mHandler; if interrupted, it goes on, and mHandler
            // may then still be null.
            mHandlerReady.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reuses an open session only when the server IP matches; otherwise it asks the old
        // session to stop and waits below.
        if (sIsSocketCliRunning == true) {
            DrariRoLog.logDebug(TAG, "already running");
            if (RCClientThread.sServerIP != null && RCClientThread.sServerIP.equals(sServerIP)) {
                mHandler.post(new Runnable() {
                    public void run() {
                        authReqResponseSuccess();
                    }
                });
                return 0;
            } else {
                // Only sets flags; the loops notice them on their next empty read or dequeue.
                stopConnection();
            }
        }

        // Waits for both loops to finish, polling every 50 ms for up to 50 rounds (about 2.5 s),
        // and returns -1 if they are still running.
        if (sToDisconnect.get() == true) {
            DrariRoLog.logWarn(TAG, "waiting the socket disconnected");
            int loop = 0;
            while ((sIsSendRunning.get() == true) || (sIsRecvRunning.get() == true)) {
                if (++loop > 50) {
                    DrariRoLog.logErrorWithTag(TAG, "waiting the socket disconnected error");
                    return -1;
                }

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // The static target is updated before the post, and the receive thread reads it when it
        // opens the channel.
        RCClientThread.sServerIP = sServerIP;
        RCClientThread.sServerPort = sServerPort;

        // make sure new object
        sRemoteVersion = new ProtocolVersion();

        // The socket setup runs on the worker Looper thread, so this returns 0 without waiting for
        // the connect result.
        mHandler.post(new Runnable() {
            public void run() {
                startSocket(extra, appName, null);
            }
        });

        return 0;
    }

    /**
     * Only raises flags and returns at once; the app receives no onDisconnected for this stop.
     */
    public int stopConnection() {
        DrariRoLog.logDebug(TAG, "to disconnect.");
        sAppToDisconnect.set(true);
        sToDisconnect.set(true);
        return 0;
    }

    /**
     * The callback is static, so registering through one instance replaces it for every instance.
     */
    public void registerCallback(ServiceCallback serviceCb) {
        // Set callback
        DrariRoLog.logInfoWithTag(TAG, "register video service callback");
        sRCServiceCallback = serviceCb;
    }

    public void removeCallback() {
        sRCServiceCallback = null;
    }

    /**
     * Sets up this thread's Looper, publishes the worker handler, and processes posted work until
     * stopService quits the loop; only then does it wait for the socket threads.
     */
    @Override
    public void run() {
        DrariRoLog.logDebug(TAG, "ClientThread start");
        exitflag(0);
        mTimeoutPhase = 0;
        // Looper.prepare must run before new Handler() on this thread, or the Handler has no
        // looper to bind to.
        Looper.prepare();

        mHandler = new Handler();
        // Releases callers blocked in connect.
        mHandlerReady.countDown();

        // onServiceReady tells the app that connect can now be called.
        mMainThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                if (sRCServiceCallback != null) {
                    sRCServiceCallback.onServiceReady();
                }
            }

        });

        // Returns only after stopService posts quit; the joins below then wait for both socket
        // loops, which stop once they see exit flag 1.
        Looper.loop();

        DrariRoLog.logInfoWithTag(TAG, "waiting for socket thread to exit");
        try {
            if (mSocketRecvThd != null) {
                mSocketRecvThd.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            if (mSocketSendThd != null) {
                mSocketSendThd.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        DrariRoLog.logInfoWithTag(TAG, "ClientThread exit");
    }

    /**
     * Send miracast control message to tv
     *
     * @return 0 on success, -1 on failure
     */
    public int sendMiracastCtrl2TV(int reqId, int type, String info) {
        // A stored request id of 0 or less accepts any reqId; a positive id must match the
        // caller's reqId.
        int currHandle = MiracastSession.getRequestId();
        DrariRoLog.logDebug(TAG, "currhandle = " + currHandle);

        if ((currHandle > 0) && (currHandle != reqId)) {
            DrariRoLog.logErrorWithTag(TAG, "Handle does not match.");
            return -1;
        }

        // Only state 2, reached after a successful connect, allows control messages.
        if (2 == mClientState.getState()) {
            MiracastCtrlData miracastCtrlData = new MiracastCtrlData(type, info);
            MiracastCtrlPacket miracastCtrlPkt = new MiracastCtrlPacket();
            int ret = miracastCtrlPkt.buildMiracastPacket(miracastCtrlData);
            if (ret == 0) {
                RCClientThread.add2Queue((byte) 9, miracastCtrlPkt.getData());
                // Reports onError(1000) after 5 seconds unless the TV first asks for the
                // verification dialog.
                mMainThreadHandler.postDelayed(originTimeoutTask, 5 * 1000);
                DrariRoLog.logDebug(TAG, "Add send to queue success");
            } else {
                DrariRoLog.logDebug(TAG, "Make send failed");
                return -1;
            }
        } else {
            DrariRoLog.logErrorWithTag(TAG, "Not in working state, auth first");
            return -1;
        }

        return 0;
    }

    /**
     * Sets exit flag 1 so that both socket loops stop on their next idle check, then quits this
     * thread's Looper.
     */
    public void stopService() {
        DrariRoLog.logDebug(TAG, "to stop client thread.");
        exitflag(1);

        if (mHandler == null) {
            DrariRoLog.logWarn(TAG, "handler is null");
            return;
        }
        // Posted instead of quitting directly so that work already in the queue runs first and the
        // quit happens on the looper's own thread.
        mHandler.post(new Runnable() {
            public void run() {
                Looper.myLooper().quit();
            }
        });

        // postRetMsg and the heartbeat check this for null, so they stop posting after shutdown.
        mMainThreadHandler = null;
    }

    /**
     * Sends a numeric result to the app through onError on the main thread; it does nothing once
     * stopService has cleared the handler.
     */
    private void postRetMsg(final int result) {
        if (mMainThreadHandler != null) {
            mMainThreadHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (sRCServiceCallback != null) {
                        sRCServiceCallback.onError(result);
                    }
                }

            });

        }
    }
}
