// Stand-in for the third-party cast SDK (com.hpplay): the direct mirror transport; like every
// transport here it sends nothing.
package com.hpplay.sdk.source.mirror.player;

import android.content.Context;

import com.hpplay.sdk.source.protocol.browser.BrowserInfo;

public class DirectMirrorSource extends Player {
    public DirectMirrorSource(Context context, BrowserInfo info, int width, int height, String screenCode,
            int audioType, String uri, boolean fullScreen, boolean autoBitRate, String sessionId) {}

    public DirectMirrorSource(Context context, BrowserInfo info, int width, int height, String uri,
            boolean fullScreen, boolean autoBitRate, String sessionId) {}
}
