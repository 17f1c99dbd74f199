/*
 * Keeps one process-wide wrapper, built lazily by getInstance, around a lock on the local device's
 * P2P resource obtained from the lock provider. Lock requests and state queries go straight to the
 * delegate. The add, remove and event-dispatch paths all synchronize on the wrapper instance, so
 * the callback list changes only between dispatches.
 */
package app.p2p;

import android.os.Handler;
import android.os.SystemClock;

import app.channel.ChannelEventListener;
import app.channel.ChannelManager;

import com.drariro.kit.lock.LockHolder;
import com.drariro.kit.lock.LockProviderFacade;
import com.drariro.kit.lock.LockStatusListener;
import com.drariro.kit.lock.DrariRoLock;
import com.drariro.kit.lock.DrariRoLockCallback;
import com.xiaomi.dist.utils.UIModeUtils;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.rpc.jsonrpc.CallbackHandler;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps the shared P2P DrariRoLock. It passes delegate events on to the registered callbacks, and
 * asks for unlock once the last cameraP2P channel is gone.
 */
public final class P2pLock implements DrariRoLock {
    public static final String[] EMPTY_TAGS = new String[0];
    /**
     * Volatile so the unlocked read in getInstance sees a fully constructed object.
     */
    public static volatile P2pLock instance;
    public final ChannelEventListener channelListener = new ChannelEventListener() {
        @Override
        public final Handler getCallbackHandler() {
            // Channel events are delivered on the shared RPC callback handler.
            return CallbackHandler.HANDLER;
        }

        @Override
        public final void onChannelReleased(String str, String str2, int i, int i2, boolean z) {
            VcsLog.debug("P2PLock", "onChannelReleased: p2p channel release " + str);
            // Checked after the release, so when two channels close one after the other, only the
            // second callback reaches requestUnlock.
            if (ChannelManager.getInstance().hasActiveChannel("cameraP2P")) {
                return;
            }
            P2pLock.this.requestUnlock();
        }
    };
    /**
     * Copy-on-write, so iteration during dispatch never hits a concurrent modification; add,
     * remove and dispatch also synchronize on this instance.
     */
    public final CopyOnWriteArrayList<DrariRoLockCallback> callbacks = new CopyOnWriteArrayList<>();
    public final DrariRoLock lockDelegate;

    public P2pLock() {
        // The delegate is assigned before the channel listener is registered, so a release that
        // arrives right away already finds a delegate to unlock.
        this.lockDelegate = LockProviderFacade.requireLock(MiVirtualCameraServiceApp.getAppContext(), "urn:mi-lock:local-device:P2P", "vtcamera", new P2pLockCallback());
        ChannelManager.getInstance().registerServerListener("cameraP2P", this.channelListener);
    }

    public static P2pLock getInstance() {
        // Double-checked locking: only the first callers synchronize, and construction, which also
        // registers the channel listener, runs once.
        if (instance == null) {
            synchronized (P2pLock.class) {
                if (instance == null) {
                    instance = new P2pLock();
                }
            }
        }
        return instance;
    }

    public final void addLockCallback(DrariRoLockCallback callback) {
        synchronized (this) {
            // Duplicate registrations are ignored, so each callback gets each event at most once.
            if (!this.callbacks.contains(callback)) {
                VcsLog.debug("P2PLock", "addLockCallback: " + callback);
                this.callbacks.add(callback);
            }
        }
    }

    @Override
    public final void cleanLockStatusListener() {
        this.lockDelegate.cleanLockStatusListener();
    }

    public final int getLockState() {
        // Glasses always report state 1 without querying the holder.
        if (UIModeUtils.isGlasses(MiVirtualCameraServiceApp.getAppContext())) {
            return 1;
        }
        LockHolder currentLockHolder = getCurrentLockHolder();
        // No holder, or the none placeholder holder, gives 0; a tag that starts with this app's
        // own tag gives 1; any other holder gives 2 unless its tag is found in EMPTY_TAGS.
        if (currentLockHolder != null && !currentLockHolder.isNoneHolder()) {
            if (currentLockHolder.tag().startsWith("vtcamera")) {
                return 1;
            }
            return Arrays.stream(EMPTY_TAGS).anyMatch(tag -> tag.equals(currentLockHolder.tag()))
            ? 3 : 2;
        }
        return 0;
    }

    @Override
    public final LockHolder getCurrentLockHolder() {
        // Times the delegate query and logs the duration at warn level on every call, including
        // each call made from getLockState.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        LockHolder currentLockHolder = this.lockDelegate.getCurrentLockHolder();
        Object[] objArr = new Object[1];
        long elapsedRealtime2 = SystemClock.elapsedRealtime() - elapsedRealtime;
        objArr[0] = Long.valueOf(elapsedRealtime2);
        VcsLog.warn("P2PLock", String.format("getCurrentLockHolder: spend %d ms", objArr));
        return currentLockHolder;
    }

    @Override
    public final boolean isReleased() {
        return this.lockDelegate.isReleased();
    }

    public final void removeLockCallback(DrariRoLockCallback callback) {
        synchronized (this) {
            if (this.callbacks.contains(callback)) {
                VcsLog.debug("P2PLock", "removeLockCallback: " + callback);
                this.callbacks.remove(callback);
            }
        }
    }

    @Override
    public final int requestLock() {
        return this.lockDelegate.requestLock();
    }

    @Override
    public final void requestTryLock() {
        this.lockDelegate.requestTryLock();
    }

    @Override
    public final int requestUnlock() {
        VcsLog.info("P2PLock", "p2p requestUnlock");
        return this.lockDelegate.requestUnlock();
    }

    @Override
    public final void setWeakLockStatusListener(LockStatusListener lockStatusListener) {
        this.lockDelegate.setWeakLockStatusListener(lockStatusListener);
    }

    @Override
    public final String tag() {
        return this.lockDelegate.tag();
    }

    @Override
    public final String uri() {
        return this.lockDelegate.uri();
    }

    @Override
    public final int release() {
        VcsLog.debug("P2PLock", "release");
        // Only logs and returns -1; the delegate is not released.
        return -1;
    }

    @Override
    public final int requestLock(long j) {
        return this.lockDelegate.requestLock(j);
    }

    /**
     * Registered with the delegate at construction. Each event method except onAcceptUnlock
     * replays the event to every registered callback while holding the outer instance's monitor.
     */
    public final class P2pLockCallback implements DrariRoLockCallback {
        public P2pLockCallback() {
        }

        @Override
        public final boolean onAcceptUnlock(String str, String str2, String str3) {
            VcsLog.info("P2PLock", "onAcceptUnlock " + str + ",tag " + str2 + ",identify " + str3);
            // When the holder tag differs from this app's own, all cameraP2P device channels are
            // destroyed first; every unlock request is accepted by returning true.
            if (!"vtcamera".equals(str2)) {
                ChannelManager.getInstance().destroyDeviceChannelsWithListener("cameraP2P", null);
            }
            return true;
        }

        @Override
        public final void onBeforeLockRevoke(String str, String str2) {
            synchronized (P2pLock.this) {
                // Callbacks run with the monitor held, so a callback may add or remove callbacks
                // on the same thread because the monitor is reentrant, while another thread doing
                // so waits until dispatch ends.
                if (!P2pLock.this.callbacks.isEmpty()) {
                    Iterator it = P2pLock.this.callbacks.iterator();
                    while (it.hasNext()) {
                        ((DrariRoLockCallback) it.next()).onBeforeLockRevoke(str, str2);
                    }
                }
            }
        }

        @Override
        public final void onLockGranted(String str, String str2) {
            synchronized (P2pLock.this) {
                Iterator it = P2pLock.this.callbacks.iterator();
                while (it.hasNext()) {
                    ((DrariRoLockCallback) it.next()).onLockGranted(str, str2);
                }
            }
        }

        @Override
        public final void onLockRevoked(String str, String str2) {
            VcsLog.debug("P2PLock", "onLockRevoked " + str + ", tag " + str2);
            synchronized (P2pLock.this) {
                Iterator it = P2pLock.this.callbacks.iterator();
                while (it.hasNext()) {
                    ((DrariRoLockCallback) it.next()).onLockRevoked(str, str2);
                }
            }
        }

        @Override
        public final void onRequestLockDenied(String str, String str2) {
            synchronized (P2pLock.this) {
                Iterator it = P2pLock.this.callbacks.iterator();
                while (it.hasNext()) {
                    ((DrariRoLockCallback) it.next()).onRequestLockDenied(str, str2);
                }
            }
        }
    }
}
