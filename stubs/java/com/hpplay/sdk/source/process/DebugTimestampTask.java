// Stand-in for the third-party cast SDK (com.hpplay): the debug timestamp overlay thread. Nothing
// is cast, so there is no timestamp to show; the thread ends at once.
package com.hpplay.sdk.source.process;

import com.hpplay.sdk.source.bean.DebugTimestampBean;

public class DebugTimestampTask extends Thread {
    public DebugTimestampTask(DebugTimestampBean bean) {
        super("DebugTimestampTask");
    }

    public void startTimestamp() {}

    public void stopTimestamp() {}
}
