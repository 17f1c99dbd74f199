/*
 * Grants P2P channel resources by holding one local P2P DrariRoLock per bizId, and turns the lock
 * library's asynchronous callbacks into a blocking answer. requireResourceInternal stores each
 * request with a CompletableFuture in pendingRequests and creates and caches the lock in locks on
 * first use. It then asks ResourceConflictManager whether a current holder may be preempted and
 * waits on the future for up to the request timeout. The lock callbacks find the pending request
 * by bizId to complete that future, to ask its listener to give the lock up, or to report an idle
 * resource.
 */
package resource.service;

import android.content.Context;
import android.text.TextUtils;

import com.drariro.kit.lock.LockHolder;
import com.drariro.kit.lock.LockProviderFacade;
import com.drariro.kit.lock.LockStatusListener;
import com.drariro.kit.lock.DrariRoLock;
import com.drariro.kit.lock.DrariRoLockCallback;
import com.xiaomi.resource.lock.common.AllocationResult;
import com.xiaomi.resource.lock.common.LogUtils;
import com.xiaomi.resource.lock.common.RulesManager;
import com.xiaomi.resource.lock.common.Resource;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import resource.ResourceCallback;
import resource.ResourceConflictManager;
import resource.ResourceRequest;

/**
 * Serves requests only for "res:channel_p2p" and "res:channel_p2p_only" through one local P2P
 * DrariRoLock per bizId, kept in locks until releaseResource removes it.
 */
class P2pLockServiceImpl implements ResourceService {

    /**
     * Lazily created shared instance; volatile so the double-checked locking in getInstance
     * publishes a fully built object.
     */
    private static volatile P2pLockServiceImpl instance;
    private final Context context;
    /**
     * One lock per bizId, added on the first P2P request for that bizId and removed by
     * releaseResource; later requests reuse the cached lock.
     */
    private final Map<String, DrariRoLock> locks = new ConcurrentHashMap<>();
    /**
     * The latest request and its future per bizId; a newer request for the same bizId replaces the
     * entry, so callbacks then complete the newer future.
     */
    private final Map<String, PendingRequest> pendingRequests = new ConcurrentHashMap<>();
    private final ResourceConflictManager preemptPolicy;

    /**
     * Rules are loaded before the conflict manager that later answers needYield and canPreempt is
     * built.
     */
    public P2pLockServiceImpl(Context context) {
        this.context = context;
        RulesManager.getInstance().loadRules(context);
        preemptPolicy = new ResourceConflictManager(context);
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static P2pLockServiceImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (P2pLockServiceImpl.class) {
                if (instance == null) {
                    instance = new P2pLockServiceImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Accepts only the two P2P type strings; a null resource or any other type gives false, which
     * sends requireResourceInternal to its error branches.
     */
    private boolean isRequireP2p(Resource requireResource) {
        if (requireResource != null) {
            String type = requireResource.getType();
            if (Objects.equals(type, "res:channel_p2p") || Objects.equals(type, "res:channel_p2p_only")) {
                LogUtils.info("P2PLockServiceImpl", "isRequireP2p: required resource is P2P");
                return true;
            }
        }
        return false;
    }

    /**
     * Blocks the calling thread until the lock is granted, denied or the timeout passes, and
     * encodes the outcome as a result code: 0 granted, 203 denied by the lock or refused by the
     * conflict policy, 200 when waiting fails or times out, 1 for a non-P2P resource and 100 for a
     * null resource.
     */
    private AllocationResult requireResourceInternal(ResourceRequest request) {
        String tag = request.getBizId();
        Resource requireResource = request.getResource();
        LogUtils.debug("P2PLockServiceImpl", "requireResourceInternal: requireResource=" + requireResource);
        CompletableFuture<AllocationResult> requireFuture = new CompletableFuture<>();
        // Stored before the lock is requested so a callback that arrives right after requestLock
        // finds the future; the entry is stored even for a non-P2P or null resource.
        pendingRequests.put(tag, new PendingRequest(request, requireFuture));

        // Shared return object for the refusal and invalid-input branches; each branch sets its
        // own code.
        AllocationResult failedResult = new AllocationResult(tag, requireResource);
        if (isRequireP2p(requireResource)) {
            DrariRoLock lock = locks.get(tag);
            // Only the first request for a bizId builds a lock and its callbacks, so the callbacks
            // and idle listener come from that first request, while the pending entry they read is
            // the latest one.
            if (lock == null) {
                DrariRoLockCallback lockCallback = new DrariRoLockCallback() {
                    @Override
                    public void onLockGranted(String locURI, String bizID) {
                        LogUtils.info("P2PLockServiceImpl", "onLockGranted: " + bizID + " require p2p resource success");
                        PendingRequest pendingRequest = pendingRequests.get(tag);
                        if (pendingRequest != null) {
                            ResourceRequest request = pendingRequest.getRequest();
                            CompletableFuture<AllocationResult> requireFuture = pendingRequest.getFuture();
                            // The granted resource is always reported as res:channel_p2p, even
                            // when the request asked for res:channel_p2p_only.
                            AllocationResult result = new AllocationResult(request.getBizId(), new Resource("res:channel_p2p"));
                            result.setResultCode(0);
                            LogUtils.debug("P2PLockServiceImpl", "onLockGranted: requireFuture=" + requireFuture + ", requireResource=" + request.getResource());
                            requireFuture.complete(result);
                        }
                    }

                    @Override
                    public void onRequestLockDenied(String locURI, String bizID) {
                        LogUtils.info("P2PLockServiceImpl", "onRequestLockDenied: " + bizID + " require p2p resource denied");
                        PendingRequest pendingRequest = pendingRequests.get(tag);
                        if (pendingRequest != null) {
                            ResourceRequest request = pendingRequest.getRequest();
                            CompletableFuture<AllocationResult> requireFuture = pendingRequest.getFuture();
                            AllocationResult result = new AllocationResult(request.getBizId(), new Resource("res:channel_p2p"));
                            // Uses the same 203 as a preemption refused by the conflict policy, so
                            // callers see one code for both kinds of refusal.
                            result.setResultCode(203);
                            requireFuture.complete(result);
                        }
                    }

                    @Override
                    public void onLockRevoked(String locURI, String bizID) {
                        // Revocation is only logged; no waiter or listener is told.
                        LogUtils.info("P2PLockServiceImpl", "onLockRevoked: " + bizID + " revoked p2p resource");
                    }

                    @Override
                    public boolean onAcceptUnlock(String locURI, String bizID, String extra) {
                        LogUtils.info("P2PLockServiceImpl", "onAcceptUnlock: " + bizID + " preempt p2p resource");
                        PendingRequest pendingRequest = pendingRequests.get(tag);
                        if (pendingRequest != null) {
                            ResourceRequest pendingResourceRequest = pendingRequest.getRequest();
                            // needYield weighs the requesting bizID against the pending request;
                            // the listener is called before true is returned.
                            if (preemptPolicy.needYield("res:channel_p2p", bizID, pendingResourceRequest)) {
                                pendingResourceRequest.getResourceListener().onReleaseResource(
                                        pendingResourceRequest.getBizId(),
                                        bizID,
                                        null,
                                        "res:channel_p2p");
                                return true;
                            } else {
                                return false;
                            }
                        }
                        return false;
                    }
                };
                // The lock is created for the local-device P2P lock name, with the bizId as its
                // tag.
                lock = LockProviderFacade.requireLock(
                        context,
                        "urn:mi-lock:local-device:P2P",
                        tag,
                        lockCallback);
                // Whether idle notices are sent is fixed by the request that first created the
                // lock for this bizId.
                if (request.isPreemptAllowed()) {
                    // Tell the previous holder its resource is idle once another business takes the lock.
                    lock.setWeakLockStatusListener(new LockStatusListener() {
                        // Last bizId seen holding the lock; it is null until the first grant, so
                        // that grant only records it. Example: grants to A and then B call
                        // onResourceIdle(A, "res:channel_p2p") once.
                        String curBizId;

                        @Override
                        public void onLockGranted(String lockName, String oldBizId, String extras, String newBizId) {
                            LogUtils.info("P2PLockServiceImpl", "onLockGranted: " + newBizId + " p2p resource is granted, curBizId=" + curBizId);
                            if (curBizId != null && !TextUtils.equals(curBizId, newBizId)) {
                                PendingRequest pendingRequest = pendingRequests.get(tag);
                                if (pendingRequest != null) {
                                    ResourceRequest request = pendingRequest.getRequest();
                                    request.getResourceListener().onResourceIdle(
                                            curBizId, "res:channel_p2p");
                                }
                            }
                            curBizId = newBizId;
                        }
                    });
                }
                // Another thread may have cached a lock for this bizId since the get above; the
                // new lock is then released and the cached one used, so the map keeps one lock per
                // bizId.
                DrariRoLock raced = locks.putIfAbsent(tag, lock);
                if (raced != null) {
                    lock.release();
                    lock = raced;
                }
            }
            // With no holder the lock is requested directly; otherwise the conflict manager
            // decides from the holder's tag whether this request may preempt it.
            LockHolder lockHolder = lock.getCurrentLockHolder();
            if (lockHolder.isNoneHolder()) {
                LogUtils.info("P2PLockServiceImpl", "requireResource: p2p resource is free");
                lock.requestLock(request.getTimeoutMillis());
            } else {
                if (preemptPolicy.canPreempt("res:channel_p2p", lockHolder.tag(), request)) {
                    lock.requestLock(request.getTimeoutMillis());
                } else {
                    LogUtils.warn("P2PLockServiceImpl", "requireResource: p2p resource be reject");
                    failedResult.setBizId(tag);
                    // Reports the holder's bizId as curBizId so the caller learns who has the
                    // channel.
                    failedResult.setCurBizId(lockHolder.tag());
                    failedResult.setResultCode(203);
                    failedResult.setAvailableResource(new Resource("res:channel_p2p"));
                    return failedResult;
                }
            }

            AllocationResult result;
            try {
                // Waits at most the request timeout; only onLockGranted and onRequestLockDenied
                // complete this future.
                result = requireFuture.get(
                        request.getTimeoutMillis(),
                        TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                result = new AllocationResult(tag, new Resource("res:channel_p2p"));
                result.setResultCode(200);
                LogUtils.error("P2PLockServiceImpl", "requireResource: require p2p source failed, error: ", e);
            }
            return result;
        } else if (requireResource != null) {
            failedResult.setResultCode(1);
            return failedResult;
        } else {
            LogUtils.warn("P2PLockServiceImpl", "requireResource: invalid require, require resource param is null");
            failedResult.setResultCode(100);
            return failedResult;
        }
    }

    @Override
    public void requireAsync(ResourceRequest request, ResourceCallback callback) {
        LogUtils.info("P2PLockServiceImpl", "requireResource: async require resource");
        AllocationResult result = requireResourceInternal(request);
        if (result.getResultCode() == 0) {
            callback.onGranted(result);
        } else {
            callback.onFailed(result);
        }
    }

    @Override
    public int releaseResource(ResourceRequest request) {
        DrariRoLock lock = locks.remove(request.getBizId());
        if (lock != null) {
            return lock.release();
        } else {
            LogUtils.warn("P2PLockServiceImpl", "releaseResource: p2p resource is null");
            return 1;
        }
    }

    @Override
    public AllocationResult requireSync(ResourceRequest request) {
        LogUtils.info("P2PLockServiceImpl", "requireResource: sync require resource");
        // Returns the blocking result directly, including the refusal and error codes.
        return requireResourceInternal(request);
    }

    /**
     * Pairs a request with the future that its lock callbacks complete.
     */
    private static class PendingRequest {
        private final ResourceRequest request;
        private final CompletableFuture<AllocationResult> future;

        public PendingRequest(ResourceRequest request, CompletableFuture<AllocationResult> future) {
            this.request = request;
            this.future = future;
        }

        public CompletableFuture<AllocationResult> getFuture() {
            return future;
        }

        public ResourceRequest getRequest() {
            return request;
        }
    }
}
