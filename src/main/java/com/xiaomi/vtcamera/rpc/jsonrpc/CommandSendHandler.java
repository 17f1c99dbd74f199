/*
 * Provides one static Handler named com_sch, created on first class load.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import android.os.Handler;

import com.xiaomi.vtcamera.utils.ThreadHandler;

public class CommandSendHandler {
    public static final Handler HANDLER = new ThreadHandler("com_sch", 0);
}
