/*
 * Mirrors changes to the device's external MediaStore files and turns them into batched add and
 * delete events for a PublishCallback. Each content notification is moved onto a single worker
 * thread, where dealChange reads the changed row and compares it with a mirror database held by
 * DBHelper to detect renames and to recover the paths of deleted rows. Until init has opened that
 * mirror, changes are kept in cache and replayed by syncCache. Events are collected on a separate
 * publish thread in publishData, keyed by path, and are handed to the callback as one JSONArray.
 * init must run before any change is seen, and destroy tears both threads down.
 */
package com.xiaomi.dist.file.service.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.file.service.rpc.IAndroidMediaListener;
import com.xiaomi.dist.file.service.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Constructing an instance needs a thread with a Looper, because the observer's no-argument
 * Handler binds to the calling thread's looper.
 */
public class MediaObserver {
    public static final int ACTION_ADD = 0;
    public static final int ACTION_DELETE = 1;
    /**
     * The first column of the first row at this URI gives the mirror database path, and the same
     * URI is deleted after opening.
     */
    private static final String DB_URI_STRING = "content://com.android.providers.media.database/path";
    public static final String KEY_ACTION = "action";
    public static final String KEY_IS_DIR = "isDir";
    public static final int MSG_PUBLISH = 1;
    private static final String TAG = "MediaObserver";
    private final Context context;
    private final ContentResolver contentResolver;
    private final DBHelper dbHelper;
    @NonNull
    private final ExecutorService executor;
    /**
     * Read and written only by tasks on the single executor thread, so it needs no locking.
     */
    private final List<ChangeInfo> cache = new ArrayList();
    private volatile boolean dbOpened = false;
    private final MyObserver observer = new MyObserver(new Handler());
    private final List<IAndroidMediaListener> listenerList = new CopyOnWriteArrayList();
    private final Handler publishHandler;
    private final HandlerThread publishHandlerThread = new HandlerThread("distfile-publish");
    /**
     * Touched only on the publish thread; keying by path means a later change to the same path
     * within one batch replaces the earlier one.
     */
    private HashMap<String, ChangeInfo> publishData = new HashMap<>();

    public interface PublishCallback {
        void onPublish(JSONArray jsonArray);
    }

    class MyObserver extends ContentObserver {
        public MyObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, @Nullable Uri uri) {
            super.onChange(selfChange, uri);
            Logger.d(MediaObserver.TAG, "onChange> uri:" + uri);
            // The work is moved to the executor so that provider queries and mirror writes do not
            // block the notifying thread, and it runs in order with the init and destroy tasks.
            MediaObserver.this.executor.execute(() -> MediaObserver.this.dealChange(uri));
        }
    }

    public MediaObserver(Context context, final PublishCallback publishCallback) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.dbHelper = DBHelper.getInstance(context);
        if (!this.publishHandlerThread.isAlive()) {
            this.publishHandlerThread.start();
        }
        this.publishHandler = new Handler(this.publishHandlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == MSG_PUBLISH) {
                    JSONArray jsonArray = new JSONArray();
                    for (ChangeInfo info : MediaObserver.this.publishData.values()) {
                        jsonArray.put(info.toJson());
                    }
                    // The next batch starts from an empty map after the current one has been
                    // turned into JSON.
                    MediaObserver.this.publishData = new HashMap();
                    Logger.i(MediaObserver.TAG, "publishChangeInfo size: " + jsonArray.length());
                    PublishCallback publishCallback2 = publishCallback;
                    if (publishCallback2 != null) {
                        publishCallback2.onPublish(jsonArray);
                    }
                }
            }
        };
        // One worker with an unbounded queue, so no queued task is dropped while the worker is
        // busy. Tasks arriving after destroy() has shut the executor down are discarded.
        this.executor = new ThreadPoolExecutor(1, 1, 1000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    private void closeMirrorDb() {
        Logger.d(TAG, "closeMirrorDb enter");
        this.dbHelper.closeDatabase();
    }

    /**
     * Runs only on the executor thread, so cache, mirror reads and writes, and syncCache never run
     * concurrently.
     */
    private void dealChange(Uri uri) {
        // Takes the last URI segment, so ".../external/file/42" yields id "42".
        String id = findId(uri);
        if (TextUtils.isEmpty(id)) {
            Logger.e(TAG, "dealChange id = empty");
            return;
        }
        ChangeInfo info = MediaTools.query(this.contentResolver, uri);
        if (info == null) {
            Logger.e(TAG, "dealChange info = null");
            return;
        }
        if (this.dbOpened) {
            // Cached changes from before the mirror opened are applied first, so that they keep
            // their order ahead of this change.
            syncCache();
            if (info.action == ACTION_ADD) {
                ChangeInfo queryRst2 = this.dbHelper.query(id);
                // The same id under a different stored path is treated as a rename: the old path
                // is published as a delete before the new path is published as an add.
                if (!(queryRst2 == null || TextUtils.equals(queryRst2.path, info.path))) {
                    Logger.i(TAG, "rename >>>>>> id:" + id + " " + queryRst2.path + " -> " + info.path);
                    queryRst2.action = ACTION_DELETE;
                    publishChangeInfo(queryRst2);
                }
                publishChangeInfo(info);
                this.dbHelper.insert(info);
                return;
            }
            Logger.i(TAG, "queryDb > 删除了一条数据,id为" + id);
            // The path published for a delete comes from the mirror row, so a row that is missing
            // from the mirror produces no event but is still deleted.
            ChangeInfo queryRst3 = this.dbHelper.query(id);
            if (queryRst3 != null) {
                Logger.i(TAG, "queryDb > 删除了一条数据,path为" + queryRst3.path);
                queryRst3.action = ACTION_DELETE;
                publishChangeInfo(queryRst3);
            }
            this.dbHelper.delete(id);
            return;
        }
        // Mirror database not open yet: remember the change for syncCache()
        this.cache.add(info);
        // Deletes are not published here because their paths are only known from the mirror;
        // syncCache publishes them later.
        if (info.action == ACTION_ADD) {
            publishChangeInfo(info);
        }
    }

    private String findId(Uri uri) {
        String[] segments = uri.toString().split("/");
        if (segments.length > 1) {
            return segments[segments.length - 1];
        }
        return null;
    }

    /**
     * Returns null on a missing row, an empty cursor or any exception, and the cursor is always
     * closed.
     */
    private String getUriDbPath() {
        Uri uri = Uri.parse(DB_URI_STRING);
        Cursor cursor = null;
        try {
            cursor = this.context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String dbPath = cursor.getString(0);
                Logger.i(TAG, "getUriDbPath dbPath :" + dbPath);
                return dbPath;
            }
        } catch (Exception e) {
            Logger.e(TAG, "getUriDbPath error " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.i(TAG, "getUriDbPath fail");
        return null;
    }

    private boolean openMirrorDb() {
        Logger.d(TAG, "openMirrorDb enter");
        String dbPath = getUriDbPath();
        if (TextUtils.isEmpty(dbPath)) {
            return false;
        }
        boolean z = this.dbHelper.openDatabase(this.context, dbPath);
        this.dbOpened = z;
        Logger.i(TAG, "openMirrorDb SUC ? " + z);
        Uri uri = Uri.parse(DB_URI_STRING);
        ContentResolver resolver = this.context.getContentResolver();
        // This delete runs whether or not opening succeeded, and its row count is only logged.
        Logger.i(TAG, "closeUriDb ,count:" + resolver.delete(uri, null, null));
        return z;
    }

    private void publishChangeInfo(final ChangeInfo change) {
        // Running on the publish thread keeps publishData confined to that thread, and blacklisted
        // paths are dropped before batching.
        this.publishHandler.post(() -> {
            if (MediaTools.isBlackList(change.path)) {
                Logger.e(TAG, "path in black list, ignore");
                return;
            }
            this.publishData.put(change.path, change);
            // Debounce: publish the collected changes once no new change arrived for a second
            this.publishHandler.removeMessages(MSG_PUBLISH);
            // For example, three changes 200 ms apart give one publish 1 s after the third.
            this.publishHandler.sendEmptyMessageDelayed(MSG_PUBLISH, 1000L);
        });
    }

    /**
     * Cached adds were already published by dealChange, so here they are only inserted into the
     * mirror. Cached deletes publish the path still stored in the mirror before its row is
     * removed.
     */
    private void syncCache() {
        for (ChangeInfo changeInfo : this.cache) {
            int action = changeInfo.action;
            if (action == ACTION_ADD) {
                this.dbHelper.insert(changeInfo);
            } else if (action == ACTION_DELETE) {
                String id = changeInfo.id;
                ChangeInfo queryRst = this.dbHelper.query(id);
                if (queryRst != null) {
                    queryRst.action = ACTION_DELETE;
                    publishChangeInfo(queryRst);
                }
                this.dbHelper.delete(id);
            }
        }
        this.cache.clear();
    }

    public void addListener(IAndroidMediaListener listener) {
        this.listenerList.add(listener);
    }

    public void destroy() {
        // Queued behind pending dealChange tasks, so the observer is unregistered and the mirror
        // is closed only after they finish; shutdown lets this task run but refuses later ones.
        this.executor.execute(() -> {
            this.contentResolver.unregisterContentObserver(this.observer);
            closeMirrorDb();
            this.listenerList.clear();
        });
        this.executor.shutdown();
        // Runnables posted earlier still run first, then any pending delayed publish is dropped,
        // so the last batch is not delivered.
        this.publishHandler.post(() -> {
            this.publishHandler.removeCallbacksAndMessages(null);
            this.publishData = new HashMap<>();
        });
        this.publishHandlerThread.quitSafely();
    }

    public void init() {
        this.executor.execute(() -> {
            // Descendant notifications are requested, so changes to individual item URIs under the
            // files URI reach the observer.
            this.contentResolver.registerContentObserver(MediaStore.Files.getContentUri("external"), true, this.observer);
            if (openMirrorDb()) {
                syncCache();
            } else {
                // The mirror stays closed, so later changes keep collecting in cache.
                Logger.e(TAG, "open db fail");
            }
        });
    }

    public void removeListener(IAndroidMediaListener listener) {
        this.listenerList.remove(listener);
    }
}
