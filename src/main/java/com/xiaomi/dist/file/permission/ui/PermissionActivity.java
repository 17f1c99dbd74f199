/*
 * Forwards one device-permission request from PermissionDialogImpl to a system activity and
 * reports the outcome back through the Messenger passed in the launch intent. onCreate reads the
 * extras and starts the request. It then sends its own Messenger back so the caller can ask it to
 * close, and arms a timeout. The caller receives exactly one kind of reply per path: the forwarded
 * activity result, CODE_PERMISSION_TIMEOUT when the timer fires, or 0 from onDestroy. mIsFinished
 * links finishAndRemoveTask to onDestroy, so the default 0 is sent only when the activity is torn
 * down without going through that method.
 */
package com.xiaomi.dist.file.permission.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.xiaomi.dist.utils.Log;

import miuix.appcompat.app.AppCompatActivity;

public class PermissionActivity extends AppCompatActivity {
    private static final String TAG = "PermissionActivity";
    private static final int REQUEST_CODE = 123;
    private final Handler mHandler = new MyHandler(Looper.myLooper());
    private final Messenger mInnerMessenger = new Messenger(mHandler);
    private Messenger mMessenger;

    private boolean mIsFinished = false;

    /**
     * Packs the code into arg1 and the payload into obj for the caller's handler. mMessenger is
     * assigned at the start of onCreate, before any reply. A RemoteException from the other side
     * is swallowed so teardown continues.
     */
    private void reply(int result, Object data) {
        Message message = Message.obtain();
        message.arg1 = result;
        message.obj = data;
        try {
            mMessenger.send(message);
        } catch (RemoteException exception) {
            // Do nothing
        }
    }

    /**
     * The result comes back through onActivityResult under REQUEST_CODE; the owner package and
     * device fields are passed through unchanged from the launch intent.
     */
    private void requestPermissionsForDevice(String[] permissions, String deviceUniqueName,
                                             int deviceType, String deviceDisplayName, String packageName) {
        Log.w(TAG, "requestPermissionsForDevice packageName " + packageName);
        Intent intent = new Intent("miui.intent.action.REQUEST_DEVICE_PERMISSIONS");
        intent.putExtra("miui.intent.extra.REQUEST_PERMISSIONS_NAMES", permissions);
        intent.putExtra("miui.intent.extra.DEVICE_UNIQUE_NAME", deviceUniqueName);
        intent.putExtra("miui.intent.extra.DEVICE_DISPLAY_NAME", deviceDisplayName);
        intent.putExtra("miui.intent.extra.OWNER_PACKAGE", packageName);
        intent.putExtra("miui.intent.extra.DEVICE_TYPE", deviceType);
        startActivityForResult(intent, REQUEST_CODE, null);
    }

    /**
     * Finishing through finishAndRemoveTask sets mIsFinished, so onDestroy does not send a second
     * reply of 0 after the timeout code.
     */
    private final Runnable mTimeoutTask = () -> {
        reply(PermissionDialog.CODE_PERMISSION_TIMEOUT, null);
        finishAndRemoveTask();
    };

    /**
     * Posted on mHandler, which runs on the looper captured at construction; onDestroy removes the
     * task so it cannot fire after the activity is gone.
     */
    private void timeout(long duration) {
        mHandler.postDelayed(mTimeoutTask, duration);
    }

    @Override
    public void finishAndRemoveTask() {
        // Set before finishing so onDestroy can tell that the finish was deliberate. This covers a
        // reply already sent or a dismiss requested by the caller.
        mIsFinished = true;
        super.finishAndRemoveTask();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: request=" + requestCode + " result=" + resultCode
                + " intent=" + data);
        // Only results for REQUEST_CODE are forwarded; resultCode becomes arg1 and the returned
        // Intent becomes obj, which the caller casts to its T when arg1 is not 0. Any other
        // request code still finishes the activity without a reply.
        if (requestCode == REQUEST_CODE) {
            reply(resultCode, data);
        }
        finishAndRemoveTask();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        Intent intent = getIntent();
        // Must be read before the reply below, because reply sends through this Messenger.
        mMessenger = intent.getParcelableExtra("key_messenger");
        // The system intent takes an array, so the single permission name is wrapped in a
        // one-element array.
        String[] permissionString = new String[1];
        permissionString[0] = intent.getStringExtra("permissionName");
        String deviceId = intent.getStringExtra("key_unique_device");
        int deviceType = intent.getIntExtra("key_device_type", 0);
        String deviceName = intent.getStringExtra("key_device_name");
        String packageName = intent.getStringExtra("key_package_name");

        requestPermissionsForDevice(permissionString, deviceId, deviceType, deviceName, packageName);

        // Gives PermissionDialogImpl a channel back to this activity; if the dialog was dismissed
        // before this arrives, it answers at once with ACTION_DISMISS.
        reply(PermissionDialogImpl.ACTION_SET_MESSAGE, mInnerMessenger);

        // Falls back to 30000 ms when the extra is absent; PermissionDialogImpl.show always sets
        // it from Params.
        timeout(intent.getLongExtra("key_permission_timeout", 30000L));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        mHandler.removeCallbacks(mTimeoutTask);
        // For example, if the activity is destroyed without finishAndRemoveTask having run, the
        // caller gets 0, which PermissionDialogImpl delivers to the callback with null data.
        if (!mIsFinished) {
            // Send default value to caller if not finished.
            reply(0, null);
        }
    }

    /**
     * Reacts only to ACTION_DISMISS; any other arg1 is ignored. Closing through
     * finishAndRemoveTask means no reply is sent on this path.
     */
    private class MyHandler extends android.os.Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            if (message.arg1 == PermissionDialogImpl.ACTION_DISMISS) {
                finishAndRemoveTask();
            }
        }
    }
}
