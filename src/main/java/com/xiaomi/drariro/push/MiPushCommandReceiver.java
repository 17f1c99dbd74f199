/*
 * Turns broadcast commands into MiPush client calls. onReceive reads the "type" extra and runs the
 * matching static helper, and each helper calls the corresponding MiPushClient method and logs it.
 * The helpers are public, so other code can also call them directly without sending a broadcast.
 * Alias and user-account commands take their value and a category from intent extras, while
 * register uses the app id and key held in this class.
 */
package com.xiaomi.drariro.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushCommandReceiver extends BroadcastReceiver {
  private static final String APP_ID = "YOUR_APP_ID";
  private static final String APP_KEY = "YOUR_APP_KEY";
  /**
   * These are the extra names read by onReceive. "category" is shared by all four alias and
   * account commands.
   */
  private static final String BUNDLE_ALIAS = "alias";
  private static final String BUNDLE_CATEGORY = "category";
  private static final String BUNDLE_TYPE = "type";
  private static final String BUNDLE_USER_ACCOUNT = "userAccount";
  /**
   * These are the accepted values of the "type" extra. The match is exact and case-sensitive
   * because onReceive compares with equals.
   */
  private static final String TYPE_SET_ALIAS = "setAlias";
  private static final String TYPE_SET_USER_ACCOUNT = "setUserAccount";
  private static final String TYPE_UNSET_ALIAS = "unsetAlias";
  private static final String TYPE_UNSET_USER_ACCOUNT = "unsetUserAccount";
  private static final String TYPE_register = "registerPush";

  public static void registerPush(Context context) {
    MiPushClient.registerPush(context, APP_ID, APP_KEY);
    // Logs under the same tag as DispatchMiPushMessageReceiver, so commands and their dispatched
    // results appear under one tag.
    Log.v("DispatchPushMsgReceiver", "registerPush");
  }

  public static void setAlias(Context context, String str, String str2) {
    MiPushClient.setAlias(context, str, str2);
    Log.v("DispatchPushMsgReceiver", TYPE_SET_ALIAS);
  }

  public static void setUserAccount(Context context, String str, String str2) {
    MiPushClient.setUserAccount(context, str, str2);
    Log.v("DispatchPushMsgReceiver", TYPE_SET_USER_ACCOUNT);
  }

  public static void unsetAlias(Context context, String str, String str2) {
    MiPushClient.unsetAlias(context, str, str2);
    Log.v("DispatchPushMsgReceiver", TYPE_UNSET_ALIAS);
  }

  public static void unsetUserAccount(Context context, String str, String str2) {
    MiPushClient.unsetUserAccount(context, str, str2);
    Log.v("DispatchPushMsgReceiver", TYPE_UNSET_USER_ACCOUNT);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // A missing type extra gives null. Null matches no branch because each test calls equals on
    // the constant, so no exception is thrown. Unknown types are likewise ignored, with no log.
    String stringExtra = intent.getStringExtra(BUNDLE_TYPE);
    if (TYPE_register.equals(stringExtra)) {
      registerPush(context);
    } else if (TYPE_SET_ALIAS.equals(stringExtra)) {
      // A missing alias or category extra arrives as null and is passed to MiPushClient unchanged,
      // with no check in this class.
      setAlias(
          context,
          intent.getStringExtra(BUNDLE_ALIAS),
          intent.getStringExtra(BUNDLE_CATEGORY));
    } else if (TYPE_SET_USER_ACCOUNT.equals(stringExtra)) {
      setUserAccount(
          context,
          intent.getStringExtra(BUNDLE_USER_ACCOUNT),
          intent.getStringExtra(BUNDLE_CATEGORY));
    } else if (TYPE_UNSET_ALIAS.equals(stringExtra)) {
      unsetAlias(
          context,
          intent.getStringExtra(BUNDLE_ALIAS),
          intent.getStringExtra(BUNDLE_CATEGORY));
    } else if (TYPE_UNSET_USER_ACCOUNT.equals(stringExtra)) {
      unsetUserAccount(
          context,
          intent.getStringExtra(BUNDLE_USER_ACCOUNT),
          intent.getStringExtra(BUNDLE_CATEGORY));
    }
  }
}
