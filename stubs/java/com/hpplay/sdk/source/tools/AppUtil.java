// Stand-in for the third-party cast SDK (com.hpplay): AppUtil.
package com.hpplay.sdk.source.tools;

public class AppUtil {
}
