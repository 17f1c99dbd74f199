/*
 * Service that allows no binding: onBind returns null for every intent, and it defines nothing
 * else.
 */
package com.xiaomi.vtcamera.dist;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class DistCameraService extends Service {
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
}
