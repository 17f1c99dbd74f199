/*
 * Receives events from the remote client layer and hands them to RCManager, mostly by posting a
 * Runnable to its Handler. The no-argument Handler binds to the constructing thread's Looper, and
 * RCManager creates this object as a field, so those calls run on the thread that built RCManager.
 * The RCManager reference is set on registration and cleared on removal. Every posted Runnable
 * rereads it when it runs and drops the event with a log line if it is null. Auth bookkeeping and
 * send-key responses are done directly on the calling thread; the remaining events are only logged
 * or ignored.
 */
package com.evlerio.quasanix.rc_sdk.api.rc;

import android.os.Handler;

import com.evlerio.quasanix.rc_sdk.RemoteControllerKeyEventManager;
import com.evlerio.quasanix.rc_sdk.api.ConnectErr;
import com.evlerio.quasanix.rc_sdk.remote.IRCServiceCallback;
import com.evlerio.quasanix.rc_sdk.remote.RemoteClientListener;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;
import com.evlerio.remotecontroller.parse.VersionPacket;

public class RCServiceCallback implements IRCServiceCallback, RemoteClientListener {
    private static final String TAG = "VSC";
    private final Handler mHandler = new Handler();
    private int mServiceHandle = 0;
    private boolean mIsAuthPassed = false;
    private RCManager mRCManager = null;

    /**
     * 设置监听回调类
     * @param rcManager RCManager
     */
    public void setRCManager(RCManager rcManager) {
        mRCManager = rcManager;
    }

    @Override
    public void onAuthReqResponse(int handle, int resultCode, String msg, boolean prompt) {
        // Result code 0 is success. Example: handle 7 with code 0 stores 7 here and in the manager
        // at once, then posts handleAuthSuccess. Any other code, say 3 with prompt true, instead
        // posts an error marked no-track.
        if (resultCode == 0) {
            mServiceHandle = handle;
            mIsAuthPassed = true;
            // If no manager is attached, the success is dropped and the closing log line is
            // skipped as well.
            if (mRCManager == null) {
                Exception exp = new Exception("Video Manager is not available - ");
                // An Exception is built only to log the message together with its top stack frame,
                // pointing at where the check failed.
                LogUtils.w(TAG, exp.getMessage() + exp.getStackTrace()[0].toString());
                return;
            }
            // Done synchronously, so the handle is stored before the posted success notice runs
            // and is available to any send made from that notice.
            mRCManager.onAuthPassed(true, handle);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(TAG, "handle authentication success");
                    if (mRCManager == null) {
                        Exception exp = new Exception("Video Manager is not available - ");
                        LogUtils.w(TAG, exp.getMessage() + exp.getStackTrace()[0].toString());
                        return;
                    }
                    try{
                        mRCManager.handleAuthSuccess();
                    } catch (Exception e) {
                        // Exceptions thrown by listener code are printed here so they do not
                        // escape into the Handler's loop.
                        e.printStackTrace();
                    }
                }
            });
        }


        if (resultCode != 0) {
            final ConnectErr err = new ConnectErr(msg, resultCode);
            if (prompt) {
                // A prompt response marks the error as not to be tracked; the message and code are
                // carried unchanged.
                err.setNoTrack(true);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mRCManager == null) {
                        Exception exp = new Exception("Video Manager is not available - ");
                        LogUtils.w(TAG, exp.getMessage() + exp.getStackTrace()[0].toString());
                        return;
                    }

                    mRCManager.error(err);
                }
            });
        }


        LogUtils.i(TAG, "connect to tv result: " + resultCode + " msg:"+msg);
    }
    @Override
    public void onVersionInfoBack(VersionPacket packet){
    }
    @Override
    public void onSendKeyResponse(int cookie, byte respCode, int errCode, String desc) {
        LogUtils.d(TAG, "sendkey response, code:" + respCode +" result:"+errCode + " msg:" + desc);
        KeyEventCallbackManager keyEventCallbackManager = KeyEventCallbackManager.instance();
        // Looked up and removed by cookie, so each response triggers at most one callback. It runs
        // on the calling thread rather than through the Handler, and only errCode and desc are
        // passed on.
        RemoteControllerKeyEventManager.KeyEventCallback callback = keyEventCallbackManager.findAndRemoveCallback(cookie);
        if (callback != null) {
            callback.onKeyEventBack(errCode, desc);
        }
    }

    @Override
    public void onPlayControlResponse(int cookie, byte respCode, int errCode, String desc) {
        LogUtils.d(TAG, "play control response, code:" + respCode +" result:"+errCode + " msg:" + desc);
    }

    @Override
    public void onDisconnected(final int handle, final int errCode, final String msg) {
        LogUtils.i(TAG, "disConnected");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRCManager == null) {
                    Exception exp = new Exception("Video Manager is not available - ");
                    LogUtils.w(TAG, exp.getMessage() + exp.getStackTrace()[0].toString());
                    return;
                }
                // The handle argument is not used; errCode and msg become the ConnectErr.
                mRCManager.onDisconnected(new ConnectErr(msg, errCode));
            }
        });
    }

    @Override
    public void onReleased() {
        LogUtils.i(TAG, "released");
    }

    @Override
    public void onNetworkCongestion() {
        LogUtils.i(TAG, "network congestion");
    }

    @Override
    public void inform(final String message) {
        LogUtils.w(TAG, "RemoteError: " + message);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRCManager == null) {
                    Exception exp = new Exception("Video Manager is not available - ");
                    LogUtils.w(TAG, exp.getMessage() + exp.getStackTrace()[0].toString());
                    return;
                }

                // Remote error text arrives without a code and is reported through the same error
                // path as a failed authentication.
                mRCManager.error(new ConnectErr(message));
            }
        });
    }

    @Override
    public void handleIMECtrlFromTV(final int type,final String extra) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRCManager == null) {
                    LogUtils.e(TAG, "RCManager is not available");
                    return;
                }
                mRCManager.handleIMECtrlFromTV(type, extra);

            }
        });
}

    @Override
    public void onConnecting() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRCManager == null) {
                    LogUtils.e(TAG, "RCManager is not available");
                    return;
                }

                mRCManager.connecting();
            }
        });
    }


    @Override
    public void onPreConnectionCalceled(final int handle, final int errorCode, final String message, final boolean needShow) {
        LogUtils.i(TAG, "onPreConnectionCalceled");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRCManager == null) {
                    Exception exp = new Exception("Video Manager is not available - ");
                    LogUtils.w(TAG, exp.getMessage() + exp.getStackTrace()[0].toString());
                    return;
                }
                // needShow is passed on as the isConnected argument.
                mRCManager.onPreConnectionCalceled(new ConnectErr(message, errorCode),needShow);
            }
        });
    }

}
