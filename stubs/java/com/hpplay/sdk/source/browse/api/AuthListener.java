// Stand-in for the third-party cast SDK (com.hpplay): AuthListener.
package com.hpplay.sdk.source.browse.api;

public interface AuthListener {
}
