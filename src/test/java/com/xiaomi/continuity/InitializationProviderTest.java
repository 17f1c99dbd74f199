package com.xiaomi.continuity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The continuity SDK's start provider the manifest names holds no data: it refuses every data
 * call and tells its SDK version in a dump.
 */
@RunWith(RobolectricTestRunner.class)
public class InitializationProviderTest {

    @Test
    public void refusesDataAndDumpsSdkVersion() {
        String authority = "com.drariro.service.continuity-initialization";
        InitializationProvider provider =
                Robolectric.buildContentProvider(InitializationProvider.class).create(authority).get();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://" + authority + "/x");
        assertThrows(IllegalStateException.class, () -> resolver.query(uri, null, null, null, null));
        assertThrows(IllegalStateException.class, () -> resolver.insert(uri, null));
        assertThrows(IllegalStateException.class, () -> resolver.delete(uri, null, null));
        assertThrows(IllegalStateException.class, () -> resolver.getType(uri));

        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        provider.dump(null, writer, new String[0]);
        writer.flush();
        String nl = System.lineSeparator();
        assertEquals("MiContinuitySdk:" + nl + "  VERSION_CODE: 5001170" + nl
                + "  VERSION_NAME: 5.1.170.10.0212126" + nl, out.toString());
    }
}
