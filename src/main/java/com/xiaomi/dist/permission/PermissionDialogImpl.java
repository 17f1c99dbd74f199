/*
 * Shows a permission prompt by starting PermissionActivity with the Params and a Messenger for
 * replies, then relays what comes back. The activity first returns its own Messenger with
 * ACTION_SET_MESSAGE, which dismiss then uses to send ACTION_DISMISS. Later replies carry a result
 * code and become one call to the Params callback.
 */
package com.xiaomi.dist.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public final class PermissionDialogImpl<T> implements PermissionDialog {

    /**
     * These message codes travel in arg1 and are shared with PermissionActivity.
     */
    static final int ACTION_DISMISS = 1;
    static final int ACTION_SET_MESSAGE = 2;

    @NonNull
    private final PermissionDialog.Params<T> mParams;
    @NonNull
    private final Context mContext;
    @Nullable
    private Messenger mMessenger;
    /**
     * This Messenger is given to PermissionActivity, and its handler receives every reply.
     */
    private final Messenger mInnerMessenger;

    /**
     * The flag is volatile because show and dismiss may run on a thread other than the handler's
     * looper.
     */
    private volatile boolean mIsShowing;

    public PermissionDialogImpl(@NonNull Context context, @NonNull PermissionDialog.Params<T> params) {
        mContext = context;
        Objects.requireNonNull(mContext);
        mParams = params;
        Objects.requireNonNull(mParams);
        // The current thread's looper is used when it has one, so callbacks run on the creating
        // thread.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            // Fallback to avoid IllegalArgumentException: Can't create handler inside thread that has not called Looper.prepare()
            looper = Looper.getMainLooper();
        }
        mInnerMessenger = new Messenger(new MyHandler(looper));
    }

    private void send(int arg) {
        // Before ACTION_SET_MESSAGE arrives there is no channel yet; the handler's isShowing check
        // covers a dismiss made in that window.
        if (mMessenger == null) {
            return;
        }
        Message message = Message.obtain();
        message.arg1 = arg;
        try {
            mMessenger.send(message);
        } catch (RemoteException ignore) {
            // do nothing
        }
    }

    @Override
    public void dismiss() {
        mIsShowing = false;
        send(ACTION_DISMISS);
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void show() {
        mIsShowing = true;
        Intent intent = new Intent(mContext, PermissionActivity.class);
        intent.putExtra(Constants.KEY_PACKAGE_NAME, mParams.getPackageName());
        intent.putExtra(Constants.KEY_PERMISSION, mParams.getPermission());
        intent.putExtra(Constants.KEY_UNIQUE_DEVICE, mParams.getDeviceUniqueName());
        intent.putExtra(Constants.KEY_DEVICE_TYPE, mParams.getDeviceType());
        intent.putExtra(Constants.KEY_DEVICE_NAME, mParams.getDeviceDisplayName());
        intent.putExtra(Constants.KEY_PERMISSION_TIMEOUT, mParams.getConfirmTimeout());
        intent.putExtra(Constants.KEY_MESSENGER, mInnerMessenger);

        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    private class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            int code = msg.arg1;
            if (code == PermissionDialogImpl.ACTION_SET_MESSAGE) {
                PermissionDialogImpl.this.mMessenger = (Messenger) msg.obj;
                // If dismiss was called before the Messenger arrived, the dismiss is sent now.
                if (!PermissionDialogImpl.this.isShowing()) {
                    dismiss();
                }
            } else if (code == 0) {
                mParams.getOnPermissionResultCallback().onResult(code, null);
            } else {
                // This cast is unchecked: obj is the result Intent from onActivityResult, or null
                // on timeout, so T must accept that.
                mParams.getOnPermissionResultCallback().onResult(code, (T) msg.obj);
            }
        }
    }
}
