// Stand-in for the third-party cast SDK (com.hpplay): DirectMirrorSource.
package com.hpplay.sdk.source.mirror.player;

public class DirectMirrorSource {
}
