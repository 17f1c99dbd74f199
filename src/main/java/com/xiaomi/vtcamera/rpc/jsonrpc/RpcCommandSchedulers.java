/*
 * Declares three named handler threads for RPC work, each created lazily on first get(). In this
 * document only CMD_EXEC_THREAD is used, by RpcCameraImpl to serialize worker commands.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import com.xiaomi.vtcamera.utils.Lazy;
import com.xiaomi.vtcamera.utils.ThreadHandler;

public class RpcCommandSchedulers {
    /**
     * The handler that every RpcCameraImpl worker command is posted to.
     */
    public static Lazy<ThreadHandler> CMD_EXEC_THREAD = new Lazy<ThreadHandler>() {
        @Override
        public ThreadHandler create() {
            return new ThreadHandler("rpc_cmd_exec", 0);
        }
    };
    public static Lazy<ThreadHandler> CMD_SEND_THREAD = new Lazy<ThreadHandler>() {
        @Override
        public ThreadHandler create() {
            return new ThreadHandler("rpc_cmd_send", 0);
        }
    };
    public static Lazy<ThreadHandler> CBK_FIRE_THREAD = new Lazy<ThreadHandler>() {
        @Override
        public ThreadHandler create() {
            return new ThreadHandler("rpc_cbk_fire", 0);
        }
    };
}
