// Stand-in for the third-party cast SDK (com.hpplay): MirrorBrowseAdapter.
package com.hpplay.sdk.source.browse.adapter;

public class MirrorBrowseAdapter {
}
