// Stand-in for the third-party cast SDK (com.hpplay): HeaderMirrorSource.
package com.hpplay.sdk.source.mirror.player;

public class HeaderMirrorSource {
}
