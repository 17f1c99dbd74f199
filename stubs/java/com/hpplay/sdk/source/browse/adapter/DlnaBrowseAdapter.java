// Stand-in for the third-party cast SDK (com.hpplay): DlnaBrowseAdapter.
package com.hpplay.sdk.source.browse.adapter;

public class DlnaBrowseAdapter {
}
