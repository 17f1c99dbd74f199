/*
 * Connects the circulate framework to a car. init() builds a single-thread executor and a
 * CarController, registers a CarInfoHandler under client type 851968, and notifies the listener;
 * unInit() undoes those steps. The handler starts the asynchronous fetches through getCarUiConfig
 * and getCarIcon. Their result handlers write the UI config or the icon into the
 * CirculateDeviceInfo, cache it, and report "uiConfig" or "icon" to the callback. The volatile
 * flags needCarIcon and needCarUiConfig are shared with the handler. Each result handler clears
 * its own flag and closes the shared "client_car_info" channel only if the other flag is already
 * clear.
 */
package com.miui.circulate.api.protocol.car;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;

import com.google.auto.service.AutoService;
import app.circulate.CirculateClient;
import app.circulate.CirculateEventListener;
import app.circulate.ServiceController;
import app.error.AppException;
import circulate.logutil.CirculateLog;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.protocol.car.bean.CarInfo;
import com.miui.circulate.api.protocol.impl.ClientBase;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.util.CarUtils;
import com.miui.circulate.device.api.DeviceIcon;
import com.xiaomi.mis.proxy_device.MisDeviceManager;
import session.ProtocolDispatcher;
import session.ProtocolDispatcher.ResultCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@AutoService({CirculateClient.class})
public class CarClient extends ClientBase {
    // Names the channel that CarInfoHandler opens and that both result handlers close; those
    // handlers pass the same string literal instead of this constant.
    private static final String CHANNEL_TOKEN_GET_CAR_ICON = "client_car_info";
    private static final String ICON = "icon";
    private static final String TAG = "CarClient";
    private static final String UI_CONFIG = "uiConfig";
    private MisDeviceManager mMisDeviceManager;
    // True while the icon still has to be fetched from the car; CarInfoHandler sets it from its
    // cache checks, and handleCarIconResult clears it after a fetch.
    volatile boolean needCarIcon = true;
    // True while the UI config still has to be fetched; cleared by a cache hit, by a model report,
    // or by handleUiConfigResult.
    volatile boolean needCarUiConfig = true;

    public CarClient() {
        CirculateLog.logDebug(TAG, "new CarClient");
    }

    final void getCarUiConfig(ResultCallback callback, CirculateDeviceInfo deviceInfo, String uiConfigKey) {
        // The reply code alone picks the UI config; the seat data is only logged.
        this.mCarController.getSeatBackPosition((seatCode, seatData) -> handleUiConfigResult(deviceInfo, uiConfigKey, callback, seatCode, (Integer) seatData));
    }

    private void handleUiConfigResult(CirculateDeviceInfo deviceInfo, String uiConfigKey, ResultCallback callback, int seatCode, Integer seatData) {
        // A reply that arrives after unInit has cleared the controller is dropped without calling
        // back.
        if (this.mCarController != null) {
            CirculateLog.logDebug(TAG, "seatData:" + seatData + ",seatCode:" + seatCode);
            // A "not supported" seat reply (-2) selects UI config 1, anything else 0
            int uiConfig = seatCode == -2 ? 1 : 0;
            // The value goes into the device properties and is also persisted as a string, so
            // seatCode -2 stores "1" under uiConfigKey.
            setCarUiConfig(deviceInfo, uiConfig);
            CarUtils.saveUiConfig(this.mContext, uiConfigKey, "" + uiConfig);
            boolean closeChannel;
            // Both handlers clear their own flag and read the other flag under the same lock, so
            // when the two replies race, the later one sees the other flag already clear and
            // closes the channel.
            synchronized (this) {
                this.needCarUiConfig = false;
                closeChannel = !this.needCarIcon;
            }
            if (closeChannel) {
                this.mCarController.destroyChannel("client_car_info");
            }
            // Only the tag is reported; the value itself travels in deviceInfo.
            callback.onResult(UI_CONFIG);
            CirculateLog.logDebug(TAG, "SeatBackPos uiConfig: " + uiConfig);
        }
    }

    // Writes "car_ui_config" into the existing properties bundle when getAll() returns one;
    // otherwise it replaces deviceProperties with a new bundle that holds only this key. It is
    // static so CarInfoHandler can apply cached or model-derived values.
    static void setCarUiConfig(CirculateDeviceInfo deviceInfo, int uiConfig) {
        BaseBundle carBundle = deviceInfo.deviceProperties.getAll();
        if (carBundle != null) {
            carBundle.putInt("car_ui_config", uiConfig);
            return;
        }
        deviceInfo.deviceProperties = new ExtraBundle.ExtraBundleBuilder().putInt("car_ui_config", uiConfig).build();
    }

    // If unInit has cleared the controller, no request is made and the callback is never invoked.
    final void getCarIcon(ResultCallback callback, String iconKey, CirculateDeviceInfo deviceInfo) {
        CarController carController = this.mCarController;
        if (carController != null) {
            carController.getObliqueViewImage((code, bitmap) -> handleCarIconResult(iconKey, deviceInfo, callback, code, (Bitmap) bitmap));
        }
    }

    private void handleCarIconResult(String iconKey, CirculateDeviceInfo deviceInfo, ResultCallback callback, int code, Bitmap bitmap) {
        if (this.mCarController != null) {
            // A null bitmap keeps the previous icon but still clears the flag and reports "icon".
            if (bitmap != null) {
                String newPath = CarUtils.saveBitmap(this.mContext, bitmap, iconKey);
                // A failure while building the URI or caching the icon is logged and swallowed, so
                // the flag update and the callback below still run.
                try {
                    Uri uri = CarUtils.getUriForPath(this.mContext, newPath);
                    CirculateLog.logDebug(TAG, "newPath: " + newPath);
                    if (uri != null) {
                        deviceInfo.icon = DeviceIcon.of(uri.toString());
                        CarUtils.saveIconToCache(this.mContext, deviceInfo.icon, deviceInfo.id);
                    }
                } catch (Exception e) {
                    CirculateLog.logDebug(TAG, "get icon error:" + newPath);
                }
            }
            boolean closeChannel;
            synchronized (this) {
                this.needCarIcon = false;
                closeChannel = !this.needCarUiConfig;
            }
            if (closeChannel) {
                this.mCarController.destroyChannel("client_car_info");
            }
            callback.onResult(ICON);
        }
    }

    // Created in init and cleared in unInit; both result handlers check it for null so that late
    // replies are ignored.
    CarController mCarController;
    // The last CarInfo reported over the channel; CarInfoHandler reads it when the channel becomes
    // ready, and release() drops it.
    CarInfo mCarInfo;
    // Single-thread executor that runs the channel creation and cache writes queued by
    // CarInfoHandler, one after another.
    ExecutorService mExecutorService;
    // Set when the channel reaches state 2, or up front when no UI config is needed.
    boolean hasFinish;
    // Set once a CarInfo report arrives; with hasFinish it lets whichever comes second, report or
    // ready state, start the seat query.
    boolean hasReport;

    @Override
    public void clientInstall(Context context, CirculateEventListener callback, String token) {
        CirculateLog.logInfo(TAG, "clientInstall");
        super.clientInstall(context, callback, token);
    }

    @Override
    public int getClientType() {
        return 851968;
    }

    @Override
    public ServiceController getServiceController(int appType) throws AppException {
        // Throws before init and after unInit; any other app type yields null.
        if (!isAvailable()) {
            throw new AppException("getServiceController error, client not available, please init first");
        } else if (appType == 851968) {
            return this.mCarController;
        } else {
            return null;
        }
    }

    @Override
    public void init() {
        CirculateLog.logDebug(TAG, "init");
        // The executor must exist before the handler is registered, because handleAsync queues its
        // work on it.
        this.mExecutorService = Executors.newSingleThreadExecutor();
        setAvailable(true);
        this.mMisDeviceManager = MisDeviceManager.getInstance(this.mContext);
        this.mCarController = new CarController(this.mMisDeviceManager);
        // Registered only after the controller exists, since the handler's queued work calls into
        // mCarController.
        ProtocolDispatcher.register(851968, new CarInfoHandler(this));
        // The listener is optional; with none set, init finishes without notifying anyone.
        CirculateEventListener circulateEventListener = this.mCallback;
        if (circulateEventListener != null) {
            circulateEventListener.onInitSuccess(851968);
        }
    }

    @Override
    public void release() {
        // Only drops the last report; the channel, executor and registration stay until unInit.
        this.mCarInfo = null;
    }

    @Override
    public void unInit() {
        // Unregisters first so that no new requests arrive while the controller is torn down.
        ProtocolDispatcher.unregister(851968);
        setAvailable(false);
        CarController carController = this.mCarController;
        if (carController != null) {
            carController.destroyChannel(null);
            this.mCarController = null;
        }
        // shutdown() still lets already queued tasks run; CarInfoHandler checks isShutdown()
        // before queueing more.
        this.mExecutorService.shutdown();
    }
}
