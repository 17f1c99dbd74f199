// Stand-in for the third-party cast SDK (com.hpplay): IZenlerenPlayer.
package com.hpplay.sdk.source.api;

public interface IZenlerenPlayer {
}
