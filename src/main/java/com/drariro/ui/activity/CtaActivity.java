/*
 * Keeps the launching intent while the consent dialog is up, and on agreement starts cast
 * preparation after the agree broadcast if that intent was present. Dismissing the dialog on pause
 * and showing it again on resume keeps it visible only while the activity is in the foreground.
 */
package com.drariro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.dialog.BaseDialog;
import com.drariro.ui.dialog.CtaDialog;
import com.drariro.util.CastPrepare;
import com.drariro.data.sp.ZenleRenPrefWrapper;
import com.drariro.data.sp.PrefWrapper;
import tracking2.TrackerManager;

/**
 * Shows the consent dialog. Rejecting broadcasts drariro.action.cta.reject. Agreeing stores the
 * consent, initialises the tracker and broadcasts drariro.action.cta.agree.
 */
public class CtaActivity extends BaseDialogActivity {
  private CtaDialog ctaDialog;
  /**
   * Captured in onCreate; only whether it is null matters, because dispatchIntent never reads its
   * contents.
   */
  private Intent pendingIntent;

  /**
   * A null intent skips CastPrepare; otherwise step 1 of the cast preparation starts.
   */
  private void dispatchIntent(Intent intent) {
    if (intent == null) {
      return;
    }
    CastPrepare.getInstance().startStep(1);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.pendingIntent = getIntent();
    this.ctaDialog = new CtaDialog(this);
    this.ctaDialog.setOnNegativeClickListener(new BaseDialog.DialogClickListener() {
      @Override
      public void onClick2() {
        Log.d("ML::CtaActivity", "cta reject");
        Intent intent = new Intent();
        // setPackage limits the reject broadcast to receivers in this app's own package.
        intent.setPackage(CtaActivity.this.getPackageName());
        intent.setAction("drariro.action.cta.reject");
        CtaActivity.this.sendBroadcast(intent);
        CtaActivity.this.finish();
      }
    });
    this.ctaDialog.setOnPositiveClickListener(new BaseDialog.DialogClickListener() {
      @Override
      public void onClick2() {
        Log.d("ML::CtaActivity", "cta agree");
        // Consent is saved in both preference stores before the tracker is initialised with the
        // application context.
        PrefWrapper.setPermissionCTA(DrariRoApplication.getSharedAppContext(), true);
        ZenleRenPrefWrapper.recordZenleRenPrivacyInfo(DrariRoApplication.getSharedAppContext(), true);
        TrackerManager.getInstance().init(DrariRoApplication.getSharedAppContext());
        CtaActivity.this.ctaDialog.acceptAndTrack();
        Intent intent = new Intent();
        intent.setPackage(CtaActivity.this.getPackageName());
        intent.setAction("drariro.action.cta.agree");
        CtaActivity.this.sendBroadcast(intent);
        CtaActivity.this.finish();
        // This runs after finish(), which only schedules the teardown, so step 1 still starts.
        dispatchIntent(pendingIntent);
      }
    });
    this.ctaDialog.show();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    BaseDialog baseDialog = this.ctaDialog;
    if (baseDialog != null) {
      baseDialog.dismiss();
    }
    this.ctaDialog = null;
  }

  @Override
  protected void onPause() {
    // Dismissed on pause; the dialog object is kept so onResume can show it again.
    super.onPause();
    Dialog dialog = this.ctaDialog;
    if (dialog != null && dialog.isShowing()) {
      this.ctaDialog.dismiss();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    Dialog dialog = this.ctaDialog;
    // Shown again only if the dialog still exists and is hidden, which avoids a second show when
    // it is already visible.
    if (dialog != null && !dialog.isShowing()) {
      this.ctaDialog.show();
    }
  }
}
