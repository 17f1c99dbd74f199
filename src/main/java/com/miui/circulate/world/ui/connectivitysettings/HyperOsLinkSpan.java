/*
 * Clickable text span that opens a fixed web page in whatever app handles ACTION_VIEW for that URI
 * when the span is tapped.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.style.ClickableSpan;
import android.view.View;

import circulate.logutil.CirculateLog;

public class HyperOsLinkSpan extends ClickableSpan {
    @Override
    public void onClick(View view) {
        CirculateLog.logDebug("UrlClickableSpan", "onClick");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Context context = view.getContext();

        intent.setData(Uri.parse("https://product.example/continuity/"));

        // The view's context need not be an Activity, and starting an activity from a non-Activity
        // context needs this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tags the request with this package's name, so a browser can tell which app opened the
        // link.
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());

        context.startActivity(intent);
    }
}
