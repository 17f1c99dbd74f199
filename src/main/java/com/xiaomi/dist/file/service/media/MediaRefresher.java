/*
 * Applies media events from another device to the local media provider. Each event carries a JSON
 * media row; transPath rewrites its "_data" path into the local distributed file path. The row is
 * then updated by path, or inserted with the client's volume name when no row matches. Inserted
 * and updated rows store the remote "_id" in the column named by COLUME_REMOTE_ID, so deletes that
 * only know the remote id can still find them. The onAndroidMedia methods work from the JSON or
 * the remote id, the onRouterMedia methods also take an explicit path and mime type, and clearData
 * removes everything stored under the client's volume together with its thumbnails.
 */
package com.xiaomi.dist.file.service.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.dist.file.service.client.FSClient;
import com.xiaomi.dist.file.service.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaRefresher {
    /**
     * Holds the remote device's "_id" as a number, which is the key used by deleteSingleData and
     * onAndroidMediaDelete.
     */
    private static final String COLUME_REMOTE_ID = "compilation";
    /**
     * Target of every insert, update and delete of a single row.
     */
    private static final String DB_URI_SINGLE_FILE = "content://com.android.providers.media.database/singlefile";
    private static final String TAG = "MediaRefresher";
    private final FSClient client;
    private final Context context;
    private final ContentResolver contentResolver;
    private final Uri URI_FILE = MediaStore.Files.getContentUri("external");
    private final Uri URI_SINGLE_FILE = Uri.parse(DB_URI_SINGLE_FILE);
    /**
     * Used to query rows by volume name or remote id, and by clearData to delete a whole volume.
     */
    private final Uri URI_QUERY_REMOTE_FILE = Uri.parse("content://com.android.providers.media.database/files");

    public MediaRefresher(Context context, FSClient client) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.client = client;
    }

    /**
     * An empty path falls back to "_data" from the JSON; if neither gives a path, nothing is
     * deleted. Every row with that path is removed, and removing none is only logged.
     */
    private void deleteSingleFileByPath(@NonNull Uri uri, @NonNull String path, @NonNull String json) {
        String pathFinal = path;
        if (TextUtils.isEmpty(path)) {
            try {
                pathFinal = new JSONObject(json).optString("_data");
                if (TextUtils.isEmpty(pathFinal)) {
                    Logger.e(TAG, "deleteSingleFileByPath path is empty");
                    return;
                }
            } catch (Exception e) {
                Logger.e(TAG, "deleteSingleFileByPath JSON exception");
                e.printStackTrace();
                return;
            }
        }
        if (this.contentResolver.delete(uri, "_data = ?", new String[]{pathFinal}) <= 0) {
            Logger.e(TAG, "deleteSingleFileByPath fail");
        }
    }

    /**
     * Copies the known media keys from the JSON into values, with a non-empty path argument taking
     * precedence over "_data". Returns true only when the provider returned a row URI, and false
     * on a JSON parse error.
     */
    private boolean insertToDb(Uri uri, ContentValues values, String json, String path) {
        Uri insertUri;
        try {
            JSONObject file = new JSONObject(json);
            Object dataPath = !TextUtils.isEmpty(path) ? path : file.opt("_data");
            if (dataPath != null) {
                values.put("_data", (String) dataPath);
            }
            String remoteId = null;
            Object id = file.opt("_id");
            if (id != null) {
                // The remote id arrives as a string and is stored as a long, for example "42"
                // becomes 42.
                values.put(COLUME_REMOTE_ID, Long.valueOf((String) id));
                remoteId = (String) id;
            }
            Object size = file.opt("_size");
            if (size != null) {
                values.put("_size", (Long) size);
            }
            Object dateAdd = file.opt("date_added");
            if (dateAdd != null) {
                values.put("date_added", (Long) dateAdd);
            }
            Object dateModify = file.opt("date_modified");
            if (dateModify != null) {
                values.put("date_modified", (Long) dateModify);
            }
            Object mime = file.opt("mime_type");
            if (mime != null) {
                values.put("mime_type", (String) mime);
            }
            Object title = file.opt("title");
            if (title != null) {
                values.put("title", (String) title);
            }
            Object displayName = file.opt("_display_name");
            if (displayName != null) {
                values.put("_display_name", (String) displayName);
            }
            Object width = file.opt("width");
            if (width != null) {
                // Width and height are expected as strings here and are parsed to integers.
                values.put("width", Integer.valueOf((String) width));
            }
            Object height = file.opt("height");
            if (height != null) {
                values.put("height", Integer.valueOf((String) height));
            }
            if (!TextUtils.isEmpty(remoteId)) {
                // Rows already holding this remote id are removed first, so each remote id keeps a
                // single row, for example after a rename.
                deleteSingleData(remoteId);
            }
            insertUri = this.contentResolver.insert(uri, values);
            Logger.i(TAG, "insert a file " + values.get("_data"));
        } catch (JSONException e) {
            Logger.e(TAG, "JSONException occur");
            insertUri = null;
        }
        return insertUri != null;
    }

    // Rewrites the "_data" path of the remote device to the local distributed file path
    private String transPath(@NonNull String json, String device) {
        if (TextUtils.isEmpty(json)) {
            Logger.e(TAG, "transPath  > json is empty");
            return json;
        }
        try {
            JSONObject file = new JSONObject(json);
            Object pathObject = file.opt("_data");
            if (pathObject != null) {
                String oPath = (String) pathObject;
                // Every occurrence is replaced, so "/storage/emulated/0/DCIM/a.jpg" with device
                // "/mnt/d" becomes "/mnt/d/DCIM/a.jpg".
                String nPath = oPath.replace("/storage/emulated/0", device);
                Logger.d(TAG, "transPath " + oPath + " to " + nPath);
                file.put("_data", nPath);
                return file.toString();
            }
            return json;
        } catch (JSONException e) {
            Logger.e(TAG, "transPath error " + e);
            e.printStackTrace();
            return json;
        }
    }

    /**
     * Updates rows whose "_data" equals the non-empty path argument, or else the JSON "_data", or
     * else "". volume_name is not written here. Any exception gives false, which callers treat
     * like "no row updated".
     */
    private boolean updateToDb(@NonNull String remoteId, @NonNull String json, @NonNull String path) {
        Object dataObject;
        Logger.d(TAG, "updateToDb");
        try {
            JSONObject file = new JSONObject(json);
            Object idObject = file.opt("_id");
            String dataPath = "";
            ContentValues values = new ContentValues();
            if (idObject != null) {
                values.put(COLUME_REMOTE_ID, Long.valueOf(Long.valueOf((String) idObject).longValue()));
            }
            if (!TextUtils.isEmpty(path)) {
                dataObject = path;
            } else {
                dataObject = file.opt("_data");
            }
            if (dataObject != null) {
                dataPath = (String) dataObject;
                values.put("_data", (String) dataObject);
            }
            Object size = file.opt("_size");
            if (size != null) {
                values.put("_size", (Long) size);
            }
            Object dateAdd = file.opt("date_added");
            if (dateAdd != null) {
                values.put("date_added", (Long) dateAdd);
            }
            Object dateModify = file.opt("date_modified");
            if (dateModify != null) {
                values.put("date_modified", (Long) dateModify);
            }
            Object mime = file.opt("mime_type");
            if (mime != null) {
                values.put("mime_type", (String) mime);
            }
            Object title = file.opt("title");
            if (title != null) {
                values.put("title", (String) title);
            }
            Object displayName = file.opt("_display_name");
            if (displayName != null) {
                values.put("_display_name", (String) displayName);
            }
            Object width = file.opt("width");
            if (width != null) {
                values.put("width", (Integer) width);
            }
            Object height = file.opt("height");
            if (height != null) {
                values.put("height", (Integer) height);
            }
            // True only if at least one row changed, so a path with no existing row sends callers
            // on to insert.
            boolean result = this.contentResolver.update(this.URI_SINGLE_FILE, values, "_data = ?", new String[]{dataPath}) > 0;
            Logger.d(TAG, "update reulst:" + result);
            return result;
        } catch (Exception e) {
            Logger.e(TAG, "update to db error " + e);
            e.printStackTrace();
            return false;
        }
    }

    public void clearData() {
        // Without a volume name there is no way to tell which rows came from the client, so
        // nothing is cleared.
        String volumeName = this.client.getVolumeName();
        Logger.i(TAG, "clearData volumeName:" + volumeName);
        if (TextUtils.isEmpty(volumeName)) {
            Logger.e(TAG, "clear data fail > volumeName is null");
            return;
        }
        String[] selectionArgs = {volumeName};
        try {
            Cursor cursor = this.contentResolver.query(this.URI_QUERY_REMOTE_FILE, new String[]{"_id"}, "volume_name=?", selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                Logger.i(TAG, "query 没有符合要求的数据");
            } else {
                // Thumbnails are removed by each row's local "_id" before the rows themselves are
                // deleted, since the ids are unreachable afterwards.
                do {
                    int idIndex = cursor.getColumnIndex("_id");
                    if (idIndex >= 0) {
                        long _id = cursor.getLong(idIndex);
                        ThumbnailManager.getInstance(this.context).deleteThumbnail(_id);
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            // Runs even when the query found nothing; failures in either step are only logged.
            int count = this.contentResolver.delete(this.URI_QUERY_REMOTE_FILE, "volume_name=?", selectionArgs);
            Logger.i(TAG, "clear count:" + count);
        } catch (Exception e) {
            Logger.e(TAG, "clear data error:" + e);
            e.printStackTrace();
        }
    }

    public void deleteSingleData(String remoteId) {
        Logger.i(TAG, "deleteSingleData,deviceId:,对端id:" + remoteId);
        String[] arrayOfString = {remoteId};
        try {
            // Matches the remote id as a string against the stored numeric column.
            int count = this.contentResolver.delete(this.URI_SINGLE_FILE, "compilation = ?", arrayOfString);
            Logger.i(TAG, "delete file " + count + " rows");
        } catch (Exception e) {
            Logger.e(TAG, "delete file error occur:" + e);
            e.printStackTrace();
        }
    }

    public void onAndroidMediaChange(@NonNull String deviceId, @NonNull String json) {
        Logger.i(TAG, "onAndroidMediaChange");
        if (TextUtils.isEmpty(json)) {
            Logger.e(TAG, "onMediaChange error > json is empty");
            return;
        }
        String realJSON = transPath(json, this.client.getDistributedFilePath());
        // Update by path first; insert only when nothing matched. The insert also removes older
        // rows with the same remote id.
        if (!updateToDb(deviceId, realJSON, "")) {
            Uri uri = this.URI_SINGLE_FILE;
            ContentValues values = new ContentValues();
            String volumeName = this.client.getVolumeName();
            Logger.i(TAG, "volume_name:" + volumeName);
            values.put("volume_name", volumeName);
            insertToDb(uri, values, realJSON, null);
        }
    }

    public void onAndroidMediaDelete(@NonNull String deviceId, @NonNull String remoteMediaId) {
        Logger.i(TAG, "onAndroidMediaDelete,deviceId:" + deviceId + ",_id in remote is" + remoteMediaId);
        String[] arrayOfString = {remoteMediaId};
        Cursor cursor = null;
        String[] projection = {"_id"};
        try {
            // This lookup only logs the local "_id"; the delete below runs whether or not it found
            // a row.
            cursor = this.contentResolver.query(this.URI_QUERY_REMOTE_FILE, projection, COLUME_REMOTE_ID + " = ?", arrayOfString, null);
            if (cursor == null || !cursor.moveToFirst()) {
                Logger.i(TAG, "no data match");
            } else {
                int idIndex = cursor.getColumnIndex("_id");
                if (idIndex >= 0) {
                    long _id = cursor.getLong(idIndex);
                    Logger.i(TAG, "data match, _id in local is " + _id);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "delete thumbnail error occur:" + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            int count = this.contentResolver.delete(this.URI_SINGLE_FILE, COLUME_REMOTE_ID + " = ?", arrayOfString);
            Logger.i(TAG, "delete file " + count + " rows");
        } catch (Exception e2) {
            Logger.e(TAG, "delete file error occur:" + e2);
            e2.printStackTrace();
        }
    }

    public void onRouterMediaDelete(@NonNull String deviceId, @NonNull String path, @NonNull String mime, @NonNull String json) {
        Uri uri = this.URI_SINGLE_FILE;
        String realJSON = transPath(json, this.client.getDistributedFilePath());
        // Only image and video mime types, such as "image/jpeg", have thumbnails removed by path.
        if (!TextUtils.isEmpty(mime) && (mime.startsWith("image") || mime.startsWith("video"))) {
            ThumbnailManager.getInstance(this.context).deleteThumbnail(path);
        }
        deleteSingleFileByPath(uri, path, realJSON);
    }

    public boolean onRouterMediaInsert(@NonNull String deviceId, @NonNull String path, @NonNull String mime, @NonNull String json) {
        Uri uri = this.URI_SINGLE_FILE;
        String realJSON = transPath(json, this.client.getDistributedFilePath());
        ContentValues values = new ContentValues();
        String volumeName = this.client.getVolumeName();
        Logger.i(TAG, "volume_name:" + volumeName);
        values.put("volume_name", volumeName);
        // The path argument replaces "_data" from the JSON in the inserted row.
        return insertToDb(uri, values, realJSON, path);
    }

    public boolean onRouterMediaUpdate(@NonNull String deviceId, @NonNull String path, @NonNull String mime, @NonNull String json) {
        Uri uri = this.URI_SINGLE_FILE;
        String realJSON = transPath(json, this.client.getDistributedFilePath());
        ContentValues values = new ContentValues();
        String volumeName = this.client.getVolumeName();
        Logger.i(TAG, "volume_name:" + volumeName);
        values.put("volume_name", volumeName);
        if (!TextUtils.isEmpty(mime) && (mime.startsWith("image") || mime.startsWith("video"))) {
            // The thumbnail for the path is dropped before the row changes, so it can be rebuilt
            // from the new content.
            ThumbnailManager.getInstance(this.context).deleteThumbnail(path);
        }
        if (updateToDb(deviceId, realJSON, path)) {
            return true;
        }
        // When the update matched no row, any row with this path is removed and a fresh row with
        // the volume name is inserted.
        deleteSingleFileByPath(uri, path, realJSON);
        return insertToDb(uri, values, realJSON, path);
    }
}
