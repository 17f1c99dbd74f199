// Stand-in for the third-party cast SDK (com.hpplay): IConferenceFuzzyMatchingPinCodeListener.
package com.hpplay.sdk.source.browse.api;

public interface IConferenceFuzzyMatchingPinCodeListener {
}
