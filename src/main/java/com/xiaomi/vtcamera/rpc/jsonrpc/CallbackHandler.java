/*
 * Holds one static Handler, a ThreadHandler named "callback_sch", which is created when the class
 * is first initialised.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import android.os.Handler;

import com.xiaomi.vtcamera.utils.ThreadHandler;

public class CallbackHandler {
    public static final Handler HANDLER = new ThreadHandler("callback_sch", 0);
}
