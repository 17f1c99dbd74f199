package com.drariro.inputservice;

/**
 * Constants of the remote input protocol.
 */
public final class InputConstant {

    /** The protocol version the input params and service infos carry. */
    private static final int API_VERSION = 10224;

    private InputConstant() {
    }

    public static int getApiVersion() {
        return API_VERSION;
    }
}
