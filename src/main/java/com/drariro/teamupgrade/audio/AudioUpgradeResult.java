/*
 * The payload is a single string, unlike the structured data in the status and plan replies.
 */
package com.drariro.teamupgrade.audio;

/**
 * 发送升级指令后的返回信息
 */
public class AudioUpgradeResult {
    public int code;
    public String msg;
    public String data;
}
