/*
 * Declares the hook that injects dependencies into a MirrorService.
 */
package com.miui.circulate.world.onehop;

public interface MirrorService_GeneratedInjector {
  void injectMirrorService(MirrorService mirrorService);
}
