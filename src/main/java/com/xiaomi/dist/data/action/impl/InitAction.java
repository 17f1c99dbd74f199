/*
 * Creates the service's metadata record for the local device the first time it runs, then hands
 * the caller a binder token. Put and delete fail with 301 until this record exists. If the record
 * is already present, nothing is written and the call succeeds.
 */
package com.xiaomi.dist.data.action.impl;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;

import com.xiaomi.dist.data.DBController;
import com.xiaomi.dist.data.action.BaseAction;
import com.xiaomi.dist.data.bean.MetaData;
import com.xiaomi.dist.data.bean.entity.KvEntity;

import java.util.Random;

/**
 * init action
 */

public class InitAction extends BaseAction {
    /**
     * Each InitAction instance holds its own Binder, and the factory builds a new action per call,
     * so every successful init returns a new token.
     */
    private final Binder token = new Binder();

    public InitAction(Context context, int actionType) {
        super(context, actionType);
    }

    @Override
    public void execute(@NonNull KvEntity entity, @NonNull ResultReceiver resultReceiver) {
        super.execute(entity, resultReceiver);
        String serviceId = entity.getServiceId();
        String localDeviceId = entity.getLocalDeviceId();

        DBController dbController = DBController.getInstance(mContext);
        MetaData metaData = dbController.getMetaData(serviceId, localDeviceId);
        boolean isInitSuccess = true;
        // The record is created only when none exists. On later calls isInitSuccess stays true
        // without touching the database.
        if (metaData == null) {
            metaData = new MetaData();
            metaData.setServiceId(serviceId);
            metaData.setDeviceId(localDeviceId);
            // The reset count starts at a random int, which may be negative, instead of zero.
            metaData.setResetCount(new Random().nextInt());
            int seqNum = dbController.getDeviceSeqNum(localDeviceId);
            metaData.setSeqNum(seqNum);
            isInitSuccess = dbController.putMetaData(metaData);
            // The device sequence number is written back whether or not the metadata insert
            // succeeded.
            dbController.updateDeviceSeqNum(localDeviceId, seqNum);
        }
        Bundle result = new Bundle();
        if (isInitSuccess) {
            result.putBinder("dist_data_token_binder", token);
            sendResult(resultReceiver, 0, result);
        } else {
            result.putString("dist_data_result", "init meta data error");
            sendResult(resultReceiver, 301, result);
        }
    }
}
