/*
 * Serializes BLE (medium 2) and mDNS (medium 4) advertising requests through a main-looper Handler
 * and issues them to NetBusManager under ContinuityConstant.SERVICE_ID. Public methods only post
 * messages. The handler callback caches the payload in mAdvertisingData and calls
 * startAdvertisingInner or stopAdvertisingInner, whose async callbacks only log. A BLE start runs
 * at MEDIUM_HIGH frequency and posts a delayed message that re-issues it at LOW after 5 seconds,
 * while mDNS always starts at LOW.
 */
package com.xiaomi.dist.data.communicate.lyrasdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.netbus.AdvertisingOptions;
import com.xiaomi.continuity.netbus.AdvertisingResultData;
import com.xiaomi.continuity.netbus.AsyncResultCallback;
import com.xiaomi.continuity.netbus.NetBusManager;
import com.xiaomi.continuity.netbus.StartAdvertisingOptions;
import com.xiaomi.continuity.netbus.StopAdvertisingOptions;
import com.xiaomi.dist.data.util.Log;

class AdvertisingManager {
    private static final String TAG = "AdvertisingManager";

    private static final String KEY_ADVERTISING_DATA = "adv_data";
    private static final int MESSAGE_START_BLE_ADVERTISING = 1;
    private static final int MESSAGE_START_BLE_ADVERTISING_LOW_FREQ = 2;
    private static final int MESSAGE_START_MDNS_ADVERTISING = 3;
    private static final int MESSAGE_STOP_BLE_ADVERTISING = 4;
    private static final int MESSAGE_STOP_MDNS_ADVERTISING = 5;
    @NonNull
    private final Context mContext;
    /**
     * Every message is handled on the main thread, so payload updates and NetBus calls run one at
     * a time, in posting order.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            int messageType = msg.what;
            Log.i(TAG, "handleMessage: advertising message: " + messageType);
            switch (messageType) {
                // Fires 5000 ms after a BLE start and re-issues the same BLE advertisement with
                // the cached payload at LOW frequency.
                case MESSAGE_START_BLE_ADVERTISING_LOW_FREQ:
                    startAdvertisingInner(AdvertisingOptions.AdvertisingFrequency.LOW, 2);
                    break;
                case MESSAGE_START_BLE_ADVERTISING:
                    // For a start posted without data, the Bundle is empty, so setAdvertisingData
                    // keeps the previous payload and the start reuses it.
                    setAdvertisingData(msg.getData());
                    // Dropping the pending low-frequency message restarts the 5 s window, so
                    // back-to-back starts each get a full high-frequency period.
                    mHandler.removeMessages(MESSAGE_START_BLE_ADVERTISING_LOW_FREQ);
                    startAdvertisingInner(AdvertisingOptions.AdvertisingFrequency.MEDIUM_HIGH, 2);
                    // 5s后降低广播频率
                    mHandler.sendEmptyMessageDelayed(MESSAGE_START_BLE_ADVERTISING_LOW_FREQ, 5000);
                    break;
                case MESSAGE_START_MDNS_ADVERTISING:
                    setAdvertisingData(msg.getData());
                    startAdvertisingInner(AdvertisingOptions.AdvertisingFrequency.LOW, 4);
                    break;
                case MESSAGE_STOP_BLE_ADVERTISING:
                    // The pending low-frequency restart must be cancelled; otherwise it would fire
                    // after the stop and start BLE advertising again.
                    mHandler.removeMessages(MESSAGE_START_BLE_ADVERTISING_LOW_FREQ);
                    stopAdvertisingInner(2);
                    break;
                case MESSAGE_STOP_MDNS_ADVERTISING:
                    stopAdvertisingInner(4);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Written only on the handler thread and never reset to null once set, so later starts without
     * data reuse the last accepted payload.
     */
    private volatile byte[] mAdvertisingData;

    public AdvertisingManager(@NonNull Context context) {
        mContext = context;
        mAdvertisingData = null;
    }

    /**
     * A bundle without a byte array under KEY_ADVERTISING_DATA is logged and ignored, leaving the
     * cached payload in place.
     */
    private void setAdvertisingData(Bundle dataBundle) {
        byte[] data = dataBundle.getByteArray(KEY_ADVERTISING_DATA);
        if (data == null) {
            Log.e(TAG, "setAdvertisingData: set advertising data error");
            return;
        }
        mAdvertisingData = data;
    }

    /**
     * Passes an empty byte array alongside the cached payload. Success or failure is only logged
     * and never retried.
     */
    private void startAdvertisingInner(AdvertisingOptions.AdvertisingFrequency frequency, int mediumType) {
        if (mAdvertisingData == null) {
            Log.e(TAG, "startAdvertisingInner: advertising data is null");
            return;
        }
        StartAdvertisingOptions.Builder builder = new StartAdvertisingOptions.Builder();
        builder.setMediumType(mediumType);
        builder.setDataType(AdvertisingOptions.AdvertisingDataType.NORMAL);
        builder.setFrequency(frequency);
        NetBusManager netBusManager = NetBusManager.getInstance(mContext);
        netBusManager.startAdvertising(ContinuityConstant.SERVICE_ID, builder.build(), new byte[0], mAdvertisingData).setCallback(new AsyncResultCallback<AdvertisingResultData>() {
            @Override
            public void onSuccess(AdvertisingResultData result) {
                Log.i(TAG, "start Advertising success");
            }

            @Override
            public void onError(int errorCode, String errorReason) {
                Log.e(TAG, "start Advertising failed, code = " + errorCode + ", " + errorReason);
            }
        });
    }

    /**
     * Does nothing while no payload was ever cached; in that state no start can have reached
     * NetBus either.
     */
    private void stopAdvertisingInner(int mediumType) {
        if (mAdvertisingData == null) {
            Log.e(TAG, "stopAdvertisingInner: advertising data is null");
            return;
        }
        StopAdvertisingOptions.Builder builder = new StopAdvertisingOptions.Builder();
        builder.setMediumType(mediumType);
        builder.setDataType(AdvertisingOptions.AdvertisingDataType.NORMAL);
        NetBusManager netBusManager = NetBusManager.getInstance(mContext);
        netBusManager.stopAdvertising(ContinuityConstant.SERVICE_ID, builder.build()).setCallback(new AsyncResultCallback<AdvertisingResultData>() {
            @Override
            public void onSuccess(AdvertisingResultData result) {
                Log.i(TAG, "stop Advertising success");
            }

            @Override
            public void onError(int errorCode, String errorReason) {
                Log.e(TAG, "stop Advertising failed, code = " + errorCode + ", " + errorReason);
            }
        });
    }

    /**
     * Any medium other than 2 or 4 leaves what at 0, which the handler ignores. The array is
     * cloned so that later changes by the caller cannot alter the queued payload. With null data,
     * an empty message of the same type is sent, so the handler restarts with what it cached
     * before.
     */
    public void startAdvertising(byte[] data, int mediumType) {
        Message message = mHandler.obtainMessage();
        if (mediumType == 2) {
            message.what = MESSAGE_START_BLE_ADVERTISING;
        } else if (mediumType == 4) {
            message.what = MESSAGE_START_MDNS_ADVERTISING;
        }
        if (data == null) {
            Log.e(TAG, "startAdvertising: advertising data is null");
            mHandler.sendEmptyMessage(message.what);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray(KEY_ADVERTISING_DATA, data.clone());
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**
     * stop advertising
     *
     * @param mediumType BLE:2, MDNS:4
     */
    public void stopAdvertising(int mediumType) {
        if (mediumType == 2) {
            mHandler.sendEmptyMessage(MESSAGE_STOP_BLE_ADVERTISING);
        } else if (mediumType == 4) {
            mHandler.sendEmptyMessage(MESSAGE_STOP_MDNS_ADVERTISING);
        }
    }
}
