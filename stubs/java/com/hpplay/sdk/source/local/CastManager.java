// Stand-in for the third-party cast SDK (com.hpplay): CastManager.
package com.hpplay.sdk.source.local;

public class CastManager {
}
