/*
 * Receiver of connection, playback and volume events; Client hands it to the inner IClient at
 * connect and forwards setStartPlay to it directly.
 */
package com.drariro.client.service.factory;

public interface ClientDelegate {
    public void onConnectedFailed();

    public void onConnected();

    public void onDisconnected();

    public void onPrevAudio(boolean isRandom);

    public void onNextAudio(boolean isRandom);

    public void onLoading();

    public void onPlaying();

    public void onPaused();

    public void onStopped();

    public void onVolume(int iVolume);

    public void setStartPlay(boolean isStartPlay);
}
