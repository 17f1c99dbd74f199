/*
 * Implements the prompt by launching PermissionActivity and exchanging Messages with it. show
 * sends mInnerMessenger in the intent; the activity answers with ACTION_SET_MESSAGE carrying its
 * own Messenger, which is stored in mMessenger so dismiss can reach it. Later messages carry
 * result codes that MyHandler passes to the Params callback. mIsShowing is shared by show, dismiss
 * and the handler to handle a dismiss that arrives before the activity has replied.
 */
package com.xiaomi.dist.file.permission.ui;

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
     * arg1 values of the message exchange with PermissionActivity; result codes travel in the same
     * field.
     */
    static final int ACTION_DISMISS = 1;
    static final int ACTION_SET_MESSAGE = 2;

    @NonNull
    private final PermissionDialog.Params<T> mParams;
    @Nullable
    private Messenger mMessenger;
    private final Messenger mInnerMessenger;

    @NonNull
    private final Context mContext;

    /**
     * Volatile so that a read from another thread sees the latest value written by show, dismiss
     * or the handler.
     */
    private volatile boolean mIsShowing;

    public PermissionDialogImpl(@NonNull Context context,
                                @NonNull Params<T> params) {
        mContext = context;
        Objects.requireNonNull(context);
        mParams = params;
        Objects.requireNonNull(params);
        // Uses the constructing thread's looper when it has one, otherwise the main looper. Both
        // the handler and the result callback run there.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        mInnerMessenger = new Messenger(new MyHandler(looper));
    }

    private void send(int action) {
        // Until the activity has sent its Messenger there is no way to reach it, so the action is
        // dropped; the handler makes up for a lost dismiss.
        if (mMessenger == null) {
            return;
        }
        Message message = Message.obtain();
        message.arg1 = action;
        try {
            mMessenger.send(message);
        } catch (RemoteException e) {
            // ignore
        }
    }

    @Override
    public void dismiss() {
        // Cleared before sending so that a later ACTION_SET_MESSAGE still triggers a dismiss.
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
        intent.putExtra("key_package_name", mParams.getPackageName());
        intent.putExtra("permissionName", mParams.getPermission());
        intent.putExtra("key_unique_device", mParams.getDeviceUniqueName());
        intent.putExtra("key_device_type", mParams.getDeviceType());
        intent.putExtra("key_device_name", mParams.getDeviceDisplayName());
        intent.putExtra("key_permission_timeout", mParams.getConfirmTimeout());
        intent.putExtra("key_messenger", mInnerMessenger);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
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
        public void handleMessage(@NonNull Message message) {
            int result = message.arg1;
            // For example, show then dismiss before the activity replied: the first ACTION_DISMISS
            // is dropped, then this branch sees mIsShowing false and dismisses again through the
            // now-known Messenger.
            if (result == ACTION_SET_MESSAGE) {
                mMessenger = (Messenger) message.obj;
                if (!mIsShowing) {
                    dismiss();
                }
            } else if (result == 0) {
                mParams.getOnPermissionResultCallback().onResult(result, null);
            } else {
                //noinspection unchecked
                mParams.getOnPermissionResultCallback().onResult(result, (T) message.obj);
            }
        }
    }
}
