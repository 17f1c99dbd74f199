// Stand-in for the third-party cast SDK (com.hpplay): ILogCallback.
package com.hpplay.sdk.source.api;

public interface ILogCallback {
}
