// Stand-in for the third-party cast SDK (com.hpplay): asks the cloud how listed receivers relate.
// There is no cloud here: the thread ends at once and the listener is never called.
package com.hpplay.sdk.source.browse.handler;

import com.hpplay.sdk.source.browse.api.IAPICallbackListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

public class RelationThread extends Thread {
    public RelationThread(IAPICallbackListener listener, List<LelinkServiceInfo> infos) {
        super("RelationThread");
    }

    public boolean isFinished() {
        return !isAlive();
    }

    public void stopThread() {
        interrupt();
    }
}
