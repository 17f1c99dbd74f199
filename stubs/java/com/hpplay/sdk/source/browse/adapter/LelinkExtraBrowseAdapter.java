// Stand-in for the third-party cast SDK (com.hpplay): LelinkExtraBrowseAdapter.
package com.hpplay.sdk.source.browse.adapter;

public class LelinkExtraBrowseAdapter {
}
