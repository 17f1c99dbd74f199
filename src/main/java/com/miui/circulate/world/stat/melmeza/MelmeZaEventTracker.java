package com.miui.circulate.world.stat.melmeza;

import com.miui.circulate.world.melmeza.MelmeZaManager;

/**
 * Static helpers only. Each event also records MelmeZaManager's current music program at the moment
 * of the call.
 */
public class MelmeZaEventTracker {

  private MelmeZaEventTracker() {}

  public static void trackExpose(String deviceId, String entity) {
    BaseEventTracker.instance.track(
        new MelmeZaExposeEvent(
            deviceId, entity, MelmeZaManager.instance.getMusicProgram()));
  }

  public static void trackClick(String deviceId, String entity, String action) {
    BaseEventTracker.instance.track(
        new MelmeZaClickEvents(
            deviceId, entity, action, MelmeZaManager.instance.getMusicProgram()));
  }
}
