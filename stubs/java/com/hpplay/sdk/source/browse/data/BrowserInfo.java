// Stand-in for the third-party cast SDK (com.hpplay): BrowserInfo.
package com.hpplay.sdk.source.browse.data;

public class BrowserInfo {
}
