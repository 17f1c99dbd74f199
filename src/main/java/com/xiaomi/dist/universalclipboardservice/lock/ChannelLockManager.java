/*
 * Holds the clipboard feature's claim on the local device's P2P channel lock, obtained once per
 * process through the singleton. requireLock queues a one-shot listener and asks for the lock. The
 * lock library then calls back, and onLockGranted or onRequestLockDenied notifies every queued
 * listener and empties the list. The granted URI is kept in mLockUri, and when the lock is revoked
 * or handed to another requester, the registered alive listeners are told. It can also report
 * whether the mirror holder's channel can be reused for a P2P-connected device.
 */
package com.xiaomi.dist.universalclipboardservice.lock;

import android.content.Context;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drariro.kit.lock.LockHolder;
import com.drariro.kit.lock.LockProviderFacade;
import com.drariro.kit.lock.DrariRoLock;
import com.drariro.kit.lock.DrariRoLockCallback;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.dist.universalclipboardservice.utils.LyraUtil;
import com.xiaomi.resource.lock.common.AllocationResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChannelLockManager implements DrariRoLockCallback {
    public static final String TAG = "ChannelLockManager";

    @Nullable
    private static volatile ChannelLockManager instance;
    Context mContext;
    @NonNull
    DrariRoLock mLock;

    /**
     * URI of the lock currently held; null means this side holds none. Callbacks compare against
     * it to ignore URIs that do not match.
     */
    @Nullable
    String mLockUri;

    @GuardedBy("mRequireChannelLockListeners")
    private final List<ChannelLockRequireListener> mRequireChannelLockListeners = new ArrayList<>();

    @GuardedBy("mRequireChannelLockListeners")
    private final List<ChannelLockAliveListener> mChannelLockAliveListener = new ArrayList<>();

    @Nullable
    public static ChannelLockManager getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (ChannelLockManager.class) {
                if (instance == null) {
                    // The first caller's context is kept for the life of the process; contexts
                    // passed later are ignored.
                    instance = new ChannelLockManager(context);
                }
            }
        }
        return instance;
    }
    private ChannelLockManager(@NonNull Context context){
        mContext = context;
        // Registers this object as the callback for the lock with this URN and tag; the lock
        // itself is requested later through requireLock.
        mLock = LockProviderFacade.requireLock(mContext, "urn:mi-lock:local-device:P2P", "universalClipboard", this);
    }


    public LockHolder getCurrentLockHolder() {
        return mLock.getCurrentLockHolder();
    }


    public boolean isP2pChannelReuse(@NonNull String deviceId) {
        // Goes through getInstance, which returns the existing singleton because this object
        // already exists.
        ChannelLockManager instance = getInstance(mContext);
        if (instance == null) {
            Logger.e(TAG, "can not get channel lock manager");
            return false;
        }
        LockHolder holder = instance.getCurrentLockHolder();
        if (holder == null) {
            Logger.e(TAG, "can not get current p2p lock holder");
            return false;
        }
        // Reuse needs a holder with the mirror identity and the mirror tag; any other holder gives
        // false.
        if (!"com.xiaomi.mirror".equals(holder.identify())) {
            Logger.i(TAG, "lock holder is not owned by mirror");
            return false;
        }
        if (!"mirror".equals(holder.tag())) {
            Logger.i(TAG, "lock holder is not mirror tag");
            return false;
        }
        // The channel counts as reusable only if the peer is a trusted device already
        // P2P-networked with this one.
        TrustedDeviceInfo deviceInfo = LyraUtil.getDeviceInfo(mContext, deviceId);
        if (deviceInfo == null) {
            Logger.e(TAG, "can not get trusted deviceInfo");
            return false;
        }
        if (!deviceInfo.hasP2p()) {
            Logger.e(TAG, "deviceId = " + deviceId + " is not p2p networking with this device");
            return false;
        }
        return true;

    }

    /**
     * 收到对端申请锁, 返回true接受unlock, 返回false代表拒绝unlock
     */
    @Override
    public boolean onAcceptUnlock(@NonNull String lockUri, @NonNull String tag, @NonNull String identity) {
        Logger.e(TAG, "onAcceptUnlock enter, identity is " + identity);
        // With no lock held, or with a different URI, the unlock is accepted at once and no
        // listener is told.
        if (mLockUri == null) {
            Logger.e(TAG, "onAcceptUnlock, but there is not any lock exist");
            return true;
        }
        if (!lockUri.equals(mLockUri)) {
            Logger.e(TAG,
                    "onAcceptUnlock, current lockUri is " + this.mLockUri + ", but revoked uri is " + lockUri);
            return true;
        }
        // Cleared before listeners run, so the old URI no longer matches later callbacks.
        mLockUri = null;
        synchronized (mChannelLockAliveListener) {
            // With no alive listeners, the unlock is accepted without the one-second pause.
            if (mChannelLockAliveListener.size() == 0) {
                return true;
            }
            for (ChannelLockAliveListener listener : mChannelLockAliveListener) {
                listener.onLockRevoked(lockUri);
            }

        }
        // Accepting is delayed one second after listeners are told, which blocks the calling
        // thread; an interrupt is rethrown unchecked.
        try {
            // 决定unlock后sleep 1s
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        Logger.i(TAG, "accept unlock");
        return true;
    }

    @Override
    public void onLockGranted(@NonNull String lockUri, @NonNull String tag) {
        Logger.d(TAG, "onLockGranted enter, lockUri is " + lockUri + "tag is " + tag);
        // A second grant overwrites the held URI and is only logged.
        if (mLockUri != null) {
            Logger.e(TAG, "onLockGranted, but there is already a lock exist");
        }
        mLockUri = lockUri;
        synchronized (mRequireChannelLockListeners) {
            // Require listeners are one-shot: each is told and removed, so a later grant or denial
            // does not reach it again.
            for (Iterator<ChannelLockRequireListener> iterator = mRequireChannelLockListeners.listIterator();
                 iterator.hasNext(); ) {
                ChannelLockRequireListener listener = iterator.next();
                listener.onLockGranted(new AllocationResult(lockUri));
                iterator.remove();
            }
        }

    }

    @Override
    public void onLockRevoked(@NonNull String lockUri, @NonNull String tag) {
        Logger.i(TAG, "onLockRevoked enter, lockUri is " + lockUri + "tag is " + tag);
        if (mLockUri == null) {
            Logger.e(TAG, "onLockRevoked, but there is not any lock exist");
            return;
        }
        // A revocation for another URI is ignored, and the held URI is kept.
        if (!lockUri.equals(mLockUri)) {
            Logger.e(TAG,
                    "unexpected lock revoked, current lockUri is " + this.mLockUri + ", but revoked uri is " + lockUri);
            return;
        }
        mLockUri = null;
        synchronized (mChannelLockAliveListener) {
            if (mChannelLockAliveListener.size() != 0) {
                for (ChannelLockAliveListener listener : mChannelLockAliveListener) {
                    listener.onLockRevoked(lockUri);
                }
            }
        }
    }

    @Override
    public void onRequestLockDenied(@NonNull String lockUri, @NonNull String tag) {
        Logger.e(TAG, "onRequestLockDenied enter, lockUri " + lockUri);
        // A denial while a lock is held leaves the pending require listeners in the queue.
        if (mLockUri != null) {
            Logger.e(TAG, "onRequestLockDenied, but there is already a lock exist");
            return;
        }
        synchronized (mRequireChannelLockListeners) {
            for (Iterator<ChannelLockRequireListener> iterator = mRequireChannelLockListeners.listIterator();
                 iterator.hasNext(); ) {
                ChannelLockRequireListener listener = iterator.next();
                listener.onRequestLockDenied();
                iterator.remove();
            }
        }

    }


    /**
     * Alive listeners stay registered across grants and revocations until they are removed.
     */
    public void registerChannelLockAliveListener(ChannelLockAliveListener listener) {
        Logger.i(TAG, "registerChannelLockAliveListener");
        synchronized (mChannelLockAliveListener) {
            mChannelLockAliveListener.add(listener);
        }
    }

    public void requestUnlock() {
        Logger.i(TAG, "request unlock enter");
        mLock.requestUnlock();
    }

    /**
     * The listener is queued before the request, so a grant callback that arrives right away still
     * finds it.
     */
    public void requireLock(ChannelLockRequireListener listener) {
        Logger.i(TAG, "requireLock");
        synchronized (mRequireChannelLockListeners) {
            mRequireChannelLockListeners.add(listener);
        }
        mLock.requestTryLock();
    }

    public void unRegisterChannelLockAliveListener(ChannelLockAliveListener listener) {
        synchronized (mChannelLockAliveListener) {
            mChannelLockAliveListener.remove(listener);
        }
    }

}
