// Stand-in for the third-party cast SDK (com.hpplay): HapplayUtils.
package com.hpplay.sdk.source.common.utils;

public class HapplayUtils {
}
