/*
 * Extends the connection base with the remote-control API: it sends keys, touch events and IME
 * control codes to the TV using the stored service handle. It also turns events from
 * RCServiceCallback into calls on the app's listeners. connect registers the shared callback
 * object and arms a one-shot flag, so the first authentication success after each connect reports
 * onConnected once. disconnect unregisters the callback and disarms the flag before stopping the
 * service. Incoming events reach the handlers here through Handler posts in RCServiceCallback;
 * when a listener field is null, most handlers log and drop the event.
 */
package com.evlerio.quasanix.rc_sdk.api.rc;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import quasanix.service.QuasanixException;
import com.evlerio.quasanix.rc_sdk.api.ConnectErr;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

/**
 * 遥控器管理类
 */
public class RCManager extends ConnectionManager{
    private static final String TAG = "RCManager";
    private final Handler mHandler = new Handler();
    /***
     * 连接事件回调
     */
    private OnRCEventListener mOnRCEventListener = null;

    private boolean mIsToPlay = false;
    /**
     * Guards against registering or removing the callback twice. It is set even when no thread
     * exists to register with.
     */
    private boolean mIsCallabackRegistered = false;
    /**
     * Single callback object reused across connects. It is created together with this manager, so
     * its Handler is bound to the Looper of the thread that constructs RCManager.
     */
    private final RCServiceCallback mRCCallback = new RCServiceCallback();

    private OnIMECtrlListener mOnIMECtrlListener = null;
    private OnUDTDataListener mOnUDTDataListener = null;

    public RCManager(String extra, String appName) {
        super(extra, appName);
        init();
    }

    /**
     * Private, so it does not override the base init: the base one runs first inside super, then
     * this one sets the log level.
     */
    private void init() {
        LogUtils.setLevel(LogUtils.DEBUG);
    }


    private void registerRCCallback() {
        LogUtils.d(TAG, "registerRCCallback enter");
        if (mIsCallabackRegistered) {
            LogUtils.i(TAG, "already registered");
            return;
        }
        mIsCallabackRegistered = true;
        // The back-pointer is set before registering, so any callback delivered right away can
        // reach this manager.
        mRCCallback.setRCManager(this);
        if (mRcClientThread != null) {
            mRcClientThread.registerCallback(mRCCallback);
        }
    }

    private void removeRCCallback() {
        LogUtils.d(TAG, "removeVideoCallback enter");
        if (!mIsCallabackRegistered) {
            LogUtils.i(TAG, "callback already removed");
            return;
        }
        mIsCallabackRegistered = false;
        if(mRcClientThread != null){
            mRcClientThread.removeCallback();
        }
        // Clearing the back-pointer makes runnables already posted by RCServiceCallback find null
        // and drop their event.
        mRCCallback.setRCManager(null);
    }

    void handleAuthSuccess() {
        // 只在本轮连接发起后通知一次
        if (!mIsToPlay) {
            return;
        }
        // Cleared before notifying, so a repeated success report from the same connect attempt
        // does not call onConnected again.
        mIsToPlay = false;

        if (mOnRCEventListener != null) {
            LogUtils.i(TAG, "inform listener on connected");
            mOnRCEventListener.onConnected();
        }
    }

    @Override
    public void connect(String ip,int port) throws QuasanixException {
        LogUtils.i(TAG, "New connect with ip coming, ip: " + ip);
        // 注册回调
        registerRCCallback();
        // Armed before the request goes out, so a success arriving at any point afterwards is
        // reported; the callback is registered first for the same reason.
        mIsToPlay = true;

        super.connect(ip,port);
    }

    /**
     * 设置各类连接事件回调
     * @param listener 回调实例
     */
    public void setRCEventListener(OnRCEventListener listener) {
        mOnRCEventListener = listener;
    }

    /**
     * 断开连接
     */
    @Override
    public void disconnect() {
        LogUtils.i(TAG, "disconnect enter");

        // Removing the callback first means events produced by stopping the service no longer
        // reach the listener. With no thread, the base still throws NullPointerException after
        // this cleanup.
        removeRCCallback();
        mIsToPlay = false;
        LogUtils.i(TAG, "disconnect tv");
        super.disconnect();
    }

    /**
     * 发送按键to TV
     * @param keyEvent key event
     * @return send result
     */
    public int sendKey(KeyEvent keyEvent,String tag) throws QuasanixException {
        LogUtils.d(TAG, "sendKey enter");

        if (keyEvent == null) {
            throw new QuasanixException("key event can not be null");
        }
        if(mRcClientThread == null) {
            LogUtils.e(TAG,"sendKey, Service not bounded. call DeviceManager.open() first and wait for onOpened().");
            throw new QuasanixException("sendKey, Service not bounded. call DeviceManager.open() first and wait for onOpened().");
        }
        LogUtils.i(TAG, "to send key - " + keyEvent.getAction());
        LogUtils.i(TAG, "to send extra - " + tag);
        // Returns the thread's result unchanged. Unlike sendTouchEvent, a missing thread here is
        // an exception rather than a silent no-op.
        int result =  mRcClientThread.sendKey(mServiceHandle,keyEvent,tag);
        LogUtils.i(TAG,"sendkey result:" + result);

        return result;
    }


    /**
     * 发送Touch event to TV
     * @param touchEvent move, down, up
     * @param touchDeviceID remote control device id
     * @throws QuasanixException
     */
    public void sendTouchEvent(MotionEvent touchEvent, String touchDeviceID) throws QuasanixException{
        LogUtils.d(TAG, "sendTouchEvent enter");

        if (touchEvent == null) {
            throw new QuasanixException("key event can not be null");
        }
        // With no thread the event is dropped without error, and nothing reports whether the send
        // succeeded.
        if (mRcClientThread != null) {
            mRcClientThread.sendTouchEvent(mServiceHandle, touchEvent, touchDeviceID);
        }
    }

    private void sendRPCtrl2TV(int dx, int dy, int cookie) throws QuasanixException{
    }

    /**
     * 发送IME控制消息给TV
     * @param ctrlType 控制消息的类型，包括 ime_accept(),ime_refuse(),ime_refresh,ime_confirm,ime_release
     * @param extra 要显示的文本，此字段只有在发送ime_refresh时使用
     * @throws QuasanixException QuasanixException
     */
    private void sendIMECtrl2TV(int ctrlType, String extra) throws QuasanixException{
        // The wrappers send 1 for accept, 2 for refuse, 3 for refresh, 4 for confirm and 6 for
        // release. They pass extra only for refresh and confirm and null otherwise; without a
        // thread nothing is sent.
        if (mRcClientThread != null) {
            mRcClientThread.sendIMECtrl2TV(mServiceHandle, ctrlType,extra);
        }
    }

    /**
     * 通知TV接受 RC 发送的键盘事件，并弹出键盘
     */
    public void sendIMEAccept2TV() {
        try{
            // Each public wrapper catches and prints the declared exception, so callers never see
            // a QuasanixException.
            sendIMECtrl2TV(1, null);
        }catch (QuasanixException e){
            e.printStackTrace();
        }
    }

    /**
     * 通知TV拒绝 RC 发送的键盘事件，
     */
    public void sendIMERefuse2TV() {
        try{
            sendIMECtrl2TV(2, null);
        }catch (QuasanixException e){
            e.printStackTrace();
        }

    }

    /**
     * 通知TV停止显示输入框
     */
    public void sendIMERelease2TV() {
        try{
            sendIMECtrl2TV(6, null);
        }catch (QuasanixException e){
            e.printStackTrace();
        }
    }

    /**
     * 同步遥控器输入框的信息给电视端
     * @param extra 输入框的未经确认的信息
     */
    public void sendIMERefresh2TV(String extra) {
        try{
            sendIMECtrl2TV(3, extra);
        }catch (QuasanixException e){
            e.printStackTrace();
        }
    }

    /**
     * 确认输入框输入的信息，发送给电视端
     * @param extra 确认后的要发送的信息
     */
    public void sendIMEConfirm2TV(String extra) {
        try{
            sendIMECtrl2TV(4, extra);
        }catch (QuasanixException e){
            e.printStackTrace();
        }
    }

    void error(ConnectErr err) {
        LogUtils.d(TAG, "error entter " + err.toString());
        if (mOnRCEventListener == null) {
            LogUtils.e(TAG, "video event listener is not available, ignore");
            return;
        }
        mOnRCEventListener.onError(err);
    }

    void connecting(){
        LogUtils.d(TAG, "connecting notify");
        if (mOnRCEventListener == null) {
            LogUtils.e(TAG, "video event listener is not available, ignore");
            return;
        }
        mOnRCEventListener.connecting();
    }
    /**
     * Replaces the base version and reports to the RC event listener, always with a null message.
     */
    @Override
    void onDisconnected(ConnectErr err) {
        LogUtils.i(TAG, "network disconnected");
        if (mOnRCEventListener == null) {
            LogUtils.e(TAG, "video event listener is not available, ignore");
            return;
        }
        mOnRCEventListener.onDisconnected(err,null);
    }

    /**
     * 遥控状态事件回调
     */
    public interface OnRCEventListener extends OnConnectionStatusChangeListener{
        /**
         * 连接中 回调
         */
        void connecting();

        /**
         * 错误事件回调
         * @param errResult 错误内容，其中包含连接错误的原因
         */
        void onError(ConnectErr errResult);
    }

    public interface OnIMECtrlListener {

        /***
         * 收到TV的键盘请求消息
         * @param extra 携带的额外信息，可以为null
         */
        void onIMERequestFromTV(String extra);

        /***
         * 收到TV的释放键盘消息
         */
        void onIMEReleaseFromTV();

        /***
         * 收到TV的反控消息
         * @param extra 可能携带的信息
         */
        void onIMEReverseFromTV(String extra);
    }

    public interface OnUDTDataListener {
        void onCharTypeUD(int cookie, String jsonString);
        void onByteTypeUD(int cookie, byte[] dataBytes);
    }

    public void setOnIMECtrlListener(OnIMECtrlListener listener) {
        mOnIMECtrlListener = listener;
    }

    public void setUDTDataListener(OnUDTDataListener listener) {
        mOnUDTDataListener = listener;
    }

    public void handleIMECtrlFromTV(int type,String extra) {
        if (mOnIMECtrlListener != null) {
            // Incoming codes differ from the outgoing ones: 5 is a keyboard request, 6 a release
            // and 7 a reverse-control message. Any other value is only logged.
            switch (type) {
                case 5:
                    mOnIMECtrlListener.onIMERequestFromTV(extra);
                    break;
                case 6:
                    mOnIMECtrlListener.onIMEReleaseFromTV();
                    break;
                case 7:
                    mOnIMECtrlListener.onIMEReverseFromTV(extra);
                    break;
                default:
                    LogUtils.e(TAG, "Invalid IME Control type!");
            }
        } else {
            LogUtils.e(TAG, ("mOnIMECtrlListener is null"));
        }
    }

    public void handleCharTypeUD(int cookie, String jsonString) {
        // Cookie and payload are passed through unchanged; with no listener, the data is lost
        // after a log line.
        if (mOnUDTDataListener != null) {
            mOnUDTDataListener.onCharTypeUD(cookie, jsonString);
        } else {
            LogUtils.e(TAG, "Call onCharTypeUD() failed!");
        }
    }

    public void handleByteTypeUD(int cookie, byte[] dataBytes) {
        if (mOnUDTDataListener != null) {
            mOnUDTDataListener.onByteTypeUD(cookie, dataBytes);
        } else {
            LogUtils.e(TAG, "Call onByteTypeUD() failed!");
        }
    }

    /**
     * Called from RCServiceCallback, which passes its needShow flag as isConnected; the listener
     * gets a null message.
     */
    public void onPreConnectionCalceled(ConnectErr errResult, boolean isConnected) {
        LogUtils.i(TAG, "onPreConnectionCalceled");

        if (mOnRCEventListener == null) {
            LogUtils.e(TAG, "video event listener is not available, ignore");
            return;
        }
        mOnRCEventListener.onPreConnectionCanceled(errResult, isConnected, null);
    }

}
