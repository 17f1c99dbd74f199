package com.xiaomi.dist.universalclipboardservice.thumbnail.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Database of the thumbnail lists: local clips, last sync per remote device, received files.
 */
@Database(entities = {LocalInfo.class, RemoteInfo.class, MediaFileInfo.class}, version = 1, exportSchema = false)
public abstract class ClipboardDatabase extends RoomDatabase {

    public abstract LocalInfoDao getLocalInfoDao();

    public abstract RemoteInfoDao getRemoteInfoDao();

    public abstract MediaFileInfoDao getMediaFileInfoDao();

    public static ClipboardDatabase create(Context context) {
        return Room.databaseBuilder(context.getApplicationContext(), ClipboardDatabase.class,
                "universal_clipboard.db").build();
    }
}
