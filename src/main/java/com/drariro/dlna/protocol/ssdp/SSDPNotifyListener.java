/*
 * Receives UDP datagrams and parses each one as an HTTP message. If parsing completes, the message
 * is tried first as an alive notification and then as a byebye notification, and the first match
 * is pushed to the handler with the sender's IP and port. Datagrams that match neither are
 * dropped.
 */
package com.drariro.dlna.protocol.ssdp;

import com.miui.quasanix.asio.udp.sync.Udp;
import com.miui.quasanix.asio.udp.sync.UdpListener;
import com.drariro.dlna.protocol.ssdp.message.SSDPAlive;
import com.drariro.dlna.protocol.ssdp.message.SSDPByebye;
import com.drariro.util.HttpMessage;

public class SSDPNotifyListener implements UdpListener {
    private SSDPHandler mHandler = null;

    public SSDPNotifyListener(SSDPHandler handler){
        mHandler = handler;
    }

    @Override
    public void didRecvBytes(Udp udp, byte[] bytes, int len, String ip, int port) {
        HttpMessage http = new HttpMessage();
        if (http.loadBytes(bytes, len) == HttpMessage.LoadStatus.Done)
        {
            SSDPAlive notify = SSDPAlive.createBy(http);
            if (notify != null)
            {
                mHandler.push(notify, ip, port);
            }
            else
            {
                // The byebye parser runs only when the alive parser returns null. Both require a
                // NOTIFY request to *, so in practice the NTS header decides which one matches.
                SSDPByebye byebye = SSDPByebye.createBy(http);
                if (byebye != null) {
                    mHandler.push(byebye, ip, port);
                }
            }
        }
    }
}
