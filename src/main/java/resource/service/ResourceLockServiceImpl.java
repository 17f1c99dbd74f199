/*
 * Requests and releases resources by sending a parcelled Call in a Bundle to the lock content
 * provider at lockUri, through ResourceUtils.callWithRetry. Each pair of bizId and remote device
 * keeps one RequestController in pendingCalls. It is set up and registered before the require
 * call, and it brings the outcome back either to a callback (requireAsync) or to a future that
 * requireSync waits on. A failed require unregisters the controller, and releaseResource removes
 * it from the map once the provider answers.
 */
package resource.service;

import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import com.xiaomi.resource.lock.common.AllocationResult;
import com.xiaomi.resource.lock.common.Call;
import com.xiaomi.resource.lock.common.LogUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import resource.RequestController;
import resource.ResourceCallback;
import resource.ResourceRequest;
import resource.ResourceUtils;

class ResourceLockServiceImpl implements ResourceService {

    private static volatile ResourceLockServiceImpl instance;
    /**
     * Authority of the lock content provider that every call goes to.
     */
    private static final Uri lockUri = Uri.parse("content://com.xiaomi.resource.lock");
    private final Context context;
    private final Map<String, RequestController> pendingCalls;
    /**
     * One Binder for the single instance, attached to every call bundle, so the provider gets the
     * same token object on each call.
     */
    private final Binder tokenBinder = new Binder();

    private ResourceLockServiceImpl(Context context) {
        this.context = context;
        this.pendingCalls = new ConcurrentHashMap<>();
    }

    /**
     * Only the first call's context is kept.
     */
    public static ResourceLockServiceImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (ResourceLockServiceImpl.class) {
                if (instance == null) {
                    instance = new ResourceLockServiceImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Example: bizId "cast" and remote device "dev1" give "cast:dev1"; a null device id gives
     * "cast:null".
     */
    private String keyOf(ResourceRequest request) {
        return request.getBizId() + ":" + request.getRemoteDeviceId();
    }

    /**
     * A null rule map gives null, while a map without the mode gives an empty list, so the two
     * cases reach the Call differently. Example: {"grab": [x]} gives [x] for grab and an empty
     * list for grab_all. The value is cast to List unchecked.
     */
    private List buildDecisionList(String mode, Map decisions) {
        if (decisions == null) return null;
        List list = (List) decisions.get(mode);
        if (list == null) return Collections.emptyList();
        return list;
    }

    private Call buildCall(ResourceRequest request) {
        Map decisions = request.getRuleMap();
        Map yieldRules = request.getYieldRules();
        // The grab modes come from the rule map and the yield modes from the yield rules.
        Call call = new Call(
                request.getBizId(),
                request.getPackageName(),
                request.getTag(),
                0,
                request.getResource(),
                buildDecisionList("grab", decisions),
                buildDecisionList("yield", yieldRules),
                buildDecisionList("grab_all", decisions),
                buildDecisionList("grab_none", decisions),
                buildDecisionList("yield_all", yieldRules),
                buildDecisionList("yield_none", yieldRules),
                request.getTimeoutMillis(),
                request.getRemoteDeviceId(),
                request.getExtras());
        // The no-decision flag is taken from isYieldAllowed, and each caller also copies it into
        // the bundle.
        call.setNoDecision(request.isYieldAllowed());
        return call;
    }

    private Bundle callService(String callMethod, Bundle bundle) {
        // Every bundle gets the shared token binder here, so callers need not add it.
        bundle.putBinder("dist_data_token_binder", tokenBinder);
        LogUtils.debug("ResourceLockServiceImpl", "call: method=" + callMethod + ", bundle=" + bundle);
        return ResourceUtils.callWithRetry(context, lockUri, callMethod, bundle);
    }

    @Override
    public void requireAsync(ResourceRequest request, ResourceCallback callback) {
        LogUtils.debug("ResourceLockServiceImpl", "requireResource: async require resource");
        // Reuses any controller already kept for this bizId and device and overwrites its
        // listener, callback and future, so only the latest require's callback gets the outcome.
        RequestController controller = pendingCalls.computeIfAbsent(keyOf(request),
                k -> new RequestController(context, request));
        controller.setResourceListener(request.getResourceListener());
        controller.setCallback(callback);
        controller.setPendingFuture(null);
        controller.setMonitoring(request.isPreemptAllowed());
        // Registered before the provider call and unregistered again if that call fails.
        controller.registerResourceListener(request.getTimeoutMillis());
        Bundle bundle = new Bundle();
        Call call = buildCall(request);
        LogUtils.debug("ResourceLockServiceImpl", "requireResource: call=" + call);
        bundle.putParcelable("resource_call", call);
        // The timestamp and the no-decision flag are sent beside the parcelled Call.
        bundle.putLong("require_timestamp", call.getRequireTimestamp());
        bundle.putBoolean("no_decision", call.isNoDecision());
        Bundle response = callService("require_resources", bundle);
        LogUtils.debug("ResourceLockServiceImpl", "requireResource: async response=" + response);
        int errorCode;
        if (response != null) {
            errorCode = response.getInt("call_result");
        } else {
            // A missing response is treated as error code 1.
            errorCode = 1;
        }
        if (errorCode != 0) {
            if (callback != null) {
                AllocationResult result = new AllocationResult(request.getBizId());
                result.setResultCode(errorCode);
                callback.onFailed(result);
            }
            // The controller is unregistered but stays in pendingCalls until releaseResource
            // removes it.
            controller.unregister();
        }
    }

    @Override
    public int releaseResource(ResourceRequest request) {
        // Builds the same kind of Call as a require but sends it to release_resources.
        Bundle bundle = new Bundle();
        Call call = buildCall(request);
        bundle.putParcelable("resource_call", call);
        bundle.putLong("require_timestamp", call.getRequireTimestamp());
        bundle.putBoolean("no_decision", call.isNoDecision());
        Bundle response = callService("release_resources", bundle);
        // With no response the controller stays in pendingCalls, still registered, and 1 is
        // returned.
        if (response == null) {
            return 1;
        }
        int ret = response.getInt("call_result");
        // Only after the provider answers is the controller removed, unregistered and its
        // monitoring cancelled; the provider's code is returned whatever its value.
        RequestController controller = pendingCalls.remove(keyOf(request));
        if (controller != null) {
            controller.unregister();
            controller.cancelMonitor();
        }
        return ret;
    }

    @Override
    public AllocationResult requireSync(ResourceRequest request) {
        LogUtils.debug("ResourceLockServiceImpl", "requireResource: sync require resource");
        CompletableFuture<AllocationResult> pendingFuture = new CompletableFuture<>();
        RequestController controller = pendingCalls.computeIfAbsent(keyOf(request),
                k -> new RequestController(context, request));
        controller.setResourceListener(request.getResourceListener());
        // The future replaces any callback, so the outcome for this key goes to this waiting call;
        // the listener is registered with 0, and the timeout is passed to requireResource instead.
        controller.setPendingFuture(pendingFuture);
        controller.setCallback(null);
        controller.setMonitoring(request.isPreemptAllowed());
        controller.registerResourceListener(0L);
        Bundle bundle = new Bundle();
        Call call = buildCall(request);
        bundle.putParcelable("resource_call", call);
        bundle.putLong("require_timestamp", call.getRequireTimestamp());
        bundle.putBoolean("no_decision", call.isNoDecision());
        Bundle response = callService("require_resources", bundle);
        LogUtils.debug("ResourceLockServiceImpl", "requireResource: sync response=" + response);
        if (response == null) {
            controller.unregister();
            return null;
        }
        int ret = response.getInt("call_result");
        LogUtils.debug("ResourceLockServiceImpl", "requireResource: callResultCode=" + ret);
        if (ret != 0) {
            controller.unregister();
            AllocationResult result = new AllocationResult(request.getBizId());
            result.setResultCode(ret);
            return result;
        }
        return controller.requireResource(request.getTimeoutMillis());
    }

}
