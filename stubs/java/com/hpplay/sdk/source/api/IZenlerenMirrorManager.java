// Stand-in for the third-party cast SDK (com.hpplay): IZenlerenMirrorManager.
package com.hpplay.sdk.source.api;

public interface IZenlerenMirrorManager {
}
