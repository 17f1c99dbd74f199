// Stand-in for the third-party cast SDK (com.hpplay): ProtocolClient.
package com.hpplay.sdk.source.http;

public class ProtocolClient {
}
