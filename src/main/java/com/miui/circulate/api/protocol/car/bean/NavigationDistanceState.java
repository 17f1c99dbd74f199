package com.miui.circulate.api.protocol.car.bean;

/**
 * Route length and remaining distance in meters (parsed with Gson).
 */
public class NavigationDistanceState {
    public boolean isOffline;
    public long totalDistance;
    public long restDistance;

    @Override
    public String toString() {
        return "NavigationDistanceState{isOffline=" + isOffline + ", totalDistance=" + totalDistance + ", restDistance=" + restDistance + "}";
    }
}
