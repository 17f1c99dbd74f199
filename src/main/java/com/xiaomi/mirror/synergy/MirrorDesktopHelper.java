/*
 * Bridges mirror-desktop state, published through content URIs and one secure setting, to a single
 * registered MirrorDesktopCallback. Content observers created at registration turn each change
 * into a message code. sendMessageToCallback either delivers that code at once, after first
 * draining older queued codes, or queues it while no callback is registered; queued entries expire
 * after five seconds and duplicates collapse. Each handler reads the current value from
 * MiuiSynergySdk or SystemSettingsUtils and invokes one callback method. A binder obtained from
 * MiuiSynergySdk is watched for death, which sends a device-list clear, and registration also
 * schedules a delayed full refresh.
 */
package com.xiaomi.mirror.synergy;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;

import com.xiaomi.mirror.MirrorDesktopInfo;
import com.xiaomi.mirror.SystemSettingsUtils;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MirrorDesktopHelper implements IBinder.DeathRecipient {

    private static final String TAG = "MirrorDesktopHelper";

    /**
     * Soft reference, so the context can be reclaimed under memory pressure; handleMessage checks
     * isContextValid first, so a cleared reference makes messages be dropped silently.
     */
    private SoftReference<Context> mContextRef;

    private MirrorDesktopCallback mMirrorDesktopCallback; 

    private static final Uri URI_MIRROR_DESKTOP_VISIBILITY = MiuiSynergySdk.getUriFor("mirror_desktop_device_visibility");
    private static final Uri URI_MIRROR_OPEN_OR_CLOSE = MiuiSynergySdk.getUriFor("mirror_open_or_close");

    private static final Uri URI_MIRROR_DEVICE_UPDATE = MiuiSynergySdk.getUriFor("mirror_device_update"); 

    private static final Uri URI_MIRROR_CONFIGURATION = MiuiSynergySdk.getUriFor("mirror_configuration"); 

    private static final Uri URI_MIRROR_SETTINGS_SEAT = Settings.Secure.getUriFor("pref_key_mirror_seat");

    private static final Uri URI_MIRROR_DESKTOP_ICON = MiuiSynergySdk.getUriFor("mirror_desktop_icon");

    private ContentObserver mDeviceUpdateObserver;

    private ContentObserver mDesktopVisibilityObserver; 

    private ContentObserver mDesktopOpenObserver;

    private ContentObserver mConfigurationObserver;

    private ContentObserver mSeatObserver;

    private ContentObserver mDesktopIconObserver;

    private Handler mHandler;

    /**
     * Pending message codes, each paired with the wall-clock time it was queued. The list also
     * serves as the lock for queue access, callback delivery and observer swapping.
     */
    private final LinkedList<Pair<Integer,Long>> mMessageQueue = new LinkedList<>();

    /**
     * Set only by a registration with a non-null callback and cleared by unregister; together with
     * a non-null callback it decides whether messages are delivered or queued.
     */
    private volatile boolean mIsRegister = false;

    /**
     * Remote binder watched for death; null means it is not yet obtained or was lost, so
     * checkRemoteProcess will try again.
     */
    private IBinder mAliveBinder;

    /**
     * Maximum age of a queued message: an entry whose queue time + 5000 is less than now is
     * dropped unsent, so one exactly 5000 ms old still counts.
     */
    public static final long TIMEOUT_MILLIS = 5000L;
    
    /**
     * Delay before the refresh runnable posted at registration runs.
     */
    public static final long HANDLER_TIMEOUT_MILLIS = 1000L;

    public static final int MSG_MIRROR_DEVICE_LIST_UPDATE = 901;
    public static final int MSG_MIRROR_DEVICE_LIST_CLEAR = 902;
    public static final int MSG_MIRROR_DESKTOP_SHOW_OR_HIDE = 903;
    public static final int MSG_MIRROR_SEAT_CHANGED = 904;

    public static final int MSG_MIRROR_DESKTOP_CONFIG_CHANGED = 905;

    public static final int MSG_MIRROR_DESKTOP_OPEN_OR_CLOSE = 906;

    public static final int MSG_MIRROR_DESKTOP_ICON_DISABLE = 907;

    /**
     * Posted at registration after HANDLER_TIMEOUT_MILLIS. It pushes device list, visibility, seat
     * and configuration, but not open/close or icon state, which reach the callback only through
     * their observers.
     */
    private Runnable mRunnable = new Runnable(){

        @Override
        public void run() {
            // Delayed full refresh of the desktop state
            sendMessageToCallback(MSG_MIRROR_DEVICE_LIST_UPDATE);
            sendMessageToCallback(MSG_MIRROR_DESKTOP_SHOW_OR_HIDE);
            sendMessageToCallback(MSG_MIRROR_SEAT_CHANGED);
            sendMessageToCallback(MSG_MIRROR_DESKTOP_CONFIG_CHANGED);
        }
        
    };

    /**
     * Obtains the remote binder only while none is held and links this helper as its death
     * recipient. It is called at registration and on every device-list change, so a lost binder
     * gets re-acquired. If linking fails the remote side is treated as gone: the binder is dropped
     * and a list clear is sent.
     */
    private void checkRemoteProcess() {
        if(mAliveBinder != null) {
            return;
        }
        if(mContextRef == null || mContextRef.get() == null) {
            return;
        }
        mAliveBinder = MiuiSynergySdk.getInstance().getAliveBinder(mContextRef.get());
        if(mAliveBinder != null) {
            try {
                mAliveBinder.linkToDeath(this,0);
            }catch (RemoteException error) {
                error.printStackTrace();
                mAliveBinder = null;
                sendMessageToCallback(MSG_MIRROR_DEVICE_LIST_CLEAR);
            }
        }
    }

    /**
     * Runs only under the mMessageQueue lock. Before appending, it removes expired entries and any
     * earlier copy of the same code, and treats update and clear as one kind. Example: the queue
     * holds (901 at 0 ms, 903 at 1000 ms) and 902 is enqueued at 2000 ms; 901 goes as the same
     * kind, 903 stays, and the result is (903, 902).
     */
    private void enqueueMessage(int message) {
        Iterator<Pair<Integer,Long>> iterator = mMessageQueue.iterator();
        long now = System.currentTimeMillis();
        while(iterator.hasNext()) {
            Pair<Integer,Long> pair = iterator.next();
            // The continue is required: otherwise the second check could call remove again on the
            // same element, which the iterator rejects with IllegalStateException.
            if((pair.second + TIMEOUT_MILLIS < now) || message == pair.first) {
                iterator.remove();
                continue;
            }
            //多个MIRROR_DEVICE_LIST_UPDATE消息，只保留最后一个
            if((message == MSG_MIRROR_DEVICE_LIST_UPDATE || message == MSG_MIRROR_DEVICE_LIST_CLEAR)
            && (pair.first == MSG_MIRROR_DEVICE_LIST_UPDATE || pair.first == MSG_MIRROR_DEVICE_LIST_CLEAR)) {
                iterator.remove();
            }
        }
        mMessageQueue.addLast(new Pair(message,now));

    }

    /**
     * Drains in FIFO order, skipping entries older than TIMEOUT_MILLIS against one timestamp taken
     * at the start. It is called just before a live message, so older changes reach the callback
     * first.
     */
    private void handleQueue() {

        long now = System.currentTimeMillis();
        while(!mMessageQueue.isEmpty()) {
            Pair<Integer,Long> pair = mMessageQueue.poll();
            if(pair.second + TIMEOUT_MILLIS < now) {
                continue;
            }
            // Handlers invoke the callback synchronously while the queue lock is held.
            handleMessage(pair.first);
        }

    }

    /**
     * Unknown codes, and any code handled after the context reference is cleared, are discarded
     * rather than requeued.
     */
    private void handleMessage(int message) {
        if(!isContextValid()) {
            return;
        }
        switch(message) {
            case MSG_MIRROR_DEVICE_LIST_UPDATE:
                mirrorDeviceListUpdate();
                break;
            case MSG_MIRROR_DEVICE_LIST_CLEAR:
                mirrorDeviceListClear();
                break;
            case MSG_MIRROR_DESKTOP_SHOW_OR_HIDE:
                mirrorDesktopShowOrHide();
                break;
            case MSG_MIRROR_SEAT_CHANGED:
                mirrorSeatChanged();
                break;
            case MSG_MIRROR_DESKTOP_CONFIG_CHANGED:
                mirrorDesktopConfigChanged();
                break;
            case MSG_MIRROR_DESKTOP_OPEN_OR_CLOSE:
                mirrorDesktopOpenOrClose();
                break;
            case MSG_MIRROR_DESKTOP_ICON_DISABLE:
                mirrorDesktopIconDisable();
                break;
            default:
                break;
        }
    }

    private boolean isContextValid() {
        if(mContextRef == null || mContextRef.get() == null) {
            return false;
        }
        return true;
    }

    /**
     * Logged on every send, so each observer change leaves a log line with the deliver-or-queue
     * decision.
     */
    private boolean isDesktopCallbackValid() {
        boolean  valid = mIsRegister && mMirrorDesktopCallback != null;
        Log.i(TAG, "isDesktopCallbackValid result = " + valid);
        return valid;
    }

    private void mirrorDeviceListClear() {
        Log.i(TAG,"mirrorDeviceListClear");
        if(mMirrorDesktopCallback == null) {
            Log.i(TAG,"mirrorDeviceListClear mMirrorDesktopCallback is null");
            return;
        }
        // A null list tells the callback that no devices remain.
        mMirrorDesktopCallback.onDeviceListUpdate(null);
    }

    private void mirrorDeviceListUpdate() {
        Log.i(TAG,"mirrorDeviceListUpdate");
        // The list is queried fresh when handled, so a queued code carries no data, only the
        // trigger; the same holds for every handler below.
        List deviceInfoList = MiuiSynergySdk.getInstance().queryMirrorDesktopDevices(mContextRef.get());
        String deviceInfoListString = "";
        if(deviceInfoList == null) {
            deviceInfoListString = "null";
        } else {
            deviceInfoListString = "size= " + deviceInfoList.size();
        }
        Log.i(TAG,"mirrorDeviceListUpdate deviceInfoList: " + deviceInfoListString);
        if(mMirrorDesktopCallback == null) {
            Log.i(TAG,"mirrorDeviceListUpdate mMirrorDesktopCallback is null");
            return;
        }
        mMirrorDesktopCallback.onDeviceListUpdate(deviceInfoList);
    }

    private void mirrorDesktopShowOrHide() {
        Log.i(TAG,"mirrorDesktopShowOrHide()  ");
        if(mMirrorDesktopCallback == null) {
            Log.i(TAG,"mirrorDesktopShowOrHide()  mMirrorDesktopCallback is null");
            return;
        }
        // Any non-zero visibility value counts as shown, and only then is the desktop info queried
        // and passed along.
        int isVisible = MiuiSynergySdk.getInstance().getInt(mContextRef.get(),URI_MIRROR_DESKTOP_VISIBILITY,0);
        if(isVisible != 0) {
            MirrorDesktopInfo info  = MiuiSynergySdk.getInstance().queryMirrorDesktopInfo(mContextRef.get());
            mMirrorDesktopCallback.onMirrorDesktopShow(info);
        } else {
            mMirrorDesktopCallback.onMirrorDesktopHide();
        }

    }

    private void mirrorSeatChanged() {
        Log.i(TAG,"mirrorSeatChanged()  ");
        if(mMirrorDesktopCallback == null) {
            Log.i(TAG,"mirrorSeatChanged()  mMirrorDesktopCallback is null");
            return;
        }
        // Read through SystemSettingsUtils under the same key whose Secure URI mSeatObserver
        // watches.
        int seat  = SystemSettingsUtils.getInt(mContextRef.get(),"pref_key_mirror_seat",0);
        mMirrorDesktopCallback.onMirrorSeatChanged(seat);
    }

    private void mirrorDesktopConfigChanged() {
        Log.i(TAG,"mirrorDesktopConfigChanged()  ");
        if(mMirrorDesktopCallback == null) {
            Log.i(TAG,"mirrorDesktopConfigChanged()  mMirrorDesktopCallback is null");
            return;
        }
        MirrorDesktopInfo info = MiuiSynergySdk.getInstance().queryMirrorDesktopInfo(mContextRef.get());
        mMirrorDesktopCallback.onMirrorDesktopConfigChanged(info);
        
    }

    private void mirrorDesktopOpenOrClose() {
        Log.i(TAG,"mirrorDesktopOpenOrClose");
        if(mMirrorDesktopCallback == null) {
            Log.i(TAG,"mirrorDesktopOpenOrClose mMirrorDesktopCallback is null");
            return;
        }
        int isOpen = MiuiSynergySdk.getInstance().getInt(mContextRef.get(),URI_MIRROR_OPEN_OR_CLOSE,0);
        // Only exactly 1 means open; 0 or 2, for example, both report closed.
        mMirrorDesktopCallback.onMirrorDeskOpenOrClose(isOpen == 1);
    }

    private void mirrorDesktopIconDisable() {
        Log.i(TAG,"mirrorDesktopIconDisable");
        if(mMirrorDesktopCallback != null) {
            int iconDisable = MiuiSynergySdk.getInstance().getInt(mContextRef.get(),URI_MIRROR_DESKTOP_ICON,0);
            // Likewise only 1 reports the icon as disabled.
            mMirrorDesktopCallback.onMirrorDesktopIconChanged(iconDisable==1);
        } else {
            Log.i(TAG,"mirrorDesktopIconDisable mMirrorDesktopCallback is null");
        }
        
    }

    /**
     * Entry point for every message code from observers, the refresh runnable and binder death. A
     * code arriving while unregistered is queued, and it reaches a later callback only if some
     * send happens within five seconds, such as the refresh posted at registration.
     */
    private void sendMessageToCallback(int message) {
        synchronized(mMessageQueue) {
            if(isDesktopCallbackValid()) {
                handleQueue();
                handleMessage(message);
            } else {
                enqueueMessage(message);
            }
        }
    }

    private void unlinkToDeath() {
        if(mAliveBinder != null) {
            mAliveBinder.unlinkToDeath(this,0);
            mAliveBinder = null;
        }
    }

    /**
     * Clears the device list and then detaches, so checkRemoteProcess can link a fresh binder on
     * the next device update.
     */
    @Override
    public void binderDied() {
        sendMessageToCallback(MSG_MIRROR_DEVICE_LIST_CLEAR);
        unlinkToDeath();
    }

    /**
     * Forwards the click as a named call with an empty bundle through CallMethod; any exception is
     * printed and swallowed, so callers get no failure signal.
     */
    public void performExitMirrorClick(Context context) {
        Bundle bundle = new Bundle();
        try {
            CallMethod.doCall(context.getContentResolver(),"performExitMirrorClick",null,bundle);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as above, with the caller's extra string placed under the "extra" key.
     */
    public void performMirrorDeviceIconClick(Context context,String extra) {
        Bundle bundle = new Bundle();
        bundle.putString("extra", extra);
        try {
            CallMethod.doCall(context.getContentResolver(),"performMirrorDeviceIconClick",null,bundle);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any pending refresh, then posts a new one on the given handler, even when the
     * callback is null, so the handler must be non-null. With a null callback only the callback
     * and the context reference are cleared before returning.
     */
    public void registerMirrorDesktopCallback(Context context,MirrorDesktopCallback callback,Handler handler) {
        Log.i(TAG,"registerMirrorDesktopCallback() ");
        if(mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        mHandler = handler;
        handler.postDelayed(mRunnable, HANDLER_TIMEOUT_MILLIS);

        if(callback == null) {
            mMirrorDesktopCallback = null;
            mContextRef = null;
            return;
        }
        synchronized(mMessageQueue){
            mContextRef =new SoftReference(context);
            mMirrorDesktopCallback = callback;
            mIsRegister = true;
            // Observers left from a previous registration are removed first, so each URI is
            // observed once; they are unregistered through the new context's resolver.
            for (ContentObserver observer : new ContentObserver[] {mDeviceUpdateObserver, mDesktopVisibilityObserver,
                    mDesktopOpenObserver, mConfigurationObserver, mSeatObserver, mDesktopIconObserver}) {
                if (observer != null) {
                    context.getContentResolver().unregisterContentObserver(observer);
                }
            }
            // Each observer runs onChange on the given handler and only turns the change into a
            // message code; the value is read later by the matching handler method.
            mDeviceUpdateObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    sendMessageToCallback(MSG_MIRROR_DEVICE_LIST_UPDATE);
                    // Device updates also re-check the remote binder, relinking after it died.
                    checkRemoteProcess();
                }
            };
            context.getContentResolver().registerContentObserver(URI_MIRROR_DEVICE_UPDATE,false,mDeviceUpdateObserver);
            mDesktopVisibilityObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    Log.i(TAG,"registerMirrorDesktopCallback() mDesktopVisibilityObserver onChange ");
                    sendMessageToCallback(MSG_MIRROR_DESKTOP_SHOW_OR_HIDE);
                }
            };
            context.getContentResolver().registerContentObserver(URI_MIRROR_DESKTOP_VISIBILITY,false,mDesktopVisibilityObserver);
            mDesktopOpenObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    sendMessageToCallback(MSG_MIRROR_DESKTOP_OPEN_OR_CLOSE);
                }
            };
            context.getContentResolver().registerContentObserver(URI_MIRROR_OPEN_OR_CLOSE,false,mDesktopOpenObserver);
            mConfigurationObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    sendMessageToCallback(MSG_MIRROR_DESKTOP_CONFIG_CHANGED);
                }
            };
            context.getContentResolver().registerContentObserver(URI_MIRROR_CONFIGURATION,false,mConfigurationObserver);
            mSeatObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    sendMessageToCallback(MSG_MIRROR_SEAT_CHANGED);
                }
            };
            context.getContentResolver().registerContentObserver(URI_MIRROR_SETTINGS_SEAT,false,mSeatObserver);
            mDesktopIconObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    sendMessageToCallback(MSG_MIRROR_DESKTOP_ICON_DISABLE);
                }
            };
            context.getContentResolver().registerContentObserver(URI_MIRROR_DESKTOP_ICON,false,mDesktopIconObserver);
        }

        // Runs outside the lock; a failed link sends a clear, which goes straight to the new
        // callback.
        checkRemoteProcess();
    }

    public void unRegisterMirrorDesktopCallback(Context context) {
        // Clearing the flag under the lock means a concurrent send either finishes delivery first
        // or queues its code afterwards.
        synchronized(mMessageQueue){
            mIsRegister = false;
            mMirrorDesktopCallback = null;
            mContextRef = null;
            if(mDeviceUpdateObserver != null) {
                context.getContentResolver().unregisterContentObserver(mDeviceUpdateObserver);
                mDeviceUpdateObserver = null;
            }
            if(mDesktopVisibilityObserver != null) {
                context.getContentResolver().unregisterContentObserver(mDesktopVisibilityObserver);
                mDesktopVisibilityObserver = null;
            }
            if(mConfigurationObserver != null) {
                context.getContentResolver().unregisterContentObserver(mConfigurationObserver);
                mConfigurationObserver = null;
            }
            if(mDesktopOpenObserver != null) {
                context.getContentResolver().unregisterContentObserver(mDesktopOpenObserver);
                mDesktopOpenObserver = null;
            }
            if(mSeatObserver != null) {
                context.getContentResolver().unregisterContentObserver(mSeatObserver);
                mSeatObserver = null;
            }
            if(mDesktopIconObserver != null) {
                context.getContentResolver().unregisterContentObserver(mDesktopIconObserver);
                mDesktopIconObserver = null;
            }
        }

        if(mHandler != null) {
            // Only the pending refresh is cancelled; the handler reference is kept.
            mHandler.removeCallbacks(mRunnable);
        }

        unlinkToDeath();
    }


}
