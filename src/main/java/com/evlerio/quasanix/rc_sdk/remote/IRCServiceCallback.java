/*
 * Declares callbacks for a remote-control service: version info, replies to play-control, key and
 * authentication requests tagged with a packet serial number and error details, IME control with a
 * level and pattern, connection progress, cancellation and disconnection, release, mode hint text
 * and network congestion.
 */
package com.evlerio.quasanix.rc_sdk.remote;

import com.evlerio.remotecontroller.parse.VersionPacket;

public interface IRCServiceCallback {

    void onVersionInfoBack(VersionPacket packet);

    void onPlayControlResponse(int packetSerialNum, byte action, int errorCode,
            String errorMessage);

    void onSendKeyResponse(int packetSerialNum, byte action, int errorCode,
            String errorMessage);

    void handleIMECtrlFromTV(int level, String pattern);

    void onPreConnectionCalceled(int packetSerialNum, int errorCode, String errorMessage,
            boolean hasError);

    void onAuthReqResponse(int packetSerialNum, int protocolVersion,
            String authCode, boolean hasError);

    void onDisconnected(int packetSerialNum, int errorCode, String errorMessage);

    void onConnecting();

    void onReleased();

    /**
     * 显示模式提示信息
     **/
    void inform(String text);

    void onNetworkCongestion();

}
