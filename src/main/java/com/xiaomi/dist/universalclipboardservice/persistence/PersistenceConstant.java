/*
 * Fixed storage location for media files, given relative to the shared external storage root and
 * as an absolute path.
 */
package com.xiaomi.dist.universalclipboardservice.persistence;

import android.os.Environment;

public class PersistenceConstant {
    public static final String MEDIA_FILE_PATH_RELATIVE = "Xiaomi/com.drariro.service/UniversalClipboard";

    public static final String MEDIA_FILE_PATH = Environment.
            getExternalStorageDirectory().getAbsolutePath() + "/" + MEDIA_FILE_PATH_RELATIVE;
}
