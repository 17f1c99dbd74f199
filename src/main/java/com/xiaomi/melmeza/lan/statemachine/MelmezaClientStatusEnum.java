/*
 * Connection status values; MelmezaLocalClient sets DISCONNECTED, CONNECTION_INITIATED,
 * REMOTE_ACCEPTED and CONNECTED as its states are entered. Each index equals its declaration
 * position, from 0 to 8.
 */
package com.xiaomi.melmeza.lan.statemachine;

public enum MelmezaClientStatusEnum {

    DISCONNECTED("idle", 0),
    REQUEST_CONNECTION("request_connection", 1),
    INIT_CONNECTION("init_connection", 2),
    CONNECTION_INITIATED("connection_initiated", 3),
    LOCAL_ACCEPTED("accept_connection", 4),
    REMOTE_ACCEPTED("start_connection", 5),
    REJECT_CONNECTION("reject_connection", 6),
    CONNECTED("connected", 7),
    STOP_CONNECTION("stop_connection", 8);

    private String name;

    private int index;

    private MelmezaClientStatusEnum(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the lowercase label, so DISCONNECTED prints as "idle", not as its constant name.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
