/*
 * Checked exception with only a message, caught around control point start and stop.
 */
package com.miui.upnp;

public class UpnpException extends Exception {
    public UpnpException(String msg) {
        super(msg);
    }
}
