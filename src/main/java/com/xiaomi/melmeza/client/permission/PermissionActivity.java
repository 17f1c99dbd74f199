/*
 * Collects the permissions the app still lacks, asks the user for screen capture first and then
 * for those permissions, and hands the outcome to the listener in PermissionUtils before
 * finishing. onCreate reads the versioncode extra, resets the shared list and map, and calls
 * initPermission, which records each missing permission in the map as "false" and launches the
 * capture prompt. onActivityResult stores an accepted capture result on ShotApplication and moves
 * on to the runtime permission request, while a refusal reports at once. Each path ends by passing
 * the map, now holding only keys still not granted, to PermissionUtils.init and calling finish.
 */
package com.xiaomi.melmeza.client.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.xiaomi.melmeza.client.App;
import com.xiaomi.melmeza.client.R;
import com.xiaomi.melmeza.mylibrary.mirror.ShotApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionActivity extends Activity {
    private String TAG = "MelmeZaQuickPermission";
    private MediaProjectionManager mMediaProjectionManager;
    /**
     * Stays -1 when the launching intent carries no versioncode extra, which keeps the audio and
     * storage checks below off.
     */
    private int versioncode = -1;
    private int REQUEST_MEDIA_PROJECTION = 1;
    private int result = 0;
    private Intent intent = null;
    /**
     * Keys are permissions, or REQUEST_MEDIA_PROJECTION, still pending; every value put is "false"
     * and an entry is removed once granted, so the map's size is the count still missing.
     */
    private HashMap<String, String> mPermissionMap = new HashMap<>();
    /**
     * Argument list for requestPermissions, refilled from empty in onCreate.
     */
    private List<String> mPermissionList = new ArrayList<>();


    private void initPermission() {
        // android 13.0 以下申请定位权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // If any one of the three location permissions is missing, all three are queued
            // together.
            if (ContextCompat.checkSelfPermission(App.get(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(App.get(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(App.get(), Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    != PackageManager.PERMISSION_GRANTED ) {
                mPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                String des = getResources().getString(R.string.p2p_location_des);
                mPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                mPermissionList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                mPermissionList.add(des);
                mPermissionMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, "false");
                mPermissionMap.put(Manifest.permission.ACCESS_FINE_LOCATION, "false");
            }
        }
        // android 11.0 以上申请音频权限
        if (versioncode > 29) {
            if (ContextCompat.checkSelfPermission(App.get(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.RECORD_AUDIO);
                String des = getResources().getString(R.string.audio_record_des);
                mPermissionList.add(des);
                mPermissionMap.put(Manifest.permission.RECORD_AUDIO, "false");
            }
            if (ContextCompat.checkSelfPermission(App.get(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                String des = getResources().getString(R.string.file_read_des);
                mPermissionList.add(des);
                mPermissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, "false");
            }
        }
        Log.d(TAG, "need permission  size" + mPermissionMap.size());

        Log.d(TAG, "versioncode=" + versioncode);
        Log.d(TAG, "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        Log.d(TAG, "startActivityForResult: ");
        // The capture prompt runs before any runtime permission request; its key is marked pending
        // only when the prompt is actually launched.
        if (mMediaProjectionManager != null) {
            startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
            mPermissionMap.put("REQUEST_MEDIA_PROJECTION", "false");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode);
        Log.d(TAG, "onActivityResult: resultCode=" + resultCode);
        Log.d(TAG, "onActivityResult: data=" + data);
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            //用户不同意当前应用程序获取屏幕的操作
            if (resultCode != RESULT_OK) {
                Log.e(TAG, "user not agree out: " + requestCode + "," + "Code: " + resultCode);
                if (PermissionUtils.init != null) {
                    PermissionUtils.init.init(mPermissionMap);
                }
                finish();
            } else if (data != null && resultCode != 0) {
                //用户同意当前应用程序获取屏幕的操作:RESULT_OK
                Log.i(TAG, "user agree the application to capture screen" + data.toString());
                Log.e(TAG, "out: " + requestCode + "," + "Code: " + resultCode);
                result = resultCode;
                intent = data;
                // The accepted result code and intent are stored on ShotApplication's instance,
                // not only in this activity's fields.
                ShotApplication.getInstance().setResult(resultCode);
                ShotApplication.getInstance().setIntent(data);
                mPermissionMap.remove("REQUEST_MEDIA_PROJECTION");
                Log.i(TAG, "mPermissionList.size=" + mPermissionList.size());
                if (!mPermissionList.isEmpty()) {
                    // Request code 1 equals REQUEST_MEDIA_PROJECTION, but permission results
                    // arrive in onRequestPermissionsResult, not onActivityResult, so the two do
                    // not collide.
                    ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 1);
                } else {
                    // With nothing to request, the map has no entries left after the removal
                    // above, so the listener gets an empty map.
                    if (PermissionUtils.init != null) {
                        PermissionUtils.init.init(mPermissionMap);
                    }
                    finish();
                }


            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMediaProjectionManager = ShotApplication.getInstance().getMediaProjectionManager();
        // Must be read before initPermission, which depends on it.
        versioncode = this.getIntent().getIntExtra("versioncode", versioncode);
        mPermissionList.clear();
        mPermissionMap.clear();
        initPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Only granted entries are removed; denied ones keep their "false" value, and an empty
            // grantResults array, as when the request is interrupted, removes nothing.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "Permission granted: " + permissions[i]);
                    mPermissionMap.remove(permissions[i]);
                }
            }
            Log.d(TAG, "mPermissionMap.size: " + mPermissionMap.size());
            // The listener is called before finish, so it receives the result while this activity
            // still exists.
            if (PermissionUtils.init != null) {
                PermissionUtils.init.init(mPermissionMap);
            }
            finish();
        }
    }
}
