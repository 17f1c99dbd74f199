// Stand-in for the third-party cast SDK (com.hpplay): the same helpers under the name these callers
// import; see com.hpplay.sdk.source.tools.AppUtil.
package com.hpplay.sdk.source.utils;

public class AppUtil extends com.hpplay.sdk.source.tools.AppUtil {
    private AppUtil() {}
}
