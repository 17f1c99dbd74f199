/*
 * Pairs a view with a media type string; both are final and set once in the constructor.
 */
package com.miui.circulate.world.view.ball;

import android.view.View;

public class MediaBall {

    public final View view;
    public final String mediaType;

    public MediaBall(View view, String mediaType) {
        this.view = view;
        this.mediaType = mediaType;
    }
}
