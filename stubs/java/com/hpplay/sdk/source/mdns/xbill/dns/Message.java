// Stand-in for the third-party cast SDK (com.hpplay): Message.
package com.hpplay.sdk.source.mdns.xbill.dns;

public class Message {
}
