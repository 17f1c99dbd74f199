// Stand-in for the third-party cast SDK (com.hpplay): where mirror frames go (the receiver side
// of a mirror session). Nothing is ever sent.
package com.hpplay.sdk.source.mirror.player;

public abstract class Player {
}
