/*
 * Contract for an RPC service that rings a device: start ringing for a user and id, stop it, or
 * query its state. Each method returns an int code from StatusCode, whose STATUS_CODE key names
 * the reply parameter.
 */
package com.miui.circulate.milerio.api;

import com.miui.circulate.rpc.RpcService;

public interface MileRioService extends RpcService {
    interface StatusCode {
        String STATUS_CODE = "statusCode";

        int OK = 0;
        int ERROR = 200;
        int NOT_SUPPORT = 201;

        int RINGING = 100;
        int IDLE = 101;

        int RING_INTERRUPT = 300;
        int LOSS_AUDIO_FOCUS = 301;
        int RING_TIMEOUT = 302;
        int STOP_RING_BY_USER = 303;
    }

    /**
     * 启动响铃
     *
     * @return status code
     */
    int startRingTheDevice(String user, String id);

    /**
     * 停止响铃
     */
    int stopTheRingingDevice();

    /**
     * 获取响铃状态
     * @return status
     */
    int getDeviceStatus();

}
