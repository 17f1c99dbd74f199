/*
 * Declares how a Miracast connection to a speaker is started and stopped.
 */
package com.xiaomi.melmeza.client.miracast;

public interface IMiracastControl
{
    void startAndConnect(String speakerMac, String p2pMac);
    void stop();
}
