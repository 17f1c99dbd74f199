// Stand-in for the third-party cast SDK (com.hpplay): BuildOptions.
package com.hpplay.sdk.source.tools;

public class BuildOptions {
}
