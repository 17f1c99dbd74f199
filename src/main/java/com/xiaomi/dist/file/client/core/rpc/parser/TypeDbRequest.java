/*
 * Converts a JSON array of type-database rows into SmbFile objects and sends them to the request's
 * ResultReceiver. It then drops the request from ChannelRequestStore. sendResult parses the text
 * into QueryTypeDbResult items, and getSmbFileList maps each item through mapQueryResultToSmbFile.
 */
package com.xiaomi.dist.file.client.core.rpc.parser;

import android.os.ResultReceiver;

import androidx.annotation.NonNull;

import com.xiaomi.dist.file.client.common.model.SmbFile;
import com.xiaomi.dist.file.client.core.result.ReceiverResult;
import com.xiaomi.dist.file.client.core.rpc.data.QueryTypeDbResult;
import com.xiaomi.dist.file.client.core.utils.GsonUtil;
import com.xiaomi.dist.utils.Log;

import java.util.ArrayList;
import java.util.stream.Collectors;

public class TypeDbRequest extends IChannelRequest {

    public TypeDbRequest(String id, ResultReceiver receiver) {
        super(id, receiver);
    }

    /**
     * Maps rows one to one with no filtering. A null element would fail inside the mapper, and an
     * empty list gives an empty result.
     */
    private @NonNull ArrayList<SmbFile> getSmbFileList(
            @NonNull ArrayList<QueryTypeDbResult> searchResult) {
        return searchResult.stream()
                .map(this::mapQueryResultToSmbFile)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Last access time is set from the modified date, the same value used for last write time.
     * Create time comes from the date the row was added.
     */
    private SmbFile mapQueryResultToSmbFile(QueryTypeDbResult queryTypeDbResult) {
        return new SmbFile.Builder()
                .setPath(queryTypeDbResult.getPath())
                .setFileSize(queryTypeDbResult.getSize())
                .setCreateTime(queryTypeDbResult.getDateAdded())
                .setLastWriteTime(queryTypeDbResult.getDateModified())
                .setMimeType(queryTypeDbResult.getMimeType())
                .setTitle(queryTypeDbResult.getTitle())
                .setDisplayName(queryTypeDbResult.getDisplayName())
                .setWidth(queryTypeDbResult.getWidth())
                .setHeight(queryTypeDbResult.getHeight())
                .setLastAccessTime(queryTypeDbResult.getDateModified())
                .build();
    }

    @Override
    public void sendResult(String results) {
        Log.d(TAG, "parse TypeDbResultParser");
        ArrayList<QueryTypeDbResult> searchResult =
                GsonUtil.jsonToArrayList(results, QueryTypeDbResult.class);
        ArrayList<SmbFile> smbFiles = getSmbFileList(searchResult);
        Log.d(TAG, "type db result count:" + smbFiles.size());
        ReceiverResult.sendSmbFilesSuccessResult(smbFiles, mReceiver);
        // Removal comes after the result is sent, so the entry stays in the store until delivery.
        ChannelRequestStore.getInstance().removeRequest(mRequestId);
    }
}
