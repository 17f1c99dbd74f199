// Stand-in for the third-party cast SDK (com.hpplay): ScreenCastThread.
package com.hpplay.sdk.source.mirror;

public class ScreenCastThread {
}
