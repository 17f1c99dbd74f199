// Stand-in for the third-party cast SDK (com.hpplay): ZenlerenPlayerControl.
package com.hpplay.sdk.source.player;

public class ZenlerenPlayerControl {
}
