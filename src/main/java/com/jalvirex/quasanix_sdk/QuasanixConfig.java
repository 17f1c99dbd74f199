/*
 * Holds one shared, mutable settings object: the flag that gates QuasanixLog output and a service
 * type string.
 */
package com.jalvirex.quasanix_sdk;

public class QuasanixConfig {
    private static final QuasanixConfig INSTANCE = new QuasanixConfig();
    public boolean logEnabled = false;
    public String serviceType="_quasanix._tcp.local.";

    public static synchronized QuasanixConfig getInstance() {
        return INSTANCE;
    }
}
