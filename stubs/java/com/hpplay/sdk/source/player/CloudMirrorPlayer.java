// Stand-in for the third-party cast SDK (com.hpplay): CloudMirrorPlayer.
package com.hpplay.sdk.source.player;

public class CloudMirrorPlayer {
}
