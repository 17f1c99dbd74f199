/*
 * Forwards each MiPush SDK callback it overrides to the rest of the app as a broadcast, instead of
 * acting on it. Every override turns the SDK message into a Bundle with toBundle, wraps it with
 * buildBroadcastIntent, sends it, and then writes a verbose log line. Receivers tell the five
 * events apart by the "type" extra, which holds the name of the callback method that fired.
 */
package com.xiaomi.drariro.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class DispatchMiPushMessageReceiver extends PushMessageReceiver {
  /**
   * Builds the single intent shape used by all five events. It has a fixed action, and setPackage
   * limits delivery to receivers in this app's own package. "type" names the event and "data"
   * carries the message bundle.
   */
  private Intent buildBroadcastIntent(Context context, String str, Bundle bundle) {
    return new Intent("com.drariro.service.action.push.dispatch.bc")
        .setPackage(context.getPackageName())
        .putExtra("type", str)
        .putExtra("data", bundle);
  }

  @Override
  public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
    context.sendBroadcast(
        buildBroadcastIntent(context, "onCommandResult", miPushCommandMessage.toBundle()));
    // Command and register results log the whole message through toString, while the three message
    // callbacks below log only the message id.
    Log.v(
        "DispatchPushMsgReceiver", "onCommandResult is called. " + miPushCommandMessage.toString());
  }

  @Override
  public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
    context.sendBroadcast(
        buildBroadcastIntent(context, "onNotificationMessageArrived", miPushMessage.toBundle()));
    Log.v(
        "DispatchPushMsgReceiver",
        "onNotificationMessageArrived is called. " + miPushMessage.getMessageId());
  }

  @Override
  public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
    context.sendBroadcast(
        buildBroadcastIntent(context, "onNotificationMessageClicked", miPushMessage.toBundle()));
    Log.v(
        "DispatchPushMsgReceiver",
        "onNotificationMessageClicked is called. " + miPushMessage.getMessageId());
  }

  @Override
  public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
    context.sendBroadcast(
        buildBroadcastIntent(context, "onReceivePassThroughMessage", miPushMessage.toBundle()));
    Log.v(
        "DispatchPushMsgReceiver",
        "onReceivePassThroughMessage is called. " + miPushMessage.getMessageId());
  }

  @Override
  public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
    context.sendBroadcast(
        buildBroadcastIntent(context, "onReceiveRegisterResult", miPushCommandMessage.toBundle()));
    Log.v(
        "DispatchPushMsgReceiver",
        "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
  }
}
