/*
 * IRManager variant that transmits through the CIRControl library, which is started in the
 * constructor. It first converts microsecond durations into carrier-cycle counts.
 */
package com.evlerio.quasanix.rc_sdk.ir;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.htc.circontrol.CIRControl;
import com.htc.htcircontrol.HtcIrData;

public class HTCIRManager extends IRManager {
    private final Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    private final CIRControl mControl;

    public HTCIRManager(Context context) {
        super(context);
        mContext = context;
        mControl = new CIRControl(mContext, mMainHandler);
        mControl.start();
    }

    @Override
    protected void transmitPlainIR(int frequency, int[] duration) {
        int[] shortDuration = translateToShortPattern(frequency, duration);
        HtcIrData irData = new HtcIrData(1, frequency, shortDuration);
        mControl.transmitIRCmd(irData, false);
    }

    /**
     * from pattern unit(microsecond) to burst unit(1 burst mean specified times ir leds on and off)
     * @param pattern: pattern units
     */
    private int[] translateToShortPattern(int frequency, int[] pattern) {
        // Each duration becomes duration × frequency / 1,000,000; for example, 9000 µs at 38000 Hz
        // gives 342 cycles.
        int length = pattern.length;
        int[] shortPattern = new int[length];
        for (int i = 0; i < length; ++i) {
            // The long cast keeps products such as 100000 × 38000 from overflowing int before the
            // division.
            shortPattern[i] = (int) ((long) pattern[i] * frequency / 1000000L);
        }
        // An odd-length pattern drops its last entry so on/off values stay paired; for example,
        // five entries become four.
        if (length % 2 != 0 && length > 0) {
            int[] endPattern = new int[pattern.length - 1];
            System.arraycopy(shortPattern, 0, endPattern, 0, endPattern.length);
            shortPattern = endPattern;
        }
        return shortPattern;
    }
}
