/*
 * Callback that receives an int event code together with an untyped payload object.
 */
package com.miui.circulate.wear.agent.protocol;

public interface ProtocolListener {
    void onEvent(int event, Object object);
}
