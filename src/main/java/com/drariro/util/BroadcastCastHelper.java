/*
 * Singleton that turns cast lifecycle events from MirrorCastManager into state broadcasts.
 * startBroadcastCast stores the mode and idHash, and only for mode 513 does it register a
 * listener. That listener broadcasts state 1 on start, 3 on stop and 2 on failure. Stop and
 * failure then call clear, which resets the stored fields and unregisters the listener, so each
 * new cast session must call startBroadcastCast again.
 */
package com.drariro.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import device3.DeviceWrap;
import com.drariro.server.MirrorCastManager;
import com.drariro.ui.DrariRoApplication;

public class BroadcastCastHelper {
  private String idHash;
  private int castMode;
  private MirrorCastManager.CastStateListener castListener;

  private static volatile BroadcastCastHelper instance;

  /**
   * Double-checked lazy creation: the volatile field makes a fully built instance visible to other
   * threads, and the second null check inside the lock stops two racing callers from each creating
   * one.
   */
  public static BroadcastCastHelper getInstance() {
    if (instance == null) {
      synchronized (BroadcastCastHelper.class) {
        if (instance == null) {
          instance = new BroadcastCastHelper();
        }
      }
    }
    return instance;
  }

  private void onStopped() {
    sendStateBroadcast(3, idHash);
    clear();
  }

  private void onStarted() {
    sendStateBroadcast(1, idHash);
  }

  public static void sendFinishBroadcast(Context context) {
    Intent intent = new Intent("receiver_action_finish");
    context.sendBroadcast(intent);
  }

  /**
   * After this the helper sends no further events until startBroadcastCast registers a new
   * listener.
   */
  public void clear() {
    DrariRoLog.logInfoWithTag("ML::BroadcastCastHelper", "clear");
    castMode = 0;
    idHash = null;
    MirrorCastManager.getInstance().removeListener(castListener);
    castListener = null;
  }

  /**
   * The state codes are 1 on start, 2 on failure and 3 on stop. The idhash extra is left off when
   * idHash is null or empty, and the intent is limited to one target package.
   */
  public void sendStateBroadcast(int state, String idHash) {
    DrariRoLog.logDebug("ML::BroadcastCastHelper", "notify idm: " + state);
    Intent intent = new Intent("com.drariro.service.CMD_RESULT");
    intent.setPackage("com.xiaomi.mi_connect_service");
    intent.putExtra("state", state);
    if (!TextUtils.isEmpty(idHash)) {
      intent.putExtra("idhash", idHash);
    }
    DrariRoApplication.getSharedAppContext().sendBroadcast(intent);
  }

  public void onFailed() {
    sendStateBroadcast(2, idHash);
    clear();
  }


  /**
   * For any mode other than 513, only the fields are stored and no listener is attached, so no
   * state broadcasts follow.
   */
  public void startBroadcastCast(int castMode, String idHash) {
    DrariRoLog.logInfoWithTag("ML::BroadcastCastHelper", "start broadcast cast: " + castMode);
    this.castMode = castMode;
    this.idHash = idHash;
    if (this.castMode == 513) {
      // The previous listener is removed first, so a repeated start never leaves two listeners
      // sending duplicate broadcasts.
      MirrorCastManager.getInstance().removeListener(castListener);
      castListener = new MirrorCastManager.CastStateListener() {
        @Override
        public void onStart(DeviceWrap deviceWrap) {
          BroadcastCastHelper.this.onStarted();
        }

        @Override
        public void onStop(DeviceWrap deviceWrap) {
          BroadcastCastHelper.this.onStopped();
        }

        @Override
        public void onFailure(DeviceWrap deviceWrap, int i) {
          BroadcastCastHelper.this.onFailed();
        }
      };
      MirrorCastManager.getInstance().addListener(castListener);
    }
  }
}
