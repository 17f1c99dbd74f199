// Stand-in for the third-party cast SDK (com.hpplay): BrowserInfo.
package com.hpplay.sdk.source.device.browse;

public class BrowserInfo {
}
