package com.xiaomi.vtcamera.rpc.jsonrpc;

import android.os.Handler;

import com.xiaomi.vtcamera.utils.ThreadHandler;

public class ImageHandler {
    /**
     * Runs on its own "image_sch" handler, separate from the file and callback handlers.
     */
    public static final Handler HANDLER = new ThreadHandler("image_sch");
}
