/*
 * Queries a media content provider for file rows by a numeric category (image, video, document,
 * music, zip or other) and turns the cursor into a JSON array, dropping rows under excluded
 * folders or named with a pending prefix. Timestamps are rewritten as Windows-style 100-nanosecond
 * counts. Output rows can then be narrowed to monitored folders with filterWithMonitorFolders.
 * Separately, query turns one changed URI into a ChangeInfo marked as add or delete, using
 * getMediaType for the category. Further helpers toggle thumbnail generation, read a database path
 * from the provider and ask the media scanner to scan a file. All state is static constants, so
 * the methods can be called in any order.
 */
package com.xiaomi.dist.file.service.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.text.TextUtils;

import com.xiaomi.dist.file.service.utils.FileHelper;
import com.xiaomi.dist.file.service.utils.Logger;

import java.io.File;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaTools {

    private static final String TAG = "MediaTools";
    /**
     * Compared in getMediaType against the MIME type passed in; getCursor repeats the same value
     * as a literal in its zip selection.
     */
    private static final String sZipFileMimeType = "application/zip";

    /**
     * isBlackList drops any path whose last segment starts with this prefix, for example
     * "/sdcard/Download/.pending-1-a.jpg".
     */
    private static final String BLACK_NAME_PREFIX = ".pending";
    /**
     * 文档后缀
     */
    private static final String[] sRecentDocExts = {
            "doc",
            "docx",
            "xls",
            "xlsx",
            "ppt",
            "pptx",
            "pdf",
            "wps",
            "md"
    };
    private static final Uri uriAllData = Uri
            .parse("content://com.android.providers.media.database/files");
    private static final Uri uriThumbnail = Uri
            .parse("content://com.android.providers.media.database/thumbnail");
    /**
     * Used by both deleteTempDb and queryMediaDatabaseProvider.
     */
    private static final String DB_URI_STRING = "content://com.android.providers.media.database/path";

    /**
     * These are this class's own category codes, not MediaStore media types; getMediaType maps
     * MediaStore values onto them and getCursor accepts them as dataType.
     */
    private static final int TYPE_OTHER = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_DOCUMENT = 3;
    private static final int TYPE_MUSIC = 4;
    private static final int TYPE_ZIP = 5;
    /**
     * Built once when the class loads from the external storage root; isBlackList checks them with
     * a plain string prefix test.
     */
    private static final String[] BLACK_DIRS = {
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android",
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/MIUI/Gallery/cloud/secretAlbum",
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/.globalTrash",
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/FileExplorer"
    };

    /**
     * Produces one parenthesised OR chain, e.g. "((_data LIKE '%.doc') OR ... OR (_data LIKE
     * '%.md') OR (_data LIKE '<share path>/%.txt'))"; the extensions are inlined rather than
     * bound, which is why getCursor passes null selectionArgs for documents.
     */
    private static String buildDocSelection() {
        StringBuilder condition = new StringBuilder();
        condition.append("(");

        int i;
        for (i = 0; i < sRecentDocExts.length; ++i) {
            condition.append("(_data LIKE '%.");
            condition.append(sRecentDocExts[i]);
            condition.append("')");
            // The separator goes only between extension clauses; the txt clause below adds its own
            // leading OR.
            if (i != sRecentDocExts.length - 1) {
                condition.append(" OR ");
            }
        }

        // Plain .txt files count as documents only under the share path, matching the .txt rule in
        // getMediaType.
        condition.append(" OR ").append("(_data LIKE ").append("'").append(FileHelper.getMiSharePath())
                .append("/%.txt").append("'").append(")");

        condition.append(")");
        return condition.toString();
    }

    /**
     * Returns null when the cursor is null or has no rows; otherwise it always closes the cursor,
     * so callers must not use it afterwards. If a row throws, the rows built so far are still
     * returned. A column missing from the projection gets index -1 and is left out of the JSON.
     */
    public static JSONArray cursor2Json(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            Logger.e(TAG, "cursor2bytes cursor is null or empty");
            return null;
        }
        JSONArray rows = new JSONArray();
        try {
            do {
                JSONObject jsonObject = new JSONObject();
                int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                if (dataIndex >= 0) {
                    String path = cursor.getString(dataIndex);
                    // Because a null or empty path counts as blacklisted, rows without a path are
                    // dropped whenever the DATA column is present; continue in a do-while goes to
                    // moveToNext, so the loop keeps going.
                    if (isBlackList(path)) {
                        Logger.i(TAG, "in black list:" + path);
                        continue;
                    }
                    jsonObject.put(MediaStore.Files.FileColumns.DATA, path);
                }
                int idIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                if (idIndex >= 0) {
                    jsonObject.put(MediaStore.Files.FileColumns._ID, Long.toString(cursor.getLong(idIndex)));
                }
                int sizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                if (sizeIndex >= 0) {
                    jsonObject.put(MediaStore.Files.FileColumns.SIZE, cursor.getLong(sizeIndex));
                }
                int addIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
                if (addIndex >= 0) {
                    // Values of zero or below are left out; positive seconds become a
                    // Windows-style count, e.g. 1 becomes 116444736010000000.
                    long dateAdd = cursor.getLong(addIndex);
                    if (dateAdd > 0) {
                        jsonObject.put(MediaStore.Files.FileColumns.DATE_ADDED, unixToWindowsTimestamp(dateAdd));
                    }
                }
                int modifyIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
                if (modifyIndex >= 0) {
                    long dateModify = cursor.getLong(modifyIndex);
                    if (dateModify > 0) {
                        jsonObject.put(MediaStore.Files.FileColumns.DATE_MODIFIED, unixToWindowsTimestamp(dateModify));
                    }
                }
                int mimeTypeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                if (mimeTypeIndex >= 0) {
                    jsonObject.put(MediaStore.Files.FileColumns.MIME_TYPE, cursor.getString(mimeTypeIndex));
                }
                int titleIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
                if (titleIndex >= 0) {
                    jsonObject.put(MediaStore.Files.FileColumns.TITLE, cursor.getString(titleIndex));
                }
                int displayNameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                if (displayNameIndex >= 0) {
                    jsonObject.put(MediaStore.Files.FileColumns.DISPLAY_NAME, cursor.getString(displayNameIndex));
                }

                int mimeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                if (mimeIndex >= 0) {
                    String mimeType = cursor.getString(mimeIndex);
                    jsonObject.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType);
                    // add resolution
                    if (mimeType != null && mimeType.startsWith("image")) {
                        int widthIndex = cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH);
                        if (widthIndex >= 0) {
                            jsonObject.put("width", cursor.getInt(widthIndex));
                        }
                        int heightIndex = cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT);
                        if (heightIndex >= 0) {
                            jsonObject.put("height", cursor.getInt(heightIndex));
                        }
                    }
                }
                rows.put(jsonObject);
            } while (cursor.moveToNext());

        } catch (JSONException e) {
            Logger.e(TAG, "cursor2bytes error " + e);
        } catch (Exception e) {
            Logger.e(TAG, "cursor2bytes error " + e);
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return rows;
    }

    private void deleteTempDb(Context context) {
        Uri uri = Uri.parse(DB_URI_STRING);
        try {
            int count = context.getContentResolver().delete(uri, null, null);
            if (count > 0) {
                Logger.d(TAG, "deleteTempDb suc");
            } else {
                Logger.d(TAG, "deleteTempDb fail");
            }
        } catch (Exception e) {
            Logger.e(TAG, "deleteTempDb error " + e);
        }
    }

    /**
     * Returns null, not an empty array, when monitorDirs is empty. The set is matched two ways: a
     * row whose media_type number, as a string, is in the set is kept outright. Otherwise it is
     * kept only if its path lies directly inside one of the listed folders. Rows from cursor2Json
     * carry no media_type key, so optInt gives 0 and they are tested as "0".
     */
    public static JSONArray filterWithMonitorFolders(JSONArray rows, Set<String> monitorDirs) {
        if (monitorDirs.isEmpty()) {
            return null;
        }
        JSONArray resultJson = new JSONArray();
        try {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (!monitorDirs.contains(String.valueOf(row.optInt(MediaStore.Files.FileColumns.MEDIA_TYPE)))) {
                    String path = row.optString(MediaStore.Files.FileColumns.DATA);
                    // Trailing slashes are trimmed from both path and folder so "/a/b/" and "/a/b"
                    // compare the same.
                    if (path.endsWith("/")) {
                        path = path.substring(0, path.length() - 1);
                    }
                    for (String monitorDir : monitorDirs) {
                        if (monitorDir.endsWith("/")) {
                            monitorDir = monitorDir.substring(0, monitorDir.length() - 1);
                        }
                        // contains rather than startsWith, so the folder may appear anywhere in
                        // the path.
                        if (!path.contains(monitorDir)) {
                            continue;
                        }
                        // Example with folder "/sdcard/DCIM": "/sdcard/DCIM/a.jpg" leaves
                        // "/a.jpg", whose last slash is at 0, so the row is kept;
                        // "/sdcard/DCIM/x/a.jpg" leaves "/x/a.jpg", last slash at 2, so it is
                        // skipped as a deeper subfolder.
                        String right = path.replace(monitorDir, "");
                        if (right.lastIndexOf("/") > 0) {
                            continue;
                        }
                        resultJson.put(row);
                        // break stops the row being added twice when several folders match.
                        break;
                    }
                } else {
                    resultJson.put(row);
                }
            }
        } catch (JSONException e) {
            // On a malformed row the loop stops and the rows collected so far are returned.
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Sends mount_status 1 as an update to the thumbnail URI; what that triggers is up to the
     * provider, and here only a positive row count is logged as success. generateThumbnailStop
     * sends 0 the same way.
     */
    public static void generateThumbnailStart(Context context) {
        Logger.i(TAG, "generateThumbnailStart");
        try {
            ContentValues values = new ContentValues();
            values.put("mount_status", 1);
            int result = context.getContentResolver().update(uriThumbnail, values,
                    null, null);
            Logger.i(TAG, "generateThumbnailStart suc ? " + (result > 0));
        } catch (Exception e) {
            Logger.e(TAG, "generateThumbnailStart error " + e);
        }
    }

    public static void generateThumbnailStop(Context context) {
        Logger.i(TAG, "generateThumbnailStop");
        try {
            ContentValues values = new ContentValues();
            values.put("mount_status", 0);
            int result = context.getContentResolver().update(uriThumbnail, values,
                    null, null);
            Logger.i(TAG, "generateThumbnailStop suc ? " + (result > 0));
        } catch (Exception e) {
            Logger.i(TAG, "generateThumbnailStop error ? " + e);
        }
    }

    /**
     * The caller owns the returned cursor and must close it, or hand it to cursor2Json, which
     * closes it; null is returned if the query throws.
     */
    public static Cursor getCursor(Context context, int dataType) {
        String[] columns = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.HEIGHT,
                MediaStore.Files.FileColumns.WIDTH
        };

        String selection;
        String[] selectionArgs;

        // Image, music and video bind the matching MediaStore media type to the single
        // placeholder.
        if (dataType == TYPE_IMAGE) {
            selectionArgs = new String[]{String.valueOf(FileColumns.MEDIA_TYPE_IMAGE)};
            selection = "media_type=?";
        } else if (dataType == TYPE_MUSIC) {
            selectionArgs = new String[]{String.valueOf(FileColumns.MEDIA_TYPE_AUDIO)};
            selection = "media_type=?";
        } else if (dataType == TYPE_VIDEO) {
            selectionArgs = new String[]{String.valueOf(FileColumns.MEDIA_TYPE_VIDEO)};
            selection = "media_type=?";
        } else if (dataType == TYPE_DOCUMENT) {
            selectionArgs = null;
            selection = buildDocSelection();
        } else if (dataType == TYPE_ZIP) {
            selectionArgs = null;
            // Zip covers the zip MIME type or a .rar path, the same pair getMediaType accepts.
            selection = "(mime_type == 'application/zip' OR _data LIKE '%.rar')";
        } else {
            selectionArgs = null;
            selection = "media_type=?";
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uriAllData, columns, selection, selectionArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "getCursor error " + e);
        }
        return cursor;
    }

    /**
     * Checks run in order and the first match wins: MediaStore image, audio or video; then any
     * .txt path, which is a document only under the share path; then MediaStore document; then zip
     * MIME; then .rar and document extensions. A .txt outside the share path is therefore OTHER
     * even when MediaStore marks it a document, while "/x/report.pdf" with media type 0 falls
     * through to the extension loop and becomes DOCUMENT.
     */
    public static int getMediaType(String path, int androidMediaType, String fileMimeType) {
        if (FileColumns.MEDIA_TYPE_IMAGE == androidMediaType) {
            return TYPE_IMAGE;
        } else if (FileColumns.MEDIA_TYPE_AUDIO == androidMediaType) {
            return TYPE_MUSIC;
        } else if (FileColumns.MEDIA_TYPE_VIDEO == androidMediaType) {
            return TYPE_VIDEO;
        } else if (path != null && path.endsWith(".txt")) {
            return path.contains(FileHelper.getMiSharePath()) ? TYPE_DOCUMENT : TYPE_OTHER;
        } else if (FileColumns.MEDIA_TYPE_DOCUMENT == androidMediaType) {
            return TYPE_DOCUMENT;
        } else if (sZipFileMimeType.equals(fileMimeType)) {
            return TYPE_ZIP;
        }
        // Past this point path is known to be non-empty, so the endsWith tests below cannot hit
        // null.
        if (TextUtils.isEmpty(path)) {
            return TYPE_OTHER;
        }
        if (path.endsWith(".rar")) {
            return TYPE_ZIP;
        }
        for (String sRecentDocExt : sRecentDocExts) {
            if (path.endsWith("." + sRecentDocExt)) {
                return TYPE_DOCUMENT;
            }
        }
        return TYPE_OTHER;
    }

    /**
     * Null or empty paths count as blacklisted, so callers drop rows with no path.
     */
    public static boolean isBlackList(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }

        for (String bDir : BLACK_DIRS) {
            if (path.startsWith(bDir)) {
                return true;
            }
        }

        // split drops trailing empty strings, so "/a/b/" yields "b" as the last segment, and a
        // path of only slashes yields an empty array, hence the length check.
        String[] dirs = path.split("/");
        if (dirs.length > 0) {
            return dirs[dirs.length - 1].startsWith(BLACK_NAME_PREFIX);
        }
        return false;
    }

    /**
     * A row found at the URI is reported as ACTION_ADD, including for modified entries, and a null
     * or empty cursor as ACTION_DELETE; an exception yields null. The URI's MIME type from getType
     * is what getMediaType compares against the zip type.
     */
    public static ChangeInfo query(ContentResolver contentResolver, Uri uri) {
        String type = contentResolver
                .getType(uri);
        Logger.i(TAG, "dealChange > " + uri + ",type:" + type);
        String[] selects = {MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.SIZE};
        Cursor cursor = null;
        ChangeInfo changeInfo = new ChangeInfo();
        try {
            cursor = contentResolver.query(
                    uri, selects,
                    null, null, null);

            String path = null;
            if (cursor != null
                    && cursor.moveToFirst()) {
                changeInfo.action = MediaObserver.ACTION_ADD;

                int idIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                if (idIndex >= 0) {
                    String id = Long.toString(cursor.getLong(idIndex));
                    Logger.i(TAG, "id:" + id);
                    changeInfo.id = id;
                }
                int pathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                if (pathIndex >= 0) {
                    path = cursor.getString(pathIndex);
                    Logger.i(TAG, "path:" + path);
                    changeInfo.path = path;
                }
                // without a usable path the entry is treated as a directory
                changeInfo.isDir = true;
                if (!TextUtils.isEmpty(path)) {
                    // File.isDirectory is false for a path that no longer exists on disk, so such
                    // an entry is reported as a file.
                    changeInfo.isDir = new File(path).isDirectory();
                }
                int sizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                if (sizeIndex >= 0) {
                    long size = cursor.getLong(sizeIndex);
                    Logger.i(TAG, "size:" + size);
                    changeInfo.size = size;
                }
                int dateAddIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
                if (dateAddIndex >= 0) {
                    long dateAdd = cursor.getLong(dateAddIndex);
                    Logger.i(TAG, "dataAdded:" + dateAdd);
                    changeInfo.dateAdd = dateAdd;
                }
                int dateModifyIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
                if (dateModifyIndex >= 0) {
                    long dateModify = cursor.getLong(dateModifyIndex);
                    Logger.i(TAG, "date_modified:" + dateModify);
                    changeInfo.dateModify = dateModify;
                }
                int mediaTypeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
                if (mediaTypeIndex >= 0) {
                    int androidMediaType = cursor.getInt(mediaTypeIndex);
                    Logger.i(TAG, "mediaType:" + androidMediaType);
                    changeInfo.mediaType = androidMediaType;
                    // customMediaType is only set when the media_type column is present, and uses
                    // the path read above, which may still be null.
                    changeInfo.customMediaType = getMediaType(path, androidMediaType, type);
                }
                return changeInfo;
            } else {
                changeInfo.action = MediaObserver.ACTION_DELETE;
                return changeInfo;
            }
        } catch (Exception e) {
            // Falls through to return null after the finally block closes the cursor.
            Logger.e(TAG, "JSONException when check db");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads column 0 of the first row as the path. Returns null when there is no row, the value is
     * null or reading throws. The query itself runs before the try, so an exception from it
     * reaches the caller.
     */
    public static String queryMediaDatabaseProvider(Context context) {
        String dbPath = null;
        Uri uri = Uri.parse(DB_URI_STRING);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                Logger.e(TAG, "server cursor is null");
                return null;
            }

            dbPath = cursor.getString(0);
            if (dbPath == null) {
                Logger.e(TAG, "generate server db is null");
                return null;
            }
            Logger.i(TAG, "generate server db path: " + dbPath);

        } catch (Exception e) {
            Logger.e(TAG, "error while server trying to generate database " + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dbPath;
    }

    /**
     * Requests a scan of one path with no MIME type and no completion callback; the call returns
     * before the scan finishes.
     */
    public static void scanFile(Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }

    /**
     * Adds the fixed offset in seconds between the Unix and Windows FILETIME epochs, then scales
     * to 100-nanosecond units: 0 becomes 116444736000000000. Inputs above 910692730085 seconds
     * overflow a long.
     */
    public static long unixToWindowsTimestamp(long i) {
        return (i + 11644473600L) * 10000000L;
    }
}
