// Stand-in for the third-party cast SDK (com.hpplay): BrowseManager.
package com.hpplay.sdk.source.process;

public class BrowseManager {
}
