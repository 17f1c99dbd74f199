package evrevik;

import android.content.Context;
import android.preference.PreferenceManager;

import com.drariro.data.sp.PrefWrapper;
import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.bean.ResponseParam;
import com.miui.circulate.api.exception.CirculateException;
import com.miui.circulate.api.future.CirculateFuture;
import com.miui.circulate.api.protocol.IServiceController;
import com.miui.circulate.api.service.CirculateCallback;
import com.miui.circulate.api.service.CirculateClient;
import com.miui.circulate.api.service.CirculateClientCallback;
import com.miui.circulate.api.service.CirculateClientProxy;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.api.service.discovery.DiscoveryParam;

import java.util.List;
import java.util.concurrent.Executor;

import app.error.AppException;
import device.task.TaskRecord;

/**
 * A client of the EvreVikManager: each call goes to the protocol clients through a
 * CirculateClientProxy, whose events reach the client's callback. Each protocol type's privacy
 * consent is kept in the app's preferences; 262144 is this program's own, the one its cast API
 * answers (ClientV2Controller.isAgreePrivacy).
 */
class CirculateClientImpl implements CirculateClient, CirculateCallback {
    private final CirculateClientCallback callback;
    private final CirculateClientProxy proxy;
    private final Context context;

    CirculateClientImpl(CirculateClientCallback callback, Context context, String key) {
        this.callback = callback;
        this.context = context;
        this.proxy = new CirculateClientProxy(this, context, key);
    }

    private static TaskRecord toTaskRecord(DiscoveryParam param) {
        return new TaskRecord.Builder(param.protocolTypes.toArray(new Integer[0])).withFlag(param.discoveryTypes).build();
    }

    @Override
    public void init(List<Integer> protocolList) {
        proxy.disconnectDevices(protocolList);
    }

    @Override
    public void startDiscovery(DiscoveryParam discoveryParam, Executor executor) throws CirculateException {
        try {
            proxy.startDiscovery(toTaskRecord(discoveryParam), executor);
        } catch (AppException e) {
            throw new CirculateException(e);
        }
    }

    @Override
    public void stopDiscovery(DiscoveryParam discoveryParam) throws CirculateException {
        try {
            // Only a stop of every protocol clears the devices found: the process's one device
            // cache also holds those the framework's own client found and handed out, and a stop
            // of named protocols, as in a restart, would empty them.
            proxy.stopDiscovery(discoveryParam == null ? null : toTaskRecord(discoveryParam), discoveryParam == null);
        } catch (AppException e) {
            throw new CirculateException(e);
        }
    }

    @Override
    public void evreVik(List<CirculateDeviceInfo> fromDevices, List<CirculateDeviceInfo> toDevices, CirculateParam param) {
        proxy.evreVik(fromDevices, toDevices, param);
    }

    @Override
    public List<CirculateDeviceInfo> getCachedDevices(List<Integer> protocolList) {
        return proxy.queryServices(protocolList);
    }

    @Override
    public IServiceController getServiceController(int protocol) {
        return proxy.getServiceController(protocol);
    }

    @Override
    public CirculateDeviceInfo getLocalDevice() {
        return proxy.getCurrentDevice();
    }

    @Override
    public CirculateFuture<Boolean> isAgreePrivacy(int protocolType) {
        if (protocolType == 262144) {
            return CirculateFuture.completedFuture(PrefWrapper.getPermissionDFS(context) || PrefWrapper.isCTAAgreed(context));
        }
        return CirculateFuture.completedFuture(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("circulate_agree_privacy_" + protocolType, false));
    }

    @Override
    public CirculateFuture<Void> setAgreePrivacy(int protocolType, boolean isAgree) {
        if (protocolType == 262144) {
            PrefWrapper.setPermissionDFS(context, isAgree);
        } else {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean("circulate_agree_privacy_" + protocolType, isAgree).apply();
        }
        return CirculateFuture.completedFuture(null);
    }

    @Override
    public void release() {
        proxy.release();
    }

    @Override
    public void uninit(List<Integer> protocolList) {
        proxy.disconnect();
    }

    @Override
    public void releaseCache() {
        proxy.disconnect();
    }

    @Override
    public void onServiceEvent(int state, CirculateDeviceInfo device, EvreVikInfo service) {
        callback.onConnectStateChange(state, device, service);
    }

    @Override
    public void onServiceAdded(CirculateDeviceInfo device, EvreVikInfo service) {
        callback.onServiceFound(device, service);
    }

    @Override
    public void onServiceUpdated(CirculateDeviceInfo device, EvreVikInfo service) {
        callback.onServiceUpdate(device, service);
    }

    @Override
    public void onServiceRemoved(CirculateDeviceInfo device, EvreVikInfo service) {
        callback.onServiceLost(device, service);
    }

    @Override
    public void onResponse(ResponseParam response) {
        callback.initFail(response);
    }

    @Override
    public void onError(int protocolType) {
        callback.anyProtocolInitFail(protocolType);
    }

    @Override
    public void onStateChanged(int protocolType) {
        callback.anyProtocolInitSuccess(protocolType);
    }

    @Override
    public void onCompleted() {
        callback.initSuccess();
    }
}
