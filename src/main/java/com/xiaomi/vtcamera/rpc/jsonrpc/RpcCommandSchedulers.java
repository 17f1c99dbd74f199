package com.xiaomi.vtcamera.rpc.jsonrpc;

import com.xiaomi.vtcamera.utils.Lazy;
import com.xiaomi.vtcamera.utils.ThreadHandler;

public class RpcCommandSchedulers {
    public static Lazy CMD_EXEC_THREAD = new Lazy() {
        @Override
        public ThreadHandler create() {
            return new ThreadHandler("rpc_cmd_exec", 0);
        }
    };
    public static Lazy CMD_SEND_THREAD = new Lazy() {
        @Override
        public ThreadHandler create() {
            return new ThreadHandler("rpc_cmd_send", 0);
        }
    };
    public static Lazy CBK_FIRE_THREAD = new Lazy() {
        @Override
        public ThreadHandler create() {
            return new ThreadHandler("rpc_cbk_fire", 0);
        }
    };
}
