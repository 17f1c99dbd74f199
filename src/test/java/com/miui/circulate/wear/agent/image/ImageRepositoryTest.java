package com.miui.circulate.wear.agent.image;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.miui.circulate.wear.agent.image.db.ImageRecord;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watch images kept by the wear agent, in its own database. */
@RunWith(RobolectricTestRunner.class)
public class ImageRepositoryTest {

    /** An update from version 1 of the database, which had no uri column, keeps its images. */
    @Test
    public void aVersionOneDatabaseOpensWithItsImagesAfterTheUpdate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("wear_agent_db"), null);
        old.execSQL("CREATE TABLE `wear_img` (`deviceId` TEXT NOT NULL, `width` INTEGER NOT NULL,"
                + " `height` INTEGER NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`deviceId`))");
        old.execSQL("INSERT INTO wear_img VALUES ('watch-1', 320, 320, 'aW1hZ2U=')");
        old.setVersion(1);
        old.close();

        // The agent reads its images off the main thread.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            ImageRecord image = worker.submit(() -> new ImageRepository(context).findImageById("watch-1")).get();
            assertEquals("aW1hZ2U=", image.getData());
            assertEquals(320, image.getWidth());
            assertEquals("", image.getUri());
        } finally {
            worker.shutdown();
        }
    }
}
