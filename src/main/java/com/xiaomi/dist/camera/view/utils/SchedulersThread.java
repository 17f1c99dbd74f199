/*
 * Provides one process-wide instance that owns a single Schedulers master thread named
 * camera_picker_mgr. The thread is created together with the instance on the first getInstance
 * call.
 */
package com.xiaomi.dist.camera.view.utils;

import com.xiaomi.dist.utils.Schedulers;

/**
 * 单线程包装类
 */
public class SchedulersThread {
    private static final String CAMERA_PICKER_MGR = "camera_picker_mgr";
    private static SchedulersThread sInstance;
    private static Schedulers.MasterThread mMasterThread;

    private SchedulersThread() {}

    public static synchronized SchedulersThread getInstance() {
        if (sInstance == null) {
            sInstance = new SchedulersThread();
            mMasterThread = Schedulers.newMasterThread(CAMERA_PICKER_MGR);
        }
        return sInstance;
    }

    /**
     * Not null when reached through an instance, because the thread is created before getInstance
     * returns.
     */
    public Schedulers.MasterThread getmMasterThread() {
        return mMasterThread;
    }
}
