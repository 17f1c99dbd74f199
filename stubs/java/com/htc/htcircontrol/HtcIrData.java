// Stand-in for the HTC IR blaster SDK's com.htc.htcircontrol.HtcIrData: one IR command (repeat
// count, carrier frequency and the on/off pattern in carrier cycles).
package com.htc.htcircontrol;

public class HtcIrData {
    public final int repeatCount;
    public final int frequency;
    public final int[] frame;

    public HtcIrData(int repeatCount, int frequency, int[] frame) {
        this.repeatCount = repeatCount;
        this.frequency = frequency;
        this.frame = frame;
    }
}
