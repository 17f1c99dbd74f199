// Stand-in for the third-party cast SDK (com.hpplay): Browse.
package com.hpplay.sdk.source.mdns;

public class Browse {
}
