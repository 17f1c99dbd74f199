package com.xiaomi.dist.handoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

/**
 * The app meta provider serves the app's asset files by name through its authority, the way
 * AppMetaProvider.getIconByUri opens an icon URI.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMetaContentProviderAssetTest {
    private static final String BASE = "content://" + CommonConstants.AUTHORITIES_APP_META + "/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void servesTheAssetNamedByTheLastPathSegment() throws Exception {
        AssetFileDescriptor afd = resolver.openAssetFileDescriptor(Uri.parse(BASE + "icon/status_big.png"), "r");
        // Left open: closing a descriptor on the host JVM needs java.io opened to Robolectric.
        Bitmap bitmap = BitmapFactory.decodeStream(afd.createInputStream());
        assertNotNull(bitmap);
        assertEquals(48, bitmap.getWidth());
    }

    @Test
    public void missingAssetOrExtrasGiveNoResult() {
        AssetFileDescriptor afd = null;
        try {
            afd = resolver.openAssetFileDescriptor(Uri.parse(BASE + "no_such_icon.png"), "r");
        } catch (FileNotFoundException expected) {
            // the provider's null reaches the caller as "not found"
        }
        assertNull(afd);
        assertNull(resolver.call(Uri.parse(BASE), CommonConstants.AppMetaMethod.GET_APP_INFO, null, null));
    }
}
