package com.xiaomi.dist.data.action;

import android.os.ResultReceiver;

import androidx.annotation.NonNull;

import com.xiaomi.dist.data.bean.entity.KvEntity;

/**
 * action
 */
public interface IAction {
    /**
     * do execute
     */
    void execute(@NonNull KvEntity entity, @NonNull ResultReceiver resultReceiver);
}
