/*
 * Singleton that links the app to a peer through one RCClientThread and tells a ConnectListener
 * the outcome as a success flag and a code. init keeps the application context, starts the thread
 * if the field is null and registers threadCallback. onServiceReady then sets connected, which
 * connect needs before asking the thread to connect. A zero connect result makes the manager send
 * a device JSON to the peer, and the listener's final answer comes from onError. Failures map to
 * 600xx codes, and most of them stop the connection and drop the listener.
 */
package com.miui.quasanix.miracast;

import android.content.Context;
import android.util.Log;

import com.drariro.util.CommonUtil;
import com.drariro.util.CommonUtil2;

import org.json.JSONException;
import org.json.JSONObject;

public class QuasanixClientManager {

    /**
     * Created lazily and never cleared here; disconnect only stops its connection, so a later init
     * reuses the same object.
     */
    private RCClientThread clientThread = null;
    private static QuasanixClientManager instance;
    private boolean connected = false;
    /**
     * Peer id saved from a zero connect result; onError passes it to disconnect, and it is 0
     * before any connect.
     */
    private int deviceId;
    private Context context;
    /**
     * Listener for the current attempt; failure paths set it to null so later callbacks skip it.
     */
    private ConnectListener listener;

    private RCClientThread.ServiceCallback threadCallback = new RCClientThread.ServiceCallback() {
        @Override
        public void onServiceReady() {
            connected = true;
        }

        // On result 0 the device JSON (hashed id, name, supportVerifyCode true) is sent with the
        // value 1. A nonzero send reports 60011 and disconnects, and a nonzero connect result
        // reports 60010. A send that returns 0 reports nothing here.
        @Override
        public void onConnectResult(int peerDeviceId, int result) {
            Log.d(TAG, "onAuthReqResponse" + result);
            if (result == 0) {
                deviceId = peerDeviceId;
                String devParamJson = buildDeviceJson(CommonUtil2.getHashedDeviceId(),
                        CommonUtil.getDeviceName(), true);
                int sendRst = clientThread.sendMiracastCtrl2TV(deviceId,
                        1,
                        devParamJson);
                if (listener != null && sendRst != 0) {
                    listener.onConnectResult(false, 60011);
                    listener = null;
                    disconnect(peerDeviceId);
                }
            } else {
                if (listener != null) {
                    listener.onConnectResult(false, 60010);
                    listener = null;
                }
            }
        }

        @Override
        public void onDisconnected() {
        }

        // Reports 60010 but neither clears the listener nor disconnects, so the listener can still
        // hear a later result.
        @Override
        public void onNetworkCongestion() {
            if (listener != null) {
                listener.onConnectResult(false, 60010);
            }
        }

        // The switch only picks the reported code, e.g. ERR_NO_PIN (5) gives 60001 and 0 gives
        // success; every branch then disconnects and drops the listener.
        @Override
        public void onError(int errCode) {
            try {
                switch (errCode) {
                    case 0:
                        if (listener != null) {
                            listener.onConnectResult(true, 0);
                        }
                        break;
                    case ERR_CANCEL:
                        if (listener != null) {
                            listener.onConnectResult(false, 60003);
                        }
                        break;
                    case ERR_INVALID_MSG:
                        if (listener != null) {
                            listener.onConnectResult(false, 60002);
                        }
                        break;
                    case ERR_NO_PIN:
                        if (listener != null) {
                            listener.onConnectResult(false, 60001);
                        }
                        break;
                    // Code 6 thus reports 60015, 60016 and 60012 in turn, and code 7 reports 60016
                    // then 60012.
                    case ERR_INVALID_CLIENT:
                        if (listener != null) {
                            listener.onConnectResult(false, 60015);
                        }
                        // falls through
                    case ERR_INTERNAL:
                        if (listener != null) {
                            listener.onConnectResult(false, 60016);
                        }
                        // falls through
                    case ERR_NO_RESPONSE:
                        if (listener != null) {
                            listener.onConnectResult(false, 60012);
                        }
                        break;
                    case ERR_SLEEP_MODE:
                        if (listener != null) {
                            listener.onConnectResult(false, 60006);
                        }
                        break;
                    case ERR_AUTH_NON_FINISH:
                        if (listener != null) {
                            listener.onConnectResult(false, 60014);
                        }
                        break;
                    // Unlisted codes are reported with isSuccess false and code 60013.
                    default:
                        if (listener != null) {
                            listener.onConnectResult(false, 60013);
                        }
                        break;
                }
                disconnect(deviceId);
                listener = null;
            } catch (Exception e) {
                // Reached when the listener or disconnect throws; the lines after the throw, such
                // as the listener reset, are skipped.
                e.printStackTrace();
            }
        }
    };

    private static final int ERR_CANCEL = 3;
    private static final int ERR_INVALID_MSG = 4;
    private static final int ERR_NO_PIN = 5;
    private static final int ERR_INVALID_CLIENT = 6;
    private static final int ERR_INTERNAL = 7;
    private static final int ERR_NO_RESPONSE = 10;
    private static final int ERR_SLEEP_MODE = 11;
    private static final int ERR_AUTH_NON_FINISH = 1000;
    private static final String TAG = "ML::QuasanixClientManager";

    public QuasanixClientManager() {
        clientThread = null;
    }

    /**
     * The id is not read and the thread's whole connection is stopped; with no thread, only the
     * logging happens.
     */
    private void disconnect(int id) {
        Log.i(TAG, "disConnect enter");
        if (clientThread != null) {
            clientThread.stopConnection();
        }
        Log.d(TAG, "called disConnect");
    }

    /**
     * On JSONException it logs and returns an empty string, which the caller still sends.
     */
    private String buildDeviceJson(String id, String name, boolean supportVerifyCode) {
        String jsonString = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", id);
            obj.put("name", name);
            obj.put("supportVerifyCode", supportVerifyCode);
            jsonString = obj.toString();
        } catch (JSONException e) {
            Log.e(TAG, "catch generateDeviceJson error: " + e.getMessage());
        }
        return jsonString;
    }

    /**
     * The second null check inside the lock keeps two racing callers from each creating an
     * instance.
     */
    public static QuasanixClientManager getInstance() {
        if (instance == null) {
            synchronized (QuasanixClientManager.class) {
                if (instance == null) {
                    instance = new QuasanixClientManager();
                }
            }
        }
        return instance;
    }

    private void startClientThreadIfNeeded() {
        if (clientThread == null) {
            clientThread = new RCClientThread(context);
            Log.d(TAG, "thread is not alive. restart.");
            clientThread.start();
        }
    }

    public void init(Context context) {
        init(context, null);
    }

    /**
     * Keeps the application context. When not connected or no thread exists, the callback is
     * registered and initCallback is not called; onReady fires only when already connected with a
     * thread.
     */
    public void init(Context context, InitCallback initCallback) {
        Log.d(TAG, "init");
        this.context = context.getApplicationContext();
        if (!this.connected || this.clientThread == null) {
            startClientThreadIfNeeded();
            this.clientThread.registerCallback(this.threadCallback);
        } else {
            if (initCallback != null) {
                initCallback.onReady();
            }
        }
    }

    public void connect(String clientId, ConnectListener connectListener) {
        // Proceeds when connected with a thread, or when connectListener is null; any other case
        // answers 60009 at once.
        if (connected && clientThread != null || connectListener == null) {
            try {
                listener = connectListener;
                // The listener is stored first because threadCallback reports the outcome through
                // that field.
                clientThread.connect(null, "drariro_miracast", clientId, 6091);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            connectListener.onConnectResult(false, 60009);
        }

    }

    public interface InitCallback {
        void onReady();
    }

    /**
     * isSuccess is true only with code 0; every failure carries a 600xx code.
     */
    public interface ConnectListener {
        void onConnectResult(boolean isSuccess, int resultCode);
    }
}
