/*
 * Holds one static Handler, a ThreadHandler named "file_sch", which is created on first class
 * initialisation.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import android.os.Handler;

import com.xiaomi.vtcamera.utils.ThreadHandler;

public class FileHandler {
    public static final Handler HANDLER = new ThreadHandler("file_sch");
}
