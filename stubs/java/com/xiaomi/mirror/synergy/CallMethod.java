// Stand-in for the vendor mirror and synergy SDK: calls a method of the system mirror app's
// provider. Where that app is missing, Android's ContentResolver.call throws for the unknown
// authority and the caller catches it.
package com.xiaomi.mirror.synergy;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

public class CallMethod {
    private static final Uri MIRROR_URI = Uri.parse("content://com.xiaomi.mirror");

    private CallMethod() {
    }

    public static Bundle doCall(ContentResolver resolver, String method, String arg, Bundle extras) {
        return resolver.call(MIRROR_URI, method, arg, extras);
    }
}
