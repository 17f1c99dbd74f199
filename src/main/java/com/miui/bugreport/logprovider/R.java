package com.miui.bugreport.logprovider;

public final class R {

    private R() {
    }

    /**
     * Holds the resource id of the app_name string; the private constructor blocks instances.
     */
    public static final class string {
       public static int app_name = 2131951666;

       private string() {
       }
    }

    /**
     * Holds the resource id of the default_log_paths XML; the private constructor blocks instances.
     */
    public static final class xml {
       public static int default_log_paths = 2132213775;

       private xml() {
       }
    }
}
