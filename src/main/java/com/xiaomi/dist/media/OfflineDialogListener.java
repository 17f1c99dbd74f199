/*
 * Listener for the device-offline dialog. Both buttons only log, so dismissing or confirming has
 * no other effect.
 */
package com.xiaomi.dist.media;

public final class OfflineDialogListener implements TranslucentActivity.BaseDialog.DialogActionListener {

    @Override
    public void onCancel() {
        MediaLogger.logInfo("mrs_TranslucentActivity", "device offline dialog dismiss",
                (Object[]) null);
    }

    @Override
    public void onConfirm() {
        MediaLogger.logInfo("mrs_TranslucentActivity", "device offline dialog ok", (Object[]) null);
    }
}
