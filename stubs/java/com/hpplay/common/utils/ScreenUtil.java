// Stand-in for the third-party cast SDK (com.hpplay): ScreenUtil.
package com.hpplay.common.utils;

public class ScreenUtil {
}
