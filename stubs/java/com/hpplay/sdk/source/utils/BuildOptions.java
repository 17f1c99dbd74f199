// Stand-in for the third-party cast SDK (com.hpplay): the same build switches under the name these
// callers import; see com.hpplay.sdk.source.tools.BuildOptions.
package com.hpplay.sdk.source.utils;

public class BuildOptions extends com.hpplay.sdk.source.tools.BuildOptions {
    private BuildOptions() {}
}
