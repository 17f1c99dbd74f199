package com.miui.circulate.api.protocol.car.bean;

/**
 * One traffic segment of the route: its length in meters and its traffic status.
 */
public class NavigationTmcState {
    public long length;
    public int status;

    @Override
    public String toString() {
        return "NavigationTmcState{length=" + length + ", status=" + status + "}";
    }
}
