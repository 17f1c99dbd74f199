// Stand-in for the third-party cast SDK (com.hpplay): NetworkUtil.
package com.hpplay.common.utils;

public class NetworkUtil {
}
