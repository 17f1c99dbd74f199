/*
 * Handles the update prompt. Cancel only logs, while confirm opens a market details deep link for
 * the package, tagged with an update ref, through the stored activity.
 */
package com.xiaomi.dist.media;

public final class UpdateDialogListener implements TranslucentActivity.BaseDialog.DialogActionListener {

    public final TranslucentActivity activity;

    public UpdateDialogListener(TranslucentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        MediaLogger.logInfo("mrs_TranslucentActivity", "update dialog dismiss", (Object[]) null);
    }

    @Override
    public void onConfirm() {
        String CREATION_SCHEMA_MARKET =
                "mimarket://details?ref=DrariRoMediaResourceUpdate&id=com.miui.creation";
        MediaDrawingService.openMiMarket(activity, CREATION_SCHEMA_MARKET);
    }
}
