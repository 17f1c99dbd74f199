/*
 * Hosts a privacy declaration screen from another package and turns its result into a broadcast.
 * The host window ignores touches and has no dim, so only the launched screen is seen.
 * requestPrivacyDialog starts that screen with request code 203. onActivityResult re-requests on
 * -3 and records acceptance on 2; for both 2 and 1 it broadcasts the code with the app name to
 * this package, then finishes.
 */
package com.drariro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.drariro.service.R;
import com.drariro.util.DeviceNameUtils;

import miuix.appcompat.app.AppCompatActivity;

public class GlobalCtaActivity extends AppCompatActivity {
  private static final String TAG = "GlobalCtaActivity";
  /**
   * Set from the app_name extra in onCreate and onNewIntent.
   */
  String appName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "onCreate");
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    getWindow().setDimAmount(0.0f);
    this.appName = readAppName();
    // Skipped on recreation, where the earlier request is still outstanding and its result still
    // arrives.
    if (savedInstanceState == null) {
      requestPrivacyDialog();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Log.d(TAG, "onDestroy");
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    Log.d(TAG, "onRestart");
  }

  @Override
  protected void onPause() {
    super.onPause();
    Log.d(TAG, "onPause");
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Log.d(TAG, "onNewIntent");
    // setIntent makes readAppName, used when broadcasting, read the newer intent's app name.
    setIntent(intent);
    this.appName = intent.getStringExtra("app_name");
    Log.d(TAG, "mAppName = " + this.appName);
    requestPrivacyDialog();
  }

  private String readAppName() {
    String name = getIntent().getStringExtra("app_name");
    Log.d(TAG, "appName = " + name);
    return name;
  }

  protected void requestPrivacyDialog() {
    Log.d(TAG, "requestGlobalCtaDialog");
    Intent intent = new Intent("miui.intent.action.PRIVACY_DECLARE");
    intent.putExtra("purpose", DeviceNameUtils.getCirculateCtaDesc(this));
    intent.putExtra("app_name", getResources().getString(R.string.circulate_cta_app_name));
    intent.putExtra("mandatory", true);
    intent.putExtra("style", 2);
    intent.putExtra("title", getResources().getString(R.string.circulate_cta_title_global));
    intent.putExtra("privacy_policy", DeviceNameUtils.getPrivacyUri().toString());
    intent.putExtra("user_agreement", DeviceNameUtils.getTermsUri().toString());
    intent.setPackage("com.miui.securitycenter");
    // The request starts only when some activity resolves the intent; otherwise nothing is
    // launched.
    if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
      startActivityForResult(intent, 203);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.d(TAG, requestCode + " , result : " + resultCode);
    if (requestCode != 203) {
      return;
    }
    // Any other result code returns without finishing.
    switch (resultCode) {
      case -3:
        requestPrivacyDialog();
        return;
      case 2:
        startDrariRoCast(resultCode);
        finishAll();
        return;
      case 1:
        sendDrariRoCastResult(resultCode);
        finishAll();
        return;
      default:
        return;
    }
  }

  private void startDrariRoCast(int resultCode) {
    Log.d(TAG, "startDrariRoCast");
    DeviceNameUtils.setPrivacyAccepted(this);
    DeviceNameUtils.savePrivacyUserLog(this);
    sendDrariRoCastResult(resultCode);
  }

  private void sendDrariRoCastResult(int resultCode) {
    Log.d(TAG, "sendDrariRoCast");
    Intent intent = new Intent("com.drariro.cast.action.cta");
    intent.putExtra("message_result_code", resultCode);
    intent.putExtra("app_name", readAppName());
    // Limiting the broadcast to this package keeps the result within the app.
    intent.setPackage(getPackageName());
    sendBroadcast(intent);
  }

  private void finishAll() {
    Log.d(TAG, "finishAll");
    finish();
  }
}
