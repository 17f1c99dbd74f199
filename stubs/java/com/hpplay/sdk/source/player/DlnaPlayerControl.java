// Stand-in for the third-party cast SDK (com.hpplay): DlnaPlayerControl.
package com.hpplay.sdk.source.player;

public class DlnaPlayerControl {
}
