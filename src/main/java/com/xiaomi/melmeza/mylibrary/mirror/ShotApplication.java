/*
 * Keeps one shared holder for the screen-capture grant (result code and intent) and a
 * MediaProjectionManager, and turns them into a MediaProjection. Call setService before
 * getMediaProjectionManager unless a manager was set directly, and obtain or set the manager
 * before getMediaProjection.
 */
package com.xiaomi.melmeza.mylibrary.mirror;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

public class ShotApplication {

    private int result = 0; // 存放屏幕录制授权的结果码
    private Intent intent = null; // 存放屏幕录制授权的intent

    private MediaProjectionManager mMediaProjectionManager = null; // 存放mediaProjectionManager

    private Service mService;
    private static ShotApplication instance;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static ShotApplication getInstance() {
        if (instance == null) {
            instance = new ShotApplication();
        }
        return instance;
    }

    public Intent getIntent() {
        return intent;
    }

    public MediaProjection getMediaProjection() {
        // Reads the field directly rather than calling the lazy getter, so it throws
        // NullPointerException while the manager is still null.
        return mMediaProjectionManager.getMediaProjection(result, intent);
    }

    public MediaProjectionManager getMediaProjectionManager() {
        if (mMediaProjectionManager == null) {
            // Looked up once through the service's application, then cached.
            mMediaProjectionManager = (MediaProjectionManager) mService.getApplication().getSystemService(
                    Context.MEDIA_PROJECTION_SERVICE);
        }
        return mMediaProjectionManager;
    }

    public int getResult() {
        return result;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setMediaProjectionManager(MediaProjectionManager mMediaProjectionManager) {
        this.mMediaProjectionManager = mMediaProjectionManager;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setService(Service mService) {
        this.mService = mService;
    }
}
