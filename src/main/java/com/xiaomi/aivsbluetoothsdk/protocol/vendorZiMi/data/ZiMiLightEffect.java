/*
 * Holds a light scene and a light effect as ints and packs them into a two-byte array for sending,
 * with the scene first and the effect second; the setters change the values at any time before
 * getRawData reads them.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data;

public class ZiMiLightEffect {
    /**
     * 灯光-场景
     */
    private int lightSence;
    /**
     * 灯光-效果
     */
    private int lightEffect;

    public int getLightSence() {
        return lightSence;
    }

    public void setLightSence(int lightSence) {
        this.lightSence = lightSence;
    }

    public int getLightEffect() {
        return lightEffect;
    }

    public void setLightEffect(int lightEffect) {
        this.lightEffect = lightEffect;
    }

    /**
     * Each int is cast to a byte, so only its low eight bits are kept; for example, a scene of 257
     * is sent as 1 and a scene of 255 as 0xFF.
     */
    public byte[] getRawData() {
        byte[] ret = new byte[2];
        byte[] param1 = new byte[1];
        param1[0] = (byte) this.lightSence;
        System.arraycopy(param1, 0, ret, 0, param1.length);
        byte[] param2 = new byte[1];
        param2[0] = (byte) this.lightEffect;
        System.arraycopy(param2, 0, ret, param1.length, param2.length);
        return ret;
    }

    @Override
    public String toString() {
        return "ZiMiLightEffect{" + "lightSence='" + lightSence + '\'' + ", lightEffect='" + lightEffect + '\'' + '}';
    }
}
