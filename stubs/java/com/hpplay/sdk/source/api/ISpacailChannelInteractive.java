// Stand-in for the third-party cast SDK (com.hpplay): ISpacailChannelInteractive.
package com.hpplay.sdk.source.api;

public interface ISpacailChannelInteractive {
}
