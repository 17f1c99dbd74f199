// Stand-in for the third-party cast SDK (com.hpplay): BaseBrowseAdapter.
package com.hpplay.sdk.source.browse.adapter;

public class BaseBrowseAdapter {
}
