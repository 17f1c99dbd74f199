package com.miui.circulate.world.stat.melmeza;

import com.miui.circulate.world.melmeza.MelmeZaManager;

/**
 * Static helpers only. Each event also records MelmeZaManager's current music program at the moment
 * of the call.
 */
public class MelmeZaEventTracker {

  private MelmeZaEventTracker() {}

  public static void trackExpose(String deviceId, String entity) {
    BaseEventTracker.INSTANCE.track(
        new MelmeZaExposeEvent(
            deviceId, entity, MelmeZaManager.INSTANCE.getMusicProgram()));
  }

  public static void trackClick(String deviceId, String entity, String action) {
    BaseEventTracker.INSTANCE.track(
        new MelmeZaClickEvents(
            deviceId, entity, action, MelmeZaManager.INSTANCE.getMusicProgram()));
  }
}
