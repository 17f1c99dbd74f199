/*
 * Bridges a request from another device to a local app that produces an image file, then sends
 * that file back. onCreate reads bridge_method, device_id, file_name and method_input from the
 * intent. Method 1 opens a drawing app and method 2 the camera, each given a write-granted content
 * URI for a file in the cache directory. onActivityResult hands the result to a single-thread
 * executor, which reports a status through MediaResourceServiceManager.notifyCallback, sends the
 * file over a per-device channel and deletes it. onDestroy sends EXECUTION_FAILED when mFinished
 * shows nothing was reported.
 */
package com.xiaomi.dist.media;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadFileBridgeActivity extends Activity {
    private static final String TAG = "mrs_LoadFileBridgeActivity";

    /**
     * Runs the transfer off the main thread; onDestroy's shutdown still lets an already queued
     * transfer run to the end.
     */
    public final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Lets the executor thread show a toast on the main thread.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    public String mDeviceId;
    /**
     * Content URI handed to the drawing app or camera. It stays null when the file name is missing
     * or rejected, which makes onActivityResult skip the transfer.
     */
    public Uri photoUri;

    public String mFileName;

    /**
     * JSON text of method_input with file_name added, echoed back in every notifyCallback.
     */
    public String mMethodInput;

    /**
     * Set once a result has been reported or handed to mExecutor. onDestroy then skips its
     * fallback failure report.
     */
    public boolean mFinished = false;

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("com.miui.pcbridge.action.finish".equals(intent.getAction())) {
            finishAndRemoveTask();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        MediaLogger.logVerbose(TAG, "onResume", (Object[]) null);
    }

    @Override
    public final void onStop() {
        super.onStop();
        MediaLogger.logVerbose(TAG, "onStop", (Object[]) null);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaLogger.logVerbose(TAG, "onCreate", (Object[]) null);
        if (getIntent() == null) {
            finishWithError("intent is null");
            return;
        }

        // 点亮屏幕
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on at once, so the lock can be
        // released right away. FLAG_KEEP_SCREEN_ON then keeps the screen on while this window is
        // shown.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getName());
        wakeLock.acquire(60 * 1000L /*1 minutes*/);
        wakeLock.release();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getIntent().getExtras() != null) {
            // Any method other than 1 or 2, including the default 0, launches nothing.
            int method = getIntent().getExtras().getInt("bridge_method", 0);
            mDeviceId = getIntent().getStringExtra("device_id");
            mFileName = getIntent().getStringExtra("file_name");
            String methodInput = getIntent().getStringExtra("method_input");

            JSONObject input = null;
            // Missing or unparsable method_input becomes an empty object. For example, {"a":1}
            // with file name x.png gives {"a":1,"file_name":"x.png"}, and a null file name makes
            // put drop the key.
            if (methodInput != null){
                try {
                    input = new JSONObject(methodInput);
                } catch (JSONException e) {
                    Log.e("mrs_DrawingService", e.getMessage(), e);
                }
            }
            if (input == null) {
                input = new JSONObject();
            }
            try {
                input.put("file_name", mFileName);
            } catch (JSONException e) {
                Log.e("mrs_DrawingService", e.getMessage(), e);
            }

            mMethodInput = input.toString();

            if (method == 1) {
                Intent intent = new Intent("com.miui.creation.action.INSERT_CREATION_FROM_PC");
                intent.setPackage("com.miui.creation");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                String fileName = mFileName;
                File cacheDir = getCacheDir();
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                // resolveCacheFile returns null for a missing name or a path outside the cache
                // directory, which ends in finishWithError.
                File taskFile = resolveCacheFile(cacheDir, fileName);
                photoUri = taskFile == null ? null : FileUtils.getShareUri(this, taskFile);
                if (photoUri != null) {
                    boolean isKeyguardLocked = getSystemService(KeyguardManager.class).isKeyguardLocked();
                    MediaLogger.logInfo(TAG, "callDraw locked %d, uri : %s", isKeyguardLocked ? 1 : 0, photoUri.toString());
                    intent.putExtra("ShowCameraWhenLocked", isKeyguardLocked);
                    intent.putExtra("StartActivityWhenLocked", isKeyguardLocked);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    PackageManager packageManager = this.getPackageManager();
                    // Every activity that can handle the intent gets write access to the URI,
                    // since the chooser may start any of them. With none, the activity fails with
                    // an error.
                    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                    if (list.size() > 0) {
                        for (ResolveInfo info : list) {
                            String pkg = info.activityInfo.packageName;
                            MediaLogger.logInfo(TAG, "callDraw grantUri pkg : %s", pkg);
                            this.grantUriPermission(pkg, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        MediaLogger.logInfo(TAG, "creation start, tag %s", mFileName);
                        Intent chooserIntent = Intent.createChooser(intent, null);
                        // Request code 1 marks the drawing flow and 2 the camera flow, but
                        // onActivityResult treats both alike.
                        startActivityForResult(chooserIntent, 1);
                        ConnectTracker.trackConnectResult(true, "打开绘图应用");
                    } else {
                        finishWithError("draw resolve info null");
                    }
                } else {
                    finishWithError("draw uri null");
                }
            } else if (method == 2) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                String fileName = mFileName;
                File cacheDir = getCacheDir();
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                File taskFile = resolveCacheFile(cacheDir, fileName);
                photoUri = taskFile == null ? null : FileUtils.getShareUri(this, taskFile);
                if (photoUri != null) {
                    MediaLogger.logInfo(TAG, "takePhoto uri : %s", photoUri.toString());
                    // The camera is always asked to run over the lock screen, unlike the drawing
                    // branch, which follows the current keyguard state.
                    intent.putExtra("ShowCameraWhenLocked", true);
                    intent.putExtra("StartActivityWhenLocked", true);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    ComponentName componentName = new ComponentName("com.android.camera", "com.android.camera.Camera");
                    // An explicit component limits the query below to that one camera activity, so
                    // an empty result means it cannot be resolved.
                    intent.setComponent(componentName);
                    PackageManager packageManager = this.getPackageManager();
                    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                    if (list.size() > 0) {
                        for (ResolveInfo info : list) {
                            String pkg = info.activityInfo.packageName;
                            MediaLogger.logInfo(TAG, "takePhoto grantUri pkg : %s", pkg);
                            this.grantUriPermission(pkg, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        Intent chooserIntent = Intent.createChooser(intent, null);
                        startActivityForResult(chooserIntent, 2);
                    } else {
                        finishWithError("photo resolve info null");
                    }
                } else {
                    finishWithError("photo uri null");
                }
            }
        }

        // A finish action in the launching intent closes the activity after any launch above has
        // been started.
        if ("com.miui.pcbridge.action.finish".equals(getIntent().getAction())) {
            finish();
        }

    }

    /**
     * 告知控制端，有异常
     */
    public final void finishWithError(@NonNull String msg) {
        // notifyDisconnect marks the activity finished, so onDestroy won't send a second failure.
        MediaLogger.logError(TAG, "finishWithError %s", msg);
        notifyDisconnect(MediaCode.EXECUTION_FAILED);
        P2pLockManager.getInstance(this).tryReleaseWhenNeed();
        finishAndRemoveTask();
    }

    /**
     * Runs on mExecutor. With Wi-Fi off it reports WIFI_UNAVAILABLE whatever the result. RESULT_OK
     * reports SUCCESS before the file is sent, so the caller hears success even if the transfer
     * then fails. Any other result code reports CANCELED_BY_USER, and the P2pLockManager release
     * at the end runs on every path.
     */
    public final void onTransportResult(int resultCode) {
        final boolean isSuccess;
        if (!NetworkUtils2.isWifiEnabled(LoadFileBridgeActivity.this)) {
            notifyDisconnect(MediaCode.WIFI_UNAVAILABLE);
            isSuccess = false;
        } else {
            if (resultCode == Activity.RESULT_OK) {
                notifyDisconnect(MediaCode.SUCCESS);
                String fileName = mFileName;
                File cacheDir = LoadFileBridgeActivity.this.getCacheDir();
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                File taskFile = new File(cacheDir, fileName);
                MediaFileTransporter fileTransporter = MediaFileTransporter.getInstance(LoadFileBridgeActivity.this);
                String deviceId = mDeviceId;
                MediaLogger.logInfo("mrs_FileTransporter", "transportFile %s, to device %s", taskFile.getName(), deviceId);
                // one transporter per target device, created on first use
                Map<String, MediaFileTransporter.DeviceChannel> transporters = fileTransporter.clientChannels;
                MediaFileTransporter.DeviceChannel deviceTransporter;
                // Locking the map makes lookup and insert one step, so concurrent transfers to the
                // same device share one channel.
                synchronized (transporters) {
                    deviceTransporter = transporters.get(deviceId);
                    if (deviceTransporter == null) {
                        deviceTransporter = fileTransporter.new DeviceChannel(deviceId);
                        transporters.put(deviceId, deviceTransporter);
                    }
                }
                // Only return code 1 counts as success below.
                int recode = deviceTransporter.sendFileToDevice(taskFile);
                boolean isFileDeleted = false;
                // The cache file is deleted whether or not the send succeeded.
                if (taskFile.isFile() && taskFile.exists()) {
                    isFileDeleted = taskFile.delete();
                }
                MediaLogger.logInfo(TAG, "transport result code d%, file deleted d%", recode, isFileDeleted ? 1 : 0);
                isSuccess = recode == 1; // 上报
                if (!isSuccess) {
                    // Toasts need the main thread, hence the post to mHandler.
                    mHandler.post(LoadFileBridgeActivity.this::showTransferFailedToast);
                }
                // Tracks the outcome with the return code, e.g. fail_reason code id3 for code 3.
                ConnectTracker.track("image_transfer", "758.0.0.0.34441", new HashMap<String, Object>() {{
                    put("connect_result", isSuccess);
                    put("fail_reason", "code id"+recode);
                }});
            } else {
                notifyDisconnect(MediaCode.CANCELED_BY_USER);
                isSuccess = false;
            }
        }

        P2pLockManager.getInstance(LoadFileBridgeActivity.this).tryReleaseWhenNeed();
    }

    private void showTransferFailedToast() {
        Toast.makeText(this, R.string.image_transfer_failed, Toast.LENGTH_SHORT).show();
    }

    @Nullable
    private static File resolveCacheFile(@NonNull File cacheDir, @Nullable String fileName) {
        if (fileName == null) {
            return null;
        }
        try {
            File base = cacheDir.getCanonicalFile();
            File file = new File(base, fileName).getCanonicalFile();
            if (!file.getPath().startsWith(base.getPath() + File.separator)) {
                MediaLogger.logError(TAG, "file outside cache dir %s", fileName);
                return null;
            }
            return file;
        } catch (IOException e) {
            // An I/O error while resolving also yields null.
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    public final void notifyDisconnect(@NonNull MediaCode code) {
        // Set before the callback, so onDestroy sends no second report.
        mFinished = true;
        MediaResourceServiceManager.notifyCallback(0, mFileName, code, mMethodInput);
        // Only non-success codes are tracked as disconnects, labelled by code.toString().
        if (!MediaCode.SUCCESS.equals(code)) {
            ConnectTracker.track("disconnect", "758.0.0.0.34440", new HashMap<String, Object>() {{
                put("disconnect_type", code.toString());
            }});
        }
    }

    @Override
    public final void onActivityResult(int fileRequestCode, int resultCode, Intent data) {
        super.onActivityResult(fileRequestCode, resultCode, data);
        MediaLogger.logInfo(TAG, "creation end, tag %s, requestCode %d, resultCode %d", mFileName, fileRequestCode, resultCode);


        // With no device id or URI, nothing is sent and mFinished stays false, so onDestroy
        // reports EXECUTION_FAILED when the activity is later destroyed.
        if (mDeviceId == null || photoUri == null) {
            MediaLogger.logError(TAG, "onActivityResult, null error, mDeviceId %s", mDeviceId);
            ConnectTracker.track("disconnect", "758.0.0.0.34440", new HashMap<String, Object>() {{
                put("disconnect_type", "onActivityResult, null error");
            }});
            return;
        }
        // Marked before queueing because finishAndRemoveTask leads to onDestroy, which must not
        // report a failure while the transfer is still pending.
        mFinished = true;
        mExecutor.execute(() -> onTransportResult(resultCode));

        finishAndRemoveTask();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        MediaLogger.logVerbose(TAG, "onDestroy", (Object[]) null);

        // Fallback report for exits that sent nothing, such as the finish action or an
        // onActivityResult that returned early.
        if (!mFinished) {
            notifyDisconnect(MediaCode.EXECUTION_FAILED);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mExecutor.shutdown();
    }
}
