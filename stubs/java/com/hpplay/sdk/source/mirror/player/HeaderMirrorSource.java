// Stand-in for the third-party cast SDK (com.hpplay): the older mirror transport; like every
// transport here it sends nothing.
package com.hpplay.sdk.source.mirror.player;

import android.content.Context;

import com.hpplay.sdk.source.protocol.browser.BrowserInfo;

public class HeaderMirrorSource extends Player {
    public HeaderMirrorSource(Context context, BrowserInfo info, int width, int height, String screenCode,
            String uri, boolean fullScreen, boolean autoBitRate) {}
}
