/*
 * Advertises this device over the netbus, driven by the native discovery layer in a fixed order.
 * The constructor obtains the NetBusManager, builds the channel proxy and hands mCallback to
 * DiscoveryNativeProxy. The native onInit then registers the service. On success, mServiceId is
 * stored on the main thread and the channel listener is registered. Later native start and stop
 * requests build SLE-only options and pass the current mServiceId to the netbus. release() drops
 * the manager, so any registration attempted after it stops early.
 */
package com.xiaomi.melmeza.mylibrary.lyra.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.xiaomi.continuity.netbus.AdvertisingOptions;
import com.xiaomi.continuity.netbus.AdvertisingResultData;
import com.xiaomi.continuity.netbus.AsyncResult;
import com.xiaomi.continuity.netbus.DeathRecipient;
import com.xiaomi.continuity.netbus.NetBusManager;
import com.xiaomi.continuity.netbus.RegisterServiceResultData;
import com.xiaomi.continuity.netbus.StartAdvertisingOptions;
import com.xiaomi.continuity.netbus.StopAdvertisingOptions;
import com.xiaomi.melmeza.mylibrary.lyra.channel.LyraChannelProxy;
import com.xiaomi.melmeza.mylibrary.lyra.discovery.natives.DiscoveryNativeCallback;
import com.xiaomi.melmeza.mylibrary.lyra.discovery.natives.DiscoveryNativeProxy;
import com.xiaomi.melmeza.mylibrary.lyra.utils.LyraConstant;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.melmeza.mylibrary.utils.ByteUtils;

import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Advertises this device over the netbus. The native discovery layer drives it: onInit registers
 * the service, then onStartAdvertising and onStopAdvertising start and stop advertising under the
 * returned service id.
 */
public class LyraServer {

    private static final String TAG = "LyraServer";

    /**
     * Every netbus result listener runs on the main thread through this executor, so mServiceId is
     * written only there.
     */
    private final Executor mExecutor = new Handler(Looper.getMainLooper())::post;
    /**
     * Set in the constructor and set back to null by release(). registerService checks it for
     * null, but the start and stop paths use it directly, so they must run before release().
     */
    private NetBusManager mNetBusManager;

    /**
     * The URN that onInit passes to registerService.
     */
    private static final String TYPE_NEARBY_ADVERTISEMENT =
            "00070424";

    /**
     * Null until registerService succeeds. Start or stop requests made before that pass a null
     * service id.
     */
    private String mServiceId;

    /**
     * Only logs when the netbus service dies. Nothing is re-registered here.
     */
    private final DeathRecipient mDeathRecipient =
            () -> { Logger.i(TAG, "LyraServer Dead!"); };

    /**
     * Used only during construction, to get the NetBusManager and to build the channel proxy.
     */
    private Context mContext;


    /**
     * Created in the constructor. registerService's success listener calls
     * registerServerChannelListener on it.
     */
    private LyraChannelProxy mLyraChannelProxy;
    /**
     * Advertises over SLE only, with BLE off, NORMAL data type and MEDIUM frequency.
     */
    public void startAdvertising(byte[] extendData, byte[] data) {
        // BLE is false and SLE is true, so only setMediumType(4) is called. The txPower argument
        // is not applied to the builder.
        StartAdvertisingOptions.Builder builder = createStartAdvertisingOptions(
                false,
                true,
                AdvertisingOptions.AdvertisingDataType.NORMAL,
                AdvertisingOptions.AdvertisingFrequency.MEDIUM,
                AdvertisingOptions.AdvertisingTxPower.MEDIUM);
        // Reads mServiceId at call time, so a request that arrives before registration succeeds
        // passes null.
        startAdvertising(mServiceId, builder.build(), extendData, data);
    }

    public void stopAdvertising() {
        // Uses the same SLE medium and NORMAL data type as the start path, so the stop request
        // describes the same advertisement.
        StopAdvertisingOptions.Builder builder = createStopAdvertisingOptions(
                false,
                true,
                AdvertisingOptions.AdvertisingDataType.NORMAL);
        stopAdvertising(mServiceId, builder.build());
    }
    private void startAdvertising(String serviceId, StartAdvertisingOptions options, byte[] extendData, byte[] data) {
        Logger.i(TAG, "startAdvertising: " + "serviceId=" + serviceId);
        // The netbus call takes data before extendData, which is the reverse of this method's
        // parameter order.
        mNetBusManager.startAdvertising(serviceId, options, data, extendData)
                .setExecutor(mExecutor)
                .setSuccessListener(
                        new AsyncResult.OnSuccessListener<AdvertisingResultData>() {
                            // Only logs the result. No field changes when advertising starts.
                            @Override
                            public void onSuccess(@Nullable AdvertisingResultData data) {
                                Logger.i(TAG, "startAdvertising onSuccess: " + data.toString());

                            }
                        })
                .setErrorListener(
                        new AsyncResult.OnErrorListener() {
                            // A failure is only logged. There is no retry, and mServiceId is left
                            // as it was.
                            @Override
                            public void onError(int code, @Nullable String message) {
                                Logger.e(TAG, "startAdvertising Error: " + code + " Message: " + message);
                            }
                        });
    }
    /**
     * Follows the same pattern as the start path: a single netbus call, with both listeners
     * delivered on the main thread through mExecutor.
     */
    private void stopAdvertising(String serviceId, StopAdvertisingOptions options) {
        Logger.i(TAG, "stopAdvertising serviceId" + serviceId);
        mNetBusManager.stopAdvertising(serviceId, options)
                .setExecutor(mExecutor)
                .setErrorListener((code, message) -> {
                    Logger.e(TAG, "stopAdvertising Error: " + code + " Message: " + message);
                })
                .setSuccessListener(new AsyncResult.OnSuccessListener<AdvertisingResultData>() {
                    @Override
                    public void onSuccess(@Nullable AdvertisingResultData data) {
                        Logger.i(TAG, "stopAdvertising Success data=" + data.toString());

                    }
                });
    }

    /**
     * Builds a one-key JSON object with the Wi-Fi MAC. org.json putOpt skips a null value, so a
     * null MAC gives "{}".
     */
    private String getAdvertisingData() {
        String wlanMac = LyraConstant.getWifiMac();
        Logger.i(TAG, "wlanMac=" + wlanMac);
        JSONObject object = new JSONObject();
        try {

            object.putOpt("wlanMac", wlanMac);
        } catch (JSONException e) {
            // A JSONException is only printed, and the object built so far is still returned.
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * mNetBusManager is created before the native proxy receives mCallback. registerService, which
     * onInit reaches, returns early while mNetBusManager is null.
     */
    public LyraServer(Context context) {
        Logger.i(TAG, "LyraServer.");

        mContext = context;

        // Runs before mLyraChannelProxy and the native proxy are created, so mNetBusManager is
        // already set when onInit can arrive.
        initNetBusManager(mContext);
        mLyraChannelProxy = new LyraChannelProxy(mContext);

        // mCallback is declared further down, but field initializers run before the constructor
        // body, so it is already non-null here.
        mDiscoveryNativeProxy = new DiscoveryNativeProxy(mCallback);
    }

    /**
     * Built in the constructor around mCallback and kept in this field.
     */
    private DiscoveryNativeProxy mDiscoveryNativeProxy;

    /**
     * Receives native events. onInit must come before useful start requests, because those
     * requests carry mServiceId.
     */
    private DiscoveryNativeCallback mCallback = new DiscoveryNativeCallback() {
        @Override
        public void onInit() {
            Logger.i(TAG, "onInit.");
            registerService(TYPE_NEARBY_ADVERTISEMENT);
        }

        @Override
        public void onStartAdvertising(byte[] extend, byte[] data) {
            Logger.i(TAG, "onStartAdvertising.");
            // The hex dump is logged only for non-null arrays. Null arrays are still passed
            // unchanged to startAdvertising.
            if (extend != null) {
                Logger.i(TAG, "extendData:" + ByteUtils.bytes2HexString(extend, extend.length));
            }

            if (data != null) {
                Logger.i(TAG, "data:" + ByteUtils.bytes2HexString(data, data.length));
            }
            startAdvertising(extend, data);

        }

        @Override
        public void onStopAdvertising() {
            Logger.i(TAG, "onStopAdvertising.");
            // Stops under the current mServiceId with the same SLE options that the start path
            // uses.
            stopAdvertising();
        }
    };


    /**
     * 初始化连接通道中心
     */
    private void initNetBusManager(Context context) {
        Logger.i(TAG, "initNetBusManager.");
        // The netbus manager comes from NetBusManager.getInstance(context) rather than being
        // constructed here.
        mNetBusManager = NetBusManager.getInstance(context);
        mNetBusManager.debugEnabled(true);
        // Registers the same mDeathRecipient instance that uninitNetbusManager later unregisters,
        // which is why that field is final.
        mNetBusManager.registerDeathRecipient(mDeathRecipient);
        Logger.i(TAG, "initNetBusManager end");
    }

    private void uninitNetbusManager() {
        // The null check makes a second release() a no-op.
        if (mNetBusManager != null) {
            Logger.i(TAG, "unregisterDeathRecipient.");
            mNetBusManager.unregisterDeathRecipient(mDeathRecipient);
            mNetBusManager = null;
        }
    }

    /**
     * Medium type 2 is set for the BLE flag and 4 for the SLE flag.
     */
    StartAdvertisingOptions.Builder createStartAdvertisingOptions(boolean advertiseOverBle,
                                                                  boolean advertiseOverSle,
                                                                  AdvertisingOptions.AdvertisingDataType dataType,
                                                                  AdvertisingOptions.AdvertisingFrequency frequency,
                                                                  AdvertisingOptions.AdvertisingTxPower txPower) {
        // When both flags are false, setMediumType is never called. Frequency and data type are
        // always set.
        StartAdvertisingOptions.Builder builder = new StartAdvertisingOptions.Builder();

        if (advertiseOverBle) {
            builder.setMediumType(2);
        }
        if (advertiseOverSle) {
            builder.setMediumType(4);
        }
        builder.setDataType(dataType);
        builder.setFrequency(frequency);

        return builder;
    }
    /**
     * Mirrors the start builder, but sets no frequency.
     */
    StopAdvertisingOptions.Builder createStopAdvertisingOptions(boolean advertiseOverBle,
                                                                 boolean advertiseOverSle,
                                                               AdvertisingOptions.AdvertisingDataType dataType) {
        StopAdvertisingOptions.Builder builder = new StopAdvertisingOptions.Builder();

        if (advertiseOverBle) {
            builder.setMediumType(2);
        }
        if (advertiseOverSle) {
            builder.setMediumType(4);
        }
        builder.setDataType(dataType);
        return builder;
    }

    /**
     * Returns null until a registerService call succeeds. Each later success replaces the value.
     */
    public String getServiceId() {
        return mServiceId;
    }

    /**
     * The parameter is the service URN and hides the constant of the same name. After release()
     * this only logs and returns.
     */
    public void registerService(String TYPE_NEARBY_ADVERTISEMENT) {
        Logger.i(TAG, "registerService: urn= " + TYPE_NEARBY_ADVERTISEMENT);
        if (mNetBusManager == null) {
            Logger.i(TAG, "registerService: mNetBusManager == null");
            return;
        }
            // The success and error listeners run on the main thread through mExecutor. Calling
            // this twice registers again, overwrites mServiceId and registers the channel listener
            // a second time.
            mNetBusManager.registerService(TYPE_NEARBY_ADVERTISEMENT)
                    .setExecutor(mExecutor)
                    .setSuccessListener(
                            new AsyncResult.OnSuccessListener<RegisterServiceResultData>() {
                                @Override
                                public void onSuccess(@Nullable RegisterServiceResultData data) {
                                    // The channel listener is registered only once a service id
                                    // exists.
                                    mServiceId = data.getServiceId();
                                    Logger.i(TAG, "registerService onSuccess " + "ServiceId: " + mServiceId);
                                    mLyraChannelProxy.registerServerChannelListener();

                                }
                            })
                    .setErrorListener(
                            new AsyncResult.OnErrorListener() {
                                @Override
                                public void onError(int code, @Nullable String message) {
                                    Logger.e(TAG, "registerService Error: " + code + " Message: " + message);
                                }
                            });
    }

    /**
     * Unregisters the death recipient and drops the manager.
     */
    public void release() {
        // Advertising is not stopped, and mServiceId and mLyraChannelProxy are kept as they are.
        // stopAdvertising needs mNetBusManager, so it has to be called before this.
        uninitNetbusManager();
    }

}
