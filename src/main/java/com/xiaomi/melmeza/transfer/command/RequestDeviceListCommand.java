/*
 * Header-only command with no fields, so it encodes to two bytes.
 */
package com.xiaomi.melmeza.transfer.command;

public class RequestDeviceListCommand extends AbstractCommand {
    RequestDeviceListCommand(int type) {
        super(type);
    }
}
