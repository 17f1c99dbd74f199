/*
 * Holds one game mode and appends it as a single byte after the base payload built with the value
 * 84; parsePacket takes the mode from the first byte of a reply.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * 游戏模式参数
 */
public class ZiMiTwsSetGameModeParam extends VendorCommonParam {
    // 游戏模式
    private int gameMode;

    /**
     * Calls the base no-argument constructor instead of passing 84, which suits instances filled
     * by parsePacket.
     */
    public ZiMiTwsSetGameModeParam() {
    }

    public ZiMiTwsSetGameModeParam(int gameMode) {
        super(84);
        this.gameMode = gameMode;
    }

    public int getGameMode() {
        return gameMode;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    @Override
    public byte[] getParamData() {
        byte[] data = super.getParamData();
        byte[] param1 = new byte[1];
        // Only the low eight bits are sent, so a game mode of 257 goes out as 1.
        param1[0] = (byte) gameMode;
        byte[] ret = new byte[data.length + param1.length];
        System.arraycopy(data, 0, ret, 0, data.length);
        System.arraycopy(param1, 0, ret, data.length, param1.length);
        return ret;
    }

    @Override
    public void parsePacket(byte[] rawData) {
        // An empty array throws here, and a byte of 0x80 comes back as -128.
        this.gameMode = rawData[0];
    }
}
