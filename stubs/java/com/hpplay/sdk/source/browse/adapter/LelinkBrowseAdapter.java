// Stand-in for the third-party cast SDK (com.hpplay): LelinkBrowseAdapter.
package com.hpplay.sdk.source.browse.adapter;

public class LelinkBrowseAdapter {
}
