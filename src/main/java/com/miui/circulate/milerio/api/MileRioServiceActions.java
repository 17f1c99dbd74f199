package com.miui.circulate.milerio.api;

/**
 * Intent category and actions that MileRioServiceFactory hands to the RPC transport.
 */
public interface MileRioServiceActions {
    String CATEGORY = "com.miui.finddevice.ringdevice";

    String REQUEST_ACTION = "com.miui.finddevice.ACTION_REQUEST";

    String NOTIFY_ACTION = "com.miui.finddevice.ACTION_NOTIFY";

    String RESPONSE_ACTION = "com.miui.finddevice.ACTION_RESPONSE";
}
