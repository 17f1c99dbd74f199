/*
 * Holds one message sent to the device; the only kind built here is a clipboard message carrying
 * text, made through the static factory because the constructor is private.
 */
package com.xiaomi.melmeza.client.miracast.mirror;

public final class DeviceMessage {

    public static final int TYPE_CLIPBOARD = 0;

    private int type;
    private String text;

    private DeviceMessage() {

    }

    public static DeviceMessage createClipboard(String text){
        DeviceMessage msg = new DeviceMessage();
        msg.type = TYPE_CLIPBOARD;
        msg.text = text;
        return msg;
    }

    public int getType() {
        return type;
    }
    public String getText(){return text;}

}
