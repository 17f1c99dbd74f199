/*
 * Provides one static Handler, created on first class load and shared by every caller.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import android.os.Handler;

import com.xiaomi.vtcamera.utils.ThreadHandler;

public class CommandReceiveHandler {
    public static final Handler HANDLER = new ThreadHandler("com_rec_sch", 0);
}
