/*
 * Starts and stops NetBus advertising of this device's Lyra data over the BLE and mDNS media,
 * chosen by a bit mask. init must run first to supply the service id and NetBusManager.
 * startAdvertising records the mask and launches one advertisement for each set bit.
 * stopAdvertising later rebuilds stop options from that same recorded mask. Results arrive on the
 * caller-supplied executor; successes reach onSuccess, and each start failure relaunches the same
 * medium while its own retry counter stays above zero.
 */
package com.xiaomi.melmeza.lyra;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.continuity.netbus.AdvertisingOptions;
import com.xiaomi.continuity.netbus.AdvertisingResultData;
import com.xiaomi.continuity.netbus.AsyncResult;
import com.xiaomi.continuity.netbus.NetBusManager;
import com.xiaomi.continuity.netbus.StartAdvertisingOptionsV2;
import com.xiaomi.continuity.netbus.StopAdvertisingOptions;
import com.xiaomi.melmeza.utils.LogUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registered as the success listener for both start requests, so one onSuccess handles BLE and
 * mDNS results alike.
 */
public class LyraAdvertising implements AsyncResult.OnSuccessListener<AdvertisingResultData> {
    private static final String TAG = "Mirror_Lyra" + LyraAdvertising.class.getSimpleName();

    /**
     * BLE广播
     */
    public static final int ADVERTISING_TYPE_BT = 1;

    /**
     * MDNS广播
     */
    public static final int ADVERTISING_TYPE_MDNS = 1 << 1;

    /**
     * Initial value of each retry counter. It is only set in the constructor, so these retries are
     * shared by every start call made on one instance.
     */
    private final static int RETRY_COUNT_MAX = 3;

    private final Context mContext;
    private final Executor mCallbackExecutor;
    /**
     * These fields are volatile because init and startAdvertising write them, while retries
     * started from error callbacks on mCallbackExecutor read them again.
     */
    private volatile NetBusManager mNetBusManager;
    private volatile String mServiceId;
    private volatile int mCurrentAdvType;

    private final AtomicInteger mBleRetryCount = new AtomicInteger();
    private final AtomicInteger mMdnsRetryCount = new AtomicInteger();

    public LyraAdvertising(Context context, Executor callbackExecutor) {
        mContext = context;
        mCallbackExecutor = callbackExecutor;
        mBleRetryCount.set(RETRY_COUNT_MAX);
        mMdnsRetryCount.set(RETRY_COUNT_MAX);
    }

    /**
     * Must come before any start or stop call, since those dereference the manager and use the
     * service id stored here.
     */
    public void init(String serviceId, NetBusManager netBusManager) {
        LogUtil.i(TAG,"init serviceId:" + serviceId);
        mServiceId = serviceId;
        mNetBusManager = netBusManager;
    }


    /**
     * advType is a mask of ADVERTISING_TYPE_BT and ADVERTISING_TYPE_MDNS. For example, 3 (1 | 2)
     * starts both media and 2 starts only mDNS.
     */
    public void startAdvertising(int advType) {
        LogUtil.i(TAG, "startAdvertising advType:" + advType);

        // Recorded before the service id check, so a later stopAdvertising uses this mask even
        // when this start returned early.
        mCurrentAdvType = advType;
        if (TextUtils.isEmpty(mServiceId)) {
            LogUtil.e(TAG, "startAdvertising error! serviceId == null");
            return;
        }

        if ((advType & ADVERTISING_TYPE_BT) != 0) {
            startBleAdvertising();
        }

        if ((advType & ADVERTISING_TYPE_MDNS) != 0) {
            startMdnsAdvertising();
        }
    }

    public void stopAdvertising() {
        LogUtil.d(TAG, "stopAdvertising start.");

        // If startAdvertising was never called the mask is 0, so neither flag is set and the
        // builder gets no medium type.
        boolean stopByBle = (mCurrentAdvType & ADVERTISING_TYPE_BT) != 0;
        boolean stopByMdns = (mCurrentAdvType & ADVERTISING_TYPE_MDNS) != 0;
        StopAdvertisingOptions stopOptions =
                createStopAdvertisingOptions(stopByBle, stopByMdns, AdvertisingOptions.AdvertisingDataType.NORMAL).build();

        stopAdvertising(mServiceId, stopOptions);
    }

    private void stopAdvertising(String serviceId, StopAdvertisingOptions stopOptions) {
        LogUtil.i(TAG,"stopAdvertising serviceId" + serviceId);

        // Only null is rejected here, while startAdvertising also rejects an empty id.
        if (null == serviceId) {
            LogUtil.i(TAG, "serviceId null, return");
            return;
        }

        final AsyncResult.OnSuccessListener<AdvertisingResultData> onSuccessListener =
                new AsyncResult.OnSuccessListener<AdvertisingResultData>() {
            @Override
            public void onSuccess(AdvertisingResultData data) {
                LogUtil.i(TAG, "stopAdvertising Success");
            }
        };

        // Both callbacks run on mCallbackExecutor, and success and failure of a stop are only
        // logged.
        mNetBusManager.stopAdvertising(serviceId, stopOptions).setExecutor(mCallbackExecutor)
                .setErrorListener((errCode, errMsg) ->
                        LogUtil.e(TAG, "stopAdvertising Error: " + errCode + " Message: " + errMsg))
                .setSuccessListener(onSuccessListener);
    }

    public void terminate() {

    }

    private void startBleAdvertising() {
        LogUtil.d(TAG,"startBleAdvertising");

        byte[] connectBtCommand = new byte[] {1};

        // The adv data is rebuilt from the context on every attempt, including each retry.
        byte[] data = MelmeZaTransDataUtil.getV1LyraAdvData(mContext);

        StartAdvertisingOptionsV2.Builder builder =
                new StartAdvertisingOptionsV2.Builder()
                        .setMediumType(2) // BLE
                        .setDataType(AdvertisingOptions.AdvertisingDataType.NORMAL)
                        .setFrequency(AdvertisingOptions.AdvertisingFrequency.MEDIUM);

        // 失败时在剩余重试次数内重新广播
        mNetBusManager.startAdvertising(mServiceId, builder.build(),
                        connectBtCommand, data).setExecutor(mCallbackExecutor).setSuccessListener(LyraAdvertising.this)
                .setErrorListener((i, s) -> {
                    LogUtil.e(TAG, "startBleAdvertising Error: " + i + " Message: " + s);

                    // Tracing from the initial 3, failures set the counter to 2, 1, then 0 and
                    // retry each time, giving one first attempt plus at most three retries. At 0 a
                    // failure is only logged.
                    int bleRetryCount = mBleRetryCount.get();
                    if (bleRetryCount > 0) {
                        mBleRetryCount.set(--bleRetryCount);
                        startBleAdvertising();
                    }
                });
    }

    private void startMdnsAdvertising(){
        LogUtil.d(TAG,"startMdnsAdvertising");

        byte[] advData = MelmeZaTransDataUtil.getV1LyraAdvData(mContext);
        byte[] extendsData = MelmeZaTransDataUtil.getMdnsExtendsData(mContext);
        // Unlike BLE, mDNS is asked to keep working with the screen off and to wait until its
        // environment is satisfied, and it sends the extends data alongside the adv data.
        StartAdvertisingOptionsV2.Builder builder =
                new StartAdvertisingOptionsV2.Builder()
                            .setMediumType(4) // MDNS
                        .setWorkWhenScreenOff(true)
                        .setWaitForEnvSatisfied(true)
                        .setDataType(AdvertisingOptions.AdvertisingDataType.NORMAL)
                        .setFrequency(
                                AdvertisingOptions.AdvertisingFrequency.MEDIUM);

        // 失败时在剩余重试次数内重新广播
        mNetBusManager.startAdvertising(mServiceId, builder.build(),
                        advData, extendsData).setExecutor(mCallbackExecutor).setSuccessListener(LyraAdvertising.this)
                .setErrorListener((i, s) -> {
                    LogUtil.e(TAG, "startMdnsAdvertising Error: " + i + " Message: " + s);

                    // Same retry scheme as BLE with a separate counter, so mDNS failures do not
                    // use up BLE retries.
                    int mdnsRetryCount = mMdnsRetryCount.get();
                    if (mdnsRetryCount > 0) {
                        mMdnsRetryCount.set(--mdnsRetryCount);
                        startMdnsAdvertising();
                    }
                });
    }

    /**
     * Returns the builder unbuilt so the caller finishes it with build(). Each set flag calls
     * setMediumType with the value marked for that medium, and the data type is always applied.
     */
    StopAdvertisingOptions.Builder createStopAdvertisingOptions(boolean stopByBle, boolean stopByMdns,
                                                                       AdvertisingOptions.AdvertisingDataType dataType) {
        StopAdvertisingOptions.Builder builder = new StopAdvertisingOptions.Builder();
        if (stopByBle){
            builder.setMediumType(2); // BLE
        }

        if (stopByMdns) {
            builder.setMediumType(4); // MDNS
        }

        builder.setDataType(dataType);

        return builder;
    }


    /**
     * Only logs the result; success changes no state and does not restore the retry counters.
     */
    @Override
    public void onSuccess(AdvertisingResultData advertisingResultData) {
        LogUtil.i(TAG,"onSuccess adType::" + advertisingResultData.toString());

    }
}
