package com.bumptech.glide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A picture Glide cached on disk is decoded again from its cache (a ByteBuffer decode). */
@RunWith(RobolectricTestRunner.class)
public class GlideDiskCacheTest {

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    private static Bitmap load(Application app, File file) throws Exception {
        Future<Bitmap> future = Glide.with(app).asBitmap().load(file)
                .diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(true).submit();
        while (!future.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return future.get();
    }

    @Test
    public void aPictureLoadsAgainFromTheDiskCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        load(app, file);
        Bitmap cached = load(app, file);
        assertEquals(8, cached.getWidth());
        assertEquals(6, cached.getHeight());
    }
}
