// Stand-in for the third-party cast SDK (com.hpplay): ZenlerenManager.
package com.hpplay.sdk.source.process;

public class ZenlerenManager {
}
