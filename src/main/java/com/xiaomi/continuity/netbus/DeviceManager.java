/*
 * Gives apps asynchronous access to device information held by a remote device service, reached
 * through a ServiceExecutor bound by an explicit Intent. Each public query creates an AsyncResult,
 * wraps it in a ResultReceiver that parses the "result" entry of the reply Bundle, hands the
 * binder call to the executor and returns at once; binder failures and non-zero reply codes both
 * complete the AsyncResult with an error. The V2 queries check a feature flag first and, when it
 * is absent, call the older service method and convert each DeviceInfo into a DeviceInfoV2 on the
 * client side. A single shared instance holds the executor, so unbindService affects every caller.
 */
package com.xiaomi.continuity.netbus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ContinuityServiceManager;
import com.xiaomi.continuity.netbus.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@AnyThread
public final class DeviceManager {
    private static final String TAG = "NetBusDeviceManager";
    private static final String DEVICE_SERVICE_CLASS_NAME = "com.xiaomi.continuity.netbus.service.DeviceService";

    /**
     * Created lazily by getInstance and never reset, so the Context of the first call decides
     * mContext and mPkg for the whole process.
     */
    private static DeviceManager sInstance;
    /**
     * Application context, kept for the feature-flag lookups made through
     * ContinuityServiceManager.
     */
    private final Context mContext;
    /**
     * Binds to the device service and runs queued calls against the IDeviceService proxy; it
     * receives the caller's Context, not the application context.
     */
    private final ServiceExecutor<IDeviceService> mExecutor;

    @NonNull
    private final String mPkg;

    private DeviceManager(@NonNull Context context) {
        mContext = context.getApplicationContext();

        Intent intent = new Intent();
        // Explicit component: the package comes from NetBusUtils and the class name is fixed, so
        // the service must exist under exactly that name.
        intent.setClassName(NetBusUtils.getServicePackageName(), DEVICE_SERVICE_CLASS_NAME);
        mExecutor = new ServiceExecutor<>(context, intent, TAG, IDeviceService.Stub::asInterface, () -> {});
        mPkg = context.getPackageName();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; any later Context
     * argument is checked for null and then ignored.
     */
    public static synchronized DeviceManager getInstance(@NonNull Context context) {
        Objects.requireNonNull(context);
        if (sInstance == null) {
            sInstance = new DeviceManager(context);
        }
        return sInstance;
    }

    /**
     * getAllDeviceList 返回所有设备的相关信息
     */
    @NonNull
    public AsyncResult<List<DeviceInfo>> getAllDeviceList() {
        // The returned AsyncResult completes later: success when the service replies with code 0,
        // or an error from the reply or from handleException.
        AsyncResult<List<DeviceInfo>> ret = new AsyncResult<>();
        ResultReceiver resultReceiver = createResultReceiver(ret, bundle -> bundle.getParcelableArrayList("result"));
        mExecutor.execute(service -> service.getAllDeviceList(resultReceiver), e -> handleException(e, ret));
        return ret;
    }

    /**
     * getAllDeviceListV2 返回所有设备的相关信息
     */
    @NonNull
    public AsyncResult<List<DeviceInfoV2>> getAllDeviceListV2() {
        AsyncResult<List<DeviceInfoV2>> ret = new AsyncResult<>();
        // Feature check on every call. Example: on a service without "device.DEVICE_INFO_V2",
        // getAllDeviceList is invoked instead, and each returned DeviceInfo is wrapped in a new
        // DeviceInfoV2.
        if (checkSupportDeviceInfoV2()) {
            ResultReceiver resultReceiver = createResultReceiver(ret, bundle -> bundle.getParcelableArrayList("result"));
            mExecutor.execute(service -> service.getAllDeviceListV2(resultReceiver), e -> handleException(e, ret));
        } else {
            ResultReceiver resultReceiver = createResultReceiver(ret, bundle -> ConvertToDeviceInfoV2s(bundle.getParcelableArrayList("result")));
            mExecutor.execute(service -> service.getAllDeviceList(resultReceiver), e -> handleException(e, ret));
        }
        return ret;
    }

    /**
     * getDeviceInfo 返回指定deviceId的设备信息
     */
    @NonNull
    public AsyncResult<DeviceInfo> getDeviceInfo(@NonNull String deviceId) {
        Objects.requireNonNull(deviceId);
        AsyncResult<DeviceInfo> ret = new AsyncResult<>();
        ResultReceiver resultReceiver = createResultReceiver(ret, bundle -> bundle.getParcelable("result"));
        mExecutor.execute(service -> service.getDeviceInfo(deviceId, resultReceiver), e -> handleException(e, ret));
        return ret;
    }

    /**
     * getDeviceInfoV2 返回指定deviceId的设备信息
     */
    @NonNull
    public AsyncResult<DeviceInfoV2> getDeviceInfoV2(@NonNull String deviceId) {
        Objects.requireNonNull(deviceId);
        AsyncResult<DeviceInfoV2> ret = new AsyncResult<>();
        if (checkSupportDeviceInfoV2()) {
            ResultReceiver resultReceiver = createResultReceiver(ret, bundle -> bundle.getParcelable("result"));
            mExecutor.execute(service -> service.getDeviceInfoV2(deviceId, resultReceiver), e -> handleException(e, ret));
        } else {
            // Fallback path: a null DeviceInfo in the reply stays null instead of becoming an
            // empty DeviceInfoV2.
            ResultReceiver resultReceiver = createResultReceiver(ret, bundle -> ConvertToDeviceInfoV2(bundle.getParcelable("result")));
            mExecutor.execute(service -> service.getDeviceInfo(deviceId, resultReceiver), e -> handleException(e, ret));
        }
        return ret;
    }

    @NonNull
    public AsyncResult<com.xiaomi.continuity.netbus.LinkAddress> getDeviceLinkAddress(@NonNull String deviceId, int expectedLinkType) {
        Objects.requireNonNull(deviceId);

        AsyncResult<com.xiaomi.continuity.netbus.LinkAddress> ret = new AsyncResult<>();
        ResultReceiver resultReceiver = createResultReceiver(ret, bundle -> bundle.getParcelable("result"));
        mExecutor.execute(service -> service.getDeviceLinkAddress(deviceId, expectedLinkType, mPkg, resultReceiver), e -> handleException(e, ret));
        return ret;
    }

    /**
     * getDeviceLinkAddressList() 获取指定设备的链路地址列表
     */
    @NonNull
    public AsyncResult<List<com.xiaomi.continuity.netbus.LinkAddress>> getDeviceLinkAddressList(@NonNull String deviceId) {
        Objects.requireNonNull(deviceId);

        AsyncResult<List<com.xiaomi.continuity.netbus.LinkAddress>> ret = new AsyncResult<>();
        // Without the "device.GET_LINK_ADDRESS_LIST" feature the result fails at once with code
        // 1400001 and the service is never called.
        if (!ContinuityServiceManager.getServiceManager(mContext).hasFeature("device.GET_LINK_ADDRESS_LIST")) {
            ret.error(1400001, "api not support");
            return ret;
        }

        ResultReceiver resultReceiver = createResultReceiver(ret, bundle -> bundle.getParcelableArrayList("result"));
        mExecutor.execute(service -> service.getDeviceLinkAddressList(deviceId, mPkg, resultReceiver), e -> handleException(e, ret));
        return ret;
    }

    /**
     * getDeviceList() 获取设备列表，可按 serviceId 与 deviceFilter 筛选
     */
    @NonNull
    public AsyncResult<List<DeviceInfo>> getDeviceList(@NonNull String serviceId, @Nullable DeviceFilter deviceFilter) {
        // Logged before the null check, so a null serviceId is still logged before requireNonNull
        // throws.
        Log.d(TAG, "getDeviceList() serviceId:" + serviceId + ", deviceFilter:" + deviceFilter);

        Objects.requireNonNull(serviceId);

        AsyncResult<List<DeviceInfo>> ret = new AsyncResult<>();
        ResultReceiver resultReceiver = createResultReceiver(ret, bundle -> bundle.getParcelableArrayList("result"));
        mExecutor.execute(service -> service.getDeviceList(serviceId, deviceFilter, resultReceiver), e -> handleException(e, ret));
        return ret;
    }

    /**
     * getDeviceListV2() 获取设备列表，可按 serviceId 与 deviceFilter 筛选
     */
    @NonNull
    public AsyncResult<List<DeviceInfoV2>> getDeviceListV2(@NonNull String serviceId, @Nullable DeviceFilter deviceFilter) {
        Log.d(TAG, "getDeviceListV2() serviceId:" + serviceId + ", deviceFilter:" + deviceFilter);

        Objects.requireNonNull(serviceId);

        AsyncResult<List<DeviceInfoV2>> ret = new AsyncResult<>();
        // Same fallback rule as getAllDeviceListV2: the V1 list is converted element by element
        // when the feature is absent.
        if (checkSupportDeviceInfoV2()) {
            ResultReceiver resultReceiver = createResultReceiver(ret, bundle -> bundle.getParcelableArrayList("result"));
            mExecutor.execute(service -> service.getDeviceListV2(serviceId, deviceFilter, resultReceiver), e -> handleException(e, ret));
        } else {
            ResultReceiver resultReceiver = createResultReceiver(ret, bundle -> ConvertToDeviceInfoV2s(bundle.getParcelableArrayList("result")));
            mExecutor.execute(service -> service.getDeviceList(serviceId, deviceFilter, resultReceiver), e -> handleException(e, ret));
        }
        return ret;

    }

    /**
     * 获取指定链路类型的本机link address
     */
    public AsyncResult<com.xiaomi.continuity.netbus.LinkAddress> getLocalDeviceLinkAddress(int expectedLinkType) {
        AsyncResult<com.xiaomi.continuity.netbus.LinkAddress> ret = new AsyncResult<>();
        ResultReceiver resultReceiver = createResultReceiver(ret, bundle -> bundle.getParcelable("result"));
        mExecutor.execute(service -> service.getLocalDeviceLinkAddress(expectedLinkType, mPkg, resultReceiver), e -> handleException(e, ret));
        return ret;
    }

    /**
     * Unlike the other deviceId queries, there is no null check on deviceId here.
     */
    public AsyncResult<DevicePositionInfo> getDevicePositionInfo(@NonNull String deviceId, int maxAge) {
        AsyncResult<DevicePositionInfo> ret = new AsyncResult<>();
        ResultReceiver resultReceiver = createResultReceiver(ret, bundle -> bundle.getParcelable("result"));
        // Gated on "device.DEVICE_POSITION_INFO". When that feature is missing, the error -1 "not
        // support" is reported from a task run by the executor, not directly on the caller's
        // thread.
        if (checkSupportPostionInfo()) {
            mExecutor.execute(service -> service.getDevicePositionInfo(deviceId, maxAge, resultReceiver), e -> handleException(e, ret));
        } else {
            mExecutor.execute(service -> ret.error(-1, "not support"));
        }
        return ret;
    }
    /**
     * 获取本机设备信息
     */
    @NonNull
    public AsyncResult<DeviceInfo> getLocalDeviceInfo() {
        AsyncResult<DeviceInfo> ret = new AsyncResult<>();
        ResultReceiver resultReceiver = createResultReceiver(ret, bundle -> bundle.getParcelable("result"));
        mExecutor.execute(service -> service.getLocalDeviceInfo(resultReceiver), e -> handleException(e, ret));
        return ret;
    }

    /**
     * 获取本机设备信息
     */
    @NonNull
    public AsyncResult<DeviceInfoV2> getLocalDeviceInfoV2() {
        AsyncResult<DeviceInfoV2> ret = new AsyncResult<>();
        if (checkSupportDeviceInfoV2()) {
            ResultReceiver resultReceiver = createResultReceiver(ret, bundle -> bundle.getParcelable("result"));
            mExecutor.execute(service -> service.getLocalDeviceInfoV2(resultReceiver), e -> handleException(e, ret));
        } else {
            ResultReceiver resultReceiver = createResultReceiver(ret, bundle -> ConvertToDeviceInfoV2(bundle.getParcelable("result")));
            mExecutor.execute(service -> service.getLocalDeviceInfo(resultReceiver), e -> handleException(e, ret));
        }
        return ret;
    }

    /**
     * 获取指定设备的服务列表
     */
    @NonNull
    public AsyncResult<List<String>> getServiceList(@NonNull String deviceId) {
        Objects.requireNonNull(deviceId);
        AsyncResult<List<String>> ret = new AsyncResult<>();
        ResultReceiver resultReceiver = createResultReceiver(ret, bundle -> bundle.getStringArrayList("result"));
        mExecutor.execute(service -> service.getServiceList(deviceId, resultReceiver), e -> handleException(e, ret));
        return ret;
    }

    /**
     * 获取设备QoS信息
     */
    @NonNull
    public AsyncResult<com.xiaomi.continuity.netbus.DeviceQosInfo> getDeviceQosInfo(@NonNull String deviceId, int linkType) {
        Objects.requireNonNull(deviceId);
        AsyncResult<com.xiaomi.continuity.netbus.DeviceQosInfo> ret = new AsyncResult<>();
        ResultReceiver resultReceiver = createResultReceiver(ret, bundle -> bundle.getParcelable("result"));
        mExecutor.execute(service -> service.getDeviceQosInfo(deviceId, linkType, mPkg, resultReceiver), e -> handleException(e, ret));
        return ret;
    }

    /**
     * 解绑服务
     */
    public void unbindService() {
        // Releases the executor's binding on the shared instance, which affects every holder of
        // getInstance.
        mExecutor.unbindService();
    }

    /**
     * Builds the bridge from the service's Bundle reply to an AsyncResult; parser pulls the typed
     * value out of the "result" key.
     */
    private static <T> ResultReceiver createResultReceiver(AsyncResult<T> asyncResult, ResultParser<T> parser) {
        // Frame 0 is this method and frame 1 is its caller. For example, a call from
        // getAllDeviceList logs "getAllDeviceList result code:…". This works only while the call
        // comes directly from the public method.
        String callerMethodName = new Throwable().getStackTrace()[1].getMethodName();
        // No Handler is given, so onReceiveResult runs on whatever thread delivers the reply, and
        // AsyncResult is completed from there.
        return new ResultReceiver(null) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // Lets Parcelable values such as DeviceInfo or LinkAddress be unmarshalled with
                // this library's class loader instead of the default one.
                resultData.setClassLoader(this.getClass().getClassLoader());
                // Code 0 means success and carries no message; any other code takes the text from
                // the "message" key, which may be null.
                String message = resultCode == 0 ? "" : resultData.getString("message");
                Log.d(TAG, "%s result code:%s,message:%s", callerMethodName, resultCode, message);
                if (resultCode == 0) {
                    // The parser runs only on success. On the V2 fallback path this is where
                    // DeviceInfo values are converted.
                    asyncResult.success(parser.parse(resultData));
                } else {
                    asyncResult.error(resultCode, message);
                }
            }
        };
    }

    /**
     * Used when the executor reports a failure making the call. The outcome is always code -1 with
     * the exception's message, which may be null.
     */
    private static <T> void handleException(Exception e, AsyncResult<T> asyncResult) {
        Log.e(TAG, e.getMessage(), e);
        asyncResult.error(-1, e.getMessage());
    }

    /**
     * Extracts the typed payload from a successful reply Bundle; most callers read the "result"
     * key as a Parcelable, a Parcelable list or a string list.
     */
    public interface ResultParser<T> {
        T parse(Bundle resultData);
    }

    /**
     * Queried on each V2 call rather than cached, so the path chosen follows the current answer of
     * ContinuityServiceManager.
     */
    private boolean checkSupportDeviceInfoV2() {
        return ContinuityServiceManager.getServiceManager(mContext).hasFeature("device.DEVICE_INFO_V2");
    }

    private boolean checkSupportPostionInfo() {
        return ContinuityServiceManager.getServiceManager(mContext).hasFeature("device.DEVICE_POSITION_INFO");
    }

    /**
     * Relies on the DeviceInfoV2 constructor that copies from a DeviceInfo. A null input maps to
     * null so that a missing device stays missing.
     */
    private DeviceInfoV2 ConvertToDeviceInfoV2(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            return new com.xiaomi.continuity.netbus.DeviceInfoV2(deviceInfo);
        } else {
            return null;
        }
    }

    /**
     * Keeps order and size, so n DeviceInfo entries give n DeviceInfoV2 entries. A null list is
     * returned as null, not as an empty list.
     */
    private List<com.xiaomi.continuity.netbus.DeviceInfoV2> ConvertToDeviceInfoV2s(List<DeviceInfo> deviceInfos) {
        if (deviceInfos != null) {
            List<com.xiaomi.continuity.netbus.DeviceInfoV2> deviceInfoV2s = new ArrayList<>(deviceInfos.size());
            for (DeviceInfo deviceInfo : deviceInfos) {
                deviceInfoV2s.add(new com.xiaomi.continuity.netbus.DeviceInfoV2(deviceInfo));
            }
            return deviceInfoV2s;
        } else {
            return null;
        }
    }
}
