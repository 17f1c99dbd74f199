package com.hpplay.sdk.source.player;

import com.hpplay.sdk.source.api.IZenlerenPlayerListener;

/**
 * Cloud mirror player (MODE_CLOUD_MIRROR).
 * Stands in for the cast SDK's player: no receiver is reached, so start() fails through the
 * base class's reportError with 211000/211004 and the controls send nothing.
 */
public class CloudMirrorPlayer extends BaseZenlerenPlayer {

    @Override
    public void start() throws Exception {
        super.start();
        reportError(playerInfo.getType(), 211000, 211004);
    }

    @Override
    public void setPlayerListener(IZenlerenPlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void setVolume(int volume) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void seekTo(int position) {
    }

    @Override
    public void addVolume() {
    }

    @Override
    public void subVolume() {
    }
}
