package com.xiaomi.dist.file.service.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The copy of the received media database is read in short transactions. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void aQueryOnADatabaseWithoutTheFilesTableEndsItsTransaction() {
        Application app = RuntimeEnvironment.getApplication();
        File received = new File(app.getCacheDir(), "received.db");
        SQLiteDatabase.openOrCreateDatabase(received, null).close();
        DBHelper helper = DBHelper.getInstance(app);
        assertTrue(helper.openDatabase(app, received.getPath()));
        try {
            assertNull(helper.query("1"));
            assertFalse(helper.db.inTransaction());
        } finally {
            helper.closeDatabase();
        }
    }
}
