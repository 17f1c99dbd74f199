// Stand-in for the third-party cast SDK (com.hpplay): StateChecker.
package com.hpplay.sdk.source.check;

public class StateChecker {
}
