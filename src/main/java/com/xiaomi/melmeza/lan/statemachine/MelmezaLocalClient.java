/*
 * Runs the client side of a mirroring handshake. A nested state machine opens a command session to
 * a given ip and port, sends the local mirror endpoint as JSON, and then waits for the remote
 * device to accept or reject. Command-session callbacks and incoming command bytes are turned into
 * state-machine messages, so every transition runs inside a state's processMessage. Outcomes go to
 * the IConnectionInitiatedCallback passed at construction, and getStatus exposes the status set
 * when each state is entered. init must run before messages can flow, and the mirror ip and port
 * must be set before the session succeeds, because they are read when the JSON is built.
 */
package com.xiaomi.melmeza.lan.statemachine;

import android.os.Message;

import com.xiaomi.melmeza.ConnErrorCode;
import com.xiaomi.melmeza.MelmeZa;
import com.xiaomi.melmeza.lan.CmdSessionUtil;
import com.xiaomi.melmeza.lan.Constant;
import com.xiaomi.melmeza.lan.DeviceUtil;
import com.xiaomi.melmeza.lan.api.IConnectStateClientCallback;
import com.xiaomi.melmeza.lan.api.IConnectionInitiatedCallback;
import com.xiaomi.melmeza.mylibrary.MiDevice;
import com.xiaomi.melmeza.mylibrary.mirror.CmdClientCallback;
import com.xiaomi.melmeza.mylibrary.mirror.CmdSessionControl;
import com.xiaomi.melmeza.utils.LogUtil;
import com.xiaomi.vtcamera.utils.StateMachine;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class MelmezaLocalClient implements IConnectStateClientCallback {
    /**
     * Written only through setStatus, by init and by each state's enter; read by getStatus. Both
     * are synchronized on this object.
     */
    private MelmezaClientStatusEnum status;
    /**
     * Created for each connection request in DisconnectedState. It is closed and set to null on
     * entering DisconnectedState, on MSG_CON_RTSP_CONNECT_SUCCESS, or in unInit.
     */
    private CmdSessionControl cmdSessionControl;

    private String MirrorIp;
    private int mirrorPort;
    /**
     * Boxed into msg.obj by connectSessionSuccess; ConnectionInitiatedState casts it back to int
     * and only logs it.
     */
    private int session_id;
    private static final String TAG = "MelmezaLocalClient";
    /**
     * Guards getClientStateMachine and clearClientStateMachine, which callbacks use to find the
     * machine or learn it is gone.
     */
    private final Object mStateMachineLock = new Object();
    private ClientStateMachine clientStateMachine;
    private IConnectionInitiatedCallback connectioninitiatedcallback;
    /**
     * Monitor for the display-ready handoff: ConnectionInitiatedState waits on it and
     * onDisplayPreparedSuccess notifies it.
     */
    private final Object mDisplayPrepare = new Object();
    /**
     * Upper bound in milliseconds for that wait. If onDisplayPreparedSuccess fires before the wait
     * starts, the notify is not kept, and the wait runs the full 1500 ms.
     */
    private int mWaitTime = 1500;
    /**
     * Registered on each new CmdSessionControl. Each handler looks up the machine and drops the
     * event when it is null, either before init or after unInit or clearClientStateMachine.
     */
    private CmdClientCallback cmdClientCallback = new CmdClientCallback() {

        @Override
        public void onSuccess() {
            ClientStateMachine machine = getClientStateMachine();
            if (machine != null) {
                LogUtil.i(TAG, "CmdClientCallback onSuccess");

                machine.connectSessionSuccess();
            }

        }

        @Override
        public void onError(int what, int extra) {
            ClientStateMachine machine = getClientStateMachine();
            if (machine != null) {
                LogUtil.i(TAG, "CmdClientCallback onError what = %d;extra = %d", what, extra);
                // The raw error code travels as arg1 and is mapped to a ConnErrorCode in
                // ConnectionInitiatedState.
                machine.connectSessionFail(what);
            }


        }

        @Override
        public void onRecvCmdData(byte[] data) {
            LogUtil.i(TAG, "CmdClientCallback onRecvCmdData");

            // Parsing runs on whatever thread delivers the callback; only the resulting message is
            // queued to the machine.
            analysisClientCmd(data);
        }
    };

    /**
     * The callback may be null; every use of it in the states checks for null first.
     */
    public MelmezaLocalClient(IConnectionInitiatedCallback IConnectionInitiatedCallback) {

        this.connectioninitiatedcallback = IConnectionInitiatedCallback;
    }

    private synchronized void setStatus(MelmezaClientStatusEnum status) {
        this.status = status;
    }

    @Override
    public void onRemoteAcceptConnection() {
    }

    @Override
    public void onSendResult(int msgId, int error) {

    }

    @Override
    public void onDisplayPreparedSuccess() {
        LogUtil.i(TAG, "onDisplayPreparedSuccess.");
        // notifyAll must be called while holding the monitor, or Object throws
        // IllegalMonitorStateException.
        synchronized (mDisplayPrepare) {
            mDisplayPrepare.notifyAll();
        }
    }

    /**
     * Reads a command frame: byte 0 selects the command, bytes 1 to 4 are skipped, and the rest is
     * copied out as the payload but only its length is logged. A frame of 5 bytes or fewer is
     * dropped.
     */
    public void analysisClientCmd(byte[] data) {
        LogUtil.i(TAG, "mdns cmd check ok");
        // 5-byte header: first byte is the message type
        if (data == null || data.length <= 5) {
            LogUtil.i(TAG, "data error.");
            return;
        }

        // Example: a 12-byte frame gives jsonLen 7, which is bytes 5 to 11.
        int jsonLen = data.length - 5;
        byte[] jsonStr = new byte[jsonLen];
        System.arraycopy(data, 5, jsonStr, 0, jsonLen);
        LogUtil.i(TAG, "mdns cmd length:" + jsonLen);

        byte cmd = data[0];
        LogUtil.i(TAG, "type:" + cmd);
        ClientStateMachine machine = getClientStateMachine();
        // Type 2 posts a remote reject and type 3 a remote accept; any other type is ignored. Only
        // ConnectionRemoteAcceptState handles these two messages.
        if (cmd == 2) {
            if (machine != null) {
                android.os.Message msg = machine.obtainMessage();
                msg.what = StateMachineMessages.MSG_CON_REMOTE_REJECT_CONNECTION;
                machine.sendMessage(msg);
            }
        } else if (cmd == 3) {
            if (machine != null) {
                android.os.Message msg = machine.obtainMessage();
                msg.what = StateMachineMessages.MSG_CON_REMOTE_ACCEPT_CONNECTION;
                machine.sendMessage(msg);
            }
        }
    }

    /**
     * Returns null before init and after unInit or clearClientStateMachine.
     */
    public ClientStateMachine getClientStateMachine() {
        synchronized (mStateMachineLock) {
            return clientStateMachine;
        }
    }

    /**
     * Only drops the reference; the command session is left as is, and later callbacks are
     * ignored.
     */
    public void clearClientStateMachine() {
        synchronized (mStateMachineLock) {
            clientStateMachine = null;
        }
    }

    /**
     * Maps the current state to a timeout error: Disconnected, Initiated, RemoteAccept and
     * RTSPConnected each have their own code. With no machine, or any other state, it returns
     * ERROR_CODE_UNKNOWN. The field is copied to a local so that the null check and the later use
     * see the same reference.
     */
    public ConnErrorCode getCurrentTimeoutErrorCode() {
        ConnErrorCode error = ConnErrorCode.ERROR_CODE_UNKNOWN;
        ClientStateMachine clientStateMachine = this.clientStateMachine;
        if (clientStateMachine == null) {
            LogUtil.e(TAG, "getCurrentTimeoutErrorCode failed, state == null");
            return error;
        }

        IState currentState = (IState) clientStateMachine.getCurrentState();
        if (currentState instanceof ClientStateMachine.DisconnectedState) {
            error = ConnErrorCode.MDNS_DISCONNECTED_TIMEOUT;
        } else if (currentState instanceof ClientStateMachine.ConnectionInitiatedState) {
            error = ConnErrorCode.MDNS_INITIALED_TIMEOUT;
        } else if (currentState instanceof ClientStateMachine.ConnectionRemoteAcceptState) {
            error = ConnErrorCode.MDNS_LOCAL_ACCEPTED_TIMEOUT;
        } else if (currentState instanceof ClientStateMachine.RTSPConnectedState) {
            error = ConnErrorCode.MDNS_CONNECTED_TIMEOUT;
        }
        LogUtil.i(TAG, "getCurrentTimeoutErrorCode: error = " + error.getErrorMsg());
        return error;
    }

    public String getMirrorIp() {
        return MirrorIp;
    }

    public int getMirrorPort() {
        return mirrorPort;
    }


    public synchronized MelmezaClientStatusEnum getStatus() {
        return status;
    }

    /**
     * Builds and starts a new machine named after this class. DisconnectedState.enter then sets
     * DISCONNECTED again.
     */
    public void init() {
        setStatus(MelmezaClientStatusEnum.DISCONNECTED);

        clientStateMachine = new ClientStateMachine(this.getClass().getName());
        LogUtil.i(TAG, "init StateMachine.");
    }

    public void setMirrorIp(String mirrorIp) {
        MirrorIp = mirrorIp;
    }

    public void setMirrorPort(int mirrorPort) {
        LogUtil.d(TAG, "mirrorPort:" + mirrorPort);
        this.mirrorPort = mirrorPort;
    }

    /**
     * Closes any open session and drops the machine reference; status keeps its last value.
     */
    public void unInit() {
        if (cmdSessionControl != null) {
            cmdSessionControl.closeCmdSession();
            cmdSessionControl = null;
        }

        clientStateMachine = null;
    }

    /**
     * Four flat states, starting in Disconnected. A connection request whose connect succeeds
     * moves to Initiated; session success followed by a successful send moves to RemoteAccept;
     * remote accept moves to RTSPConnected. Every failure moves back to Disconnected, whose entry
     * closes the session. As an inner class, it reads and writes the outer client's fields
     * directly.
     */
    public class ClientStateMachine extends StateMachine {

        private State disconnectedState = new DisconnectedState();
        private State connectionInitiatedState = new ConnectionInitiatedState();
        private State connectionRemoteAcceptState = new ConnectionRemoteAcceptState();
        private State rtspConnectedState = new RTSPConnectedState();


        /**
         * States must be added before setInitialState, and start comes last so processing begins
         * only once the graph is complete.
         */
        protected ClientStateMachine(String name) {
            super(name);
            this.addState(disconnectedState);
            this.addState(connectionInitiatedState);
            this.addState(connectionRemoteAcceptState);
            this.addState(rtspConnectedState);


            this.setInitialState(disconnectedState);
            this.start();

        }

        /**
         * Posts through getClientStateMachine, not this, so the message is dropped once the outer
         * reference has been cleared.
         */
        public void connectSessionFail(int error) {
            LogUtil.i(TAG, "cmdSession.connect fail");
            ClientStateMachine machine = getClientStateMachine();
            if (machine != null) {
                android.os.Message msg = machine.obtainMessage();
                msg.what = StateMachineMessages.MSG_CON_CMDSSION_fail;
                msg.arg1 = error;
                machine.sendMessage(msg);
            }


        }

        public void connectSessionSuccess() {
            LogUtil.i(TAG, "cmdSession.connect success");
            ClientStateMachine machine = getClientStateMachine();
            if (machine != null) {
                android.os.Message msg = machine.obtainMessage();
                msg.what = StateMachineMessages.MSG_CON_CMDSSION_SUCCESS;
                msg.obj = session_id;
                machine.sendMessage(msg);
            }


        }


        /**
         * Entry closes any session still open, so every failure path that transitions here also
         * tears the session down. Only MSG_CON_REQUEST_CONNECTION is handled.
         */
        class DisconnectedState extends State {
            @Override
            public void enter() {
                LogUtil.i(TAG, "DisconnectedState enter:" + Thread.currentThread().getName());
                super.enter();

                setStatus(MelmezaClientStatusEnum.DISCONNECTED);

                if (cmdSessionControl != null) {
                    LogUtil.i(TAG, "DisconnectedState enter: cmdSession.close");
                    cmdSessionControl.closeCmdSession();
                    cmdSessionControl = null;

                }

            }

            @Override
            public void exit() {
                LogUtil.i(TAG, "DisconnectedState exit");
                super.exit();
            }

            @Override
            public String getName() {
                return super.getName();
            }

            @Override
            public boolean processMessage(Message msg) {
                switch (msg.what) {
                    case StateMachineMessages.MSG_CON_REQUEST_CONNECTION:
                        LogUtil.d(TAG, "currentThread:" + Thread.currentThread().getName());
                        // msg.obj must be an Object[] holding a String ip and an Integer port. Any
                        // other shape throws while the message is being processed.
                        Object[] IpPort = (Object[]) msg.obj;

                        String ip = (String) IpPort[0];
                        int  p = (int)  IpPort[1];
                        LogUtil.i(TAG, "ip:" + MelmeZa.convertIp(ip) + ",  p:" + p);
                        // A fresh device and session are made for each request. The callback is
                        // registered before connectCmdSession, so session events from the connect
                        // are routed to the machine.
                        MiDevice m_device = new MiDevice();

                        cmdSessionControl = new CmdSessionControl(m_device);
                        cmdSessionControl.addCmdClientCallback(cmdClientCallback);

                        boolean ret = cmdSessionControl.connectCmdSession(ip, p, 1);

                        LogUtil.i(TAG, "cmdSession connect ret:" + ret);
                        // A true result moves to ConnectionInitiatedState, which then waits for
                        // the session's success or fail message.
                        if (ret == true) {
                            transitionTo(connectionInitiatedState);
                        } else {
                            LogUtil.i(TAG, "cmdSession.connect fail");
                            if (connectioninitiatedcallback != null) {
                                connectioninitiatedcallback.onConnectError(ConnErrorCode.CMD_SESSION_ERROR_CONNECTION_FAIL.getCode(), ConnErrorCode.CMD_SESSION_ERROR_CONNECTION_FAIL.getErrorMsg());
                            }
                            transitionTo(disconnectedState);
                        }

                        break;

                    default:
                        LogUtil.i(TAG, "DisconnectedState , Unknown Msg=" + msg.what);
                        return false;
                }
                return true;
            }

        }

        /**
         * Waits for the command session's outcome after the connect call.
         */
        class ConnectionInitiatedState extends State {
            @Override
            public void enter() {
                LogUtil.i(TAG, "ConnectionInitiatedState enter");
                super.enter();

                setStatus(MelmezaClientStatusEnum.CONNECTION_INITIATED);
            }

            @Override
            public void exit() {
                LogUtil.i(TAG, "ConnectionInitiatedState exit");
                super.exit();
            }

            @Override
            public String getName() {
                return super.getName();
            }

            @Override
            public boolean processMessage(Message msg) {
                switch (msg.what) {
                    // Asks for the RTSP server to start, then blocks the machine's thread for up
                    // to mWaitTime for the display to be ready, so queued messages wait until it
                    // returns. After that, it sends the mirror endpoint.
                    case StateMachineMessages.MSG_CON_CMDSSION_SUCCESS: {
                        LogUtil.i(TAG, "msg_con_cmdssion_success");
                        if (connectioninitiatedcallback != null) {
                            connectioninitiatedcallback.onStartRtspServer();
                        }

                        LogUtil.i(TAG, "mDisplayPrepare wait start.");
                        LogUtil.i(TAG, "currentThread:" + Thread.currentThread().getName());
                        synchronized (mDisplayPrepare) {
                            try {
                                mDisplayPrepare.wait(mWaitTime);
                            } catch (InterruptedException e) {
                                // An interrupt becomes a RuntimeException thrown out of
                                // processMessage.
                                throw new RuntimeException(e);
                            }
                        }
                        LogUtil.i(TAG, "mDisplayPrepare wait end.");


                        // This is the boxed session_id placed in msg.obj by connectSessionSuccess.
                        int sessionId = (int) msg.obj;
                        int mirrorPort = getMirrorPort();
                        String mirrorIp = getMirrorIp();
                        LogUtil.i(TAG, "port:" + mirrorPort + " sessionId:" + sessionId + " ip:" + MelmeZa.convertIp(mirrorIp));
                        LogUtil.d(TAG, "parameter=" + Constant.getInstance().getParameter().toString());
                        // putOpt skips null values: if setMirrorIp was never called, the "ip" key
                        // is missing from the JSON. A JSONException is printed, and whatever was
                        // already put is still sent.
                        JSONObject extral = new JSONObject();
                        try {
                            extral.putOpt("ip", mirrorIp);
                            extral.putOpt("port", mirrorPort);
                            extral.putOpt("deviceId", MelmeZa.getDeviceId());
                            extral.putOpt("name", com.miui.headset.runtime.SystemProperties.getLocalPhoneName());
                            extral.putOpt("playtype", Constant.getInstance().getParameter().getPlayType());
                            extral.putOpt("isUrlToMirror", Constant.getInstance().getParameter().isUrlToMirror());
                            extral.putOpt("istablet", Constant.getInstance().getParameter().isTablet());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String jsonStr = extral.toString();

                        LogUtil.d(TAG, "jsonStr:" +jsonStr);
                        byte[] jsonStrByte = jsonStr.getBytes(StandardCharsets.UTF_8);

                        // The UTF-8 JSON is framed by CmdSessionUtil with command type 1 before
                        // sending.
                        byte [] sendData = CmdSessionUtil.getInstance().getDlnaCmdByte(1, jsonStrByte);

                        // ret stays false if the session was already closed, which takes the
                        // send-error path.
                        boolean ret = false;
                        if (cmdSessionControl != null) {
                            ret = cmdSessionControl.sendCmdData(sendData);
                        }
                        LogUtil.i(TAG, "cmdSession sendMessage ret:" + ret);
                        // A successful send moves on to await the remote device's type 3 or type 2
                        // frame.
                        if (ret == true) {
                            transitionTo(connectionRemoteAcceptState);
                        } else {
                            LogUtil.i(TAG, "cmdSession.sendMessage fail");
                            if (connectioninitiatedcallback != null) {
                                connectioninitiatedcallback.onConnectError(ConnErrorCode.MDNS_SEND_MSG_ERROR.getCode(), ConnErrorCode.MDNS_SEND_MSG_ERROR.getErrorMsg());
                            }
                            transitionTo(disconnectedState);
                        }
                    }
                    break;
                    // Maps the session error: -200002 to CONNECTION_FAIL, -200003 to HEARTBEAT,
                    // -200004 to TIMEOUT, and anything else to UNKNOWN. For example,
                    // onError(-200003, 0) is reported as CMD_SESSION_ERROR_HEARTBEAT. The
                    // transition happens even when no callback is set.
                    case StateMachineMessages.MSG_CON_CMDSSION_fail: {
                        LogUtil.i(TAG, "msg_con_cmdssion_fail");

                        if (connectioninitiatedcallback != null) {
                            int what = msg.arg1;

                            ConnErrorCode error = ConnErrorCode.CMD_SESSION_ERROR_UNKNOWN;
                            if (what == -200002) {
                                error = ConnErrorCode.CMD_SESSION_ERROR_CONNECTION_FAIL;
                            } else if (what == -200003) {
                                error = ConnErrorCode.CMD_SESSION_ERROR_HEARTBEAT;
                            } else if (what == -200004) {
                                error = ConnErrorCode.CMD_SESSION_ERROR_TIMEOUT;
                            }
                            connectioninitiatedcallback.onConnectError(error.getCode(), error.getErrorMsg());
                        }

                        transitionTo(disconnectedState);
                    }
                    break;
                    default:
                        LogUtil.i(TAG, "ConnectionInitiatedState , Unknown Msg=" + msg.what);
                        return false;
                }
                return true;
            }

        }

        /**
         * Waits for the remote device's verdict, which analysisClientCmd posts.
         */
        class ConnectionRemoteAcceptState extends State {
            @Override
            public void enter() {
                LogUtil.i(TAG, "ConnectionRemoteAcceptState enter");
                super.enter();

                setStatus(MelmezaClientStatusEnum.REMOTE_ACCEPTED);

            }

            @Override
            public void exit() {
                LogUtil.i(TAG, "ConnectionRemoteAcceptState exit");
                super.exit();
            }

            @Override
            public String getName() {
                return super.getName();
            }

            @Override
            public boolean processMessage(Message msg) {
                switch (msg.what) {
                    case StateMachineMessages.MSG_CON_REMOTE_ACCEPT_CONNECTION:
                        LogUtil.i(TAG, "msg_con_remote_accept_connection");
                        transitionTo(rtspConnectedState);
                        break;
                    case StateMachineMessages.MSG_CON_REMOTE_REJECT_CONNECTION:
                        LogUtil.i(TAG, "msg_con_remote_reject_connection");
                        if (connectioninitiatedcallback != null) {
                            connectioninitiatedcallback.onRemoteRejectConnection();
                        }
                        transitionTo(disconnectedState);
                        break;
                    default:
                        LogUtil.i(TAG, "ConnectionRemoteAcceptState , Unknown Msg=" + msg.what);
                        return false;
                }
                return true;
            }

        }

        /**
         * MSG_CON_RTSP_CONNECT_SUCCESS closes the command session but keeps this state. A
         * disconnect or error returns to Disconnected, whose entry then finds no session to close.
         */
        class RTSPConnectedState extends State {
            @Override
            public void enter() {
                LogUtil.i(TAG, "RTSPConnectedState enter");
                super.enter();

                setStatus(MelmezaClientStatusEnum.CONNECTED);
            }

            @Override
            public void exit() {
                LogUtil.i(TAG, "RTSPConnectedState exit");
                super.exit();
            }

            @Override
            public String getName() {
                return super.getName();
            }

            @Override
            public boolean processMessage(Message msg) {
                // Logs every message, including ones this state does not handle.
                LogUtil.i(TAG, "RTSPConnectedState msg:" + msg.what);

                switch (msg.what) {
                    case StateMachineMessages.MSG_CON_RTSP_CONNECT_SUCCESS:
                        if (cmdSessionControl != null) {
                            cmdSessionControl.closeCmdSession();
                            cmdSessionControl = null;
                        }
                        break;
                    case StateMachineMessages.MSG_CON_RTSP_DISCONNECT:
                    case StateMachineMessages.MSG_CON_RTSP_ERROR:
                        transitionTo(disconnectedState);
                        break;
                    default:
                        LogUtil.i(TAG, "RTSPConnectedState , Unknown Msg=" + msg.what);
                        return false;
                }
                return true;
            }

        }


    }
}
