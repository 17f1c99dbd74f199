/*
 * Contract for routed URIs: return true when the URI was handled.
 */
package com.drariro.router;

import android.content.Context;
import android.net.Uri;

interface UriHandler {

    boolean handle(Context context, Uri uri);

}
