/*
 * Receives UDP datagrams and parses each one as an HTTP message. A complete message that qualifies
 * as a search response is pushed to the handler with the sender's IP and port; anything else is
 * discarded.
 */
package com.drariro.dlna.protocol.ssdp;

import com.miui.quasanix.asio.udp.sync.Udp;
import com.miui.quasanix.asio.udp.sync.UdpListener;
import com.drariro.dlna.protocol.ssdp.message.SSDPSearchResponse;
import com.drariro.util.HttpMessage;

public class SSDPSearchListener implements UdpListener {
    private SSDPHandler mHandler;

    public SSDPSearchListener(SSDPHandler handler) {
        mHandler = handler;
    }

    @Override
    public void didRecvBytes(Udp udp, byte[] bytes, int len, String ip, int port) {
        HttpMessage http = new HttpMessage();
        if (http.loadBytes(bytes, len) == HttpMessage.LoadStatus.Done) {
            SSDPSearchResponse responseMessage = SSDPSearchResponse.createBy(http);
            // With a null handler, every datagram is dropped without an exception.
            if (responseMessage != null && mHandler!= null) {
                mHandler.push(responseMessage, ip, port);
            }
        }
    }
}
