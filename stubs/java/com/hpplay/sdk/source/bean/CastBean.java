// Stand-in for the third-party cast SDK (com.hpplay): the cast a player callback is about.
package com.hpplay.sdk.source.bean;

import android.hardware.display.VirtualDisplay;

public class CastBean {
    /** The mirror's virtual display; null while nothing is mirrored. */
    public VirtualDisplay display;
}
