/*
 * Keeps one data channel open to a single server device and handles the file packets that arrive
 * on it. Each received packet is handed to a background pool, read whole as a string and routed by
 * the "file_type" in its JSON tag. Query and search replies go to the waiting request in
 * ChannelRequestStore by random id. Media change lists become insert or delete notifications on
 * the SambaClient for this device. mServerConnectInfo holds the current channel and is replaced or
 * cleared by createChannel and releaseChannel.
 */
package com.xiaomi.dist.file.client.core.rpc;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.dist.file.client.common.utils.SmbPathUtil;
import com.xiaomi.dist.file.client.core.rpc.data.FileChangeResult;
import com.xiaomi.dist.file.client.core.rpc.data.ServerConnectInfo;
import com.xiaomi.dist.file.client.core.rpc.parser.ChannelRequestStore;
import com.xiaomi.dist.file.client.core.rpc.parser.IChannelRequest;
import com.xiaomi.dist.file.client.core.samba.SambaClient;
import com.xiaomi.dist.file.client.core.utils.CustomDiscardOldestPolicy;
import com.xiaomi.dist.file.client.core.utils.GsonUtil;
import com.xiaomi.dist.utils.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Optional;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DataChannelHelper {
    private static final String TAG = "DistFileDataChannel";
    private static final String PACKET_KEY_RANDOM_ID = "random_id";
    private static final String PACKET_KEY_FILE_TYPE = "file_type";
    private static final String FILE_TYPE_SEARCH_RESULT_TYPE = "search_result_type";
    private static final String FILE_TYPE_ANDROID_TYPE_DB = "android_type_DB";
    private static final String FILE_TYPE_MEDIA_CHANGE = "android_type_media_change";
    private final String mServerDeviceId;
    private final ChannelManager mChannelManager;
    private final SambaClient mSambaClient;
    /**
     * With an unbounded LinkedBlockingQueue, ThreadPoolExecutor does not grow past its one core
     * thread, so packets are parsed one at a time in arrival order.
     */
    @NonNull
    private final ExecutorService mChannelReceiveFileService = new ThreadPoolExecutor(
            1, Runtime.getRuntime().availableProcessors() * 2, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), new CustomDiscardOldestPolicy());
    private ServerConnectInfo mServerConnectInfo;

    public DataChannelHelper(@NonNull Context context, @NonNull String serverDeviceId,
        @NonNull SambaClient client) {
        mServerDeviceId = serverDeviceId;
        mChannelManager = new ChannelManager(context);
        mSambaClient = client;
    }

    /**
     * Reuses the current channel unless none exists or isRecreate is set. On recreate the old
     * channel id is set aside, the new channel is created first and the old one is released
     * afterwards, even when creation failed. The receive listener only queues parsing on
     * mChannelReceiveFileService, so the channel callback returns at once.
     */
    public Optional<ServerConnectInfo> createChannel(int port, boolean isRecreate) {
        if (mServerConnectInfo == null || isRecreate) {
            int channelId = -1;
            if (mServerConnectInfo != null) channelId = mServerConnectInfo.channelId();
            // Cleared before creating, so a failed create leaves no stale connection info behind.
            mServerConnectInfo = null;
            mChannelManager.createChannel(mServerDeviceId, port, (channel, packet) ->
                    mChannelReceiveFileService.execute(() -> parseChannelData(packet))
            ).ifPresent(serverConnectInfo -> mServerConnectInfo = serverConnectInfo);
            if (channelId != -1) {
                mChannelManager.releaseChannel(channelId);
            }
        }
        // After a failed create this returns empty.
        return Optional.ofNullable(mServerConnectInfo);
    }

    /**
     * Does nothing when no channel is held; otherwise the channel is destroyed and the info
     * cleared, so the next createChannel opens a new one.
     */
    public void releaseChannel() {
        if (mServerConnectInfo == null) {
            return;
        }

        mChannelManager.releaseChannel(mServerConnectInfo.channelId());
        mServerConnectInfo = null;
    }

    private void parseChannelData(Packet packet) {
        Log.d(TAG, "received a file packet");
        if (packet == null) {
            Log.w(TAG, "received a null packet");
            return;
        }
        InputStream inputStream = packet.asInputStream();
        if (inputStream == null) {
            Log.w(TAG, "packet inputStream is null");
            return;
        }
        String jsonString;
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; an empty stream gives an empty string.
        try (Scanner scanner = new Scanner(inputStream).useDelimiter("\\A")) {
            jsonString = scanner.hasNext() ? scanner.next() : "";
            Log.d(TAG, "Scanner finish");
        } catch (Exception e) {
            Log.e(TAG, "Packet inputStream read exception: " + e.getMessage(), e);
            return;
        }
        if (TextUtils.isEmpty(jsonString)) {
            Log.w(TAG, "jsonString is empty");
            return;
        }
        String tag = packet.getTag();
        // packet type 2: file packet
        if (packet.getPacketType() == 2 && !TextUtils.isEmpty(tag)) {
            try {
                // The tag is itself JSON; getString throws JSONException when file_type is
                // missing, which the catch below logs before dropping the packet. Unknown file
                // types are ignored without a log.
                JSONObject tagJson = new JSONObject(tag);
                String fileType = tagJson.getString(PACKET_KEY_FILE_TYPE);
                if (FILE_TYPE_ANDROID_TYPE_DB.equals(fileType)
                        || FILE_TYPE_SEARCH_RESULT_TYPE.equals(fileType)) {
                    handleResponse(tagJson, jsonString);
                } else if (FILE_TYPE_MEDIA_CHANGE.equals(fileType)) {
                    handleFileChange(jsonString);
                }
            } catch (JSONException e) {
                Log.e(TAG, "received a file JSONException or IOException: " + e);
            }
        } else {
            Log.w(TAG, "received a file packet type is not FILE or tag is empty");
        }
    }

    /**
     * If random_id is missing, randomId stays null and is still looked up. A reply with no
     * matching request is dropped; otherwise the raw JSON body goes to that request's onResponse.
     */
    private void handleResponse(JSONObject tagJson, String jsonString) {
        String randomId = null;
        try {
            randomId = tagJson.getString(PACKET_KEY_RANDOM_ID);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException get randomId error : " + e);
        }
        IChannelRequest request = ChannelRequestStore.getInstance().getRequest(randomId);
        if (request == null) {
            Log.d(TAG, "response is null, randomId = " + randomId);
            return;
        }
        request.onResponse(jsonString);
    }

    private void handleFileChange(String jsonString) {
        // Expects the body to be a JSON array of FileChangeResult; a null or empty list means
        // there is nothing to notify.
        ArrayList<FileChangeResult> fs = GsonUtil.jsonToArrayList(jsonString, FileChangeResult.class);
        if (fs == null || fs.isEmpty()) {
            return;
        }

        // action 0: file added, action 1: file deleted
        fs.forEach(fileChangeResult -> {
            // Paths are masked by replaceSensitiveInfo only in the log and go to SambaClient as
            // received, with the isDir flag and the SmbFile built from the entry; actions other
            // than add or delete are skipped.
            if (fileChangeResult.getAction() == FileChangeResult.ACTION_ADD) {
                Log.d(TAG, "handleFileChange add file: " + SmbPathUtil.replaceSensitiveInfo(fileChangeResult.getPath()));
                mSambaClient.nativeNotifyMediaInsert(mServerDeviceId, fileChangeResult.getPath(),
                        fileChangeResult.isDir(), fileChangeResult.toSmbFile());
            } else if (fileChangeResult.getAction() == FileChangeResult.ACTION_DELETE) {
                Log.d(TAG, "handleFileChange delete file: " + SmbPathUtil.replaceSensitiveInfo(fileChangeResult.getPath()) + " isDir: " + fileChangeResult.isDir());
                mSambaClient.nativeNotifyMediaDelete(mServerDeviceId, fileChangeResult.getPath(),
                        fileChangeResult.isDir(), fileChangeResult.toSmbFile());
            }
        });
    }
}
