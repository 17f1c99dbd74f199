/*
 * Tracks channel registrations and routes continuity channel events to per-registration callbacks.
 * Two lists hold ChannelInfo2 entries: channelInfoList for entries that carry an application
 * callback, and noFoundChannelInfoList for channels confirmed before any matching callback was
 * registered. Each list is guarded by its own lock object, and every search helper expects the
 * caller to hold that lock. ChannelListenerImpl binds incoming channel ids to entries during
 * confirmation, then looks entries up by channel id on every later event. unregisterListeners
 * removes the two listener registrations, with retries, once no entries remain.
 */
package lyra2;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelFeatureInfo;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ConfirmInfoV2;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.PacketTransferProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Responsible for managing channels and their lifecycle.
 */

public final class LyraChannelManager2 {
    private static final String TAG = "LyraChannelManager";
    /**
     * Static and shared by all instances; it is the package name of both service names built in
     * unregisterListeners, so a change affects every later unregistration.
     */
    public static String packetName = "com.drariro.service";
    /**
     * Only read and cleared here: unregisterListeners tries the "camera" service only while this
     * is true and sets it false after a successful unregister; melmezaListening plays the same
     * role for the "melmeza" service.
     */
    public boolean miwearListening = false;
    public boolean melmezaListening = false;
    /**
     * Stays null when getInstance returns null; unregisterListeners and LyraChannelService.release
     * check for that, while the confirmation callbacks call it directly.
     */
    public ContinuityChannelManager channelManager;
    //To transfer packet
    public final ArrayList<ChannelInfo2> channelInfoList = new ArrayList<>();
    //If channel not found yet
    public final ArrayList<ChannelInfo2> noFoundChannelInfoList = new ArrayList<>();
    //Ensure thread safety
    public final Object channelInfoLock = new Object();
    /**
     * Guards noFoundChannelInfoList, as channelInfoLock guards channelInfoList. Every block here
     * and in LyraChannelService takes the two locks one after the other, never nested, so the two
     * cannot deadlock against each other.
     */
    public final Object noFoundLock = new Object();
    //Execute packet transfer
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    
    // Set the package name used to create the channel
    public static void setPacketName(String pkgName){
        // An empty name is logged and ignored, keeping the previous value; a null argument throws
        // NullPointerException at isEmpty.
        if (pkgName.isEmpty()){
            Log.e(TAG, "invalid packet name");
        }else{
            packetName = pkgName;
            Log.i(TAG, "set packet name: "+ pkgName);
        }
    }
    
    /**
     * Listener Impl 
     */
    public final class ChannelListenerImpl implements ChannelListener {     
        /**
         * Overwritten by each onChannelConfirmV2 call that passes the device and user-data checks;
         * the rest of that call uses it for matching and as the lyraData of any pending entry it
         * creates.
         */
        public String userData;

        public ChannelListenerImpl() {
        }

        public ChannelListenerImpl(String userData) {
            this.userData = userData;
        }
        
        @Override
        public void onChannelCreateSuccess(Channel channel) {
            // Delivers the created channel to the registered entry bound to this id and stores the
            // channel there so sendPacket can use it. A pending entry with the same id is handled
            // next: if registerListener already attached a callback, it is notified and the entry
            // dropped; otherwise the channel is kept on the entry for a later registerListener to
            // hand over. Callbacks run while the matching lock is held.
            String deviceId = channel.getDeviceId();
            int channelId = channel.getChannelId();
            Log.i(TAG, "Channel created successfully for deviceId: " + deviceId + ", channelId: " + channelId);
            
            //Notify applications that created the channel
            synchronized (channelInfoLock) {
                ChannelInfo2 channelInfo = findByChannelId(channelInfoList, channelId);
                if (channelInfo != null) {
                    channelInfo.channel = channel;
                    ChannelCallback callback = channelInfo.callback;
                    if (callback != null) {
                        callback.onCreateSuccess(deviceId, channel);
                    } else {
                        Log.w(TAG, "Callback is null for deviceId: " + deviceId + ", channelId: " + channelId);
                    }
                }
            }
            
            //Notify applications that did not create the channel.
            synchronized (noFoundLock) {
                ChannelInfo2 channelInfo = findByChannelId(noFoundChannelInfoList, channelId);
                if (channelInfo != null) {
                    ChannelCallback callback = channelInfo.callback;
                    if (callback != null) {
                        Log.i(TAG,"Channel found in noFoundCallback, calling onChannelCreateSuccess");
                        callback.onCreateSuccess(deviceId, channel);
                        noFoundChannelInfoList.remove(channelInfo);
                    } else {
                        channelInfo.channel = channel;
                    }
                }
            }
        }

        @Override
        public void onChannelCreateFailed(String deviceId, ServiceName serviceName, int channelId, int error) {
            // Resets the registered entry's channelId to -1, so later events with this id no
            // longer reach it and release skips destroying it, then reports the error. A pending
            // entry without a callback keeps the error in errorCode, where registerListener picks
            // it up and calls onCreateFailed.
            Log.e(TAG, "Channel creation failed for deviceId: " + deviceId + ", errorCode: " + error);
            
            //If channel found
            synchronized (channelInfoLock) { 
                ChannelInfo2 channelInfo = findByChannelId(channelInfoList, channelId);
                if (channelInfo != null) {
                    channelInfo.channelId = -1;
                    ChannelCallback callback = channelInfo.callback;
                    if (callback != null) {
                        callback.onCreateFailed(error);
                    } else {
                        Log.w(TAG, "Callback is null for deviceId: " + deviceId + ", channelId: " + channelId);
                    }
                }
            }
            
            //If channel not found
            synchronized (noFoundLock) {
                ChannelInfo2 channelInfo = findByChannelId(noFoundChannelInfoList, channelId);
                if (channelInfo != null) {
                    ChannelCallback callback = channelInfo.callback;
                    if (callback != null) {
                        Log.i(TAG,"Channel found in noFoundCallback, calling onChannelCreateFailed");
                        callback.onCreateFailed(error);
                        noFoundChannelInfoList.remove(channelInfo);
                    }else{
                        channelInfo.errorCode = error;
                    }
                }
            }
        }

        @Override
        public void onChannelRelease(Channel channel, int error) {
            // The registered entry is removed before onRelease is called, so the callback already
            // finds it gone from channelInfoList; any pending entry for the id is dropped without
            // notification.
            String deviceId = channel.getDeviceId();
            int channelId = channel.getChannelId();
            Log.i(TAG, "Channel released for deviceId: " + deviceId + ", channelId: " + channelId +", code: "+ error);
            
            //Notify applications
            synchronized (channelInfoLock) {
                ChannelInfo2 channelInfo = findByChannelId(channelInfoList, channelId);
                if (channelInfo != null) {
                    ChannelCallback callback = channelInfo.callback;
                    channelInfoList.remove(channelInfo);
                    if (callback != null) {
                        callback.onRelease(error);
                    } else {
                        Log.w(TAG, "Callback is null for deviceId: " + deviceId + ", channelId: " + channelId);
                    }
                }
            }

            synchronized (noFoundLock) {
                ChannelInfo2 pending = findByChannelId(noFoundChannelInfoList, channelId);
                if (pending != null) {
                    noFoundChannelInfoList.remove(pending);
                }
            }
        }

        @Override
        public void onChannelReceive(Channel channel, Packet packet) {
            // Packets go only to registered entries; a channel held only as a pending entry has no
            // callback, so its packets are not delivered anywhere here.
            String deviceId = channel.getDeviceId();
            int channelId = channel.getChannelId();
            //New Packet for channel
            synchronized (channelInfoLock) {
                ChannelInfo2 channelInfo = findByChannelId(channelInfoList, channelId);
                if (channelInfo != null) {
                    ChannelCallback callback = channelInfo.callback;
                    if (callback != null) {
                        callback.onReceive(packet);
                    } else {
                        Log.w(TAG, "Callback is null for deviceId: " + deviceId + ", channelId: " + channelId);
                    }
                }
            }
        }

        @Override
        public void onChannelConfirm(String deviceId, ServiceName serviceName, int channelId, ConfirmInfo confirmInfo) {
            // This confirmation only checks that the device has at least one registered entry:
            // confirmChannel gets 0 if so and 1 otherwise, and no entry is bound to the channel
            // id.
            Log.i(TAG, "onChannelConfirm: deviceId=" + deviceId + ", channelId=" + channelId);
            int count;
            synchronized (channelInfoLock) {
                count = countByDevice(channelInfoList, deviceId);
            }
            if (count > 0) {
                //allow
                channelManager.confirmChannel(channelId, 0);                
            } else {
                //deny
                channelManager.confirmChannel(channelId, 1);
            }
        }

        @Override
        public void onChannelConfirmV2(String deviceId, ServiceName serviceName, int channelId, ConfirmInfoV2 confirmInfo) {
            // Refuses unless the device has a registered entry and the user data is non-empty. An
            // entry with the same device and exactly equal lyraData then takes the channel id.
            // Failing that, a registered entry of the device whose lyraData shares the first 27
            // characters allows a callback-less pending entry instead; with no such entry the
            // channel is refused. Example: with (D, data A) registered, a confirmation for D with
            // data B, where A and B share 27 leading characters, parks (D, B, id) in the pending
            // list and accepts.
            Log.i(TAG, "onChannelConfirmV2: deviceId=" + deviceId + ", channelId=" + channelId + ",confirmInfo=" + confirmInfo.getUserData());
            String userData = confirmInfo.getUserData();
            int count;
            synchronized (channelInfoLock) {
                count = countByDevice(channelInfoList, deviceId);
            }
            if (count > 0 && !TextUtils.isEmpty(userData)) {
                try {
                    this.userData = userData;
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Invalid userData for deviceId: " + deviceId + ", channelId: " + channelId);
                }
            } else {
                //deny unfamiliar device
                channelManager.confirmChannel(channelId, 1);
                return;
            }
            ChannelInfo2 channelInfo = null;
            synchronized (channelInfoLock) {
                channelInfo = findByDeviceAndLyra(channelInfoList, deviceId, this.userData);
                // Entries in channelInfoList normally carry a callback because registerListener
                // rejects a null one; this check keeps a callback-less entry from being bound.
                if (channelInfo != null && channelInfo.callback != null) {
                    // Allow
                    channelInfo.channelId = channelId;
                } else {
                    // Deny
                    channelInfo = null;
                }
            }
            
            if (channelInfo == null) {
                Log.w(TAG, "No matching ChannelInfo found for deviceId: " + deviceId + ", channelId: " + channelId);     
                if(!hasMatchingLyraPrefix(deviceId, this.userData)){
                    // Deny
                    channelManager.confirmChannel(channelId, 1);
                    return;      
                }
                // Allow
                channelInfo = new ChannelInfo2(deviceId, this.userData, channelId, null);
                synchronized (noFoundLock) {
                    noFoundChannelInfoList.add(channelInfo);
                }
            }

            // Reached only when the id was bound to a registered entry or a pending entry was
            // added; confirmChannelV2 gets 0 and the user data back.
            channelManager.confirmChannelV2(channelId, 0, userData);//allow 
        }

        @Override
        public void onChannelFeatureChanged(Channel channel, ChannelFeatureInfo channelFeatureInfo) {
            // Each value falls back to -1 when its key is absent from the bundle, and the callback
            // receives the three values as read, so -1 there means not provided.
            Log.i(TAG, "onChannelFeatureChanged triggered");
            ChannelInfo2 channelInfo = null;
            BaseBundle features = channelFeatureInfo.getFeaturesValues();
            int transferBlockTime = features.getInt("transferBlockTime",         -1);
            int transferCacheDataSize= features.getInt("transferCacheDataSize", -1);
            int transferCachePacketCount = features.getInt("transferCachePacketConut",         -1);
            Log.i(TAG, "transferBlockTime:"+ transferBlockTime + ", transferCacheDataSize:"+ transferCacheDataSize + ", transferCachePacketConut:"+ transferCachePacketCount);
            String deviceId = channel.getDeviceId();
            int channelId = channel.getChannelId();
            synchronized (channelInfoLock) {
                channelInfo = findByChannelId(channelInfoList, channelId);
                if (channelInfo != null) {
                    ChannelCallback callback = channelInfo.callback;
                    if (callback != null) {
                        callback.onFeatureChanged(transferBlockTime, transferCacheDataSize, transferCachePacketCount);
                    } else {
                        Log.w(TAG, "Callback is null for deviceId: " + deviceId + ", channelId: " + channelId);
                    }
               }
            }
        }
        
        @Override
        public void onChannelTransferProgressUpdate(Channel channel, Packet packet, PacketTransferProgress transferProgress) {
            // Delegates to the interface's default implementation; progress updates are not
            // forwarded to any ChannelCallback.
            ChannelListener.super.onChannelTransferProgressUpdate(channel, packet, transferProgress);
        }
    }
    
    // Check whether a channel info of the device shares the first 27 characters of lyraData.
    public boolean hasMatchingLyraPrefix(String deviceId, String lyraData) {
        // Values shorter than 27 characters never match, on either side. Example: a 30-character
        // lyraData matches a stored 40-character one of the same device when their first 27
        // characters are equal.
        if (lyraData.length() < 27) return false;
        String prefix = lyraData.substring(0, 27);
        synchronized (channelInfoLock) {
            for (ChannelInfo2 info : channelInfoList) {
                if (!info.deviceId.equals(deviceId)) continue;
                String otherLyraData = info.lyraData;
                if (otherLyraData.length() < 27) continue;
                if (prefix.equals(otherLyraData.substring(0, 27))) {
                    return true;
                }
            }
        }
        return false;
    }
    
    // Receives channel events
    public static abstract class ChannelCallback {
        /**
         * Carries the identity of one registration: registerListener copies lyraData into the new
         * entry, and confirmations match against that value exactly or by its first 27 characters.
         * createdAt is stored but not read by the manager.
         */
        public final long createdAt;
        public String deviceId;
        public String lyraData;

        public ChannelCallback(long createdAt, String deviceId, String lyraData) {
            this.createdAt = createdAt;
            this.deviceId = deviceId;
            this.lyraData = lyraData;
        }

        // Callback for packet reception
        public abstract void onReceive(Packet packet);

        // Callback for channel config change
        public abstract void onFeatureChanged(int transferBlockTime, int transferCacheDataSize, int transferCachePacketCount);

        // Callback for channel creation success
        public abstract void onCreateSuccess(String deviceId, Channel channel);

        // Callback for channel creation failure
        public abstract void onCreateFailed(int error);

        // Callback for channel release
        public abstract void onRelease(int error);
    } 
    
    // Initialize the LyraChannelManager with context
    public LyraChannelManager2(Context context) {
        // Construction still completes when getInstance returns null, leaving channelManager null
        // for the later checks.
        channelManager = ContinuityChannelManager.getInstance(context);
        if(channelManager == null)
           Log.e(TAG, "mChannelManager is null");
    }
    
    // Wait before a retry with exponential backoff
    public void waitBeforeRetry(int retryCount){
        // Sleeps 100 ms doubled per attempt, capped after the fifth: retryCount 1, 2, 3, 4, 5
        // waits 100, 200, 400, 800, 1600 ms, and any count above 5 also waits 1600 ms. Zero or
        // negative counts return at once, so a first attempt with count 0 runs without delay.
        if (retryCount > 0) {
            final int maxDivSleepDuration = 5; int divSleepDuration;
            if (retryCount <= maxDivSleepDuration) {
                divSleepDuration = (1 << (retryCount - 1)) * 100;
            } else {
                divSleepDuration = (1 << (maxDivSleepDuration - 1)) * 100;
            }
            Log.w(TAG, "Retrying in " + divSleepDuration + "ms,  (attempt " + (retryCount + 1) + ")");
            try {
                Thread.sleep(divSleepDuration);
            } catch (InterruptedException e) {
                Log.e(TAG, "Retry sleep interrupted", e);
                // Restores the interrupt flag that Thread.sleep cleared, so callers can still see
                // the interruption; the retry then goes ahead without the full wait.
                Thread.currentThread().interrupt();
            }
        }
    }
    
    //Unregister listener for channel.
    public int unregisterListeners() {
        // Blocks the calling thread while retrying. Returns -1 with no channel manager, 0 without
        // doing anything while entries remain registered, and otherwise the result of the last
        // unregister call, or -1 if neither flag is set.
        Log.i(TAG, "Unregistering channel listener.");
        int ret = -1;
        if (channelManager == null) {
            Log.e(TAG, "ChannelManager is null. Cannot register channel listener.");
            return -1; 
        }
        
        int size;
        
        synchronized (channelInfoLock) {
            size = channelInfoList.size();
        }
        
        //if any, all listeners are still valid
        if(size != 0){
            Log.w(TAG, "mChannelInfoList size:"+ size);
            return 0;
        }
        
        if(miwearListening){
            ServiceName mServiceName = new ServiceName.Builder()
                    .setName("camera")
                    .setPackageName(packetName)
                    .build();
            // Up to five attempts; with counts 0 to 4 the waits before them are 0, 100, 200, 400
            // and 800 ms, 1.5 s in all when every attempt fails.
            for(int retryCount = 0; retryCount < 5; retryCount++){
                waitBeforeRetry(retryCount);
                ret = channelManager.unregisterChannelListener(mServiceName);
                if(ret != 0){
                    continue;
                }else{
                    Log.i(TAG, "miwear-listener unregistered successfully.");
                    miwearListening = false;
                    break;
                }
            }
            // A camera failure is only logged; if the melmeza unregister then runs and succeeds,
            // ret becomes 0 and the method returns 0.
            if(ret != 0){
                Log.e(TAG, "miwear-listener unregistered failed."+ ret);
            }
        }

        if(melmezaListening){
            ServiceName mServiceName = new ServiceName.Builder()
                    .setName("melmeza")
                    .setPackageName(packetName)
                    .build();
            for(int retryCount = 0; retryCount < 5; retryCount++){
                waitBeforeRetry(retryCount);
                ret = channelManager.unregisterChannelListener(mServiceName);
                if(ret != 0){
                    continue;
                }else{
                    Log.i(TAG, "melmeza-listener unregistered successfully.");
                    melmezaListening = false;
                    break;
                }
            }
            if(ret != 0){
                Log.e(TAG, "melmeza-listener unregistered failed."+ ret);
                return ret;
            }
        }
        
        return ret;
    }
    
    // Find ChannelInfo2 by channelId
    public ChannelInfo2 findByChannelId(List<ChannelInfo2> list, int channelId) {
        // Returns the first entry with this id, or null; it is not synchronized, so callers hold
        // the list's lock. Unbound and failed entries all carry -1, so a search for -1 returns
        // whichever of them comes first.
        for (ChannelInfo2 channelInfo : list) {
            if (channelInfo.channelId == channelId) {
                return channelInfo;
            }
        }
        return null;
    }
    
    // Find ChannelInfo2 by deviceId and lyraData
    public ChannelInfo2 findByDeviceAndLyra(List<ChannelInfo2> list, String deviceId, String lyraData) {
        // Needs exact equality on both fields; the prefix rule lives only in
        // hasMatchingLyraPrefix. Returns the first match or null, and callers hold the list's
        // lock.
        for (ChannelInfo2 channelInfo : list) {
            if (channelInfo.deviceId.equals(deviceId) && channelInfo.lyraData.equals(lyraData)) {
                return channelInfo;
            }
        }
        return null;
    }

    // Count number of ChannelInfo2 associated with a deviceId
    public static int countByDevice(List<ChannelInfo2> list, String deviceId) {
        // Static, unlike the finders, and also unsynchronized; both confirmation callbacks call it
        // inside channelInfoLock.
        int count = 0;
        for (ChannelInfo2 channelInfo : list) {
            if (channelInfo.deviceId.equals(deviceId)) {
                count++;
            }
        }
        return count;
    }
    
    // Checks whether the flags equal the transfer flag value
    public static boolean isTransferFlagSet(int flags){
        // An equality test, not a bit test: a value with this bit plus any other bit set returns
        // false.
        return flags == 0x02000000;
    }

}
