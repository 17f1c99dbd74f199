// Stand-in for the third-party cast SDK (com.hpplay): ILelinkServiceManager.
package com.hpplay.sdk.source.browse.api;

public interface ILelinkServiceManager {
}
