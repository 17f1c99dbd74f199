/*
 * Describes connection failures as a numeric code plus a message, with shared constant instances
 * grouped by range: -1xx for the connect flow, -2xx for the app side, -3xx for the TV side, -4xx
 * for failures after connecting and -5xx for the network. The static isXxx helpers classify any
 * instance by comparing its code with those constants and ignore the message. A caller-built
 * instance therefore classifies the same as a constant with an equal code, and each helper returns
 * false for null.
 */
package com.evlerio.quasanix.rc_sdk.api;

public class ConnectErr {

    /**
     * Codes in the -100 range cover the connect attempt itself rather than the app, TV or network.
     */
    public static final ConnectErr EXCEEDT_MAX_CONNET_TIME = new ConnectErr("exceed max for connect time: ", -100);


    public static final ConnectErr DEVICE_MANAGER_NOT_READY = new ConnectErr("device manager not ready,quit connect", -101);
    public static final ConnectErr ERR_BY_INVOKE_DISCONNECT = new ConnectErr("invoke disconnect ", -102);


    /**
     * APP error
     */

    public static final ConnectErr CONNET_APP_ERR_BY_DEVICE_MANAGER = new ConnectErr("device manager err", -200);


    public static final ConnectErr CONNECT_APP_ERR_BY_SERVICE_INIT_ERR = new ConnectErr("connect service init err", -201);

    public static final ConnectErr CONNECT_APP_ERR_BY_NET = new ConnectErr("no wifi or wifiap", -202);

    /**
     * TV error
     */

    public static final ConnectErr CONNECT_IP_ERR = new ConnectErr("ip err", -300);

    public static final ConnectErr CONNECT_ERR_BY_SERVER = new ConnectErr("connect err by server", -301);

    public static final ConnectErr CONNECT_ERR_BY_NOT_RECEIVE_HEARTBEAT = new ConnectErr("not receive heartbeat", -302);

    public static final ConnectErr CONNECT_ERR_BY_DEVICE_OFF_STATE = new ConnectErr("device off state", -303);

    public static final ConnectErr CONNECT_ERR_NO_ROUTER_TO_HOST = new ConnectErr("router err ", -304);

    public static final ConnectErr CONNECT_ERR_GOT_DEVICE_SERVER = new ConnectErr("get device server err", -305);

    public static final ConnectErr CONNECT_ERR_IP_OR_ROUTER = new ConnectErr("ip or router err",-306);

    /**
     * Connected Status error code
     */
    public static final ConnectErr CONNECTED_ERR = new ConnectErr("connected err", -400);

    public static final ConnectErr CONNECTED_ERR_NOT_RECEIVE_HEARTBEAT = new ConnectErr("not receive heartbeat", -401);



    /**
     * Network error code
     */
    public static final ConnectErr CONNECTED_ERR_BY_NET = new ConnectErr("no wifi or wifiap", -500);


    private String errMsg;
    private int code;
    /**
     * Starts false and changes only through setNoTrack; no other shown method reads it.
     */
    private boolean noTrack;// 不上报

    public ConnectErr(String errMsg, int code){
        this.errMsg = errMsg;
        this.code = code;
    }


    /**
     * errMsg stays null here, so toString shows errMsg='null'.
     */
    public ConnectErr(int code){
        this.code = code;
    }

    /**
     * code stays 0, which matches none of the constants, so every isXxx helper returns false for
     * such an instance.
     */
    public ConnectErr(String errMessage){
        this.errMsg = errMessage;
    }


    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    @Override
    public String toString() {
        return "ConnectErr{" +
                "errMsg='" + errMsg + '\'' +
                ", code=" + code +
                '}';
    }

    /**
     * Only -201 and -200 count here; the app-side net code -202 is left to isNetErr.
     */
    public static boolean isAppErr(ConnectErr connectErr) {
        return connectErr == null ? false : (connectErr.getCode() == ConnectErr.CONNECT_APP_ERR_BY_SERVICE_INIT_ERR.getCode()
                || connectErr.getCode() == ConnectErr.CONNET_APP_ERR_BY_DEVICE_MANAGER.getCode());
    }

    /**
     * Matches -301, -302, -401, -400 and -305, so the TV-range codes -300, -303, -304 and -306
     * return false here; -303 and -304 have their own helpers below.
     */
    public static boolean isTvErr(ConnectErr connectErr) {
        return connectErr == null ? false : (connectErr.getCode() == ConnectErr.CONNECT_ERR_BY_SERVER.getCode()
                || connectErr.getCode() == ConnectErr.CONNECT_ERR_BY_NOT_RECEIVE_HEARTBEAT.getCode()
                || connectErr.getCode() ==  ConnectErr.CONNECTED_ERR_NOT_RECEIVE_HEARTBEAT.getCode()
                || connectErr.getCode() == ConnectErr.CONNECTED_ERR.getCode()
                || connectErr.getCode() == ConnectErr.CONNECT_ERR_GOT_DEVICE_SERVER.getCode()
        );
    }

    /**
     * Only -304 matches; -306, the combined ip-or-router code, returns false.
     */
    public static boolean isRouterErr(ConnectErr connectErr) {
        return connectErr == null ? false : connectErr.getCode() == ConnectErr.CONNECT_ERR_NO_ROUTER_TO_HOST.getCode();
    }

    public static boolean isTvOff(ConnectErr connectErr) {
        return connectErr == null ? false : connectErr.getCode() == ConnectErr.CONNECT_ERR_BY_DEVICE_OFF_STATE.getCode();
    }


    /**
     * Matches -202 and -500, which carry the same message text but sit in different code ranges.
     */
    public static boolean isNetErr(ConnectErr connectErr) {
        return connectErr == null ? false : (connectErr.getCode() == ConnectErr.CONNECT_APP_ERR_BY_NET.getCode()
                || connectErr.getCode() == ConnectErr.CONNECTED_ERR_BY_NET.getCode());
    }


    public boolean isNoTrack() {
        return noTrack;
    }

    public void setNoTrack(boolean noTrack) {
        this.noTrack = noTrack;
    }
}
