/*
 * Receives media data sent by other devices and records it on this device. For a full media
 * database, saveMediaFile runs one save at a time per device, using a lock object kept in
 * deviceLocks. It writes the packet stream to a file in a per-device folder, then passes that file
 * path, together with the FSClient's volume name and mount path, to a content provider insert. For
 * router media, saveRouterMediaFile accepts a packet only when the random_id in its tag matches
 * the value last given to setRouterDbRandomId. It then parses the body as a JSON array and hands
 * each entry that has a path and MIME type to FSClient.insertRouterMedia.
 */
package com.xiaomi.dist.file.service.media;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.dist.file.service.client.FSClient;
import com.xiaomi.dist.file.service.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientMediaFileManager {
    private static final String TAG = "FSClientMediaFileManager";
    private static final String DB_SAVE_PATH = "/storage/emulated/0/Download/media/";
    private static final String DB = "db";
    private static final String DB_PATH = "db_path";
    private static final String DB_INSERT_STRING = "content://com.android.providers.media.database/files";
    public static final String VOLUME_NAME = "volume_name";
    public static final String MOUNT_PATH = "mount_path";
    @NonNull
    private final Context mcontext;
    /**
     * One lock object per device id, created on first use and kept afterwards. Saves for the same
     * device run one after another while different devices proceed in parallel.
     */
    private final Map<String, Object> deviceLocks = new ConcurrentHashMap<>();
    /**
     * Marked volatile so a value set on one thread is seen by saveRouterMediaFile on another.
     * Until it is set it is null, and every router packet is ignored.
     */
    private volatile String routerDbRandomId;

    public ClientMediaFileManager(@NonNull Context context) {
        this.mcontext = context;
    }

    /**
     * Callers hold the per-device lock from syncDeviceDb. Each failing step logs and returns, so
     * the insert happens only after the file was fully written.
     */
    private void SaveDb(@NonNull Packet packet, @NonNull String deviceId, FSClient fsClient) {
        File dbDir = new File(DB_SAVE_PATH + deviceId);
        if (!dbDir.exists() && !dbDir.mkdirs()) {
            Logger.e(TAG, "make dir fail");
            return;
        }
        File dbFile = new File(dbDir.getPath(), packet.getFilename());
        try {
            // The file name comes from the packet, so its canonical path must stay inside the
            // device folder. A name such as ../x resolves outside it and is refused. The trailing
            // separator stops a sibling folder whose name merely starts with the device id from
            // passing the prefix test.
            String dirPath = dbDir.getCanonicalPath() + File.separator;
            if (!dbFile.getCanonicalPath().startsWith(dirPath)) {
                Logger.e(TAG, "invalid file name: " + packet.getFilename());
                return;
            }
        } catch (IOException e) {
            Logger.e(TAG, "resolve file path error: " + e.getMessage());
            return;
        }
        // An earlier file with the same name is removed first; if it cannot be removed, the save
        // stops.
        if (dbFile.exists()) {
            if (!dbFile.delete()) {
                Logger.e(TAG, "failed to delete existing file: " + dbFile.getPath());
                return;
            }
        }
        Logger.i(TAG, "the server media db path saved as: " + dbFile.getPath());
        // write file to storage
        try (OutputStream out = Files.newOutputStream(dbFile.toPath())) {
            InputStream in = packet.asInputStream();
            // Copies the packet stream in 1024-byte chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            Logger.i(TAG, "save file success: " + dbFile.getPath());
        } catch (IOException e) {
            Logger.e(TAG, "save file error: " + e.getMessage());
            return;
        }

        // insert file to client media database
        insertDb(dbFile.getPath(), deviceId, fsClient);
    }

    /**
     * Returns the text after the last dot, or an empty string when there is no dot or the only dot
     * is the first character. For example, "a.b.db" gives "db" and ".db" gives "".
     */
    private String getFileExtension(@NonNull String fileName) {
        int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex > 0) {
            Logger.i(TAG, "the received file extension name is " + fileName.substring(lastDotIndex + 1));
            return fileName.substring(lastDotIndex + 1);
        }
        return "";
    }

    /**
     * Inserts a single row into the provider at DB_INSERT_STRING, keyed db_path, volume_name and
     * mount_path. The provider reads the saved file itself; no database content is copied here.
     */
    private void insertDb(@NonNull String DbFilePath, @NonNull String deviceId, FSClient fsClient) {
        String volumeName = fsClient.getVolumeName();
        String mountPath = fsClient.getDistributedFilePath();
        Logger.i(TAG, "begin insert to client media db, path: " + DbFilePath + ",volumeName:" + volumeName + ",mountPath:" + mountPath);
        Uri insertUri = Uri.parse(DB_INSERT_STRING);
        ContentValues contentValues = new ContentValues();
        contentValues.put(DB_PATH, DbFilePath);
        contentValues.put(VOLUME_NAME, volumeName);
        contentValues.put(MOUNT_PATH, mountPath);
        mcontext.getContentResolver().insert(insertUri, contentValues);
    }

    private void syncDeviceDb(@NonNull Packet packet, @NonNull String deviceId, FSClient fsClient) {
        Object lock;
        // The map is concurrent, but get-then-put is two steps. This outer block stops two threads
        // from creating different locks for the same device.
        synchronized (deviceLocks) {
            lock = deviceLocks.get(deviceId);
            if (lock == null) {
                lock = new Object();
                deviceLocks.put(deviceId, lock);
            }
        }
        synchronized (lock) {
            SaveDb(packet, deviceId, fsClient);
        }
    }

    /**
     * save media db info from server
     */
    public void saveMediaFile(@NonNull Packet packet, @NonNull String deviceId, FSClient fsClient) {
        syncDeviceDb(packet, deviceId, fsClient);
    }

    public void saveRouterMediaFile(@NonNull Packet packet, @NonNull String deviceId, @NonNull FSClient fsClient) {
        String packetTag = packet.getTag();
        try {
            JSONObject packetJson = new JSONObject(packetTag);
            String gotRandomId = packetJson.optString("random_id");
            Logger.i(TAG, "saveRouterMediaFile current routerDbRandomId:" + routerDbRandomId);
            // Packets whose tag has no random_id, or one that differs from the current value, are
            // dropped without logging an error.
            if (TextUtils.isEmpty(gotRandomId) || !gotRandomId.equals(routerDbRandomId)) {
                return;
            }
            Logger.i(TAG, "收到路由db id:" + gotRandomId);
            InputStream inputStream = packet.asInputStream();
            if (inputStream == null) {
                Logger.e(TAG, "packet inputStream数据为空");
                return;
            }
            String arrayString = "";
            // The \A delimiter makes Scanner return the whole stream as one token. An empty stream
            // gives "", which JSONArray rejects, so control lands in the catch below.
            try (Scanner scanner = new Scanner(inputStream).useDelimiter("\\A")) {
                arrayString = scanner.hasNext() ? scanner.next() : "";
            }
            Logger.d(TAG, "saveRouterMediaFile arrayString: " + arrayString);
            JSONArray jsonArray = new JSONArray(arrayString);
            String path;
            String mimeType;
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws for a non-object entry, ending the loop in the catch.
                // Entries inserted before it stay inserted.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject == null) {
                    Logger.e(TAG, "saveRouterMediaFile 解析jsonObject失败:" + i);
                    continue;
                }
                path = jsonObject.optString("_data");
                mimeType = jsonObject.optString("mime_type");
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(mimeType)) {
                    // The full entry is also passed as JSON text, next to the extracted path and
                    // MIME type.
                    fsClient.insertRouterMedia(deviceId, path, mimeType, jsonObject.toString());
                }
                else {
                    Logger.e(TAG, "path or mimeType is empty");
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "saveRouterMediaFile error " + e);
            e.printStackTrace();
        }
    }

    /**
     * A later call replaces the id, after which packets tagged with the previous id are ignored.
     */
    public void setRouterDbRandomId(@NonNull String randomId) {
        routerDbRandomId = randomId;
    }
}
