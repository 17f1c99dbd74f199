// Stand-in for the third-party cast SDK (com.hpplay): PublicCastClient.
package com.hpplay.sdk.source.push;

public class PublicCastClient {
}
