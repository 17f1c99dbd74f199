/*
 * Hands out one lazily built P2P focus object per manager instance and frees it again on release.
 */
package com.miui.circulate.api.focus;

import android.content.Context;

class CirculateFocusManagerImpl implements CirculateFocusManager {

    private Context mContext;
    private CirculateP2pFocusImpl mCirculateP2pFocus;

    public CirculateFocusManagerImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public synchronized CirculateP2pFocus requireP2pFocus(String tag) {
        // Synchronized so concurrent first calls build only one focus object; the tags passed on
        // later calls are ignored.
        if (mCirculateP2pFocus == null) {
            mCirculateP2pFocus = new CirculateP2pFocusImpl(mContext, tag);
        }
        return mCirculateP2pFocus;
    }

    public void release() {
        if (mCirculateP2pFocus != null) {
            mCirculateP2pFocus.release();
        }
    }

}
