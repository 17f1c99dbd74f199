// Stand-in for the third-party cast SDK (com.hpplay): DebugTimestampTask.
package com.hpplay.sdk.source.process;

public class DebugTimestampTask {
}
