// Stand-in for the third-party cast SDK (com.hpplay): IBrowseResultListener.
package com.hpplay.component.common.browse;

public interface IBrowseResultListener {
}
