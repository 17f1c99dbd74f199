/*
 * Abstract base for a pending channel request. It pairs a request id with the ResultReceiver that
 * gets the outcome, and onResponse passes the raw response string to the subclass's sendResult.
 */
package com.xiaomi.dist.file.client.core.rpc.parser;

import android.os.ResultReceiver;

import androidx.annotation.NonNull;

import com.xiaomi.dist.utils.Log;

public abstract class IChannelRequest {

    public static final String TAG = "IDistChannelDataParser";
    private static final String ERROR_STREAM_NULL = "channel data stream is null";
    private static final String ERROR_PARSE_FAILED = "channel data parse failed";

    public final String mRequestId;
    public final ResultReceiver mReceiver;

    public IChannelRequest(@NonNull String id, @NonNull ResultReceiver receiver) {
        mRequestId = id;
        mReceiver = receiver;
    }

    public void onResponse(@NonNull String response) {
        Log.d(TAG, "IChannelRequest onResponse");
        sendResult(response);
    }

    /**
     * Subclasses parse the response text and deliver it through mReceiver.
     */
    public abstract void sendResult(String results);
}
