/*
 * Each interface method calls the same method on the delegate with the same arguments and returns
 * its result unchanged. The wrapper adds no checks, state or call ordering of its own, so
 * sequencing rules and listener delivery come from the delegate.
 */
package com.hpplay.sdk.source.player;

import android.content.Context;

import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.IZenlerenPlayer;
import com.hpplay.sdk.source.api.IZenlerenPlayerListener;
import com.hpplay.sdk.source.api.IRelevantInfoListener;
import com.hpplay.sdk.source.api.InteractiveAdListener;
import com.hpplay.sdk.source.api.ZenlerenPlayerInfo;
import com.hpplay.sdk.source.browse.api.AdInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

/**
 * Thin wrapper that forwards every call to the ZenlerenCastPlayer built in the constructor. Query
 * methods answer false and commands are dropped when player is null.
 */
public class ZenlerenPlayerImpl implements IZenlerenPlayer {
    private static final String TAG = "ZenlerenPlayerImpl";
    /**
     * The delegate is typed as the public interface. It is created once and never replaced, so
     * every call, including those after release, reaches the same instance.
     */
    private IZenlerenPlayer player;

    /**
     * The context goes straight to ZenlerenCastPlayer and is not kept in this class.
     */
    public ZenlerenPlayerImpl(Context context) {
        player = new ZenlerenCastPlayer(context);
    }

    @Override
    public void addVolume() {
        if (player != null) {
            player.addVolume();
        }
    }

    @Override
    public boolean canPlayLocalAudio(LelinkServiceInfo info) {
        if (player != null) {
            return player.canPlayLocalAudio(info);
        }
        return false;
    }

    @Override
    public boolean canPlayLocalPhoto(LelinkServiceInfo info) {
        if (player != null) {
            return player.canPlayLocalPhoto(info);
        }
        return false;
    }

    @Override
    public boolean canPlayLocalVideo(LelinkServiceInfo info) {
        if (player != null) {
            return player.canPlayLocalVideo(info);
        }
        return false;
    }

    @Override
    public boolean canPlayOnlieAudio(LelinkServiceInfo info) {
        if (player != null) {
            return player.canPlayOnlieAudio(info);
        }
        return false;
    }

    @Override
    public boolean canPlayOnliePhoto(LelinkServiceInfo info) {
        if (player != null) {
            return player.canPlayOnliePhoto(info);
        }
        return false;
    }

    @Override
    public boolean canPlayOnlieVideo(LelinkServiceInfo info) {
        if (player != null) {
            return player.canPlayOnlieVideo(info);
        }
        return false;
    }

    @Override
    public boolean canPlayScreen(LelinkServiceInfo info) {
        if (player != null) {
            return player.canPlayScreen(info);
        }
        return false;
    }

    @Override
    public void connect(LelinkServiceInfo info) {
        if (player != null) {
            player.connect(info);
        }
    }

    @Override
    public boolean disConnect(LelinkServiceInfo info) {
        // Without a delegate this answers false, the same value a delegate may return for a failed
        // disconnect.
        if (player != null) {
            return player.disConnect(info);
        }
        return false;
    }

    @Override
    public List<LelinkServiceInfo> getConnectZenlerenServiceInfos() {
        if (player != null) {
            return player.getConnectZenlerenServiceInfos();
        }
        // Without a delegate this returns null, not an empty list, so callers must check for null.
        return null;
    }

    @Override
    public void onAdClosed(AdInfo ad, int showResult, int result) {
        if (player != null) {
            player.onAdClosed(ad, showResult, result);
        }
    }

    @Override
    public void onAdShow(AdInfo ad, int result) {
        if (player != null) {
            player.onAdShow(ad, result);
        }

    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void release() {
        // Only the call is forwarded. The reference is kept, so later calls still go to the
        // released delegate.
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void resume() {
        if (player != null) {
            player.resume();
        }
    }

    @Override
    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }

    }

    @Override
    public void sendRelevantInfo(int extra, Object... ext) {
        if (player != null) {
            // Passing the Object[] on to another varargs method hands over the same array; it is
            // not wrapped in a new one-element array. The same holds for setOption and
            // setZenlerenServiceInfoOption.
            player.sendRelevantInfo(extra, ext);
        }
    }

    @Override
    public void setConnectListener(IConnectListener connectListener) {
        if (player != null) {
            player.setConnectListener(connectListener);
        }
    }

    @Override
    public void setDataSource(ZenlerenPlayerInfo playerInfo) {
        if (player != null) {
            player.setDataSource(playerInfo);
        }
    }

    @Override
    public void setInteractiveAdListener(InteractiveAdListener listener) {
        if (player != null) {
            player.setInteractiveAdListener(listener);
        }
    }

    @Override
    public boolean setZenlerenServiceInfoOption(int type, Object... val) {
        if (player != null) {
            // The delegate's answer is returned; false means either no delegate or the delegate's
            // own false.
            return player.setZenlerenServiceInfoOption(type, val);
        }
        return false;
    }

    @Override
    public void setOption(int option, Object... val) {
        if (player != null) {
            player.setOption(option, val);
        }
    }

    @Override
    public void setPlayerListener(IZenlerenPlayerListener playerListener) {
        if (player != null) {
            // The listener is handed on directly, and the wrapper keeps no copy, so callbacks come
            // straight from the delegate.
            player.setPlayerListener(playerListener);
        }
    }

    @Override
    public void setRelevantInfoListener(IRelevantInfoListener infoListener) {
        if (player != null) {
            player.setRelevantInfoListener(infoListener);
        }
    }

    @Override
    public void setVolume(int volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void start() {
        if (player != null) {
            // The interface start declares no checked exception, so the delegate's start must not
            // throw one.
            player.start();
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void subVolume() {
        if (player != null) {
            player.subVolume();
        }
    }
}
