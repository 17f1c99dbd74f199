/*
 * Application-facing wrapper around one LyraChannelManager2. registerListener adds a callback
 * entry, first taking over any channel or failure the listener already parked in the pending list;
 * unregisterListener drops one entry by channel id; sendPacket sends on the channel bound to an
 * id; release destroys all bound channels and discards the manager. release sets manager to null,
 * so the other methods must be called before it, since afterwards they would dereference null.
 */
package lyra2;

import android.content.Context;
import android.util.Log;

import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.PacketTransferProgressCallback;

import java.util.ArrayList;

/**
 * Service layer over LyraChannelManager2.
 */
public final class LyraChannelService{
    public LyraChannelManager2 manager;
    
    public LyraChannelService(Context context){
        manager = new LyraChannelManager2(context);
    }

    // Unregister channel callback
    public int unregisterListener(int channelId) {   
        // Removes only the first entry with this id and does not destroy its channel. The returned
        // count of remaining entries shows when the manager's unregisterListeners will stop
        // returning early, which happens at 0.
        Log.d("LyraChannelManager", "Removing listener for channelId: " + channelId);
        int size;
        synchronized (manager.channelInfoLock) {
            ChannelInfo2 channelInfo = manager.findByChannelId(manager.channelInfoList, channelId);
            if (channelInfo != null) {
                manager.channelInfoList.remove(channelInfo);
                Log.i("LyraChannelManager", "Listener removed for channelId: " + channelId + ", size: " + manager.channelInfoList.size());
            } else {
                Log.w("LyraChannelManager", "can not find channel info with channelId: " + channelId + ", size: " + manager.channelInfoList.size());
            }
            size = manager.channelInfoList.size();
        }
        return size;
    }

    // Register channel callback
    public int registerListener(String localDeviceId, LyraChannelManager2.ChannelCallback callback) {
        // Returns the list size after adding, or -1 when deviceId or callback is null. The entry
        // starts with channelId -1 and is added even when a pending entry reported failure.
        int size = -1;
        if (localDeviceId != null && callback != null) {
            Log.i("LyraChannelManager", "mNoFoundCallback size:" + manager.noFoundChannelInfoList.size());
            ChannelInfo2 channelInfo = new ChannelInfo2(localDeviceId, callback.lyraData, -1, callback);
            // Pick up a channel that was confirmed before this callback was registered
            synchronized (manager.noFoundLock) {
                ChannelInfo2 pending = manager.findByDeviceAndLyra(manager.noFoundChannelInfoList, localDeviceId, callback.lyraData);
                // A pending entry matches only on the same device and exactly equal lyraData. With
                // a channel, creation already succeeded, so onCreateSuccess fires now and the new
                // entry takes over the channel and its id. With neither channel nor error,
                // creation is outstanding, so the pending entry gets the callback and the new
                // entry shares its id. With an errorCode, onCreateFailed fires and the pending
                // entry is dropped.
                if (pending != null) {
                    Channel channel = pending.channel;
                    if (channel != null) {
                        callback.onCreateSuccess(localDeviceId, channel);
                        channelInfo.channel = channel;
                        channelInfo.channelId = channel.getChannelId();
                        manager.noFoundChannelInfoList.remove(pending);
                    } else {
                        channelInfo.channelId = pending.channelId;
                        Integer errorCode = pending.errorCode;
                        if (errorCode == null) {
                            pending.callback = callback;
                        } else {
                            callback.onCreateFailed(errorCode);
                            manager.noFoundChannelInfoList.remove(pending);
                        }
                    }
                }
            }
            synchronized (manager.channelInfoLock) {
                Log.i("LyraChannelManager", "mChannelInfoList add: " + channelInfo.toString());
                manager.channelInfoList.add(channelInfo);
                size = manager.channelInfoList.size();
                Log.i("LyraChannelManager", "mChannelInfoList size: " + size);
            }
        } else {
            Log.e("LyraChannelManager", "deviceId or callBack is null");
        }
        return size;
    }
    
    // Clean up all channel resources
    public void release(boolean unregister){
        LyraChannelManager2 current = manager;
        if (current != null) {
            Log.i("LyraChannelManager", "release: start");
            synchronized (current.channelInfoLock) {
                for (ChannelInfo2 channelInfo : current.channelInfoList) {
                    ContinuityChannelManager channelManager = current.channelManager;
                    if (channelManager != null) {
                        int channelId = channelInfo.channelId;
                        // Entries still at -1 were never bound or failed creation, so there is no
                        // channel to destroy.
                        if (channelId != -1) {
                            channelManager.destroyChannel(channelId);
                            Log.i("LyraChannelManager", "channelId: " + channelInfo.channelId);
                        }
                    }
                }
                current.channelInfoList.clear();
            }
            // The list was cleared just before, which matters because unregisterListeners returns
            // 0 without unregistering while any entry remains.
            if (unregister) {
                current.unregisterListeners();
            }
            synchronized (current.noFoundLock) {
                ArrayList<ChannelInfo2> noFoundList = current.noFoundChannelInfoList;
                if (noFoundList != null) {
                    noFoundList.clear();
                }
            }
            Log.i("LyraChannelManager", "release: complete");
            manager = null;
        }
    } 
    
    // Send packet
    public void sendPacket(int channelId, Packet packet, PacketTransferProgressCallback callback) {
        // Does nothing when no entry has this id, and only logs when the entry has no channel yet,
        // as before onChannelCreateSuccess. send is called with channelInfoLock held and is given
        // the manager's single-thread executor.
        synchronized (manager.channelInfoLock) {
            ChannelInfo2 channelInfo = manager.findByChannelId(manager.channelInfoList, channelId);
            if (channelInfo != null) {
                Channel channel = channelInfo.channel;
                if (channel != null) {
                    channel.send(packet, callback, manager.executor);
                } else {
                    Log.e("LyraChannelManager", "Channel is null for channelID: " + channelId);
                }
            }
        }
    }
}
