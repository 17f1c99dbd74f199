/*
 * Declares ring control: start with StartRingArgs, reset, stop, query ringing and speaker routing,
 * route to speaker, set a ringtone.
 */
package com.miui.circulate.milerio.runtime.impl;

import com.miui.circulate.milerio.runtime.ui.StartRingArgs;

public interface RingController {
    boolean isRinging();

    void startRing(StartRingArgs args);

    void resetRing();

    void stop();

    boolean isSpeakerRouted();

    void routeToSpeaker();

    void setRingtone(String str);
}
