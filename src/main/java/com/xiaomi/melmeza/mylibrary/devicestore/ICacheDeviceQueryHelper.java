/*
 * Read-only access to cached devices; queryAll is marked for worker-thread callers, not the main
 * thread.
 */
package com.xiaomi.melmeza.mylibrary.devicestore;

import androidx.annotation.WorkerThread;

import com.xiaomi.melmeza.mylibrary.MiDevice;

import java.util.List;

public interface ICacheDeviceQueryHelper {
    @WorkerThread
    List<MiDevice> queryAll();
}
