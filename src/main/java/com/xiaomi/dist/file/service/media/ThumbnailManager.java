/*
 * Exchanges media thumbnail JPEGs with other devices, in both directions. To send,
 * pushThumbnailToRemote flags any running Task as canceled and queues a new one on a single worker
 * thread; the Task copies the picture and movie thumbnail folders into snapshot folders, sends
 * each .jpg over the Channel with a JSON tag, then empties the snapshots. To receive,
 * pullThumbnailFromRemote records the expected snapshot id, and saveThumbnail keeps only packets
 * carrying that id, renames each one to the matching local media _id and writes it into the local
 * thumbnail folder. pullThumbnailFromRemoteByPath stores a randomId-to-path entry, and
 * saveRouterThumbnail consumes it, choosing the folder by MIME type. curTask is guarded by lock;
 * pullThumbnailId and routerThumbnailPathMap link each request to its later reply.
 */
package com.xiaomi.dist.file.service.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.dist.file.service.rpc.IDistributedFileServer;
import com.xiaomi.dist.file.service.utils.FileUtil;
import com.xiaomi.dist.file.service.utils.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ThumbnailManager {
    private static final String TAG = "ThumbnailManager";

    /**
     * Content URI queried both by getLocalId (remote id lookup) and by queryFromDbByPath (path
     * lookup).
     */
    private final Uri URI_QUERY_REMOTE_FILE = Uri.parse("content://com.android.providers.media.database/files");
    /**
     * Column whose value getLocalId compares against the base name of a received thumbnail file.
     */
    private static final String COLUME_REMOTE_ID = "compilation";

    /**
     * JSON tag keys written by sendToRemote and read back by saveThumbnail and saveRouterThumbnail
     * on the receiving side.
     */
    public static final String PACKET_KEY_ID = "id";
    public static final String PACKET_KEY_TOTAL = "total";
    public static final String PACKET_KEY_CUR = "cur";
    public static final String PACKET_KEY_RANDOM_ID = "random_id";
    public static final String PACKET_KEY_THUMBNAIL_TYPE = "thumbnail_type";

    /**
     * Values of PACKET_KEY_THUMBNAIL_TYPE; on receipt they choose between the picture and movie
     * thumbnail folders.
     */
    public static final String PACKET_TYPE_PICTURE = "picture";
    public static final String PACKET_TYPE_MOVIE = "movie";

    /**
     * Values of PACKET_KEY_FILE_TYPE; each save method returns early for packets whose file_type
     * is not its own.
     */
    public static final String FILE_TYPE_THUMBNAIL = "thumbnail";
    public static final String FILE_TYPE_ROUTER_THMBNAIL = "router_thumbnail";

    public static final String PACKET_KEY_FILE_TYPE = "file_type";

    public static final String PACKET_KEY_SEARCH_RESULT_TYPE = "search_result_type";

    public static final String FILE_TYPE_MONITOR_FOLDER = "android_type_monitor_folder";
    public static final String FILE_TYPE_ANDROID_TYPE_DB = "android_type_DB";
    public static final String FILE_TYPE_ROUTER_DB = "router_DB";
    public static final String FILE_TYPE_ANDROID_DB = "android_DB";
    public static final String FILE_TYPE_MEDIA_CHANGE = "android_type_media_change";

    public static final int MONITOR_FOLDER_ACTION_ADD = 1;

    private final ContentResolver contentResolver;
    /**
     * Guards curTask, which is written from the caller's thread in pushThumbnailToRemote and
     * cleared from the worker thread in Task.run.
     */
    private final Object lock = new Object();
    private static ThumbnailManager INSTANCE;
    /**
     * Snapshot id of the latest pull; saveThumbnail drops packets tagged with any other id, so
     * replies to an earlier pull are ignored once a new pull starts.
     */
    private String pullThumbnailId;
    /**
     * Maps a request's randomId to the local path it was asked for; entries are removed on the
     * first matching router packet.
     */
    private ConcurrentHashMap<String, String> routerThumbnailPathMap;

    private Task curTask;

    /**
     * One worker thread, so send passes run strictly one after another; a newly queued task starts
     * only after the previous run returns.
     */
    private final ExecutorService mThumbnailService = new ThreadPoolExecutor(1, 1, 60,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Live thumbnail folders under external storage; Task copies from them, and received
     * thumbnails are saved into them.
     */
    private static final String PATH_PICTURE_SOURCE = "/Pictures/.thumbnails";
    private static final String PATH_MOVIES_SOURCE = "/Movies/.thumbnails";

    /**
     * Snapshot copies that the Task sends from; clearSnapshot empties them after every finished or
     * canceled pass that got past the copy step.
     */
    private static final String PATH_PICTURE_SNAPSHOT = "/com.xiaomi.dist.file/Pictures/.thumbnails";
    private static final String PATH_MOVIES_SNAPSHOT = "/com.xiaomi.dist.file/Movies/.thumbnails";

    /**
     * One send pass of all snapshot thumbnails for a request id, stopping early at the next check
     * after cancel() is called.
     */
    class Task implements Runnable {
        private Channel channel;
        private final String id;
        /**
         * Volatile so a cancel() from the caller's thread is seen by the worker; it is checked
         * before the copy, after the copy and before each file send.
         */
        private volatile boolean canceled;

        public Task(Channel channel, String id) {
            this.channel = channel;
            this.id = id;
        }

        public void cancel() {
            Logger.i(TAG, "cancel a task");
            canceled = true;
        }

        @Override
        public void run() {
            Logger.i(TAG, "task "  + this.id + " running");
            // Canceled before starting: nothing was copied yet, so only the curTask slot is
            // released.
            if (canceled) {
                Logger.d(TAG, "task canceld > return");
                synchronized (lock) {
                    // Cleared only if still this task, because pushThumbnailToRemote may already
                    // have installed a newer task that must stay cancelable.
                    if (curTask == this) {
                        curTask = null;
                    }
                    return;
                }
            }

            // Copy both folders first; the boolean result is ignored, and missing folders simply
            // lead to nothing being sent.
            snapShotThumbnail();
            // Canceled during the copy: the partial snapshot is removed before returning.
            if (canceled) {
                clearSnapshot();
                Logger.d(TAG, "task canceld > clearSnapshot and return");
                synchronized (lock) {
                    if (curTask == this) {
                        curTask = null;
                    }
                    return;
                }
            }

            File dir = Environment.getExternalStorageDirectory();
            if (null != dir) {
                String path = dir.getAbsolutePath();
                File pictureFolder = new File(path + PATH_PICTURE_SNAPSHOT);
                if (pictureFolder.exists()) {
                    File[] picFiles = pictureFolder.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            Logger.d(TAG, "FilenameFilter:" + name);
                            return name.endsWith(".jpg");
                        }
                    });

                    // listFiles returns null when the folder cannot be listed; then no pictures
                    // are sent.
                    if (null != picFiles) {
                        // total and a 1-based cur go into each tag; with 3 files the tags carry
                        // cur 1, 2, 3 and total 3. A failed send still advances cur.
                        final int N = picFiles.length;
                        int cur = 1;
                        for (File file : picFiles) {
                            if (canceled) {
                                clearSnapshot();
                                Logger.d(TAG, "task canceld > clearSnapshot and return");
                                synchronized (lock) {
                                    if (curTask == this) {
                                        curTask = null;
                                    }
                                    return;
                                }
                            }

                            // The send result is only logged, and the loop continues to the next
                            // file after a failure.
                            boolean ret = sendToRemote(file, channel, id, N, cur, PACKET_TYPE_PICTURE);
                            Logger.i(TAG, "发送图片缩略图，第" + cur + "张，共" + N + "张: " + ret);
                            cur++;
                        }
                    }
                }

                // Movies are sent after pictures with their own counters, so cur restarts at 1 and
                // total is the movie count.
                File videoFolder = new File(path + PATH_MOVIES_SNAPSHOT);
                if (videoFolder.exists()) {
                    File[] videoFiles = videoFolder.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            Logger.d(TAG, "FilenameFilter:" + name);
                            return name.endsWith(".jpg");
                        }
                    });

                    if (null != videoFiles) {
                        final int N = videoFiles.length;
                        int cur = 1;
                        for (File file : videoFiles) {
                            if (canceled) {
                                clearSnapshot();
                                Logger.d(TAG, "task canceld > clearSnapshot and return");
                                synchronized (lock) {
                                    if (curTask == this) {
                                        curTask = null;
                                    }
                                    return;
                                }
                            }

                            boolean ret = sendToRemote(file, channel, id, N, cur, PACKET_TYPE_MOVIE);
                            Logger.i(TAG, "发送视频缩略图，第" + cur + "张，共" + N + "张: " + ret);
                            cur++;
                        }
                    }
                }
            }

            Logger.i(TAG, "task finished");
            // A normal finish also empties the snapshots and frees the slot, mirroring the cancel
            // paths.
            clearSnapshot();
            synchronized (lock) {
                if (curTask == this) {
                    curTask = null;
                }
            }
        }
    }

    /**
     * Creates the single instance under the class lock on first use; only the first caller's
     * context is used, and later contexts are ignored.
     */
    public static ThumbnailManager getInstance(Context context) {
        synchronized (ThumbnailManager.class) {
            if (ThumbnailManager.INSTANCE == null) {
                ThumbnailManager.INSTANCE = new ThumbnailManager(context);
            }
        }
        return ThumbnailManager.INSTANCE;
    }

    private ThumbnailManager(Context context) {
        contentResolver = context.getContentResolver();
        routerThumbnailPathMap = new ConcurrentHashMap<>();
    }

    /**
     * The id is stored before the query so that packets arriving in reply already match in
     * saveThumbnail.
     */
    public void pullThumbnailFromRemote(IDistributedFileServer server, String deviceId, String snapshotId) {
        Logger.i(TAG, "pullThumbnailFromRemote > snapshotId:" + snapshotId);
        pullThumbnailId = snapshotId;
        server.queryAllThumbnail(deviceId, snapshotId);
    }

    public void pullThumbnailFromRemoteByPath(IDistributedFileServer server, String deviceId,
                                              String filePath, String path, String randomId) {
        Logger.i(TAG, "pullThumbnailFromRemote > path:" + filePath);
        // Stored before the query so the reply, which carries randomId back, can find the path;
        // reusing a randomId overwrites the earlier path.
        routerThumbnailPathMap.put(randomId, path);

        server.queryThumbnail(deviceId, filePath, randomId);
    }

    /**
     * The previous task is only flagged, so its current copy or send completes before it stops;
     * the new task runs after it on the same thread.
     */
    public void pushThumbnailToRemote(Channel channel, String id) {
        Task task = new Task(channel, id);
        synchronized (lock) {
            if (null != curTask) {
                curTask.cancel();
            }
            curTask = task;
        }
        mThumbnailService.execute(task);
    }

    /**
     * Finds the first media row whose compilation column equals remote and returns its _id as a
     * string, or "" when no row matches or the query throws.
     */
    private String getLocalId(String remote) {
        Logger.i(TAG, "getLocalId from " + remote);
        Cursor cursor = null;
        String[] selectionArgs = new String[] {remote};
        String[] projection = new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};

        try {
            cursor = contentResolver.query(URI_QUERY_REMOTE_FILE, projection, COLUME_REMOTE_ID + " = ?", selectionArgs, null);
            if (null != cursor && cursor.moveToFirst()) {
                // Video and Images _ID/DATA constants name the same "_id" and "_data" columns
                // requested in the projection.
                int dateIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                if (dateIndex >= 0) {
                    long id = cursor.getLong(dateIndex);
                    String path = "";
                    // The path is read only for the log line.
                    int dateIndex2 = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    if (0 <= dateIndex2) {
                        path = cursor.getString(dateIndex2);
                    }
                    Logger.i(TAG, "data match, _id in local is " + id + ","
                            + "path is " + path);
                    return Long.toString(id);
                }
            } else {
                Logger.i(TAG, "no data match");
            }
        } catch (Exception exception) {
            Logger.e(TAG, "delete thumbnail error occur:" + exception);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Stores a received thumbnail under the local media id. A tag that is not valid JSON throws
     * and is caught below.
     */
    public void saveThumbnail(@NonNull Packet packet, @NonNull String deviceId) {
        String tag = packet.getTag();
        try {
            JSONObject json = new JSONObject(tag);
            if (!FILE_TYPE_THUMBNAIL.equals(json.optString(PACKET_KEY_FILE_TYPE))) {
                return;
            }
            Logger.d(TAG, "收到缩略图:" + packet.getFilename());
            String id = json.optString(PACKET_KEY_ID);
            // Rejects packets with no id, or with an id other than the one recorded by the last
            // pullThumbnailFromRemote.
            if (TextUtils.isEmpty(id) || !id.equals(pullThumbnailId)) {
                return;
            }
            Logger.d(TAG, "快照id符合要求");
            String fileName = packet.getFilename();
            // The base name before the first ".jpg" is the remote id, e.g. "123.jpg" gives "123";
            // a name without ".jpg" makes indexOf return -1, and substring throws into the catch.
            String remoteId = fileName.substring(0, fileName.indexOf(".jpg"));
            String localId = getLocalId(remoteId);
            if (TextUtils.isEmpty(localId)) {
                return;
            }
            // Renamed to the local id, e.g. remote 123 mapped to local row 45 is saved as 45.jpg,
            // the name deleteThumbnail(long) looks for.
            fileName = localId + ".jpg";
            // Packets with any other thumbnail_type are dropped without saving.
            if (PACKET_TYPE_PICTURE.equals(json.opt(PACKET_KEY_THUMBNAIL_TYPE))) {
                saveFile(fileName, packet, getPictureThumbnailDir());
            } else if (PACKET_TYPE_MOVIE.equals(json.opt(PACKET_KEY_THUMBNAIL_TYPE))) {
                saveFile(fileName, packet, getMovieThumbnailDir());
            }
        } catch (Exception e) {
            Logger.e(TAG, "saveThumbnail error " + e);
        }
    }

    /**
     * @return 查询结果，调用方需要记得关闭
     */
    public Cursor queryFromDbByPath(@Nullable String path, @NonNull String[] projection) {
        // Returns the cursor on the first row whose _data equals path exactly; returns null for an
        // empty path, no match or an exception, closing the cursor itself when there is no match.
        if (TextUtils.isEmpty(path)) {
            Logger.e(TAG, "queryFromDbByPath path is empty");
            return null;
        }
        Cursor cursor = null;
        String[] selectionArgs = new String[] {path};
        String selection = MediaStore.Images.Media.DATA + "=?";

        try {
            cursor = contentResolver.query(URI_QUERY_REMOTE_FILE, projection, selection, selectionArgs, null);
            if (null != cursor && cursor.moveToFirst()) {
                return cursor;
            } else {
                if (null != cursor) {
                    cursor.close();
                }
                Logger.i(TAG, "queryFromDbByPath " + "query 没有符合要求的数据");
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryFromDbByPath Exception");
        }
        return null;
    }

    /**
     * Handles the reply to pullThumbnailFromRemoteByPath, saving the thumbnail under the _id of
     * the row for the requested path.
     */
    public void saveRouterThumbnail(@NonNull Packet packet, @NonNull String deviceId) {
        String tag = packet.getTag();
        try {
            JSONObject json = new JSONObject(tag);
            if (!FILE_TYPE_ROUTER_THMBNAIL.equals(json.optString(PACKET_KEY_FILE_TYPE))) {
                return;
            }
            String remoteId = json.optString(PACKET_KEY_RANDOM_ID);
            Logger.d(TAG, "收到路由缩略图:" + packet.getFilename() + "id:" + remoteId);
            // Removing the entry makes each randomId usable once; a second packet with the same id
            // finds no path and is rejected.
            String path = routerThumbnailPathMap.remove(remoteId);
            if (TextUtils.isEmpty(path)) {
                Logger.e(TAG, "invalid randomId");
                return;
            }

            long _id = -1;
            String mime_type = "";
            // Only the first row matching the path supplies the _id and MIME type.
            Cursor cursor = queryFromDbByPath(path, new String[] {MediaStore.Files.FileColumns._ID, MediaStore.Images.Media.MIME_TYPE});
            if (null == cursor) {
                return;
            }
            try {
                int idIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                if (0 <= idIndex) {
                    _id = cursor.getLong(idIndex);
                }
                int mimeTypeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                if (0 <= mimeTypeIndex) {
                    mime_type = cursor.getString(mimeTypeIndex);
                }
            } finally {
                cursor.close();
            }
            // Without a valid _id or a MIME type there is no file name or folder to use, so
            // nothing is saved.
            if (0 > _id || TextUtils.isEmpty(mime_type)) {
                return;
            }
            String fileName = _id + ".jpg";
            // The MIME prefix picks the folder, e.g. "image/jpeg" goes to Pictures and "video/mp4"
            // to Movies; other types are dropped.
            if (mime_type.startsWith("image")) {
                saveFile(fileName, packet, getPictureThumbnailDir());
            } else if (mime_type.startsWith("video")) {
                saveFile(fileName, packet, getMovieThumbnailDir());
            }
        } catch (Exception e) {
            Logger.e(TAG, "saveRouterThumbnail error " + e);
        }
    }

    /**
     * Resolves path to a media _id through queryFromDbByPath and removes that id's thumbnail; an
     * empty or unknown path does nothing.
     */
    public void deleteThumbnail(@Nullable String path) {
        Cursor cursor = queryFromDbByPath(path, new String[]{MediaStore.MediaColumns._ID});
        if (null == cursor) {
            return;
        }
        int dateIndex = -1;
        try {
            dateIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            if (0 <= dateIndex) {
                long id = cursor.getLong(dateIndex);
                deleteThumbnail(id);
            }
        } catch (Exception ex) {
            Logger.e(TAG, "deleteThumbnail exception");
        } finally {
            cursor.close();
        }
    }

    /**
     * Tries <id>.jpg in the picture folder first and checks the movie folder only if that did not
     * delete a file, so at most one file is removed.
     */
    public void deleteThumbnail(long id) {
        String fileName = id + ".jpg";
        Logger.i(TAG, "deleteThumbnail:" + fileName);
        File thumbnailFile = new File(getPictureThumbnailDir(), fileName);
        if (thumbnailFile.exists() && thumbnailFile.delete()) {
            Logger.i(TAG, "delete a picture thumbnail suc");
            return;
        }

        thumbnailFile = new File(getMovieThumbnailDir(), fileName);
        if (thumbnailFile.exists() && thumbnailFile.delete()) {
            Logger.i(TAG, "delete a movie thumbnail suc");
        }
    }

    /**
     * Resolved from the external storage root on every call, not cached.
     */
    private File getPictureThumbnailDir() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        return new File(path + PATH_PICTURE_SOURCE);
    }

    private File getMovieThumbnailDir() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        return new File(path + PATH_MOVIES_SOURCE);
    }

    /**
     * Writes the packet's stream to dest/fileName, creating dest as needed and replacing any
     * existing file; returns early when the folder cannot be made or the old file cannot be
     * deleted.
     */
    private void saveFile(String fileName, Packet packet, File dest) {
        if (!dest.exists() && !dest.mkdirs()) {
            Logger.e(TAG, "save file fail > make dir " + dest.getPath() + " fail");
            return;
        }
        File targetFile = new File(dest.getPath(), fileName);
        if (targetFile.exists() && !targetFile.delete()) {
            Logger.e(TAG, "failed to delete existing file: " + targetFile.getPath());
            return;
        }
        try (OutputStream out = Files.newOutputStream(targetFile.toPath())) {
            InputStream in = packet.asInputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Copies the stream in chunks of up to 1024 bytes until read returns -1.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            Logger.i(TAG, "save file success: " + targetFile.getPath());
        } catch (IOException e) {
            Logger.e(TAG, "save file error: " + e.getMessage());
        }
    }

    /**
     * Sends one file with a tag such as
     * {"id":id,"total":3,"cur":1,"thumbnail_type":"picture","file_type":"thumbnail"}; returns
     * false if building the tag or sending throws.
     */
    private boolean sendToRemote(File file, Channel channel, String id, int total, int cur, String type) {
        JSONObject tag = new JSONObject();
        try {
            tag.put(PACKET_KEY_ID, id);
            tag.put(PACKET_KEY_TOTAL, total);
            tag.put(PACKET_KEY_CUR, cur);
            tag.put(PACKET_KEY_THUMBNAIL_TYPE, type);
            tag.put(PACKET_KEY_FILE_TYPE, FILE_TYPE_THUMBNAIL);
        } catch (JSONException e) {
            Logger.e(TAG, "sendToRemote pack error:" + e);
            return false;
        }
        Packet packet = Packet.fromFile(file, tag.toString());
        try {
            channel.send(packet);
        } catch (Exception e) {
            Logger.e(TAG, "sendToRemote send error:" + e);
            return false;
        }
        return true;
    }

    /**
     * Copies every .jpg in source into dest and returns how many copies succeeded, or -1 when
     * source is not a directory; a failed copy is logged and skipped.
     */
    private int copyPicture(File source, File dest) {
        if (!source.isDirectory()) {
            return -1;
        }
        if (!dest.exists()) {
            // The mkdirs result is only logged, so a failure shows up later as failed file copies.
            boolean suc = dest.mkdirs();
            Logger.i(TAG, "创建destDir:" + dest + "，成功？" + suc);
        } else {
            Logger.d(TAG, "dest已存在");
        }

        File[] fileList = source.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                Logger.d(TAG, "FilenameFilter:" + name);
                return name.endsWith(".jpg");
            }
        });
        Logger.d(TAG, "total picture:" + fileList.length);

        int count = 0;
        for (File file : fileList) {
            File destFile = new File(dest, file.getName());
            try {
                FileUtil.copyFile(file, destFile);
                count++;
            } catch (IOException e) {
                Logger.e(TAG, "copy file error:" + e);
            }
        }
        Logger.d(TAG, "picture copy suc count is " + count);
        return count;
    }

    /**
     * Refreshes both snapshot folders from the live thumbnail folders; returns true whenever the
     * storage root is non-null, even if some copies failed, since the counts are only logged.
     */
    public boolean snapShotThumbnail() {
        Logger.i(TAG, "snapShotThumbnail");
        File dir = Environment.getExternalStorageDirectory();
        if (null != dir) {
            String path = dir.getAbsolutePath();
            int picCount = copyPicture(new File(path + PATH_PICTURE_SOURCE),
                    new File(path + PATH_PICTURE_SNAPSHOT));
            Logger.d(TAG, "拷贝图片缩略图：" + picCount + "张");
            int movieCount = copyPicture(new File(path + PATH_MOVIES_SOURCE),
                    new File(path + PATH_MOVIES_SNAPSHOT));
            Logger.d(TAG, "拷贝视频缩略图：" + movieCount + "张");
            return true;
        }
        return false;
    }

    /**
     * Empties both snapshot folders; Task calls it on finish and on any cancel after the copy
     * step.
     */
    private void clearSnapshot() {
        Logger.i(TAG, "clearSnapshot");
        String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        FileUtil.clearDir(new File(rootDir + PATH_PICTURE_SNAPSHOT));
        FileUtil.clearDir(new File(rootDir + PATH_MOVIES_SNAPSHOT));
    }
}
