/*
 * Chooses the MiPlayAudioManager implementation at creation time: when FeatureSwitch.isEnabled()
 * is true it builds the remote manager from the context alone, so the boolean flag only reaches
 * the local manager.
 */
package app.melmeza.audio;

import android.content.Context;

import com.miui.miplay.audio.api.MiPlayAudioManager;
import com.miui.miplay.audio.garvolor.LocalMelmezaAudioManager;

import app.melmeza.remote.RemoteMelmezaAudioManager;
import app.melmeza.util.FeatureSwitch;

public abstract class MelmezaAudioManagerFactory {
    public static MiPlayAudioManager create(Context context, boolean z) {
        if (FeatureSwitch.isEnabled()) {
            return new RemoteMelmezaAudioManager(context);
        }
        return new LocalMelmezaAudioManager(context, z);
    }
}
