package com.miui.circulate.api.protocol.car.bean;

/**
 * Navigation destination and what is left of the route (parsed with Gson): seconds and meters.
 */
public class NavigationLocationState {
    public Poi destPoi;
    public long leftTime;
    public long leftDis;

    public static class Poi {
        public String name;

        @Override
        public String toString() {
            return "Poi{name=" + name + "}";
        }
    }

    @Override
    public String toString() {
        return "NavigationLocationState{destPoi=" + destPoi + ", leftTime=" + leftTime + ", leftDis=" + leftDis + "}";
    }
}
