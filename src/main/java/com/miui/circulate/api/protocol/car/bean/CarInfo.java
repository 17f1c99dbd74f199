package com.miui.circulate.api.protocol.car.bean;

/**
 * The car as the proxy device reports it (parsed with Gson); status 1 means online.
 */
public class CarInfo {
    public String did;
    public int status;
    public int seatHeatConfig;

    @Override
    public String toString() {
        return "CarInfo{did=" + did + ", status=" + status + ", seatHeatConfig=" + seatHeatConfig + "}";
    }
}
