/*
 * Serves clipboard items held for a remote session to local apps through a content provider, where
 * the uri path carries the session id and the "itemId" query parameter picks the item.
 * openTypedAssetFile and query look the item up in the session's holder, or in the
 * ThumbnailManager holder when the uri carries file info. When the item has no usable local copy,
 * they fetch the file from the remote side and cache the returned uri on the item, then serve the
 * stream or the metadata. getType and getStreamTypes answer from file info in the uri or from the
 * session holder. mContext is set in onCreate and read by every other entry point.
 */
package com.xiaomi.dist.universalclipboardservice;

import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.netbus.Result;
import com.xiaomi.dist.universalclipboardservice.client.Client;
import com.xiaomi.dist.universalclipboardservice.client.IRemoteClipDataHolder;
import com.xiaomi.dist.universalclipboardservice.client.RemoteClipDataHolder;
import com.xiaomi.dist.universalclipboardservice.constant.MimeUtils;
import com.xiaomi.dist.universalclipboardservice.data.FileInfo;
import com.xiaomi.dist.universalclipboardservice.data.ThumbnailInfo;
import com.xiaomi.dist.universalclipboardservice.data.UniversalClipItem;
import com.xiaomi.dist.universalclipboardservice.identity.AppHelper;
import com.xiaomi.dist.universalclipboardservice.identity.AppInfo;
import com.xiaomi.dist.universalclipboardservice.proto.Messages;
import com.xiaomi.dist.universalclipboardservice.session.SessionId;
import com.xiaomi.dist.universalclipboardservice.thumbnail.ThumbnailManager;
import com.xiaomi.dist.universalclipboardservice.utils.FileUtil;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;
import com.xiaomi.dist.universalclipboardservice.utils.PackageUtil;

import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * Universal clipboard provider.
 */
public class UniversalClipboardProvider extends ContentProvider {
    /**
     * Scheme part of provider uri.
     */
    public static final String SCHEME = "content";
    /**
     * Authority part of provider uri.
     */
    public static final String AUTHORITY = "com.xiaomi.continuity.universal.clipboard";

    public static final String TAG = "UniversalClipboardProvider";

    /**
     * Default projection for query when the caller passes null; the column loop only produces
     * DISPLAY_NAME and SIZE, so RELATIVE_PATH never reaches the cursor.
     */
    private static final String[] COLUMNS = {
            OpenableColumns.DISPLAY_NAME,
            OpenableColumns.SIZE,
            MediaStore.Images.Media.RELATIVE_PATH
    };

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Null until onCreate runs; onCreate reports failure to the framework when no context is
     * available.
     */
    @Nullable
    private Context mContext;

    /**
     * Every failure, from unknown caller to missing file, surfaces as FileNotFoundException, so
     * callers never get a null descriptor from this method.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts,
                                                  CancellationSignal signal) throws FileNotFoundException {
        // The caller must resolve to an AppInfo and pass the availability check before any session
        // or item lookup happens.
        AppInfo appInfo = AppHelper.getCallingAppInfo(mContext);
        if (appInfo == null) {
            Logger.e(TAG, "openTypedAssetFile, can not get calling appInfo");
            throw new FileNotFoundException();
        }
        Logger.i(TAG, "openTypedAssetFile enter, appInfo is " + appInfo  + " uri is " + uri.toString());
        if (!AppHelper.isAvailableApplication(mContext, appInfo.getPackageName())) {
            Logger.e(TAG, "not support super clipboard, ignore");
            throw new FileNotFoundException();
        }
        SessionId sessionId = getSessionIdFromUri(uri);
        if (sessionId == null) {
            Logger.e(TAG, "sessionId is null");
            throw new FileNotFoundException();
        }
        String itemId = getItemIdFromUri(uri);
        Logger.i(TAG, "itemId = " + itemId);
        if (itemId == null) {
            throw new FileNotFoundException();
        }
        // A non-numeric itemId throws NumberFormatException here rather than
        // FileNotFoundException.
        int id = Integer.parseInt(itemId);
        // File info is read from the uri returned by replaceTempUri, so a temporary uri is
        // resolved before its file info is parsed.
        uri = ThumbnailManager.getInstance().replaceTempUri(mContext, sessionId, uri);
        FileInfo fileInfo = ThumbnailInfo.getFileInfoFromUri(uri);
        IRemoteClipDataHolder client = Client.getInstance(mContext).getRemoteClipDataHolder(sessionId);
        // The ThumbnailManager holder is only a fallback when the uri itself carries file info;
        // without it a missing session holder ends the call.
        if (client == null) {
            Logger.e(TAG, "writeClipItemStream, can not get remoteClipDataHolder");
            if (fileInfo == null) {
                throw new FileNotFoundException();
            }
            client = ThumbnailManager.getInstance().getRemoteClipDataHolder(sessionId);
            Logger.e(TAG, "writeClipItemStream, can not get remoteClipDataHolder, create v2");
        }
        UniversalClipItem item = client.getRemoteClipItem(id);
        if (item == null) {
            Logger.e(TAG, "writeClipItemStream, can not get clip item");
            throw new FileNotFoundException();
        }
        // Mime type and file info from the uri override what the holder stored, so the text check
        // and the later fetch see the uri's view of the item.
        if (fileInfo != null) {
            item.setMimeType(fileInfo.getMimeType());
            item.setFileInfo(fileInfo.transToMessage());
        }
        // Universal text items are never served as file streams, whatever filter the caller asked
        // for.
        if (MimeUtils.isUniversalTextMimeType(item.getMimeType())) {
            Logger.e(TAG, "unexpected mime type");
            throw new FileNotFoundException();
        }
        if (mimeTypeFilter.equals(ClipDescription.MIMETYPE_TEXT_PLAIN) ||
                mimeTypeFilter.equals(ClipDescription.MIMETYPE_TEXT_HTML)) {
            throw new FileNotFoundException();
        }
        Uri newMediaUri;
        // A cached inner uri is reused only while FileUtil reports it still available; a stale or
        // missing one triggers a new fetch from the remote side.
        if (item.getInnerUri() == null || !FileUtil.isAvailableUri(item.getInnerUri(), mContext)) {
            Logger.i(TAG, "file content is not has cache");
            Result<Uri> result = Client.getInstance(mContext)
                    .requestFileItemUri(sessionId, appInfo, id, fileInfo);
            if (result == null) {
                throw new FileNotFoundException();
            }
            // When the remote side reports the file deleted, ThumbnailManager is told and the open
            // fails instead of reading result data.
            if (checkFileDeleted(fileInfo, result)) {
                throw new FileNotFoundException();
            }
            newMediaUri = result.getData();
            if (newMediaUri == null) {
                throw new FileNotFoundException();
            }
            Logger.i(TAG, "new uri is " + newMediaUri);
            // The new media uri is written into the session holder and, when it holds the item,
            // the ThumbnailManager holder, so a later call finds the cached copy whichever holder
            // it resolves to.
            item.setInnerUri(newMediaUri);
            client.updateRemoteClipItem(id, item);
            IRemoteClipDataHolder thumbnailHolder = ThumbnailManager.getInstance().getRemoteClipDataHolder(sessionId);
            UniversalClipItem thumbnailItem = thumbnailHolder == null ? null : thumbnailHolder.getRemoteClipItem(id);
            if (thumbnailItem != null) {
                thumbnailItem.setInnerUri(newMediaUri);
            }
        } else {
            Logger.i(TAG, "file content has cache");
            newMediaUri = item.getInnerUri();
        }
        // Below Android Q the method always throws, even when a media uri was obtained and cached
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AssetFileDescriptor assetFileDescriptor;
            try {
                // The resolver call is delegated to whatever provider owns newMediaUri; any
                // exception it raises is turned into FileNotFoundException so callers see one
                // failure type.
                assetFileDescriptor = mContext.getContentResolver().openTypedAssetFile(newMediaUri, mimeTypeFilter, opts, signal);
            } catch (FileNotFoundException fileNotFoundException) {
                Logger.e(TAG, "file not found from media store");
                fileNotFoundException.printStackTrace();
                throw new FileNotFoundException();
            } catch (Exception e) {
                Logger.e(TAG, "unknown exception from media store");
                e.printStackTrace();
                throw new FileNotFoundException();
            }
            if (assetFileDescriptor == null) {
                Logger.i(TAG, "assetFileDescriptor is null, change to exception");
                throw new FileNotFoundException();
            }
            return assetFileDescriptor;
        } else {
            throw new FileNotFoundException();
        }
    }

    /**
     * Three-argument form; forwards to the four-argument version with no cancellation signal.
     */
    @Nullable
    @Override
    public AssetFileDescriptor openTypedAssetFile(@NonNull Uri uri, @NonNull String mimeTypeFilter, @Nullable Bundle opts) throws FileNotFoundException {
        return openTypedAssetFile(uri, mimeTypeFilter, opts, null);
    }

    /**
     * Returns true only when the uri carried file info and the result has error code 2; in that
     * case ThumbnailManager is notified with the file's timestamp. Without file info the same code
     * is not treated as a deletion and the caller goes on to check the result data.
     */
    private boolean checkFileDeleted(FileInfo fileInfo, Result<Uri> result) {
        // error code 2: the source file no longer exists
        if (fileInfo != null && result.getErrorCode() == 2) {
            Logger.e(TAG, "file is not exist");
            ThumbnailManager.getInstance().handleFileDeleted(fileInfo.getTimestamp());
            return true;
        }
        return false;
    }

    /**
     * For a uri ending in "?itemId=3" this returns "3"; a missing parameter gives null.
     */
    @Nullable
    private static String getItemIdFromUri(@NonNull Uri uri) {
        return uri.getQueryParameter("itemId");
    }

    /**
     * Every slash in the path is removed, so a path of "/a/b" yields "ab" before parsing. An empty
     * path returns null, and SessionId.parseFromString can also yield null, which callers treat
     * the same way.
     */
    @Nullable
    private static SessionId getSessionIdFromUri(@NonNull Uri uri) {
        String sessionIdString = uri.getPath().replaceAll("/", "");
        if (sessionIdString.isEmpty()) {
            Logger.e(TAG, "sessionId String is empty");
            return null;
        } else {
            return SessionId.parseFromString(sessionIdString);
        }
    }

    /**
     * Deletion is not supported; it always reports zero rows affected.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Unlike openTypedAssetFile and query, no availability check is made on the caller; the
     * package name is only logged.
     */
    @Nullable
    @Override
    public String[] getStreamTypes(@NonNull Uri uri, @NonNull String mimeTypeFilter) {
        int pid = Binder.getCallingPid();
        int uid = Binder.getCallingUid();
        String packageName = PackageUtil.getCallingPackage(mContext, uid, pid);
        Logger.i(TAG, "getStreamTypes enter, uri = " + uri + ", packageName = " + packageName);
        SessionId sessionId = getSessionIdFromUri(uri);
        if (sessionId == null) {
            Logger.e(TAG, "sessionId is null");
            return null;
        }
        uri = ThumbnailManager.getInstance().replaceTempUri(mContext, sessionId, uri);
        // File info in the uri takes priority over the session holder. Its two universal text
        // types are mapped to standard ones, for example "text/universal-html" becomes text/html,
        // and any other type is returned as is in a one-element array.
        FileInfo fileInfoV2 = ThumbnailInfo.getFileInfoFromUri(uri);
        if (fileInfoV2 != null) {
            Logger.i(TAG, "fileInfoV2 is not null");
            String mimeType = fileInfoV2.getMimeType();
            if (mimeType.equals("text/universal-html")) {
                mimeType = ClipDescription.MIMETYPE_TEXT_HTML;
            } else if (mimeType.equals("text/universal")) {
                mimeType = ClipDescription.MIMETYPE_TEXT_PLAIN;
            }
            return new String[]{mimeType};
        }
        // The item id is read from the uri after replaceTempUri, so it comes from the replaced uri
        // when a swap happened.
        String itemId = uri.getQueryParameter("itemId");
        if (itemId == null) {
            Logger.e(TAG, "cannot get Item Id");
            return null;
        }
        RemoteClipDataHolder client = Client.getInstance(mContext).getRemoteClipDataHolder(sessionId);
        if (client == null) {
            Logger.e(TAG, "can not get remoteClipDataHolder");
            return null;
        }
        // getStreamType is called once for the log line and again for the returned value.
        Logger.i(TAG, "get streamTypes result = " + Arrays.toString(client.getStreamType(Integer.parseInt(itemId))));
        return client.getStreamType(Integer.parseInt(itemId));
    }

    /**
     * Follows the same lookup order as getStreamTypes but requires an itemId before checking file
     * info. It returns the file info mime type unmapped, so universal text types pass through
     * unchanged.
     */
    @Override
    public String getType(Uri uri) {
        int pid = Binder.getCallingPid();
        int uid = Binder.getCallingUid();
        String packageName = PackageUtil.getCallingPackage(mContext, uid, pid);
        Logger.i(TAG, "getTypes enter, pkg = " + packageName);
        String sessionIdString = uri.getPath().replaceAll("/", "");
        Logger.i(TAG, "sessionIdString = " + sessionIdString);
        if (sessionIdString.isEmpty()) {
            Logger.i(TAG, "sessionId String is empty");
            return null;
        }
        SessionId sessionId = SessionId.parseFromString(sessionIdString);
        if (sessionId == null) {
            Logger.i(TAG, "sessionId is null");
            return null;
        }
        String itemId = uri.getQueryParameter("itemId");
        if (itemId == null) {
            Logger.i(TAG, "cannot get Item Id");
            return null;
        }
        Logger.i(TAG, "get types sessionId = " + sessionId + ", itemId = " + itemId);
        FileInfo fileInfoV2 = ThumbnailInfo.getFileInfoFromUri(
                ThumbnailManager.getInstance().replaceTempUri(mContext, sessionId, uri));
        if (fileInfoV2 != null) {
            Logger.i(TAG, "fileInfoV2 is not null");
            return fileInfoV2.getMimeType();
        }
        RemoteClipDataHolder client = Client.getInstance(mContext).getRemoteClipDataHolder(sessionId);
        if (client == null) {
            Logger.i(TAG, "can not get client");
            return null;
        }
        // A non-numeric itemId makes Integer.parseInt throw here, both for the log line and for
        // the return.
        Logger.i(TAG, "get types" + client.getType(Integer.parseInt(itemId)));
        return client.getType(Integer.parseInt(itemId));
    }

    /**
     * Stores nothing and hands back the uri it was given.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return uri;
    }

    /**
     * Returning false tells the framework the provider failed to start; the other methods all
     * assume mContext was set here.
     */
    @Override
    public boolean onCreate() {
        mContext = getContext();
        if (mContext == null) {
            Logger.e(TAG, "ContentProvider init, context is null");
            return false;
        }
        return true;
    }

    /**
     * Returns null for every failure; a non-null cursor comes either from the media store or from
     * a single-row MatrixCursor built from file info.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        AppInfo appInfo = AppHelper.getCallingAppInfo(mContext);
        if (appInfo == null) {
            Logger.e(TAG, "cursor query, can not get calling appInfo");
            return null;
        }
        Logger.i(TAG, "cursor query enter, appInfo is " + appInfo);
        if (!AppHelper.isAvailableApplication(mContext, appInfo.getPackageName())) {
            Logger.e(TAG, "not support super clipboard, ignore");
            return null;
        }
        SessionId sessionId = getSessionIdFromUri(uri);
        if (sessionId == null) {
            Logger.i(TAG, "sessionId is null");
            return null;
        }
        uri = ThumbnailManager.getInstance().replaceTempUri(mContext, sessionId, uri);
        FileInfo fileInfo = ThumbnailInfo.getFileInfoFromUri(uri);
        IRemoteClipDataHolder client = Client.getInstance(mContext).getRemoteClipDataHolder(sessionId);
        if (client == null) {
            Logger.e(TAG, "writeClipItemStream, can not get client");
            if (fileInfo == null) {
                return null;
            }
            client = ThumbnailManager.getInstance().getRemoteClipDataHolder(sessionId);
            Logger.e(TAG, "writeClipItemStream, can not get client, create v2");
        }
        // Read after replaceTempUri, so the item id comes from the replaced uri, unlike
        // openTypedAssetFile, which reads it from the original.
        String itemId = getItemIdFromUri(uri);
        if (itemId == null) {
            Logger.i(TAG, "cannot get Item Id");
            return null;
        }
        UniversalClipItem item = client.getRemoteClipItem(Integer.parseInt(itemId));
        if (item == null) {
            Logger.e(TAG, "writeClipItemStream, can not get clip item");
            return null;
        }
        if (fileInfo != null) {
            item.setMimeType(fileInfo.getMimeType());
            item.setFileInfo(fileInfo.transToMessage());
        }
        // Universal text items have no file metadata to report, so they yield no cursor.
        if (MimeUtils.isUniversalTextMimeType(item.getMimeType())) {
            Logger.e(TAG, "query universal text, return null");
            return null;
        }
        // Apps flagged as media-store-only get the query forwarded to the cached media uri with
        // their own projection, selection and sort order.
        if (AppHelper.isAppOnlySupportMediaStore(appInfo.getPackageName())) {
            Uri innerUri = item.getInnerUri();
            if (innerUri != null && FileUtil.isAvailableUri(innerUri, mContext)) {
                Logger.i(TAG, "query is from wechat, file has been cached in mediaStore");
                try {
                    return mContext.getContentResolver().query(item.getInnerUri(),
                            projection, selection, selectionArgs, sortOrder);
                } catch (Exception e) {
                    Logger.e(TAG, "unknown exception from mediaStore query");
                    return null;
                }
            } else {
                Logger.d(TAG, "query is from wechat, file has not been cached, start sync");
                // Same fetch as in openTypedAssetFile. Here only the resolved holder is updated
                // with the new uri; the ThumbnailManager holder's copy of the item is left
                // unchanged.
                Result<Uri> result = Client.getInstance(mContext)
                        .requestFileItemUri(sessionId, appInfo, Integer.parseInt(itemId), fileInfo);
                if (result == null) {
                    return null;
                }
                if (checkFileDeleted(fileInfo, result)) {
                    return null;
                }
                Uri newMediaUri = result.getData();
                if (newMediaUri == null) {
                    return null;
                }
                item.setInnerUri(newMediaUri);
                client.updateRemoteClipItem(Integer.parseInt(itemId), item);
                try {
                    return mContext.getContentResolver().query(item.getInnerUri(),
                            projection, selection, selectionArgs, sortOrder);
                } catch (Exception e) {
                    Logger.e(TAG, "unknown exception from mediaStore query");
                    return null;
                }
            }
        } else {
            // Other apps get metadata only; the file info cached on the item is used when present,
            // otherwise it is requested from the remote side and written back to the holder for
            // later queries.
            Messages.ResponseFileInfo.FileInfo flattenFileInfo;
            if (item.getFileInfo() != null) {
                Logger.e(TAG, "fileInfo has cache");
                flattenFileInfo = item.getFileInfo();
            } else {
                Logger.e(TAG, "fileInfo doesn't cached, fetch new one");
                flattenFileInfo = Client.getInstance(mContext).requestFileItemInfo(sessionId, appInfo, Integer.parseInt(itemId));
                if (flattenFileInfo == null) {
                    Logger.e(TAG, "requestFileInfo failed");
                    return null;
                }
                item.setFileInfo(flattenFileInfo);
                Logger.e(TAG, "update file info");
                client.updateRemoteClipItem(Integer.parseInt(itemId), item);
            }
            // Only DISPLAY_NAME and SIZE are filled; unknown columns are skipped and i counts the
            // kept ones. With a null projection, COLUMNS gives i = 2, and copyOf drops the unused
            // third slot. A projection of SIZE and "_data" yields a single SIZE column.
            projection = projection == null ? COLUMNS : projection;
            String[] cols = new String[projection.length];
            Object[] values = new Object[projection.length];
            int i = 0;
            for (String col : projection) {
                if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                    cols[i] = OpenableColumns.DISPLAY_NAME;
                    values[i++] = flattenFileInfo.getFileNames();
                } else if (OpenableColumns.SIZE.equals(col)) {
                    cols[i] = OpenableColumns.SIZE;
                    values[i++] = flattenFileInfo.getFileSizes();
                }
            }
            cols = Arrays.copyOf(cols, i);
            values = Arrays.copyOf(values, i);
            // The cursor always holds exactly one row, even when the projection kept no columns.
            final MatrixCursor cursor = new MatrixCursor(cols, 1);
            cursor.addRow(values);
            return cursor;
        }
    }

    /**
     * Unlike insert and delete, which silently do nothing, update throws
     * UnsupportedOperationException.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
