// Stand-in for the third-party cast SDK (com.hpplay): Session.
package com.hpplay.sdk.source.common.store;

public class Session {
}
