/*
 * Extends AsyncResult with an executing flag that both synchronized completion paths clear before
 * passing the outcome on to the base class.
 */
package com.xiaomi.dist.camera.kit.tasks;

import androidx.annotation.Nullable;

import com.xiaomi.dist.hardware.AsyncResult;

public abstract class ControllerTask<T> extends AsyncResult<T> {
    public boolean executing = false;

    @Override
    public synchronized void error(int code, @Nullable String msg) {
        executing = false;
        super.error(code, msg);
    }

    @Override
    public synchronized void success(@Nullable T result) {
        executing = false;
        super.success(result);
    }
}
