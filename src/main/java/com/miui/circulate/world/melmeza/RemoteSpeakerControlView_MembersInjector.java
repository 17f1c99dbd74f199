/*
 * Performs Dagger member injection for RemoteSpeakerControlView: each injectMembers call pulls one
 * AudioService from the stored provider and writes it into the view's audioService field. Whether
 * views share an instance depends on how the provider is scoped.
 */
package com.miui.circulate.world.melmeza;

import com.miui.circulate.world.ui.devicelist.AudioService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RemoteSpeakerControlView_MembersInjector implements MembersInjector<RemoteSpeakerControlView> {
  private final Provider<AudioService> audioServiceProvider;

  public RemoteSpeakerControlView_MembersInjector(Provider<AudioService> audioServiceProvider) {
    this.audioServiceProvider = audioServiceProvider;
  }

  public static MembersInjector<RemoteSpeakerControlView> create(
      Provider<AudioService> audioServiceProvider) {
    return new RemoteSpeakerControlView_MembersInjector(audioServiceProvider);
  }

  @Override
  public void injectMembers(RemoteSpeakerControlView instance) {
    injectAudioService(instance, audioServiceProvider.get());
  }

  // Static so the field can be set from an AudioService already in hand, without a provider; the
  // plain field write needs audioService to be visible within this package.
  public static void injectAudioService(RemoteSpeakerControlView instance,
      AudioService audioService) {
    instance.audioService = audioService;
  }
}
