/*
 * Turns a JSON search response into a list of SmbFile objects and sends it to the request's
 * ResultReceiver. sendResult parses the text with GsonUtil, and getSmbFileList walks the cursors.
 * Each usable cursor is converted by safeConvertCursor, which gets its extra attributes from
 * getFileExtraAttributes. After sending, the request removes its own entry from
 * ChannelRequestStore.
 */
package com.xiaomi.dist.file.client.core.rpc.parser;

import android.os.ResultReceiver;

import androidx.annotation.NonNull;

import com.xiaomi.dist.file.client.common.model.FileExtraAttributes;
import com.xiaomi.dist.file.client.common.model.SmbFile;
import com.xiaomi.dist.file.client.core.result.ReceiverResult;
import com.xiaomi.dist.file.client.core.rpc.data.DistSearchResult;
import com.xiaomi.dist.file.client.core.rpc.data.SearchData;
import com.xiaomi.dist.file.client.core.utils.GsonUtil;
import com.xiaomi.dist.utils.Log;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Objects;
import java.util.stream.Collectors;

public class SearchRequest extends IChannelRequest {

    public SearchRequest(String id, ResultReceiver receiver) {
        super(id, receiver);
    }

    /**
     * Copies the relevance score from the cursor itself, and the highlight, chunk, thumbnail and
     * file-type fields from its extra. The caller must pass a cursor whose extra is not null.
     */
    private static @NonNull FileExtraAttributes getFileExtraAttributes(SearchData.Cursor cursor) {
        FileExtraAttributes extraAttributes = new FileExtraAttributes();
        extraAttributes.setRelevantScore(cursor.getRelevantScore());
        extraAttributes.setHighlightTitleIndex(cursor.getExtra().getHighlightTitleIndex());
        extraAttributes.setChunkText(cursor.getExtra().getChunkText());
        extraAttributes.setHighlightChunkIndex(cursor.getExtra().getHighlightChunkIndex());
        extraAttributes.setThumbnailPath(cursor.getExtra().getThumbnailPath());
        extraAttributes.setFileType(cursor.getExtra().getFileType());
        return extraAttributes;
    }

    /**
     * A null result, a missing inner result or a missing cursor list all give an empty list rather
     * than null, so a success result is still sent with zero files.
     */
    private @NonNull ArrayList<SmbFile> getSmbFileList(DistSearchResult searchResult) {
        if (searchResult == null
                || searchResult.getSearchResult() == null
                || searchResult.getSearchResult().getCursor() == null) {
            return new ArrayList<>();
        }
        // Null cursors and cursors without an extra are dropped before conversion, and cursors
        // whose conversion returned null are dropped after it. For example, three cursors where
        // one has a bad path give a list of two files.
        return searchResult.getSearchResult().getCursor().stream()
                .filter(Objects::nonNull)
                .filter(this::isValidCursor)
                .map(this::safeConvertCursor)
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    private boolean isValidCursor(SearchData.Cursor cursor) {
        return cursor != null && cursor.getExtra() != null;
    }

    private SmbFile safeConvertCursor(SearchData.Cursor cursor) {
        try {
            // The display name is the last path element, so /a/b/report.pdf gives report.pdf. A
            // null path, or a path with no name element such as the root, throws here and is
            // caught below.
            String displayName = Paths.get(cursor.getExtra().getFileAbsolutePath())
                    .getFileName().toString();
            SmbFile smbFile =
                    new SmbFile.Builder()
                            .setPath(cursor.getExtra().getFileAbsolutePath())
                            .setFileSize(cursor.getExtra().getSize())
                            .setTitle(cursor.getExtra().getTitle())
                            .setLastWriteTime(cursor.getExtra().getTimestamp())
                            .setDisplayName(displayName)
                            .setFileExtraAttributes(getFileExtraAttributes(cursor))
                            .build();
            return smbFile;
        } catch (Exception e) {
            Log.e(TAG, "safeConvertCursor error", e);
            return null;
        }
    }

    @Override
    public void sendResult(String results) {
        Log.d(TAG, "parse SearchResultParser");
        DistSearchResult searchResult = GsonUtil.fromJson(results, DistSearchResult.class);
        ArrayList<SmbFile> smbFiles = getSmbFileList(searchResult);
        Log.d(TAG, "search result count:" + smbFiles.size());
        ReceiverResult.sendSmbFilesSuccessResult(smbFiles, mReceiver);
        // The request is removed only after the result has been sent, so the store keeps it until
        // delivery.
        ChannelRequestStore.getInstance().removeRequest(mRequestId);
    }
}
