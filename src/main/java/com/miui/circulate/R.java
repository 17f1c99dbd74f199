package com.miui.circulate;

public final class R {

    private R() {
    }

    /**
     * Holds the resource id of the car_icon_paths XML; the private constructor blocks instances.
     */
    public static final class xml {
       public static int car_icon_paths = 2132213767;

       private xml() {
       }
    }
}
