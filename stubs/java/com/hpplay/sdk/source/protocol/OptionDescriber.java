// Stand-in for the third-party cast SDK (com.hpplay): OptionDescriber.
package com.hpplay.sdk.source.protocol;

public class OptionDescriber {
}
