// Stand-in for the third-party cast SDK (com.hpplay): the SDK service's browse thread. Browsing
// finds nothing, so the thread ends at once and reports no receiver.
package com.hpplay.sdk.source.process;

public class BrowseTask extends Thread {
    public BrowseTask(boolean lan, boolean net) {
        super("BrowseTask");
    }

    public void requestBrowse() {}

    public void stopBrowse() {}
}
