package com.xiaomi.dist.media;

/**
 * Both buttons only log; neither one takes any action.
 */
public final class OfflineDialogListener implements TranslucentActivity.DialogHelper.DialogListener {

    @Override
    public void onDismiss() {
        MediaLogger.logInfo("mrs_TranslucentActivity", "device offline dialog dismiss",
                (Object[]) null);
    }

    @Override
    public void onConfirm() {
        MediaLogger.logInfo("mrs_TranslucentActivity", "device offline dialog ok", (Object[]) null);
    }
}
