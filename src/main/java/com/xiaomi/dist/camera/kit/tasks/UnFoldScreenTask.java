/*
 * Completes with the fold state from the first fold-change event its callback receives, then
 * unregisters that callback so a later change cannot complete the task again. Constructing the
 * task builds the callback and a main-looper handler but does not register the callback.
 */
package com.xiaomi.dist.camera.kit.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.dist.camera.utils.FlipDeviceUtils;
import com.xiaomi.dist.camera.utils.FlipDeviceUtils.FoldDeviceCallback;

public class UnFoldScreenTask extends ControllerTask<Boolean> {
    public final FoldDeviceCallback foldCallback;
    public final Context context;
    public final Handler handler;

    public UnFoldScreenTask(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        foldCallback = new FoldDeviceCallback(context) {
            @Override
            public void onFoldChanged(boolean isFold) {
                UnFoldScreenTask.this.success(isFold);
                FlipDeviceUtils.unregisterFoldCallback(UnFoldScreenTask.this.context, this);
            }
        };
    }
}
