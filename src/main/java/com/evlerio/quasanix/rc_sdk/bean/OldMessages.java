/*
 * Keeps shared prebuilt BaseData messages and a type byte. 0x3D is not registered in
 * PacketResolver's map, so parseMessageFromBytes returns null for it.
 */
package com.evlerio.quasanix.rc_sdk.bean;

import com.evlerio.quasanix.rc_sdk.socket.BaseData;

public class OldMessages {
    private OldMessages() {

    }

    //heart beat
    public static final BaseData HEART_BEAT_MESSAGE = new BaseData(new byte[] {});

    //current serverinfo.
    public static final BaseData SEND_SERVERINFO_MESSAGE = new BaseData(new byte[] {});
    public static final byte TYPE_SEND_SERVERINFO = 0x3D;
}
