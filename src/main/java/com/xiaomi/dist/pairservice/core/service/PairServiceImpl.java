/*
 * Handles pair requests that arrive over RPC: it looks up the link address of the calling channel
 * and passes it, with the device id and callback, to PairManager.handlePair.
 */
package com.xiaomi.dist.pairservice.core.service;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.pairservice.core.pair.PairManager;
import com.xiaomi.json.rpc.RpcManager;

public final class PairServiceImpl implements IPairService {
    private static final String TAG = "PairServiceImpl";
    private final PairManager mPairManager;

    public PairServiceImpl(@NonNull Context context) {
        mPairManager = PairManager.getInstance(context.getApplicationContext());
    }

    @NonNull
    private String getLinkAddress() {
        // Takes the Channel stored under "channel" on the current request; a missing attribute or
        // a value of another type throws here.
        Channel channel = (Channel) RpcManager.getRpcContext().getRequest().getAttribute("channel");
        return channel.getChannelInfo().getAddress();
    }

    @Override
    public void requestPair(@NonNull String deviceId,@NonNull IPairResult result) {
        // Any failure, including a missing channel, is only logged, and this method then does not
        // invoke the callback.
        try {
            String linkAddress = getLinkAddress();
            Log.d(TAG, "requestPair deviceId = " + deviceId);
            mPairManager.handlePair(deviceId,result,linkAddress);
        } catch (Exception e) {
            Log.e(TAG, "requestPair: ", e);
        }
    }
}
