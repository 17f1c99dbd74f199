package com.xiaomi.continuity.netbus;

import androidx.annotation.NonNull;

/**
 * 结果回调
 *
 * @param <T> 结果(含数据)
 */
@FunctionalInterface
public interface ResultCallback<T> {

    /**
     * 回调
     *
     * @param result 结果
     */
    void onResult(@NonNull Result<T> result);

}
