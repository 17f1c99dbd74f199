// Stand-in for the third-party cast SDK (com.hpplay): BuildOptions.
package com.hpplay.sdk.source.util;

public class BuildOptions {
}
