// Stand-in for the third-party cast SDK (com.hpplay): Player.
package com.hpplay.sdk.source.mirror.player;

public class Player {
}
