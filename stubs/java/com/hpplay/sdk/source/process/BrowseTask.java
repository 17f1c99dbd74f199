// Stand-in for the third-party cast SDK (com.hpplay): BrowseTask.
package com.hpplay.sdk.source.process;

public class BrowseTask {
}
