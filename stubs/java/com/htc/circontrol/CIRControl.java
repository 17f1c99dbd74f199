// Stand-in for the HTC IR blaster SDK's com.htc.circontrol.CIRControl: sends IR commands through
// the device's IR service and reports results to the caller's Handler. There is no IR hardware
// here: start opens nothing, and each transmit is answered on the Handler with a failed result
// (what MSG_RET_TRANSMIT_IR, arg1 ERR_IO_ERROR, obj the command); nothing is sent.
package com.htc.circontrol;

import android.content.Context;
import android.os.Handler;

import com.htc.htcircontrol.HtcIrData;

public class CIRControl {
    private static final int MSG_RET_TRANSMIT_IR = 1;
    private static final int ERR_IO_ERROR = 1;

    private final Handler handler;

    public CIRControl(Context context, Handler handler) {
        this.handler = handler;
    }

    public void start() {
    }

    public void transmitIRCmd(HtcIrData data, boolean option) {
        if (handler != null) {
            handler.obtainMessage(MSG_RET_TRANSMIT_IR, ERR_IO_ERROR, 0, data).sendToTarget();
        }
    }
}
