/*
 * Declares the single method a component implements to inject a RemoteSpeakerControlView.
 */
package com.miui.circulate.world.melmeza;

public interface RemoteSpeakerControlView_GeneratedInjector {
  void injectRemoteSpeakerControlView(RemoteSpeakerControlView remoteSpeakerControlView);
}
