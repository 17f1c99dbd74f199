/*
 * Contract for an IR back end that is started, sends a carrier frequency with a duration pattern,
 * and is stopped.
 */
package com.evlerio.quasanix.rc_sdk.ir;

public interface BaseIR {
    String getName();

    void sendIr(int freq, int[] duration);

    void start();

    void stop();
}
