// Stand-in for the third-party cast SDK (com.hpplay): MirrorPlayer.
package com.hpplay.sdk.source.player;

public class MirrorPlayer {
}
